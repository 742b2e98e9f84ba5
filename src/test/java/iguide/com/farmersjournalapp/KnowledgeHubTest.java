/*
 * Robolectric tests of the knowledge hub screen: its tools, programmes, markets-data and resources
 * tabs, the member popup shown when the access check refuses, and the screens each row opens.
 * hub() opens the hub from the launcher and waits until the check's dialog is gone.
 * behindTheCheck() then sets the private isAllowedAccess flag by reflection, so rows open their
 * screens instead of the popup. rows() reads list rows as joined texts without headers and
 * footers, and tap() clicks a row and builds the activity it started. Later tests go on into the
 * contractor charges and mart directory screens.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The knowledge hub and its pages: markets data (stubs/data/marketscripts.json), contractor charges, the mart directory. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeHubTest {

    /**
     * Each test runs in a new application, so a helper kept in the static field from an earlier
     * test would belong to the previous one.
     */
    @Before
    public void freshDatabase() {
        // the tools row opens FactoryPricesActivity, and DBHelper keeps one helper per process
        DBHelper.instance = null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows (header and footers left out) as the texts of the given views joined by " | ". */
    static List<String> rows(ListView list, int... ids) {
        // Rows are built from the adapter with a null convertView, so rows off screen are read
        // too; a row lacking one of the ids simply leaves that text out, e.g. a title-only row
        // gives just the title with no separator.
        List<String> rows = new ArrayList<>();
        // The range starts after the header views: with the tab bar as the single header, list
        // position 1 becomes index 0 of the returned list.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                TextView view = row.findViewById(id);
                if (view != null) {
                    texts.add(view.getText().toString());
                }
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** The hub from the launcher, its access check (refused by the licence server) done. */
    static KnowledgeHubActivity hub() {
        KnowledgeHubActivity hub = AccountLoginTest.section("Knowledge Hub", KnowledgeHubActivity.class);
        // The access check shows a dialog while it runs; once the latest dialog is no longer
        // showing, the refusal has been applied to the hub.
        Screens.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        return hub;
    }

    /** The hub with access set from here, as a granted check would leave it. */
    static KnowledgeHubActivity behindTheCheck() throws Exception {
        KnowledgeHubActivity hub = hub();
        // The field is written only after hub() returns, when the refused check has already run,
        // so the value set here is the one rows see.
        Field access = KnowledgeHubActivity.class.getDeclaredField("isAllowedAccess");
        access.setAccessible(true);
        access.setBoolean(hub, true);
        return hub;
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.listView);
    }

    /** Shows the markets-data tab and waits for the server's four entries. */
    static ListView marketsData(KnowledgeHubActivity hub) {
        hub.findViewById(R.id.marketsDataBtn).performClick();
        // The entries come from a background download, so the wait counts rows with a khTopTitle
        // until there are four rather than trusting the first adapter state.
        Screens.settle(() -> rows(list(hub), R.id.khTopTitle).size() == 4);
        return list(hub);
    }

    /** Taps the row at this list position (the tabs are position 0) and builds the screen it starts. */
    static <T extends Activity> T tap(Activity screen, int position, Class<T> expected) {
        // The position counts the tab header, so position 1 is the first row; the click is
        // recorded, and the started screen is then built from that intent.
        list(screen).performItemClick(null, position, 0);
        return Screens.next(screen, expected);
    }

    static int drawableOf(Drawable drawable) {
        // Yields the resource id the drawable was created from, so tests compare icons by resource
        // rather than by image content.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void theTabsShowTheirRowsAndPublicationsOpensTheBrowser() {
        KnowledgeHubActivity hub = hub();
        ListView list = list(hub);
        // The tools tab is the one shown first: ten rows, each pairing a title with its subtitle.
        assertEquals(Arrays.asList("Livestock Tool | Discover Prices", "Heifer Weight Calculator | Calculate Weight",
                "Mart Budget Calculator | Discover Prices", "Fodder Calculator | Calculate Costs",
                "Factory Price Calculator (IE) | Discover Prices", "Factory Price Calculator (NI) | Discover Prices",
                "What's in your Ration? | Learn More", "Price per Kilogramme | Discover Prices",
                "BPS Calculator (ROI) | Learn More", "BPS Calculator (NI) | Learn More"), rows(list, R.id.KhToolTitle, R.id.KhToolSubTitle));

        Button programmes = hub.findViewById(R.id.progsBtn);
        programmes.performClick();
        // The selected tab takes the accent colour and swaps its top compound drawable (index 1 of
        // left, top, right, bottom) for the selected icon, while the other tabs turn gold.
        assertEquals(hub.getColor(R.color.colorAccent), programmes.getCurrentTextColor());
        assertEquals(R.drawable.tb_programmesd, drawableOf(programmes.getCompoundDrawables()[1]));
        assertEquals(hub.getColor(R.color.goldColor), ((Button) hub.findViewById(R.id.toolsBtn)).getCurrentTextColor());
        assertEquals(Arrays.asList("Tullamore Farm", "Farm Profit", "Greenfield Farm", "BETTER Farm",
                "BETTER Farm Beef Challenge NI", "Dairylink Northern Ireland"), rows(list, R.id.khTopTitle));
        // only the first programme shows its picture
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.khTopIV).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.khTopIV).getVisibility());

        // Markets data are downloaded, so the helper clicks the tab and waits for the four entries
        // before their texts are compared.
        marketsData(hub);
        assertEquals(Arrays.asList("Cattle Prices | Factory and mart cattle prices, week on week",
                "Sheep Prices | Lamb and ewe quotes from the factories", "Grain Markets | Wheat, barley and oat prices at harvest",
                "Milk Price League | What each co-op paid for last month's milk"), rows(list, R.id.khTopTitle, R.id.khTopDesc));
        // each entry's picture comes from host_path + its imagePath; Picasso hands it on after a short delay
        ImageView picture = list.getChildAt(1).findViewById(R.id.khTopIV);
        // Child 1 is the first entry after the header; each pass advances the main-looper clock by
        // 250 ms so delayed image delivery can run, then checks whether the drawable is set.
        Screens.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() != null;
        });

        hub.findViewById(R.id.resourceBtn).performClick();
        assertEquals(Arrays.asList("Contractor Charges", "Mart Directory", "Crop Protection", "Calendar",
                "Tractor specifications", "Animal Health Directory"), rows(list, R.id.KhToolTitle));

        // Publications only starts a view intent for the browser; the list keeps the six resource
        // rows it already showed.
        hub.findViewById(R.id.publicationsBtn).performClick();
        Intent browser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://learn.agriweekly.example/login/index.php", browser.getDataString());
        assertEquals(6, rows(list, R.id.KhToolTitle).size());

        // The hub's logo, like the journal's, starts the main screen with FLAG_ACTIVITY_CLEAR_TOP
        // set.
        hub.findViewById(R.id.mainLogo).performClick();
        Intent logo = shadowOf(hub).getNextStartedActivity();
        assertEquals(NavMainActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue((logo.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theRefusedCheckShowsTheMemberPopupOnEveryRowWithSignInAndJoinNow() {
        KnowledgeHubActivity hub = hub();
        View popup = hub.findViewById(R.id.memberPopup);
        assertEquals(View.GONE, popup.getVisibility());
        // With access refused, a row click only shows the member popup; no activity is started.
        list(hub).performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertNull(shadowOf(hub).getNextStartedActivity());

        hub.findViewById(R.id.signInBtn).performClick();
        // Sign In starts the login screen for a result with request code 2 and hides the popup;
        // Join Now, below, uses request code 3.
        ShadowActivity.IntentForResult signIn = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(2, signIn.requestCode);
        assertEquals(View.GONE, popup.getVisibility());

        // A markets-data row shows the same popup, so the refusal applies on every tab, not just
        // tools.
        marketsData(hub).performItemClick(null, 2, 0);
        hub.findViewById(R.id.joinNowBtn).performClick();
        ShadowActivity.IntentForResult join = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(MembershipOptionsActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(3, join.requestCode);

        // back from joining, the check is asked again and still refuses
        shadowOf(hub).receiveResult(join.intent, Activity.RESULT_OK, null);
        // Returning RESULT_OK for the join request makes the hub run the access check again, and
        // its dialog is waited out just as in hub().
        Screens.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Clearing the recorded intents first means the final null check sees only what the row
        // click and close button start.
        shadowOf(hub).clearNextStartedActivities();
        hub.findViewById(R.id.resourceBtn).performClick();
        list(hub).performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // The close button hides the popup without starting anything.
        hub.findViewById(R.id.mpCloseBtn).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void behindTheCheckEachRowOpensItsScreen() throws Exception {
        KnowledgeHubActivity hub = behindTheCheck();
        // The array follows the tools tab's row order, so list position i+1 (after the header)
        // must start tools[i].
        Class<?>[] tools = {FactoryPricesActivity.class, HWeightCalculator.class, MartBudgetCalculator.class, FodderCalculator.class,
                FactoryPriceCalculator.class, FactoryPriceCalculatorNI.class, Ration.class, PriceKG.class, CalculatorSfp.class, CalculatorSfpNi.class};
        for (int i = 0; i < tools.length; i++) {
            list(hub).performItemClick(null, i + 1, 0);
            assertEquals(tools[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // Each click in the loop above was taken off the queue, so tap builds a fresh
        // FactoryPricesActivity; its title is read from the window's decor view.
        assertEquals(hub.getString(R.string.livestock_title),
                text(tap(hub, 1, FactoryPricesActivity.class).getWindow().getDecorView(), R.id.tv1));

        hub.findViewById(R.id.progsBtn).performClick();
        list(hub).performItemClick(null, 3, 0);
        // peekNextStartedActivity reads the intent without removing it, leaving it queued for the
        // tap that follows on the same row.
        Intent greenfield = shadowOf(hub).peekNextStartedActivity();
        // Both extras are strings, not ints, so they are read with getStringExtra.
        assertEquals("645", greenfield.getStringExtra("channel_id"));
        assertEquals("2", greenfield.getStringExtra("level"));
        assertEquals("Greenfield Farm", text(tap(hub, 3, TopicsActivity.class).getWindow().getDecorView(), R.id.topicsTitle));

        hub.findViewById(R.id.resourceBtn).performClick();
        tap(hub, 1, KHContractorCharges.class);
        tap(hub, 2, MartDirectory.class);
        // Crop Protection opens the web screen, which puts its content into the WebView through
        // loadDataWithBaseURL; the check looks for the script element's id in that HTML.
        KHWebActivity cropProtection = tap(hub, 3, KHWebActivity.class);
        assertEquals("Crop Protection", text(cropProtection.getWindow().getDecorView(), R.id.khTitle));
        assertTrue(shadowOf((WebView) cropProtection.findViewById(R.id.khWebView)).getLastLoadDataWithBaseURL().data
                .contains("id=\"infogram_0__/31ROZ0nLBODh0blbYlXB\""));
        // Calendar starts a view intent for a web address rather than a screen of the app.
        list(hub).performItemClick(null, 4, 0);
        assertEquals("https://www.agriweekly.example/toolbox/calendar.php", shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMarketsDataRowShowsItsScriptAndRoutesOutsideLinksToTheBrowser() throws Exception {
        // The markets-data tab is loaded first, so list position 1 is the first server entry,
        // Cattle Prices.
        KnowledgeHubActivity hub = behindTheCheck();
        marketsData(hub);
        KHWebActivity page = tap(hub, 1, KHWebActivity.class);
        assertEquals("Cattle Prices", text(page.getWindow().getDecorView(), R.id.khTitle));
        assertEquals("Factory and mart cattle prices, week on week", text(page.getWindow().getDecorView(), R.id.khSubTitle));

        WebView web = page.findViewById(R.id.khWebView);
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        // The page is a minimal HTML document holding one script element whose id and title come
        // from the entry; JavaScript is enabled so that script can run.
        assertEquals("<html><head></head><body><script id=\"infogram_0__/md-cattle-prices\" title=\"Cattle Prices\""
                + " src=\"https://e.infogram.com/js/dist/embed.js?mdc\" type=\"text/javascript\"></script></body></html>", load.data);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient links = shadowOf(web).getWebViewClient();
        // Returning true keeps the WebView from loading the link itself; the client instead starts
        // a view intent that carries the same address.
        assertTrue(links.shouldOverrideUrlLoading(web, "https://e.infogram.com/cattle-prices"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://e.infogram.com/cattle-prices", browser.getDataString());
        // anything else stays in the page
        assertFalse(links.shouldOverrideUrlLoading(web, "about:blank"));
        // A false return leaves about:blank to the WebView, and no intent is started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // The web screen's logo goes back to the main screen with FLAG_ACTIVITY_CLEAR_TOP, like
        // the hub's.
        page.findViewById(R.id.mainLogo).performClick();
        Intent logo = shadowOf(page).getNextStartedActivity();
        assertEquals(NavMainActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue((logo.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aChargesCategoryOpensItsChargesBeneathItAndClosesOnASecondTap() throws Exception {
        KnowledgeHubActivity hub = behindTheCheck();
        hub.findViewById(R.id.resourceBtn).performClick();
        // Contractor Charges is the first resources row, at list position 1 after the header.
        KHContractorCharges charges = tap(hub, 1, KHContractorCharges.class);
        ListView list = charges.findViewById(R.id.listView);
        // With every category closed, the list holds twelve rows.
        assertEquals(12, rows(list, R.id.TitleRow).size());

        // Seed Cleaning (4th): its heading and its one charge open beneath it
        list.performItemClick(null, 4, 0);
        // The rows list is offset by the header: list position 4 is index 3, so the opened heading
        // is adapter position 5 and its single charge position 6, bringing the total to 14.
        List<String> open = rows(list, R.id.TitleRow, R.id.Value1, R.id.Num1);
        assertEquals(14, open.size());
        assertEquals(Arrays.asList("Seed Cleaning", "Seed Cleaning | Charges (€ incl. VAT)", "Cleaned and dressed | 150/tonne",
                "Complete Cultivation Work"), open.subList(3, 7));
        View heading = list.getAdapter().getView(5, null, list);
        // The heading's Num1 column title uses the gold colour.
        assertEquals(charges.getColor(R.color.goldColor), ((TextView) heading.findViewById(R.id.Num1)).getCurrentTextColor());
        View seedCleaning = list.getAdapter().getView(4, null, list);
        // The open category's row swaps its image for the close icon.
        assertEquals(R.drawable.cc_close, shadowOf(((ImageView) seedCleaning.findViewById(R.id.Img)).getDrawable()).getCreatedFromResId());

        // a tap on a charge does nothing; Spraying, below the open block, opens in its place
        list.performItemClick(null, 6, 0);
        // Position 6 is the charge row, and clicking it leaves the count at 14.
        assertEquals(14, rows(list, R.id.TitleRow).size());
        // Spraying sits at position 9 only because two rows are open above it; opening it closes
        // Seed Cleaning, so Spraying moves back to index 6 and its block fills indexes 6 to 9.
        list.performItemClick(null, 9, 0);
        assertEquals(Arrays.asList("Spraying", "Spraying | Charges (€ incl. VAT)", "Low volume - 83 l/ac | 10.00-15.00/ac", "Combining"),
                rows(list, R.id.TitleRow, R.id.Value1, R.id.Num1).subList(6, 10));

        // Position 7 is Spraying at index 6 once more; tapping the open category closes it,
        // leaving twelve rows.
        list.performItemClick(null, 7, 0);
        assertEquals(12, rows(list, R.id.TitleRow).size());
    }

    @Test
    public void aRegionsRowListsItsMartsAndIrelandListsThemAll() throws Exception {
        KnowledgeHubActivity hub = behindTheCheck();
        hub.findViewById(R.id.resourceBtn).performClick();
        // Mart Directory is the second resources row, at list position 2.
        MartDirectory directory = tap(hub, 2, MartDirectory.class);
        ListView regions = directory.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Ireland", "Ulster", "Munster", "Connaught", "Leinster"), rows(regions, R.id.TitleRow));

        // Munster is at position 3, and that same position is passed on to the marts screen as the
        // int extra "value".
        regions.performItemClick(null, 3, 0);
        MartDirectorySec munster = Screens.next(directory, MartDirectorySec.class);
        assertEquals(3, munster.getIntent().getIntExtra("value", 0));
        ListView marts = munster.findViewById(R.id.listView);
        // Adapter position 0 of the marts screen is a header naming the region, which rows()
        // skips.
        assertEquals("Munster", text(marts.getAdapter().getView(0, null, marts), R.id.KhToolTitle));
        assertEquals(Arrays.asList("Ennis Mart, Co. Clare", "Bandon Mart, Co. Cork", "Kilmallock Mart, Co. Limerick",
                "Listowel Mart, Co. Kerry", "Nenagh Mart, Co. Tipperary", "Dungarvan Mart, Co. Waterford"), rows(marts, R.id.TitleRow));

        // Ireland, at position 1, lists all twenty marts of the four regions, running from the
        // Antrim mart to the Wexford one.
        regions.performItemClick(null, 1, 0);
        ListView all = Screens.next(directory, MartDirectorySec.class).findViewById(R.id.listView);
        assertEquals(20, rows(all, R.id.TitleRow).size());
        assertEquals("Ballymena Mart, Co. Antrim", rows(all, R.id.TitleRow).get(0));
        assertEquals("Enniscorthy Mart, Co. Wexford", rows(all, R.id.TitleRow).get(19));
    }

    @Test
    public void theMarketsDataTabShownBeforeItsEntriesArriveGetsThemWhenTheyCome() {
        // background work waits to be let go, so the tab is showing when the entries come
        PausedExecutorService background = new PausedExecutorService();
        // From here every AsyncTask waits on the paused executor until runAll, so the download
        // cannot finish before the tab is clicked.
        ShadowPausedAsyncTask.overrideExecutor(background);
        KnowledgeHubActivity hub = AccountLoginTest.section("Knowledge Hub", KnowledgeHubActivity.class);
        hub.findViewById(R.id.marketsDataBtn).performClick();
        // While the download is held, the tab shows no entries.
        assertEquals(0, rows(list(hub), R.id.khTopTitle).size());
        // Releasing the held work must still fill the tab already on screen; the wait then asks
        // for the four rows.
        background.runAll();
        Screens.settle(() -> rows(list(hub), R.id.khTopTitle).size() == 4);
    }
}
