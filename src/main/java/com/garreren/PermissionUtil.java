package com.garreren;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

/**
 * Abstract only to prevent instances; all members are static.
 */
public abstract class PermissionUtil {
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_CONTACTS = 1;
    public static final int REQUEST_STORAGE = 2;

    /**
     * Shared log tag, also used by Main for permission messages.
     */
    public final static String TAG = "MainActivity";

    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showCamera(Context context, Activity activity){
        Log.i(TAG, "Show camera button pressed. Checking permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission(activity);
        } else {
            Log.i(TAG,
                    "CAMERA permission has already been granted. Displaying camera preview.");
        }
    }

    public static void showStorage(Context context, Activity activity){
        Log.i(TAG, "Show camera button pressed. Checking permission.");
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        } else {
            Log.i(TAG,
                    "CAMERA permission has already been granted. Displaying camera preview.");
        }
    }


    public static void requestCameraPermission(Activity activity) {
        Log.i(TAG,
                "CAMERA permission has NOT been granted. Requesting permission.");

        // Both branches make the same request; the rationale case only adds a log line.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.

            Log.i(TAG,
                    "Displaying camera permission rationale to provide additional context.");

            // Request the permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        } else {

            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }
}
