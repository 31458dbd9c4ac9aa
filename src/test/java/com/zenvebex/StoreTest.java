/*
 * Exercises the SQLite data sources directly on the application context: language fallbacks, how
 * empty and "null" texts are stored, insert versus update by id, like totals, promo flags and
 * order, and the config across a schema upgrade. Each test writes rows through a data source and
 * reads them back, so the assertions state what the store keeps rather than what the objects hold.
 */
package com.zenvebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvebex.datasource.ArtImageDataSource;
import com.zenvebex.datasource.ArtPieceDataSource;
import com.zenvebex.datasource.ArticleLanguagueDataSource;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.datasource.MagazineDataSource;
import com.zenvebex.datasource.MagazineLanguagueDataSource;
import com.zenvebex.datasource.MuseumDataSource;
import com.zenvebex.datasource.PromoDataSource;
import com.zenvebex.pojo.Article;
import com.zenvebex.pojo.Config;
import com.zenvebex.pojo.Magazine;
import com.zenvebex.pojo.Promo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void languageFallbacks() {
        MagazineLanguagueDataSource magazines = new MagazineLanguagueDataSource(context);
        // The empty and "null" texts are accepted; only the title is checked.
        magazines.createMagazineLanguage(111, 11, 107, 1, "es", "Español", "Pintura", "", "null");
        magazines.createMagazineLanguage(112, 11, 107, 2, "en", "English", "Paintings", null, null);
        // The requested language wins when a row exists for it.
        assertEquals("Paintings", magazines.getMagazineLanguageByIdLangDefaultFirst(11, "en", "es").getTitle());
        // With no row for "fr", the default "es" is used.
        assertEquals("Pintura", magazines.getMagazineLanguageByIdLangDefaultFirst(11, "fr", "es").getTitle());
        // With no row for the language and no default, the first stored row, 111, is returned.
        assertEquals(111, magazines.getMagazineLanguageByIdLangDefaultFirst(11, "fr", null).getId());
        // An empty language gives null even though the default has a row.
        assertNull(magazines.getMagazineLanguageByIdLangDefaultFirst(11, "", "es"));
        assertNull(magazines.getMagazineLanguageByIdLangDefaultFirst(12, "es", "es"));

        ArticleLanguagueDataSource articles = new ArticleLanguagueDataSource(context);
        articles.createArticleLanguage(5011, 107, 501, 11, "es", 1, "Español", "Caballero", "<p>es</p>", "NULL", "");
        articles.createArticleLanguage(5012, 107, 501, 11, "en", 2, "English", "Knight", "<p>en</p>", "a.mp3", null);
        assertEquals("Knight", articles.getArticleLanguageByIdLangDefaultFirst(501, "en", "es").getTitle());
        assertEquals("Caballero", articles.getArticleLanguageByIdLangDefaultFirst(501, "fr", "es").getTitle());
        assertEquals(5011, articles.getArticleLanguageByIdLangDefaultFirst(501, "fr", null).getId());
        assertNull(articles.getArticleLanguageByIdLangDefaultFirst(0, "es", "es"));
        assertEquals(2, articles.getAllArticleLangbyArticle(501).size());
        // An article with no languages gives null, not an empty list.
        assertNull(articles.getAllArticleLangbyArticle(0));
    }

    @Test
    public void nullTextsAndUpdateVersusInsert() {
        MagazineDataSource magazines = new MagazineDataSource(context);
        magazines.createMagazine(11, 107, 1, 2, 0, 3, "NULL", "", "Calle", null, null, null,
                null, null, null, null, null, null, "1-a", "es");
        // Same id 11 again: the row is updated, so the total view becomes 5 and the "null" default
        // language reads back as null.
        Magazine stored = magazines.createMagazine(11, 107, 5, 2, 0, 3, "low.png", "high.png", "Calle", null, null, null,
                null, null, null, null, null, null, "1-a", "null");
        magazines.createMagazine(12, 999, 0, 0, 0, 0, null, null, null, null, null, null,
                null, null, null, null, null, null, "0-other", null);
        assertEquals(5, stored.getTotalView());
        assertNull(stored.getDefaultLang());
        List<Magazine> ofMuseum = magazines.getAllMagazine();
        // Only magazine 11 is listed; magazine 12, of museum 999, is left out.
        assertEquals(1, ofMuseum.size());
        assertEquals("high.png", ofMuseum.get(0).getCoverHigh());
        // Each write stamps the last access with the current time, so it is under a minute old.
        assertTrue(System.currentTimeMillis() - ofMuseum.get(0).getLastAcess() < 60000);
        // "null" as cover text is stored as null.
        assertNull(magazines.createMagazine(13, 107, 0, 0, 0, 0, "null", "", null, null, null, null,
                null, null, null, null, null, null, null, null).getCoverLow());

        MuseumDataSource museums = new MuseumDataSource(context);
        museums.createMuseum(107, "Museo", "", "NULL", "null", null, null, null);
        assertEquals("Museo", museums.getMuseumById(107).getName());
        // The same museum id updates the row: still one museum, now with the new name.
        museums.createMuseum(107, "Museo de Arte", null, null, null, null, null, null);
        assertEquals(1, museums.getAllMuseum().size());
        assertEquals("Museo de Arte", museums.getMuseumById(107).getName());
        assertNull(museums.getMuseumById(108));

        ArtPieceDataSource pieces = new ArtPieceDataSource(context);
        Article article = new Article();
        article.setId(501);
        article.setMuseum_id(107);
        article.setMagazine_id(11);
        article.setQR("kKe39q");
        article.setTags("null");
        // A "null" tag reads back as null.
        assertNull(pieces.insertUpdateArtPiece(article).getTags());
        article.setTags("esenciales");
        article.setTotalView(9);
        // Same id 501, so this updates: the total view becomes 9.
        pieces.insertUpdateArtPiece(article);
        article.setId(502);
        article.setMuseum_id(200);
        pieces.insertUpdateArtPiece(article);
        // 502 is a new row; the list holds it although its museum is 200.
        assertEquals(2, pieces.getAllArtPiece().size());
        assertEquals(9, pieces.getArticleById(501).getTotalView());
        assertFalse(pieces.getArticleById(501).gethaveImage());
        // By magazine one of the two magazine-11 pieces is listed, by tag both.
        assertEquals(1, pieces.getArticlesByMagazine(11).size());
        assertEquals(2, pieces.getArticlesByTags("esenciales").size());

        ArtImageDataSource images = new ArtImageDataSource(context);
        // No images gives null, not an empty list.
        assertNull(images.getAllImagesByArtPiece(501));
        images.createArtImage(9002, 501, "2-low", "2-high", 2);
        images.createArtImage(9001, 501, "old-low", "old-high", 1);
        // Image 9001 again replaces the older row, so two images remain and the order-1 cover has
        // the new URLs.
        images.createArtImage(9001, 501, "1-low", "1-high", 1);
        assertEquals(2, images.getAllImagesByArtPiece(501).size());
        assertEquals("1-high", images.getImagePortada(501).getUrlHigh());
        images.delAllImagesByArtPiece(501);
        assertNull(images.getImagePortada(501));
    }

    @Test
    public void likeTotals() {
        ArtPieceDataSource pieces = new ArtPieceDataSource(context);
        Article article = new Article();
        article.setId(501);
        article.setTotalLike(0);
        pieces.insertUpdateArtPiece(article);

        // Liking raises the total from 0 to 1 and marks the piece liked.
        pieces.setLike(article, 1);
        assertTrue(pieces.getArtPieceLike(501));
        assertEquals(1, pieces.getArticleById(501).getTotalLike());
        pieces.setLike(article, 0);
        assertFalse(pieces.getArticleById(501).getIsLike());
        assertEquals(0, pieces.getArticleById(501).getTotalLike());
        // Unliking at 0 leaves the total at 0 instead of going below it.
        pieces.setLike(article, 0);
        assertEquals(0, pieces.getArticleById(501).getTotalLike());
    }

    @Test
    public void promos() throws Exception {
        Promo promo = new Promo(new JSONObject("{\"id\": 7, \"qr_name\": \"kKe39q\", \"image\": \"p.png\","
                + " \"promo_date_in\": 20, \"article_title\": \"Caballero\"}"));
        // The JSON has no magazine title, so it stays null.
        assertNull(promo.getMagazineTitle());
        PromoDataSource promos = new PromoDataSource(context);
        assertEquals("Caballero", promos.updateInsertPromo(promo).getArticleTitle());
        Promo older = new Promo();
        older.setId(8);
        older.setQR("Pz8Lm2");
        older.setImange("o.png");
        // Date 10 makes this promo older than promo 7's date 20.
        older.setDate(10);
        promos.updateInsertPromo(older);

        // Both promos are flagged, so 2 rows change.
        assertEquals(2, promos.updateFlagPromo(1));
        assertTrue(promos.getAllPromo().get(0).getFlag());
        // Writing promo 7 again stores its own unset flag and clears the one just set.
        assertFalse(promos.updateInsertPromo(promo).getFlag());
        assertEquals(1, promos.updateVisitID(8, true));
        List<Promo> all = promos.getAllPromo();
        // Promos come newest date first: 7 (date 20) before 8 (date 10).
        assertEquals(7, all.get(0).getId());
        assertTrue(all.get(1).getIsView());

        // Only promo 8 is still flagged, so deleting flagged rows leaves promo 7.
        promos.deleteFlagPromo(1);
        assertEquals(1, promos.getAllPromo().size());
        assertEquals(7, promos.getAllPromo().get(0).getId());
    }

    @Test
    public void configReadWriteAndSchemaUpgrade() {
        ConfigDataSource configs = new ConfigDataSource(context);
        // Before any write the config has no last-selected language.
        assertNull(configs.getConfig().getLangLastSelect());
        Config config = new Config();
        config.setLangDefault("es");
        config.setLangLastSelect("es");
        configs.updateInsertConfig(config);
        config = configs.getConfig();
        // A config written without a sync state reads back as not synced.
        assertFalse(config.getIsSync());
        config.setLangLastSelect("en");
        config.setIsSync(true);
        configs.updateInsertConfig(config);
        assertEquals("en", configs.getConfig().getLangLastSelect());
        assertEquals("es", configs.getConfig().getLangDefault());
        assertTrue(configs.getConfig().getIsSync());

        MySQLiteHelper helper = new MySQLiteHelper(context);
        // After the upgrade from version 1 to 2 the stored config is gone; writing it again
        // restores the values.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        helper.close();
        assertNull(configs.getConfig().getLangLastSelect());
        configs.updateInsertConfig(config);
        assertEquals("en", configs.getConfig().getLangLastSelect());
    }
}
