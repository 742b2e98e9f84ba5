/*
 * Shows price rows for stock types such as steers and heifers, fetched once when the screen opens.
 * onCreate sets up the list with a header, a footer and an empty MartPricesAdapter, shows a
 * progress HUD, and starts GetMarts. GetMarts downloads a JSON array with a basic-auth header off
 * the main thread. Its onPostExecute turns each element into an MPObject, passes the list to the
 * adapter and dismisses the HUD.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MPMartPrices extends AppCompatActivity {

    private Typeface robotoRegular;
    private Typeface corantoBold;
    private Typeface georgiaRegular;

    /**
     * Replaced by a new list on every successful response rather than appended to.
     */
    private ArrayList<MPObject> arrayOfMP;
    private ListView lv;
    private MartPricesAdapter adapter;
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpmart_prices);

        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(),  "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(),  "georgia.ttf");

        lv = (ListView) findViewById(R.id.listView);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup headerView1 = (ViewGroup)inflater.inflate(R.layout.mp_header, lv, false);

        TextView tvTitle = (TextView)headerView1.findViewById(R.id.KhToolTitle);
        tvTitle.setTypeface(corantoBold);
        TextView tvSubTitle = (TextView)headerView1.findViewById(R.id.KhToolSub);
        tvSubTitle.setTypeface(georgiaRegular);

        lv.addHeaderView(headerView1, null, false);

        ViewGroup footerView = (ViewGroup)inflater.inflate(R.layout.list_footer_50, lv, false);
        lv.addFooterView(footerView, null, false);

        adapter = new MartPricesAdapter(this, new ArrayList<MPObject>());
        lv.setAdapter(adapter);

        showHUD();
        new GetMarts().execute();
    }

    /**
     * Builds the HUD once and reuses it on later calls; setCancellable(true) lets the user dismiss
     * it before loading ends.
     */
    public void showHUD(){
        if(progressHUD == null){
            progressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        progressHUD.show();
    }

    /**
     * Requires showHUD to have run first, since progressHUD is only created there.
     */
    public void hideHUD(){
        progressHUD.dismiss();
    }

    public class MartPricesAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<MPObject> mitemList;

        public MartPricesAdapter(Context context, ArrayList<MPObject> itemList) {
            mContext = context;
            mitemList = itemList;
        }

        @Override
        public int getCount() {
            return mitemList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh mp_row and ignores the passed-in view, so no text or
            // image carries over between rows.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            try{
                MPObject object = mitemList.get(i);
                view = inflater.inflate(R.layout.mp_row, viewGroup, false);

                TextView typeTV = (TextView) view.findViewById(R.id.tv1);
                ImageView trendIV = (ImageView) view.findViewById(R.id.iv2);
                TextView priceTV = (TextView) view.findViewById(R.id.tv2);
                TextView differenceTV = (TextView) view.findViewById(R.id.tv3);

                typeTV.setTypeface(robotoRegular);
                priceTV.setTypeface(robotoRegular);
                differenceTV.setTypeface(robotoRegular);

                // Stays empty for a type matching none of the branches, leaving the label blank.
                // "steer" is a substring test, so "Weanling steers" takes the first branch and
                // shows "(550g)". The others need a full case-insensitive match; "Weanling Bulls",
                // for example, shows "Weanling Bulls\n(350g)".
                String type="";

                if(object.getType().toLowerCase().contains("steer")){
                    type = object.getType()+"\n"+"(550g)";
                }else if(object.getType().toLowerCase().equalsIgnoreCase("heifers")){
                    type = object.getType()+"\n"+"(450g)";
                }else if(object.getType().toLowerCase().equalsIgnoreCase("weanling heifers")){
                    type = object.getType()+"\n"+"(450g)";
                }else if(object.getType().toLowerCase().equalsIgnoreCase("weanling bulls")){
                    type = object.getType()+"\n"+"(350g)";
                }

                // Any minus sign in the difference gives the red down arrow; everything else, "0"
                // included, shows the green up arrow.
                if(object.getDiffToLastWeek().contains("-")){
                    trendIV.setImageResource(R.drawable.red_down);
                }else{
                    trendIV.setImageResource(R.drawable.up_green);
                }

                typeTV.setText(type);
                // With Price "1200" and DiffToLastWeek "-5", the row reads "€1200/hd" and "-5c".
                priceTV.setText("€"+object.getPrice()+"/hd");
                differenceTV.setText(object.getDiffToLastWeek()+"c");

            }catch (Exception e){
                e.printStackTrace();
            }

            return view;
        }

        public void updateItems(ArrayList<MPObject> mitemList) {this.mitemList = mitemList;}
    }


    /**
     * Runs one authenticated GET and returns the raw body, or an empty string when nothing usable
     * came back.
     */
    private class GetMarts extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... path) {
            String responseBody = "";

            try {
                // The current time to the second goes into the query string, so each request URL
                // differs.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String currentDateandTime = sdf.format(new Date());

                URL url = new URL("https://marketdata.example/knowledgehub/main.json?timestamp="+currentDateandTime);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);

                connection.setRequestMethod("GET");
                String userCredentials = "USERNAME:PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, so the header value contains no
                // line break.
                String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                connection.addRequestProperty("Authorization", basicAuth);
                String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                connection.addRequestProperty("Content-Type", contentType);

                int response = connection.getResponseCode();

                // A non-200 status is only logged, and the body stays empty, so onPostExecute
                // skips parsing.
                if (response == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line = null;

                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    }

                    responseBody = sb.toString();

                } else {
                    System.out.println("Error code: " + response);
                }
                connection.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
                hideHUD();
            }

            return responseBody;
        }
        protected void onPostExecute(String result) {
            // An empty body leaves the adapter untouched, but the HUD is still dismissed below.
            if (!result.equalsIgnoreCase("")) {

                try {
                    // The adapter only gets the new list after the loop finishes, so a parse
                    // failure part-way leaves the previous rows on screen.
                    arrayOfMP = new ArrayList<MPObject>();
                    JSONArray resultsArray = new JSONArray(result);

                    for(int i=0; i<resultsArray.length(); i++){

                        JSONObject object = resultsArray.getJSONObject(i);
                        // Each element must have Type, Price and DiffToLastWeek; if any is
                        // missing, getString throws and the whole response is discarded.
                        MPObject myObject = new MPObject(object.getString("Type"), object.getString("Price"), object.getString("DiffToLastWeek"));
                        arrayOfMP.add(myObject);
                    }

                    adapter.updateItems(arrayOfMP);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            hideHUD();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
