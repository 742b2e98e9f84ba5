/*
 * Runs one screen that turns entered figures into a five-year table of per-hectare rates and
 * yearly payments. onCreate inflates the layout, loads three asset fonts and applies them to
 * labels, inputs and output cells. It keeps the inputs and outputs in fields and requests an ad.
 * The two public handlers work on those fields. calculatePressed reads every input, derives a 2014
 * per-hectare figure, moves it through one of five bands to rates for 2015 to 2019, and writes
 * euro amounts. resetPressed blanks the same inputs and outputs, and both rely on onCreate having
 * filled the fields first.
 */
package iguide.com.farmersjournalapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.DecimalFormat;

public class CalculatorSfp extends AppCompatActivity {

    //Typeface
    private Typeface georgiaRegular;
    private Typeface corantoBold;
    private Typeface robotoRegular;

    //Calculator/Table Variables
    private TextView Num1;
    /**
     * Num2 to Num6 pair with value2Table to value6Table: calculatePressed multiplies each Num
     * field by the value field with the same digit and sums the five products.
     */
    private EditText Num2;
    private EditText Num3;
    private EditText Num4;
    private EditText Num5;
    private EditText Num6;
    /**
     * Added to that sum as it stands, with no multiplier.
     */
    private EditText grasslandSheep;
    /**
     * Only the smaller of this and hectares2015 is used as the area in calculatePressed.
     */
    private EditText hectares2013;
    private EditText hectares2015;
    private TextView value1Table;
    private EditText value2Table;
    private EditText value3Table;
    private EditText value4Table;
    private EditText value5Table;
    private EditText value6Table;
    /**
     * Per-hectare output cells: bpg2014 shows the 2014 figure, and the others show each year's
     * banded rate times 1.4548.
     */
    private TextView bpg2015;
    private TextView bpg2016;
    private TextView bpg2017;
    private TextView bpg2018;
    private TextView bpg2019;
    private TextView bpg2014;
    /**
     * Banded rate output cells, shown before the 1.4548 factor, so each is smaller than the bpg
     * cell of its year.
     */
    private TextView bp2015;
    private TextView bp2016;
    private TextView bp2017;
    private TextView bp2018;
    private TextView bp2019;
    /**
     * Yearly total cells: ydp2014 shows the entered total, and the later years show the
     * per-hectare figure times the area.
     */
    private TextView ydp2014;
    private TextView ydp2015;
    private TextView ydp2016;
    private TextView ydp2017;
    private TextView ydp2018;
    private TextView ydp2019;




    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below; without the inflated layout those lookups
        // find nothing and the setTypeface calls fail.
        setContentView(R.layout.activity_calculator_sfp);

         //CREATE TYPEFACE FOR DIFFERENT FONTS
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        // The three typefaces are read from the app's assets once here and shared by every view
        // this method styles.
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");




        //Forces keyboard to only pop up on EDIT TXT CLICKS NOT WHEN THE ACTIVITY LAUNCHES
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // ***************************CALCULATOR PAGE FONT SETS********************************************:

        //******************Title/Subtitle SET FONTS/***************************************************

        TextView KhToolbarTxt = (TextView) findViewById(R.id.KhToolTitle);
        KhToolbarTxt.setTypeface(corantoBold);

        TextView KhToolbarSub = (TextView) findViewById(R.id.KhToolSub);
        KhToolbarSub.setTypeface(georgiaRegular);

        //-------------------Instructions Font Declaration---------------
        TextView instruction = (TextView) findViewById(R.id.Instructions);
        instruction.setTypeface(robotoRegular);

        TextView InstructionsTxt = (TextView) findViewById(R.id.InstructionsBody);
        InstructionsTxt.setTypeface(robotoRegular);



        // ---------- "What would you like to calculate" text -----------

        TextView whatCal = (TextView) findViewById(R.id.what1);
        whatCal.setTypeface(robotoRegular);


        TextView whatCal2 = (TextView) findViewById(R.id.whatsub);
        whatCal2.setTypeface(robotoRegular);




        //*********************************SETS FONTS FOR TABLE AREA*********************************************************
        // ROBOTO REGULAR ............................................................
        //TABLE CALCULATOR ONLY SECTION


