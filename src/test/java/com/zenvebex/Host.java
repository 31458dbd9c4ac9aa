package com.zenvebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garreren.Main;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zenvebex.datasource.MagazineDataSource;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /**
     * Starts Main and waits until its first sync has stored the server's two magazines; the home
     * list shows the store once the activity resumes again.
     */
    public static ActivityController<Main> startMainSynced() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        final MagazineDataSource store = new MagazineDataSource(controller.get());
        waitUntil(() -> store.getAllMagazine().size() == 2);
        return controller.pause().resume();
    }

    /** The article as the server holds it now. */
    public static JSONObject serverArticle(String code) throws Exception {
        Request request = new Request.Builder().url("http://api.museumtags.example/v1/article/" + code + "/").build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
