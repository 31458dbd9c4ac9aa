package com.zenvebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import museumapi.MuseumApiServer;

/** The tests' part of the host: the museum API stand-in, the network state and the main loop. */
public class Host {

    /** Starts the museum API stand-in that the JVM's http.proxyPort points at. */
    public static void startApi() throws Exception {
        MuseumApiServer.start(Integer.getInteger("http.proxyPort"), System.getProperty("museum.api.data"));
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main loop until the condition holds; background tasks and the server go on meanwhile. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** The article as the server holds it now. */
    public static JSONObject serverArticle(String code) throws Exception {
        Request request = new Request.Builder().url("http://api.museumtags.example/v1/article/" + code + "/").build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
