package iguide.com.farmersjournalapp;

import android.content.Intent;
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

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Screen that turns head counts, feed and meal spinner choices into silage figures, then passes
 * the computed difference on to FodderCalculator_sec.
 */
public class FodderCalculator extends AppCompatActivity {


    //creating object
    private EditText Edit1;
    private EditText Edit2;
    private EditText Edit3;
    private EditText Edit4;
    private EditText Edit5;
    private EditText Edit6;
    private EditText Edit7;
    private TextView targetText;
    private TextView diffText;
    private TextView text31;
    private Button nextBtn;
    Spinner spinnerDairyFeed;
    Spinner spinnerDairyMeal;
    Spinner spinnerSucklerFeed;
    Spinner spinnerSucklerMeal;
    Spinner spinnerIncalfFeed;
    Spinner spinnerIncalfMeal;
    Spinner spinnerWeanligFeed;
    Spinner spinnerWealingMeal;
    Spinner spinnerStoreFeed;
    Spinner spinnerStoreMeal;
    Spinner spinnerFinishingFed;
    Spinner spinnerFinishingMeal;
    Spinner spinnerSheepFeed;
    Spinner spinnerSheepMeal;

    //create fonts
    private Typeface robotoRegular;
    private Typeface corantoBold;
    private Typeface georgiaRegular;

    /**
     * Holds silageDiff from the last calculation, not silageTotal. It stays 0.0f until Calculate
     * is pressed, and resetVal leaves it unchanged.
     */
    float valTotalSilage = 0.0f;
    /**
     * Head counts from the seven stock fields, overwritten on every calculation. The rows are
     * dairy, suckler, in-calf, weanling, store, finishing and sheep.
     */
    int edit1Int = 0;
    int edit2Int = 0;
    int edit3Int = 0;
    int edit4Int = 0;
    int edit5Int = 0;
    int edit6Int = 0;
    int edit7Int = 0;

