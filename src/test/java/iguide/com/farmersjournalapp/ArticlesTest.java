/*
 * Runs the news screens end to end against canned article data. Each test opens a screen the way
 * the app does, through the launcher's section list, a pushed-story intent, a tag link or a
 * channel intent. It lets Screens settle until the list or pager holds the expected count, then
 * reads titles and bodies straight from the bound rows and pages. The private helpers open Latest
 * Headlines with its first page loaded, find a reader page by title, dig the EditText out of a
 * dialog and read a TextView's text. Counts in the headlines list include a header and a footer
 * row, so its first article sits at position 1.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Articles: the headlines, the reader, the gallery, saving, channel and tag pages (stubs/data/articles.json). */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * The first and second articles of the headlines; the gallery and save tests open the reader
     * from these positions and rely on this order.
     */
    private static final String NEWEST = "Factory quotes hold as supplies tighten";
    private static final String SECOND = "Co-ops lift May milk price by 1c/l";

    @Test
    public void latestHeadlinesListsTwentyNewestFirstLoadsMoreAtTheEndAndRefreshes() throws Exception {
        LatestHeadlinesActivity headlines = headlines();
        ListView list = headlines.findViewById(R.id.listView);
        // Position 1 rather than 0, because the headlines adapter puts a header row first.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals(NEWEST, text(first, R.id.lblTitle));
        assertEquals("NEWS", text(first, R.id.lblTLName));
        // The leading space is part of the text the row shows.
        assertEquals(" 20 May 2024", text(first, R.id.lblDate));

        // binding the last article asks for the next page: the other 4 of the news channel's 24
        list.getAdapter().getView(20, null, list);
        // 26 rows are the header, all 24 news articles and the footer: the first page of 20 plus
        // the 4 fetched when row 20 was bound.
        Screens.settle(() -> list.getAdapter().getCount() == 26);
        // (binding the new last row would start a third fetch, racing the refresh below)
        assertEquals("Herds urged to test silage before winter", text(list.getAdapter().getView(23, null, list), R.id.lblTitle));

        SwipeRefreshLayout refresh = headlines.findViewById(R.id.activity_lh_swipe_refresh_layout);
        // SwipeRefreshLayout has no getter for its listener, so the private field is read by
        // reflection and the refresh is fired as a pull would fire it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Back to 22 rows: the refresh replaces the 24 loaded articles with the first page instead
        // of adding to them, and the spinner must have stopped.
        Screens.settle(() -> list.getAdapter().getCount() == 22 && !refresh.isRefreshing());
        assertEquals(NEWEST, text(list.getAdapter().getView(1, null, list), R.id.lblTitle));

        // a refresh while the next page is still coming: the fresh list holds the first page alone
        list.getAdapter().getView(20, null, list);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Screens.settle(() -> list.getAdapter().getCount() == 22 && !refresh.isRefreshing());
        // Draining lets the next-page answer that was still in flight arrive; the count must stay
        // at 22, so that late page is not appended to the list the refresh rebuilt.
        Screens.drain();
        assertEquals(22, list.getAdapter().getCount());
        assertEquals(NEWEST, text(list.getAdapter().getView(1, null, list), R.id.lblTitle));
        assertEquals(SECOND, text(list.getAdapter().getView(2, null, list), R.id.lblTitle));
    }

    @Test
    public void aHeadlineOpensTheReaderAtThatArticleWithItsBody() {
        ListView list = headlines().findViewById(R.id.listView);
        // List position 3 is the third article after the header, so the reader opens at pager item
        // 2, holding all 20 loaded articles.
        list.performItemClick(null, 3, 3);
        ArticleSwiper reader = Screens.next((LatestHeadlinesActivity) list.getContext(), ArticleSwiper.class);
        ViewPager pager = reader.findViewById(R.id.articlePager);
        assertEquals(20, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View page = page(pager, "Winter barley crops look well after mild spring");
        // The body goes into a WebView through loadDataWithBaseURL; the shadow keeps the last data
        // passed, so the HTML can be checked without rendering.
        String body = shadowOf((WebView) page.findViewById(R.id.articleBody)).getLastLoadDataWithBaseURL().data;
        assertTrue(body.contains("<body><p>Growers report good tiller numbers across the south-east.</p>"));
        assertEquals("Growers report good tiller numbers across the south-east.", text(page, R.id.articleStandfirst));
    }

    @Test
    public void aPushedStoryOpensTheReaderOnThatArticleFromTheServer() {
        // These are the same extras a pushed notification's tap carries: position, singleArticle,
        // pushID and storyID.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NavMainActivity.class)
                .putExtra("position", "0").putExtra("singleArticle", "yes").putExtra("pushID", "").putExtra("storyID", "2041175");
        NavMainActivity launcher = Robolectric.buildActivity(NavMainActivity.class, push).setup().get();
        ArticleSwiper reader = Screens.next(launcher, ArticleSwiper.class);
        ViewPager pager = reader.findViewById(R.id.articlePager);
        // The pager may not have an adapter yet when the reader opens, so the test waits for one
        // before counting pages.
        Screens.settle(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(page(pager, "Tullamore Farm: calving wraps up early"));

        // a pushed story the server no longer has: the reader opens on one empty page
        NavMainActivity again = Robolectric.buildActivity(NavMainActivity.class, push.putExtra("storyID", "2049999")).setup().get();
        ViewPager empty = Screens.next(again, ArticleSwiper.class).findViewById(R.id.articlePager);
        Screens.settle(() -> empty.getAdapter() != null);
        assertEquals(1, empty.getAdapter().getCount());
        // The single page is found by matching an empty title text.
        assertNotNull(page(empty, ""));
    }

    @Test
    public void theGalleryShowsAnArticlesImagesLeavingOutExcludedOnes() throws Exception {
        ListView list = headlines().findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        ViewPager pager = Screens.next((LatestHeadlinesActivity) list.getContext(), ArticleSwiper.class).findViewById(R.id.articlePager);
        // Position 1 opens NEWEST at item 0. SECOND's gallery button is hidden, while NEWEST's is
        // the one clicked.
        assertEquals(View.GONE, page(pager, SECOND).findViewById(R.id.articleGalleryBtn).getVisibility());
        View gallery = page(pager, NEWEST).findViewById(R.id.articleGalleryBtn);
        gallery.performClick();

        // Under Robolectric the click only records the started intent, so the gallery activity is
        // built from it by hand; the controller is kept so the screen can be destroyed at the end.
        Intent shown = shadowOf((ArticleSwiper) pager.getContext()).getNextStartedActivity();
        ActivityController<GalleryViewActivity> controller = Robolectric.buildActivity(GalleryViewActivity.class, shown).setup();
        GalleryViewActivity screen = controller.get();
        // Exactly two image URLs reach the gallery, and its adapter holds the same two.
        ArrayList<String> images = screen.getIntent().getStringArrayListExtra("images");
        assertEquals(Arrays.asList("https://cdn.newsapp.example/WEBFILES/2024/05/2041007-1.jpg",
                "https://cdn.newsapp.example/WEBFILES/2024/05/2041007-2.jpg"), images);
        assertEquals(2, ((Gallery) screen.findViewById(R.id.gallery1)).getAdapter().getCount());
        assertEquals("Cattle in the lairage at a midlands plant", ((TextView) screen.findViewById(R.id.caption)).getText().toString().trim());
        TouchImageView image = screen.findViewById(R.id.image1);
        // Picasso hands finished images on after a short delay, so the clock has to move on
        Screens.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });

        // the caption poller ends with the screen: its last post runs here, not in the next test
        controller.destroy();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savingAnArticleAddsItToTheReadersCollectionOnTheServer() throws Exception {
        // The server's collection is looked up below under this same token, so it is stored in the
        // "ifj" preferences, with commit, before any screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("ifj", Context.MODE_PRIVATE).edit().putString("token", "save-test-token").commit();
        ListView list = headlines().findViewById(R.id.listView);
        list.performItemClick(null, 2, 2);
        ViewPager pager = Screens.next((LatestHeadlinesActivity) list.getContext(), ArticleSwiper.class).findViewById(R.id.articlePager);
        // List position 2 is SECOND, the second article after the header.
        page(pager, SECOND).findViewById(R.id.articleSaveBtn).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is found by walking its view tree, since the test holds no id for
        // it.
        editText(dialog.getWindow().getDecorView()).setText("Milk Price");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast names the collection as it was typed, which confirms the save went through
        // before the server is queried.
        Screens.settle(() -> "Saved to Milk Price".equals(ShadowToast.getTextOfLatestToast()));
        // the server's own store: Robolectric gives the test a copy of every class of its own
        Object saved = ClassLoader.getSystemClassLoader().loadClass("stubserver.Collections")
                .getMethod("storyIds", String.class, String.class).invoke(null, "save-test-token", "milk price");
        // The collection is queried by its name in lower case and holds exactly one story id, the
        // one saved from SECOND.
        assertEquals(Arrays.asList("2041014"), saved);
    }

    @Test
    public void aChannelPageListsOnlyThatChannelShowingTheSubChannelUnderMore() {
        // as FactoryPricesActivity's beef markets row opens it
        Intent beefMarkets = new Intent(RuntimeEnvironment.getApplication(), TopicsActivity.class)
                .putExtra("title", "Beef Markets").putExtra("channel_id", "288").putExtra("level", "2");
        // The heading shown is the intent's title extra.
        TopicsActivity topics = Robolectric.buildActivity(TopicsActivity.class, beefMarkets).setup().get();
        assertEquals("Beef Markets", ((TextView) topics.findViewById(R.id.topicsTitle)).getText().toString());
        ListView list = topics.findViewById(R.id.listView);
        // This list has no header or footer: 3 rows are 3 articles, and row 0 is the first.
        Screens.settle(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Beef markets: factory kill up 4% on the week", text(first, R.id.lblTitle));
        assertEquals("BEEF MARKETS", text(first, R.id.lblTLName));

        // With no header row, list position 2 and pager item 2 are the same article.
        list.performItemClick(null, 2, 2);
        ViewPager pager = Screens.next(topics, ArticleSwiper.class).findViewById(R.id.articlePager);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(page(pager, "Beef markets: cow prices hit a new high"));
    }

    @Test
    public void aTagLinkOpensThatTagsPageWhateverTheCase() {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), NavMainActivity.class)
                .putExtra("tagText", "beef prices").putExtra("isTag", true).putExtra("hideSideAndTopBar", true);
        NavMainActivity launcher = Robolectric.buildActivity(NavMainActivity.class, link).setup().get();
        TopicsActivity topics = Screens.next(launcher, TopicsActivity.class);
        // The heading is the link's tag text exactly as given, in lower case.
        assertEquals("beef prices", ((TextView) topics.findViewById(R.id.topicsTitle)).getText().toString());
        ListView list = topics.findViewById(R.id.listView);
        // the articles tagged "Beef Prices", newest first
        Screens.settle(() -> list.getAdapter().getCount() == 8);
        assertEquals(NEWEST, text(list.getAdapter().getView(0, null, list), R.id.lblTitle));
        // Row 7 is the last of 8, so with newest first the oldest tagged article ends the list.
        assertEquals("Beef markets: cow prices hit a new high", text(list.getAdapter().getView(7, null, list), R.id.lblTitle));
    }

    /** Latest Headlines opened from the launcher, its first page loaded. */
    private static LatestHeadlinesActivity headlines() {
        NavMainActivity launcher = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        ListView sections = launcher.findViewById(R.id.navList);
        // Entry 0 of the launcher's section list opens Latest Headlines.
        sections.performItemClick(null, 0, 0);
        LatestHeadlinesActivity headlines = Screens.next(launcher, LatestHeadlinesActivity.class);
        ListView list = headlines.findViewById(R.id.listView);
        // header + 20 articles + footer
        Screens.settle(() -> list.getAdapter().getCount() == 22);
        return headlines;
    }

    /** The reader's page showing this title. */
    private static View page(ViewPager pager, String title) {
        // Only pages the pager holds as child views are searched, so the title must be on the
        // current page or on one the pager keeps alongside it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(text(pager.getChildAt(i), R.id.articleTitle))) {
                return pager.getChildAt(i);
            }
        }
        // Throwing an AssertionError turns a missing page into a test failure that names the
        // title.
        throw new AssertionError("no page shows " + title);
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none; the
     * instanceof check in the loop ends it at once for views that are not ViewGroups.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        // Assumes the id names a TextView inside the row; otherwise the cast or the null lookup
        // throws.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