        // 1.  Number Titles Tables
        TextView Number1 = (TextView) findViewById(R.id.Number1);
        Number1.setTypeface(robotoRegular);

        TextView Number2 = (TextView) findViewById(R.id.Number2);
        Number2.setTypeface(robotoRegular);

        TextView Number3 = (TextView) findViewById(R.id.Number3);
        Number3.setTypeface(robotoRegular);

        TextView Number4 = (TextView) findViewById(R.id.Number4);
        Number4.setTypeface(robotoRegular);

        TextView Number5 = (TextView) findViewById(R.id.Number5);
        Number5.setTypeface(robotoRegular);

        //InputTable Textviews & Edittext Setfonts
        value1Table = (TextView) findViewById(R.id.Value1);
        value1Table.setTypeface(robotoRegular);

        // Views that the handlers later read or clear are stored in fields, while views that only
        // need a font stay as locals.
        value2Table = (EditText) findViewById(R.id.Value2);
        value2Table.setTypeface(robotoRegular);

        value3Table = (EditText) findViewById(R.id.Value3);
        value3Table.setTypeface(robotoRegular);

        value4Table = (EditText) findViewById(R.id.Value4);
        value4Table.setTypeface(robotoRegular);

        value5Table = (EditText) findViewById(R.id.Value5);
        value5Table.setTypeface(robotoRegular);

        value6Table = (EditText) findViewById(R.id.Value6);
        value6Table.setTypeface(robotoRegular);

        // 2. Number Edit Texts
        Num1 = (TextView) findViewById(R.id.Num1);
        Num1.setTypeface(robotoRegular);

        Num2 = (EditText) findViewById(R.id.Num2);
        Num2.setTypeface(robotoRegular);

        Num3 = (EditText) findViewById(R.id.Num3);
        Num3.setTypeface(robotoRegular);

        Num4 = (EditText) findViewById(R.id.Num4);
        Num4.setTypeface(robotoRegular);

        Num5 = (EditText) findViewById(R.id.Num5);
        Num5.setTypeface(robotoRegular);

        Num6 = (EditText) findViewById(R.id.Num6);
        Num6.setTypeface(robotoRegular);




        //Text Set Fonts


        //Text add grassland edit txt
        TextView txt1 = (TextView) findViewById(R.id.Txt1Table);
        txt1.setTypeface(robotoRegular);

        //Text Edit Sheep grassland table
        grasslandSheep= (EditText) findViewById(R.id.editTxt);
        // Read as the extra amount added to the total; cleared by resetPressed.
        grasslandSheep.setTypeface(robotoRegular);


        //Total Text View set
        TextView totalTextView = (TextView) findViewById(R.id.txtTotal);
        totalTextView.setTypeface(robotoRegular);


        //Total Edit Text View set
        hectares2013 = (EditText) findViewById(R.id.editTotal);
        hectares2013.setTypeface(robotoRegular);

        //Total Text View set hectres 2015
        TextView totalTextViewHectares = (TextView) findViewById(R.id.TotalH);
        totalTextViewHectares.setTypeface(robotoRegular);



        //Total Edit Text HECTARES 2015 Set
        hectares2015= (EditText) findViewById(R.id.EditTotalH);
        hectares2015.setTypeface(robotoRegular);



       //_______________________RESET AND CALCULATE BUTTON SETS_______________________

        Button resetButton=(Button) findViewById(R.id.btnReset);
        resetButton.setTypeface(robotoRegular);

        Button calcButton = (Button) findViewById(R.id.btnCal);
        calcButton.setTypeface(robotoRegular);


        //-------------OUTPUT TABLE OUTPUT TABLE OUTPUT TABLE-------------------

        //2014 TITLE SET
        TextView title2014 =(TextView) findViewById(R.id.Title2014);
       title2014.setTypeface(robotoRegular);

        TextView Basic2014 =(TextView) findViewById(R.id.Basic2014);
       Basic2014.setTypeface(robotoRegular);

        TextView Yearly2014 =(TextView) findViewById(R.id.Yearly2014);
       Yearly2014.setTypeface(robotoRegular);


        //2015 TABLE SETS

         TextView Title2015 =(TextView) findViewById(R.id.Title2015);
        Title2015.setTypeface(robotoRegular);

