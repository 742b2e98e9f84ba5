/*
 * Runs a screen that estimates a factory price for a carcass. The user types a base price per kg
 * and an estimated weight, picks a conformation, a fat score and a QA answer from three spinners,
 * and presses calculate. onCreate styles the views, loads an ad and fills the spinners, and it
 * must run before either button handler because both use the fields it assigns. calculatePressed
 * checks the inputs and hands off to calculation, which turns the spinner positions into a per-kg
 * adjustment from a lookup table, adds the QA bonus to the base price and writes the total and the
 * per-kg price to two labels. resetPressed restores the blank starting state.
 */
package iguide.com.farmersjournalapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.DecimalFormat;

public class FactoryPriceCalculator extends AppCompatActivity {

    /**
     * Fonts loaded from the app's assets in onCreate and applied to the headings, labels, buttons
     * and inputs.
     */
    private Typeface robotoRegular;
    private Typeface corantoBold;
    private Typeface georgiaRegular;

    /**
     * Spinners whose position 0 counts as no choice: calculatePressed refuses to calculate while
     * any of them is still there, and calculation subtracts 1 from the positions to index the
     * adjustment table.
     */
    private Spinner conformationSpinner;
    private Spinner fatScoreSpinner;
    private Spinner bordbiaQASpinner;

    /**
     * Inputs for the base price per kg and the estimated weight, parsed as doubles in calculation.
     */
    private EditText baseText;
    private EditText estimatedText;

    /**
     * Output labels for the total price and the resulting price per kg, cleared by resetPressed.
     */
    private TextView totalLbl;
    private TextView pricePerKGLbl;

    /**
     * Selects the euro rates and table in calculation; onCreate sets it to true, so this screen
     * takes those branches.
     */
    boolean isIE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the rest of setup so that calculation, which reads it on every press, uses
        // the euro branch.
        isIE = true;
        setContentView(R.layout.activity_factory_price_calculator);


        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");

        // Keeps the soft keyboard hidden when the window gains focus, so it does not cover the
        // form on opening.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView toolTitle = (TextView) findViewById(R.id.KhToolTitle);
        toolTitle.setTypeface(corantoBold);

        TextView toolSub = (TextView) findViewById(R.id.KhToolSub);
        toolSub.setTypeface(georgiaRegular);


        TextView baseLbl = (TextView) findViewById(R.id.Base);
        baseLbl.setTypeface(robotoRegular);

        TextView estimatedLbl = (TextView) findViewById(R.id.Estimated);
        estimatedLbl.setTypeface(robotoRegular);

        TextView conformationLbl = (TextView) findViewById(R.id.Conformation);
        conformationLbl.setTypeface(robotoRegular);

        TextView fatScoreLbl = (TextView) findViewById(R.id.FatScore);
        fatScoreLbl.setTypeface(robotoRegular);

        TextView bordLbl = (TextView) findViewById(R.id.Bord);
        bordLbl.setTypeface(robotoRegular);

        Button resetBtn = (Button) findViewById(R.id.btnReset);
        resetBtn.setTypeface(robotoRegular);

        Button calculateBtn = (Button) findViewById(R.id.btnCal);
        calculateBtn.setTypeface(robotoRegular);

        TextView totalKhLbl = (TextView) findViewById(R.id.Diff);
        totalKhLbl.setTypeface(robotoRegular);

        TextView rLbl = (TextView) findViewById(R.id.R);
        rLbl.setTypeface(robotoRegular);

        totalLbl = (TextView) findViewById(R.id.totalLbl);
        totalLbl.setTypeface(robotoRegular);

        pricePerKGLbl = (TextView) findViewById(R.id.pricePerKGLbl);
        pricePerKGLbl.setTypeface(robotoRegular);

        // Requests an ad for the banner view; the builder marks one device as a test device.
        PublisherAdView adView = (PublisherAdView)this.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        adView.loadAd(adRequest);

        // conformation spinner
        conformationSpinner = (Spinner) findViewById(R.id.conformationSpinner);
        // Each spinner takes its items from a string-array resource and uses the same one-line
        // layout for the closed view and the drop-down.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.conformation_array, android.R.layout.simple_list_item_1);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        conformationSpinner.setAdapter(adapter);

