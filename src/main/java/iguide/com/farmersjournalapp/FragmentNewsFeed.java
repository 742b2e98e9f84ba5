/*
 * Fills a list of followed articles from one shared JSONArray. onAttach stores the context, loads
 * the two typefaces and starts FJGetNewsFeed. onCreateView builds NewsFeedAdapter over that array.
 * The task's onPostExecute swaps in the reply's articles and notifies the adapter, which reads the
 * field on every call. The feed is fetched once per attachment, unlike the collections page, which
 * reloads on every resume.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My Journal's news feed: the articles of the topics and writers the user follows, in rows like
 * the latest headlines' rows. A row opens the reader at that article.
 * Activities that contain this fragment must implement the
 * {@link FragmentNewsFeed.OnFragmentInteractionListener} interface.
 */
public class FragmentNewsFeed extends Fragment {
    /**
     * Bundle key under which newInstance stores its one string argument.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Stored in onAttach; the row inflater, the reader intent and the fetch all read it.
     */
    private Context mContext;

    /**
     * Created once per attachment and reused for every row's title; robotoRegular serves the
     * channel and date texts.
     */
    private Typeface corantoBold;
    private Typeface robotoRegular;

    /**
     * Starts empty so getCount is 0 before the first reply; onPostExecute replaces it as a whole
     * and never appends to it.
     */
    private JSONArray articles = new JSONArray();
    private NewsFeedAdapter adapter;

    public static FragmentNewsFeed newInstance(String param1) {
        FragmentNewsFeed fragment = new FragmentNewsFeed();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_feed, container, false);
        ListView lv = (ListView) v.findViewById(R.id.listView);
        // The adapter keeps no copy of the data, so swapping the field and notifying is enough to
        // redraw.
        adapter = new NewsFeedAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As from the latest headlines: the reader gets the list through DataHolder and
                // the position as a string.
                DataHolder.getInstance().setData(articles);
                Intent detailsIntent = new Intent(mContext, ArticleSwiper.class);
                detailsIntent.putExtra("position", String.valueOf(position));
                startActivity(detailsIntent);
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails before anything is stored when the host activity lacks the listener interface.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
        corantoBold = Typeface.createFromAsset(mContext.getAssets(), "Coranto2Headline_Bold_0.otf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        // Runs only here, so a topic or writer followed later shows only after the fragment is
        // attached again.
        new FJGetNewsFeed().execute();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class NewsFeedAdapter extends BaseAdapter {
        /**
         * format parses the server's release timestamp; format2 renders it as the day without a
         * leading zero, the full month name and a four-digit year, in the default locale.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private final SimpleDateFormat format2 = new SimpleDateFormat("d MMMM yyyy");

        @Override
        public int getCount() {
            // Reads the current field each time, so it follows whatever array onPostExecute last
            // set.
            return articles.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject gives null for a non-object entry instead of throwing.
            return articles.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not survive a reload.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused, so every text and typeface is set again below.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.lh_row, parent, false);
            }
            TextView title = (TextView) view.findViewById(R.id.lblTitle);
            TextView channel = (TextView) view.findViewById(R.id.lblTLName);
            TextView date = (TextView) view.findViewById(R.id.lblDate);
            title.setTypeface(corantoBold);
            channel.setTypeface(robotoRegular);
            date.setTypeface(robotoRegular);
            try {
                JSONObject article = articles.getJSONObject(position);
                title.setText(article.getString("ctitle"));
                String tlName = article.getString("TLName");
                // An article filed under "More", in any letter case, shows its second-level
                // channel instead; for example, TLName "More" with TL2Name "Dairy" shows "DAIRY",
                // and any other TLName shows as is, in capitals.
                channel.setText((tlName.equalsIgnoreCase("More") ? article.getString("TL2Name") : tlName).toUpperCase());
                // A timestamp that does not parse throws into the catch below, which only logs.
                date.setText(" " + format2.format(format.parse(article.getString("releasedate"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Fetches the followed topics' and writers' articles for the stored token. A non-200 reply or
     * an error leaves the list as it was.
     */
    public class FJGetNewsFeed extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays "" on a non-200 reply or any error, and onPostExecute then keeps the current
            // list.
            String result = "";
            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");
                // Asks for 20 articles in one request; unlike the topic pages, this feed never
                // asks for more.
                URL url = new URL(mContext.getString(R.string.host_path) + "/api/newsfeed/newsfeedarticles.php?cid=" + token + "&limit=20");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15 seconds each for connecting and for reading; a timeout throws into the catch.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty body skips parsing, so a failed fetch leaves the shown articles in place.
            if (!result.equalsIgnoreCase("")) {
                try {
                    // {"fjapp":[{"articles":[...]}]}, as the latest headlines come
                    articles = new JSONObject(result).getJSONArray("fjapp").getJSONObject(0).getJSONArray("articles");
                    // Needed after the swap because the adapter holds no copy to update.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
