/*
 * Shows the user's account settings: name, username and phone read from the "ifj" preferences
 * file, and below them a list of subscription rows fetched from the server. onAttach keeps the
 * context, loads the typefaces and starts FJGetMySettings, so the typefaces are ready before
 * onCreateView styles the views. The background task reads the token from the same preferences
 * file and requests the subscription endpoint. On the UI thread it stores the parsed "results"
 * array in userDetails and hands it to SettingsAdapter. The task can finish before or after
 * onCreateView, so both paths share the userDetails and adapter fields.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentSettings.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentSettings#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentSettings extends Fragment {
    /**
     * Key under which newInstance stores param1 in the arguments bundle and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private Context mContext;

    private Button cdDevicesBtn;

    /**
     * Subscription rows, null until the first of onCreateView (an empty array) or
     * FJGetMySettings.onPostExecute (the server's results) assigns it.
     */
    private JSONArray userDetails;

    private OnFragmentInteractionListener mListener;

    /**
     * Loaded from assets in onAttach, which runs before onCreateView, so they are set when the
     * views are styled.
     */
    private Typeface robotoRegular,corantoBold,georgiaRegular,robotoBold;
    private EditText cdET1,cdET2,cdET3;
    private ListView lv;
    private SettingsAdapter adapter;

    public FragmentSettings() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FragmentSettings.
     */
    public static FragmentSettings newInstance(String param1) {
        FragmentSettings fragment = new FragmentSettings();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // The arguments bundle is kept by the framework across re-creation of the fragment, which
        // is why param1 travels this way rather than through a constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the public constructor instead of
        // newInstance; mParam1 then stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        lv = (ListView) v.findViewById(R.id.listView);
        // If the task has already finished, userDetails holds the server results and they show at
        // once. Otherwise an empty array keeps getCount at 0 until onPostExecute updates the
        // adapter.
        if(userDetails == null)
            userDetails = new JSONArray();

        adapter = new SettingsAdapter(userDetails);
        // The header row is inflated with a null parent. It takes list position 0, so adapter item
        // 0 appears at list position 1.
        LayoutInflater inflater2 = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater2.inflate(R.layout.contact_details_row, null, false);
        // The header is added before setAdapter, which older Android releases require for
        // addHeaderView.
        lv.addHeaderView(header);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // This is the same preferences file, in private mode, that FJGetMySettings reads. A
        // missing key becomes an empty string, so the field shows blank.
        SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
        String cid = settings.getString("token", "");

        String phone = settings.getString("ifphone", "");
        String username = settings.getString("username", "");
        // First and last name are joined with a space and trimmed. For example, "Ann" and "" give
        // "Ann" with no trailing space, and two missing names give "".
        String name = (settings.getString("fname", "") + " " + settings.getString("lname", "")).trim();

        cdET1 = (EditText) v.findViewById(R.id.cdET1);
        cdET2 = (EditText) v.findViewById(R.id.cdET2);
        cdET3 = (EditText) v.findViewById(R.id.cdET3);

        cdET1.setText(name); cdET2.setText(username); cdET3.setText(phone);
        cdET1.setTypeface(robotoRegular); cdET2.setTypeface(robotoRegular); cdET3.setTypeface(robotoRegular);

        TextView cdTV1 = (TextView)v.findViewById(R.id.cdTV1);
        TextView cdTV2 = (TextView)v.findViewById(R.id.cdTV2);
        TextView cdTV3 = (TextView)v.findViewById(R.id.cdTV3);
        TextView cdTV4 = (TextView)v.findViewById(R.id.cdTV4);
        TextView cdTV5 = (TextView)v.findViewById(R.id.cdTV5);
        Button cdBtn1 = (Button)v.findViewById(R.id.cdBtn1);

        cdDevicesBtn = (Button)v.findViewById(R.id.cdDevicesBtn);
        TextView cdHeader1 = (TextView)v.findViewById(R.id.cdHeader1);
        TextView cdHeader2 = (TextView)v.findViewById(R.id.cdHeader2);
        TextView cdHeader3 = (TextView)v.findViewById(R.id.cdHeader3);
        TextView cdHeader4 = (TextView)v.findViewById(R.id.cdHeader4);

        cdTV1.setTypeface(robotoBold);cdTV2.setTypeface(robotoRegular); cdTV3.setTypeface(robotoRegular);
        cdTV4.setTypeface(robotoRegular);cdTV5.setTypeface(robotoBold);cdBtn1.setTypeface(robotoBold);
        cdDevicesBtn.setTypeface(robotoBold);
        cdHeader1.setTypeface(robotoRegular);
        cdHeader2.setTypeface(robotoRegular);
        cdHeader3.setTypeface(robotoRegular);
        cdHeader4.setTypeface(robotoRegular);


        // Opens DevicesActivity through the context stored in onAttach.
        cdDevicesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext,DevicesActivity.class);
                mContext.startActivity(i);
            }
        });

        return v;
    }

    /**
     * Forwards the uri to the host activity only while attached; after onDetach mListener is null
     * and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with RuntimeException
        // before the context and typefaces are set.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
        corantoBold = Typeface.createFromAsset(mContext.getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(mContext.getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf");
        // A fresh fetch is started on every attach. Its result arrives later on the UI thread
        // through onPostExecute.
        new FJGetMySettings().execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared here; mContext is left as it was.
        mListener = null;
    }

    /**
     * Adapts a JSONArray of subscription objects to list rows. Each row shows subType, totalPrice
     * and the first ten characters of startDate and endDate. The array is held by reference and
     * replaced only through updateItems.
     */
    private class SettingsAdapter extends BaseAdapter {

        private JSONArray items;

        public SettingsAdapter(JSONArray items) {
            this.items = items;
        }

        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            try {
                // Returns null when the entry at this position is not a JSON object.
                return items.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public int getCount() {
            return items.length();
        }

        /**
         * Change the items.
         *
         * @param items
         *            list of all items.
         */
        public void updateItems(JSONArray items) {
            // Only swaps the reference. The caller must then call notifyDataSetChanged for the
            // list to redraw, as onPostExecute does.
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Check for reusable view, if not available, inflate the layout
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated against the parent for layout parameters but not attached (false),
                // because the ListView adds the row itself.
                view = inflater.inflate(R.layout.contact_row, parent, false);
            }
            // Get the item from the current position in the list of data
            try {
                JSONObject d = items.getJSONObject(position);
                TextView cdHeader1 = (TextView)view.findViewById(R.id.cdHeader1);
                TextView cdHeader2 = (TextView)view.findViewById(R.id.cdHeader2);
                TextView cdHeader3 = (TextView)view.findViewById(R.id.cdHeader3);
                TextView cdHeader4 = (TextView)view.findViewById(R.id.cdHeader4);
                cdHeader1.setTypeface(robotoRegular);
                cdHeader2.setTypeface(robotoRegular);
                cdHeader3.setTypeface(robotoRegular);
                cdHeader4.setTypeface(robotoRegular);

                cdHeader1.setText(d.getString("subType"));
                cdHeader2.setText(d.getString("totalPrice"));
                // substring(0,10) keeps the first ten characters of each date string. A shorter
                // string or a missing key throws, and the catch below handles it.
                cdHeader3.setText(d.getString("startDate").substring(0,10));
                cdHeader4.setText(d.getString("endDate").substring(0,10));
            } catch (Exception e) {
                // After an exception the view is still returned; text set before the failing field
                // keeps its new value and later fields keep their earlier text.
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Implemented by the host activity; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs a GET for the stored token's subscription data and returns the whole body as one
     * string. It returns "" when the status is not 200 or any exception occurs.
     */
    public class FJGetMySettings extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {


            // Stays "" on every failure path, which onPostExecute treats as no data.
            String response = "";
            try {
                SharedPreferences settingstoken = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String cid = settingstoken.getString("token","");
                // The token from the same preferences file is sent as the cid query parameter; the
                // host part comes from the host_path string resource.
                URL url = new URL(getResources().getString(R.string.host_path)+ "/api/membershipsettings/getsubscription.php?cid="+cid);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Both connecting and reading are limited to 15 seconds. A timeout throws and is
                // caught below, so the method returns "".
                con.setReadTimeout(15000/* milliseconds */);
                con.setConnectTimeout(15000/* milliseconds */);
                con.setRequestMethod("GET");
                // For any status other than 200 nothing is read and the response stays empty.
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {

                        String inputLine = "";
                        // readLine strips line breaks, so the lines are joined with no separator;
                        // JSON parses the same either way.
                        while ((inputLine = bufferedReader.readLine()) != null)
                            response += inputLine;
                    }
                }
                con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread. The expected shape is an object whose "fjapp" array's first
         * element holds an "api" array whose first element holds the "results" array.
         */
        @Override
        public void onPostExecute(String result) {
            System.out.println("News: " + result);
            // An empty result means the request failed or returned nothing; the list keeps its
            // current rows.
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject json_resp = new JSONObject(result);
                    // A missing key or a wrong type throws JSONException, which is caught below,
                    // and the list is left unchanged.
                    JSONArray fjapp = json_resp.getJSONArray("fjapp");

                    if (fjapp != null && fjapp.length() > 0) {
                        JSONArray api = fjapp.getJSONObject(0).getJSONArray("api");
                        if (api != null && api.length() > 0) {

                            JSONObject api0 = api.getJSONObject(0);
                            userDetails = api0.getJSONArray("results");


                            // adapter is null when the view has not been created yet. onCreateView
                            // will pick up the stored userDetails at that point.
                            if (adapter != null) {
                                adapter.updateItems(userDetails);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }



                } catch (JSONException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

}
