/*
 * Computes a finishing budget from nine numeric fields and two spinners, and styles the screen
 * with fonts loaded from assets. onCreate looks up the views, binds both spinners to string-array
 * adapters, sets typefaces and colours, wires the Reset and Calculate buttons, and starts a banner
 * ad request. calculate reads every field again by id and picks a factor from a four-by-four table
 * using the two spinner positions. From that factor and the fields it derives a final weight, a
 * daily feed amount, feed and total costs, and cost per final kg and per kg after a percentage.
 * formReset puts the screen back to its starting state.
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MartBudgetCalculator extends AppCompatActivity {

    /**
     * Each typeface is loaded once in onCreate and shared by every label, field and button that
     * gets styled there.
     */
    private Typeface corantoBold;
    private Typeface georgiaRegular;
    private Typeface robotoRegular;
    /**
     * These are fields, not locals, because calculate reads their selected positions and formReset
     * rewinds them. Both rely on onCreate having assigned them first.
     */
    Spinner staticSpinner, staticSpinner2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mart_budget_calculator);

        // These references are only used for styling in onCreate. calculate and formReset look the
        // same fields up again by id.
        EditText SParam1= (EditText)findViewById(R.id.BodyText1);
        EditText SParam2= (EditText)findViewById(R.id.BodyText2);
        EditText SParam3= (EditText)findViewById(R.id.BodyText3);
        EditText SParam4= (EditText)findViewById(R.id.BodyText4);
        EditText SParam5= (EditText)findViewById(R.id.BodyText5);
        EditText SParam6= (EditText)findViewById(R.id.BodyText6);
        EditText SParam7= (EditText)findViewById(R.id.BodyText7);
        EditText SParam8= (EditText)findViewById(R.id.BodyText8);
        EditText SParam9= (EditText)findViewById(R.id.BodyText9);

        //fonts
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

         // In calculate, BodyTextSpinner's position picks the row of the factor table and
         // BodyText10's position picks the column.
         staticSpinner = (Spinner) findViewById(R.id.BodyTextSpinner);
         staticSpinner2 = (Spinner) findViewById(R.id.BodyText10);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.ArraySpinnerMarBudget, android.R.layout.simple_list_item_1);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.ArraySpinnerMarBudget2, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);

        // Apply the adapter to the spinner
        staticSpinner.setAdapter(adapter);
        staticSpinner2.setAdapter(adapter2);

        //hide Softkeyboard on start
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Title&subtitle
        TextView tvTitle = (TextView)findViewById(R.id.KhToolTitle);
        tvTitle.setTypeface(corantoBold);
        TextView tvSubtitle = (TextView)findViewById(R.id.KhToolSub);
        tvSubtitle.setTypeface(georgiaRegular);

        //body
        TextView tvBody = (TextView)findViewById(R.id.Body);
        tvBody.setTypeface(robotoRegular);

        TextView tvBody1 = (TextView)findViewById(R.id.Body1);
        tvBody1.setTypeface(robotoRegular);
        SParam1.setTypeface(robotoRegular);

        TextView tvBody2 = (TextView)findViewById(R.id.Body2);
        tvBody2.setTypeface(robotoRegular);
        SParam2.setTypeface(robotoRegular);

        TextView tvBody3 = (TextView)findViewById(R.id.Body3);
        tvBody3.setTypeface(robotoRegular);
        SParam3.setTypeface(robotoRegular);

        TextView tvBody4 = (TextView)findViewById(R.id.Body4);
        tvBody4.setTypeface(robotoRegular);
        tvBody4.setTextColor(getResources().getColor(R.color.DarkGray));
        SParam4.setTypeface(robotoRegular);

        TextView tvBody5 = (TextView)findViewById(R.id.Body5);
        tvBody5.setTypeface(robotoRegular);
        tvBody5.setTextColor(getResources().getColor(R.color.DarkGray));
        SParam5.setTypeface(robotoRegular);

        TextView tvBody6 = (TextView)findViewById(R.id.Body6);
        tvBody6.setTypeface(robotoRegular);
        SParam6.setTypeface(robotoRegular);

        TextView tvBody7 = (TextView)findViewById(R.id.Body7);
        tvBody7.setTypeface(robotoRegular);
        SParam7.setTypeface(robotoRegular);

        TextView tvBody8 = (TextView)findViewById(R.id.Body8);
        tvBody8.setTypeface(robotoRegular);
        SParam8.setTypeface(robotoRegular);

        TextView tvBody9 = (TextView)findViewById(R.id.Body9);
        tvBody9.setTypeface(robotoRegular);
        SParam9.setTypeface(robotoRegular);

        TextView tvBody10 = (TextView)findViewById(R.id.Body10);
        tvBody10.setTypeface(robotoRegular);

        Button btnReset= (Button)findViewById(R.id.btnReset);
        btnReset.setTypeface(robotoRegular);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                //clear primits
                formReset();
            }
        });

        Button btnCal= (Button)findViewById(R.id.btnCal);
        btnCal.setTypeface(robotoRegular);
        // Every parse in calculate runs before any result TextView is written, so a bad field
        // shows the toast and leaves the earlier results on screen. Only NumberFormatException is
        // caught here.
        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                try {
                    calculate();
                } catch (NumberFormatException e) {
                    Toast.makeText(MartBudgetCalculator.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //calculated values
        TextView TotalS= (TextView)findViewById(R.id.TotalS);
        TotalS.setTypeface(robotoRegular);
        TotalS.setTextColor(getResources().getColor(R.color.goldColor));
        TextView TotalSText= (TextView)findViewById(R.id.TotalSText);
        TotalSText.setTypeface(robotoRegular);
        TotalSText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView TotalF= (TextView)findViewById(R.id.TotalF);
        TotalF.setTypeface(robotoRegular);
        TextView TotalFText= (TextView)findViewById(R.id.TotalFText);
        TotalFText.setTypeface(robotoRegular);
        TotalFText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView Finish= (TextView)findViewById(R.id.Finish);
        Finish.setTypeface(robotoRegular);
        TextView FinishText= (TextView)findViewById(R.id.FinishText);
        FinishText.setTypeface(robotoRegular);
        FinishText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView Breakeven= (TextView)findViewById(R.id.Breakeven);
        Breakeven.setTypeface(robotoRegular);
        TextView BreakevenText= (TextView)findViewById(R.id.BreakevenText);
        BreakevenText.setTypeface(robotoRegular);
        BreakevenText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView BreakevenW= (TextView)findViewById(R.id.BreakevenW);
        BreakevenW.setTypeface(robotoRegular);
        TextView BreakevenTextW= (TextView)findViewById(R.id.BreakevenTextW);
        BreakevenTextW.setTypeface(robotoRegular);
        BreakevenTextW.setTextColor(getResources().getColor(R.color.greenGray));

        TextView Carcase= (TextView)findViewById(R.id.Carcase);
        Carcase.setTypeface(robotoRegular);
        TextView CarcaseText= (TextView)findViewById(R.id.CarcaseText);
        CarcaseText.setTypeface(robotoRegular);
        CarcaseText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView BCarcase= (TextView)findViewById(R.id.BCarcase);
        BCarcase.setTypeface(robotoRegular);
        TextView BCarcaseText= (TextView)findViewById(R.id.BCarcaseText);
        BCarcaseText.setTypeface(robotoRegular);
        BCarcaseText.setTextColor(getResources().getColor(R.color.greenGray));

        TextView NoteText= (TextView)findViewById(R.id.NoteText);
        NoteText.setTypeface(robotoRegular);
        TextView NoteMsj= (TextView)findViewById(R.id.NoteMsj);
        NoteMsj.setTypeface(robotoRegular);

        //banner
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // loadAd returns at once and the banner fills in when the request completes. The
        // calculator does not depend on it.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mPublisherAdView.loadAd(adRequest);
    }
    /**
     * Every field must hold text that parses as a number. An empty or non-numeric field makes the
     * parse throw NumberFormatException, which the Calculate button's listener turns into a
     * message before any result is shown. The divisions are done on
     * doubles, so a zero finish or carcase weight shows Infinity or NaN instead of throwing.
     */
    private void calculate()
        {
        TextView TotalSText= (TextView)findViewById(R.id.TotalSText);
        TextView TotalFText= (TextView)findViewById(R.id.TotalFText);
        TextView FinishText= (TextView)findViewById(R.id.FinishText);
        TextView BreakevenText= (TextView)findViewById(R.id.BreakevenText);
        TextView BreakevenTextW= (TextView)findViewById(R.id.BreakevenTextW);
        TextView CarcaseText= (TextView)findViewById(R.id.CarcaseText);
        TextView BCarcaseText= (TextView)findViewById(R.id.BCarcaseText);

        EditText SParam1= (EditText)findViewById(R.id.BodyText1);
        EditText SParam2= (EditText)findViewById(R.id.BodyText2);
        EditText SParam3= (EditText)findViewById(R.id.BodyText3);
        EditText SParam4= (EditText)findViewById(R.id.BodyText4);
        EditText SParam5= (EditText)findViewById(R.id.BodyText5);
        EditText SParam6= (EditText)findViewById(R.id.BodyText6);
        EditText SParam7= (EditText)findViewById(R.id.BodyText7);
        EditText SParam8= (EditText)findViewById(R.id.BodyText8);
        EditText SParam9= (EditText)findViewById(R.id.BodyText9);


        String strSelectedItem = staticSpinner.getSelectedItem().toString();
        String strSelectedItem2 = staticSpinner2.getSelectedItem().toString();

        //Variables for Yielde&Factor
        Double rMaleA = 1.9;
        Double rMaleB = 1.75;
        Double rMaleC = 1.5;
        Double rMaleD = 1.2;

        Double rLadiesA = 1.1;
        Double rLadiesB = 1.0;
        Double rLadiesC = 0.8;
        Double rLadiesD = 0.6;

        Double rCastratedA = 1.1;
        Double rCastratedB = 0.9;
        Double rCastratedC = 0.7;
        Double rCastratedD = 0.5;

        Double rNE= 0.0;
        Double rWE = 0.5;

        Double rF1= 0.0;

        ArrayList<Double> myListMale = new ArrayList<Double>();
        List<Double> arrayListMale = Arrays.asList(rMaleA, rMaleB, rMaleC, rMaleD);
        myListMale = new ArrayList<Double>(arrayListMale);

        ArrayList<Double> myListLadies = new ArrayList<Double>();
        List<Double> arrayListLadies = Arrays.asList(rLadiesA, rLadiesB, rLadiesC, rLadiesD);
        myListLadies = new ArrayList<Double>(arrayListLadies);

        ArrayList<Double> myListCastrated = new ArrayList<Double>();
        List<Double> arrayListCastrated = Arrays.asList(rCastratedA, rCastratedB, rCastratedC, rCastratedD);
        myListCastrated = new ArrayList<Double>(arrayListCastrated);

        ArrayList<Double> myListF1 = new ArrayList<Double>();
        List<Double> arrayListF1 = Arrays.asList(rF1, rF1, rF1, rF1);
        myListF1 = new ArrayList<Double>(arrayListF1);

        //Yield&Factor table
        List<ArrayList<Double>> arrayList4Arrays = Arrays.asList(myListF1, myListMale, myListLadies, myListCastrated);
        // Each of the four rows holds exactly four values, and row 0 is all zeros. With the first
        // spinner at position 0 the final weight therefore equals BodyText1 alone. A spinner
        // position above 3 would throw IndexOutOfBoundsException, which the button's catch does
        // not cover.
        ArrayList<ArrayList<Double>> myArrayListArrayList = new ArrayList<ArrayList<Double>>(arrayList4Arrays);

        //response Factor
        Double responseFactor = myArrayListArrayList.get(staticSpinner.getSelectedItemPosition()).get(staticSpinner2.getSelectedItemPosition());

        //others constants
        Double weFactor = 0.5;
        Double F1=0.0;

        //calculate
        Double mySecondDouble = Double.valueOf(F1);
        // The final weight is BodyText3 times the factor plus BodyText1. For example, with 300 and
        // 100, row 1 and column 0 give a factor of 1.9, so the result is 100 × 1.9 + 300 = 490.
        Double totalFinish = (Double.parseDouble(SParam3.getText().toString())*responseFactor)+Double.parseDouble(SParam1.getText().toString());
        Double mySixthDouble=0.0;
        // For an ArrayAdapter the item id equals the position, so these three checks cover
        // positions 1 to 3. Each adds BodyText3 times its own multiplier to BodyText1, for example
        // 300 + 100 × 1.5875 = 458.75. At position 0 the value stays 0.0. The fields are parsed as
        // float, so they carry float precision before widening to double.
        if (staticSpinner.getSelectedItemId()==1) {
            mySixthDouble= (Float.valueOf(SParam1.getText().toString()).floatValue()+ (Float.valueOf(SParam3.getText().toString()).floatValue()*1.5875));
        }
        if (staticSpinner.getSelectedItemId()==2) {
            mySixthDouble= (Float.valueOf(SParam1.getText().toString()).floatValue()+ (Float.valueOf(SParam3.getText().toString()).floatValue()*0.875));
        }
        if (staticSpinner.getSelectedItemId()==3) {
            mySixthDouble = (Float.valueOf(SParam1.getText().toString()).floatValue() + (Float.valueOf(SParam3.getText().toString()).floatValue() * 0.8));
        }
        // This takes 2 % of the previous value minus BodyText4 and BodyText6. For example, 0.02 ×
        // 458.75 − (2 + 1) = 6.175. The result goes negative when those two fields outweigh the 2
        // % share.
        Double mySixseventhDouble=(0.02*mySixthDouble)-(Float.valueOf(SParam4.getText().toString())+Float.valueOf(SParam6.getText().toString()));
        Double eighthDouble=4.0;
        //total feed consumed
        Double totalFeed=mySixseventhDouble*eighthDouble;
        // BodyText8 is divided by 1000 before it multiplies the feed amount. For example, 40 gives
        // 0.04, and 24.7 × 0.04 = 0.988.
        double silagePricePerKg=Float.valueOf(SParam8.getText().toString())/1000;
        Double silageCostPerDay=totalFeed*silagePricePerKg;
        // Each of the other two daily costs is a price field divided by 1000, times its quantity
        // field. BodyText5 300 with BodyText4 2 gives 0.6, and BodyText7 200 with BodyText6 1
        // gives 0.2.
        double mealCostPerDay = Float.valueOf(SParam5.getText().toString())/1000*Float.valueOf(SParam4.getText().toString());
        double otherFeedCostPerDay = Float.valueOf(SParam7.getText().toString())/1000*Float.valueOf(SParam6.getText().toString());

        Double dailyFeedCost= (silageCostPerDay+ mealCostPerDay + otherFeedCostPerDay);
        // The daily total (0.988 + 0.6 + 0.2 = 1.788) is multiplied by BodyText3: 1.788 × 100 =
        // 178.8. Next, weFactor adds 0.5 per BodyText3 unit (178.8 + 50 = 228.8). Finally
        // BodyText2 is added, so 1000 gives a total cost of 1228.8.
        Double feedCostOverDays= dailyFeedCost*Float.valueOf(SParam3.getText().toString()).floatValue();
        //total feed cost
        Double totalFeedCost=feedCostOverDays+(weFactor*Float.valueOf(SParam3.getText().toString()).floatValue());
        //add seed cost (one-user input)
        Double totalCost = Float.valueOf(SParam2.getText().toString()).floatValue()+totalFeedCost;
        //break even per kg
        Double breakevenPerKg= totalCost/totalFinish;
        // The cost per final kg is 1228.8 / 490, which shows as 2.51. BodyText9 is read as a
        // percentage: 55 gives 490 × 0.55 = 269.5. Then 1228.8 / 269.5 gives about 4.5596, which
        // shows as 4.56.
        Double killOutPercent= Double.parseDouble(SParam9.getText().toString());
        //carcase weight
        Double carcaseWeight= totalFinish*(killOutPercent/100);
        Double breakevenPerCarcaseKg=totalCost/carcaseWeight;

        //how many decimals
        NumberFormat decimalFormat= NumberFormat.getNumberInstance();
        // getNumberInstance follows the device locale for grouping and decimal marks, and its
        // default rounding is half-even. Setting both the minimum and maximum to two digits fixes
        // the output at two decimals, so 1228.8 prints as 1,228.80 in an English locale.
        decimalFormat.setMinimumFractionDigits(2);
        //always 2 decimals
        decimalFormat.setMaximumFractionDigits(2);

        // Quantities get a KG or KG/Day suffix and money gets a euro prefix. The formatting is the
        // same for all seven results.
        TotalSText.setText(decimalFormat.format(totalFeed) + " KG/Day");
        TotalFText.setText("€ "+decimalFormat.format(totalFeedCost));
        FinishText.setText(decimalFormat.format(totalFinish) + " KG");
        BreakevenText.setText("€ "+decimalFormat.format(totalCost));
        BreakevenTextW.setText("€ "+decimalFormat.format(breakevenPerKg));
        CarcaseText.setText(decimalFormat.format(carcaseWeight) + " KG");
        BCarcaseText.setText("€ "+decimalFormat.format(breakevenPerCarcaseKg));
    }

    private void formReset(){

        // Views are looked up by id again because onCreate kept none of them as fields.
        TextView TotalSText= (TextView)findViewById(R.id.TotalSText);
        TextView TotalFText= (TextView)findViewById(R.id.TotalFText);
        TextView FinishText= (TextView)findViewById(R.id.FinishText);
        TextView BreakevenText= (TextView)findViewById(R.id.BreakevenText);
        TextView BreakevenTextW= (TextView)findViewById(R.id.BreakevenTextW);
        TextView CarcaseText= (TextView)findViewById(R.id.CarcaseText);
        TextView BCarcaseText= (TextView)findViewById(R.id.BCarcaseText);

        EditText SParam1= (EditText)findViewById(R.id.BodyText1);
        EditText SParam2= (EditText)findViewById(R.id.BodyText2);
        EditText SParam3= (EditText)findViewById(R.id.BodyText3);
        EditText SParam4= (EditText)findViewById(R.id.BodyText4);
        EditText SParam5= (EditText)findViewById(R.id.BodyText5);
        EditText SParam6= (EditText)findViewById(R.id.BodyText6);
        EditText SParam7= (EditText)findViewById(R.id.BodyText7);
        EditText SParam8= (EditText)findViewById(R.id.BodyText8);
        EditText SParam9 = (EditText)findViewById(R.id.BodyText9);

        // Clearing all seven result views removes every value calculate wrote, so stale figures
        // never sit beside reset inputs.
        TotalSText.setText("");
        TotalFText.setText("");
        FinishText.setText("");
        BreakevenText.setText("");
        BreakevenTextW.setText("");
        CarcaseText.setText("");
        BCarcaseText.setText("");

        // Position 0 on the first spinner selects the all-zero factor row, and position 0 on the
        // second selects column 0.
        staticSpinner.setSelection(0);
        staticSpinner2.setSelection(0);
        // Every input is set to "0" rather than left empty, so a Calculate straight after a reset
        // parses without the NumberFormatException toast.
        SParam1.setText("0");
        SParam2.setText("0");
        SParam3.setText("0");
        SParam4.setText("0");
        SParam5.setText("0");
        SParam6.setText("0");
        SParam7.setText("0");
        SParam8.setText("0");
        SParam9.setText("0");
    }

}