         TextView Basic2015 =(TextView) findViewById(R.id.Basic2015);
        Basic2015.setTypeface(robotoRegular);

        TextView BasicPay2015 =(TextView) findViewById(R.id.BasicPay2015);
        BasicPay2015.setTypeface(robotoRegular);

         TextView Yearly2015 =(TextView) findViewById(R.id.Yearly2015);
        Yearly2015.setTypeface(robotoRegular);


        //'''''''''''''''''''''''''''''''''''TEXTVIEW PRINTS'''''''''''''''''''''''''''''''''''''''''''''''
         bpg2014 =(TextView) findViewById(R.id.bpg2014);
         // These eighteen output cells are fields because calculatePressed writes them and
         // resetPressed blanks them.
         bpg2015 =(TextView) findViewById(R.id.bpg2015);
         bpg2016 =(TextView) findViewById(R.id.bpg2016);
         bpg2017 =(TextView) findViewById(R.id.bpg2017);
         bpg2018 =(TextView) findViewById(R.id.bpg2018);
         bpg2019 =(TextView) findViewById(R.id.bpg2019);

         bp2015 =(TextView) findViewById(R.id.bp2015);
         bp2016 =(TextView) findViewById(R.id.bp2016);
         bp2017 =(TextView) findViewById(R.id.bp2017);
         bp2018 =(TextView) findViewById(R.id.bp2018);
         bp2019 =(TextView) findViewById(R.id.bp2019);

        ydp2014 =(TextView) findViewById(R.id.ydp2014);
        ydp2015 =(TextView) findViewById(R.id.ydp2015);
        ydp2016 =(TextView) findViewById(R.id.ydp2016);
        ydp2017 =(TextView) findViewById(R.id.ydp2017);
        ydp2018 =(TextView) findViewById(R.id.ydp2018);
        ydp2019 =(TextView) findViewById(R.id.ydp2019);

        bpg2014.setTypeface(robotoRegular);
        bpg2015.setTypeface(robotoRegular);
        bpg2016.setTypeface(robotoRegular);
        bpg2017.setTypeface(robotoRegular);
        bpg2018.setTypeface(robotoRegular);
        bpg2019.setTypeface(robotoRegular);

        bp2015.setTypeface(robotoRegular);
        bp2016.setTypeface(robotoRegular);
        bp2017.setTypeface(robotoRegular);
        bp2018.setTypeface(robotoRegular);
        bp2019.setTypeface(robotoRegular);

        ydp2014.setTypeface(robotoRegular);
        ydp2015.setTypeface(robotoRegular);
        ydp2016.setTypeface(robotoRegular);
        ydp2017.setTypeface(robotoRegular);
        ydp2018.setTypeface(robotoRegular);
        ydp2019.setTypeface(robotoRegular);

        //2016 Table
        TextView Title2016 =(TextView) findViewById(R.id.Title2016);
        Title2016.setTypeface(robotoRegular);

        TextView BasicPay2016 =(TextView) findViewById(R.id.BasicPay2016);
        BasicPay2016.setTypeface(robotoRegular);

        TextView Yearly2016 =(TextView) findViewById(R.id.Yearly2016);
        Yearly2016.setTypeface(robotoRegular);


        //2017 Table
        TextView Title2017 =(TextView) findViewById(R.id.Title2017);
        Title2017.setTypeface(robotoRegular);

        TextView Basic2017 =(TextView) findViewById(R.id.Basic2017);
        Basic2017.setTypeface(robotoRegular);

        TextView BasicPay2017 =(TextView) findViewById(R.id.BasicPay2017);
        BasicPay2017.setTypeface(robotoRegular);

        TextView Yearly2017 =(TextView) findViewById(R.id.Yearly2017);
        Yearly2017.setTypeface(robotoRegular);


        //2018 Table
        TextView Title2018 =(TextView) findViewById(R.id.Title2018);
        Title2018.setTypeface(robotoRegular);

        TextView Basic2018 =(TextView) findViewById(R.id.Basic2018);
        Basic2018.setTypeface(robotoRegular);

        TextView BasicPay2018 =(TextView) findViewById(R.id.BasicPay2018);
        BasicPay2018.setTypeface(robotoRegular);

