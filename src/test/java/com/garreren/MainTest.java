package com.garreren;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zenvebex.Host;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.datasource.MagazineDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void startApi() throws Exception {
        Host.startApi();
    }

    @Test
    public void startShowsDrawerHomeAndSyncedMagazines() throws Exception {
        final Main main = Robolectric.buildActivity(Main.class).setup().get();

        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals("Exposiciones Permanentes", main.getSupportActionBar().getTitle());
        assertEquals(Locale.getDefault().getLanguage(), new ConfigDataSource(main).getConfig().getLangLastSelect());

        final ListView home = (ListView) main.findViewById(R.id.history_list_view);
        Host.waitUntil(() -> home.getAdapter().getCount() == 2);
        assertEquals(2, new MagazineDataSource(main).getAllMagazine().size());
    }
}
