/*
 * Keeps the user's collections in two aligned forms: the full JSON objects in collections and just
 * their names in the adapter. onAttach stores the context that the list, the click handler and the
 * fetch all use. onResume starts FJGetCollections, whose onPostExecute replaces the array and
 * refills the adapter from the same reply. A tapped row's position indexes the array directly, so
 * the two must always be refilled together.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My Journal's collections: the names of the user's saved collections. A row opens
 * CollectionActivity with that collection as Gson's JSON of its JSONObject, which
 * CollectionActivity reads back with Gson.
 * Activities that contain this fragment must implement the
 * {@link FragmentCollection.OnFragmentInteractionListener} interface.
 */
public class FragmentCollection extends Fragment {
    /**
     * Bundle key under which newInstance stores its one string argument.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Set in onAttach; the adapter, the intent and the preferences and resource lookups all read
     * it, so none of them can run before attachment.
     */
    private Context mContext;
    /**
     * Starts empty so a tap before the first reply finds no object rather than a null array; each
     * successful fetch swaps in the reply's "results" array.
     */
    private JSONArray collections = new JSONArray();
    private ArrayAdapter<String> adapter;

    public static FragmentCollection newInstance(String param1) {
        FragmentCollection fragment = new FragmentCollection();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_collection, container, false);
        ListView lv = (ListView) v.findViewById(R.id.listView);
        // Holds only the display names; the matching objects stay in collections at the same
        // index.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, CollectionActivity.class);
                // optJSONObject returns null for a position the array lacks, and Gson writes null
                // as "null".
                i.putExtra("collection", new Gson().toJson(collections.optJSONObject(position)));
                startActivity(i);
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails before mContext is stored when the host activity lacks the listener interface.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    /**
     * Loads the list each time the page shows, so a collection renamed or deleted in
     * CollectionActivity shows as it is now.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new task each time, because an AsyncTask instance can be executed only once.
        new FJGetCollections().execute();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the collections of the stored token, {"fjapp":[{"api":[{"numrows":"N","results":
     * [{"cID","name"},…]}]}]}. A non-200 reply or an error leaves the list as it was.
     */
    public class FJGetCollections extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays "" on a non-200 reply or any exception, which onPostExecute treats as nothing
            // to show.
            String result = "";
            try {
                // A missing token gives "", and the request then goes out with an empty cid.
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");
                // Asks for 100 collections in one request; this page never asks for more.
                URL url = new URL(mContext.getString(R.string.host_path) + "/api/collections/showcollections.php?cid=" + token + "&limit=100");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15 seconds each for connecting and for reading; a timeout throws into the catch
                // and the result stays "".
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Lines are joined without their breaks, which the JSON parser does
                            // not need.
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
            // Runs on the main thread, so the adapter can be changed here.
            if (!result.equalsIgnoreCase("")) {
                try {
                    // Walks the envelope down to the first api object; any missing key throws, and
                    // the list keeps its old contents.
                    JSONObject api = new JSONObject(result).getJSONArray("fjapp").getJSONObject(0).getJSONArray("api").getJSONObject(0);
                    collections = api.getJSONArray("results");
                    // Cleared before refilling, so repeated resumes do not duplicate names.
                    adapter.clear();
                    for (int i = 0; i < collections.length(); i++) {
                        adapter.add(collections.getJSONObject(i).getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