        TextView Yearly2018 =(TextView) findViewById(R.id.Yearly2018);
        Yearly2018.setTypeface(robotoRegular);

        //2019 Table
        TextView Title2019 =(TextView) findViewById(R.id.Title2019);
        Title2019.setTypeface(robotoRegular);

        TextView Basic2019 =(TextView) findViewById(R.id.Basic2019);
        Basic2019.setTypeface(robotoRegular);

        TextView BasicPay2019 =(TextView) findViewById(R.id.BasicPay2019);
        BasicPay2019.setTypeface(robotoRegular);

        TextView Yearly2019 =(TextView) findViewById(R.id.Yearly2019);
        Yearly2019.setTypeface(robotoRegular);



        TextView NotesTxt =(TextView) findViewById(R.id.NotesTxt);
       NotesTxt.setTypeface(robotoRegular);

        //*************************  Ad Mob*******************************
       //Loads Ad
        PublisherAdView publisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // Builds a single ad request and loads it into the layout's ad view; nothing else in the
        // class touches the ad.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        publisherAdView.loadAd(adRequest);



    }//ON CREATE ENDS

    //Reset Button Pressed
    public void resetPressed(View view){
        // Its public (View) signature is the form Android requires for a click handler named in a
        // layout's onClick attribute. It blanks the editable inputs so a later calculation reads
        // them as zero, then clears all eighteen output cells.
        value2Table.setText("");
        value3Table.setText("");
        value4Table.setText("");
        value5Table.setText("");
        value6Table.setText("");

        // Num1 is a TextView and is not cleared here; only the five editable Num fields are.
        Num2.setText("");
        Num3.setText("");
        Num4.setText("");
        Num5.setText("");
        Num6.setText("");

        grasslandSheep.setText("");
        hectares2013.setText("");
        hectares2015.setText("");


        //text views from output table are here below
        bpg2014.setText("");
        // Every bpg, bp and ydp cell that calculatePressed writes is cleared here, so no old
        // result stays on screen.
        bpg2015.setText("");
        bpg2016.setText("");
        bpg2017.setText("");
        bpg2018.setText("");
        bpg2019.setText("");

        bp2015.setText("");
        bp2016.setText("");
        bp2017.setText("");
        bp2018.setText("");
        bp2019.setText("");

        ydp2014.setText("");
        ydp2015.setText("");
        ydp2016.setText("");
        ydp2017.setText("");
        ydp2018.setText("");
        ydp2019.setText("");

    }

    /**
     * Recomputes the whole table from the current field text on each press; it keeps no state
     * between presses. Parsing happens inside one try block, so all thirteen inputs must be valid
     * before anything is computed or shown.
     */
    public void calculatePressed(View view) {

        //Input Table
        String valueF;
        double value2;

        String valueG;
        double value3;

        String valueH;
        double value4;



        String valueI;
        double value5;

        String valueJ;
        double value6;

        String numbBor;
        double num2Value;

        String NumbC;
        double num3Value;

        String NumbCD;
        double num4Value;

        String NumbH;
        double num5Value;

        String NumbK;
        double num6Value;

        String grasslandSheeps;
        double grasslandSheepValue;

        String Ha2013Text;
        double Ha2013;

        String Ha2015Text;
        double Ha2015;

        // YearlyPayment is the 2014 total; the later YearlyPayment values are derived from it
        // through the banded rates.
        double YearlyPayment;
        double YearlyPayment2015;
        double YearlyPayment2016;
        double YearlyPayment2017;
        double YearlyPayment2018;
        double YearlyPayment2019;

        //Table output values
        double basicPerGrassland2015;
        double basicPerGrassland2016;
        double basicPerGrassland2017;
        double basicPerGrassland2018;
        double basicPerGrassland2019;


        // */////////////////////////-----Input Table Values Get Data-------------------*************************

        try {
        //Get data from Value2
        valueF = value2Table.getText().toString();
        // An empty field counts as zero. Any other text goes to Double.valueOf, which throws
        // NumberFormatException on non-numeric input; the catch below then shows a message and
        // nothing is calculated.
        if (!(valueF.equalsIgnoreCase(""))) {
            value2 = Double.valueOf(valueF);
         }else{
            value2 = 0.00;
        }

        //Get data from Value3
        valueG = value3Table.getText().toString();
        if (!(valueG.equalsIgnoreCase(""))) {
            value3 = Double.valueOf(valueG);
        }else{
            value3 = 0.00;
        }

        //Get data from Value4 (used with Num4)
        valueH = value4Table.getText().toString();
        if (!(valueH.equalsIgnoreCase(""))) {
            value4 = Double.valueOf(valueH);
        }else{
            value4 = 0.00;
        }

        //Get data from Value5
        valueI = value5Table.getText().toString();
        if (!(valueI.equalsIgnoreCase(""))) {
            value5 = Double.valueOf(valueI);
        }else{
            value5 = 0.00;
        }

        //Get data from Value6
        valueJ = value6Table.getText().toString();
        if (!(valueJ.equalsIgnoreCase(""))) {
            value6 = Double.valueOf(valueJ);
        }else{
            value6 = 0.00;
        }

        //get data from input table Num2
        numbBor = Num2.getText().toString();
        if (!(numbBor.equalsIgnoreCase(""))) {
            // The Num fields follow the same rule as the value fields: empty text gives 0.00, and
            // other text must parse as a double.
            num2Value = Double.valueOf(numbBor);
        }else{
            num2Value = 0.00;
        }

        //Get data from Num3 input table
        NumbC = Num3.getText().toString();
        if (!(NumbC.equalsIgnoreCase(""))) {
            num3Value = Double.valueOf(NumbC);
        }else{
            num3Value = 0.00;
        }

        //Get data from Num4 input table
        NumbCD = Num4.getText().toString();
        if (!(NumbCD.equalsIgnoreCase(""))) {
            num4Value = Double.valueOf(NumbCD);
        }else{
            num4Value = 0.00;
        }

        //Get data from Num5
        NumbH = Num5.getText().toString();
        if (!(NumbH.equalsIgnoreCase(""))) {
            num5Value = Double.valueOf(NumbH);
        }else{
            num5Value = 0.00;
        }

        //Get data from Num6
        NumbK = Num6.getText().toString();
        if (!(NumbK.equalsIgnoreCase(""))) {
            num6Value = Double.valueOf(NumbK);
        }else{
            num6Value = 0.00;
        }

        //Get data from Num grasslandSheeps
        grasslandSheeps = grasslandSheep.getText().toString();
        if (!(grasslandSheeps.equalsIgnoreCase(""))) {
            grasslandSheepValue = Double.valueOf(grasslandSheeps);
        }else{
            grasslandSheepValue = 0.00;
        }

        //Get data from Ha2013
        Ha2013Text = hectares2013.getText().toString();
        if (!(Ha2013Text.equalsIgnoreCase(""))) {
            Ha2013 = Double.valueOf(Ha2013Text);
        }else{
            Ha2013 = 0.00;
        }
        //Get data from Ha2015
        Ha2015Text = hectares2015.getText().toString();
        if (!(Ha2015Text.equalsIgnoreCase(""))) {
            Ha2015 = Double.valueOf(Ha2015Text);
        }else{
            Ha2015 = 0.00;
        }
        } catch (NumberFormatException e) {
            // Any single bad field stops the method here, so the output cells keep whatever the
            // last successful calculation or reset left in them.
            Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            return;
        }

        //Hectares used are the smaller of 2013 and 2015
        if (Ha2013 <= Ha2015) {
            // This makes Ha2015 the smaller of the two areas. With 40 for 2013 and 50 for 2015 it
            // becomes 40; with 60 and 50 it stays 50.
            Ha2015 = Ha2013;
        }
        // Without hectares there is no payment per hectare, so nothing is calculated.
        if (Ha2015 == 0) {
            // This check runs after the smaller area is chosen, so a blank or zero in either
            // hectare field is enough to stop here while the other holds a positive value.
            Toast.makeText(this, "Please enter all details", Toast.LENGTH_SHORT).show();
            return;
        }


        //_________-----____________----------______________-----------
        //Calculation Equations
        YearlyPayment = (value2*num2Value) + (value3*num3Value) +
                (value4*num4Value)+ (value5*num5Value) + (value6*num6Value) + grasslandSheepValue;

        // initial is the 2014 payment per hectare. With a 20,000 total over 50 hectares it is 400.
        // A zero hectare figure was turned away above, so the divisor is never zero here.
        double initial = (YearlyPayment / Ha2015);
        // middle is 65 percent of the per-hectare figure, and it alone picks the band below. In
        // the existing example, 400 gives 260.
        double middle = 0.65 * YearlyPayment / Ha2015;
        // Splits the gap up to 102.52 into five equal steps, so after five additions Rate4 lands
        // on 102.52. For middle 70 the step is 6.504, and the rates run from 76.504 up to 102.52.
        double lowStep = (102.52 - middle) / 5.0;
        // Splits one third (0.3333) of the gap up to 153.78 into five steps, so Rate4 ends at
        // middle + 0.3333 × (153.78 − middle). For middle 120 the step is about 2.2518, and Rate4
        // is about 131.26.
        double midStep = (153.78 - middle) * 0.3333 / 5.0;
        // How far middle lies above 170.87. It is used only in the two top bands, where it is
        // positive.
        double excess = middle - 170.87;

        double Rate;
       double Rate1;
       double Rate2;
       double Rate3;
       // Rate4 alone gets an initial value because the else branch below leaves it unset, and Java
       // needs it definitely assigned before it is read.
       double Rate4 = 0.0;

//_________-----____________----------______________-----------
        // Rates per year depend on which band the starting value falls into
        if(middle <= 76.89) {
            Rate = middle + lowStep;
            Rate1 = Rate + lowStep;
            Rate2 = Rate1 + lowStep;
            Rate3 = Rate2 + lowStep;
            Rate4 = Rate3 + lowStep;
        }else{
            // These zeros are overwritten because the later blocks together cover every value of
            // middle above 76.89. Only a middle that fails every comparison, such as NaN, would
            // show zero rates.
            Rate = 0.00;
            Rate1 = 0.00;
            Rate2 = 0.00;
            Rate3 = 0.00;
        }


        // In this band the rates rise by midStep each year, reaching a third of the way to 153.78
        // by the last year.
        if (middle > 76.89 && middle <= 153.77) {

            Rate = middle + midStep;
            Rate1 = Rate + midStep;
            Rate2 = Rate1 + midStep;
            Rate3 = Rate2 + midStep;
            Rate4 = Rate3 + midStep;

        }


        // In this band no change is applied, and all five years equal middle.
        if (middle > 153.77 && middle <= 170.87) {

            Rate = middle;
            Rate4 = Rate;
            Rate1 = Rate4;
            Rate2 = Rate1;
            Rate3 = Rate2;

        }

        // Each year subtracts a growing share of excess. For middle 260, excess is 89.13, so Rate
        // is about 260 − 7.19 = 252.81 and Rate4 is about 260 − 37.22 = 222.78. At the top edge,
        // 703.67, Rate4 works out to 481.17, the fixed value used in the next band.
        if (middle > 170.87 && middle <= 703.67) {

            Rate = middle - excess * 0.080632577960385;

            Rate1 = middle - excess * 0.166889934026115;

            Rate2 = middle - excess * 0.253286717076849;

            Rate3 = middle - excess * 0.335449322741031;

            Rate4 = middle - 0.417608259274036 * excess;

        }

        // 2015 to 2018 use the same reductions as the band above, and only the 2019 rate is held
        // at 481.17 however large middle becomes.
        if (middle > 703.67) {

            Rate = middle - 0.080632577960385 * excess;

            Rate1 = middle - 0.166889934026115 * excess;

            Rate2 = middle - 0.253286717076849 * excess;

            Rate3 = middle - excess * 0.335449322741031;

            Rate4 = 481.17;

        }

        // Each year's rate is scaled by the same factor. In the example, 252.81 × 1.4548 gives
        // about 367.79 per hectare for 2015.
        basicPerGrassland2015 = Rate * 1.4548;
        basicPerGrassland2016 = Rate1 * 1.4548;
        basicPerGrassland2017 = Rate2 * 1.4548;
        basicPerGrassland2018 = Rate3 * 1.4548;
        basicPerGrassland2019 = Rate4 * 1.4548;

        // Yearly payments use the smaller area chosen earlier. With 50 hectares, 367.79 gives
        // about 18,389.4 for 2015.
        YearlyPayment2015 = basicPerGrassland2015 * Ha2015;
        YearlyPayment2016 = basicPerGrassland2016 * Ha2015;
        YearlyPayment2017 = basicPerGrassland2017 * Ha2015;
        YearlyPayment2018 = basicPerGrassland2018 * Ha2015;
        YearlyPayment2019 = Ha2015 * basicPerGrassland2019;




       //*************///////////////////__________-----------PRINTING OUT VALUES-----------______________**********/////////////////////////


         DecimalFormat decimalFormat = new DecimalFormat("#,###");

         //..........Basic Rate Prints----------- 2015 2016 2017 2018 2019 ___________-----------

         String Payment2015Basic = decimalFormat.format(Rate);
         // decimalFormat ("#,###") has no fraction digits, so every figure is rounded to whole
         // euros with grouping separators from the device locale. 252.81 appears as "€ 253" and
         // 18,389.4 as "€ 18,389".
         bp2015.setText("€ "+Payment2015Basic);

         String Payment2016basic = decimalFormat.format(Rate1);
         bp2016.setText("€ "+Payment2016basic);

         String Payment2017Basic = decimalFormat.format(Rate2);
         bp2017.setText("€ "+Payment2017Basic);

         String Payment2018Basic = decimalFormat.format(Rate3);
         bp2018.setText("€ "+Payment2018Basic);

         String Payment2019Basic = decimalFormat.format(Rate4);
         bp2019.setText("€ "+Payment2019Basic);

        //____________-----------_____________-----------_____________-----------

        //...........////////////---------Yearly---------Money---------////////////
        // 2014 2015 2016 2017 2018 2019 ___________-----------

         String Payment2014 = decimalFormat.format(YearlyPayment);
         // The 2014 yearly cell shows the entered total directly, with no band or 1.4548 factor;
         // in the example it reads "€ 20,000".
         ydp2014.setText("€ "+Payment2014);

          String Payment2015= decimalFormat.format(YearlyPayment2015);
        ydp2015.setText("€ "+Payment2015);

        String Payment2016 = decimalFormat.format(YearlyPayment2016);
        ydp2016.setText("€ "+Payment2016);

        String Payment2017 = decimalFormat.format(YearlyPayment2017);
         ydp2017.setText("€ "+Payment2017);

        String Payment2018 = decimalFormat.format(YearlyPayment2018);
        ydp2018.setText("€ "+Payment2018);

         String Payment2019 = decimalFormat.format(YearlyPayment2019);
         ydp2019.setText("€ "+Payment2019);



       //*********//////////----------///////---------/////////------Basic Payments------///////////--------////////////*********////////
       //............... 2014 2015 2016 2017 2018 2019 ___________-----------

        String Payment2014basic= decimalFormat.format(initial);
        // The 2014 per-hectare cell shows initial, the total over the area before the 0.65 factor,
        // so the example shows "€ 400" while the 2015 cell shows "€ 368".
        bpg2014.setText("€ "+Payment2014basic);

        String Payment2015basicPerGrassland = decimalFormat.format(basicPerGrassland2015);
        bpg2015.setText("€ "+ Payment2015basicPerGrassland);

        String Payment2016basicPerGrassland = decimalFormat.format(basicPerGrassland2016);
       bpg2016.setText("€ "+ Payment2016basicPerGrassland);

        String Payment2017basicPerGrassland = decimalFormat.format(basicPerGrassland2017);
         bpg2017.setText("€ "+ Payment2017basicPerGrassland);


       String Payment2018basicPerGrassland = decimalFormat.format(basicPerGrassland2018);
        bpg2018.setText("€ "+ Payment2018basicPerGrassland);


        String Payment2019basicPerGrassland = decimalFormat.format(basicPerGrassland2019);
        // This is the last output. Each press rewrites every bpg, bp and ydp cell, so no cell
        // keeps a value from an earlier calculation.
        bpg2019.setText("€ "+ Payment2019basicPerGrassland);

    }//CALCULATOREND
}//CLASS END
