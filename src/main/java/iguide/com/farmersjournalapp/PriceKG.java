/*
 * Screen that turns an animal's price and weight into a price per kilogram, shown in euro with two
 * decimals. onCreate loads three asset fonts and applies them to the title, labels, result and
 * both input fields, keeps the keyboard hidden and starts an ad request. It also stores the two
 * input fields and the result view in fields that every handler below reads. Four step handlers
 * move price or weight by 10, resetPressed restores the starting values, and calculatePressed
 * divides price by weight.
 */
package iguide.com.farmersjournalapp;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.text.DecimalFormat;

public class PriceKG extends AppCompatActivity {

    /**
     * Loaded once in onCreate from the app's assets and applied to views there; the handlers do
     * not change fonts.
     */
    private Typeface robotoRegular,corantoBold,georgiaRegular;
    private EditText animalPriceET,animalWeightET;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_kg);
        robotoRegular = Typeface.createFromAsset(getAssets(),  "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        // keep the soft keyboard hidden when the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView titleTV = (TextView) findViewById(R.id.KhToolTitle);
        titleTV.setTypeface(corantoBold);
        TextView subTV = (TextView) findViewById(R.id.KhToolSub);
        subTV.setTypeface(georgiaRegular);
        TextView base1 = (TextView) findViewById(R.id.Base);
        base1.setTypeface(robotoRegular);
        TextView base2 = (TextView) findViewById(R.id.Base2);
        base2.setTypeface(robotoRegular);
        TextView base22 = (TextView) findViewById(R.id.Base22);
        base22.setTypeface(robotoRegular);
        // Kept in a field because both resetPressed and calculatePressed write the displayed euro
        // amount into it.
        result = (TextView) findViewById(R.id.result);
        result.setTypeface(robotoRegular);

        // Both input fields are stored so the handlers can read their current text; they are read
        // as text and parsed on each press rather than cached as numbers.
        animalPriceET = (EditText) findViewById(R.id.animalPriceET);
        animalWeightET = (EditText) findViewById(R.id.animalWeightET);

        animalPriceET.setTypeface(robotoRegular);
        animalWeightET.setTypeface(robotoRegular);

        // The ad request is built and loaded after the views are set up, so the price screen works
        // even while the ad is still loading.
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("FBD6DDEEB76D6EDB2186FD9E26F26982") to get test ads on this device."
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
                .build();

        // Start loading the ad in the background.
        mPublisherAdView.loadAd(adRequest);
    }

    /**
     * Subtracts 10 from the price field; an empty field is left as it is and shows no message.
     */
    public void minus1Pressed(View view){
        String price = animalPriceET.getText().toString();
        if(price!=null && !price.equalsIgnoreCase("")){
            // Steps by 10 with no lower bound, so repeated presses can go below zero. The field is
            // rewritten in double form, so "1000" becomes "990.0".
            try {
                double newPrice = Double.valueOf(price) - 10;
                animalPriceET.setText(String.valueOf(newPrice));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same step as minus1Pressed but on the weight field, again with no lower bound, so the weight
     * can reach 0 or go negative and calculatePressed will then divide by it.
     */
    public void minus2Pressed(View view){
        String weight = animalWeightET.getText().toString();
        if(weight!=null&& !weight.equalsIgnoreCase("")){
            try {
                double newWeight = Double.valueOf(weight) - 10;
                animalWeightET.setText(String.valueOf(newWeight));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds 10 to the price field, for example "1000" becomes "1010.0"; empty text is skipped and
     * unparsable text shows the same message as the other handlers.
     */
    public void plus1Pressed(View view){
        String price = animalPriceET.getText().toString();
        if(price!=null&& !price.equalsIgnoreCase("")){
            try {
                double newPrice = Double.valueOf(price) + 10;
                animalPriceET.setText(String.valueOf(newPrice));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds 10 to the weight field with the same empty and invalid-text handling as plus1Pressed.
     */
    public void plus2Pressed(View view){
        String weight = animalWeightET.getText().toString();
        if(weight!=null&& !weight.equalsIgnoreCase("")){
            try {
                double newWeight = Double.valueOf(weight) + 10;
                animalWeightET.setText(String.valueOf(newWeight));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The shown result matches what calculatePressed would give for these values: 1000 / 500 =
     * 2.0, formatted as "2.00".
     */
    public void resetPressed(View view){
        animalPriceET.setText("1000");
        animalWeightET.setText("500");
        result.setText("\u20ac 2.00");
    }

    public void calculatePressed(View view){
        String price = animalPriceET.getText().toString();
        String weight = animalWeightET.getText().toString();
        // Only an empty field is skipped. Any other text that does not parse as a number makes
        // Double.valueOf throw NumberFormatException, and a message is shown instead of a result.
        if(!price.equalsIgnoreCase("") && !weight.equalsIgnoreCase("")){
            double priceD;
            double weightD;
            try {
                priceD = Double.valueOf(price);
                weightD = Double.valueOf(weight);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                return;
            }

            // With weight 0 the division gives Infinity, or NaN when price is also 0, and
            // DecimalFormat prints its infinity or NaN symbol instead of a number. Example: 1234 /
            // 500 = 2.468, shown as "€ 2.47".
            double PricePerKg = priceD/weightD;
            // The "0.00" pattern always shows two decimals and at least one integer digit, using
            // DecimalFormat's default half-even rounding, so 0.125 becomes "0.12" and 0.5 becomes
            // "0.50".
            DecimalFormat df2 = new DecimalFormat( "0.00" );
            result.setText("\u20ac " + df2.format(PricePerKg));
        }
    }
}
