/*
 * Shows a screen of kill figures fetched from a web service, with a horizontal strip of dates
 * above a table of rows. onCreate checks for a network and starts Loader, which reads up to nine
 * dates into datesArray and then calls loadView. loadView fills the date strip, picks its last
 * entry as dateToGet and starts Loader2. Loader2 fetches the rows for that date, swaps in the type
 * and four amount lists, and calls loadList to bind PricesAdapter. Tapping a date starts Loader2
 * again, and the week and cumulative toggles change the filter field that PricesAdapter reads on
 * every row.
 */
package iguide.com.farmersjournalapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyKill extends FragmentActivity {


    /**
     * Loaded from assets in onCreate; the adapters set robotoRegular on each row's text.
     */
    private Typeface corantoBold, georgiaRegular, robotoRegular;
    public HListView listView;
    public DatesAdapter datesAdapter;
    PricesAdapter adapter;
    /**
     * filter picks which pair of amount lists PricesAdapter shows: "week" (any case) picks
     * second/first, and any other value picks fourth/third. dateToGet is the yyyy-MM-dd string
     * that Loader2 sends.
     */
    public String filter = "week", dateToGet;
    public TextView cummu, week;
    public ListView lv;
    /**
     * type, first, second, third and fourth are parallel: index i of each describes table row i.
     * Loader2 replaces all five together, so their sizes match. datesArray holds the dates from
     * Loader.
     */
    public List<String> datesArray, type, first, second, third, fourth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.fp_weekly_list);
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");

        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        datesArray = new ArrayList<String>();
        first = new ArrayList<String>();
        second = new ArrayList<String>();
        third = new ArrayList<>();
        fourth = new ArrayList<>();
        type = new ArrayList<String>();

        lv = (ListView) findViewById(R.id.heiferlist);
        final ViewGroup footer = (ViewGroup) getLayoutInflater().inflate(
                R.layout.list_footer_50, lv, false);
        // The footer is not selectable, so tapping the padding below the last row does nothing.
        lv.addFooterView(footer, null, false);


        // Only checks that an active network exists, not that the service answers. A failed fetch
        // is handled by Loader's own error dialog.
        if (isNetworkAvailable()) {
            new Loader().execute();
        } else {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle("ERROR");
            dlgAlert.setCancelable(false);

            dlgAlert.setMessage("No Internet Connection. Please turn on Internet and try again!");

            // The dialog cannot be cancelled, so OK is the only way out; it just dismisses, and
            // the screen stays empty with no retry.
            dlgAlert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
            dlgAlert.show();
        }
        ImageButton logo = (ImageButton) this.findViewById(R.id.mainLogo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeeklyKill.this, NavMainActivity.class);
                // If NavMainActivity is already on the back stack, the activities above it, this
                // one included, are finished instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        // Registers one device as a test device so it gets test ads; other devices get normal ads.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
                .build();

        mPublisherAdView.loadAd(adRequest);

    }

    /**
     * Called once, from Loader.onPostExecute, after datesArray is filled. datesArray must not be
     * empty: the get(size - 1) below would throw, and Loader's catch would then show the error
     * dialog.
     */
    public void loadView() {
        //Populate dates list
        listView = (HListView) findViewById(R.id.hListView1);


        // Reverses in place, so entry 0 of the reply ends up last. The code treats the last index
        // as the default date; a reply [A, B, C] becomes [C, B, A] and A is loaded first. The
        // adapter shares this same list, so strip positions match datesArray indexes.
        Collections.reverse(datesArray);
        datesAdapter = new DatesAdapter(datesArray);
        listView.setAdapter(datesAdapter);

        final TextView filterText1 = (TextView) findViewById(R.id.filter1);
        final TextView filterText2 = (TextView) findViewById(R.id.filter2);

        // The rows are fetched here only while none are held yet.
        if (type.isEmpty()) {
            //Loading prices array based on selected date
            dateToGet = datesArray.get(datesArray.size() - 1);

            try {
                // A date whose year is Y sets the labels to Y - 1 and Y. A string shorter than
                // four characters or with a non-numeric year throws, the labels keep their old
                // text, and Loader2 still runs.
                String year = dateToGet.substring(0, 4);
                int year1 = Integer.valueOf(year) -1 ;
                //filter by most recent year -1
                filterText1.setText(String.valueOf(year1));
                //most recent year
                filterText2.setText((year));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Loader2().execute();
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setSelection(datesArray.size() - 1);

        listView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the strip's selected position before marking the tapped view, so a single
                // date shows as highlighted.
                listView.setSelectionInt(-1);
                view.setSelected(true);
                // position indexes datesArray directly, because DatesAdapter was built over this
                // same list object.
                dateToGet = datesArray.get(position);

                System.out.println("Mark: Date - " + dateToGet);

                try {
                    String year = dateToGet.substring(0, 4);
                    int year1 = Integer.valueOf(year);
                    year1 = year1 - 1;
                    //filter by most recent year -1
                    filterText1.setText(String.valueOf(year1));
                    //most recent year
                    filterText2.setText((year));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The year labels change at once; the table changes only when this request's reply
                // arrives.
                new Loader2().execute();


            }
        });

        int num = datesArray.size() - 1;
        listView.setSelection(num);
        // Selects the default date, which is the last index.
        listView.setSelectionInt(num);
        Handler handler = new Handler();
        // The selected row view may not exist until the strip has laid out, so its highlight is
        // set 100 ms later, and only if it exists by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listView.getSelectedView() != null) {
                    listView.getSelectedView().setSelected(true);
                }

            }
        }, 100);
        ((LinearLayout) findViewById(R.id.segmentView)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.yearView)).setVisibility(View.VISIBLE);
    }

    /**
     * Called from Loader2.onPostExecute after the row lists are swapped in. It binds a new adapter
     * over the current type list and rewires both toggles. setOnClickListener replaces any earlier
     * listener, so repeat calls do not stack them, and the chosen filter carries over to the new
     * date.
     */
    public void loadList() {
        adapter = new PricesAdapter(type);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        //cummu reset button
        cummu = (TextView) findViewById(R.id.cumulative);
        week = (TextView) findViewById(R.id.week);
        cummu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cummu.setBackgroundResource(android.R.color.transparent);
                week.setBackgroundResource(R.color.borderGrey);

                // PricesAdapter only tests for "week", so any other value, this spelling included,
                // selects the cumulative columns.
                filter = "cummulative";
                // A new adapter makes the list rebind every row, and getView reads filter again
                // for each row.
                adapter = new PricesAdapter(type);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        });
        //week reset button
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                week.setBackgroundResource(android.R.color.transparent);
                cummu.setBackgroundResource(R.color.borderGrey);

                filter = "week";
                adapter = new PricesAdapter(type);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            }
        });
    }


    /**
     * getCount comes from the list passed in, but getView reads the outer type and amount fields
     * directly. It works only because loadList passes the current type list, which has the same
     * length as the four amount lists.
     */
    private class PricesAdapter extends BaseAdapter {
        private List<String> items;
        private List<String> org_items;
        LayoutInflater li;
        ImageView iv;
        TextView tv;
        TextView dv;
        TextView dv2;
        String curFilter;


        public PricesAdapter(List<String> items) {
            this.items = items;
            this.org_items = items;
            curFilter = null;
            li = (LayoutInflater) WeeklyKill.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int pos, View v, ViewGroup p) {
            // A new row is inflated on every call and the recycled view is ignored, so a white
            // background never carries over to an even position.
            v = li.inflate(R.layout.fp_weekly_list_item, null);

            // Odd positions are painted white; even ones keep the layout's background, giving
            // alternating stripes.
            if (pos % 2 == 1) {
                v.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            tv = (TextView) v.findViewById(R.id.title);
            dv = (TextView) v.findViewById(R.id.value1);
            dv2 = (TextView) v.findViewById(R.id.value2);
            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);
            dv2.setTypeface(robotoRegular);

            iv = (ImageView) v.findViewById(R.id.image);
            String type1 = type.get(pos);
            tv.setText(type1);
            String value1 = "", value2 = "";
            if (filter.equalsIgnoreCase("week")) {
                // In week mode the first value column (dv) shows amount2 and the second column
                // (dv2) shows amount1.
                value1 = second.get(pos);
                value2 = first.get(pos);

                try {
                    double num1 = Double.parseDouble(value1);
                    double num2 = Double.parseDouble(value2);
                    // Groups thousands and drops the fraction, so 12345.6 is shown as "12,346".
                    // A missing or non-numeric amount leaves the raw strings.
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    value1 = formatter.format(num1);
                    value2 = formatter.format(num2);
                } catch (NullPointerException | NumberFormatException nn){

                }
                iv.setVisibility(View.GONE);

                dv.setText(value1);
                dv2.setText(value2);
            } else {
                // In cumulative mode dv shows amount4 and dv2 shows amount3.
                value1 = fourth.get(pos);
                value2 = third.get(pos);
                try {
                    double num1 = Double.parseDouble(value1);
                    double num2 = Double.parseDouble(value2);
                    DecimalFormat formatter = new DecimalFormat("#,###");
                    value1 = formatter.format(num1);
                    value2 = formatter.format(num2);
                } catch (NullPointerException | NumberFormatException nn){

                }
                dv.setText(value1);
                dv2.setText(value2);
                iv.setVisibility(View.GONE);

            }


            return v;
        }


        public String getCurrentFilter() {
            return curFilter;
        }

        public int getCount() {
            return items.size();

        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


    }

    /**
     * Shows each yyyy-MM-dd string as three labels (day, month, year) in the horizontal strip.
     */
    private class DatesAdapter extends BaseAdapter {
        private List<String> items;
        private List<String> org_items;
        LayoutInflater li;
        TextView tv;
        TextView dv;
        TextView iv;
        String curFilter;


        public DatesAdapter(List<String> items) {
            this.items = items;
            this.org_items = items;
            curFilter = null;
            li = (LayoutInflater) WeeklyKill.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int pos, View v, ViewGroup p) {
            v = li.inflate(R.layout.fp_dates, null);
            tv = (TextView) v.findViewById(R.id.date);
            dv = (TextView) v.findViewById(R.id.month);
            iv = (TextView) v.findViewById(R.id.year);
            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);
            iv.setTypeface(robotoRegular);

            String date = items.get(pos);
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
            String output = "";
            try {
                // Date.toString gives the form "Www Mmm DD HH:mm:ss ZZZ YYYY". If parsing fails,
                // output stays "" and the substring calls below throw.
                output = input.parse(date).toString();
                System.out.println(output);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // In "Www Mmm DD ..." the slice 8..11 is "DD " and 0..3 is "Www", so day becomes "DD
            // Www". The slice 4..8 is "Mmm " with its trailing space, and year is the last four
            // characters.
            String day = output.substring(8, 11) + output.substring(0, 3), month = output.substring(4, 8), year = output.substring(output.length() - 4);
            tv.setText(day);
            dv.setText(month);
            iv.setText(year);

            return v;
        }


        public String getCurrentFilter() {
            return curFilter;
        }

        public int getCount() {
            return items.size();

        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void filterPrices(String that) {

        }


    }


    /**
     * True when the system reports any active network, whether or not it can reach the service.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Fetches the list of available dates on a background thread and hands it to loadView on the
     * main thread.
     */
    private class Loader extends AsyncTask<String, Void, String> {

        Loader() {
            super();
        }

        protected String doInBackground(String... urls2) {
            HttpURLConnection conn = null;
            String line = "";

            try {
                URL url = new URL("https://www.agri-prices.example/factory/getavailableweeks.php?type=beefkill");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                // Connecting and reading each give up after 15 seconds; the exception is caught
                // below and an empty result is returned.
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");

                // On a non-200 reply the result stays "". JSONArray then throws in onPostExecute,
                // and the catch shows the error dialog.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String data;
                        // readLine drops line breaks. Joining the lines without them still parses,
                        // since JSON treats breaks between tokens as whitespace.
                        while ((data = bufferedReader.readLine()) != null) {
                            line = line + data;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is "" after any failure, which makes the JSONArray constructor throw in
            // onPostExecute.
            return line;
        }

        protected void onPostExecute(String result) {
            try {
                JSONArray json = new JSONArray(result);
                System.out.println((json.toString()));
                // Takes at most the first nine entries; a reply with fewer gives fewer dates.
                for (int i = 0; i <= 8 && i < json.length(); i++) {
                    JSONObject j = json.getJSONObject(i);
                    // get(...).toString() accepts killDate whether the service sends it as a
                    // string or a number.
                    datesArray.add(j.get("killDate").toString());
                }
                // Runs even with fewer than nine dates. With zero, loadView throws and the catch
                // below shows the dialog.
                loadView();
            } catch (Exception e) {
                e.printStackTrace();
                // The screen would stay blank, so the error dialog is shown, unless the screen is gone.
                if (!isDestroyed()) {
                    new AlertDialog.Builder(WeeklyKill.this)
                            .setTitle("ERROR")
                            .setCancelable(false)
                            .setMessage("No Internet Connection. Please turn on Internet and try again!")
                            .setPositiveButton(android.R.string.ok, null)
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                }
            }

        }
    }

    /**
     * Fetches the rows for dateToGet. The field is read when doInBackground builds the URL, so a
     * later tap's date wins if it was set first.
     */
    private class Loader2 extends AsyncTask<String, Void, String> {

        Loader2() {
            super();
        }

        protected String doInBackground(String... urls2) {
            HttpURLConnection conn = null;
            String line = "";

            try {
                // The date is appended without encoding. A yyyy-MM-dd value has only characters
                // that are valid in a query string.
                URL url = new URL("https://www.agri-prices.example/factory/getbeefkill.php?date=" + dateToGet);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String data;
                        while ((data = bufferedReader.readLine()) != null) {
                            line = line + data;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return line;
        }

        protected void onPostExecute(String result) {
            try {
                JSONArray json = new JSONArray(result);
                // Fills new lists and puts them in place only once the whole reply is read.
                // PricesAdapter reads these outer fields directly, so loadList must build a new
                // adapter over the new type list.
                List<String> first = new ArrayList<String>();
                List<String> second = new ArrayList<String>();
                List<String> third = new ArrayList<String>();
                List<String> fourth = new ArrayList<String>();
                List<String> type = new ArrayList<String>();
                System.out.println((json.toString()));
                // Every object must have type and amount1 to amount4. A missing key makes
                // getString throw, the whole reply is dropped, and the previous rows stay on
                // screen with no dialog.
                for (int i = 0; i <= json.length() - 1; i++) {


                    String type2 = json.getJSONObject(i).getString("type");
                    String amount1 = json.getJSONObject(i).getString("amount1");
                    String amount2 = json.getJSONObject(i).getString("amount2");
                    String amount3 = json.getJSONObject(i).getString("amount3");
                    String amount4 = json.getJSONObject(i).getString("amount4");

                    // amount1 goes to first and amount4 goes to fourth, matching the column choice
                    // in PricesAdapter.getView.
                    first.add(amount1);
                    second.add(amount2);
                    third.add(amount3);
                    fourth.add(amount4);
                    type.add(type2);
                }
                WeeklyKill.this.first = first;
                WeeklyKill.this.second = second;
                WeeklyKill.this.third = third;
                WeeklyKill.this.fourth = fourth;
                WeeklyKill.this.type = type;
                loadList();
            } catch (Exception e) {
                // Errors here are only printed, unlike Loader, which shows a dialog, because an
                // earlier table may already be showing.
                e.printStackTrace();
            }

        }
    }


}