    /**
     * Binds the seven stock rows (count field, feed spinner, meal spinner), applies fonts, and
     * wires the Reset, Calculate and Next buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fodder_calculator);

        // createFromAsset throws if a font file is absent from assets, so these names must match
        // the packaged files.
        robotoRegular=Typeface.createFromAsset(this.getAssets(),"Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(this.getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(this.getAssets(), "georgia.ttf");
        //hide keyboard when not required
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //assign the views declared in activity_fodder_calculator.xml
        Edit1 = (EditText) findViewById(R.id.StockText);
        Edit2 = (EditText) findViewById(R.id.SuStockText);
        Edit3 = (EditText) findViewById(R.id.InStockText);
        Edit4 = (EditText) findViewById(R.id.WeStockText);
        Edit5 = (EditText) findViewById(R.id.StStockText);
        Edit6 = (EditText) findViewById(R.id.FiniStockText);
        Edit7 = (EditText) findViewById(R.id.ShStockText);
        targetText = (TextView) findViewById(R.id.TargetText);
        diffText = (TextView) findViewById(R.id.DiffText);
        nextBtn = (Button) findViewById(R.id.btnNext);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends whatever valTotalSilage holds right now. Fields edited after the last
                // Calculate are not reflected until Calculate runs again.
                Intent intent = new Intent(FodderCalculator.this,FodderCalculator_sec.class);
                // The receiving activity must read a float extra under the key "value".
                intent.putExtra("value",valTotalSilage);
                startActivity(intent);

            }
        });

        //calling spinner here
        spinnerDairyFeed = (Spinner) findViewById(R.id.BodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerDairyFeed.setAdapter(adapter);

        spinnerDairyMeal = (Spinner) findViewById(R.id.SpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerDairyMeal.setAdapter(adapter1);

        spinnerSucklerFeed = (Spinner) findViewById(R.id.SuBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerSucklerFeed.setAdapter(adapter2);

        spinnerSucklerMeal = (Spinner) findViewById(R.id.SuSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerSucklerMeal.setAdapter(adapter3);

        spinnerIncalfFeed = (Spinner) findViewById(R.id.InBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter4.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerIncalfFeed.setAdapter(adapter4);

        spinnerIncalfMeal = (Spinner) findViewById(R.id.InSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter5.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerIncalfMeal.setAdapter(adapter5);

        spinnerWeanligFeed = (Spinner) findViewById(R.id.WeBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter6.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerWeanligFeed.setAdapter(adapter6);

        spinnerWealingMeal = (Spinner) findViewById(R.id.WeSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter7 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter7.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerWealingMeal.setAdapter(adapter7);

        spinnerStoreFeed = (Spinner) findViewById(R.id.StBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter8 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter8.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerStoreFeed.setAdapter(adapter8);

        spinnerStoreMeal = (Spinner) findViewById(R.id.StSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter9 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter9.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerStoreMeal.setAdapter(adapter9);

        spinnerFinishingFed = (Spinner) findViewById(R.id.FiniBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter10 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter10.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerFinishingFed.setAdapter(adapter10);

        spinnerFinishingMeal = (Spinner) findViewById(R.id.FiniSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter11 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Meal, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter11.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerFinishingMeal.setAdapter(adapter11);

        spinnerSheepFeed = (Spinner) findViewById(R.id.ShBodyText);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter12 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_Feeding, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter12.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerSheepFeed.setAdapter(adapter12);

        // Sheep meal uses its own array. calculateTotal maps its positions to fixed kg steps
        // instead of using the position directly.
        spinnerSheepMeal = (Spinner) findViewById(R.id.ShSpinnerMeal);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter13 = ArrayAdapter.createFromResource(this,
                R.array.SpinnerFodderCal_MealSheep, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter13.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // Apply the adapter to the spinner
        spinnerSheepMeal.setAdapter(adapter13);

        ((TextView) findViewById(R.id.KhToolTitle)).setTypeface(corantoBold);
        ((TextView) findViewById(R.id.KhToolSub)).setTypeface(georgiaRegular);
        ((TextView) findViewById(R.id.Dairy)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Stock)).setTypeface(robotoRegular);
        Edit1.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Body)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.BodyMeal)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.StockNu)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.StockNum)).setTypeface(robotoRegular);
        Edit2.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.SuBodyMeal)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.InStockNu)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.InStockNum)).setTypeface(robotoRegular);
        Edit3.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.InBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.InBodyMeal)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.WeStockNu)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.WeStockNum)).setTypeface(robotoRegular);
        Edit4.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.WeBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.WeBodyMeal)).setTypeface(robotoRegular);
        // One local is reused for two views; only the typeface is applied to each.
        TextView StStockNu = (TextView) findViewById(R.id.StStockNu);
        StStockNu.setTypeface(robotoRegular);
        StStockNu = (TextView) findViewById(R.id.StStockNum);
        StStockNu.setTypeface(robotoRegular);
        Edit5.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.StBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.StBodyMeal)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.FiniStockNu)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.FiniStockNum)).setTypeface(robotoRegular);
        Edit6.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.FiniBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.FiniBodyMeal)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.ShStockNu)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.ShStockNum)).setTypeface(robotoRegular);
        Edit7.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.ShBody)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.ShBodyMeal)).setTypeface(robotoRegular);


        Button btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setTypeface(robotoRegular);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVal();
            }
        });
        // Results are computed only on this click, never while the user types or changes a
        // spinner.
        Button btnCal = (Button) findViewById(R.id.btnCal);
        btnCal.setTypeface(robotoRegular);
        btnCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    calculateTotal();
                } catch (NumberFormatException e) {
                    Toast.makeText(FodderCalculator.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                }
            }
        });
        targetText.setTypeface(robotoRegular);
        diffText.setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.Diff)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.NoteText)).setTypeface(robotoRegular);
        ((TextView) findViewById(R.id.NoteTextBody)).setTypeface(robotoRegular);


        // ads code
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB7F61BD53174D390A1C802CF24378C6").build();
        mPublisherAdView.loadAd(adRequest);
    }

    /**
     * Reads every row and computes two figures. silageTotal is meal-based silage; silageDiff is
     * the per-head requirement minus six times silageTotal. Both are shown rounded to two places.
     */
    private void calculateTotal() {

        // The feed spinner's position index is itself a multiplier. Reordering
        // SpinnerFodderCal_Feeding changes results, and position 0 zeroes the whole row.
        int iDiary = spinnerDairyFeed.getSelectedItemPosition();
        int iSuckler = spinnerSucklerFeed.getSelectedItemPosition();
        int iIncalf = spinnerIncalfFeed.getSelectedItemPosition();
        int iWeanling = spinnerWeanligFeed.getSelectedItemPosition();
        int iStore = spinnerStoreFeed.getSelectedItemPosition();
        int iFini = spinnerFinishingFed.getSelectedItemPosition();
        int iSheep = spinnerSheepFeed.getSelectedItemPosition();


        String  edit1Value, edit2Value, edit3Value, edit4Value, edit5Value, edit6Value, edit7Value;
        double  dairyTotal, silageTotal, silageDiff, finiTotal, storeTotal, weanTotal, shSilage, incalvingTotal, cowTotal;

        edit1Value = Edit1.getText().toString();
        edit2Value = Edit2.getText().toString();
        edit3Value = Edit3.getText().toString();
        edit4Value = Edit4.getText().toString();
        edit5Value = Edit5.getText().toString();
        edit6Value = Edit6.getText().toString();
        edit7Value = Edit7.getText().toString();

        // Only an empty field counts as zero. Any other text must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        if(edit1Value != null && !edit1Value.equalsIgnoreCase("")){
            edit1Int = Integer.valueOf(edit1Value);
        }
        else{
            edit1Int = 0;
        }

