/*
 * Checks that the QR reader opens the artwork page for codes read from a camera frame or from a
 * shared image, and refuses foreign codes and a missing network. Each code is encoded with
 * QRCodeWriter into a 300 by 300 matrix and painted into pixels. scan feeds one such frame through
 * the preview callback that CameraPreview sets on the camera once its surface exists. assertOpens
 * checks the started intent, its extras, the result code and that the reader finishes.
 */
package com.zenvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.garreren.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ReadQRTest {

    /**
     * Frame size of the fake camera; the NV21 buffer below takes 640 × 480 × 3 / 2 = 460800 bytes.
     */
    private static final int WIDTH = 640, HEIGHT = 480;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void online() {
        // ReadQR finishes with a toast when offline, so each test starts online.
        Host.setOnline(true);
    }

    @Test
    public void cameraFramesOpenTheArtworkPage() throws Exception {
        // The long and the short form both give the same API URL, built from the code after the
        // last slash.
        assertOpens(scan("http://tagguide.example/qr/kKe39q"), "http://api.tagguide.example/v1/article/kKe39q/?device=android");
        assertOpens(scan("tgd.example/Pz8Lm2"), "http://api.tagguide.example/v1/article/Pz8Lm2/?device=android");

        // A code from another host shows a toast, starts nothing and closes the reader.
        ReadQR reader = scan("http://www.other-museum.example/obra/12");
        assertEquals("This is not a TagGuide Code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertTrue(reader.isFinishing());

        Host.setOnline(false);
        // Only create is run: the offline check happens there, before any camera frame.
        reader = Robolectric.buildActivity(ReadQR.class).create().get();
        assertEquals("Internet Necesario", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void sharedImageOpensTheArtworkPage() throws Exception {
        BitMatrix code = qr("tgd.example/kKe39q");
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                // The 300-pixel code sits 50 pixels in from every edge of the 400-pixel image,
                // leaving a white margin around it.
                boolean dark = x >= 50 && y >= 50 && x < 350 && y < 350 && code.get(x - 50, y - 50);
                image.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        File png = new File(context.getCacheDir(), "qr.png");
        ImageIO.write(image, "png", png);

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        assertOpens(Robolectric.buildActivity(ReadQR.class, send).create().get(),
                "http://api.tagguide.example/v1/article/kKe39q/?device=android");

        // Most apps share the image through their content provider.
        Uri shared = Uri.parse("content://com.example.gallery/images/qr.png");
        // The content URI is served from the same PNG, so the reader has to open it through the
        // content resolver.
        shadowOf(context.getContentResolver()).registerInputStream(shared, new FileInputStream(png));
        assertOpens(Robolectric.buildActivity(ReadQR.class, send.putExtra(Intent.EXTRA_STREAM, shared)).create().get(),
                "http://api.tagguide.example/v1/article/kKe39q/?device=android");
    }

    /** Opens the reader, lets its camera preview start and hands it one frame showing the code. */
    private ReadQR scan(String text) throws Exception {
        ReadQR reader = Robolectric.buildActivity(ReadQR.class).setup().get();
        FrameLayout frame = (FrameLayout) reader.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraPreview) frame.getChildAt(0)).getFakeSurfaceHolder();
        // surfaceCreated is called by hand on each callback so CameraPreview sets the preview
        // callback and starts the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // An NV21 frame: the Y plane (white, with the code's dark modules), then the colour plane.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // 128 is neutral colour in NV21, so the colour plane stays grey while the loop below
        // writes only the Y plane.
        java.util.Arrays.fill(nv21, (byte) 128);
        BitMatrix code = qr(text);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Centres the code: (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90, so it covers x
                // 170 to 469 and y 90 to 389.
                boolean dark = x >= 170 && y >= 90 && x < 470 && y < 390 && code.get(x - 170, y - 90);
                nv21[y * WIDTH + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The reader's private camera field is read so the frame reaches the callback that was set
        // on it.
        Camera camera = ReflectionHelpers.getField(reader, "mCamera");
        shadowOf(camera).invokePreviewCallback(nv21);
        return reader;
    }

    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    private static void assertOpens(ReadQR reader, String url) {
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArtPieceView.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("URL"));
        // ORIGEN "1" is the extra set when the page is opened from the reader.
        assertEquals("1", started.getStringExtra("ORIGEN"));
        assertEquals(666, shadowOf(reader).getResultCode());
        assertTrue(reader.isFinishing());
    }
}
