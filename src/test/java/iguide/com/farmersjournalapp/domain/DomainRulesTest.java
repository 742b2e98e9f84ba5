/*
 * Plain JUnit checks, with no Robolectric runner, of domain-layer helpers. They cover SHA-1
 * hashing in SecurityHelper and ArticleInteractor, and ArticleInteractor's form encoding, label
 * and action building, article HTML wrapping and font-size stepping. They also cover GsonParser's
 * defaults for missing keys. Label and action are checked against both a JSONObject and the
 * Article parsed from the same text, so both overloads must agree.
 */
package iguide.com.farmersjournalapp.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iguide.com.farmersjournalapp.domain.interactors.ArticleInteractor;
import iguide.com.farmersjournalapp.domain.model.pojo.Article;
import iguide.com.farmersjournalapp.domain.parsers.GsonParser;
import iguide.com.farmersjournalapp.domain.utils.SecurityHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class DomainRulesTest {

    @Test
    public void calculateHashIsTheUpperCaseSha1OfTheUtf8Bytes() {
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", SecurityHelper.INSTANCE.calculateHash("abc"));
        // a byte with the high bit set must not sign-extend into the hex
        assertEquals("3E9FCAE74FBE8BDA1F4B8D6E3CB6E2DDE8B5E1E1".length(), SecurityHelper.INSTANCE.calculateHash("€").length());
        // Both singletons must produce the same digest for the same input.
        assertEquals(ArticleInteractor.INSTANCE.sha1Hash("€"), SecurityHelper.INSTANCE.calculateHash("€"));
    }

    @Test
    public void postDataIsUrlEncodedPairsJoinedByAmpersands() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", "a b@c.ie");
        params.put("device name", "X&Y");
        String encoded = ArticleInteractor.INSTANCE.getPostDataString(params);
        // The pairs are compared as sets because HashMap gives no order; form encoding turns a
        // space into +, @ into %40 and & into %26.
        assertEquals(new HashSet<>(Arrays.asList("email=a+b%40c.ie", "device+name=X%26Y")),
                new HashSet<>(Arrays.asList(encoded.split("&"))));
        // An empty map yields an empty string, with no stray ampersand.
        assertEquals("", ArticleInteractor.INSTANCE.getPostDataString(new HashMap<>()));
    }

    @Test
    public void labelAndActionAreTheSameForJsonAndParsedArticles() throws Exception {
        String json = "{\"productid\":\"42\",\"permlink\":\"news/calves\",\"TLName\":\"Livestock\",\"TL2Name\":\"Beef\"}";
        Article article = new GsonParser().parseJsonToArticle(json);
        assertEquals("Livestock > Beef", ArticleInteractor.INSTANCE.getLabel(new JSONObject(json)));
        assertEquals("Livestock > Beef", ArticleInteractor.INSTANCE.getLabel(article));
        // The action is "/" + permlink + "-" + productid, so news/calves and 42 give
        // /news/calves-42; the label joins TLName and TL2Name with " > ".
        assertEquals("/news/calves-42", ArticleInteractor.INSTANCE.getAction(new JSONObject(json)));
        assertEquals("/news/calves-42", ArticleInteractor.INSTANCE.getAction(article));
    }

    @Test
    public void countryLivingBodiesMarkOnlyTheFirstParagraphAndUseTheirOwnLinkColour() {
        String cl = ArticleInteractor.INSTANCE.prepareArticleBody(true, "<p>one</p><p>two</p>");
        // Only the first paragraph gets the cl-news-article-p class; the second stays as given.
        assertTrue(cl.contains("<body><p class='cl-news-article-p'>one</p><p>two</p></body>"));
        // Country Living bodies use #0092a9 for links in place of the news colour #d71e24.
        assertTrue(cl.contains("#0092a9"));
        assertFalse(cl.contains("#d71e24"));

        String news = ArticleInteractor.INSTANCE.prepareArticleBody(false, "<p>one</p>");
        assertTrue(news.contains("<body><p>one</p></body>"));
        assertTrue(news.contains("#d71e24"));
        assertTrue(news.contains("file:///android_asset/fonts/Roboto-Regular.ttf"));
        // Every body is wrapped in a full html document whose head carries the styles and the
        // bundled Roboto font.
        assertTrue(news.startsWith("<html><head>") && news.endsWith("</html>"));
    }

    @Test
    public void fontSizeStepsByTwoAndWrapsToZeroPastSix() {
        assertEquals(2, ArticleInteractor.INSTANCE.calculateFontSize(0));
        assertEquals(6, ArticleInteractor.INSTANCE.calculateFontSize(4));
        // The size steps by two, so 0 gives 2 and 4 gives 6; 5 would give 7, which is past 6, so
        // it wraps to 0.
        assertEquals(0, ArticleInteractor.INSTANCE.calculateFontSize(5));
    }

    @Test
    public void gsonParserKeepsDefaultsForAbsentKeys() {
        // Parsing "{}" yields an empty-string id and an empty ads list rather than nulls.
        Article empty = new GsonParser().parseJsonToArticle("{}");
        assertEquals("", empty.getId());
        assertTrue(empty.getAds().isEmpty());

        Article withAd = new GsonParser().parseJsonToArticle("{\"productid\":\"7\",\"ads\":[{\"assetid\":\"3\"}]}");
        assertEquals("7", withAd.getId());
        assertEquals("3", withAd.getAds().get(0).getAssetid());
        // Defaults apply inside nested objects too: the ad's missing caption comes back as an
        // empty string.
        assertEquals("", withAd.getAds().get(0).getCaption());
    }
}