        if(edit2Value != null && !edit2Value.equalsIgnoreCase("")){
            edit2Int = Integer.valueOf(edit2Value);
        }
        else{
            edit2Int = 0;
        }

        if(edit3Value != null && !edit3Value.equalsIgnoreCase("")){
            edit3Int = Integer.valueOf(edit3Value);
        }
        else{
            edit3Int = 0;
        }

        if(edit4Value != null && !edit4Value.equalsIgnoreCase("")){
            edit4Int = Integer.valueOf(edit4Value);
        }
        else{
            edit4Int = 0;
        }

        if(edit5Value != null && !edit5Value.equalsIgnoreCase("")){
            edit5Int = Integer.valueOf(edit5Value);
        }
        else{
            edit5Int = 0;
        }

        if(edit6Value != null && !edit6Value.equalsIgnoreCase("")){
            edit6Int = Integer.valueOf(edit6Value);
        }
        else{
            edit6Int = 0;
        }

        if(edit7Value != null && !edit7Value.equalsIgnoreCase("")){
            edit7Int = Integer.valueOf(edit7Value);
        }
        else{
            edit7Int = 0;
        }

        // Meal positions are offset by one, so the second entry gives 0 kg; the first, "Select",
        // also counts as no meal, as it does for sheep. These values are used as raw multipliers.
        double iDairyMeals = Math.max(spinnerDairyMeal.getSelectedItemPosition() - 1, 0);
        double iSucklerMeals = Math.max(spinnerSucklerMeal.getSelectedItemPosition() - 1, 0);
        double iIncalfMeals = Math.max(spinnerIncalfMeal.getSelectedItemPosition() - 1, 0);
        double iWeanlingMeals = Math.max(spinnerWealingMeal.getSelectedItemPosition() - 1, 0);
        double iStoreMeals = Math.max(spinnerStoreMeal.getSelectedItemPosition() -1, 0);
        double iFiniMeals = Math.max(spinnerFinishingMeal.getSelectedItemPosition() - 1, 0);


        // Sheep meal is offset the same way, then mapped to kg. Offset 0 gives 0 kg, 1 gives 0.25,
        // 2 gives 0.50, 3 gives 0.75 and 4 gives 1. Offset -1 or anything above 4 matches no
        // branch and stays 0.
        double iShMeals = spinnerSheepMeal.getSelectedItemPosition() - 1;
        double ShMealKg = 0;
        if( iShMeals == 0)
        {
            ShMealKg = 0;
        }
        else if( iShMeals == 1)
        {
            ShMealKg = 0.25;
        }
        else if( iShMeals == 2)
        {
            ShMealKg = 0.50;
        }
        else if (iShMeals == 3)
        {
            ShMealKg = 0.75;
        }
        else if(iShMeals == 4)
        {
            ShMealKg = 1;
        }

