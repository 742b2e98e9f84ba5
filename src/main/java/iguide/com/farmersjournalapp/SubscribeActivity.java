/*
 * Shows a subscription screen: onCreate loads three fonts from assets, styles six texts and two
 * buttons with them, and listens to the length spinner to rewrite the total line. joinNowPressed
 * reads the same spinner, treating position 0 as no choice, and otherwise opens Payments with the
 * chosen length and a cost string.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SubscribeActivity extends AppCompatActivity {

    private Typeface corantoBold;
    private Typeface robotoBold;
    private Typeface robotoRegular;

    private TextView subText1;
    private TextView subText2;
    private TextView subText3;
    private TextView subText4;
    private TextView subText5;
    private TextView subText6;
    private Button joinNowBtn;
    private Button restoreBtn;
    private Spinner subLengthSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        corantoBold = Typeface.createFromAsset(getAssets(),"Coranto2Headline_Bold_0.otf");
        robotoBold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");

        //Find all text views by their ids
        subText1 = (TextView) findViewById(R.id.subText1);
        subText2 = (TextView) findViewById(R.id.subText2);
        subText3 = (TextView) findViewById(R.id.subText3);
        subText4 = (TextView) findViewById(R.id.subText4);
        subText5 = (TextView) findViewById(R.id.subText5);
        subText6 = (TextView) findViewById(R.id.subText6);

        //Find the two buttons by their ids
        joinNowBtn = (Button) findViewById(R.id.joinNowBtn);
        restoreBtn = (Button) findViewById(R.id.restoreBtn);

        //Find the spinner by its id
        subLengthSpinner = (Spinner) findViewById(R.id.lengthSpinner);

        // The two Coranto texts are headings; all other texts use Roboto Regular, and only the
        // join button uses Roboto Bold.
        subText1.setTypeface(corantoBold);
        subText2.setTypeface(corantoBold);
        subText3.setTypeface(robotoRegular);
        subText4.setTypeface(robotoRegular);
        subText5.setTypeface(robotoRegular);
        subText6.setTypeface(robotoRegular);
        joinNowBtn.setTypeface(robotoBold);
        restoreBtn.setTypeface(robotoRegular);

        // A null transformation drops the button's default all-caps styling, so labels show with
        // their own casing.
        joinNowBtn.setTransformationMethod(null);
        restoreBtn.setTransformationMethod(null);

        subLengthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast assumes every adapter item is a String; any other item type would throw
                // ClassCastException here.
                String selection = (String) adapterView.getItemAtPosition(i);

                // Matching is by substring, so a label such as "Monthly plan" still picks the
                // monthly total, and any label without either word falls to the bare euro sign.
                if(selection.contains("Monthly")){
                    subText4.setText("Total: \u20ac14.99 per month");
                } else if(selection.contains("Yearly")){
                    subText4.setText("Total: \u20ac169.99 per year");
                } else{
                    subText4.setText("Total: \u20ac");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //take to checkout
    public void joinNowPressed(View view) {
        // Position 0 counts as no selection, so the spinner's first entry must be a prompt rather
        // than a real plan.
        if(subLengthSpinner.getSelectedItemPosition()==0){
            Toast.makeText(this, "Please select a subscription length", Toast.LENGTH_SHORT).show();
        } else{
            Intent i = new Intent(this, Payments.class);
            i.putExtra("subscriptionLength",subLengthSpinner.getSelectedItem().toString());
            // Cost is chosen by position, not by label text, so position 1 must be the monthly
            // entry and position 2 the yearly one; any later position opens Payments with no
            // totalCostString extra.
            if(subLengthSpinner.getSelectedItemPosition()==1){
                i.putExtra("totalCostString","14.99");
            } else if(subLengthSpinner.getSelectedItemPosition()==2){
                i.putExtra("totalCostString","169.99");
            }
            startActivity(i);
        }
    }

    public void restorePressed(View view) {
    }
}
