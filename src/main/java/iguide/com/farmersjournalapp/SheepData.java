/*
 * Shows one week's lamb prices per factory using two chained downloads on one background task. The
 * first lists the available weeks, and the "tdate" of its first entry picks the week. The second
 * fetches that week's rows. onPostExecute parses the rows into prices and only then attaches a new
 * PriceAdapter, so the list stays empty until a reply parses. Any failure leaves the list empty
 * and the week label unset.
 */
package iguide.com.farmersjournalapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sheep prices: the latest week's lamb price per factory, from the factory price service that
 * LivestockActivity reads (the newest lamb week, then that week's rows).
 */
public class SheepData extends Activity {

    /**
     * Loaded once in onCreate and shared by both texts of every row.
     */
    private Typeface robotoRegular;
    /**
     * Starts empty so getCount is 0 until the rows arrive.
     */
    private JSONArray prices = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_sheep_list);
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        ImageButton mainLogo = (ImageButton) findViewById(R.id.mainLogo);
        mainLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SheepData.this, NavMainActivity.class);
                // CLEAR_TOP removes the screens above the menu when it is already in the back
                // stack, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // Runs only on creation; the screen has no refresh.
        new Loader().execute();
    }

    /** The body of a GET, or "" on a non-200 reply or any failure. */
    private static String download(String address) {
        // Stays "" unless a 200 reply is read in full, so callers see the same empty string for a
        // failure and for an empty body.
        String result = "";
        try {
            // No request method is set, and HttpURLConnection defaults to GET.
            HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Lines are joined without their breaks, which the JSON parser does not
                        // need.
                        result += line;
                    }
                }
            }
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private class Loader extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            try {
                // An empty download fails to parse and throws, so doInBackground returns null.
                JSONArray weeks = new JSONArray(download("https://www.agri-data.example/factory/getavailableweeks.php?type=lamb"));
                // Index 0 of the weeks array is the week shown and the week queried.
                String date = weeks.getJSONObject(0).getString("tdate");
                // Element 0 is the week for the label and element 1 is that week's raw body; the
                // second request spells the type "LAMB" in capitals, the first "lamb".
                return new String[]{date, download("https://www.agri-data.example/factory/getdetaileddata.php?date=" + date + "&type=LAMB")};
            } catch (Exception e) {
                e.printStackTrace();
                // null tells onPostExecute that the week could not be found.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result == null) {
                return;
            }
            try {
                // The second body can still be "" or something other than an array; that throws
                // here and the list is never attached.
                prices = new JSONArray(result[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ((TextView) findViewById(R.id.week)).setText(getString(R.string.livestock_week_of, result[0]));
            ((ListView) findViewById(R.id.sheepList)).setAdapter(new PriceAdapter());
        }
    }

    private class PriceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return prices.length();
        }

        @Override
        public Object getItem(int position) {
            return prices.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated each time; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.fp_product_list_item, parent, false);
            // Odd positions get a white background, while even ones keep the layout's own, giving
            // alternating stripes.
            if (position % 2 == 1) {
                v.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            TextView tv = (TextView) v.findViewById(R.id.title);
            TextView dv = (TextView) v.findViewById(R.id.value);
            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);
            // The shared row layout's image is hidden on this screen.
            v.findViewById(R.id.image).setVisibility(View.GONE);
            JSONObject row = prices.optJSONObject(position);
            tv.setText(row.optString("factory"));
            // "abg" arrives as text and is shown with one decimal, for example "123.456" as
            // "123.5"; String.format uses the default locale, so some locales show a comma.
            dv.setText(String.format("%.1f", Double.parseDouble(row.optString("abg"))));
            return v;
        }
    }
}