        // Each row contributes meal × 30 × feed position × head count, and the sum is divided by
        // 1000. For example, dairy meal offset 2, feed position 4 and 100 head give 2 × 30 × 4 ×
        // 100 = 24000, which becomes 24.0.
        silageTotal = ((iDairyMeals * 30.0 * iDiary * edit1Int ) + (iSucklerMeals * 30.0 * iSuckler * edit2Int)
         + (iIncalfMeals * 30.0 * iIncalf * edit3Int) + (iWeanlingMeals * 30.0 * iWeanling * edit4Int)
         + (iStoreMeals * 30.0 * iStore * edit5Int) + (iFiniMeals * 30.0 * iFini * edit6Int)
        + (ShMealKg * 30.0 * iSheep * edit7Int )) / 1000.0;

        // Per-head factors are dairy 1.6, suckler 1.4, in-calf, store and finishing 1.3, weanling
        // 0.7 and sheep 0.12, each times head count × feed position. For example, 100 dairy at
        // position 4 gives 100 × 4 × 1.6 = 640.
        dairyTotal = ((edit1Int * iDiary) * 1.6);
        incalvingTotal = ((edit3Int * iIncalf) * 1.3);
        // This term uses the store row (edit5Int, iStore). The weanling row is weanTotal.
        storeTotal = (( edit5Int * iStore) * 1.3);
        finiTotal = ((edit6Int * iFini) * 1.3);
        weanTotal = ((edit4Int * iWeanling) * 0.7);
        shSilage = ((edit7Int * iSheep) * 0.12);
        cowTotal = ((edit2Int * iSuckler) * 1.4);

        // The requirement sum minus six times silageTotal. Continuing the example, 640 − 6 × 24 =
        // 496. The result can be negative.
        silageDiff = (dairyTotal + cowTotal + incalvingTotal + weanTotal + storeTotal + finiTotal + shSilage
         - (6 * silageTotal));
        // diffText is bound to DiffText and targetText to TargetText. The total goes to diffText
        // and the difference to targetText.
        diffText.setText(round(silageTotal, 2) + " tonnes");
        targetText.setText(round(silageDiff, 2) + " tonnes");

        // The cast to float keeps the value in the form the Next button's extra expects.
        valTotalSilage = (float) silageDiff;
    }
    /**
     * Rounds half up to the given number of decimal places. A negative places value throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the exact binary value. So 2.675, stored as slightly below
        // that, rounds to 2.67, not 2.68.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Returns every row to its first spinner entry and clears the count fields and both result
     * views. valTotalSilage keeps the last computed value.
     */
    public void resetVal()
    {
        spinnerDairyFeed.setSelection(0);
        spinnerSucklerFeed.setSelection(0);
        spinnerIncalfFeed.setSelection(0);
        spinnerWeanligFeed.setSelection(0);
        spinnerStoreFeed.setSelection(0);
        spinnerFinishingFed.setSelection(0);
        spinnerSheepFeed.setSelection(0);

        // Meal position 0 counts as no meal in calculateTotal, and every term comes to zero
        // because the feed spinners are reset to position 0 above.
        spinnerDairyMeal.setSelection(0);
        spinnerSucklerMeal.setSelection(0);
        spinnerIncalfMeal.setSelection(0);
        spinnerWealingMeal.setSelection(0);
        spinnerStoreMeal.setSelection(0);
        spinnerFinishingMeal.setSelection(0);
        spinnerSheepMeal.setSelection(0);

        // Empty text is read back as a head count of 0 on the next calculation.
        Edit1.setText("");
        Edit2.setText("");
        Edit3.setText("");
        Edit4.setText("");
        Edit5.setText("");
        Edit6.setText("");
        Edit7.setText("");

        targetText.setText("");
        diffText.setText("");

    }
}
