/*
 * Shows one saved collection of articles as a list under a header that holds the collection name
 * and edit and delete buttons. onCreate reads the collection JSON from the launching intent, sets
 * the header name and starts a background fetch whose results replace the adapter's array. Four
 * AsyncTask inner classes each build a GET URL from the host_path string, the token stored in the
 * "ifj" preferences and the collection id, read the body on HTTP 200, then unwrap fjapp[0].api[0]
 * on the UI thread. The shared collection object supplies cID to every request: removing a row
 * refetches the list, removing the collection finishes the activity, and renaming updates the
 * header and the object.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.GlobalConstants;

public class CollectionActivity extends AppCompatActivity {
    private ListView lv;

    private ClAdapter adapter;
    /**
     * Collection parsed from the "collection" intent extra and read for "cID" and "name" by every
     * dialog and task; it stays null without that extra, and each later read then throws inside a
     * try and is only logged.
     */
    private JSONObject collection;
    /**
     * Results array from the latest successful fetch; after an update the adapter holds this same
     * array reference.
     */
    private JSONArray collectionArray;
    private TextView colName;

    /**
     * Typefaces are created once in onCreate from assets and shared by the header and every list
     * row.
     */
    private Typeface corantoBold;
    private Typeface robotoBold;
    private Typeface robotoRegular;
    private Typeface georgiaRegular;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        lv = (ListView)findViewById(R.id.listView);

        // The adapter starts with an empty array, so the list shows only the header until the
        // first fetch completes.
        adapter = new ClAdapter(new JSONArray());

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent because it is attached to the list through
        // addHeaderView, not added as a child view.
        View header = inflater.inflate(R.layout.collection_list_header, null, false);
        ImageButton editBtn = (ImageButton)header.findViewById(R.id.editBtn);
        ImageButton delBtn = (ImageButton)header.findViewById(R.id.delBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view) {
                AlertDialog.Builder builder;
                // The Material dialog theme is used only on API 21 and above, where that style
                // exists; older devices get the default dialog theme.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(CollectionActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar);
                } else {
                    builder = new AlertDialog.Builder(CollectionActivity.this);
                }
                builder.setTitle("Edit Collection Name")
                        .setMessage("Please enter collection name")
                        .setIcon(null);

                // The EditText is the dialog's only content; its white text, highlight and
                // underline tint are set to suit the dark Material dialog.
                final EditText input = new EditText(CollectionActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                input.setTextColor(ContextCompat.getColor(CollectionActivity.this, android.R.color.white));
                input.setHighlightColor(ContextCompat.getColor(CollectionActivity.this, android.R.color.white));
                input.getBackground().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                input.setLayoutParams(lp);

                // Prefills the current name; if collection is null or has no "name" the field is
                // simply left empty.
                try{
                    input.setText(collection.getString("name"));
                }catch(Exception e){
                    e.printStackTrace();
                }

                builder.setView(input);
                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("Start Collection", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only non-empty text sends a rename, so a blank field does nothing, while
                        // text of only spaces is not empty and is sent. The header changes later,
                        // in FJRenameCollection, only after the server replies "done".
                        String newName = input.getText().toString();
                        if (newName != null && !newName.equalsIgnoreCase("")) {
                            System.out.println("Mark: " + newName);

                            try{
                                String collectionID = collection.getString("cID");
                                new FJRenameCollection(collectionID, newName).execute();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                })
                        .show();
            }
        });
        // The delete confirmation sends FJRemoveCollection only from its positive button; cancel
        // does nothing and the activity stays open until the server confirms.
        delBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view) {
                AlertDialog.Builder builder;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(CollectionActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar);
                } else {
                    builder = new AlertDialog.Builder(CollectionActivity.this);
                }
                builder.setTitle("Remove Collection")
                        .setMessage("Are you sure you want to remove this collection?")
                        .setIcon(null);


                builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try{
                            String collectionID = collection.getString("cID");
                            new FJRemoveCollection(collectionID).execute();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                        .show();
            }
        });

        colName = (TextView)header.findViewById(R.id.colName);
        colName.setTypeface(corantoBold);
        //Add header to list view
        lv.addHeaderView(header);
        //set adapter to list view
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so rows are offset by one: tapping position 3
                // opens items[2]. Its "storyid" is passed to ArticleSwiper as the "productid"
                // extra.
                if(position > 0){
                    try{
                        String productid = adapter.items.getJSONObject(position - 1).getString("storyid");

                        Intent i = new Intent(CollectionActivity.this, ArticleSwiper.class);
                        i.putExtra("productid", productid);
                        startActivity(i);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Without the "collection" extra nothing is fetched, the list stays empty and the header
        // keeps its layout text.
        if (getIntent().hasExtra("collection")) {

            String collectionJson = getIntent().getExtras().getString("collection");
            //JSON Object
            Gson g = new Gson();
            collection = g.fromJson(collectionJson, JSONObject.class);
            try{
                //Load JSON array
                String collectionID = collection.getString("cID");
                new FJGetCollectionArticles(collectionID).execute();
                //Load Collection Name
                String collectionName = collection.getString("name");
                colName.setText(collectionName);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        ImageButton mainLogo = (ImageButton)findViewById(R.id.mainLogo);
        mainLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_CLEAR_TOP means that, if NavMainActivity is already in the back
                // stack, the activities above it, including this one, are closed rather than a new
                // copy being stacked.
                Intent i = new Intent(CollectionActivity.this, NavMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Binds each element of a JSONArray of article objects to a my_journal_news row. Item ids are
     * plain positions, and updateItems only swaps the array, so callers must call
     * notifyDataSetChanged afterwards, as the fetch task does.
     */
    private class ClAdapter extends BaseAdapter {
        private JSONArray items;

        public ClAdapter (JSONArray items) {
            this.items = items;
        }

        @Override
        public int getCount () {
            return items.length();
        }

        @Override
        public Object getItem (int i) {
            // Returns null instead of throwing when index i holds no JSONObject, for example past
            // the end of the array.
            Object item = null;
            try {
                item = items.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId (int i) {
            return i;
        }

        @Override
        public View getView (int i, View view, ViewGroup parent) {
            // Recycled row views are reused, so every field, the image visibility and the delete
            // button's tag are set again on each call.
            View v = view;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.my_journal_news, parent, false);
            }
            try {
                JSONObject item = items.getJSONObject(i);
                TextView date = (TextView)v.findViewById(R.id.srDate);
                TextView title = (TextView)v.findViewById(R.id.srTitle);
                TextView desc = (TextView)v.findViewById(R.id.srDesc);
                ImageView iv = (ImageView)v.findViewById(R.id.srIV);
                ImageView delRowBtn = (ImageView)v.findViewById(R.id.delRowBtn);

                date.setTypeface(robotoBold);
                title.setTypeface(corantoBold);
                desc.setTypeface(robotoRegular);

                // A missing "ctitle", "cstandfirst" or "releasedate" throws JSONException, and the
                // remaining steps for this row are skipped by the catch at the end.
                title.setText(item.getString("ctitle"));
                desc.setText(item.getString("cstandfirst"));
                date.setText(item.getString("releasedate").toUpperCase());
                // org.json isNull is true both for an absent key and for a JSON null, so either
                // case hides the image. Otherwise the URL is WEBFILES_PATH followed by the file
                // name, loaded by Picasso to fit and center-crop the ImageView.
                String imgName = item.isNull("TLThumb") ? null : item.getString("TLThumb");
                if (imgName != null) {
                    String imgPath = GlobalConstants.INSTANCE.getWEBFILES_PATH() + imgName;
                    System.out.println("Image: " + imgPath);
                    Picasso.with(CollectionActivity.this).load(imgPath).fit().centerCrop().into(iv);
                    iv.setVisibility(View.VISIBLE);
                }else{
                    iv.setVisibility(View.GONE);
                }

                // The story id is kept on the button's tag, so the click handler reads the id of
                // the row the view is bound to now, not the one it was first created for.
                delRowBtn.setTag(item.getString("storyid"));
                delRowBtn.setVisibility(View.VISIBLE);
                delRowBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try{
                            String collectionID = collection.getString("cID");
                            // The row is not removed locally; the list changes only when
                            // FJRemoveCollectionItem gets "done" and reloads it from the server.
                            new FJRemoveCollectionItem(collectionID, view.getTag().toString()).execute();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        /**
         * Replaces the backing array without redrawing; notifyDataSetChanged must follow for the
         * ListView to show the new rows.
         */
        public void updateItems (JSONArray items) {
            this.items = items;
        }
    }

    /*
    * Async class for getting collection items
    * Background Process
    * */
    public class FJGetCollectionArticles extends AsyncTask<String, Integer, String> {
        /**
         * Loads the collection's articles; the id is taken in the constructor and the execute
         * parameters are not used.
         */
        private String collectionID;

        public FJGetCollectionArticles(String collectionID){
            this.collectionID = collectionID;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            // The response stays empty on a non-200 code or on any exception, and onPostExecute
            // treats an empty string as nothing to do. Lines are joined without separators, which
            // leaves JSON intact.
            String response="";
            try{
                SharedPreferences prefs = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token =  prefs.getString("token", "");

                // The stored token, or an empty string if none is saved, goes in the "cid"
                // parameter, with limit=100 and the collection id appended.
                URL url = new URL(getResources().getString(R.string.host_path)+"/api/collections/showcollectionitems.php?cid="+token+"&limit=100&collectionid="+collectionID);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //Get Response
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                // The body is read only on HTTP 200; any other status leaves the response empty.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                        String line;
                        while ( (line = in.readLine()) != null ) {
                            response += line;
                        }
                    }
                }
                urlConnection.disconnect();

            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute (String result) {
            // Expects {"fjapp":[{"api":[{"numrows":...,"results":[...]}]}]}. Any missing key or
            // wrong type throws and is caught, leaving the list as it was.
            if(!result.equalsIgnoreCase("")){
                try{
                    JSONObject obj = new JSONObject(result);
                    JSONArray fjAppArr = obj.getJSONArray("fjapp");

                    if(fjAppArr != null && fjAppArr.length() > 0){
                        JSONArray apiArr = fjAppArr.getJSONObject(0).getJSONArray("api");
                        if(apiArr != null && apiArr.length() > 0){
                            JSONObject objResponse = apiArr.getJSONObject(0);

                            String numrows = objResponse.getString("numrows");

                            // numrows arrives as a string and must parse as an integer, or the
                            // catch below swallows the error. A count of 0 empties the list.
                            if(Integer.parseInt(numrows) >= 0) {
                                //get results array
                                collectionArray = objResponse.getJSONArray("results");
                                // The adapter is created in onCreate before any task starts;
                                // notifyDataSetChanged makes the ListView redraw from the new
                                // array.
                                if(adapter != null){
                                    adapter.updateItems(collectionArray);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * Async class for removing collection item
    * Background Process
    * */
    public class FJRemoveCollectionItem extends AsyncTask<String, Integer, String> {
        /**
         * Deletes one story from the collection on the server, then triggers a reload of the list.
         */
        private String collectionID;
        private String storyid;

        public FJRemoveCollectionItem(String collectionID, String storyid){
            this.collectionID = collectionID;
            this.storyid = storyid;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            try{
                SharedPreferences prefs = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token =  prefs.getString("token", "");

                // storyid comes from the tapped row's tag, and both ids are appended as query
                // parameters beside the token.
                URL url = new URL(getResources().getString(R.string.host_path)+"/api/collections/deletecollectionitem.php?cid="+token+"&collectionid="+collectionID+"&storyid="+storyid);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //Get Response
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                        String line;
                        while ( (line = in.readLine()) != null ) {
                            response += line;
                        }
                    }
                }
                urlConnection.disconnect();

            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute (String result) {
            if(!result.equalsIgnoreCase("")){
                try{
                    JSONObject obj = new JSONObject(result);
                    JSONArray fjAppArr = obj.getJSONArray("fjapp");

                    if(fjAppArr != null && fjAppArr.length() > 0){
                        JSONArray apiArr = fjAppArr.getJSONObject(0).getJSONArray("api");
                        if(apiArr != null && apiArr.length() > 0){
                            JSONObject objResponse = apiArr.getJSONObject(0);

                            String response = objResponse.getString("response");

                            // On "done" the whole list is fetched again rather than the row being
                            // dropped locally. Any other reply leaves the list unchanged.
                            if(response.equalsIgnoreCase("done")) {

                                try{
                                    String collectionID = collection.getString("cID");
                                    new FJGetCollectionArticles(collectionID).execute();
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * Async class for removing a whole collection
    * Background Process
    * */
    public class FJRemoveCollection extends AsyncTask<String, Integer, String> {
        /**
         * Deletes the whole collection on the server and closes this screen once that is
         * confirmed.
         */
        private String collectionID;

        public FJRemoveCollection(String collectionID){
            this.collectionID = collectionID;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            try{
                SharedPreferences prefs = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token =  prefs.getString("token", "");

                // Same URL pattern as the item fetch, but with the whole-collection delete
                // endpoint.
                URL url = new URL(getResources().getString(R.string.host_path)+"/api/collections/deletewholecollection.php?cid="+token+"&limit=100&collectionid="+collectionID);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //Get Response
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                        String line;
                        while ( (line = in.readLine()) != null ) {
                            response += line;
                        }
                    }
                }
                urlConnection.disconnect();

            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute (String result) {
            if(!result.equalsIgnoreCase("")){
                try{
                    JSONObject obj = new JSONObject(result);
                    JSONArray fjAppArr = obj.getJSONArray("fjapp");

                    if(fjAppArr != null && fjAppArr.length() > 0){
                        JSONArray apiArr = fjAppArr.getJSONObject(0).getJSONArray("api");
                        if(apiArr != null && apiArr.length() > 0){
                            JSONObject objResponse = apiArr.getJSONObject(0);

                            String response = objResponse.getString("response");

                            // Only "done" closes the activity; any other reply, an empty body or
                            // unparseable JSON leaves the screen open with no message.
                            if(response.equalsIgnoreCase("done")) {

                                finish();
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    * Async class for renaming a collection
    * Background Process
    * */
    public class FJRenameCollection extends AsyncTask<String, Integer, String> {
        /**
         * Sends the typed name to the server; the header and the collection object are updated
         * only on success.
         */
        private String collectionID;
        private String collectionName;

        public FJRenameCollection(String collectionID, String collectionName){
            this.collectionID = collectionID;
            this.collectionName = collectionName;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected String doInBackground(String... params) {
            String response="";
            try{
                SharedPreferences prefs = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String token =  prefs.getString("token", "");

                // Only the new name is URL-encoded as UTF-8, so a name such as "My Farm" is sent
                // as "My+Farm".
                URL url = new URL(getResources().getString(R.string.host_path)+"/api/collections/renamecollection.php?cid="+token+"&limit=100&collectionid="+collectionID+"&newcollectionname="+URLEncoder.encode(collectionName, "UTF-8"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                //Get Response
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                        String line;
                        while ( (line = in.readLine()) != null ) {
                            response += line;
                        }
                    }
                }
                urlConnection.disconnect();

            }catch(Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute (String result) {
            if(!result.equalsIgnoreCase("")){
                try{
                    JSONObject obj = new JSONObject(result);
                    JSONArray fjAppArr = obj.getJSONArray("fjapp");

                    if(fjAppArr != null && fjAppArr.length() > 0){
                        JSONArray apiArr = fjAppArr.getJSONObject(0).getJSONArray("api");
                        if(apiArr != null && apiArr.length() > 0){
                            JSONObject objResponse = apiArr.getJSONObject(0);

                            String response = objResponse.getString("response");

                            if(response.equalsIgnoreCase("done")) {

                                // The header and the collection object's "name" take the typed
                                // name only after the server replies "done". It is not re-read
                                // from the server.
                                colName.setText(collectionName);
                                collection.put("name", collectionName);
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
