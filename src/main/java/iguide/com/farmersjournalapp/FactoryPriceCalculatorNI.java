/*
 * Runs a second factory price screen that works like the first but adds a movement spinner and
 * fills its conformation and fat-score spinners from arrays of its own. onCreate styles the views,
 * fills the four spinners and loads an ad, and it must run before the button handlers, which use
 * the fields it assigns. calculatePressed requires both inputs and a choice in every spinner.
 * calculation then adds a table adjustment, an in-spec bonus and a movement bonus to the base
 * price per kg, multiplies by the weight and writes the total and the per-kg price to two labels.
 * resetPressed clears the form.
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

public class FactoryPriceCalculatorNI extends AppCompatActivity {

    private Typeface robotoRegular;
    private Typeface corantoBold;
    private Typeface georgiaRegular;

    /**
     * Spinners whose position 0 is the no-choice entry; calculation turns the other positions into
     * zero-based table indexes or Yes/No bonuses.
     */
    private Spinner conformationSpinner;
    private Spinner fatScoreSpinner;
    /**
     * In-spec answer; its adapter reads the same qa_array items as movementSpinner.
     */
    private Spinner inSpecSpinner;

    private EditText baseText;
    private EditText estimatedText;

    private TextView totalLbl;
    private TextView pricePerKGLbl;

    /**
     * Movement answer; a Yes adds 0.04 per kg to the price in the pound branch.
     */
    private Spinner movementSpinner;

    /**
     * Never assigned in this class, so it keeps Java's default of false and calculation takes the
     * pound branches with the 15-by-15 table, unless other code in the package sets it.
     */
    boolean isIE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_price_calculator_ni);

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

        // conformation spinner
        conformationSpinner = (Spinner) findViewById(R.id.conformationSpinner);
        // Conformation and fat-score items are read from their own arrays; positions 1 to 15 of
        // each map onto the 15 columns and 15 rows of the pound table.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.conformation_ni_array, android.R.layout.simple_list_item_1);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        conformationSpinner.setAdapter(adapter);

        // fat score spinner
        fatScoreSpinner = (Spinner) findViewById(R.id.fatScoreSpinner);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.fat_ni_array, android.R.layout.simple_list_item_1);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        fatScoreSpinner.setAdapter(adapter2);

        // in spec spinner
        inSpecSpinner = (Spinner) findViewById(R.id.inSpecSpinner);
        // The in-spec and movement spinners share one item list, so both offer the Yes answer that
        // calculation tests for.
        ArrayAdapter<CharSequence> bordbiaAdapter = ArrayAdapter.createFromResource(this,
                R.array.qa_array, android.R.layout.simple_list_item_1);
        bordbiaAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        inSpecSpinner.setAdapter(bordbiaAdapter);

        // movement spinner
        movementSpinner = (Spinner) findViewById(R.id.movementSpinner);
        ArrayAdapter<CharSequence> qaAdapter = ArrayAdapter.createFromResource(this,
                R.array.qa_array, android.R.layout.simple_list_item_1);
        qaAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        movementSpinner.setAdapter(qaAdapter);

        baseText = (EditText) findViewById(R.id.baseText);
        estimatedText = (EditText) findViewById(R.id.estimatedText);

        baseText.setTypeface(robotoRegular);
        estimatedText.setTypeface(robotoRegular);

        // Requests an ad for the banner view; the builder marks one device as a test device.
        PublisherAdView adView = (PublisherAdView)this.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        adView.loadAd(adRequest);

    }

    /**
     * Clears both inputs and both results and returns all four spinners to position 0, so
     * calculatePressed will ask for every detail again.
     */
    public void resetPressed(View view) {
        baseText.setText("");
        estimatedText.setText("");

        conformationSpinner.setSelection(0);
        fatScoreSpinner.setSelection(0);
        inSpecSpinner.setSelection(0);
        movementSpinner.setSelection(0);

        totalLbl.setText("");
        pricePerKGLbl.setText("");
    }

    /**
     * Click handler for the calculate button: it calculates only when both inputs have text and
     * all four spinners are off position 0, and otherwise shows a toast asking for all details.
     */
    public void calculatePressed(View view) {
        String base = baseText.getText().toString();
        String estimated = estimatedText.getText().toString();

        // Only emptiness is checked; non-numeric or blank-space text passes and then fails in
        // Double.valueOf, and the catch below reports it as invalid numbers.
        if (!base.equalsIgnoreCase("") && !estimated.equalsIgnoreCase("") &&
                conformationSpinner.getSelectedItemPosition() != 0 && fatScoreSpinner.getSelectedItemPosition() != 0 &&
                inSpecSpinner.getSelectedItemPosition() != 0 && movementSpinner.getSelectedItemPosition() != 0) {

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
     * Computes the price from the current form. For example, base 3.50, weight 350, conformation
     * position 7, fat position 4 and both answers Yes give table[3][6] = 0.04, in-spec 0.10 and
     * movement 0.04, so the total is (3.50 + 0.04 + 0.10 + 0.04) × 350 = £ 1288.00 and the per-kg
     * price is £ 3.68.
     */
    private void calculation() {

        String base = baseText.getText().toString();
        String estimated = estimatedText.getText().toString();

        // Parsing throws NumberFormatException for non-numeric text, and that exception reaches
        // the catch in calculatePressed.
        double baseVal = Double.valueOf(base);
        double estimatedVal = Double.valueOf(estimated);

        // Subtracts 1 because spinner position 0 is the no-choice entry, so the first real item
        // maps to index 0.
        int confPointer = conformationSpinner.getSelectedItemPosition() - 1;
        int fatPointer = fatScoreSpinner.getSelectedItemPosition() - 1;

        double inSpec;

        // The in-spec bonus is 0.12 in the euro branch and 0.10 otherwise, and it applies only
        // when the item text equals Yes ignoring case.
        String selectedBord = inSpecSpinner.getSelectedItem().toString();
        if (selectedBord.equalsIgnoreCase("Yes")) {
            if (isIE) {
                inSpec = 0.12;
            }
            else {
                inSpec = 0.10;
            }
        }
        else {
            inSpec = 0.0;
        }

        double movement;

        // The movement bonus is a flat 0.04 per kg for Yes and zero for any other item.
        String selectedMovement = movementSpinner.getSelectedItem().toString();
        if (selectedMovement.equalsIgnoreCase("Yes")) {
            movement = 0.04;
        }
        else {
            movement = 0.00;
        }


        // price adjustment per kg, indexed by fat score then conformation
        double[][] table;
        // Within each pound row the values rise to a peak at columns 6 to 8 and fall away on both
        // sides; rows 0 to 2 are equal, each row from 3 to 8 sits 0.02 below the row above, and
        // rows 9 to 14 drop by 0.06 each.
        table = new double[15][15];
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

        // Picks the per-kg adjustment for the chosen fat row and conformation column; a negative
        // entry lowers the price below the base.
        double con = table[fatPointer][confPointer];
        double total;
        double pricePerKG;

        if (fatPointer == -1) {
            totalLbl.setText("Missing Required Field");
            pricePerKGLbl.setText("Missing Required Field");
        }
        else {
            // Formats to exactly two decimals, so 1288 shows as 1288.00.
            DecimalFormat df = new DecimalFormat("0.00");
            if (isIE) {
                // The euro branch leaves out the movement bonus; only the pound branch adds it.
                total = (baseVal + con + inSpec) * estimatedVal;
                totalLbl.setText("€ " + df.format(total));

                pricePerKG = total / estimatedVal;
                pricePerKGLbl.setText("€ " + df.format(pricePerKG));
            }
            else {
                // N.I.
                total = (baseVal + con + inSpec + movement) * estimatedVal;
                // Prefixes the pound sign to match the branch taken when isIE is false.
                totalLbl.setText("£ " + df.format(total));

                // Dividing by the weight gives back the summed per-kg rate of base plus adjustment
                // plus both bonuses.
                pricePerKG = total / estimatedVal;
                pricePerKGLbl.setText("£ " + df.format(pricePerKG));
            }
        }


    }


}