        // fat score spinner
        fatScoreSpinner = (Spinner) findViewById(R.id.fatScoreSpinner);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.fat_array, android.R.layout.simple_list_item_1);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        fatScoreSpinner.setAdapter(adapter2);

        // bordbia QA Spinner
        bordbiaQASpinner = (Spinner) findViewById(R.id.bordbiaQASpinner);
        ArrayAdapter<CharSequence> bordbiaAdapter = ArrayAdapter.createFromResource(this,
                R.array.qa_array, android.R.layout.simple_list_item_1);
        bordbiaAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        bordbiaQASpinner.setAdapter(bordbiaAdapter);

        // Kept as fields because both calculatePressed and calculation read their text again on
        // every press.
        baseText = (EditText) findViewById(R.id.baseText);
        estimatedText = (EditText) findViewById(R.id.estimatedText);

        baseText.setTypeface(robotoRegular);
        estimatedText.setTypeface(robotoRegular);
    }

    /**
     * Clears both inputs and both results and moves every spinner back to position 0, the
     * no-choice entry, so the next calculate press asks for all details again.
     */
    public void resetPressed(View view) {
        baseText.setText("");
        estimatedText.setText("");

        conformationSpinner.setSelection(0);
        fatScoreSpinner.setSelection(0);
        bordbiaQASpinner.setSelection(0);

        totalLbl.setText("");
        pricePerKGLbl.setText("");
    }

    /**
     * Click handler for the calculate button: it calculates only when both inputs have text and no
     * spinner is on position 0, and otherwise shows a toast asking for all details.
     */
    public void calculatePressed(View view) {
        String base = baseText.getText().toString();
        String estimated = estimatedText.getText().toString();

        // Only emptiness is checked here; text that is not a number, or is only spaces, passes and
        // then makes Double.valueOf in calculation throw NumberFormatException, which the catch
        // turns into the valid-numbers toast.
        if (!base.equalsIgnoreCase("") && !estimated.equalsIgnoreCase("") &&
                conformationSpinner.getSelectedItemPosition() != 0 && fatScoreSpinner.getSelectedItemPosition() != 0 &&
                bordbiaQASpinner.getSelectedItemPosition() != 0) {

            try {
                calculation();
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            }

        }
        else {
            Toast.makeText(this, "Please enter all details", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Computes the price from the current form. For example, base 4.00, weight 300, conformation
     * and fat score at position 1 and QA Yes give confPointer 0, fatPointer 0, adjustment 0.24 and
     * bonus 0.12, so the total is (4.00 + 0.24 + 0.12) × 300 = € 1308.00 and the per-kg price is €
     * 4.36.
     */
    private void calculation() {

        String base = baseText.getText().toString();
        String estimated = estimatedText.getText().toString();

        // Parsing throws NumberFormatException for non-numeric text, and that exception reaches
        // the catch in calculatePressed.
        double baseVal = Double.valueOf(base);
        double estimatedVal = Double.valueOf(estimated);

        // Subtracts 1 because spinner position 0 is the no-choice entry, so the first real item
        // maps to table index 0.
        int confPointer = conformationSpinner.getSelectedItemPosition() - 1;
        int fatPointer = fatScoreSpinner.getSelectedItemPosition() - 1;

        double bord;

        // The QA bonus per kg depends on the spinner item's text, compared to Yes ignoring case;
        // any other item adds nothing.
        String selectedBord = bordbiaQASpinner.getSelectedItem().toString();
        if (selectedBord.equalsIgnoreCase("Yes")) {
            if (isIE) {
                bord = 0.12;
            }
            else {
                bord = 0.10;
            }
        }
        else {
            bord = 0.0;
        }

        // price adjustment per kg, indexed by fat score then conformation
        double[][] table;
        // Rows are fat-score indexes and columns are conformation indexes; each euro row holds ten
        // values, so fat positions 1 to 6 and conformation positions 1 to 10 map onto them.
        table = new double[6][10];
        if (isIE) {

            table[0] = new double[] {0.24, 0.18, 0.12, 0.06, 0.0, 0.0, -0.18, -0.24, -0.3, -0.36};
            table[1] = new double[] {0.24, 0.18, 0.12, 0.06, 0.0, 0.0, -0.12, -0.18, -0.24, -0.3};
            table[2] = new double[] {0.24, 0.18, 0.12, 0.06, 0.0, 0.0, -0.12, -0.18, -0.24, -0.3};
            table[3] = new double[] {0.24, 0.18, 0.12, 0.06, 0.0, 0.0, -0.12, -0.24, -0.3, -0.36};
            table[4] = new double[] {0.18, 0.12, 0.06, 0.0, -0.06, -0.06, -0.18, -0.24, -0.3, -0.36};
            table[5] = new double[] {0.0, -0.06, -0.12, -0.18, -0.24, -0.24, -0.36, -0.42, -0.48, -0.54};
        }
        else {
            table[0] = new double[] {-0.16, -0.14, -0.12, 0.0, 0.02, 0.04, 0.06, 0.06, 0.06, 0.04, 0.0, -0.04, -0.08, -0.12, -0.16};
            table[1] = new double[] {-0.16, -0.14, -0.12, 0.0, 0.02, 0.04, 0.06, 0.06, 0.06, 0.04, 0.0, -0.04, -0.08, -0.12, -0.16};
            table[2] = new double[] {-0.16, -0.14, -0.12, 0.0, 0.02, 0.04, 0.06, 0.06, 0.06, 0.04, 0.0, -0.04, -0.08, -0.12, -0.16};
            table[3] = new double[] {-0.18, -0.16, -0.14, -0.02, 0.0, 0.02, 0.04, 0.04, 0.04, 0.02, -0.02, -0.06, -0.10, -0.14, -0.18};
            table[4] = new double[] {-0.20, -0.18, -0.16, -0.04, -0.02, 0.0, 0.02, 0.02, 0.02, 0.0, -0.04, -0.08, -0.12, -0.16, -0.20};
            table[5] = new double[] {-0.22, -0.20, -0.18, -0.06, -0.04, -0.02, 0.0, 0.0, 0.0, -0.02, -0.06, -0.10, -0.14, -0.18, -0.22};
            table[6] = new double[] {-0.24, -0.22, -0.20, -0.08, -0.06, -0.04, -0.02, -0.02, -0.02, -0.04, -0.08, -0.12, -0.16, -0.20, -0.24};
            table[7] = new double[] {-0.26, -0.24, -0.22, -0.10, -0.08, -0.06, -0.04, -0.04, -0.04, -0.06, -0.10, -0.14, -0.18, -0.22, -0.26};
            table[8] = new double[] {-0.28, -0.26, -0.24, -0.12, -0.10, -0.08, -0.06, -0.06, -0.06, -0.08, -0.12, -0.16, -0.20, -0.24, -0.28};
            table[9] = new double[] {-0.34, -0.32, -0.30, -0.18, -0.16, -0.14, -0.12, -0.12, -0.12, -0.14, -0.18, -0.22, -0.26, -0.30, -0.34};
            table[10] = new double[] {-0.40, -0.38, -0.36, -0.24, -0.22, -0.20, -0.18, -0.18, -0.18, -0.20, -0.24, -0.28, -0.32, -0.36, -0.40};
            table[11] = new double[] {-0.46, -0.44, -0.42, -0.30, -0.28, -0.26, -0.24, -0.24, -0.24, -0.26, -0.30, -0.34, -0.38, -0.42, -0.46};
            table[12] = new double[] {-0.52, -0.50, -0.48, -0.36, -0.34, -0.32, -0.30, -0.30, -0.30, -0.32, -0.36, -0.40, -0.44, -0.48, -0.52};
            table[13] = new double[] {-0.58, -0.56, -0.54, -0.42, -0.40, -0.38, -0.36, -0.36, -0.36, -0.38, -0.42, -0.46, -0.50, -0.54, -0.58};
            table[14] = new double[] {-0.64, -0.62, -0.60, -0.48, -0.46, -0.44, -0.42, -0.42, -0.42, -0.44, -0.48, -0.52, -0.56, -0.60, -0.64};
        }

        // Looks up the per-kg adjustment for the chosen fat score and conformation; it is added to
        // the base price, so a negative entry lowers the price.
        double con = table[fatPointer][confPointer];
        double total;
        double pricePerKG;

        if (fatPointer == -1) {
            totalLbl.setText("Missing Required Field");
            pricePerKGLbl.setText("Missing Required Field");
        }
        else {
            // Formats to exactly two decimals, so 1308 shows as 1308.00 and 4.355 rounds to two
            // places.
            DecimalFormat df = new DecimalFormat("0.00");
            if (isIE) {
                total = (baseVal + con + bord) * estimatedVal;
                totalLbl.setText("€ " + df.format(total));

                // Dividing the total by the weight gives back the summed per-kg rate of base plus
                // adjustment plus bonus.
                pricePerKG = total / estimatedVal;
                pricePerKGLbl.setText("€ " + df.format(pricePerKG));
            }
            else {
                // N.I.
                total = (baseVal + con + bord + 0.0) * estimatedVal;
                totalLbl.setText("£ " + df.format(total));

                pricePerKG = total / estimatedVal;
                pricePerKGLbl.setText("£ " + df.format(pricePerKG));
            }
        }


    }





}
