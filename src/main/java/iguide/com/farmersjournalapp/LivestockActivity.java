/*
 * Shows one week's factory cattle prices for the animal type named by the intent's "Type" extra,
 * with a strip of recent weeks to choose from. On creation, when a network is present, Loader
 * downloads the available weeks and hands them to loadView, which builds the date strip and loads
 * prices for the selected week. Prices come from the local price table when they are stored there;
 * otherwise getData starts LongOperation, which downloads the rows, writes them to the
 * "factoryprices" table and calls filter. filter reorders the rows so that National Average, Last
 * Week and a computed Change row come first, then rebuilds PriceAdapter. The spinners, the carcase
 * entry and the quality-assured switch only change shared fields such as columnToGet, carcaseValue
 * and qassured; PriceAdapter reads those fields when it draws each row, so every change is
 * followed by a new adapter.
 */
package iguide.com.farmersjournalapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the price screen; nearly all state lives in fields shared by the listeners, the
 * adapters and the two background tasks.
 */
public class LivestockActivity extends FragmentActivity {

    /**
     * Scratch list that filter fills from the local database before handing it to values2.
     */
    private List<Prices> values;
    /**
     * Rows currently on screen. filter reorders this list in place and PriceAdapter draws from the
     * same list object.
     */
    public List<Prices> values2;

    /**
     * Type used for downloads and database lookups. onCreate gives it the capitalised form, and it
     * is upper-cased again before queries.
     */
    public String typeTo = "steer";
    public String type;

    ProgressDialog progressDialog;

    ListView lv;
    public HListView listView;
    public String date, dateTo;
    private String[] array_spinner;
    private String[] array_spinner2;
    public Switch qa;

    private SQLiteDatabase db;
    private DBHelper dbh;
    private IGDatabase dbr;
    LivestockActivity main;
    TextView filterTextView;
    public List<String> datesArray;
    public DatesAdapter datesAdapter;
    PriceAdapter adapter;
    /**
     * Index in datesArray of the week whose prices are shown. The spinner listeners read it to
     * know which date to pass on.
     */
    public int datesListPosition = 0;
    private Typeface corantoBold;
    private Typeface georgiaRegular;
    private Typeface robotoRegular;
    /**
     * The string "null" means no carcase weight has been entered; any other value has already been
     * checked to parse as a number.
     */
    public String carcaseValue = "null";

