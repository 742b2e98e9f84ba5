/*
 * Robolectric tests of the livestock price screens reached from the factory prices menu: beef
 * changes per type, per-factory price lists with grade, QA and carcase options, week selection and
 * caching, weekly kill figures and sheep prices. The helpers chain together: menu() builds the
 * menu directly, beefPrices() follows the beef row and waits for the fifth change, and prices()
 * taps a type and waits for more than three list items. Several tests replace AsyncTask's executor
 * with a paused one to hold downloads and release them at chosen moments. DBHelper's static
 * instance is cleared before each test.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The livestock price screens, run against the stand-in server's data (stubs/data/factoryprices.json, beefkill.json). */
@RunWith(RobolectricTestRunner.class)
public class LivestockPricesTest {

    /**
     * Clearing the static helper stops a test from reaching the previous test's database through
     * it.
     */
    @Before
    public void freshDatabase() {
        // DBHelper keeps one helper per process, and each test has a new app with a new database.
        DBHelper.instance = null;
    }

    /** The tool menu; its caller, the knowledge hub's tools tab, is behind the membership check. */
    static FactoryPricesActivity menu() {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(FactoryPricesActivity.class).setup().get();
    }

    /** The beef screen from the menu, its five changes loaded. */
    static BeefActivity beefPrices() {
        FactoryPricesActivity menu = menu();
        menu.findViewById(R.id.beefRL).performClick();
        BeefActivity beef = Screens.next(menu, BeefActivity.class);
        // A non-empty fifth change text, tvIb5, is taken as the sign that all five changes have
        // loaded.
        Screens.settle(() -> text(beef, R.id.tvIb5).length() > 0);
        return beef;
    }

