/*
 * Robolectric tests of the Main activity against the test API that Host starts before each test.
 * Drawer rows are tapped through select, which passes the row view the adapter draws and then
 * idles the main looper so the fragment change has finished. The helpers read the fragment in
 * R.id.container, the action bar title and, for web sections, the last URL their WebView loaded.
 * The tests cover the home sync, every tagged drawer row, the library search online and offline,
 * and the permission requests.
 */
package com.garreren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvebex.FragmentHistory;
import com.zenvebex.FragmentRutas;
import com.zenvebex.Host;
import com.zenvebex.MySQLiteHelper;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.utils.DeviceUuidFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Main main;

    /**
     * Runs before every test, so the API is up before any Main is built.
     */
    @Before
    public void startApi() throws Exception {
        Host.startApi();
    }

    @Test
    public void startShowsDrawerHomeAndSyncedMagazines() throws Exception {
        // The store holds part of what the server has when the home list first shows it, so the
        // rest must come from Main's own sync.
        Host.sync();
        // Deleting magazine 12 after the sync leaves the local store behind the server. The two
        // home rows can then only appear if Main syncs again by itself.
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("magazine", "mag_id = ?", new String[] {"12"});
        main = Host.startMainSynced().get();

        // The drawer holds 13 rows in all, counting the untagged title rows at positions 4 and 7.
        assertEquals(13, drawer().getAdapter().getCount());
        assertEquals("Exposiciones Permanentes", main.getSupportActionBar().getTitle());
        // Starting Main stores the device locale's language as the last selected language.
        assertEquals(Locale.getDefault().getLanguage(), new ConfigDataSource(main).getConfig().getLangLastSelect());
        ListView home = (ListView) main.findViewById(R.id.history_list_view);
        assertEquals(2, home.getAdapter().getCount());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndTitles() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The expected web URLs embed this device id, followed by device=android.
        String deviceId = new DeviceUuidFactory(main).getDeviceUuid().toString();

        select(1);
        assertWebPage("Noticias", "http://api.tagservice.example/v1/garreren/noticias/?device_id=" + deviceId + "&device=android");
        select(2);
        assertWebPage("Invitaciones", "http://api.tagservice.example/v1/garreren/invitaciones/?device_id=" + deviceId + "&device=android");
        select(3);
        assertWebPage("Encuestas", "http://api.tagservice.example/v1/garreren/encuestas/?device_id=" + deviceId + "&device=android");
        select(6);
        assertScreen(FragmentRutas.class, "Ruta Esenciales");
        select(5);
        assertScreen(FragmentHistory.class, "Exposiciones Permanentes");

        // Rows 8 to 12 map in order to these static sections, e.g. row 8 + 3 = 11 is Biblioteca.
        // Each shows its name both as the title and as the fragment's first text.
        String[] sections = {"Museo", "Guía de Visita", "Plano", "Biblioteca", "Servicios"};
        for (int i = 0; i < sections.length; i++) {
            select(8 + i);
            assertScreen(Main.StaticoFragment.class, sections[i]);
            assertEquals(sections[i], sectionText());
        }
        // Row 0 opens the static fragment with an empty title and the text "Garreren".
        select(0);
        assertScreen(Main.StaticoFragment.class, "");
        assertEquals("Garreren", sectionText());

        // Recreated from a parcel, the section's tag is an equal String, not the same one.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                Main.StaticoFragment.newInstance(new String(Main.TAG_PLANO), "Plano")).commit();
        // Idling runs the committed replace, so container() returns the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The text reads "Plano" although the tag is a different String object, so the section is
        // matched by content.
        assertEquals("Plano", sectionText());

        // The title rows carry no tag: nothing changes.
        Fragment before = container();
        select(4);
        select(7);
        assertSame(before, container());
        // The title stays the empty one left by row 0, because the direct replace above did not go
        // through the drawer.
        assertEquals("", main.getSupportActionBar().getTitle());
    }

    @Test
    public void librarySearchOpensTheSearchPage() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Row 11 is Biblioteca, whose screen holds the search field and button.
        select(11);
        ((EditText) main.findViewById(R.id.buscar)).setText("arte & ciencia");
        // "arte & ciencia" must reach the URL encoded, with the space as %20 and the & as %26, as
        // the expected s parameter shows.
        searchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertWebPage("Biblioteca",
                "http://www.museo-arte.example/biblioteca_import/search3.php?s=arte%20%26%20ciencia&tipo_buscar=basico");

        // Reopening row 11 puts the search form back before the offline attempt.
        select(11);
        // Offline, the search shows "Internet Necesario" and the library screen stays in place.
        Host.setOnline(false);
        searchButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet Necesario", ShadowToast.getTextOfLatestToast());
        assertScreen(Main.StaticoFragment.class, "Biblioteca");
    }

    @Test
    public void permissions() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Building Main alone leads to a camera permission request with
        // PermissionUtil.REQUEST_CAMERA.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(PermissionUtil.REQUEST_CAMERA, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        PermissionUtil.showStorage(main, main);
        asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Once storage is granted, showStorage makes no new request, so the last request is still
        // the same object.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionUtil.showStorage(main, main);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());

        // verifyPermissions treats an empty result array as not granted and needs every entry to
        // be granted.
        assertFalse(PermissionUtil.verifyPermissions(new int[0]));
        assertTrue(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
    }

    private ListView drawer() {
        return (ListView) main.findViewById(R.id.navigation_drawer);
    }

    /** Taps a drawer row as the device does: the row view the adapter draws. */
    private void select(int position) {
        ListView drawer = drawer();
        // The drawer's click listener reads the tag from the clicked view, so the adapter's real
        // row view has to be passed in.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment container() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void assertScreen(Class<?> screen, String title) {
        assertEquals(screen, container().getClass());
        assertEquals(title, main.getSupportActionBar().getTitle());
    }

    private void assertWebPage(String title, String url) {
        assertScreen(FragmentWeb.class, title);
        // This is the URL FragmentWeb handed to loadUrl when it built its view.
        assertEquals(url, shadowOf((WebView) container().getView()).getLastLoadedUrl());
    }

    private String sectionText() {
        View view = container().getView();
        // A static section's root is either the TextView itself or a group whose first child is
        // that TextView; both shapes are accepted.
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }

    private View searchButton() {
        // The search button is the third child, index 2, of the library screen's root layout.
        return ((ViewGroup) container().getView()).getChildAt(2);
    }
}
