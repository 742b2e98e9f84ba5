/*
 * Screen that compares the fodder supply a user enters with a silage demand figure passed in when
 * it was opened, showing the gap in tonnes and as other fodder amounts. onCreate binds the layout,
 * fonts, spinners and buttons and loads an ad; the calculate button runs calculateTotal, which
 * reads every input field and spinner, sums the supply, compares it with the demand and writes the
 * results into text views. The static round helper formats every displayed number. calculateTotal
 * depends on the view fields that onCreate assigns, so it can only run after onCreate.
 */
package iguide.com.farmersjournalapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FodderCalculator_sec extends AppCompatActivity {
    private Button btnCal, btnBack;
    private Typeface robotoRegular, corantoBold, georgiaRegular;
    private EditText SilageH, Silage2H, SilageW, Silage2W, SilageL, Silage2L;
    /**
     * Set only from the "value" intent extra; if the extra is absent it stays 0, which sends
     * calculateTotal into its zero-demand branch with a fixed 100 percent difference.
     */
    float totalSilageDemand;
    Spinner spinnerMS, spinnerDS, spinnerMS2, spinnerDS2;
    private EditText calculateHRB, calculateSRB, calculateHSB;
    EditText silageText, smallBalesText, roundBalesText, LengthText, WidthText, HeightText, LengthText2, WidthText2, HeightText2;

    TextView TotalSupply, TotalSupplyText, TotalSilage, TotalSilageText, Difference, DifferenceText, Equivalent, EquivalentText1, EquivalentText2, EquivalentText3, EquivalentText4;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fodder_calculator_sec);

        // Guarding with hasExtra keeps the field at its default 0 instead of reading a missing
        // key.
        if(getIntent().hasExtra("value")){
            totalSilageDemand=getIntent().getExtras().getFloat("value");
        }
        //Display Total Silage Demand from previous intent
        TotalSilageText = (TextView) findViewById(R.id.TotalSilageText);
        // Concatenation with an empty string shows the float as written by Java, for example
        // "12.5".
        TotalSilageText.setText(totalSilageDemand+"");

        //Create Font Typefaces
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold= Typeface.createFromAsset(getAssets(),"Coranto2Headline_Bold_0.otf");
        georgiaRegular= Typeface.createFromAsset(getAssets(),"georgia.ttf");
        // Keeps the soft keyboard hidden when the screen opens, even though entry fields get
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView title = (TextView)findViewById(R.id.KhToolTitle);
        title.setTypeface(corantoBold);

        TextView subTitle = (TextView)findViewById(R.id.KhToolSub);
        subTitle.setTypeface(georgiaRegular);

        TextView lblCalculate = (TextView) findViewById(R.id.calculateFodder);
        lblCalculate.setTypeface(robotoRegular);

        TextView lblCalculate_conc = (TextView) findViewById(R.id.calculateSilage);
        lblCalculate_conc.setTypeface(robotoRegular);

        TextView lblCalculate_h = (TextView) findViewById(R.id.calculateBales);
        lblCalculate_h.setTypeface(robotoRegular);

        TextView lblCalculate_s = (TextView) findViewById(R.id.calculateSmallBales);
        lblCalculate_s.setTypeface(robotoRegular);

        TextView lblSilage = (TextView) findViewById(R.id.Silage);
        lblSilage.setTypeface(robotoRegular);

        TextView lblMeasurement = (TextView) findViewById(R.id.measuremnt);
        lblMeasurement.setTypeface(robotoRegular);

        TextView lblSubstance = (TextView) findViewById(R.id.SuBody);
        lblSubstance.setTypeface(robotoRegular);

        TextView lblLength = (TextView) findViewById(R.id.Length);
        lblLength.setTypeface(robotoRegular);

        TextView lblWidth = (TextView) findViewById(R.id.Width);
        lblWidth.setTypeface(robotoRegular);

        TextView lblHeight = (TextView) findViewById(R.id.Height);
        lblHeight.setTypeface(robotoRegular);

        TextView lblSilage2 = (TextView) findViewById(R.id.Silage2);
        lblSilage2.setTypeface(robotoRegular);

        TextView lblMeasurement2 = (TextView) findViewById(R.id.measuremnt2);
        lblMeasurement2.setTypeface(robotoRegular);

        TextView lblSubstance2 = (TextView) findViewById(R.id.SuBody2);
        lblSubstance2.setTypeface(robotoRegular);

        TextView lblLength2 = (TextView) findViewById(R.id.Length2);
        lblLength2.setTypeface(robotoRegular);

        TextView lblWidth2 = (TextView) findViewById(R.id.Width2);
        lblWidth2.setTypeface(robotoRegular);

        TextView lblHeight2 = (TextView) findViewById(R.id.Height2);
        lblHeight2.setTypeface(robotoRegular);


        //initialise the entry field views
        LengthText= (EditText)findViewById(R.id.LengthText);
        WidthText= (EditText)findViewById(R.id.WidthText);
        HeightText= (EditText)findViewById(R.id.HeightText);
        LengthText2= (EditText)findViewById(R.id.LengthText2);
        WidthText2= (EditText)findViewById(R.id.WidthText2);
        HeightText2= (EditText)findViewById(R.id.HeightText2);
        silageText= (EditText)findViewById(R.id.silageText);
        roundBalesText= (EditText)findViewById(R.id.roundBalesText);
        smallBalesText= (EditText)findViewById(R.id.smallBalesText);

        //populate Measurement Spinner 1
        spinnerMS= (Spinner)findViewById(R.id.spinnerMS);
        // The order of entries in this array matters: calculateTotal maps position 0 and position
        // 1 of both measurement spinners to fixed scale factors.
        ArrayAdapter<CharSequence> adapter2= ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Silage, android.R.layout.simple_list_item_1);
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerMS.setAdapter(adapter2);

        //populate Density Spinner 1

        spinnerDS= (Spinner)findViewById(R.id.spinnerDS);
        // calculateTotal maps positions 0, 1 and 2 of both density spinners to fixed densities, so
        // reordering this array changes results.
        ArrayAdapter<CharSequence> adapter3= ArrayAdapter.createFromResource(this,R.array.SpinnerFodderCal_Matter, android.R.layout.simple_list_item_1);
        adapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerDS.setAdapter(adapter3);

        //populate MEasurement Spinner 2
        spinnerMS2= (Spinner)findViewById(R.id.spinnerMS2);
        ArrayAdapter<CharSequence> adapter4= ArrayAdapter.createFromResource(this,R.array.SpinnerFodderCal_Silage, android.R.layout.simple_list_item_1);
        adapter4.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerMS2.setAdapter(adapter4);

        //populate Density Spinner 2
        spinnerDS2= (Spinner)findViewById(R.id.spinnerDS2);
        ArrayAdapter<CharSequence> adapter5= ArrayAdapter.createFromResource(this,R.array.SpinnerFodderCal_Matter, android.R.layout.simple_list_item_1);
        adapter5.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinnerDS2.setAdapter(adapter5);

        btnCal = (Button) findViewById(R.id.btnCal);
        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Float.parseFloat throws on text such as "." or "1.2.3"; all parsing happens
                // before any result view is written, so a bad entry leaves earlier results on
                // screen and only shows the toast.
                try {
                    calculateTotal();
                } catch (NumberFormatException e) {
                    Toast.makeText(FodderCalculator_sec.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen; nothing is returned to the caller.
                finish();
            }
        });

        PublisherAdView publisherAdView = (PublisherAdView)findViewById(R.id.publisherAdView);



    // Builds an ad request that marks one device as a test device, then loads it into the ad view
    // from the layout.
    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
            .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
            .build();
    publisherAdView.loadAd(adRequest);

    }


    /**
     * Reads all nine entry fields and four spinners, then fills the supply, difference and four
     * equivalent text views; NumberFormatException from parsing propagates to the button handler.
     */
    private void calculateTotal() {

        //take the input from user, empty fields count as 0

        String l = LengthText.getText().toString();
        float l1;
        // Only an exactly empty field counts as zero; whitespace-only text reaches parseFloat and
        // throws.
        if("".equalsIgnoreCase(l)){
            l1 = 0;
        }else{
            l1 = Float.parseFloat(l);/** Convert String to float */
        }

        String w = WidthText.getText().toString();
        float w1;
        if("".equalsIgnoreCase(w)){
            w1 = 0;
        }else{
            w1 = Float.parseFloat(w);/** Convert String to float */
        }

        String h = HeightText.getText().toString();
        float h1;
        if("".equalsIgnoreCase(h)){
            h1 = 0;
        }else{
            h1 = Float.parseFloat(h);/** Convert String to float */
        }

        String l2 = LengthText2.getText().toString();
        float l21;
        if("".equalsIgnoreCase(l2)){
            l21 = 0;
        }else{
            l21 = Float.parseFloat(l2);/** Convert String to float */
        }

        String w2 = WidthText2.getText().toString();
        float w21;
        if("".equalsIgnoreCase(w2)){
            w21 = 0;
        }else{
            w21 = Float.parseFloat(w2);/** Convert String to float */

        }

        String h2 = HeightText2.getText().toString();
        float h21;
        if("".equalsIgnoreCase(h2)){
            h21 = 0;
        }else{
            h21 = Float.parseFloat(h2);/** Convert String to float */
        }

        String s = silageText.getText().toString();
        String sRB = roundBalesText.getText().toString();
        String sSB = smallBalesText.getText().toString();

        float s1;
        if("".equalsIgnoreCase(s)){
            s1 = 0;
        }else{
            s1 = Float.parseFloat(s);/** Convert String to float */
        }

        float sRB1;
        if("".equalsIgnoreCase(sRB)){
            sRB1 = 0;
        }else{
            sRB1 = Float.parseFloat(sRB);/** Convert String to float */
        }

        float sSB1;
        if("".equalsIgnoreCase(sSB)){
            sSB1 = 0;
        }else{
            sSB1 = Float.parseFloat(sSB);/** Convert String to float */
        }

        // A unit factor scales each of length, width and height, so a pit's volume is scaled by
        // the factor cubed.
        float unitFactor1,unitFactor2, density1;

        //take the measurement factor from spinner 1
        if(spinnerMS.getSelectedItemPosition() == 0){
            unitFactor1 = 1.0f;
        }
        else if(spinnerMS.getSelectedItemPosition() == 1){
            unitFactor1 = 0.3048f;
        }else{
            unitFactor1 = 0;
        }

        //take the measurement factor from spinner 2
        if(spinnerMS2.getSelectedItemPosition() == 0){
            unitFactor2 = 1.0f;
        }
        else if(spinnerMS2.getSelectedItemPosition() == 1){
            unitFactor2 = 0.3048f;
        }else{
            unitFactor2 = 0;
        }


        //take the density values from spinnerDS
        if(spinnerDS.getSelectedItemPosition() == 0){
            density1 = 0.81f;
        }
        else if(spinnerDS.getSelectedItemPosition() == 1){
            density1 = 0.77f;
        }else if(spinnerDS.getSelectedItemPosition() == 2){
            density1 = 0.68f;
        }else {
            density1 = 0;
        }

        float density2;

        //take the density  values from spinnerDS2
        if(spinnerDS2.getSelectedItemPosition() == 0){
            density2 = 0.81f;
        }
        else if(spinnerDS2.getSelectedItemPosition() == 1){
            density2 = 0.77f;
        }else if(spinnerDS2.getSelectedItemPosition() == 2){
            density2 = 0.68f;
        }else {
            density2 = 0;
        }

        Log.e("spinners", "spinnerDS: " + spinnerDS);


        //calculate
        float supplyTotal = (l1*unitFactor1*(w1*unitFactor1)*(h1*unitFactor1)*density1) + (l21*unitFactor2*(w21*unitFactor2)*(h21*unitFactor2)*density2) + (float) (s1 * 0.9) + (float) (sRB1 * 1.0) + (float) (sSB1 * 0.12);

        supplyTotal = supplyTotal*10;

        supplyTotal = supplyTotal/10;

        //get textfield to display
        TotalSupplyText = (TextView)findViewById(R.id.TotalSupplyText);
        // Only the display is rounded here; the unrounded supplyTotal feeds the difference below.
        TotalSupplyText.setText(round(supplyTotal,1)+" tonnes");

        //Calculate the difference

        float Tds = totalSilageDemand;

        float differenceCalc = 0;
        // Positive means surplus, negative means shortfall.
        differenceCalc = supplyTotal - Tds;

        double differenceCalc2;

        // Zero demand would divide by zero, so the percentage is fixed at 100 instead.
        if(Tds == 0 ){

            differenceCalc2 = 100;

        }else{
            // Example: supply 83.4 against demand 100 gives -16.6 tonnes and -16.6 percent.
            differenceCalc2 = differenceCalc/(double) Tds;
            differenceCalc2 =differenceCalc2 *100;
        }

        // percentage shortfall as a positive number
        double differenceCalc3;

        // Holds the shortfall percentage as a magnitude; a surplus gives 0, and it is only shown
        // in the "short" branch.
        if (differenceCalc2 < 0) {

            differenceCalc3 = differenceCalc2 * -1;

        } else {

            differenceCalc3 = 0;
        }

        DifferenceText = (TextView)findViewById(R.id.DifferenceText);

        // The tonnes figure keeps its sign in both branches, so a shortfall reads like "-16.6
        // tonnes (17.0%) short", with 16.6 rounded half up to 17.0.
        if (differenceCalc > 0) {

            DifferenceText.setText(round(differenceCalc,1)+" tonnes"+" "+"("+round(differenceCalc2,0)+"%"+")"+" extra");
        } else{

            DifferenceText.setText(round(differenceCalc,1)+" tonnes"+" "+"("+round(differenceCalc3,0)+"%"+")"+" short");
        }

        // Runs after the branch above, so an exact zero replaces the "short" text with tonnes
        // only.
        if(differenceCalc == 0){
            DifferenceText.setText(round(differenceCalc,1)+" tonnes");
        }

        //output various equivalents for the difference




        double difference =  differenceCalc ;

        EquivalentText1 = (TextView)findViewById(R.id.EquivalentText1);
        EquivalentText2 = (TextView)findViewById(R.id.EquivalentText2);
        EquivalentText3 = (TextView)findViewById(R.id.EquivalentText3);
        EquivalentText4 = (TextView)findViewById(R.id.EquivalentText4);


        // Each equivalent divides the difference by the per-unit tonnage used in the supply sum
        // (0.9, 1.0 and 0.12) and flips negatives, so surplus and shortfall both show positive
        // counts; for example 16.6 / 0.9 is about 18.44, shown as 18.0.
        double  sRB_tonnes= difference/(0.9);

        if(sRB_tonnes<0){
            EquivalentText1.setText(round((sRB_tonnes*-1),0)+" "+"Silage Round Bales"+" "+"(or)");
        }else{
            EquivalentText1.setText(round((sRB_tonnes*1),0)+" "+"Silage Round Bales"+" "+"(or)");
        }

        double hRB_tonnes = difference/(1.0);

        if(hRB_tonnes<0){
            EquivalentText2.setText(round((hRB_tonnes*-1),0)+" "+"Hay Round Bales"+" "+"(or)");
        }else{
            EquivalentText2.setText(round((hRB_tonnes*1),0)+" "+"Hay Round Bales"+" "+"(or)");
        }
        // Get Hay Small Sq Bales by dividing 'difference' by 0.12
        Log.e("TDS", "TDS"+difference);


        // The cast narrows the difference to float before the division, so the double result keeps
        // only float precision in its input.
        double hSSB_tonnes = (float) difference/(0.12);

        if(hSSB_tonnes<0){
            EquivalentText3.setText(round((hSSB_tonnes*-1),0)+" "+"Hay Small Square Bales");
        }else{
            EquivalentText3.setText(round((hSSB_tonnes*1),0)+" "+"Hay Small Square Bales");
        }

        // Meal (and straw) equivalents for a shortfall


        double differenceMeal = -1*difference;
        // Meal tonnes are the shortfall divided by 6; for -16.6 tonnes that is 16.6 / 6, about
        // 2.77, shown as 2.8.
        double differenceConcTonnes = differenceMeal/6;

        // One percent of demand times 50 is half the demand in tonnes; straw bales cover whatever
        // shortfall exceeds that half, at 0.7 per bale.
        double silageHalf =  totalSilageDemand/100.0;
        double silageHalfTonnes = silageHalf*50;
        double silageHalfMeal = silageHalfTonnes/6;
        double strawBale = (differenceMeal - silageHalfTonnes)/0.7;


        double differenceConc = differenceCalc2;

        // shortfall above 50% of demand: meal for half the demand, straw bales for the rest
        if(differenceConc< -50){

            // Example: demand 100 and supply 30 give -70 tonnes and -70 percent; half demand is 50
            // tonnes, meal 50 / 6 shown as 8.3, and straw (70 - 50) / 0.7, about 28.57, shown as
            // 29.0.
            EquivalentText4.setText(round(silageHalfMeal ,1)+" "+"tonnes of Meal"+" "+"&"+" "+round(strawBale,0)+" "+"Straw Round Bales");
        }

        // The three checks run in order and each later match overwrites the text; a shortfall of
        // 50 percent or less shows meal only.
        if(differenceConc >= - 50){

            EquivalentText4.setText(round(differenceConcTonnes, 1) + " " + "tonnes of Meal ");

        }

        // Any surplus or zero difference blanks the meal text; with zero demand the percentage is
        // 100, so this branch also applies then.
        if(differenceConc >=0){

            EquivalentText4.setText("");

        }


    }

    /**
     * Wraps the double's exact binary value in a BigDecimal and rounds half away from zero to the
     * given places, for example 18.44 to 0 places gives 18.0; negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