    /** Taps a beef type and waits for its factory prices. */
    static LivestockActivity prices(BeefActivity beef, int typeRow) {
        beef.findViewById(typeRow).performClick();
        LivestockActivity screen = Screens.next(beef, LivestockActivity.class);
        ListView list = screen.findViewById(R.id.heiferlist);
        // The adapter may be null before the download returns; more than three items means at
        // least one factory row after the three summary rows.
        Screens.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        return screen;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row of the list (footers left out) as its texts joined by " | " (a row without one of the views skips it). */
    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        // Footers are skipped but headers are not; each line starts with the row's title, and
        // other ids are appended after " | " only when the row has them.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder(((TextView) row.findViewById(R.id.title)).getText());
            for (int id : ids) {
                TextView value = row.findViewById(id);
                if (value != null) {
                    line.append(" | ").append(value.getText());
                }
            }
            rows.add(line.toString());
        }
        return rows;
    }

    static int imageOf(ImageView view) {
        // Gives the resource id the ImageView's drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void menuMarketRowsOpenTheirChannelPages() {
        // the beef and sheep rows open the screens of the tests below
        FactoryPricesActivity menu = menu();
        // The sheep markets row starts TopicsActivity with a title, a string channel id and a
        // level; this intent is consumed by getNextStartedActivity.
        menu.findViewById(R.id.sheepMRL).performClick();
        Intent sheepMarkets = shadowOf(menu).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), sheepMarkets.getComponent().getClassName());
        assertEquals("Sheep Markets", sheepMarkets.getStringExtra("title"));
        assertEquals("297", sheepMarkets.getStringExtra("channel_id"));
        assertEquals("2", sheepMarkets.getStringExtra("level"));

        menu.findViewById(R.id.beefMRL).performClick();
        // The beef markets intent is only peeked, so it stays queued and Screens.next can build
        // the TopicsActivity from it.
        Intent beefMarkets = shadowOf(menu).peekNextStartedActivity();
        assertEquals("288", beefMarkets.getStringExtra("channel_id"));
        assertEquals("2", beefMarkets.getStringExtra("level"));
        TopicsActivity topics = Screens.next(menu, TopicsActivity.class);
        assertEquals("Beef Markets", text(topics, R.id.topicsTitle));
    }

    @Test
    public void beefShowsEachTypesChangePer100KgWithItsArrow() {
        BeefActivity beef = beefPrices();
        // A positive change shows arrowup, a negative one arrowdown, and zero the equals icon; the
        // grade after the colon is part of the same text.
        assertEquals("€3.00 Change per 100KG : R= 3+", text(beef, R.id.tvIb1));
        assertEquals(R.drawable.arrowup, imageOf(beef.findViewById(R.id.ivDiff1)));
        assertEquals("€-2.00 Change per 100KG : R= 3+", text(beef, R.id.tvIb2));
        assertEquals(R.drawable.arrowdown, imageOf(beef.findViewById(R.id.ivDiff2)));
        assertEquals("€0.00 Change per 100KG : O= 3=", text(beef, R.id.tvIb3));
        assertEquals(R.drawable.equals, imageOf(beef.findViewById(R.id.ivDiff3)));
        assertEquals("€-3.00 Change per 100KG : U- 2-", text(beef, R.id.tvIb5));

        beef.findViewById(R.id.youngBullRL).performClick();
        // The young bull row passes the type as the lowercase string extra "Type".
        assertEquals("youngbull", shadowOf(beef).getNextStartedActivity().getStringExtra("Type"));
    }

    @Test
    public void leavingBeefWhileItsChangesLoadStopsTheFetchAndItsProgress() {
        // With AsyncTasks held, the fetch cannot finish, so the progress dialog is still showing
        // when the screen is torn down.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<BeefActivity> screen = Robolectric.buildActivity(BeefActivity.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen dismisses the dialog; after the held fetch is then run and the
        // looper idled, tvIb5 stays empty, so the result is not applied to the destroyed screen.
        screen.pause().stop().destroy();
        assertFalse(progress.isShowing());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(screen.get(), R.id.tvIb5));
    }

    @Test
    public void factoryPricesShowTheNewestWeekWithNationalAverageLastWeekAndChange() {
        LivestockActivity steer = prices(beefPrices(), R.id.steerRL);
        ListView list = steer.findViewById(R.id.heiferlist);
        // Change is the national average minus last week, 471.8 − 468.8 = +3.0, shown with its
        // sign; the factory rows follow from index 3, here highest price first.
        assertEquals(Arrays.asList("National Average | 471.8", "Last Week | 468.8", "Change | +3.0",
                "Meadowbank Beef | 475.0", "Northfield Meats | 474.0", "Riverside Beef | 472.5",
                "Hillcrest Foods | 471.0", "Lakeview Meats | 470.0", "Oakwood Processors | 468.5"), rows(list, R.id.value));
        View average = list.getAdapter().getView(0, null, list);
        // The national average value is drawn in green, #00CC00.
        assertEquals(Color.parseColor("#00CC00"), ((TextView) average.findViewById(R.id.value)).getCurrentTextColor());
        View change = list.getAdapter().getView(2, null, list);
        // The change row shows the up arrow as its background, not as an image source.
        assertEquals(R.drawable.arrowup, shadowOf(change.findViewById(R.id.imageView10).getBackground()).getCreatedFromResId());
        // By default the filter label reads ABG(c), and the QA switch is visible.
        assertEquals("ABG(c)", text(steer, R.id.filter));
        assertEquals(View.VISIBLE, steer.findViewById(R.id.switch1).getVisibility());

        // the week shown is the newest, the one the date strip highlights
        assertEquals("2024-03-04", ((Prices) list.getAdapter().getItem(3)).get("date"));
        // steer.listView is the date strip; its selected view is the highlighted week, showing the
        // day and weekday in one view and the month, with a trailing space, in another.
        View highlighted = steer.listView.getSelectedView();
        assertTrue(highlighted.isSelected());
        assertEquals("04 Mon", ((TextView) highlighted.findViewById(R.id.date)).getText().toString());
        assertEquals("Mar ", ((TextView) highlighted.findViewById(R.id.month)).getText().toString());
    }

    @Test
    public void gradeFilterShowsThatGradesPricesAndTheAbgLabelResetsIt() {
        LivestockActivity steer = prices(beefPrices(), R.id.steerRL);
        ListView list = steer.findViewById(R.id.heiferlist);
        ((Spinner) steer.findViewById(R.id.conf)).setSelection(8);
        // Each selection is waited on through the filter label: conformation index 8 gives
        // R=1+(c), and fat index 7 then gives R=3+(c).
        Screens.settle(() -> text(steer, R.id.filter).equals("R=1+(c)"));
        ((Spinner) steer.findViewById(R.id.fat)).setSelection(7);
        Screens.settle(() -> text(steer, R.id.filter).equals("R=3+(c)"));
        // R= 3+ is the base price plus the factory's offset and fat class 3+ (+1)
        assertEquals("National Average | 479.8", rows(list, R.id.value).get(0));
        assertEquals("Meadowbank Beef | 483.0", rows(list, R.id.value).get(3));

        // Tapping the ABG label, textView11, resets both grades, and Meadowbank returns to 475.0.
        steer.findViewById(R.id.textView11).performClick();
        Screens.settle(() -> text(steer, R.id.filter).equals("ABG(c)"));
        assertEquals("Meadowbank Beef | 475.0", rows(list, R.id.value).get(3));
    }

    @Test
    public void qaOffShowsEveryPrice12Lower() {
        LivestockActivity steer = prices(beefPrices(), R.id.steerRL);
        ListView list = steer.findViewById(R.id.heiferlist);
        ((Switch) steer.findViewById(R.id.switch1)).setChecked(false);
        // With QA off, every value drops by 12.0: 471.8 to 459.8, 468.8 to 456.8, and 475.0 to
        // 463.0. The change stays +3.0 because both weeks drop alike.
        assertEquals(Arrays.asList("National Average | 459.8", "Last Week | 456.8", "Change | +3.0",
                "Meadowbank Beef | 463.0"), rows(list, R.id.value).subList(0, 4));
    }

    @Test
    public void carcaseWeightShowsEachPriceForTheCarcase() {
        LivestockActivity steer = prices(beefPrices(), R.id.steerRL);
        ListView list = steer.findViewById(R.id.heiferlist);
        TextView showHide = steer.findViewById(R.id.show_hide);
        // The first tap shows the carcase panel Rel1 and relabels the toggle as Hide Carcase View.
        showHide.performClick();
        assertEquals(View.VISIBLE, steer.findViewById(R.id.Rel1).getVisibility());
        assertEquals("Hide Carcase View", showHide.getText().toString());

        EditText weight = steer.findViewById(R.id.editText);
        weight.setText("300");
        // The weight is applied only when the keyboard's Done action is sent, not as the text
        // changes.
        weight.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // With a weight applied, the label becomes Carcase (€) and each row shows the per-kg price
        // in value1 and the carcase price in value2: 475.0 c/kg × 300 kg = 142,500 c, shown as
        // 1425.0.
        assertEquals("Carcase (€)", text(steer, R.id.filter));
        // 475.0 c/kg for 300 kg
        assertEquals("Meadowbank Beef | 475.0/kg | 1425.0", rows(list, R.id.value1, R.id.value2).get(3));

        // An empty weight sent with Done returns the list to plain per-kg prices.
        weight.setText("");
        weight.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Meadowbank Beef | 475.0", rows(list, R.id.value).get(3));

        // a weight that is no number is refused, and the prices stay per kg
        weight.setText(".");
        // A lone "." gives a toast asking for valid numbers, and the filter label stays ABG(c).
        weight.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("ABG(c)", text(steer, R.id.filter));
        assertEquals("Meadowbank Beef | 475.0", rows(list, R.id.value).get(3));
    }

    @Test
    public void aSecondOpenIsServedFromTheCache() throws Exception {
        BeefActivity beef = beefPrices();
        LivestockActivity first = prices(beef, R.id.steerRL);
        // the spinners' own requests for the week may still be writing it to the cache
        Screens.drain();
        // a cached value the server never sends shows that the second open reads the cache
        DBHelper.getHelper(first, "igtest").getWritableDatabase().execSQL(
                "update factoryprices set abg = ? where factory = ? and date = ?", new Object[]{"468.4", "Oakwood Processors", "2024-03-04"});
        // Item 8 is the last factory row; it reads 468.4, the value written into the cache,
        // instead of the 468.5 the first open showed.
        LivestockActivity second = prices(beef, R.id.steerRL);
        assertEquals("Oakwood Processors | 468.4", rows(second.findViewById(R.id.heiferlist), R.id.value).get(8));
    }

    @Test
    public void tappingAWeekShowsThatWeeksPrices() {
        LivestockActivity steer = prices(beefPrices(), R.id.steerRL);
        ListView list = steer.findViewById(R.id.heiferlist);
        ((ViewGroup) steer.listView.getChildAt(0)).getChildAt(7).performClick();
        // a spinner's callback may show the list empty (only its footer) until the week's download returns
        Screens.settle(() -> list.getCount() - list.getFooterViewsCount() > 3
                && "2024-02-26".equals(((Prices) list.getAdapter().getItem(3)).get("date")));
        // the base price did not move from the week before: no change, level arrow
        assertEquals(Arrays.asList("National Average | 468.8", "Last Week | 468.8", "Change | 0.0"), rows(list, R.id.value).subList(0, 3));
        // After the earlier week is picked, the national average equals last week's 468.8, so the
        // change is 0.0 and the change row's background is the level arrow arroweq.
        View change = list.getAdapter().getView(2, null, list);
        assertEquals(R.drawable.arroweq, shadowOf(change.findViewById(R.id.imageView10).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aWeekTheServerHasNoPricesForIsFetchedOnceAndShowsNone() throws Exception {
        LivestockActivity cow = prices(beefPrices(), R.id.cowRL);
        // Draining first keeps the first open's downloads from landing on the paused executor
        // installed next.
        Screens.drain();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // 2024-01-15 is listed, but the server has no cow prices for it
        ((ViewGroup) cow.listView.getChildAt(0)).getChildAt(1).performClick();
        // One runAll followed by an idle lets the empty reply be handled; an empty queue
        // afterwards shows the week was not requested a second time.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the finished download was started again", background.hasQueuedTasks());
        ListView list = cow.findViewById(R.id.heiferlist);
        // Only the footer is left in the list, so the week shows no price rows.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void aTypeWithFewerThanNineWeeksShowsItsWeeksAndTheNewest() {
        LivestockActivity bull = prices(beefPrices(), R.id.bullRL);
        // The bull type has seven weeks in datesArray, fewer than nine, and the newest week is
        // still the one shown.
        assertEquals(7, bull.datesArray.size());
        ListView list = bull.findViewById(R.id.heiferlist);
        assertEquals("2024-03-04", ((Prices) list.getAdapter().getItem(3)).get("date"));
    }

    @Test
    public void weeklyKillShowsTheWeekAndTheYearToDateAgainstLastYear() {
        BeefActivity beef = beefPrices();
        beef.findViewById(R.id.weeklyKill).performClick();
        WeeklyKill kill = Screens.next(beef, WeeklyKill.class);
        ListView list = kill.findViewById(R.id.heiferlist);
        Screens.settle(() -> list.getAdapter() != null);
        // The two column headings are last year's (filter1) and this year's (filter2) figures,
        // matching value1 and value2.
        assertEquals("2023", text(kill, R.id.filter1));
        assertEquals("2024", text(kill, R.id.filter2));
        assertEquals(Arrays.asList("Steers | 13,850 | 14,210", "Heifers | 9,650 | 9,870", "Cows | 6,480 | 6,120",
                "Young Bulls | 2,320 | 2,410", "Bulls | 640 | 610"), rows(list, R.id.value1, R.id.value2));

        // Cumulative switches the same list to year-to-date totals in place, and Week switches it
        // back to the single week's figures.
        kill.findViewById(R.id.cumulative).performClick();
        assertEquals("Steers | 130,225 | 132,208", rows(list, R.id.value1, R.id.value2).get(0));
        kill.findViewById(R.id.week).performClick();
        assertEquals("Steers | 13,850 | 14,210", rows(list, R.id.value1, R.id.value2).get(0));
    }

    @Test
    public void weeklyKillShowsABlankFigureAsGivenAndKeepsItsRowsForAWeekMissingOne() throws Exception {
        BeefActivity beef = beefPrices();
        beef.findViewById(R.id.weeklyKill).performClick();
        WeeklyKill kill = Screens.next(beef, WeeklyKill.class);
        ListView list = kill.findViewById(R.id.heiferlist);
        Screens.settle(() -> list.getAdapter() != null);
        ViewGroup weeks = (ViewGroup) kill.listView.getChildAt(0);
        // 2024-03-03: this year's bulls figure is blank
        weeks.getChildAt(7).performClick();
        // The steers row is awaited as the sign that the picked week has loaded; a blank bulls
        // figure for this year then shows as empty text after the separator.
        Screens.settle(() -> rows(list, R.id.value1, R.id.value2).get(0).equals("Steers | 13,720 | 14,052"));
        assertEquals("Bulls | 625 | ", rows(list, R.id.value1, R.id.value2).get(4));
        // 2024-02-25: the reply lacks last year's cows figure, so the rows shown stay
        weeks.getChildAt(6).performClick();
        // Nothing is expected to change here, so the test drains pending work instead of waiting
        // on a condition, and then checks that all five rows are unchanged.
        Screens.drain();
        assertEquals(Arrays.asList("Steers | 13,720 | 14,052", "Heifers | 9,580 | 9,725", "Cows | 6,620 | 6,305",
                "Young Bulls | 2,295 | 2,388", "Bulls | 625 | "), rows(list, R.id.value1, R.id.value2));
    }

    @Test
    public void sheepPricesShowTheLatestLambWeekPerFactory() {
        FactoryPricesActivity menu = menu();
        menu.findViewById(R.id.sheepRL).performClick();
        SheepData sheep = Screens.next(menu, SheepData.class);
        ListView list = sheep.findViewById(R.id.sheepList);
        Screens.settle(() -> list.getAdapter() != null);
        // The heading names the lamb week shown; the rows begin with the national average and last
        // week, 753.8 and 745.8, and the first factory follows.
        assertEquals("Week of 2024-03-04", text(sheep, R.id.week));
        assertEquals(Arrays.asList("National Average | 753.8", "Last Week | 745.8", "Northfield Meats | 756.0"),
                rows(list, R.id.value).subList(0, 3));
    }

    @Test
    public void firstOpenShowsTheHighlightedWeekOnceWhenTheGradeSpinnersReportDuringTheDownload() {
        BeefActivity beef = beefPrices();
        // background work waits to be let go, so the grade spinners report their first selection
        // while the week's rows are still downloading, as on a device
        PausedExecutorService background = new PausedExecutorService();
        // From here AsyncTasks wait until runAll, so the grade spinners report their first
        // selection while the week's download is still queued.
        ShadowPausedAsyncTask.overrideExecutor(background);
        beef.findViewById(R.id.steerRL).performClick();
        LivestockActivity steer = Screens.next(beef, LivestockActivity.class);
        // The first runAll runs the queued downloads, and advancing the looper by one second lets
        // the main thread handle their results and queue any follow-up work, which the second
        // runAll then runs.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        background.runAll();
        ListView list = steer.findViewById(R.id.heiferlist);
        Screens.settle(() -> list.getAdapter() != null && list.getCount() > 3);
        // The week shown is still the newest week, not one left by a spinner callback.
        assertEquals("2024-03-04", ((Prices) list.getAdapter().getItem(3)).get("date"));

        // The second open reads the cache, and its rows must match the first screen's exactly.
        beef.findViewById(R.id.steerRL).performClick();
        LivestockActivity again = Screens.next(beef, LivestockActivity.class);
        background.runAll();
        ListView cached = again.findViewById(R.id.heiferlist);
        Screens.settle(() -> cached.getAdapter() != null && cached.getCount() > 3);
        assertEquals(rows(list, R.id.value), rows(cached, R.id.value));
    }

    @Test
    public void aNewDatabaseHoldsFactoryPricesAndHeiferPricesAreTheHeifers() {
        // The bare Activity serves only as a Context for the database classes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IGDatabase database = new IGDatabase(activity, "igtest");
        SQLiteDatabase db = DBHelper.getHelper(activity, "igtest").getWritableDatabase();
        // One STEER row and one HEIFER row share a factory and a week, so getHeiferPrices must
        // select by type to return a single row.
        for (String type : new String[]{"STEER", "HEIFER"}) {
            ContentValues row = new ContentValues();
            row.put("id", type.equals("STEER") ? "1" : "2");
            row.put("factory", "Hillcrest Foods");
            row.put("date", "2024-03-04");
            row.put("type", type);
            db.insert("factoryprices", null, row);
        }
        List<Prices> heifers = database.getHeiferPrices("2024-03-04");
        assertEquals(1, heifers.size());
        assertEquals("HEIFER", heifers.get(0).get("type"));
        // a column left empty reads as null
        assertNull(heifers.get(0).get("abg"));
        // getMaxID gives "2", the higher of the two ids inserted, as a string.
        assertEquals("2", database.getMaxID());
    }

    @Test
    public void weeklyKillOfflineSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline before WeeklyKill starts, and the
        // screen then shows this alert message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(WeeklyKill.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Internet Connection. Please turn on Internet and try again!", shadowOf(dialog).getMessage().toString());
    }
}
