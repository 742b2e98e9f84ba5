/*
 * Compares a current weight with a target weight for a given age. The user picks a mature weight
 * class from a spinner filled from R.array.ArraySpinner and enters an age in months and a current
 * weight in kg. Calculate checks the inputs and runs calculate, which looks up the target in a
 * 25-entry monthly table for that class and shows the target and the difference. Reset clears the
 * fields and returns the spinner to position 0. An ad banner is requested when the screen is
 * created.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HWeightCalculator extends AppCompatActivity {

    private static final String[] paths = {"item 1", "item 2", "item 3"};

    /**
     * Loaded from assets at the start of onCreate, before the views are styled.
     */
    private Typeface robotoRegular,corantoBold,georgiaRegular;
    Spinner staticSpinner;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hweight_calculator);

        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");

        //STATIC SPINNER INITIALIZATION
        staticSpinner = (Spinner) findViewById(R.id.BodyTextSpinner);

        //STATIC SPINNER DROPDOWN ITEMS BINDING FROM STRING ARRAY
        ArrayAdapter<CharSequence> staticAdapter = ArrayAdapter.createFromResource(this,
                R.array.ArraySpinner, android.R.layout.simple_list_item_1);

        //STATIC SPINNER DROPDOWN ITEMS POPULATING TO SPINNER
        staticAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        staticSpinner.setAdapter(staticAdapter);

        // Keeps the soft keyboard hidden when the screen opens, even though it has input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ((TextView)findViewById(R.id.KhToolTitle)).setTypeface(corantoBold);
        ((TextView)findViewById(R.id.KhToolSub)).setTypeface(georgiaRegular);
        final EditText AgeText = ((EditText)findViewById(R.id.AgeText));
        AgeText.setTypeface(robotoRegular);
        ((TextView)findViewById(R.id.Body)).setTypeface(robotoRegular);
        final EditText editCurrent = ((EditText)findViewById(R.id.editCurrent));
        editCurrent.setTypeface(robotoRegular);
        ((TextView)findViewById(R.id.Age)).setTypeface(robotoRegular);
        ((TextView)findViewById(R.id.Kilograms)).setTypeface(robotoRegular);
        Button btnRes=(Button) findViewById(R.id.btnRes);
        btnRes.setTypeface(robotoRegular);
        btnRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formReset();
            }
        });
        Button btnCal = (Button) findViewById(R.id.btnCal);
        btnCal.setTypeface(robotoRegular);
        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner position 0 is never calculated, and both fields must be non-empty. Text
                // that is not a number still reaches calculate, where parsing throws
                // NumberFormatException; a message is shown instead of a result.
                if( staticSpinner.getSelectedItemPosition()>=1 && !AgeText.getText().toString().equalsIgnoreCase("")
                        && !editCurrent.getText().toString().equalsIgnoreCase("")) {
                    try {
                        calculate();
                    } catch (NumberFormatException e) {
                        Toast.makeText(HWeightCalculator.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        TextView Target = (TextView)findViewById(R.id.Target);
        Target.setTypeface(robotoRegular);
        Target.setTextColor(getResources().getColor(R.color.goldColor));
        TextView TargetText = (TextView)findViewById(R.id.TargetText);
        TargetText.setTypeface(robotoRegular);
        TextView Diff = (TextView)findViewById(R.id.Diff);
        Diff.setTypeface(robotoRegular);
        Diff.setTextColor(getResources().getColor(R.color.goldColor));
        TextView DiffText = (TextView)findViewById(R.id.DiffText);
        DiffText.setTypeface(robotoRegular);

        TextView Note = (TextView)findViewById(R.id.Note);
        Note.setTypeface(robotoRegular);
        Note.setTextColor(getResources().getColor(R.color.colorAccent));
        TextView NoteText = (TextView)findViewById(R.id.NoteText);
        NoteText.setTypeface(robotoRegular);
        NoteText.setTextColor(getResources().getColor(R.color.colorAccent));

        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // The request is built with a registered test device, which receives test ads.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        mPublisherAdView.loadAd(adRequest);
    }

    private void calculate() {
        // "kg" is removed from the spinner text before parsing, so "550kg" becomes 550. Text that
        // is still not a number throws NumberFormatException, which the click handler catches.
        int weight_class = Integer.valueOf( staticSpinner.getSelectedItem().toString().replace("kg","") );
        int Age_Months = Integer.valueOf( ((EditText)findViewById(R.id.AgeText)).getText().toString() );
        float Real_Weight = Float.valueOf( ((EditText)findViewById(R.id.editCurrent)).getText().toString() );
        float Target=0;
        TextView TargetText=(TextView) findViewById(R.id.TargetText), DiffText=(TextView) findViewById(R.id.DiffText);

        List<Integer> list = new ArrayList<Integer>();
        //--target weight for each month of age (0 to 24), per mature weight class

        Log.e("selec", "mature: "+ weight_class);

        // Each table is indexed by age in months from 0 to 24. For example, class 550 at age 6
        // gives 165. Any other class leaves the list empty, so Target stays 0.
        if(weight_class==500) list = new ArrayList<Integer>(Arrays.asList(0,50,70,90,110,130,150,170,188,200,212,224,240,260,280,300,320,340,360,380,400,417,435,450,450));
        if(weight_class==550) list = new ArrayList<Integer>(Arrays.asList(0,58,79,100,121,143,165,185,205,224,238,252,270,291,310,330,355,380,405,430,450,465,480,495,495));
        if(weight_class==600) list = new ArrayList<Integer>(Arrays.asList(0,67,89,111,133,155,180,204,225,240,255,270,291,312,336,360,387,413,440,464,485,505,525,540,540));

        //--ages above 24 months get no target weight
        if(Age_Months>24) {
            // Ages over 24 months get an empty list, so the target shown is 0.
            Age_Months=0;
            list = new ArrayList<Integer>();
        }
        int index=0;
        // With a 25-entry table and an age from 0 to 24, Target becomes the entry for that month.
        // For example, class 500 at age 12 gives 240.
        for(index=0; index<list.size(); index++) Target = list.get(Age_Months);
        // Target is a float, so it prints with a decimal, for example "240.0 kg".
        TargetText.setText( Target+" kg" );

        // The difference is current minus target. A current 250 against a target 240 shows "+10.0
        // kg", and 230 shows "-10.0 kg" because negative floats carry their own sign.
        float Diff= Real_Weight - Target;
        if(Diff>0) DiffText.setText("+"+Diff+" kg");
        else DiffText.setText(Diff+" kg");

        int diffSign=0;
        if(Diff<0) diffSign = -1;
        else if(Diff==0) diffSign = 0;
        else diffSign=1;
    }

    /**
     * Clears both inputs and both results.
     */
    private void formReset() {
        ((EditText) findViewById(R.id.AgeText)).setText("");
        ((EditText) findViewById(R.id.editCurrent)).setText("");
        ((TextView) findViewById(R.id.TargetText)).setText("");
        ((TextView) findViewById(R.id.DiffText)).setText("");
        // Position 0 is the one Calculate refuses, so nothing is computed until another weight
        // class is chosen.
        staticSpinner.setSelection(0);
    }

}
