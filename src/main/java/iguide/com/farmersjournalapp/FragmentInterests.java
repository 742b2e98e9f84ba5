/*
 * Shows the user's interests in one ListView with four tabs: followed topics, all writers, mailing
 * lists, and a topic browser with search. When the fragment attaches, it queues background tasks
 * that fetch the followed items, all writers, all topics and the user's mailing lists into fields
 * that the list adapter reads. The tab buttons choose which of those lists, and which row layout,
 * the single adapter draws. Taps inside rows start further tasks that change a follow or a
 * subscription on the server. A follow change then fetches the followed items again, and that
 * refetch redraws the list with the new highlight state.
 */
package iguide.com.farmersjournalapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.GlobalConstants;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentInterests.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class FragmentInterests extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set in onAttach and not cleared in onDetach; every task and adapter method uses it for
     * preferences, inflation, system services and colors.
     */
    private Context mContext;

    // For Interests
    private ListView lv;
    /**
     * The one adapter behind lv, created in onCreateView; tasks that finish before that find it
     * null and skip their redraw.
     */
    private TopicsAdapter adapter;
    /** Loads the writers' pictures; built at the first one and kept for the rest. */
    private Picasso picasso;
    /**
     * Mailing lists for tab 3; each object is read for "subscribber", "listid", "lnname" and
     * "ltype". FJGetMailingList replaces the list, and taps on its rows edit it in place.
     */
    private ArrayList<JSONObject> allEmailListsArray;
    /**
     * Followed entries whose "type" is "1", rebuilt by FJGetMyTopics. Besides being the rows of
     * tab 1, it decides which buttons in the tab 4 grid are drawn as followed and whether a topic
     * tap sends add or remove.
     */
    private ArrayList<JSONObject> topicArray;
    /**
     * Followed entries of any other type, also rebuilt by FJGetMyTopics; never drawn as rows
     * itself, only matched by "tag" against a writer's "sysuser" to set ticks and to choose add or
     * remove.
     */
    private ArrayList<JSONObject> writerArray;
    /**
     * Every writer from FJGetAllWriters, drawn two to a row on tab 2.
     */
    private ArrayList<JSONObject> allWriterArray;
    /**
     * Rows of tab 4: all topics from FJGetTopics or the results of FJGetSearchTopics, whichever
     * finished last.
     */
    private ArrayList<JSONObject> alltopicArray;
    /**
     * Which tab is showing, 1 to 4, with the same meaning as the adapter's type; tasks read it to
     * decide whether and what to redraw.
     */
    private int currentType;
    /**
     * The four tab buttons; intBtnPressed swaps their images so only the chosen one shows its
     * selected drawable.
     */
    private ImageButton interestBtn1;
    private ImageButton interestBtn2;
    private ImageButton interestBtn3;
    private ImageButton interestBtn4;

    private String mParam1;

    /**
     * The host context cast in onAttach and cleared in onDetach; onButtonPressed is what calls it.
     */
    private OnFragmentInteractionListener mListener;

    // Fonts
    private Typeface corantoBold;
    /**
     * Loaded from assets in onAttach and applied to row views in the adapter's getView.
     */
    private Typeface georgiaRegular;
    private Typeface robotoRegular;
    private Typeface robotoBold;
    private Typeface georgiaItalic;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment FragmentInterests.
     */
    public static FragmentInterests newInstance(String param1) {
        // Passes param1 in the arguments Bundle instead of a constructor, since the framework
        // recreates fragments with the no-argument constructor and restores only their arguments.
        FragmentInterests fragment = new FragmentInterests();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onCreateView, so each new view starts on tab 4, matching the
        // adapter built there.
        currentType = 4;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_interests, container, false);

        lv = (ListView) rootView.findViewById(R.id.listView);

        // The lists may already be filled, because onAttach queues the fetches before the view
        // exists and a rebuilt view keeps the fields, so each one is created only while still
        // null.
        if (topicArray == null)
            topicArray = new ArrayList<JSONObject>();

        if (writerArray == null)
            writerArray = new ArrayList<JSONObject>();

        if (allWriterArray == null)
            allWriterArray = new ArrayList<JSONObject>();

        if (allEmailListsArray == null)
            allEmailListsArray = new ArrayList<JSONObject>();

        if (alltopicArray == null)
            alltopicArray = new ArrayList<JSONObject>();

        currentType = 4;
        // The adapter holds a reference to the list object itself, so a task that later replaces
        // alltopicArray reaches the screen only by calling updateItems.
        adapter = new TopicsAdapter(alltopicArray, currentType);
        lv.setAdapter(adapter);

        // Only the mailing list tab (type 3) acts on row taps; topic, writer and browser rows
        // handle taps on their own buttons and cells.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (adapter.type == 3) {
                    // Get item that was pressed
                    try {
                        // Row 0 is the header, so list item n sits at row n + 1. A tap on the
                        // header or the footer makes get fail with an index out of range, which
                        // the catch below absorbs, and nothing changes.
                        JSONObject obj1 = adapter.items.get(position - 1);
                        String subscribed = obj1.getString("subscribber");
                        String value = "1";
                        // Flips the flag: "1" becomes "0", and any other value, including "0",
                        // becomes "1".
                        if (subscribed.equalsIgnoreCase("1")) {
                            value = "0";
                        }

                        // The object is changed before the request is sent, so the tick flips at
                        // once whatever the server later answers.
                        obj1.put("subscribber", value);

                        // Uses the same "username" preference that onAttach passes to
                        // FJGetMailingList as the email.
                        SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                        String email = settings.getString("username", "");
                        String listID = obj1.getString("listid");
                        FJUpdateMailingList task = new FJUpdateMailingList(email, listID, value);
                        task.execute();

                        // When adapter.items and allEmailListsArray are the same list, as after a
                        // switch to this tab, obj1 is already at that index, and the remove and
                        // add leave the order unchanged.
                        allEmailListsArray.remove(position - 1);
                        allEmailListsArray.add(position - 1, obj1);

                        // Pointing the adapter at the field again picks up a list that
                        // FJGetMailingList may have replaced after the tab was chosen.
                        adapter.updateItems(allEmailListsArray,currentType);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Each button's view tag, read in intBtnPressed, tells which tab it opens.
        interestBtn1 = (ImageButton) rootView.findViewById(R.id.intTopics);
        interestBtn2 = (ImageButton) rootView.findViewById(R.id.intWriters);
        interestBtn3 = (ImageButton) rootView.findViewById(R.id.intEmail);
        interestBtn4 = (ImageButton) rootView.findViewById(R.id.intSearch);

        // All four buttons share one handler, which tells them apart only by their tags.
        interestBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intBtnPressed((ImageButton) v);
            }
        });

        interestBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intBtnPressed((ImageButton) v);
            }
        });

        interestBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intBtnPressed((ImageButton) v);
            }
        });

        interestBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intBtnPressed((ImageButton) v);
            }
        });

        return rootView;
    }

    /**
     * Switches tabs: points the adapter at that tab's list and type, redraws, then gives the
     * chosen button its selected image and the others their plain ones. Pressing the tab already
     * showing does nothing, so no redraw happens, and a tag outside "1" to "4" is ignored.
     */
    public void intBtnPressed(ImageButton tempButton) {
        // Every tab button must carry a tag; a null tag throws here.
        String tag = tempButton.getTag().toString();

        if (tag.equalsIgnoreCase("1")) {
            if (currentType != 1) {
                currentType = 1;
                // Tab 1 shows topicArray, the followed topics.
                adapter.updateItems(topicArray, currentType);
                adapter.notifyDataSetChanged();

                interestBtn1.setImageResource(R.drawable.int_topicsd);
                interestBtn2.setImageResource(R.drawable.int_writers);
                interestBtn3.setImageResource(R.drawable.int_email);
                interestBtn4.setImageResource(R.drawable.int_search);
            }
        } else if (tag.equalsIgnoreCase("2")) {
            if (currentType != 2) {
                currentType = 2;
                // Tab 2 shows every writer; followed ones are marked later in getView from
                // writerArray.
                adapter.updateItems(allWriterArray, currentType);
                adapter.notifyDataSetChanged();

                interestBtn1.setImageResource(R.drawable.int_topics);
                interestBtn2.setImageResource(R.drawable.int_writersd);
                interestBtn3.setImageResource(R.drawable.int_email);
                interestBtn4.setImageResource(R.drawable.int_search);
            }
        } else if (tag.equalsIgnoreCase("3")) {
            if (currentType != 3) {
                currentType = 3;
                // Tab 3 adds a header and a footer row around the mailing lists.
                adapter.updateItems(allEmailListsArray, currentType);
                adapter.notifyDataSetChanged();

                interestBtn1.setImageResource(R.drawable.int_topics);
                interestBtn2.setImageResource(R.drawable.int_writers);
                interestBtn3.setImageResource(R.drawable.int_emaild);
                interestBtn4.setImageResource(R.drawable.int_search);
            }
        } else if (tag.equalsIgnoreCase("4")) {
            if (currentType != 4) {
                currentType = 4;
                // Tab 4 shows whatever alltopicArray holds now, either all topics or the latest
                // search results.
                adapter.updateItems(alltopicArray, currentType);
                adapter.notifyDataSetChanged();

                interestBtn1.setImageResource(R.drawable.int_topics);
                interestBtn2.setImageResource(R.drawable.int_writers);
                interestBtn3.setImageResource(R.drawable.int_email);
                interestBtn4.setImageResource(R.drawable.int_searchd);
            }
        }
    }

    /**
     * Forwards uri to the host while attached; after onDetach mListener is null and the call is
     * dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the rest of the fragment's life; the tasks and the adapter all use this field
        // for their context.
        mContext = context;
        // The host must implement the listener, or attaching fails with a RuntimeException before
        // any fonts load or any requests start.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Setup the fonts
        corantoBold = Typeface.createFromAsset(mContext.getAssets(), "Coranto2Headline_Bold_0.otf");
        // Each font file must exist in the app's assets; createFromAsset throws when one cannot be
        // loaded, which stops onAttach before the requests below are queued.
        georgiaRegular = Typeface.createFromAsset(mContext.getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Bold.ttf");
        georgiaItalic = Typeface.createFromAsset(mContext.getAssets(), "georgiai.ttf");

        // execute() queues these on AsyncTask's default serial executor, so they run one after
        // another in this order, and each onPostExecute runs on the main thread and replaces its
        // own list field. Only FJGetMyTopics and FJGetTopics redraw the adapter, and only if it
        // exists by then, so writers and mailing lists appear when their tab is next chosen or
        // when FJGetMyTopics next redraws.
        FJGetMyTopics task = new FJGetMyTopics();
        task.execute();

        FJGetAllWriters task1 = new FJGetAllWriters();
        task1.execute();

        FJGetTopics task2 = new FJGetTopics();
        task2.execute();

        // The email comes from the "username" preference in the "ifj" file; the topic and writer
        // fetches read that file's "token" instead.
        SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
        String email = settings.getString("username", "");

        FJGetMailingList task3 = new FJGetMailingList(email);
        task3.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mContext is left set, so tasks still running after detach keep using it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches up to 100 of the user's followed topics and writers and splits them by "type" into
     * topicArray and writerArray. It runs from onAttach and again after every follow or unfollow
     * reply, and it redraws whichever tab is showing, since every tab's highlights depend on these
     * two lists.
     */
    public class FJGetMyTopics extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the connection fails or the status is not 200, and an empty result
            // tells onPostExecute to do nothing.
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");
                // The saved "token" preference goes in as cid; the printed line below leaves it
                // out.
                String urlString1 = getResources().getString(R.string.host_path) + "/api/newsfeed/newsfeedtopics.php?cid=" + token + "&limit=100";
                System.out.println("Mark: " + getResources().getString(R.string.host_path) + "/api/newsfeed/newsfeedtopics.php?limit=100");
                URL url = new URL(urlString1);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                // getResponseCode sends the request; a connect or read that takes over 15 seconds
                // ends in an exception that the catch below prints.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Lines are joined with no separator, which JSON tolerates because line breaks
                    // only separate tokens.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Runs in the background, so it only returns the text; parsing and every list change
            // happen in onPostExecute on the main thread.
            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            System.out.println("News: " + result);

            // Parsing is skipped when the request failed, since that leaves the result empty.
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Expected shape: {"fjapp":[{"api":[{"numrows":"N","results":[...]}]}]}.
                    // getJSONArray throws instead of returning null when a key is missing, so a
                    // reply of another shape ends in the catch and leaves the lists as they were.
                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject object1 = apiArray.getJSONObject(0);
                        JSONArray apiArray2 = object1.getJSONArray("api");
                        if (apiArray2 != null && apiArray2.length() > 0) {
                            JSONObject iObj = apiArray2.getJSONObject(0);
                            // numrows arrives as a string; a non-numeric value throws
                            // NumberFormatException, which the general catch absorbs.
                            int dataAmount = Integer.parseInt(iObj.getString("numrows"));
                            // Zero is accepted here, unlike the other fetches, which need more
                            // than zero. The loop counts the results array itself, so numrows only
                            // gates this step.
                            if (dataAmount >= 0) {
                                JSONArray dataArray = iObj.getJSONArray("results");
                                // Both lists are replaced with new instances, not cleared, so the
                                // adapter must be pointed at them again through updateItems. When
                                // numrows is 0, both lists are emptied.
                                topicArray = new ArrayList<JSONObject>();
                                writerArray = new ArrayList<JSONObject>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    // Check if its a topic or source
                                    String typeVal = obj.getString("type");
                                    // Only "1" counts as a topic and any other value goes to
                                    // writerArray; an item without "type" throws, leaving both
                                    // lists holding only the items before it.
                                    if (typeVal.equalsIgnoreCase("1")) {
                                        System.out.println("Item - " + obj);
                                        topicArray.add(obj);
                                    } else {
                                        writerArray.add(obj);
                                    }
                                }

                                // Every tab is redrawn, not just tab 1, because getView reads
                                // topicArray and writerArray to draw writer ticks and topic button
                                // highlights.
                                if (adapter != null) {
                                    if (currentType == 1) {
                                        adapter.updateItems(topicArray, currentType);
                                        adapter.notifyDataSetChanged();
                                    } else if (currentType == 2) {
                                        adapter.updateItems(allWriterArray, currentType);
                                        adapter.notifyDataSetChanged();
                                    } else if (currentType == 3) {
                                        adapter.updateItems(allEmailListsArray, currentType);
                                        adapter.notifyDataSetChanged();
                                    } else if (currentType == 4) {
                                        adapter.updateItems(alltopicArray, currentType);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches up to 100 writers into allWriterArray for tab 2. It leaves the adapter alone, so new
     * writers show the next time tab 2 is chosen or FJGetMyTopics redraws.
     */
    public class FJGetAllWriters extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");

                // getResources() needs the fragment attached; after detach it throws
                // IllegalStateException, which the catch below absorbs, and the task returns an
                // empty string.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/writers/allwriters.php?cid=" + token + "&limit=100");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            System.out.println("News: " + result);

            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject object1 = apiArray.getJSONObject(0);
                        JSONArray apiArray2 = object1.getJSONArray("api");
                        if (apiArray2 != null && apiArray2.length() > 0) {
                            JSONObject iObj = apiArray2.getJSONObject(0);
                            int dataAmount = Integer.parseInt(iObj.getString("numrows"));
                            // Zero rows or an empty results array keep the previous allWriterArray
                            // rather than clearing it.
                            if (dataAmount > 0) {
                                JSONArray dataArray = iObj.getJSONArray("results");
                                if (dataArray != null && dataArray.length() > 0) {
                                    // A new list, so an adapter still showing the old one keeps
                                    // its rows until updateItems is called.
                                    allWriterArray = new ArrayList<JSONObject>();

                                    for (int j = 0; j < dataArray.length(); j++) {
                                        JSONObject object2 = dataArray.getJSONObject(j);
                                        allWriterArray.add(object2);
                                    }
                                } else {
                                    System.out.println("Mark: Wahts");
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches up to 50 topics into alltopicArray and redraws if tab 4 is showing. It runs from
     * onAttach and whenever a search is submitted blank, which brings back the full topic grid
     * after a search.
     */
    public class FJGetTopics extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");

                URL url = new URL(getResources().getString(R.string.host_path) + "/api/topics/alltopics.php?cid=" + token + "&limit=50");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            System.out.println("News: " + result);

            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject object1 = apiArray.getJSONObject(0);
                        JSONArray apiArray2 = object1.getJSONArray("api");
                        if (apiArray2 != null && apiArray2.length() > 0) {
                            JSONObject iObj = apiArray2.getJSONObject(0);
                            int dataAmount = Integer.parseInt(iObj.getString("numrows"));
                            // As with writers, zero rows keep the earlier list, including any
                            // search results it still holds.
                            if (dataAmount > 0) {
                                JSONArray dataArray = iObj.getJSONArray("results");
                                if (dataArray != null && dataArray.length() > 0) {
                                    alltopicArray = new ArrayList<JSONObject>();
                                    for (int j = 0; j < dataArray.length(); j++) {
                                        JSONObject obj1 = dataArray.getJSONObject(j);
                                        alltopicArray.add(obj1);
                                        // getString("tag") throws for an item without "tag": the
                                        // list keeps the items read so far, including that one,
                                        // but the adapter is not redrawn.
                                        System.out.println("Topic " + obj1.getString("tag"));
                                    }

                                    // Redraws only while tab 4 shows; otherwise a later switch to
                                    // tab 4 picks this list up through intBtnPressed.
                                    if (adapter != null) {
                                        if (currentType == 4) {
                                            adapter.updateItems(alltopicArray, currentType);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the mailing lists for one email into allEmailListsArray. Like FJGetAllWriters it
     * leaves the adapter alone, so the lists appear on the next switch to tab 3 or the next
     * FJGetMyTopics redraw.
     */
    public class FJGetMailingList extends AsyncTask<String, Integer, String> {
        private String email;

        public FJGetMailingList(String email) {
            this.email = email;
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                System.out.println("Mark: " + getResources().getString(R.string.host_path) + "/api/mailchimp/check_mailchimp_list.php?email=" + email + "&limit=50");
                // The email is URL-encoded for the request, while the printed line above shows it
                // raw.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/mailchimp/check_mailchimp_list.php?email=" + URLEncoder.encode(email, "utf-8") + "&limit=50");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            // No numrows check here: results are read directly, and an empty results array keeps
            // the previous lists.
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject iObj = apiArray.getJSONObject(0);
                        if (iObj != null) {
                            JSONArray dObj = iObj.getJSONArray("api");
                            if (dObj != null && dObj.length() > 0) {
                                JSONObject tObj = dObj.getJSONObject(0);
                                // Expected shape: {"fjapp":[{"api":[{"results":[...]}]}]}, each
                                // result being one mailing list object as tab 3 reads it.
                                JSONArray aObj = tObj.getJSONArray("results");
                                if (aObj != null && aObj.length() > 0) {
                                    allEmailListsArray = new ArrayList<JSONObject>();
                                    for (int i = 0; i < aObj.length(); i++) {
                                        JSONObject oObj = aObj.getJSONObject(i);
                                        allEmailListsArray.add(oObj);
                                    }
                                } else {
                                    System.out.println("Mark: Wahts");
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one subscription change for a list id as group_id with status "1" or "0". onItemClick
     * starts it after flipping the local flag, so the reply is only parsed and then dropped.
     */
    public class FJUpdateMailingList extends AsyncTask<String, Integer, String> {
        private String email;
        private String groupID;
        private String status;

        public FJUpdateMailingList(String email, String groupID, String status) {
            this.email = email;
            this.groupID = groupID;
            this.status = status;
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                // Only the email is URL-encoded; group_id and status go in as given, with status
                // being "1" or "0" as onItemClick sets it.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/mailchimp/update_mailchimp_list.php?email=" + URLEncoder.encode(email, "utf-8") + "&group_id=" + groupID + "&status=" + status);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) {
                try {
                    // The parsed object is discarded: a reply that is not JSON is only printed by
                    // the catch, and the flipped tick stays as drawn.
                    new JSONObject(result);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds or removes one followed topic by tag name, with action "add" or "remove", then fetches
     * the followed items again after a reply with a non-empty api array. The unfollow dialog on
     * tab 1 and the topic buttons on tab 4 start it.
     */
    public class FJSaveTopic extends AsyncTask<String, Integer, String> {
        private String tagName;
        private String addOrRemove;

        public FJSaveTopic(String tagName, String addOrRemove) {
            this.tagName = tagName;
            this.addOrRemove = addOrRemove;
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");

                System.out.println("Mark: " + getResources().getString(R.string.host_path) + "/api/topics/addremovefavouritetopic.php?tagname=" + URLEncoder.encode(tagName, "utf-8") + "&typenum=1&action=" + addOrRemove);
                // typenum is fixed at "1", the same "type" value that FJGetMyTopics sorts into
                // topicArray.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/topics/addremovefavouritetopic.php?cid=" + token + "&tagname=" + URLEncoder.encode(tagName, "utf-8") + "&typenum=1&action=" + addOrRemove);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject iObj = apiArray.getJSONObject(0);
                        if (iObj != null) {
                            JSONArray dObj = iObj.getJSONArray("api");
                            // Any reply with a non-empty api array starts the refresh; its
                            // contents are not read.
                            if (dObj != null && dObj.length() > 0) {
                                // The refresh rebuilds topicArray and writerArray and redraws
                                // whichever tab is showing, which is what moves the follow
                                // highlight.
                                FJGetMyTopics task = new FJGetMyTopics();
                                task.execute();
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds or removes one followed writer, sent as sysuser with action "add" or "remove"; after a
     * reply with a non-empty api array it starts FJGetMyTopics, which updates the ticks. Writer
     * cells on tab 2 and type "2" buttons on tab 4 start it.
     */
    public class FJSaveJournalist extends AsyncTask<String, Integer, String> {
        private String tagName;
        private String addOrRemove;

        /**
         * tagName holds a writer's "sysuser" from tab 2, or a button's text, its "tag" or "label",
         * from tab 4.
         */
        public FJSaveJournalist(String tagName, String addOrRemove) {
            this.tagName = tagName;
            this.addOrRemove = addOrRemove;
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");

                URL url = new URL(getResources().getString(R.string.host_path) + "/api/writers/addremovefavouritewriter.php?cid=" + token + "&sysuser=" + URLEncoder.encode(tagName, "utf-8") + "&action=" + addOrRemove);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    JSONArray apiArray = jsonObj.getJSONArray("fjapp");
                    if (apiArray != null && apiArray.length() > 0) {
                        JSONObject iObj = apiArray.getJSONObject(0);
                        if (iObj != null) {
                            JSONArray dObj = iObj.getJSONArray("api");
                            // The same check as FJSaveTopic: a non-empty api array starts the
                            // refresh.
                            if (dObj != null && dObj.length() > 0) {
                                FJGetMyTopics task = new FJGetMyTopics();
                                task.execute();
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws all four tabs with one adapter, with type choosing the layout and how list items map
     * to rows. Types 2 and 4 pack several items into a row, and types 3 and 4 add fixed rows, so
     * for those types a row position is not an index into items.
     */
    private class TopicsAdapter extends BaseAdapter {
        /**
         * Public and read directly by the fragment's listeners, which look items up by stored
         * position when tapped instead of keeping the object.
         */
        public ArrayList<JSONObject> items;
        /**
         * 1 to 4, with the same meaning as currentType; each inflated row is also tagged with it,
         * so a recycled row from another tab is not reused.
         */
        public int type;

        public TopicsAdapter(ArrayList<JSONObject> items, int type) {
            this.items = items;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Row counts per type for n items: type 2 puts two writers in a row, rounding up; type
            // 3 adds a header and a footer; type 4 has a search header plus rows of three,
            // rounding up. For example, 5 writers give (5 + 1) / 2 = 3 rows, 3 lists give 5 rows,
            // 7 topics give (7 + 2) / 3 + 1 = 4 rows, and 0 topics give 1 row, the header alone.
            if (type == 2) {
                return (items.size() + 1)/2;
            } else if (type == 3) {
                return items.size() + 2;
            } else if (type == 4) {
                return ((items.size() + 2)/3) + 1;
            } else
                return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns items[position], or null when position is out of range.
            Object ret = null;
            try {
                ret = items.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Only swaps the list and the type; the caller must then call notifyDataSetChanged, as
         * every caller here does.
         */
        public void updateItems(ArrayList<JSONObject> items, int type) {
            this.items = items;
            this.type = type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View tab = convertView;
            // A recycled row is reused only if its tag equals the current type. Header and footer
            // rows carry tag 99, which matches no type, so a fresh row replaces them.
            if ((tab == null) || (Integer.valueOf(tab.getTag().toString()).intValue() != type)) {
                if (type == 1) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    tab = inflater.inflate(R.layout.int_topic_row, parent, false);
                    tab.setTag(type);
                } else if (type == 2) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    tab = inflater.inflate(R.layout.int_writer_row, parent, false);
                    tab.setTag(type);
                } else if (type == 3) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    tab = inflater.inflate(R.layout.int_mail_row, parent, false);
                    tab.setTag(type);
                } else if (type == 4) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    tab = inflater.inflate(R.layout.interests_search_row, parent, false);
                    tab.setTag(type);
                }
            }

            try {
                // Each branch binds data into tab and sets every listener anew on each bind,
                // replacing those from the row's earlier use.
                if (type == 1) {
                    JSONObject object = items.get(position);

                    TextView topicTV = (TextView) tab.findViewById(R.id.topicTV);
                    topicTV.setTypeface(robotoBold);
                    topicTV.setText(object.getString("tag"));

                    Button btn = (Button) tab.findViewById(R.id.seeMoreBtn);
                    // The position is stored as the view tag and looked up in adapter.items at tap
                    // time, so a tap follows the list currently shown.
                    btn.setTag(position);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tagValue = v.getTag().toString();
                            try {
                                JSONObject topicObj = adapter.items.get(Integer.valueOf(tagValue));
                                String tagName = topicObj.getString("tag");
                                // Opens TopicsActivity for this tag, with isTagPage true and
                                // channel_id "0".
                                Intent topicsActivityIntent = new Intent(mContext, TopicsActivity.class);
                                topicsActivityIntent.putExtra("tag", tagName);
                                topicsActivityIntent.putExtra("isTagPage", true);
                                topicsActivityIntent.putExtra("channel_id", "0");
                                startActivity(topicsActivityIntent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    ImageView delIV = (ImageView) tab.findViewById(R.id.topicIV);
                    delIV.setTag(position);
                    delIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AlertDialog.Builder builder;
                            // From Lollipop on, the dialog uses the Material dialog theme without
                            // an action bar; older versions use the default theme.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_NoActionBar);
                            } else {
                                builder = new AlertDialog.Builder(mContext);
                            }
                            builder.setTitle("Unfollow Topic")
                                    .setMessage("Are you sure you want to remove this topic from your newsfeed?")
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // v is the tapped image, whose tag is the row
                                            // position; the item is looked up only after the user
                                            // confirms.
                                            String tagValue = v.getTag().toString();

                                            try {
                                                JSONObject topicObj = adapter.items.get(Integer.valueOf(tagValue));
                                                String tagName = topicObj.getString("tag");

                                                // Only the request is sent here; the row stays until
                                                // FJSaveTopic's refresh rebuilds topicArray and
                                                // redraws.
                                                FJSaveTopic taskx = new FJSaveTopic(tagName, "remove");
                                                taskx.execute();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                } else if (type == 2) {
                    // Writer row n shows items 2n and 2n + 1; with an odd count the last row's
                    // second cell has no writer and is left empty.
                    JSONObject obj1 = items.get(position * 2);

                    // The row has two fixed cells, each with a picture, a tick, a name, details
                    // and a clickable frame.
                    ImageView biopic1 = (ImageView)tab.findViewById(R.id.writerIV1);
                    ImageView tick1 = (ImageView)tab.findViewById(R.id.writerTick1);
                    TextView name1 = (TextView)tab.findViewById(R.id.writerName1);
                    TextView details1 = (TextView)tab.findViewById(R.id.writerDetails1);
                    RelativeLayout inner1 = (RelativeLayout)tab.findViewById(R.id.writerInner1);

                    ImageView biopic2 = (ImageView)tab.findViewById(R.id.writerIV2);
                    ImageView tick2 = (ImageView)tab.findViewById(R.id.writerTick2);
                    TextView name2 = (TextView)tab.findViewById(R.id.writerName2);
                    TextView details2 = (TextView)tab.findViewById(R.id.writerDetails2);
                    RelativeLayout inner2 = (RelativeLayout)tab.findViewById(R.id.writerInner2);

                    name1.setTypeface(robotoBold);
                    name2.setTypeface(robotoBold);
                    details1.setTypeface(georgiaItalic);
                    details2.setTypeface(georgiaItalic);

                    // The name shows as "fname sname", and only when both keys exist.
                    if (obj1.has("fname") && obj1.has("sname")) {
                        name1.setText(obj1.getString("fname") + " " + obj1.getString("sname"));
                    }

                    if (obj1.has("biotitle")) {
                        details1.setText(obj1.getString("biotitle"));
                    }

                    // The picture URL is IMAGES_PATH plus the "biopic" value; Picasso fits the
                    // image inside the view and keeps its aspect ratio.
                    if (obj1.has("biopic")) {
                        String imageURL = obj1.getString("biopic");
                        if (imageURL != null) {
                            String img = GlobalConstants.INSTANCE.getIMAGES_PATH()
                                    + imageURL;
                            System.out.println("Image: " + img);

                            if (picasso == null) {
                                picasso = new Picasso.Builder(mContext).build();
                            }
                            picasso.load(img).fit().centerInside().into(biopic1);
                            biopic1.setVisibility(View.VISIBLE);
                        } else {
                            biopic1.setVisibility(View.GONE);
                        }
                    }

                    JSONObject obj2 = (position * 2) + 1 < items.size() ? items.get((position * 2) + 1) : null;
                    if (obj2 != null) {
                        inner2.setVisibility(View.VISIBLE);
                        if (obj2.has("fname") && obj2.has("sname")) {
                            name2.setText(obj2.getString("fname") + " " + obj2.getString("sname"));
                        }

                        if (obj2.has("biotitle")) {
                            details2.setText(obj2.getString("biotitle"));
                        }

                        if (obj2.has("biopic")) {
                            String imageURL = obj2.getString("biopic");
                            if (imageURL != null) {
                                String img = GlobalConstants.INSTANCE.getIMAGES_PATH()
                                        + imageURL;
                                System.out.println("Image: " + img);

                                if (picasso == null) {
                                    picasso = new Picasso.Builder(mContext).build();
                                }
                                picasso.load(img).fit().centerInside().into(biopic2);
                                biopic2.setVisibility(View.VISIBLE);
                            } else {
                                biopic2.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // INVISIBLE, not GONE, so the empty second cell still takes its space in
                        // the row.
                        inner2.setVisibility(View.INVISIBLE);
                    }

                    // A writer counts as followed when some writerArray entry's "tag" equals its
                    // "sysuser", ignoring case; writerArray is filled by FJGetMyTopics, so ticks
                    // stay off until that fetch finishes.
                    boolean isViewOn = false;
                    boolean isTwoViewOn = false;
                    Iterator<JSONObject> itr = writerArray.iterator();
                    while (itr.hasNext()) {
                        JSONObject w1 = itr.next();
                        String tval = w1.getString("tag");
                        if (tval.equalsIgnoreCase(obj1.getString("sysuser")))
                            isViewOn = true;

                        if (obj2 != null && tval.equalsIgnoreCase(obj2.getString("sysuser")))
                            isTwoViewOn = true;
                    }

                    // Followed cells show the tick on greenGray with white text, and others hide
                    // it on offWhite with dark grey text. Both states are set on every bind,
                    // because a recycled row may carry either.
                    if (isViewOn) {
                        tick1.setVisibility(View.VISIBLE);
                        inner1.setBackgroundResource(R.color.greenGray);
                        name1.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                        details1.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                    } else {
                        tick1.setVisibility(View.GONE);
                        inner1.setBackgroundResource(R.color.offWhite);
                        name1.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                        details1.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                    }

                    if (isTwoViewOn) {
                        tick2.setVisibility(View.VISIBLE);
                        inner2.setBackgroundResource(R.color.greenGray);
                        name2.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                        details2.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                    } else {
                        tick2.setVisibility(View.GONE);
                        inner2.setBackgroundResource(R.color.offWhite);
                        name2.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                        details2.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                    }

                    // The tick as drawn decides the action: a ticked cell sends "remove" and an
                    // unticked one sends "add". The tick changes only after FJSaveJournalist's
                    // refresh redraws the list.
                    inner1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String addOrRemove = "add";
                            if (tick1.getVisibility() == View.VISIBLE) {
                                addOrRemove = "remove";
                            }

                            try {
                                FJSaveJournalist taskJ = new FJSaveJournalist(obj1.getString("sysuser"), addOrRemove);
                                taskJ.execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    // Only tappable when obj2 exists, because the cell is INVISIBLE otherwise and
                    // invisible views receive no touches.
                    inner2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String addOrRemove = "add";
                            if (tick2.getVisibility() == View.VISIBLE) {
                                addOrRemove = "remove";
                            }

                            try {
                                FJSaveJournalist taskJ = new FJSaveJournalist(obj2.getString("sysuser"), addOrRemove);
                                taskJ.execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } else if (type == 3) {
                    // Row 0 is the header, rows 1 to n show items 0 to n - 1, and row n + 1 is the
                    // footer; with 3 lists that is the header, rows 1 to 3, and the footer at row
                    // 4.
                    if (position == 0) {
                        // Header
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // The header replaces whatever view was chosen above, since it needs its
                        // own layout.
                        tab = inflater.inflate(R.layout.mailing_header, parent, false);
                        tab.setTag(99);

                        TextView topTV = (TextView)tab.findViewById(R.id.topTV);
                        topTV.setTypeface(robotoBold);
                    } else if (position == items.size() + 1) {
                        // Footer
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // The footer sits at items.size() + 1, the last row getCount gives for
                        // this type.
                        tab = inflater.inflate(R.layout.mailing_footer, parent, false);
                        tab.setTag(99);

                        // The button shows a progress indicator and hides it after 500 ms without
                        // sending anything; each tap on a list row has already sent its change
                        // through FJUpdateMailingList.
                        Button bottomBtn = (Button)tab.findViewById(R.id.bottomBtn);
                        bottomBtn.setTypeface(robotoBold);
                        bottomBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final KProgressHUD progressHUD = KProgressHUD.create(mContext);
                                progressHUD.show();

                                // new Handler() binds to the current thread's looper, here the
                                // main one, so the dismiss runs on the UI thread.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressHUD.dismiss();
                                    }
                                }, 500);
                            }
                        });
                    } else {
                        // The item index is one less than the row, because of the header.
                        JSONObject object = items.get(position - 1);

                        ImageView imageView = (ImageView) tab.findViewById(R.id.checkIV);
                        TextView mailTV1 = (TextView) tab.findViewById(R.id.mailTV1);
                        TextView mailTV2 = (TextView) tab.findViewById(R.id.mailTV2);

                        mailTV1.setTypeface(robotoBold);
                        mailTV2.setTypeface(georgiaItalic);

                        // This String shadows the adapter's type field for the rest of the block;
                        // it holds the list's "ltype" text, shown as the second line.
                        String type = object.getString("ltype");
                        mailTV1.setText(object.getString("lnname"));
                        mailTV2.setText(type);

                        // Only "1", in any case, shows the tick, the same test onItemClick uses
                        // when flipping the value.
                        String subscribed = object.getString("subscribber");
                        if (subscribed.equalsIgnoreCase("1")) {
                            imageView.setImageResource(R.drawable.tb_tick);
                        } else {
                            imageView.setImageResource(R.drawable.tb_notick);
                        }
                    }
                } else if (type == 4) {
                    // Row 0 is the search header; each row n from 1 up shows the nth group of
                    // three items.
                    if (position == 0) {
                        // Header
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // Inflated anew on each bind, so the EditText and its listeners are new
                        // each time the header is drawn.
                        tab = inflater.inflate(R.layout.interests_search_header, parent, false);
                        tab.setTag(99);

                        TextView srchTV1 = (TextView)tab.findViewById(R.id.srchTV1);
                        TextView srchTV2 = (TextView)tab.findViewById(R.id.srchTV2);
                        TextView srchTV3 = (TextView)tab.findViewById(R.id.srchTV3);
                        final EditText searchET = (EditText)tab.findViewById(R.id.searchET);
                        ImageView searchIV = (ImageView)tab.findViewById(R.id.searchIV);

                        srchTV1.setTypeface(robotoRegular);
                        srchTV2.setTypeface(corantoBold);
                        srchTV3.setTypeface(georgiaRegular);

                        searchET.setTypeface(robotoRegular);
                        // The keyboard's search action and the search icon run the same steps:
                        // drop focus, hide the keyboard, then fetch all topics for blank input or
                        // search results for the trimmed text. Either fetch replaces alltopicArray
                        // and redraws only if tab 4 is still showing.
                        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                    searchET.clearFocus();
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

                                    String val1 = searchET.getText().toString().trim();
                                    if (val1.equalsIgnoreCase("")) {
                                        FJGetTopics task2 = new FJGetTopics();
                                        task2.execute();
                                    } else {
                                        FJGetSearchTopics task1 = new FJGetSearchTopics(val1);
                                        task1.execute();
                                    }

                                    // Returning true marks the search action as handled; other
                                    // actions return false and get the default handling.
                                    return true;
                                }

                                return false;
                            }
                        });

                        searchIV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchET.clearFocus();
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchET.getWindowToken(), 0);

                                String val1 = searchET.getText().toString().trim();
                                if (val1.equalsIgnoreCase("")) {
                                    FJGetTopics task2 = new FJGetTopics();
                                    task2.execute();
                                } else {
                                    FJGetSearchTopics task1 = new FJGetSearchTopics(val1);
                                    task1.execute();
                                }
                            }
                        });
                    } else {
                        try {
                            // Row n (n ≥ 1) shows items 3(n - 1) to 3(n - 1) + 2, so row 2 shows
                            // items 3, 4 and 5. The last row's absent items read as empty ones and
                            // their buttons are hidden.
                            JSONObject obj1 = items.get((position - 1) * 3);
                            JSONObject obj2 = ((position - 1) * 3) + 1 < items.size() ? items.get(((position - 1) * 3) + 1) : new JSONObject();
                            JSONObject obj3 = ((position - 1) * 3) + 2 < items.size() ? items.get(((position - 1) * 3) + 2) : new JSONObject();

                            final Button btn1 = (Button) tab.findViewById(R.id.btn1);
                            final Button btn2 = (Button) tab.findViewById(R.id.btn2);
                            final Button btn3 = (Button) tab.findViewById(R.id.btn3);

                            String but1 = "";
                            String but2 = "";
                            String but3 = "";

                            btn1.setTypeface(robotoRegular);
                            btn2.setTypeface(robotoRegular);
                            btn3.setTypeface(robotoRegular);

                            // Whether the first item has "tag" picks the key for all three, and
                            // optString gives "" for a missing key. If the first item has neither
                            // key, getString("label") throws and the catch leaves the row's views
                            // as they were.
                            if (obj1.has("tag")) {
                                but1 = obj1.getString("tag");
                                but2 = obj2.optString("tag");
                                but3 = obj3.optString("tag");
                            } else {
                                but1 = obj1.getString("label");
                                but2 = obj2.optString("label");
                                but3 = obj3.optString("label");
                            }

                            btn1.setText(but1);
                            btn2.setText(but2);
                            btn3.setText(but3);
                            // Visibility is set on every bind, so a recycled row shows its second
                            // and third buttons again when those items exist. obj1 always exists,
                            // since getCount makes no row without a first item.
                            btn2.setVisibility(obj2.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                            btn3.setVisibility(obj3.length() > 0 ? View.VISIBLE : View.INVISIBLE);

                            // A button is drawn as followed when its text matches a topicArray
                            // "tag", ignoring case; only topicArray is searched here, and
                            // writerArray is consulted when a button is tapped.
                            boolean isOn1 = false;
                            boolean isOn2 = false;
                            boolean isOn3 = false;
                            Iterator<JSONObject> itr = topicArray.iterator();
                            while (itr.hasNext()) {
                                JSONObject obj4 = itr.next();
                                String tval = obj4.getString("tag");

                                if (tval.equalsIgnoreCase(but1))
                                    isOn1 = true;

                                if (tval.equalsIgnoreCase(but2))
                                    isOn2 = true;

                                if (tval.equalsIgnoreCase(but3))
                                    isOn3 = true;
                            }

                            if (isOn1) {
                                btn1.setBackgroundResource(R.drawable.follow_on);
                                btn1.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                            } else {
                                btn1.setBackgroundResource(R.drawable.follow_off);
                                btn1.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                            }

                            if (isOn2) {
                                btn2.setBackgroundResource(R.drawable.follow_on);
                                btn2.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                            } else {
                                btn2.setBackgroundResource(R.drawable.follow_off);
                                btn2.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                            }

                            if (isOn3) {
                                btn3.setBackgroundResource(R.drawable.follow_on);
                                btn3.setTextColor(ContextCompat.getColor(mContext, android.R.color.white));
                            } else {
                                btn3.setBackgroundResource(R.drawable.follow_off);
                                btn3.setTextColor(ContextCompat.getColor(mContext, R.color.darkgrey));
                            }

                            // Each button looks its item up again in adapter.items at tap time
                            // with the same index as above: (position - 1) * 3 plus 0, 1 or 2.
                            btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        JSONObject obj1 = adapter.items.get((position - 1) * 3);
                                        String searchString = "";

                                        if (obj1.has("tag")) {
                                            searchString = obj1.getString("tag");
                                        } else {
                                            searchString = obj1.getString("label");
                                        }

                                        String addOrRemove = "add";

                                        // A "type" of "2" is sent as a writer through
                                        // FJSaveJournalist and checked against writerArray;
                                        // anything else is a topic checked against topicArray. In
                                        // both cases a match by "tag", ignoring case, sends
                                        // "remove" and no match sends "add"; an item without
                                        // "type" throws and the tap does nothing.
                                        if (!obj1.getString("type").equalsIgnoreCase("2")) {
                                            Iterator<JSONObject> itr = topicArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            // The highlight changes only after FJSaveTopic's
                                            // refresh of the followed lists, not at tap time.
                                            FJSaveTopic taskx1 = new FJSaveTopic(searchString, addOrRemove);
                                            taskx1.execute();
                                        } else {
                                            Iterator<JSONObject> itr = writerArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            FJSaveJournalist taskJ = new FJSaveJournalist(searchString, addOrRemove);
                                            taskJ.execute();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            // The same steps as btn1 for the row's second item; the button is
                            // hidden when that item is absent, so it gets no taps then.
                            btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        JSONObject obj1 = adapter.items.get(((position - 1) * 3) + 1);
                                        String searchString = "";

                                        if (obj1.has("tag")) {
                                            searchString = obj1.getString("tag");
                                        } else {
                                            searchString = obj1.getString("label");
                                        }

                                        String addOrRemove = "add";

                                        if (!obj1.getString("type").equalsIgnoreCase("2")) {
                                            Iterator<JSONObject> itr = topicArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            FJSaveTopic taskx1 = new FJSaveTopic(searchString, addOrRemove);
                                            taskx1.execute();
                                        } else {
                                            Iterator<JSONObject> itr = writerArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            FJSaveJournalist taskJ = new FJSaveJournalist(searchString, addOrRemove);
                                            taskJ.execute();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            // The same steps for the row's third item, hidden and untappable when
                            // that item is absent.
                            btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        JSONObject obj1 = adapter.items.get(((position - 1) * 3) + 2);
                                        String searchString = "";

                                        if (obj1.has("tag")) {
                                            searchString = obj1.getString("tag");
                                        } else {
                                            searchString = obj1.getString("label");
                                        }

                                        String addOrRemove = "add";

                                        if (!obj1.getString("type").equalsIgnoreCase("2")) {
                                            Iterator<JSONObject> itr = topicArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            FJSaveTopic taskx1 = new FJSaveTopic(searchString, addOrRemove);
                                            taskx1.execute();
                                        } else {
                                            Iterator<JSONObject> itr = writerArray.iterator();
                                            while (itr.hasNext()) {
                                                JSONObject obj2 = itr.next();
                                                String tval = obj2.getString("tag");

                                                if (tval.equalsIgnoreCase(searchString)) {
                                                    addOrRemove = "remove";
                                                }
                                            }

                                            FJSaveJournalist taskJ = new FJSaveJournalist(searchString, addOrRemove);
                                            taskJ.execute();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return tab;
        }
    }

    /**
     * Searches tags for one term and puts the results in alltopicArray, replacing the full topic
     * list until FJGetTopics runs again. Only non-blank input from the tab 4 header starts it.
     */
    public class FJGetSearchTopics extends AsyncTask<String, Integer, String> {
        private String term;

        public FJGetSearchTopics(String term) {
            this.term = term;
        }

        @Override
        protected String doInBackground(String... params) {
            String content = "";

            try {
                SharedPreferences settings = mContext.getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token = settings.getString("token", "");

                // The term is URL-encoded; the token goes in as cid, as in the other fetches.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/searchtags.php?term=" + URLEncoder.encode(term, "utf-8") + "&cid=" + token + "&limit=50");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            content += line;
                        }
                    }
                }
                conn.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        public void onPostExecute(String result) {
            System.out.println("News: " + result);

            if (!result.equalsIgnoreCase("")) {
                try {
                    // The reply is read as a bare JSON array rather than the fjapp wrapper. An
                    // empty array still replaces alltopicArray, so a search with no matches leaves
                    // only the header row, while a reply that is not an array throws and keeps the
                    // old list.
                    JSONArray obj = new JSONArray(result);

                    alltopicArray = new ArrayList<JSONObject>();
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject object = obj.getJSONObject(i);
                        alltopicArray.add(object);
                    }

                    // If the user has left tab 4, the redraw is skipped and the results wait in
                    // alltopicArray for the next switch back.
                    if (adapter != null) {
                        if (currentType == 4) {
                            adapter.updateItems(alltopicArray, currentType);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
