/*
 * Robolectric tests of the artwork page ArtPieceView and the full-screen gallery ArtImageView, run
 * against the test API that Host starts. setUp saves Spanish as both the default and the last
 * language, and registers media info for the artwork's Spanish and English audio so the shadow
 * MediaPlayer can prepare them. Each test opens the page through open, which waits until the
 * article has loaded or the page has finished. It then checks the views, the local article through
 * ArtPieceDataSource and the server counters through Host.serverArticle. Server-side counters
 * change asynchronously, so those checks poll with Host.waitUntil.
 */
package com.zenvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garreren.R;
import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.pojo.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArtPieceViewTest {

    /**
     * The QR code fills %s, e.g. "kKe39q" gives .../article/kKe39q/?device=android.
     */
    private static final String ARTICLE_URL = "http://api.museumtags.example/v1/article/%s/?device=android";

    private final Context context = RuntimeEnvironment.getApplication();
    private ArtPieceView page;

    @Before
    public void setUp() throws Exception {
        Host.startApi();
        // The config is saved with Spanish as default and last language, so the texts asserted
        // below are the Spanish ones.
        ConfigDataSource configs = new ConfigDataSource(context);
        Config config = configs.getConfig();
        config.setLangDefault("es");
        config.setLangLastSelect("es");
        configs.updateInsertConfig(config);
        // The device's media player knows the audio guide of the artwork the tests open.
        for (String lang : new String[] {"es", "en"}) {
            // MediaInfo(75000, 0) means a 75000 ms duration with no preparation delay.
            // getTimeString turns 75000 into 75 s, i.e. "1:15".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.museum-app.example/audio/501-" + lang + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(75000, 0));
        }
    }

    @Test
    public void showsTheArtworkAndCountsTheVisit() throws Exception {
        // The server's view count is read before opening, so a rise of exactly one can be checked.
        final int visits = Host.serverArticle("kKe39q").getInt("total_view");
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));

        assertEquals("El Caballero de la Mano", text(R.id.artpiece_title_2));
        assertEquals("Museo de Arte de Garreren", page.getSupportActionBar().getTitle());
        assertTrue(lastHtml().contains("Retrato de un caballero con la mano en el pecho."));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.art_piece_images_viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.art_piece_gallery_layout).getVisibility());
        // The article is stored locally under id 501 together with its QR code.
        assertEquals("kKe39q", new ArtPieceDataSource(context).getArticleById(501).getQR());
        // The visit reaches the server in the background, so the test polls until the count is one
        // higher.
        Host.waitUntil(() -> Host.serverArticle("kKe39q").getInt("total_view") == visits + 1);
    }

    @Test
    public void browsableLinkAndUnknownCode() throws Exception {
        // A browsable VIEW intent carrying the code in its id parameter opens an article too. This
        // one has no images, so both the gallery layout and the pager are GONE.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://tagguide.example/qr/?id=Nq7Vb3"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("Boceto sin imagen", text(R.id.artpiece_title_2));
        assertEquals(View.GONE, page.findViewById(R.id.art_piece_gallery_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.art_piece_images_viewpager).getVisibility());

        // An unknown code shows the "QR incorrecto" toast and finishes the page.
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "zzzz99")));
        assertEquals("QR incorrecto", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void audioGuide() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(75000, 0);
        // This info replaces the Spanish audio from setUp with one that fails with an IO error
        // 2500 ms into playback.
        info.scheduleErrorAtOffset(2500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.museum-app.example/audio/501-es.mp3"), info);
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));

        ImageButton playPause = (ImageButton) page.findViewById(R.id.play_pause_button);
        // As on a device, a released player refuses every call.
        MediaPlayer player = ReflectionHelpers.getField(page, "mediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        playPause.performClick();
        assertEquals(R.drawable.pause_circle, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // The total time label shows 75000 ms as "1:15".
        assertEquals("1:15", text(R.id.time_final));
        // Polling until the elapsed label reads "0:01" shows that the progress updates run while
        // playing.
        Host.waitUntil(() -> text(R.id.time_ini).equals("0:01"));

        // A second tap pauses playback and brings back the play icon.
        playPause.performClick();
        assertEquals(R.drawable.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // Resuming runs into the error scheduled at 2500 ms, which shows a toast. After that the
        // player is not ready, and a further tap only reports it.
        playPause.performClick();
        Host.waitUntil(() -> "Error al intentar reproducir el audio".equals(ShadowToast.getTextOfLatestToast()));
        playPause.performClick();
        assertEquals("Audio is not ready.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        final int likes = Host.serverArticle("kKe39q").getInt("total_like");
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));
        final ArtPieceDataSource store = new ArtPieceDataSource(context);

        // Tapping the black button likes the artwork: the red button shows, the stored flag turns
        // true and the stored total rises by one. The server then catches up in the background.
        page.findViewById(R.id.imageButtonNegro).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageButtonRojo).getVisibility());
        assertTrue(store.getArticleById(501).getIsLike());
        assertEquals(likes + 1, store.getArticleById(501).getTotalLike());
        Host.waitUntil(() -> Host.serverArticle("kKe39q").getInt("total_like") == likes + 1);

        // The red button undoes the like, both in the store and on the server.
        page.findViewById(R.id.imageButtonRojo).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageButtonNegro).getVisibility());
        assertFalse(store.getArticleById(501).getIsLike());
        assertEquals(likes, store.getArticleById(501).getTotalLike());
        Host.waitUntil(() -> Host.serverArticle("kKe39q").getInt("total_like") == likes);

        // Offline, a like is refused with "Internet Necesario" and the stored flag stays false.
        Host.setOnline(false);
        page.findViewById(R.id.imageButtonNegro).performClick();
        assertEquals("Internet Necesario", ShadowToast.getTextOfLatestToast());
        assertFalse(store.getArticleById(501).getIsLike());
    }

    @Test
    public void languageSwitch() throws Exception {
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));
        RoboMenu menu = new RoboMenu(page);
        // The menu is built on a RoboMenu so its items can be read; the language item shows the
        // current code in upper case.
        page.onCreateOptionsMenu(menu);
        assertEquals("ES", menu.findItem(R.id.action_language).getTitle());
        assertTrue(menu.findItem(R.id.action_language).isVisible());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_language));
        ShadowAlertDialog dialog = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        // Item 1 of the language dialog is English, and picking it switches the page.
        assertEquals("English", dialog.getItems()[1]);
        dialog.clickOnItem(1);

        // Switching reloads the title and the HTML in English, stores "en" as the last language
        // and closes the dialog.
        assertEquals("The Knight with his Hand", text(R.id.artpiece_title_2));
        assertTrue(lastHtml().contains("Portrait of a knight"));
        assertEquals("en", new ConfigDataSource(context).getConfig().getLangLastSelect());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void textToggleAndZoom() throws Exception {
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));
        // readText swaps the gallery layout for the text layout, and the zoom buttons show only
        // with the text.
        page.findViewById(R.id.readText).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.art_piece_gallery_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.art_piece_text_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.zoom_in_1).getVisibility());

        page.findViewById(R.id.zoom_in_1).performClick();
        // Each zoom step moves the font size by 10 from 100: one step in gives 110%, then two
        // steps out give 90%.
        assertTrue(lastHtml().contains("font-size:110%"));
        page.findViewById(R.id.zoom_out_1).performClick();
        page.findViewById(R.id.zoom_out_1).performClick();
        assertTrue(lastHtml().contains("font-size:90%"));
        // The article text is still inside the size wrapper after zooming.
        assertTrue(lastHtml().contains("Retrato de un caballero"));

        // A second tap on readText brings the gallery back and hides the zoom buttons again.
        page.findViewById(R.id.readText).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.art_piece_gallery_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.zoom_in_1).getVisibility());
    }

    @Test
    public void shareFromTheMenu() throws Exception {
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));
        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_share).isVisible());

        page.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins "Pintura Antigua", the title and the QR link for code kKe39q.
        assertEquals("Pintura Antigua, El Caballero de la Mano http://museumtags.example/qr/kKe39q",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fullScreenGalleryFromAThumbnail() throws Exception {
        open(new Intent(context, ArtPieceView.class).putExtra("URL", String.format(ARTICLE_URL, "kKe39q")));
        ViewPager thumbnails = (ViewPager) page.findViewById(R.id.art_piece_images_viewpager);
        // Tapping the first thumbnail starts ArtImageView with the article id 501 as a long extra.
        thumbnails.findViewById(R.id.image).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(501, intent.getLongExtra("ARTPIECE_ID", 0));

        // The gallery is built from that captured intent, so it receives the same extra.
        ArtImageView gallery = Robolectric.buildActivity(ArtImageView.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_images_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        long[] images = {9001, 9002};
        for (int i = 0; i < images.length; i++) {
            // The page changes without animation, and idling lets the pager attach the fragment's
            // view before it is checked.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The shown fragment comes from MyPageAdapter's list and carries its image id, 9001 or
            // 9002, under ARTIMAGE_ID.
            Fragment shown = ((MyPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            assertEquals(images[i], shown.getArguments().getLong("ARTIMAGE_ID"));
            assertTrue(shown.getView().findViewById(R.id.image_view).isShown());
        }

        // Without ARTPIECE_ID the gallery finishes at once. With the unknown id 999 it finishes
        // and shows "Article not available .".
        assertTrue(Robolectric.buildActivity(ArtImageView.class).setup().get().isFinishing());
        ArtImageView unknown = Robolectric.buildActivity(ArtImageView.class,
                new Intent(context, ArtImageView.class).putExtra("ARTPIECE_ID", 999L)).setup().get();
        assertTrue(unknown.isFinishing());
        assertEquals("Article not available .", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the artwork page and waits until its article has loaded (or it has given up). */
    private void open(Intent intent) throws Exception {
        page = Robolectric.buildActivity(ArtPieceView.class, intent).setup().get();
        // Either condition ends the wait: a rejected code finishes the page, and a loaded article
        // hides the progress bar.
        Host.waitUntil(() -> page.isFinishing() || page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String lastHtml() {
        // The page shows its HTML through loadDataWithBaseURL, so the latest data string there is
        // what the WebView displays.
        return shadowOf((WebView) page.findViewById(R.id.artpiece_content_2)).getLastLoadDataWithBaseURL().data;
    }
}
