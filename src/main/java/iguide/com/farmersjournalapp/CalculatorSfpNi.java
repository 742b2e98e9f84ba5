/*
 * Android screen that takes up to five rows of entitlement value and count, plus a hectare figure,
 * and shows an amount per hectare and a total for each year from 2014 to 2021. onCreate binds the
 * views, applies the fonts and loads a banner ad. The two button handlers work only on the view
 * fields it stores, so they need onCreate to have run first. calculatePressed parses the inputs,
 * cuts 9.25 per cent from each checked row for 2014 and 14.25 per cent from every row for 2015,
 * then moves the 2015 average by equal yearly steps for 2016 to 2021. resetPressed empties every
 * input, checkbox and result.
 */
package iguide.com.farmersjournalapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.DecimalFormat;

public class CalculatorSfpNi extends AppCompatActivity {

    /**
     * The three typefaces are read from the app's assets once in onCreate and reused for every
     * text view on the screen.
     */
    private Typeface robotoRegular;
    private Typeface corantoBold;
    private Typeface georgiaRegular;
    /**
     * Row n of the input table is made of cbn, nevn and noevn. The checkbox only decides whether
     * that row counts toward the 2014 figure.
     */
    private CheckBox cb1, cb2, cb3, cb4, cb5;
    private EditText nev1, nev2, nev3, nev4, nev5;//new entitlements values
    private EditText noev1, noev2, noev3, noev4, noev5;//number of entitlements values
    private EditText hect2015;
    /**
     * There is one result field per year: av shows the amount per hectare and ttl shows that
     * amount multiplied by the hectares.
     */
    private TextView av2014,av2015,av2016,av2017,av2018,av2019,av2020,av2021;
    private TextView ttl2014,ttl2015,ttl2016,ttl2017,ttl2018,ttl2019,ttl2020,ttl2021;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_sfp_ni);

        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");

        // Keeps the soft keyboard hidden when the window gains focus, so it does not cover the
        // table when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((TextView) findViewById(R.id.KhToolTitle)).setTypeface(corantoBold);
        ((TextView) findViewById(R.id.KhToolSub)).setTypeface(georgiaRegular);
        ((TextView) findViewById(R.id.Instructions)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.InstructionsTextBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.what1)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.whatsub)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Number1)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Number2)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Number3)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Number4)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Number5)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Value1)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Num1)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.titleBox)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Txt1Table)).setTypeface(robotoRegular);
        // hect2015 is the one hectare input, and it divides every row sum in calculatePressed.
        hect2015 = (EditText)findViewById(R.id.editTxt);
        hect2015.setTypeface(robotoRegular);
        (( Button) findViewById(R.id.btnReset)).setTypeface(robotoRegular);
        (( Button) findViewById(R.id.btnCal)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2014)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Basic2014)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Yearly2014)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2015)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Basic2015)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.BasicPay2015)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2016)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.BasicPay2016)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2017)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Basic2017)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.BasicPay2017)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2018)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Basic2018)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.BasicPay2018)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.Title2019)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.Basic2019)).setTypeface(robotoRegular);
        (( TextView) findViewById(R.id.BasicPay2019)).setTypeface(robotoRegular);

        (( TextView) findViewById(R.id.NotesTxt)).setTypeface(robotoRegular);

        cb1 = (CheckBox)findViewById(R.id.cb1);
        cb2 = (CheckBox)findViewById(R.id.cb2);
        cb3 = (CheckBox)findViewById(R.id.cb3);
        cb4 = (CheckBox)findViewById(R.id.cb4);
        cb5 = (CheckBox)findViewById(R.id.cb5);

        noev1 = (EditText) findViewById(R.id.noev1);
        noev2 = (EditText) findViewById(R.id.noev2);
        noev3 = (EditText) findViewById(R.id.noev3);
        noev4 = (EditText) findViewById(R.id.noev4);
        noev5 = (EditText) findViewById(R.id.noev5);

        nev1 = (EditText) findViewById(R.id.nev1);
        nev2 = (EditText) findViewById(R.id.nev2);
        nev3 = (EditText) findViewById(R.id.nev3);
        nev4 = (EditText) findViewById(R.id.nev4);
        nev5 = (EditText) findViewById(R.id.nev5);

        nev1.setTypeface(robotoRegular);
        nev2.setTypeface(robotoRegular);
        nev3.setTypeface(robotoRegular);
        nev4.setTypeface(robotoRegular);
        nev5.setTypeface(robotoRegular);

        noev1.setTypeface(robotoRegular);
        noev2.setTypeface(robotoRegular);
        noev3.setTypeface(robotoRegular);
        noev4.setTypeface(robotoRegular);
        noev5.setTypeface(robotoRegular);

        // These sixteen result views are empty until the first successful calculation, and
        // resetPressed empties them again.
        av2014 = (TextView)findViewById(R.id.av2014);
        av2015 = (TextView)findViewById(R.id.av2015);
        av2016 = (TextView)findViewById(R.id.av2016);
        av2017 = (TextView)findViewById(R.id.av2017);
        av2018 = (TextView)findViewById(R.id.av2018);
        av2019 = (TextView)findViewById(R.id.av2019);
        av2020 = (TextView)findViewById(R.id.av2020);
        av2021 = (TextView)findViewById(R.id.av2021);

        ttl2014 = (TextView)findViewById(R.id.ttl2014);
        ttl2015 = (TextView)findViewById(R.id.ttl2015);
        ttl2016 = (TextView)findViewById(R.id.ttl2016);
        ttl2017 = (TextView)findViewById(R.id.ttl2017);
        ttl2018 = (TextView)findViewById(R.id.ttl2018);
        ttl2019 = (TextView)findViewById(R.id.ttl2019);
        ttl2020 = (TextView)findViewById(R.id.ttl2020);
        ttl2021 = (TextView)findViewById(R.id.ttl2021);

        av2014.setTypeface(robotoRegular);
        av2015.setTypeface(robotoRegular);
        av2016.setTypeface(robotoRegular);
        av2017.setTypeface(robotoRegular);
        av2018.setTypeface(robotoRegular);
        av2019.setTypeface(robotoRegular);
        av2020.setTypeface(robotoRegular);
        av2021.setTypeface(robotoRegular);

        ttl2014.setTypeface(robotoRegular);
        ttl2015.setTypeface(robotoRegular);
        ttl2016.setTypeface(robotoRegular);
        ttl2017.setTypeface(robotoRegular);
        ttl2018.setTypeface(robotoRegular);
        ttl2019.setTypeface(robotoRegular);
        ttl2020.setTypeface(robotoRegular);
        ttl2021.setTypeface(robotoRegular);

        //ads section
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // The request marks one device as a test device. It is built and sent once per onCreate
        // and is not touched by either button handler.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        mPublisherAdView.loadAd(adRequest);

    }

    /**
     * Sets every checkbox, input and result field back to its blank state. A calculate press
     * straight after this stops at the hectare check. The ad view is left as it is.
     */
    public void resetPressed(View v){
        cb1.setChecked(false);
        cb2.setChecked(false);
        cb3.setChecked(false);
        cb4.setChecked(false);
        cb5.setChecked(false);
        nev5.setText("");
        nev4.setText("");
        nev3.setText("");
        nev2.setText("");
        nev1.setText("");
        noev1.setText("");
        noev2.setText("");
        noev3.setText("");
        noev4.setText("");
        noev5.setText("");
        hect2015.setText("");
        av2014.setText("");
        av2015.setText("");
        av2016.setText("");
        av2017.setText("");
        av2018.setText("");
        av2019.setText("");
        av2020.setText("");
        av2021.setText("");
        ttl2014.setText("");
        ttl2015.setText("");
        ttl2016.setText("");
        ttl2017.setText("");
        ttl2018.setText("");
        ttl2019.setText("");
        ttl2020.setText("");
        ttl2021.setText("");
    }

    /**
     * Reads all eleven input fields as doubles, rejects unparsable text or a zero hectare figure,
     * then computes the eight yearly averages and totals and writes them all in one pass.
     */
    public void calculatePressed(View v){
        double nevv1=0,nevv2=0,nevv3=0,nevv4=0,nevv5=0; //New entitlement values
        double noevSd1=0,noevSd2=0,noevSd3=0,noevSd4=0,noevSd5=0; //number of entitlements
        double hq2015=0;//hectares



        try {
        String nev_1 = nev1.getText().toString();
        // Only an exactly empty field stays at 0. Any other text that Double.valueOf cannot parse,
        // such as "." or "1,5" or blanks, throws NumberFormatException; the catch below then
        // shows a message and nothing is calculated.
        if( !nev_1.equalsIgnoreCase("")) {nevv1 = Double.valueOf(nev_1);}
        String nev_2 = nev2.getText().toString();
        if( !nev_2.equalsIgnoreCase("")) {nevv2 = Double.valueOf(nev_2);}
        String nev_3 = nev3.getText().toString();
        if( !nev_3.equalsIgnoreCase("")) {nevv3 = Double.valueOf(nev_3);}
        String nev_4 = nev4.getText().toString();
        if( !nev_4.equalsIgnoreCase("")) {nevv4 = Double.valueOf(nev_4);}
        String nev_5 = nev5.getText().toString();
        if( !nev_5.equalsIgnoreCase("")) {nevv5 = Double.valueOf(nev_5);}
        String noev_1 = noev1.getText().toString();
        if(!noev_1.equalsIgnoreCase("")) {noevSd1 = Double.valueOf(noev_1);}
        String noev_2 = noev2.getText().toString();
        if(!noev_2.equalsIgnoreCase("")) {noevSd2 = Double.valueOf(noev_2);}
        String noev_3 = noev3.getText().toString();
        if(!noev_3.equalsIgnoreCase("")) {noevSd3 = Double.valueOf(noev_3);}
        String noev_4 = noev4.getText().toString();
        if(!noev_4.equalsIgnoreCase("")) {noevSd4 = Double.valueOf(noev_4);}
        String noev_5 = noev5.getText().toString();
        if(!noev_5.equalsIgnoreCase("")) {noevSd5 = Double.valueOf(noev_5);}
        String hq = hect2015.getText().toString();
        if(!hq.equalsIgnoreCase("")){hq2015=Double.valueOf(hq);}
        } catch (NumberFormatException e) {
            // One bad field stops the whole calculation. Values parsed before it are discarded,
            // and results from the last successful run stay on screen.
            Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without hectares there is no amount per hectare, so nothing is calculated.
        if (hq2015 == 0) {
            // Text such as "0" or "0.0" also ends here. Any non-zero value passes this check,
            // including a negative one.
            Toast.makeText(this, "Please enter all details", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each sol value is one row's 2014 amount, or 0 when that row's checkbox is off, whatever
        // its fields hold.
        double solA, solB, solC, solD; //solutions for the checked rows

        //**************AVERAGE 2014**************************

        if(cb1.isChecked()){
            // Keeps 90.75 per cent of the unit value and multiplies it by the count. A value of
            // 200 and a count of 10 give (200 - 18.5) * 10 = 1815.
            solA = (nevv1-(nevv1/100*9.25))*noevSd1;
        }else {solA = 0;}
        if(cb2.isChecked()){
            solB = (nevv2-(nevv2/100*9.25))*noevSd2;
        }else {solB = 0;}
        if(cb3.isChecked()){
            solC = (nevv3-(nevv3/100*9.25))*noevSd3;
        }else {solC = 0;}
        if(cb4.isChecked()){
            solD = (nevv4-(nevv4/100*9.25))*noevSd4;
        }else {solD = 0;}
        double solE;
        if(cb5.isChecked()){
            solE = (nevv5-(nevv5/100*9.25))*noevSd5;
        }else {solE = 0;}
       //**************GRAND 2014 TOTALS*************************
        double avg2014 = (solA+solB+solC+solD+solE)/hq2015;

        //**************AVERAGE 2015**************************

        double CPA = (nevv1/100);
        double CPB = (nevv2/100);
        double CPC = (nevv3/100);
        double CPD = (nevv4/100);
        double CPE = (nevv5/100);

        // The CP values above are one per cent of each row's value. sP is a further 5 per cent
        // taken off on top of the 9.25, so each 2015 row keeps 85.75 per cent.
        double sP=5;

        // Unlike 2014, these rows ignore the checkboxes, so a filled but unchecked row still
        // counts here. A value of 200 and a count of 10 give (200 - 18.5 - 10) * 10 = 1715. With
        // 10 hectares the 2014 and 2015 averages come to 181.50 and 171.50.
        double itemA = (nevv1-(CPA*9.25)-(CPA*sP))*noevSd1;
        double itemB = (nevv2-(CPB*9.25)-(CPB*sP))*noevSd2;
        double itemC = (nevv3-(CPC*9.25)-(CPC*sP))*noevSd3;
        double itemD = (nevv4-(CPD*9.25)-(CPD*sP))*noevSd4;
        double itemE = (nevv5-(CPE*9.25)-(CPE*sP))*noevSd5;

        // The hectare figure is never zero here: an empty or zero field was turned away above.
        double avg2015 = (itemA+itemB+itemC+itemD+itemE)/hq2015;
        double avg2016, avg2017, avg2018, avg2019,avg2020,avg2021;
        // yearly step moving the 2015 average towards 329 over seven years
        double shortCalc = (avg2015-329)/7;

        // Each year subtracts the same step from the year before, and six steps are applied. With
        // a 2015 average of 400, the step is 71 / 7 ≈ 10.14, giving about 389.86 for 2016 and
        // 339.14 for 2021. When the 2015 average is below 329 the step is negative, so the
        // averages rise instead.
        avg2016 = avg2015-shortCalc;
        avg2017 = avg2016-shortCalc;
        avg2018 = avg2017-shortCalc;
        avg2019 = avg2018-shortCalc;
        avg2020 = avg2019-shortCalc;
        avg2021 = avg2020-shortCalc;
        //set values to result fields
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        // The average format keeps two decimals with digit grouping. The total format rounds to a
        // whole number with grouping. Both take their separators from the device's default locale.
        DecimalFormat totalFormatter = new DecimalFormat("#,###");
        // Every result is shown with a euro sign and a space in front of the formatted number, and
        // negative results keep their minus sign after the euro sign.
        av2014.setText("€ "+formatter.format(avg2014));
        av2015.setText("€ "+formatter.format(avg2015));
        av2016.setText("€ "+formatter.format(avg2016));
        av2017.setText("€ "+formatter.format(avg2017));
        av2018.setText("€ "+formatter.format(avg2018));
        av2019.setText("€ "+formatter.format(avg2019));
        av2020.setText("€ "+formatter.format(avg2020));
        av2021.setText("€ "+formatter.format(avg2021));
        // The totals multiply each average back by the hectares. For 2014 and 2015 this returns
        // the summed row amounts.
        ttl2014.setText("€ "+totalFormatter.format(avg2014*hq2015));
        ttl2015.setText("€ "+totalFormatter.format(avg2015*hq2015));
        ttl2016.setText("€ "+totalFormatter.format(avg2016*hq2015));
        ttl2017.setText("€ "+totalFormatter.format(avg2017*hq2015));
        ttl2018.setText("€ "+totalFormatter.format(avg2018*hq2015));
        ttl2019.setText("€ "+totalFormatter.format(avg2019*hq2015));
        ttl2020.setText("€ "+totalFormatter.format(avg2020*hq2015));
        ttl2021.setText("€ "+totalFormatter.format(avg2021*hq2015));
    }
}
