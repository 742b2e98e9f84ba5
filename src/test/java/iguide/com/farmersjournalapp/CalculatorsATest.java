/*
 * Drives four calculator screens, two BPS and two factory price ones, through their own fields,
 * spinners and buttons. It checks the figures each prints, or the toast it shows for bad or
 * missing input. The helpers start a screen with a plain explicit intent, fill EditTexts and pick
 * spinner entries from flat id-value argument lists, click a view, and join several views' texts
 * with " / ", so one assertion covers a whole row of results. Because empty texts are joined too,
 * n cleared views read as n-1 separators, such as " /  / " for three.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.StringJoiner;

/**
 * The BPS and factory price calculators, each started as its knowledge hub row starts it (a plain
 * intent, the row itself being behind the membership check), driven through its own fields and
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsATest {

    /**
     * setup runs the whole create, start and resume sequence, so the screen is ready for input
     * when it is returned.
     */
    private static <T extends Activity> T start(Class<T> tool) {
        return Robolectric.buildActivity(tool, new Intent(RuntimeEnvironment.getApplication(), tool)).setup().get();
    }

    /** Types into the fields given as id, text pairs. */
    private static void type(Activity screen, Object... idsAndTexts) {
        // Arguments come in id, text pairs, with the id boxed as an Integer; an odd count reads
        // past the end of the array and throws.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Picks the spinners' entries, given as id, position pairs. */
    private static void choose(Activity screen, int... idsAndPositions) {
        // Positions count from 0, and the factory tests treat position 0 as no answer given.
        for (int i = 0; i < idsAndPositions.length; i += 2) {
            ((Spinner) screen.findViewById(idsAndPositions[i])).setSelection(idsAndPositions[i + 1]);
        }
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The views' texts joined by " / ". */
    private static String texts(Activity screen, int... ids) {
        StringJoiner out = new StringJoiner(" / ");
        for (int id : ids) {
            // getText returns a CharSequence, which StringJoiner adds as text.
            out.add(((TextView) screen.findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * The per-hectare rate fields for 2015 to 2019, checked together by several tests.
     */
    private static final int[] SFP_RATES = {R.id.bp2015, R.id.bp2016, R.id.bp2017, R.id.bp2018, R.id.bp2019};

    @Test
    public void bpsCalculatorWorkedExampleThenReset() {
        CalculatorSfp screen = start(CalculatorSfp.class);
        type(screen, R.id.Value2, "200", R.id.Num2, "100", R.id.editTotal, "50", R.id.EditTotalH, "50");
        tap(screen, R.id.btnCal);

        // 20,000 is 200 × 100 entitlements, and 400 is that total spread over 50 hectares.
        assertEquals("€ 20,000 / € 400", texts(screen, R.id.ydp2014, R.id.bpg2014));
        assertEquals("€ 253 / € 245 / € 237 / € 230 / € 223", texts(screen, SFP_RATES));
        assertEquals("€ 368 / € 357 / € 345 / € 335 / € 324",
                texts(screen, R.id.bpg2015, R.id.bpg2016, R.id.bpg2017, R.id.bpg2018, R.id.bpg2019));
        // Each yearly total is its per-hectare figure times 50 hectares before rounding, e.g.
        // 367.8 × 50 = 18,390, shown above as € 368.
        assertEquals("€ 18,390 / € 17,830 / € 17,270 / € 16,738 / € 16,205",
                texts(screen, R.id.ydp2015, R.id.ydp2016, R.id.ydp2017, R.id.ydp2018, R.id.ydp2019));

        tap(screen, R.id.btnReset);
        // Reset empties the inputs and the results alike.
        assertEquals(" /  /  /  / ", texts(screen, R.id.Value2, R.id.Num2, R.id.editTotal, R.id.EditTotalH, R.id.ydp2014));
        assertEquals(" /  /  /  / ", texts(screen, SFP_RATES));
    }

    /** Each band of the 65% per-hectare figure moves the rates its own way; 2013's hectares are the smaller here. */
    @Test
    public void bpsCalculatorRateBands() {
        CalculatorSfp screen = start(CalculatorSfp.class);
        // The 2013 hectares (1) are the smaller figure here, so a value v with count 1 gives v per
        // hectare and 65% of it; 100 gives the 65 of the first band.
        type(screen, R.id.Num2, "1", R.id.editTotal, "1", R.id.EditTotalH, "4");
        String[][] bands = {
                {"100", "€ 73 / € 80 / € 88 / € 95 / € 103"},          // 65: up to 102.52 in five steps
                {"200", "€ 132 / € 133 / € 135 / € 136 / € 138"},      // 130: a third of the way to 153.78
                {"260", "€ 169 / € 169 / € 169 / € 169 / € 169"},      // 169: kept
                {"2000", "€ 1,209 / € 1,112 / € 1,014 / € 921 / € 481"}, // 1300: 2019 fixed at 481.17
        };
        for (String[] band : bands) {
            type(screen, R.id.Value2, band[0]);
            tap(screen, R.id.btnCal);
            // The band's input is the failure message, so a mismatch names the band.
            assertEquals(band[0], band[1], texts(screen, SFP_RATES));
        }
    }

    /**
     * Every entitlement row multiplies its own value by its own count (the fourth row once took the
     * third's value); 2015's hectares are the smaller here.
     */
    @Test
    public void bpsCalculatorRowsSheepPaymentAndHectares() {
        CalculatorSfp screen = start(CalculatorSfp.class);
        // Five entitlement rows, each a value with its count, plus the amount in editTxt, which is
        // added straight onto the total.
        type(screen, R.id.Value2, "10", R.id.Num2, "1", R.id.Value3, "100", R.id.Num3, "10",
                R.id.Value4, "150", R.id.Num4, "5", R.id.Value5, "1000", R.id.Num5, "2",
                R.id.Value6, "10000", R.id.Num6, "3", R.id.editTxt, "7", R.id.editTotal, "2", R.id.EditTotalH, "1");
        tap(screen, R.id.btnCal);
        // 10 + 1000 + 750 + 2000 + 30000 + 7 over 1 hectare
        assertEquals("€ 33,767 / € 33,767", texts(screen, R.id.ydp2014, R.id.bpg2014));
    }

    /** Text that is not a number ends in a message and no figures, not a crash. */
    @Test
    public void bpsCalculatorTurnsAwayTextThatIsNotANumber() {
        CalculatorSfp screen = start(CalculatorSfp.class);
        type(screen, R.id.Value2, ".", R.id.Num2, "100", R.id.editTotal, "50", R.id.EditTotalH, "50");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        // Both result views stay empty, which texts prints as one separator.
        assertEquals(" / ", texts(screen, R.id.ydp2014, R.id.bp2015));
    }

    /**
     * Averages and totals for 2014 to 2021, checked in order.
     */
    private static final int[] NI_AVERAGES = {R.id.av2014, R.id.av2015, R.id.av2016, R.id.av2017, R.id.av2018,
            R.id.av2019, R.id.av2020, R.id.av2021};
    private static final int[] NI_TOTALS = {R.id.ttl2014, R.id.ttl2015, R.id.ttl2016, R.id.ttl2017, R.id.ttl2018,
            R.id.ttl2019, R.id.ttl2020, R.id.ttl2021};

    @Test
    public void niBpsCalculatorWorkedExampleThenReset() {
        CalculatorSfpNi screen = start(CalculatorSfpNi.class);
        ((CheckBox) screen.findViewById(R.id.cb1)).setChecked(true);
        // With row 1 ticked, 2014 and 2015 both take 200 × 10 = 2000, and editTxt's 10 divides the
        // result: 90.75% gives 181.50 and 85.75% gives 171.50.
        type(screen, R.id.nev1, "200", R.id.noev1, "10", R.id.editTxt, "10");
        tap(screen, R.id.btnCal);

        assertEquals("€ 181.50 / € 171.50 / € 194.00 / € 216.50 / € 239.00 / € 261.50 / € 284.00 / € 306.50",
                texts(screen, NI_AVERAGES));
        // Totals are the averages times 10, rounded to whole euros. From 2015 each average climbs
        // by a seventh of the gap to 329, which is 22.50 a year, reaching 306.50 after six steps
        // in 2021.
        assertEquals("€ 1,815 / € 1,715 / € 1,940 / € 2,165 / € 2,390 / € 2,615 / € 2,840 / € 3,065",
                texts(screen, NI_TOTALS));

        tap(screen, R.id.btnReset);
        // Reset also clears the tick boxes.
        assertEquals(false, ((CheckBox) screen.findViewById(R.id.cb1)).isChecked());
        assertEquals(" /  / ", texts(screen, R.id.nev1, R.id.noev1, R.id.editTxt));
        assertEquals(" /  /  /  /  /  /  / ", texts(screen, NI_AVERAGES));
        assertEquals(" /  /  /  /  /  /  / ", texts(screen, NI_TOTALS));
    }

    /** 2014 takes the ticked rows only, 2015 on takes every row. */
    @Test
    public void niBpsCalculatorTickedRows() {
        CalculatorSfpNi screen = start(CalculatorSfpNi.class);
        type(screen, R.id.nev1, "200", R.id.noev1, "10", R.id.nev2, "100", R.id.noev2, "1",
                R.id.nev3, "400", R.id.noev3, "2", R.id.nev4, "300", R.id.noev4, "4",
                R.id.nev5, "1000", R.id.noev5, "3", R.id.editTxt, "7");
        for (int box : new int[] {R.id.cb2, R.id.cb3, R.id.cb5}) {
            ((CheckBox) screen.findViewById(box)).setChecked(true);
        }
        tap(screen, R.id.btnCal);
        // 2014: 90.75% of 100 + 800 + 3000; 2015: 85.75% of all 7100; then sevenths of the gap to 329
        assertEquals("€ 505.61 / € 869.75 / € 792.50 / € 715.25 / € 638.00 / € 560.75 / € 483.50 / € 406.25",
                texts(screen, NI_AVERAGES));
        // Totals are the averages times editTxt's 7: 505.61 × 7 ≈ 3,539 and 869.75 × 7 ≈ 6,088.
        // Above 329 the later averages fall each year by a seventh of the gap, 77.25.
        assertEquals("€ 3,539 / € 6,088", texts(screen, R.id.ttl2014, R.id.ttl2015));
    }

    @Test
    public void niBpsCalculatorTurnsAwayTextThatIsNotANumber() {
        CalculatorSfpNi screen = start(CalculatorSfpNi.class);
        // The comma in "1,5" makes the number unreadable, so it is turned away just as in the BPS
        // case.
        type(screen, R.id.nev1, "200", R.id.noev1, "10", R.id.editTxt, "1,5");
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        // 2015's average and total both stay empty.
        assertEquals(" / ", texts(screen, R.id.av2015, R.id.ttl2015));
    }

    @Test
    public void factoryPriceWorkedExampleThenReset() {
        FactoryPriceCalculator screen = start(FactoryPriceCalculator.class);
        // estimatedText is what the per-kg price is multiplied by: 300 × 4.24 = 1272.00 below.
        type(screen, R.id.baseText, "4.00", R.id.estimatedText, "300");
        choose(screen, R.id.fatScoreSpinner, 1, R.id.conformationSpinner, 3, R.id.bordbiaQASpinner, 1);
        tap(screen, R.id.btnCal);
        // The second case's comment puts the QA answer at +0.12, so fat 1 with conformation 3
        // supplies the other 0.12 of 4.24.
        assertEquals("€ 1272.00 / € 4.24", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl));

        choose(screen, R.id.fatScoreSpinner, 6, R.id.conformationSpinner, 3);
        tap(screen, R.id.btnCal);
        assertEquals("€ 1200.00 / € 4.00", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl)); // 4 - 0.12 + 0.12

        tap(screen, R.id.btnReset);
        assertEquals(" /  /  / ", texts(screen, R.id.baseText, R.id.estimatedText, R.id.totalLbl, R.id.pricePerKGLbl));
        // Reset also returns the spinners to position 0, which counts as no answer.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.bordbiaQASpinner)).getSelectedItemPosition());
    }

    /** Every input must be given, "No" included; the grid's last cell is the leanest conformation at the top fat score. */
    @Test
    public void factoryPriceChecksItsInputs() {
        FactoryPriceCalculator screen = start(FactoryPriceCalculator.class);
        type(screen, R.id.baseText, "4.00");
        // The QA answer at position 2, which the note above calls No, is given while the weight is
        // still blank.
        choose(screen, R.id.fatScoreSpinner, 6, R.id.conformationSpinner, 10, R.id.bordbiaQASpinner, 2);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());
        // A single empty view joins to an empty string, with no separator.
        assertEquals("", texts(screen, R.id.totalLbl));

        // Clearing the recorded toasts lets each step see only its own message.
        ShadowToast.reset();
        type(screen, R.id.estimatedText, "300");
        // Position 0 on the QA spinner is no answer, so the message returns even with every number
        // filled in.
        choose(screen, R.id.bordbiaQASpinner, 0);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        choose(screen, R.id.bordbiaQASpinner, 2);
        tap(screen, R.id.btnCal);
        assertNull(ShadowToast.getTextOfLatestToast());
        // With QA No there is no bonus: the grid's last cell takes 0.54 off 4.00, giving 3.46, and
        // 300 × 3.46 = 1038.00.
        assertEquals("€ 1038.00 / € 3.46", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl));
    }

    @Test
    public void factoryPriceTurnsAwayTextThatIsNotANumber() {
        FactoryPriceCalculator screen = start(FactoryPriceCalculator.class);
        type(screen, R.id.baseText, ".", R.id.estimatedText, "300");
        choose(screen, R.id.fatScoreSpinner, 1, R.id.conformationSpinner, 3, R.id.bordbiaQASpinner, 1);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        assertEquals(" / ", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl));
    }

    @Test
    public void niFactoryPriceWorkedExampleThenReset() {
        FactoryPriceCalculatorNI screen = start(FactoryPriceCalculatorNI.class);
        type(screen, R.id.baseText, "4.00", R.id.estimatedText, "300");
        // Two bonus spinners, in-spec and movement, take the place of the single QA one.
        choose(screen, R.id.fatScoreSpinner, 1, R.id.conformationSpinner, 7, R.id.inSpecSpinner, 1,
                R.id.movementSpinner, 1);
        tap(screen, R.id.btnCal);
        // The cases below show in-spec answer 1 adds 0.10 and movement answer 1 adds 0.04, so this
        // grid cell adds 0.06: 4.00 + 0.06 + 0.14 = 4.20, and 300 × 4.20 = 1260.00.
        assertEquals("£ 1260.00 / £ 4.20", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl));

        choose(screen, R.id.fatScoreSpinner, 13, R.id.conformationSpinner, 12);
        tap(screen, R.id.btnCal);
        assertEquals("£ 1122.00 / £ 3.74", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl)); // 4 - 0.40 + 0.10 + 0.04

        tap(screen, R.id.btnReset);
        assertEquals(" /  /  / ", texts(screen, R.id.baseText, R.id.estimatedText, R.id.totalLbl, R.id.pricePerKGLbl));
        // Reset puts the movement spinner back on 0 as well.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.movementSpinner)).getSelectedItemPosition());
    }

    /** Both answers must be given; each bonus comes from its own spinner; the grid runs to 15 by 15. */
    @Test
    public void niFactoryPriceChecksItsInputsAndBonuses() {
        FactoryPriceCalculatorNI screen = start(FactoryPriceCalculatorNI.class);
        type(screen, R.id.baseText, "4.00", R.id.estimatedText, "300");
        // Fat and conformation both at 15, the grid's far corner, while the movement answer is
        // left at 0.
        choose(screen, R.id.fatScoreSpinner, 15, R.id.conformationSpinner, 15, R.id.inSpecSpinner, 2);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter all details", ShadowToast.getTextOfLatestToast());
        assertEquals("", texts(screen, R.id.totalLbl));

        // Once the movement answer is given, in-spec answer 2 is shown to add nothing.
        choose(screen, R.id.movementSpinner, 1);
        tap(screen, R.id.btnCal);
        assertEquals("£ 1020.00 / £ 3.40", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl)); // 4 - 0.64 + 0.04

        choose(screen, R.id.fatScoreSpinner, 1, R.id.conformationSpinner, 1, R.id.inSpecSpinner, 1,
                R.id.movementSpinner, 2);
        // Movement answer 2 adds nothing, so only the in-spec 0.10 remains on top of the grid
        // cell.
        tap(screen, R.id.btnCal);
        assertEquals("£ 1182.00 / £ 3.94", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl)); // 4 - 0.16 + 0.10
    }

    @Test
    public void niFactoryPriceTurnsAwayTextThatIsNotANumber() {
        FactoryPriceCalculatorNI screen = start(FactoryPriceCalculatorNI.class);
        type(screen, R.id.baseText, "4.00", R.id.estimatedText, ".");
        choose(screen, R.id.fatScoreSpinner, 1, R.id.conformationSpinner, 7, R.id.inSpecSpinner, 1,
                R.id.movementSpinner, 1);
        tap(screen, R.id.btnCal);
        assertEquals("Please enter valid numbers", ShadowToast.getTextOfLatestToast());
        // A weight of "." leaves both results empty.
        assertEquals(" / ", texts(screen, R.id.totalLbl, R.id.pricePerKGLbl));
    }
}