    private int result = 0;
    /**
     * Set to true before a download starts and cleared when LongOperation finishes. filter only
     * starts a new download while it is true.
     */
    Boolean downloadPending = false;
    String filterText = "abg";
    /**
     * One of "red", "green" or "default", chosen by filter from the sign of difference; it sets
     * the text colour of the National Average row.
     */
    String color = "default";
    public String nationalAverage;
    public String lastWeek;
    /**
     * National Average minus Last Week as text, cut to two decimals, with "+" in front when
     * positive. PriceAdapter draws the Change row from it.
     */
    public String difference;
    /**
     * Stays "0" until a spinner selection copies the selected week into it.
     */
    public String dateToGet = "0";
    /**
     * Price column read from each row. It is built from the two spinners, for example "U=" with
     * "3-" gives "Ueq3mi"; "abg" is the default column.
     */
    public String columnToGet = "abg";
    private String dateToGet2;
    /**
     * Mirrors the switch. When false, PriceAdapter subtracts 12 from every price before showing or
     * multiplying it.
     */
    public boolean qassured = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Precondition: the launching intent must carry a "Type" string. If it is missing, getExtras
     * or equalsIgnoreCase throws before any view is set up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_heifer_frag);

        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        datesArray = new ArrayList<String>();
        values = new ArrayList<Prices>();
        values2 = new ArrayList<Prices>();

        Bundle extras = getIntent().getExtras();

        type = extras.getString("Type");

        dbr = new IGDatabase(this, getString(R.string.database_name));

        qa = (Switch) findViewById(R.id.switch1);

        // The comparison ignores case and the stored form is fixed. Only steer and heifer show the
        // quality-assured switch. A type outside these five keeps its raw spelling and leaves the
        // switch as the layout defines it.
        if (type.equalsIgnoreCase("steer")) {
            type = "Steer";
            typeTo = "Steer";
            qa.setVisibility(View.VISIBLE);
        } else if (type.equalsIgnoreCase("heifer")) {
            type = "Heifer";
            typeTo = "Heifer";
            qa.setVisibility(View.VISIBLE);
        } else if (type.equalsIgnoreCase("cow")) {
            type = "Cow";
            typeTo = "Cow";
            qa.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("youngbull")) {
            type = "YoungBull";
            typeTo = "YoungBull";
            qa.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("bull")) {
            type = "Bull";
            typeTo = "Bull";
            qa.setVisibility(View.GONE);
        }

        lv = (ListView) findViewById(R.id.heiferlist);
        ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(R.layout.list_footer_50, lv, false);
        // The footer is added as not selectable, so taps on it are not treated as list items.
        lv.addFooterView(footer, null, false);

        // Without a network no weeks are fetched, so loadView never runs and the date strip and
        // price list stay empty.
        if (isNetworkAvailable()) {
            Loader loader = new Loader();
            loader.execute();
        }
        ImageButton mainLogo = (ImageButton) findViewById(R.id.mainLogo);
        mainLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LivestockActivity.this, NavMainActivity.class);
                // CLEAR_TOP removes the activities above an existing NavMainActivity instead of
                // stacking a new one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        PublisherAdView adView = (PublisherAdView)this.findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        adView.loadAd(adRequest);
    }

    /**
     * Called from Loader.onPostExecute once datesArray is filled. The reversal puts the first date
     * the server returned at the end, and that last index is the week selected and loaded first.
     * An empty datesArray makes get(-1) throw, which the caller's catch absorbs.
     */
    public void loadView()
    {
        listView = (HListView) findViewById(R.id.hListView1);
        Collections.reverse(datesArray);
        datesListPosition = datesArray.size() - 1;
        datesAdapter = new DatesAdapter(datesArray);
        listView.setAdapter(datesAdapter);

        // Only on the first load. Stored rows for the selected week are tried first, keyed by the
        // upper-cased type. If none are stored, downloadPending is raised and getData fetches
        // them; otherwise filter draws the stored rows.
        if (values2.isEmpty()) {
            try {
                values2 = dbr.getPrices(datesArray.get(datesArray.size() - 1), type.toUpperCase());
                RelativeLayout showload = (RelativeLayout) findViewById(R.id.show_rel);
                showload.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        if (values2.isEmpty()) {
            downloadPending = true;
            getData(datesArray.get(datesArray.size() - 1), typeTo.toUpperCase());
        } else {
            filter(datesArray.get(datesArray.size() - 1), typeTo.toUpperCase());
        }
    }

        listView.setChoiceMode(HListView.CHOICE_MODE_SINGLE);

        listView.setSelection(datesArray.size() - 1);
        // Tapping a week clears the old highlight, records the new position and date, then shows
        // stored rows or downloads them in the same way as the first load.
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        listView.setSelectionInt(-1);
                        view.setSelected(true);
                        // values2 is replaced with a new list before loading, so filter sees an
                        // empty list and fetches from the database instead of reusing the previous
                        // week's rows.
                        values2 = new ArrayList<>();
                        datesListPosition = position;
                        dateTo = datesArray.get(position);
                        values2.clear();
                        RelativeLayout showload = (RelativeLayout) findViewById(R.id.show_rel);
                        showload.setVisibility(View.VISIBLE);
                        try {
                            values2 = dbr.getPrices(dateTo, type.toUpperCase());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        if (values2.isEmpty()) {
                            downloadPending = true;
                            getData(dateTo, typeTo.toUpperCase());
                        } else {
                            filter(dateTo, typeTo.toUpperCase());
                        }
                    }
                }
        );
        listView.setSelection(datesArray.size() - 1);
        listView.setSelectionInt(datesArray.size() - 1);
        final Handler mHandler = new Handler();
        // The selected view only exists after the strip has been laid out, so the highlight is
        // applied 100 ms later, and only if a view is selected by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = listView.getSelectedView();
                if(v!=null){
                    v.setSelected(true);
                }
            }
        }, 100);

        final Button jdialog = (Button) findViewById(R.id.show_hide);
        jdialog.setVisibility(View.VISIBLE);
        final RelativeLayout filterLayout = (RelativeLayout) findViewById(R.id.Rel1);

        // Toggles the carcase panel and keeps the button label in step with its visibility.
        jdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterLayout.getVisibility()==View.GONE) {
                    System.out.println("Here");
                    filterLayout.setVisibility(View.VISIBLE);
                    jdialog.setText("Hide Carcase View");
                }
                else {
                    filterLayout.setVisibility(View.GONE);
                    jdialog.setText("Show Carcase View");
                }
            }
        });

        RelativeLayout subheader = (RelativeLayout) findViewById(R.id.subheader);
        subheader.setVisibility(View.VISIBLE);

        final Button filterView = (Button) findViewById(R.id.button);
        final EditText cost = (EditText) findViewById(R.id.editText);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(cost, 0);

        // Reacts only to the keyboard's Done action. Empty text, "0" and text that does not parse
        // as a number all become "null", the no-carcase state; a bad number also shows a toast.
        // For example, "320" is kept and the header changes to "Carcase (€)". Returning true
        // consumes the action.
        cost.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    imm.hideSoftInputFromWindow(cost.getWindowToken(), 0);
                    try {
                        carcaseValue = cost.getText().toString();
                    } catch (NullPointerException e) {
                        carcaseValue = "null";
                    }
                    if (carcaseValue.equalsIgnoreCase("")) {carcaseValue = "null";}
                    if (carcaseValue.equalsIgnoreCase("0")) {carcaseValue = "null";}
                    try {
                        if (!carcaseValue.equalsIgnoreCase("null")) {Double.parseDouble(carcaseValue);}
                    } catch (NumberFormatException e) {
                        Toast.makeText(LivestockActivity.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                        carcaseValue = "null";
                    }
                    filterTextView = (TextView) findViewById(R.id.filter);
                    if (carcaseValue.equalsIgnoreCase("null")) {
                        filterTextView.setText(filterText.toUpperCase() + "(c)");

                    } else {
                        filterTextView.setText("Carcase (€)");

                    }
                    // A new adapter is set so every row is drawn again with the new carcaseValue.
                    adapter = new PriceAdapter(values2);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });

        // Index 0 of each spinner array is a prompt label, not a grade. The handlers below treat
        // that label as "no choice made".
        array_spinner=new String[16];
        array_spinner[0]="Conformation";
        array_spinner[1]="E+";
        array_spinner[2]="E=";
        array_spinner[3]="E-";
        array_spinner[4]="U+";
        array_spinner[5]="U=";
        array_spinner[6]="U-";
        array_spinner[7]="R+";
        array_spinner[8]="R=";
        array_spinner[9]="R-";
        array_spinner[10]="O+";
        array_spinner[11]="O=";
        array_spinner[12]="O-";
        array_spinner[13]="P+";
        array_spinner[14]="P=";
        array_spinner[15]="P-";

        array_spinner2=new String[16];
        array_spinner2[0]="Fat";
        array_spinner2[1]="1+";
        array_spinner2[2]="1=";
        array_spinner2[3]="1-";
        array_spinner2[4]="2+";
        array_spinner2[5]="2=";
        array_spinner2[6]="2-";
        array_spinner2[7]="3+";
        array_spinner2[8]="3=";
        array_spinner2[9]="3-";
        array_spinner2[10]="4+";
        array_spinner2[11]="4=";
        array_spinner2[12]="4-";
        array_spinner2[13]="5+";
        array_spinner2[14]="5=";
        array_spinner2[15]="5-";

        final Spinner fatSpinner = (Spinner) findViewById (R.id.fat);
        
        ArrayAdapter<String> fatAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array_spinner2);
        fatSpinner.setAdapter(fatAdapter);
        final TextView abgTV = (TextView) findViewById (R.id.textView11);
        final Spinner conformation = (Spinner) findViewById (R.id.conf);
        ArrayAdapter<String> confAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array_spinner);
        conformation.setAdapter(confAdapter);

        // Builds the column name from both spinners, with an existing comment giving the character
        // mapping. Example: "R=" with the fat prompt gives "Req1pl" and header "R=1+". When
        // conformation is still on its prompt, the column is "abg" whatever fat shows.
        conformation.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String selItem = parent.getSelectedItem().toString();
                String selItem2 = fatSpinner.getSelectedItem().toString();

                // datesListPosition starts at the highlighted week and then follows the last
                // tapped date.
                dateToGet = datesArray.get(datesListPosition);


                String conf = conformation.getSelectedItem().toString();
                String fat = fatSpinner.getSelectedItem().toString();
                filterText = conf + fat;
                // column names spell +, - and = as pl, mi and eq
                conf = conf.replace("+", "pl");
                conf = conf.replace("-", "mi");
                conf = conf.replace("=", "eq");

                fat = fat.replace("+", "pl");
                fat = fat.replace("-", "mi");
                fat = fat.replace("=", "eq");

                // Dims the abg label while a grade column is chosen; the branches below make it
                // white again only when falling back to abg.
                abgTV.setTextColor(Color.parseColor("#77FFFFFF"));

                columnToGet = conf + fat;
                if (fat.equalsIgnoreCase("fat")) {
                    abgTV.setTextColor(Color.parseColor("#77FFFFFF"));
                    columnToGet = conf + "1pl";
                    filterText = conformation.getSelectedItem().toString() + "1+";

                }

                if (conf.equalsIgnoreCase("conformation")) {
                    abgTV.setTextColor(Color.parseColor("#FFFFFF"));
                    columnToGet = "abg";

                }

                filter(columnToGet, dateToGet);

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });


        // Mirror of the conformation handler with different fallbacks. If conformation is still on
        // its prompt, E+ is assumed, so fat "2-" gives column "Epl2mi". If fat is on its prompt,
        // the column and the header both fall back to "abg".
        fatSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                String selItem = parent.getSelectedItem().toString();

                dateToGet = datesArray.get(datesListPosition);

                String conf = conformation.getSelectedItem().toString();
                String fat = fatSpinner.getSelectedItem().toString();

                filterText = conf + fat;
                conf = conf.replace("+", "pl");
                conf = conf.replace("-", "mi");
                conf = conf.replace("=", "eq");

                fat = fat.replace("+", "pl");
                fat = fat.replace("-", "mi");
                fat = fat.replace("=", "eq");

                abgTV.setTextColor(Color.parseColor("#77FFFFFF"));

                columnToGet = conf + fat;

                if (conf.equalsIgnoreCase("conformation")) {
                    abgTV.setTextColor(Color.parseColor("#77FFFFFF"));

                    columnToGet = "Epl" + fat;

                    filterText = "E+" + fatSpinner.getSelectedItem().toString();
                }

                if (fat.equalsIgnoreCase("fat")) {
                    abgTV.setTextColor(Color.parseColor("#FFFFFF"));
                    columnToGet = "abg";
                    filterText = "abg";
                }

                filter(columnToGet, dateToGet);
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // Resets both spinners to their prompts and shows the abg column for the week last chosen
        // through a spinner.
        abgTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                conformation.setSelection(0);
                fatSpinner.setSelection(0);
                abgTV.setTextColor(Color.parseColor("#FFFFFF"));
                filter("abg", dateToGet);
            }
        });


        qa = (Switch) findViewById(R.id.switch1);
        // Refreshes the header unit and sets qassured. A new adapter is built in both branches
        // because PriceAdapter reads qassured only while drawing rows.
        qa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                filterTextView = (TextView) findViewById(R.id.filter);
                if (carcaseValue.equalsIgnoreCase("null")) {
                    filterTextView.setText(filterText.toUpperCase() + "(c)");

                } else {
                    filterTextView.setText(filterText.toUpperCase() + "(€)");
                }

                if(!isChecked) {
                    qassured = false;
                    adapter = new PriceAdapter(values2);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else {
                    qassured = true;
                    adapter = new PriceAdapter(values2);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

        });


    }



    /**
     * The rows come from the values2 and dateTo fields, and the column from columnToGet. The first
     * argument is used only as header text when the list has to be reloaded, and date only for a
     * new download. A null values2 makes the call do nothing.
     */
    public void filter(String string, String date) {

        if (values2 != null) {
            if (values2.isEmpty()) {
                // Upper-cased to match the type the database lookup expects.
                typeTo = typeTo.toUpperCase();
                filterText = string;
                values = dbr.getPrices(dateTo, typeTo);
                // When nothing is stored and no download has finished since one was started, the
                // rows are downloaded if a network is present; otherwise the user is told why no
                // data appears.
                if (values.isEmpty() && downloadPending) {
                    downloadPending = true;
                    if (isNetworkAvailable()) {
                        getData(date, typeTo);
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("ERROR")
                                .setCancelable(false)
                                .setMessage("No Internet Connection. Data cannot be downloaded without Internet connectivity")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert).show();

                    }
                }
                // values may still be empty here. When a download started, its onPostExecute calls
                // filter again once the rows are stored; if it stored none, the list stays empty.
                values2 = values;
            }
            // "last" is a marker meaning no Last Week row has been found; while it stays, the
            // Change value is not recomputed below.
            lastWeek = "last";

            // "conformationfat" is what the spinner prompts spell together, so it falls back to
            // the default column.
            if (columnToGet.equalsIgnoreCase("conformationfat")) {
                columnToGet = "abg";
            }
            // move the "Last Week" row to the top and remember its value
            for (int x = 0; x < values2.size(); x++) {
                if (values2.get(x).get("factory").equalsIgnoreCase("Last Week")) {
                    Prices pm = values2.get(x);
                    lastWeek = pm.get(columnToGet);
                    try {
                        lastWeek = lastWeek.replace("}]]", "");
                    } catch (Exception e) {
                        lastWeek = "last";
                        e.printStackTrace();
                    }
                    values2.remove(x);
                    values2.add(0, pm);
                }
            }
            // move the "National Average" row to the top and add a "Change" row against last week
            for (int x = 0; x < values2.size(); x++) {
                if (values2.get(x).get("factory").equalsIgnoreCase("National Average")) {
                    Prices pm = values2.get(x);
                    if (!lastWeek.equalsIgnoreCase("last")) {

                        nationalAverage = pm.get(columnToGet);
                        Float natAvg = Float.parseFloat(nationalAverage);
                        Float prevWeek = Float.parseFloat(lastWeek);
                        Float diff = natAvg - prevWeek;
                        difference = Float.toString(diff);
                        try {
                            difference = difference.substring(0, difference.indexOf(".") + 3);
                        } catch (Exception e) {

                        }
                        if (diff < 0) {
                            color = "red";
                        } else if (diff > 0) {
                            difference = "+" + difference;
                            color = "green";
                        } else {
                            color = "default";
                        }
                    }
                    values2.remove(x);
                    values2.add(0, pm);
                    // When no Last Week value was found, the Change row carries whatever
                    // difference held from an earlier call, which may be null; PriceAdapter shows
                    // null as "0".
                    Prices Change = new Prices();
                    Change.set("factory", "Change");
                    Change.set("abg", difference);
                    // Index 2 sits after National Average at 0 and Last Week at 1. Last Week was
                    // moved to the top first, so moving National Average pushes it down to 1. A
                    // reply holding only National Average puts Change right after it.
                    values2.add(Math.min(2, values2.size()), Change);
                }
            }

            filterTextView = (TextView) findViewById(R.id.filter);
            // Both spinners on their prompts leave filterText as "Conformation1+", and the header
            // shows ABG instead.
            if (filterText.equalsIgnoreCase("conformation1+")) {
                filterText = "abg";
            }
            if (carcaseValue.equalsIgnoreCase("null")) {
                filterTextView.setText(filterText.toUpperCase() + "(c)");

            } else {
                filterTextView.setText(filterText.toUpperCase() + "(€)");
            }
            // keep only the first "Change" row
            int x = 0;
            for (int a = 0; a < values2.size(); a++) {
                if (values2.get(a).get("factory").equalsIgnoreCase("change")) {
                    if (x == 0) {
                        x++;
                    } else {
                        values2.remove(a);
                    }
                }
            }
            // A new adapter is needed because the rows and the fields it reads have changed.
            adapter = new PriceAdapter(values2);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the system reports any active network; whether the server can be reached is not
     * checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    private void showRefreshAlert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertadd = new AlertDialog.Builder(LivestockActivity.this);
                alertadd.setMessage("The application's data is being updated. Feel free to continue to explore while the app updates!");
                alertadd.setCancelable(true);
                alertadd.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertadd.create();
            }
        });
    }

    /**
     * Draws price rows from the shared activity fields columnToGet, carcaseValue, qassured, color
     * and difference, read when each row is drawn. items is the list passed in, not a copy.
     */
    private class PriceAdapter extends BaseAdapter {

        private List<Prices> items, org_items;
        LayoutInflater li;
        Typeface font;
        Typeface fontTwo;
        TextView tv;
        TextView dv;
        ImageView iv;
        String curFilter;

        public PriceAdapter(List<Prices> items) {
            this.items = items;
            org_items = items;
            curFilter = null;
            li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Gets the item at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Gets the row ID for the item at the specified position.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call instead of reusing convertView, because the
            // layout can change by row type. Odd positions get a white background.
            View v = li.inflate(R.layout.fp_product_list_item, null);



            if (position % 2 == 1) {
                v.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            tv = (TextView) v.findViewById(R.id.title);
            dv = (TextView) v.findViewById(R.id.value);
            iv = (ImageView) v.findViewById(R.id.image);
            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);

            Prices dp = items.get(position);

            // A Change row switches to its own layout. Its value and arrow come from the
            // difference field, not from the row's stored value; the arrow points down, up or
            // level by sign.
            if (dp.get("factory").equalsIgnoreCase("change")) {
                v = li.inflate(R.layout.fp_change_list_item, null);
                tv = (TextView) v.findViewById(R.id.title);
                dv = (TextView) v.findViewById(R.id.value);
                iv = (ImageView) v.findViewById(R.id.image);
                ImageView dnUp = (ImageView) v.findViewById(R.id.imageView10);
                if (difference == null) {
                    difference = "0";
                }
                Float changeFloat = Float.parseFloat(difference);
                dv.setBackgroundResource(android.R.color.transparent);
                if (changeFloat < 0) {
                    dnUp.setBackgroundResource(R.drawable.arrowdown);
                } else if (changeFloat > 0) {
                    dnUp.setBackgroundResource(R.drawable.arrowup);
                } else {
                    dnUp.setBackgroundResource(R.drawable.arroweq);
                }

                tv.setText(dp.get("factory"));
                dv.setText(difference);
            }

            String factory = dp.get("factory");
            tv.setText(factory);
            if (!factory.equalsIgnoreCase("change")) {
                // Without a carcase weight, each row shows its price to one decimal. When not
                // quality assured, 12 is subtracted first, so "405.3}]]" shows as 393.3. In the
                // quality-assured case, National Average is coloured by the sign of the change;
                // with the default colour, its text is the raw value without the suffix instead of
                // the one-decimal form.
                if (carcaseValue.equalsIgnoreCase("null")) {
                    if (!qassured){
                        double value = Double.parseDouble(dp.get(columnToGet).replace("}]]", ""));
                        String formattedValue = String.format("%.1f",value - 12);
                        dv.setText(formattedValue);
                    } else {
                        if (columnToGet.equalsIgnoreCase("conformationfat")) {
                            columnToGet = "abg";
                        }

                        try {
                            if (factory.equalsIgnoreCase("National Average")) {
                                Double value = Double.parseDouble(dp.get(columnToGet).replace("}]]", ""));
                                String formattedValue = String.format("%.1f",value);
                                dv.setText(formattedValue);
                                if (color.equalsIgnoreCase("default")) {
                                    dv.setText(dp.get(columnToGet).replace("}]]", ""));
                                } else if (color.equalsIgnoreCase("green")) {
                                    dv.setTextColor(Color.parseColor("#00CC00"));
                                } else if (color.equalsIgnoreCase("red")) {
                                    dv.setTextColor(Color.parseColor("#C00000"));
                                } else {
                                    dv.setText(dp.get(columnToGet).replace("}]]", ""));
                                }
                            } else {
                                Double value = Double.parseDouble(dp.get(columnToGet).replace("}]]", ""));
                                String formattedValue = String.format("%.1f",value);
                                dv.setText(formattedValue);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }


                    }
                } else {
                    // With a carcase weight, a two-value layout shows the per-kilo price and the
                    // carcase total, and the header reads (€) in this mode. Example with carcase
                    // 320 and price 405.0: quality assured gives 320 × 405 / 100 = 1296.0 and
                    // "405.0/kg"; otherwise (405 − 12) × 320 / 100 = 1257.6 and "393.0/kg".
                    v = li.inflate(R.layout.fp_weekly_list_item, null);
                    tv = (TextView) v.findViewById(R.id.title);
                    dv = (TextView) v.findViewById(R.id.value2);
                    tv.setTypeface(robotoRegular);
                    dv.setTypeface(robotoRegular);
                    TextView dv2 = (TextView) v.findViewById(R.id.value1);
                    dv2.setTypeface(robotoRegular);

                    iv = (ImageView) v.findViewById(R.id.image);
                    tv.setText(dp.get("factory"));
                    if (position % 2 == 1) {
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    if (!qassured) {
                        double value = Double.parseDouble(dp.get(columnToGet).replace("}]]", ""));
                        double carcase = Double.parseDouble(carcaseValue);
                        double weekvalue = (value - 12) * carcase/100.0;
                        String formattedValue = String.format("%.1f",weekvalue);
                        dv2.setText(String.format("%.1f",value-12) + "/kg");
                        dv.setText(formattedValue);
                    } else {
                        double carcase = Double.parseDouble(carcaseValue);
                        double value = Double.parseDouble(dp.get(columnToGet).replace("}]]", ""));
                        double weekvalue = carcase * value / 100.0;
                        String formattedValue = String.format("%.1f",weekvalue);
                        DecimalFormat decimalFormat = new DecimalFormat("#,###");
                        dv2.setText(String.format("%.1f",value) + "/kg");
                        dv.setText(formattedValue);
                    }
                }
                // Only non-Change rows reach this line, so the image is hidden for ordinary price
                // rows.
                iv.setVisibility(View.GONE);
            }

            return v;
        }

        /**
         * Keeps the original rows whose text contains valueText, ignoring case; null restores the
         * full list. The list is then redrawn.
         */
        public void filterPrices(String valueText) {
            if (valueText != null) {
                // Reset the list to be filtered
                items = new ArrayList<Prices>();
                for (int i = 0, l = org_items.size(); i < l; i++) {
                    Prices d = org_items.get(i);
                    if (d.toString().toLowerCase().contains(valueText.toLowerCase()))
                        items.add(d);
                }
                int nbFi = items.size();
            } else {
                items = org_items;
            }

            curFilter = valueText;
            notifyDataSetChanged();
        }

        public String getCurrentFilter() {
            return (curFilter);
        }
    }

    /**
     * Shows the dates of the week strip, one "yyyy-MM-dd" string per item.
     */
    private class DatesAdapter extends BaseAdapter {

        private List<String> items, org_items;
        LayoutInflater li;

        Typeface font;
        Typeface fontTwo;
        TextView tv;
        TextView dv;
        TextView iv;
        String curFilter;

        public DatesAdapter(List<String> items) {
            this.items = items;
            org_items = items;
            curFilter = null;
            li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Gets the item at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Gets the row ID for the item at the specified position.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Date cells have a single layout, so recycled views are reused here, unlike
            // PriceAdapter.
            if (v == null) {
                v = li.inflate(R.layout.fp_dates, null);
            }
            tv = (TextView) v.findViewById(R.id.date);
            dv = (TextView) v.findViewById(R.id.month);
            iv = (TextView) v.findViewById(R.id.year);
            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);
            iv.setTypeface(robotoRegular);
            String desForm = "dd";
            String month = "mmm";
            String year = "yyyy";

            String dat = items.get(position);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = "";
            try {
                Date Date = format.parse(dat);
                strDate = Date.toString();
                System.out.println(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // split Date.toString() ("EEE MMM dd HH:mm:ss zzz yyyy") into day, month and year
            desForm = strDate.substring(8, 11) + strDate.substring(0, 3);
            month = strDate.substring(4, 8);
            year = strDate.substring(strDate.length() - 4);

            tv.setText(desForm);
            dv.setText(month);
            iv.setText(year);

            return v;
        }

        public void filterPrices(String valueText) {
        }

        public String getCurrentFilter() {
            return (curFilter);
        }
    }

    /**
     * Fetches the list of weeks that have prices for typeTo, then builds the date strip.
     */
    private class Loader extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            // Lines are joined without separators. A non-OK status or any exception leaves "", and
            // onPostExecute then does nothing.
            String result = "";

            try {
                URL url = new URL("https://www.agri-data.example/factory/getavailableweeks.php?type=" + typeTo);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading are each limited to 15 seconds.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()))) {

                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            result += inputLine;
                        }
                    }

                }
                urlConnection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && !result.equalsIgnoreCase("")) {
                    JSONArray json = new JSONArray(result);
                    System.out.println(json.toString());
                    // At most nine entries, indexes 0 to 8, are read; a shorter array gives fewer
                    // dates.
                    for (int counter = 0; counter <=8 && counter < json.length(); counter++) {
                        JSONObject object = json.getJSONObject(counter);
                        Object tdate = object.get("tdate");
                        String dataValue = tdate.toString();
                        datesArray.add(dataValue);
                    }
                    // loadView runs inside this try, so its failures, such as an empty list of
                    // dates, are caught and logged here.
                    loadView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the bundled igtest asset over the database file at a fixed path. Both streams close
     * when the block ends, and an IO failure is only logged.
     */
    private void initDBFile() {
        try (InputStream myInput = getAssets().open("igtest");
             OutputStream myOutput = new FileOutputStream("/data/data/com.iguide.android.factory/databases/igtest")) {
            copyFile(myInput, myOutput);
            myOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 4 KB chunks until read returns -1, writing only the n bytes actually read each
     * time.
     */
    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while (-1 != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
        }
    }


    /**
     * Stores the date and type in fields so that filter can look the rows up after the download.
     * "Young Bull" with a space is mapped to the spelling the server and the table use. The
     * writable database is opened before the task starts.
     */
    public void getData(String dateT, String type) {
        dateTo = dateT;
        typeTo = type;
        if (typeTo.equalsIgnoreCase("Young Bull")) {
            typeTo = "YOUNGBULL";
        }
        dbh = DBHelper.getHelper(this, "igtest");
        db = dbh.getWritableDatabase();
        db.setLockingEnabled(false);

        new LongOperation().execute(typeTo, dateTo);
    }

    /**
     * Downloads the detailed prices for one week and type, and stores them in the local table.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                // The fields are passed when execute is called, so a later getData that changes them
                // does not alter this request.
                String typeForGet = params[0];
                String dateForGet = params[1];
                URL url = new URL("https://www.agri-data.example/factory/getdetaileddata.php?date=" + dateForGet + "&type=" + typeForGet);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()))) {

                        String inputLine;

                        while ((inputLine = in.readLine()) != null) {
                            result += inputLine;
                        }
                    }

                }
                urlConnection.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        //stores the results in a JSON, goes through each object, puts them into Content Values then inserts them into the database
        @Override
        protected void onPostExecute(String result) {
            System.out.println("Response: " + result);
            // Cleared before parsing, so the filter call below cannot start another download when
            // the server returned no rows; without this, an empty reply could trigger downloads
            // again and again.
            downloadPending = false;
            try {
                // An empty or non-JSON reply throws here, so nothing is stored and filter is not
                // called.
                JSONArray ja = new JSONArray(result);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);


                    // Every key of the reply object is stored as a string under a column of the
                    // same name, so the keys must match the table's columns.
                    Iterator<String> keys = jo.keys();
                    ContentValues cv = new ContentValues();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        cv.put(key, jo.getString(key));
                    }

                    dbh = DBHelper.getHelper(LivestockActivity.this, "igtest");
                    db = dbh.getWritableDatabase();
                    // Any row with the same factory, date and type is deleted before the insert,
                    // so downloading a week again replaces its rows instead of duplicating them.
                    db.delete("factoryprices", "factory=? and date=? and type=?", new String[]{jo.getString("factory"), jo.getString("date"), jo.getString("type")});
                    db.insert("factoryprices", null, cv);


                }


                // getData is only called when values2 is empty, so filter reloads the newly stored
                // rows from the database before drawing them.
                filter(columnToGet, dateTo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
