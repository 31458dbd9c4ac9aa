/*
 * Drives the history, magazine, route and image-loading screens against the museum API server that
 * Host.startApi opens before each test, checking what the lists show, which activity and extras a
 * tap starts, and what the store holds afterwards. Most tests first run Host.sync so the store
 * holds the server's articles. They then set the config language through setLanguage, which the
 * screens read when they pick their texts. Background work is waited for with Host.waitUntil,
 * which idles the main looper in 20 ms steps until AsyncTask results and server replies have
 * landed.
 */
package com.zenvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garreren.Main;
import com.garreren.R;
import com.zenvebex.datasource.ArtImageDataSource;
import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Each data source opened on this context works on the same store the activities read, so rows
     * written here show up in the screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApi() throws Exception {
        // Runs before every test so each HTTP call the screens make through the proxy port reaches
        // the server.
        Host.startApi();
    }

    @Test
    public void magazineListInTheSelectedLanguage() throws Exception {
        setLanguage("es");
        // Background work is held until the home list has first drawn the store, then released;
        // the call returns once the list shows the server's two magazines.
        ActivityController<Main> controller = Host.startMainSynced();
        Main main = controller.get();
        ListView home = (ListView) main.findViewById(R.id.history_list_view);
        // The rows as first drawn, without a view to reuse.
        assertEquals("Pintura Antigua", title(home.getAdapter().getView(0, null, home), R.id.first_line));
        // The second row is magazine 12, which the tap below opens.
        assertEquals("Escultura", title(home.getAdapter().getView(1, null, home), R.id.first_line));

        // A tap on row 1 must start MuseumTags with MAG_ID 12, the id of that row's magazine.
        home.performItemClick(home.getAdapter().getView(1, null, home), 1, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MuseumTags.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("MAG_ID", 0));

        // With no network, a pause and resume shows the offline toast and keeps the two magazines
        // already listed.
        Host.setOnline(false);
        controller.pause().resume();
        // The toast is posted during resume and only appears once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet necesario", ShadowToast.getTextOfLatestToast());
        assertEquals(2, home.getAdapter().getCount());
    }

    @Test
    public void magazineArtworks() throws Exception {
        // The sync stores magazine 11's two artworks, which the list below shows.
        Host.sync();
        setLanguage("es");
        ActivityController<MuseumTags> controller = Robolectric.buildActivity(MuseumTags.class,
                new Intent(context, MuseumTags.class).putExtra("MAG_ID", 11)).setup();
        MuseumTags tags = controller.get();
        ListView list = (ListView) tags.findViewById(R.id.tag_list_view);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("El Caballero de la Mano", title(first, R.id.first_line));
        // The visit count is worded by number: one gives "1 Visita", seven gives "7 Visitas".
        assertEquals("1 Visita", title(first, R.id.total_view));
        assertEquals("3", title(first, R.id.total_like_txt));
        // Artwork 501 starts with 3 likes and not liked, so only the not-liked button shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.likeButton_nolike).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.likeButton_like).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("7 Visitas", title(second, R.id.total_view));

        // setLike with 1 raises 501's total from 3 to 4 and marks it liked; the pause and resume
        // make the list read the store again.
        new ArtPieceDataSource(context).setLike(new ArtPieceDataSource(context).getArticleById(501), 1);
        controller.pause().resume();
        first = list.getAdapter().getView(0, null, list);
        assertEquals("4", title(first, R.id.total_like_txt));
        assertEquals(View.VISIBLE, first.findViewById(R.id.likeButton_like).getVisibility());

        // A tap on the row's centre opens ArtPieceView with a URL built from the artwork's QR code
        // plus the android device query.
        first.findViewById(R.id.center_layout).performClick();
        Intent started = shadowOf(tags).getNextStartedActivity();
        assertEquals(ArtPieceView.class.getName(), started.getComponent().getClassName());
        assertEquals("http://api.museum-guide.example/v1/article/kKe39q/?device=android", started.getStringExtra("URL"));

        tags.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        assertEquals("Cambiar el idioma", ShadowToast.getTextOfLatestToast());
        // The capture action starts ReadQR for a result; a result of 666, the code ReadQR sets
        // after opening an artwork, makes this screen finish.
        tags.onOptionsItemSelected(new RoboMenuItem(R.id.action_capture));
        Intent qr = shadowOf(tags).getNextStartedActivityForResult().intent;
        assertEquals(ReadQR.class.getName(), qr.getComponent().getClassName());
        shadowOf(tags).receiveResult(qr, 666, null);
        assertTrue(tags.isFinishing());
    }

    @Test
    public void essentialRoutes() throws Exception {
        Host.sync();
        setLanguage("es");
        // An essential with an id and a tag but no language texts, added on top of the synced
        // store.
        Article untitled = new Article();
        untitled.setId(503);
        untitled.setTags("esenciales");
        new ArtPieceDataSource(context).insertUpdateArtPiece(untitled);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        // Drawer row 6 carries a tag, so the click reaches the activity; idling lets the new
        // section's list appear.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView routes = (ListView) main.findViewById(R.id.tag_list_view);
        // Two rows: the synced essential and the untitled 503.
        assertEquals(2, routes.getAdapter().getCount());
        View row = routes.getAdapter().getView(0, null, routes);
        assertEquals("El Caballero de la Mano", title(row, R.id.first_line));
        // A recycled row bound to an essential without texts keeps no title of the last one.
        assertEquals("", title(routes.getAdapter().getView(1, row, routes), R.id.first_line));

        // Rutas lists the same two essentials but builds the artwork URL with a different API host
        // than MuseumTags for the same QR code.
        Rutas rutas = Robolectric.buildActivity(Rutas.class).setup().get();
        ListView list = (ListView) rutas.findViewById(R.id.tag_list_view);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.center_layout).performClick();
        assertEquals("http://api.tagview.example/v1/article/kKe39q/?device=android",
                shadowOf(rutas).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void coverIsLoadedAgainFromTheRefetchedArticle() throws Exception {
        // A cover whose stored images are gone from the server, as a row of MuseumTags loads it.
        final ImageView cover = new ImageView(context);
        // The loader gets the QR code plus low and medium image URLs; setRepeat(true) makes it
        // fetch the article by that code again when those images fail and load the new cover.
        LoadImageLH loader = new LoadImageLH(context, cover, "kKe39q", "http://media.museum-app.example/gone/1-low.png",
                "http://media.museum-app.example/gone/1-medium.png", 140, 140);
        loader.setRepeat(true);
        loader.load();

        Host.waitUntil(() -> cover.getDrawable() != null);
        // The refetch stores the new cover for article 501 in place of the old URLs.
        assertEquals("http://media.museum-app.example/article/501/1-low.png",
                new ArtImageDataSource(context).getImagePortada(501).getUrlLow());

        // The refetched article has no cover any more: the row stops waiting for one.
        final ProgressBar progress = new ProgressBar(context);
        loader = new LoadImageLH(context, new ImageView(context), "Nq7Vb3", "http://media.museum-app.example/gone/2-low.png",
                "http://media.museum-app.example/gone/2-medium.png", 140, 140);
        loader.setProgressBar(progress);
        loader.setRepeat(true);
        loader.load();
        // The refetched article is stored as 602 and has no cover, so the loader hides the
        // progress bar instead of waiting.
        Host.waitUntil(() -> progress.getVisibility() == View.GONE && new ArtPieceDataSource(context).getArticleById(602) != null);
    }

    @Test
    public void preDownloadStoresTheListedArticle() throws Exception {
        // The store is opened here first, as every screen does before its background work: two
        // helpers creating the database at once make one of them fail.
        final ArticleLanguagueDataSource languages = new ArticleLanguagueDataSource(context);
        // Nothing is stored for article 501 before the download.
        assertEquals(0, languages.getAllArticleLangbyArticle(501).size());
        new TestDowload().baja(context);
        // Both of 501's languages must be stored before its QR code and cover are checked.
        Host.waitUntil(() -> languages.getAllArticleLangbyArticle(501).size() == 2);
        assertEquals("kKe39q", new ArtPieceDataSource(context).getArticleById(501).getQR());
        assertNotNull(new ArtImageDataSource(context).getImagePortada(501));
    }

    /**
     * Default and last-selected language are both set, so every language lookup the screens do
     * lands on the same one.
     */
    private void setLanguage(String lang) {
        ConfigDataSource configs = new ConfigDataSource(context);
        Config config = configs.getConfig();
        config.setLangDefault(lang);
        config.setLangLastSelect(lang);
        configs.updateInsertConfig(config);
    }

    private static String title(View row, int id) {
        // The view under id must be a TextView, or the cast fails.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
