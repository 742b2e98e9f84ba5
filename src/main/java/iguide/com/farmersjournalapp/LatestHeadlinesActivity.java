/*
 * Shows a paged list of article headlines under a fixed header and footer, loading 20 rows at a
 * time from a JSON endpoint. FJMainAPI fetches a page off the main thread, then in onPostExecute
 * appends its articles to lhArray and gives that same array to LHAdapter. LHAdapter starts the
 * next fetch when its last row is drawn. The shared currentlyGettingItems flag stops scrolling
 * from starting a second page request while one is pending. Pull-to-refresh swaps in a fresh
 * lhArray, and tapping a row hands the whole array to ArticleSwiper through DataHolder.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestHeadlinesActivity extends AppCompatActivity {

    private Typeface corantoBold;
    private Typeface georgiaRegular;
    private Typeface robotoRegular;
    private Typeface schadowBlack;

    private ListView lv;
    private LHAdapter adapter;
    private JSONArray lhArray;
    /**
     * Set true when a page request starts and cleared only after a non-empty page has been
     * appended. While it is true, reaching the last row starts nothing. It stays true after an
     * empty, failed or unparseable fetch, so paging halts until the next pull-to-refresh.
     */
    private boolean currentlyGettingItems;

    /**
     * format parses each article's releasedate; format2 turns the parsed value into day, full
     * month name and four-digit year in the default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format2 = new SimpleDateFormat("d MMMM yyyy");

    private SwipeRefreshLayout mSwipeRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_headlines);

        corantoBold = Typeface.createFromAsset(getAssets(),  "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(),  "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(),  "Roboto-Regular.ttf");
        schadowBlack = Typeface.createFromAsset(getAssets(),  "SchadowBlackBT.ttf");

        lhArray = new JSONArray();

        lv = (ListView) findViewById(R.id.listView);

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup headerView1 = (ViewGroup)inflater.inflate(R.layout.lh_header, lv, false);

        ViewGroup footerView = (ViewGroup)inflater.inflate(R.layout.list_footer_50, lv, false);

        TextView tv = (TextView)headerView1.findViewById(R.id.lhHeaderTV);
        tv.setTypeface(schadowBlack);

        // Both are added as non-selectable, and the header takes list position 0, so article n of
        // lhArray sits at list position n+1.
        lv.addHeaderView(headerView1, null, false);
        lv.addFooterView(footerView, null, false);

        adapter = new LHAdapter(LatestHeadlinesActivity.this, new JSONArray());
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> a, View v, int i, long id)
            {
                HashMap<String, JSONArray> documentMap = new HashMap<>();
                documentMap.put("0", lhArray);

                // The full list travels through the DataHolder singleton, not the intent; only the
                // index goes as an extra.
                DataHolder.getInstance().setData(lhArray);
                Intent detailsIntent = new Intent(LatestHeadlinesActivity.this, ArticleSwiper.class);
                // i counts the header, so tapping the first article (i = 1) sends position "0".
                detailsIntent.putExtra("position", String.valueOf(i-1));
                startActivity(detailsIntent);
            }
        });

        ImageButton mainLogo = (ImageButton) findViewById(R.id.mainLogo);
        mainLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent lhIntent = new Intent(LatestHeadlinesActivity.this, NavMainActivity.class);
                // With CLEAR_TOP, an existing NavMainActivity in the back stack is brought forward
                // and the activities above it are finished, instead of a new copy being stacked.
                lhIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(lhIntent);
            }
        });

        // Raised before the first fetch so the adapter cannot start another one while this page
        // loads.
        this.currentlyGettingItems = true;
        new FJMainAPI().execute();

        PublisherAdView mPublisherAdView = (PublisherAdView) this.findViewById(R.id.publisherAdView);
        // Create an ad request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();

        // Start loading the ad in the background.
        mPublisherAdView.loadAd(adRequest);

        mSwipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.activity_lh_swipe_refresh_layout);
        mSwipeRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        System.out.println("Position Refresh - ");
                        // A new array rather than a cleared one: an FJMainAPI still in flight
                        // keeps the old array in rows, which is how its late result is told apart.
                        lhArray = new JSONArray();
                        adapter.updateItems(lhArray);
                        adapter.notifyDataSetChanged();

                        // The new array is empty, so this fetch starts again from row 0.
                        currentlyGettingItems = true;
                        new FJMainAPI().execute();
                    }
                }
        );
    }

    /**
     * Builds rows straight from the JSON article objects. After each load mitemList is the same
     * array as lhArray, so appending and calling notifyDataSetChanged is enough to show new rows.
     * getItem and getItemId return fixed placeholders because the click handler reads lhArray by
     * index.
     */
    public class LHAdapter extends BaseAdapter {

        private Context mContext;
        private JSONArray mitemList;

        public LHAdapter(Context context, JSONArray itemList) {
            mContext = context;
            mitemList = itemList;
        }

        @Override
        public int getCount() {
            return mitemList.length();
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
            LayoutInflater inflater;
            if(view == null){
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.lh_row, viewGroup, false);
            }

            try{
                // Drawing the last row asks for the next page, which starts at the current length;
                // with 40 rows loaded, row 39 triggers a request from row 40.
                if(i == mitemList.length()-1 && !currentlyGettingItems){
                    //  means we have reached the ultimate bottom - add 20 more articles
                    currentlyGettingItems = true;
                    new FJMainAPI().execute();
                }

                JSONObject jObj = mitemList.getJSONObject(i);

                TextView name = (TextView) view.findViewById(R.id.lblTitle);
                TextView tlNameTV = (TextView) view.findViewById(R.id.lblTLName);
                TextView dateTV = (TextView) view.findViewById(R.id.lblDate);

                name.setTypeface(corantoBold);
                tlNameTV.setTypeface(robotoRegular);
                dateTV.setTypeface(robotoRegular);


                name.setText(jObj.getString("ctitle"));
                String tlName = jObj.getString("TLName");
                // When TLName is "More" in any letter case, TL2Name is shown in its place; either
                // value is upper-cased.
                if(tlName.equalsIgnoreCase("More")){
                    tlNameTV.setText(jObj.getString("TL2Name").toUpperCase());
                }else {
                    tlNameTV.setText(tlName.toUpperCase());
                }

                String releaseDate = jObj.getString("releasedate");

                if(releaseDate != null){
                    Date rDate;
                    try {
                        // A releasedate that does not match "yyyy-MM-dd HH:mm:ss" blanks the date
                        // but still shows the title and TLName text.
                        rDate = format.parse(releaseDate);
                        dateTV.setText(" "+format2.format(rDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dateTV.setText("");
                    }
                }else{
                    dateTV.setText("");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Only swaps the backing reference; callers follow it with notifyDataSetChanged so the
         * list redraws.
         */
        public void updateItems(JSONArray latesteResults) {
            this.mitemList = latesteResults;
        }
    }

    /**
     * Each instance fetches one 20-row page, offset by the size of the array it captured when it
     * was constructed.
     */
    public class FJMainAPI extends AsyncTask<String, Integer, String> {
        /** The list this page belongs to; a pull-to-refresh replaces lhArray, and the page is then dropped. */
        private final JSONArray rows = lhArray;

        @Override
        protected String doInBackground(String... params) {

            if(rows.length() > 180){
                // stop paging once more than 180 articles are loaded
                return "";
            }

            String result = "";
            HttpURLConnection urlConnection = null;

            try {

                // The offset is the number of rows already held, so successive pages follow on
                // without overlap; with 60 rows held, the request carries rowsfrom=60.
                URL url = new URL(getResources().getString(R.string.host_path) +  "/api/apps/fj_articles.php?rowsfrom="+rows.length()+"&rowsto=20&level=1&id=61&PUBCODE=" + "I" + "&includeads=0");

                urlConnection = (HttpURLConnection) url.openConnection();

                // A timeout throws, and the exception is caught below, so the task returns an
                // empty result and nothing is appended.
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");

                int responseCode = urlConnection.getResponseCode();
                // Any other status leaves result empty, which onPostExecute treats the same as a
                // failed fetch.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader buffered = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String inputLine;

                        while ((inputLine = buffered.readLine()) != null) {
                            result+=inputLine;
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
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("") && rows == lhArray) {
                try {
                    JSONObject resultJObject;

                    resultJObject = new JSONObject(result);

                    JSONArray articleArray;
                    JSONObject dataJObj;

                    // Expected shape is an object whose "fjapp" array holds, in its first element,
                    // an "articles" array; later elements of fjapp are ignored.
                    articleArray = resultJObject.getJSONArray("fjapp");

                    if (articleArray != null && articleArray.length() > 0) {
                        dataJObj = articleArray.getJSONObject(0);

                        if (dataJObj != null) {
                            articleArray = dataJObj.getJSONArray("articles");

                            if (articleArray != null && articleArray.length() > 0) {
                                JSONObject object;
                                try {
                                    for (int i = 0; i < articleArray.length(); i++) {
                                        object = articleArray.getJSONObject(i);
                                        // Articles are appended in server order. A bad element
                                        // stops the loop, but the articles already appended are
                                        // still shown and the flag is still cleared.
                                        lhArray.put(object);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                adapter.updateItems(lhArray);
                                adapter.notifyDataSetChanged();
                                currentlyGettingItems = false;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs on every outcome, dropped or failed pages included, so the refresh spinner
            // always stops.
            mSwipeRefreshView.setRefreshing(false);
        }
    }
}
