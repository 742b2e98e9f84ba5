package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The knowledge hub and its pages: markets data (stubs/data/marketscripts.json), contractor charges, the mart directory. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeHubTest {

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows (header and footers left out) as the texts of the given views joined by " | ". */
    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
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

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void aMarketsDataEntryShowsItsScriptAndRoutesOutsideLinksToTheBrowser() {
        PHObject entry = new PHObject("Cattle Prices", "Factory and mart cattle prices, week on week");
        entry.imagePath = "/images/marketdata/cattle-prices.png";
        entry.scriptid = "infogram_0__/md-cattle-prices";
        entry.scriptsrc = "https://e.infogram.com/js/dist/embed.js?mdc";
        KHWebActivity page = start(KHWebActivity.class, new Intent().putExtra("phObject", new Gson().toJson(entry)));
        assertEquals("Cattle Prices", text(page.getWindow().getDecorView(), R.id.khTitle));
        assertEquals("Factory and mart cattle prices, week on week", text(page.getWindow().getDecorView(), R.id.khSubTitle));

        WebView web = page.findViewById(R.id.khWebView);
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("<html><head></head><body><script id=\"infogram_0__/md-cattle-prices\" title=\"Cattle Prices\""
                + " src=\"https://e.infogram.com/js/dist/embed.js?mdc\" type=\"text/javascript\"></script></body></html>", load.data);
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient links = shadowOf(web).getWebViewClient();
        assertTrue(links.shouldOverrideUrlLoading(web, "https://e.infogram.com/cattle-prices"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://e.infogram.com/cattle-prices", browser.getDataString());
        // anything else stays in the page
        assertFalse(links.shouldOverrideUrlLoading(web, "about:blank"));
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.mainLogo).performClick();
        Intent logo = shadowOf(page).getNextStartedActivity();
        assertEquals(NavMainActivity.class.getName(), logo.getComponent().getClassName());
        assertTrue((logo.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aChargesCategoryOpensItsChargesBeneathItAndClosesOnASecondTap() {
        KHContractorCharges charges = start(KHContractorCharges.class, new Intent());
        ListView list = charges.findViewById(R.id.listView);
        assertEquals(12, rows(list, R.id.TitleRow).size());

        // Seed Cleaning (4th): its heading and its one charge open beneath it
        list.performItemClick(null, 4, 0);
        List<String> open = rows(list, R.id.TitleRow, R.id.Value1, R.id.Num1);
        assertEquals(14, open.size());
        assertEquals(Arrays.asList("Seed Cleaning", "Seed Cleaning | Charges (€ incl. VAT)", "Cleaned and dressed | 150/tonne",
                "Complete Cultivation Work"), open.subList(3, 7));
        View heading = list.getAdapter().getView(5, null, list);
        assertEquals(charges.getColor(R.color.goldColor), ((TextView) heading.findViewById(R.id.Num1)).getCurrentTextColor());
        View seedCleaning = list.getAdapter().getView(4, null, list);
        assertEquals(R.drawable.cc_close, shadowOf(((ImageView) seedCleaning.findViewById(R.id.Img)).getDrawable()).getCreatedFromResId());

        // a tap on a charge does nothing; Spraying, below the open block, opens in its place
        list.performItemClick(null, 6, 0);
        assertEquals(14, rows(list, R.id.TitleRow).size());
        list.performItemClick(null, 9, 0);
        assertEquals(Arrays.asList("Spraying", "Spraying | Charges (€ incl. VAT)", "Low volume - 83 l/ac | 10.00-15.00/ac", "Combining"),
                rows(list, R.id.TitleRow, R.id.Value1, R.id.Num1).subList(6, 10));

        list.performItemClick(null, 7, 0);
        assertEquals(12, rows(list, R.id.TitleRow).size());
    }

    @Test
    public void aRegionsRowListsItsMartsAndIrelandListsThemAll() {
        MartDirectory directory = start(MartDirectory.class, new Intent());
        ListView regions = directory.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Ireland", "Ulster", "Munster", "Connaught", "Leinster"), rows(regions, R.id.TitleRow));

        regions.performItemClick(null, 3, 0);
        MartDirectorySec munster = Screens.next(directory, MartDirectorySec.class);
        assertEquals(3, munster.getIntent().getIntExtra("value", 0));
        ListView marts = munster.findViewById(R.id.listView);
        assertEquals("Munster", text(marts.getAdapter().getView(0, null, marts), R.id.KhToolTitle));
        assertEquals(Arrays.asList("Ennis Mart, Co. Clare", "Bandon Mart, Co. Cork", "Kilmallock Mart, Co. Limerick",
                "Listowel Mart, Co. Kerry", "Nenagh Mart, Co. Tipperary", "Dungarvan Mart, Co. Waterford"), rows(marts, R.id.TitleRow));

        regions.performItemClick(null, 1, 0);
        ListView all = Screens.next(directory, MartDirectorySec.class).findViewById(R.id.listView);
        assertEquals(20, rows(all, R.id.TitleRow).size());
        assertEquals("Ballymena Mart, Co. Antrim", rows(all, R.id.TitleRow).get(0));
        assertEquals("Enniscorthy Mart, Co. Wexford", rows(all, R.id.TitleRow).get(19));
    }
}
