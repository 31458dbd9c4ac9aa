package com.zenvebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.garreren.Main;
import com.garreren.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
     * Starts Main with the background work it starts held until the home screen has first shown
     * the store, as on a slow network, then waits until the home list itself shows the server's
     * two magazines.
     */
    public static ActivityController<Main> startMainSynced() throws Exception {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        final ListView home = (ListView) controller.get().findViewById(R.id.history_list_view);
        waitUntil(() -> home.getAdapter().getCount() == 2);
        return controller;
    }

    /** Runs one sync of the store with the server, as the app's screens start it. */
    public static void sync() throws Exception {
        final boolean[] done = {false};
        new GarrerenJson(() -> done[0] = true, RuntimeEnvironment.getApplication()).Sync();
        waitUntil(() -> done[0]);
    }

    /** The article as the server holds it now. */
    public static JSONObject serverArticle(String code) throws Exception {
        Request request = new Request.Builder().url("http://api.museumtags.example/v1/article/" + code + "/").build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
