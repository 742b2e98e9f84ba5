/*
 * Pages a channel's or a tag's articles into one growing JSONArray. onCreate sets the title, wires
 * the list and starts the first FJGetTopicArticles. TopicsAdapter starts the next request when it
 * binds the last row. currentlyGettingItems prevents overlapping requests: it is set before each
 * start and cleared only when a page adds rows. Each request's offset is the array's current
 * length, so pages are always appended in order and never replace earlier rows.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One channel's or one tag's articles, newest first, 20 at a time and more on reaching the end.
 * Callers pass "title", "channel_id" and "level" for a channel page, or "tag", "isTagPage" true
 * and "channel_id" "0" for a tag page. A row opens the reader there, as on the headlines.
 */
public class TopicsActivity extends AppCompatActivity {

    /**
     * Every page is appended here; its length is the next request's rowsfrom, and the reader
     * receives this same array through DataHolder.
     */
    private JSONArray topicArray = new JSONArray();
    private TopicsAdapter adapter;
    /**
     * Read and written only on the main thread, in onCreate, getView and onPostExecute, so the
     * check and the set in getView cannot interleave.
     */
    private boolean currentlyGettingItems;
    /**
     * Read from the intent once; it picks both the title and the request filter.
     */
    private boolean isTagPage;
    private String tag;

    /**
     * format parses the server timestamp; format2 renders it as the day, the full month name and
     * the year, in the default locale.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format2 = new SimpleDateFormat("d MMMM yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics);

        // Defaults to false, giving a channel page when the extra is absent.
        isTagPage = getIntent().getBooleanExtra("isTagPage", false);
        tag = getIntent().getStringExtra("tag");
        TextView title = (TextView) findViewById(R.id.topicsTitle);
        // A tag page is titled with the tag text; a channel page uses the "title" extra.
        title.setText(isTagPage ? tag : getIntent().getStringExtra("title"));

        ListView lv = (ListView) findViewById(R.id.listView);
        adapter = new TopicsAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // The whole array, including later pages, goes to the reader, and the position
                // indexes into it.
                DataHolder.getInstance().setData(topicArray);
                Intent detailsIntent = new Intent(TopicsActivity.this, ArticleSwiper.class);
                detailsIntent.putExtra("position", String.valueOf(i));
                startActivity(detailsIntent);
            }
        });

        // Set before the first request so a getView call cannot start a second one while the first
        // is pending.
        currentlyGettingItems = true;
        new FJGetTopicArticles().execute();
    }

    /** Rows as on the headlines: title, channel name (the sub-channel's under "More") and date. */
    private class TopicsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topicArray.length();
        }

        @Override
        public Object getItem(int i) {
            return topicArray.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.lh_row, viewGroup, false);
            }
            // Binding the last row while idle starts the next page; for example, with 20 rows
            // loaded, binding row 19 sends rowsfrom=20.
            if (i == topicArray.length() - 1 && !currentlyGettingItems) {
                currentlyGettingItems = true;
                new FJGetTopicArticles().execute();
            }
            JSONObject jObj = topicArray.optJSONObject(i);
            ((TextView) view.findViewById(R.id.lblTitle)).setText(jObj.optString("ctitle"));
            // optString gives "" for a missing field instead of throwing; a TLName of "More", in
            // any case, is replaced by TL2Name.
            String tlName = jObj.optString("TLName");
            ((TextView) view.findViewById(R.id.lblTLName)).setText(
                    (tlName.equalsIgnoreCase("More") ? jObj.optString("TL2Name") : tlName).toUpperCase());
            TextView dateTV = (TextView) view.findViewById(R.id.lblDate);
            try {
                dateTV.setText(" " + format2.format(format.parse(jObj.optString("releasedate"))));
            } catch (Exception e) {
                // Clears the date text so a recycled row does not keep the previous article's
                // date.
                dateTV.setText("");
            }
            return view;
        }
    }

    /**
     * Fetches the next 20 of the channel's (id and level) or the tag's articles with the request
     * the headlines use. An empty or failed page stops paging, as there.
     */
    private class FJGetTopicArticles extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // The tag is URL-encoded; the channel level and id are added exactly as the intent
                // passed them.
                String filter = isTagPage ? "tag=" + URLEncoder.encode(tag, "UTF-8")
                        : "level=" + getIntent().getStringExtra("level") + "&id=" + getIntent().getStringExtra("channel_id");
                // rowsfrom is the number of rows already loaded, read when the request is built;
                // rowsto stays 20 on every page.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/apps/fj_articles.php?rowsfrom="
                        + topicArray.length() + "&rowsto=20&" + filter + "&PUBCODE=I&includeads=0");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // 15 seconds each for connecting and for reading; a timeout throws into the catch
                // and the result stays "".
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader buffered = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String inputLine;
                        while ((inputLine = buffered.readLine()) != null) {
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
                // An empty result fails to parse here and the catch only logs, so the guard stays
                // set.
                JSONArray articleArray = new JSONObject(result).getJSONArray("fjapp").getJSONObject(0).getJSONArray("articles");
                for (int i = 0; i < articleArray.length(); i++) {
                    // Appended after the rows already shown, matching the rowsfrom offset that the
                    // request sent.
                    topicArray.put(articleArray.getJSONObject(i));
                }
                // The adapter is notified only when rows were actually added.
                if (articleArray.length() > 0) {
                    adapter.notifyDataSetChanged();
                    currentlyGettingItems = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
