/*
 * Stand-in for the device's launcher: starts the museum API stand-in, launches the manifest's
 * launcher activity (Main) under Robolectric, waits until the home list shows every magazine of
 * the stand-in's data file, and prints what the screen shows. Run by the README's start command
 * only (surefire's default test names do not match it).
 */
package com.garreren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import museumapi.MuseumApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartMain {

    @Test
    public void start() throws Exception {
        String dataFile = System.getProperty("museum.api.data");
        MuseumApiServer.start(Integer.getInteger("http.proxyPort"), dataFile);
        int served = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getJSONArray("magazines").length();
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        ListView home = (ListView) main.findViewById(R.id.history_list_view);
        for (long end = System.currentTimeMillis() + 10000;
             home.getAdapter().getCount() < served && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== Action bar: " + main.getSupportActionBar().getTitle());
        System.out.println("== Drawer:");
        print((ListView) main.findViewById(R.id.navigation_drawer), R.id.left_drawer_element_text);
        System.out.println("== Home list:");
        print(home, R.id.first_line);
    }

    private static void print(ListView list, int textId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("   " + ((TextView) row.findViewById(textId)).getText());
        }
    }
}
