/*
 * Drives five calculator screens under Robolectric. Each screen is built straight from its own
 * intent by tool() and set up until visible, then fed through the type, pick and tap helpers,
 * which act on views by id. The exact strings shown are read back with text() and checked against
 * worked inputs, bad input and Reset. The fodder supply tests reach page 2 only through page 1's
 * Calculate and Next in supplyPage, so every supply figure is compared against the 496 t demand
 * from that worked example. The Ration checks read rows that the list adapter builds fresh, found
 * by feed index past the header.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import util.GlobalConstants;

/**
 * The heifer weight, mart budget, fodder, price per kg and ration tools, each started as its row
 * on the knowledge hub's tools tab starts it (a plain intent; the tab itself is behind the
 * membership check).
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsBTest {

    /**
     * setup() runs create, start, resume and visible, so views are laid out and click listeners
     * attached before any helper touches them.
     */
    static <T extends Activity> T tool(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static String text(Activity activity, int id) {
        // The TextView cast also covers EditText and Button labels; any other view type fails with
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Positions are raw spinner indexes, so reordering a spinner's entries changes what every test
     * below picks.
     */
    static void pick(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    static void tap(Activity activity, int id) {
        // performClick runs the listener at once on this thread, so results can be read on the
        // next line.
        activity.findViewById(id).performClick();
    }

    @Test
    public void heiferWeightComparesTheWeightWithTheTargetForHerAge() {
        HWeightCalculator screen = tool(HWeightCalculator.class);
        pick(screen, R.id.BodyTextSpinner, 2);
        type(screen, R.id.AgeText, "6");
        type(screen, R.id.editCurrent, "170");
        tap(screen, R.id.btnCal);
        // 170 − 165 gives +5.0; a positive difference carries an explicit plus sign.
        assertEquals("165.0 kg", text(screen, R.id.TargetText));
        assertEquals("+5.0 kg", text(screen, R.id.DiffText));

        type(screen, R.id.editCurrent, "160");
        tap(screen, R.id.btnCal);
        // 160 − 165 = −5.0.
        assertEquals("-5.0 kg", text(screen, R.id.DiffText));
        // past 24 months there is no target
        type(screen, R.id.AgeText, "30");
        tap(screen, R.id.btnCal);
        // With a target of 0, the whole 160 kg becomes the difference.
        assertEquals("0.0 kg", text(screen, R.id.TargetText));
        assertEquals("+160.0 kg", text(screen, R.id.DiffText));

        tap(screen, R.id.btnRes);
        // Joining the three fields checks in one assert that every one of them is empty.
        assertEquals("", text(screen, R.id.AgeText) + text(screen, R.id.editCurrent) + text(screen, R.id.TargetText));
        // with no weight class picked, Calculate does nothing
        type(screen, R.id.AgeText, "6");
        type(screen, R.id.editCurrent, "170");
        tap(screen, R.id.btnCal);
        // The weight class is not picked again after Reset, so Calculate has no class and leaves
        // the target blank.
        assertEquals("", text(screen, R.id.TargetText));
    }

    @Test
    public void heiferWeightTurnsAwayTextThatIsNotANumber() {
        HWeightCalculator screen = tool(HWeightCalculator.class);
        pick(screen, R.id.BodyTextSpinner, 2);
        type(screen, R.id.AgeText, "6");
        type(screen, R.id.editCurrent, ".");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.TargetText));
    }

    @Test
    public void martBudgetGivesTheFeedCostsFinishWeightAndBreakevens() {
        MartBudgetCalculator screen = tool(MartBudgetCalculator.class);
        pick(screen, R.id.BodyTextSpinner, 1);
        // Values pair with ids by index: BodyText1 gets "300", BodyText9 gets "55".
        String[] fields = {"300", "500", "100", "3", "300", "1", "200", "250", "55"};
        int[] ids = {R.id.BodyText1, R.id.BodyText2, R.id.BodyText3, R.id.BodyText4, R.id.BodyText5,
                R.id.BodyText6, R.id.BodyText7, R.id.BodyText8, R.id.BodyText9};
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], fields[i]);
        }
        tap(screen, R.id.btnCal);
        assertEquals("20.70 KG/Day", text(screen, R.id.TotalSText));
        assertEquals("€ 677.50", text(screen, R.id.TotalFText));
        assertEquals("490.00 KG", text(screen, R.id.FinishText));
        // The expected figures agree with each other: 1,177.50 is the second field (500) plus the
        // 677.50 feed cost. 1,177.50 / 490 = 2.403 gives € 2.40, and 269.50 is 490 × 55% (the
        // ninth field). 1,177.50 / 269.50 = 4.369 gives € 4.37.
        assertEquals("€ 1,177.50", text(screen, R.id.BreakevenText));
        assertEquals("€ 2.40", text(screen, R.id.BreakevenTextW));
        assertEquals("269.50 KG", text(screen, R.id.CarcaseText));
        assertEquals("€ 4.37", text(screen, R.id.BCarcaseText));

        // a steer on the lowest performance: 300 + 100 × 0.5 kg; its average weight 300 + 100 × 0.8
        pick(screen, R.id.BodyTextSpinner, 3);
        pick(screen, R.id.BodyText10, 3);
        tap(screen, R.id.btnCal);
        assertEquals("350.00 KG", text(screen, R.id.FinishText));
        assertEquals("14.40 KG/Day", text(screen, R.id.TotalSText));

        tap(screen, R.id.btnReset);
        assertEquals("", text(screen, R.id.FinishText));
        // Reset writes "0" into the first field rather than emptying it, and returns the spinner
        // to position 0.
        assertEquals("0", text(screen, R.id.BodyText1));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.BodyTextSpinner)).getSelectedItemPosition());
    }

    /** An emptied field, like any text that is not a number, ends in a message and no figures. */
    @Test
    public void martBudgetTurnsAwayAFieldThatIsNotANumber() {
        MartBudgetCalculator screen = tool(MartBudgetCalculator.class);
        pick(screen, R.id.BodyTextSpinner, 1);
        type(screen, R.id.BodyText1, "300");
        type(screen, R.id.BodyText3, "");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.FinishText));
    }

    @Test
    public void fodderDemandFromStockNumbersAndReset() {
        FodderCalculator screen = tool(FodderCalculator.class);
        // 100 dairy cows, 4 months, 2 kg of meal
        type(screen, R.id.StockText, "100");
        pick(screen, R.id.BodyText, 4);
        pick(screen, R.id.SpinnerMeal, 3);
        tap(screen, R.id.btnCal);
        // Matches 100 cows × 2 kg × 120 days = 24,000 kg of meal.
        assertEquals("24.0 tonnes", text(screen, R.id.DiffText));
        assertEquals("496.0 tonnes", text(screen, R.id.TargetText));
        // meal left at Select counts as none
        pick(screen, R.id.SpinnerMeal, 0);
        tap(screen, R.id.btnCal);
        assertEquals("0.0 tonnes", text(screen, R.id.DiffText));
        // With no meal, the silage demand rises by 144 t, from 496 to 640.
        assertEquals("640.0 tonnes", text(screen, R.id.TargetText));

        // sheep meal goes in quarter kilos: 100 ewes, 4 months, 0.5 kg
        tap(screen, R.id.btnReset);
        assertEquals("", text(screen, R.id.StockText) + text(screen, R.id.TargetText) + text(screen, R.id.DiffText));
        type(screen, R.id.ShStockText, "100");
        pick(screen, R.id.ShBodyText, 4);
        pick(screen, R.id.ShSpinnerMeal, 3);
        tap(screen, R.id.btnCal);
        // 100 ewes × 0.5 kg × 120 days = 6,000 kg.
        assertEquals("6.0 tonnes", text(screen, R.id.DiffText));
        assertEquals("12.0 tonnes", text(screen, R.id.TargetText));
    }

    /** A head count too large for a whole number ends in a message and no figures. */
    @Test
    public void fodderDemandTurnsAwayACountThatIsNotAWholeNumber() {
        FodderCalculator screen = tool(FodderCalculator.class);
        // 9,999,999,999 is above Integer.MAX_VALUE (2,147,483,647).
        type(screen, R.id.StockText, "9999999999");
        pick(screen, R.id.BodyText, 4);
        pick(screen, R.id.SpinnerMeal, 3);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.DiffText) + text(screen, R.id.TargetText));
    }

    /** Page 2 from page 1's Next, with the demand of page 1's worked example (496 t). */
    static FodderCalculator_sec supplyPage() {
        FodderCalculator demand = tool(FodderCalculator.class);
        type(demand, R.id.StockText, "100");
        pick(demand, R.id.BodyText, 4);
        pick(demand, R.id.SpinnerMeal, 3);
        tap(demand, R.id.btnCal);
        // Next is tapped only after Calculate, so page 2 receives the 496 t figure rather than an
        // empty demand.
        tap(demand, R.id.btnNext);
        return Screens.next(demand, FodderCalculator_sec.class);
    }

    @Test
    public void fodderSupplyAgainstTheDemandInBalesAndMeal() {
        FodderCalculator_sec screen = supplyPage();
        // The carried demand shows as a bare number, without a unit.
        assertEquals("496.0", text(screen, R.id.TotalSilageText));
        // a 10 × 5 × 2 m pit of wet silage
        type(screen, R.id.LengthText, "10");
        type(screen, R.id.WidthText, "5");
        type(screen, R.id.HeightText, "2");
        tap(screen, R.id.btnCal);
        // 10 × 5 × 2 = 100 m³ gives 81 t, so wet silage counts as 0.81 t per m³.
        assertEquals("81.0 tonnes", text(screen, R.id.TotalSupplyText));
        // 81 − 496 = −415, and 415 / 496 = 83.7%, shown as 84.0, so the percentage is rounded to a
        // whole number.
        assertEquals("-415.0 tonnes (84.0%) short", text(screen, R.id.DifferenceText));
        // 415 / 0.9 = 461.1 silage bales; hay round bales match the tonnes one for one; 415 / 0.12
        // = 3,458.3 small bales.
        assertEquals("461.0 Silage Round Bales (or)", text(screen, R.id.EquivalentText1));
        assertEquals("415.0 Hay Round Bales (or)", text(screen, R.id.EquivalentText2));
        assertEquals("3458.0 Hay Small Square Bales", text(screen, R.id.EquivalentText3));
        // short by more than half: meal for half the demand, straw for the rest
        assertEquals("41.3 tonnes of Meal & 239.0 Straw Round Bales", text(screen, R.id.EquivalentText4));

        // short by less than half: meal alone
        type(screen, R.id.roundBalesText, "300");
        tap(screen, R.id.btnCal);
        // 300 hay round bales add 300 t, giving 381 − 496 = −115. Then 115 / 496 = 23.2%, rounded
        // to 23.0.
        assertEquals("-115.0 tonnes (23.0%) short", text(screen, R.id.DifferenceText));
        // 115 / 6 = 19.2. The trailing space belongs to the expected string.
        assertEquals("19.2 tonnes of Meal ", text(screen, R.id.EquivalentText4));

        // and a second pit of dry silage in feet, 90 silage bales and 100 small bales:
        // 81 + 20 × 10 × 5 ft (28.3 m³) × 0.68 + 90 × 0.9 + 100 × 0.12
        type(screen, R.id.roundBalesText, "");
        type(screen, R.id.LengthText2, "20");
        type(screen, R.id.WidthText2, "10");
        type(screen, R.id.HeightText2, "5");
        pick(screen, R.id.spinnerMS2, 1);
        pick(screen, R.id.spinnerDS2, 2);
        type(screen, R.id.silageText, "90");
        type(screen, R.id.smallBalesText, "100");
        tap(screen, R.id.btnCal);
        assertEquals("193.3 tonnes", text(screen, R.id.TotalSupplyText));

        // a surplus
        type(screen, R.id.roundBalesText, "400");
        tap(screen, R.id.btnCal);
        // 193.3 + 400 = 593.3, giving a surplus of 97.3. Then 97.3 / 496 = 19.6%, shown as 20.0; a
        // surplus leaves the meal and straw line blank.
        assertEquals("97.3 tonnes (20.0%) extra", text(screen, R.id.DifferenceText));
        // 97.3 / 0.9 = 108.1 bales.
        assertEquals("108.0 Silage Round Bales (or)", text(screen, R.id.EquivalentText1));
        assertEquals("", text(screen, R.id.EquivalentText4));

        tap(screen, R.id.btnBack);
        // Back finishes page 2 rather than starting page 1 again.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fodderSupplyTurnsAwayTextThatIsNotANumber() {
        FodderCalculator_sec screen = supplyPage();
        type(screen, R.id.LengthText, ".");
        type(screen, R.id.WidthText, "5");
        type(screen, R.id.HeightText, "2");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.TotalSupplyText));
    }

    @Test
    public void priceKgDividesThePriceByTheWeightAndStepsByTen() {
        PriceKG screen = tool(PriceKG.class);
        type(screen, R.id.animalPriceET, "1250");
        type(screen, R.id.animalWeightET, "520");
        tap(screen, R.id.btnCal);
        // 1,250 / 520 = 2.404, shown to two places.
        assertEquals("€ 2.40", text(screen, R.id.result));

        // plus1 and minus1 step the price by 10, and plus2 and minus2 step the weight by 10. Each
        // step rewrites the field as a decimal, such as "1260.0".
        tap(screen, R.id.plus1);
        tap(screen, R.id.minus2);
        tap(screen, R.id.minus2);
        assertEquals("1260.0", text(screen, R.id.animalPriceET));
        assertEquals("500.0", text(screen, R.id.animalWeightET));
        tap(screen, R.id.minus1);
        tap(screen, R.id.plus2);
        tap(screen, R.id.btnCal);
        // Back to 1,250 and 510: 1,250 / 510 = 2.451 gives € 2.45.
        assertEquals("€ 2.45", text(screen, R.id.result));

        tap(screen, R.id.btnReset);
        // Reset restores 1,000 and 500 and the € 2.00 result that belongs to them.
        assertEquals("1000 500 € 2.00", text(screen, R.id.animalPriceET) + " " + text(screen, R.id.animalWeightET)
                + " " + text(screen, R.id.result));
        // an empty field: no result
        type(screen, R.id.animalWeightET, "");
        tap(screen, R.id.plus2);
        tap(screen, R.id.btnCal);
        // Neither the step on the empty field nor Calculate replaces the last result.
        assertEquals("€ 2.00", text(screen, R.id.result));
    }

    /** A lone decimal point: Calculate and the step buttons show a message and change nothing. */
    @Test
    public void priceKgTurnsAwayTextThatIsNotANumber() {
        PriceKG screen = tool(PriceKG.class);
        type(screen, R.id.animalPriceET, ".");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals("€ 2.00", text(screen, R.id.result));

        // Clears the recorded toasts, so the next check cannot pass on the Calculate toast.
        ShadowToast.reset();
        tap(screen, R.id.plus1);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        // The field keeps the typed text unchanged.
        assertEquals(".", text(screen, R.id.animalPriceET));
    }

    @Test
    public void rationOpensOneFeedAtATime() {
        Ration screen = tool(Ration.class);
        ListView list = screen.findViewById(R.id.listView);
        // Header and footer views count in the adapter, so they are taken off to leave only the
        // feeds.
        assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // the header row is not a feed
        list.performItemClick(null, 0, 0);
        // Position 0 is the header, so the tap opens nothing and the first feed stays closed.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.WebViewDesc).getVisibility());

        // Maize Grain, the third feed
        list.performItemClick(null, 3, 0);
        View maize = row(list, 2);
        assertEquals("Maize Grain", ((TextView) maize.findViewById(R.id.TitleRow)).getText().toString());
        WebView description = maize.findViewById(R.id.WebViewDesc);
        assertEquals(View.VISIBLE, description.getVisibility());
        // The WebView shadow records the HTML of the last loadDataWithBaseURL call.
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Maize-Grain.png\""));
        assertTrue(html.contains("<li>86% dry matter</li>"));
        // An open feed shows cc_close, and a closed one shows cc_open.
        assertEquals(R.drawable.cc_close, arrow(maize));
        assertEquals(R.drawable.cc_open, arrow(row(list, 0)));

        // another feed moves the opening there; tapping it again closes it
        list.performItemClick(null, 1, 0);
        // Position 1 is feed 0, so opening it closes Maize Grain.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.WebViewDesc).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.WebViewDesc).getVisibility());
        list.performItemClick(null, 1, 0);
        assertEquals(R.drawable.cc_open, arrow(row(list, 0)));
    }

    static View row(ListView list, int feed) {
        // Adds the header count so that feed indexes map to adapter positions. A null convertView
        // makes the adapter build a fresh row from its current state.
        return list.getAdapter().getView(feed + list.getHeaderViewsCount(), null, list);
    }

    static int arrow(View row) {
        // The resource id the arrow's drawable was loaded from tells cc_open from cc_close.
        return shadowOf(((ImageView) row.findViewById(R.id.arrowRight)).getDrawable()).getCreatedFromResId();
    }
}
