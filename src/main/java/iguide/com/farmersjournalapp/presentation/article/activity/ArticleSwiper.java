/*
 * Shows articles as pages swiped sideways and lets the reader save one to a named collection or
 * open its images in the gallery. onCreate takes one of two routes: a productid starts
 * FJGetArticle, whose result is wrapped in a one-element JSONArray, and otherwise the shared
 * DataHolder array is opened at the given position. Both routes end in show, which stores the
 * array in articles and attaches ArticlePagerAdapter and a page listener; the adapter reads
 * articles by index, so it must not be attached before show sets them. Saving runs
 * askCollectionName, then FJAddCollectionItem's GET, then a tracking thread once the server
 * answers done.
 */
package iguide.com.farmersjournalapp.presentation.article.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import iguide.com.farmersjournalapp.DataHolder;
import iguide.com.farmersjournalapp.GalleryViewActivity;
import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.data.repositories.ArticleRepository;
import iguide.com.farmersjournalapp.domain.interactors.ArticleInteractor;
import iguide.com.farmersjournalapp.domain.model.pojo.Advertisement;
import iguide.com.farmersjournalapp.domain.model.pojo.Article;
import iguide.com.farmersjournalapp.domain.parsers.GsonParser;
import iguide.com.farmersjournalapp.presentation.common.runnables.ArticleSavedTrackerRunnable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util.GlobalConstants;

/**
 * The article reader: one page per article, swiped sideways. Callers either put the article list
 * in DataHolder and pass the index to open as "position" (a string), or pass one article's
 * "productid", which is fetched from the server.
 */
public class ArticleSwiper extends AppCompatActivity {

    private ViewPager pager;
    /**
     * The list every page reads from by index; it is set only in show, just before the adapter
     * that reads it is attached.
     */
    private JSONArray articles;
    private final GsonParser parser = new GsonParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_swiper);

        pager = (ViewPager) findViewById(R.id.articlePager);

        // A productid wins over position: when both extras are present, the list in DataHolder is
        // not used.
        String productId = getIntent().getStringExtra("productid");
        if (productId != null) {
            // The fetch runs off the main thread, and the pager has no adapter until onPostExecute
            // calls show.
            new FJGetArticle().execute(productId);
        } else {
            // position arrives as a string, so "3" opens the fourth article; parseInt throws when
            // the extra is absent or not a number, so callers on this route must always pass it.
            show(DataHolder.getInstance().getData(), Integer.parseInt(getIntent().getStringExtra("position")));
        }
    }

    /**
     * The order matters: setCurrentItem does nothing while the pager has no adapter, and ViewPager
     * clamps a start outside 0..length-1 to the nearest page.
     */
    private void show(JSONArray list, int start) {
        articles = list;
        pager.setAdapter(new ArticlePagerAdapter(articles.length()));
        pager.setCurrentItem(start);
        // The listener gets the same array as the pages, so both see the same article at each
        // index.
        ArticleViewPagerListener listener = new ArticleViewPagerListener(this, articles);
        pager.addOnPageChangeListener(listener);
        // The pager reports only changes of page, so the page it opens on is tracked here.
        listener.onPageSelected(start);
    }

    /**
     * One page per article: title, standfirst and body, a save button, and a gallery button when
     * the article has images for the gallery. The count is fixed when the pager opens, so pages
     * a list screen adds to the shared array later do not change it.
     */
    private class ArticlePagerAdapter extends PagerAdapter {

        private final int count;

        ArticlePagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the page's key, so an identity check
            // is enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated unattached and added to the container at the end, because a
            // PagerAdapter's instantiateItem must add the view itself.
            View page = getLayoutInflater().inflate(R.layout.article_page, container, false);
            // The JSON entry is turned back into text and parsed into an Article each time the
            // pager builds this page, including pages rebuilt after destroyItem removed them.
            final Article article = parser.parseJsonToArticle(articles.optJSONObject(position).toString());

            ((TextView) page.findViewById(R.id.articleTitle)).setText(article.getCtitle());
            ((TextView) page.findViewById(R.id.articleStandfirst)).setText(article.getCstandfirst());
            WebView body = (WebView) page.findViewById(R.id.articleBody);
            // One section name, compared ignoring case, selects a different body preparation; a
            // null section name counts as false.
            boolean countryLiving = "Country Living".equalsIgnoreCase(article.getTlName());
            // The base URL points at the app's assets folder, so relative references in the
            // prepared HTML resolve against the bundled assets.
            body.loadDataWithBaseURL("file:///android_asset/",
                    ArticleInteractor.INSTANCE.prepareArticleBody(countryLiving, article.getCbody()), "text/html", "utf-8", null);

            page.findViewById(R.id.articleSaveBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The article's id is what the collection request later sends as storyid.
                    askCollectionName(article.getId());
                }
            });

            // Image assets go to the gallery unless they are marked to stay out of it.
            final ArrayList<String> images = new ArrayList<>();
            final ArrayList<String> captions = new ArrayList<>();
            for (Advertisement asset : article.getAds()) {
                // The string constants are the receivers, so both checks hold for null: a null
                // type is not an image, and a null exclusion flag keeps the asset in the gallery.
                if ("image".equalsIgnoreCase(asset.getAssetType()) && !"1".equals(asset.getExcludeGallery())) {
                    images.add(GlobalConstants.INSTANCE.getWEBFILES_PATH() + asset.getAssetHexData());
                    // captions grows in step with images, so index i of one list belongs to index
                    // i of the other when the gallery reads them.
                    captions.add(asset.getCaption());
                }
            }
            View gallery = page.findViewById(R.id.articleGalleryBtn);
            // GONE rather than INVISIBLE, so a page with no gallery images leaves no empty space
            // where the button would be.
            gallery.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
            gallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(ArticleSwiper.this, GalleryViewActivity.class);
                    galleryIntent.putStringArrayListExtra("images", images);
                    galleryIntent.putStringArrayListExtra("captions", captions);
                    startActivity(galleryIntent);
                }
            });

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem added and returned, so removing it undoes
            // exactly that add.
            container.removeView((View) object);
        }
    }

    /** Asks which collection to save the story to; the server starts it if it is new. */
    private void askCollectionName(final String storyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Save Article")
                .setMessage("Please enter collection name");
        // The field is built with the builder's context, so it takes the dialog's theme.
        final EditText input = new EditText(builder.getContext());
        builder.setView(input);
        // Cancel is a neutral button with no listener, so it only dismisses the dialog.
        builder.setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton("Start Collection", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        // A blank or whitespace-only name sends nothing and the dialog just
                        // closes; any other name is sent as typed, surrounding spaces included.
                        if (!name.trim().equals("")) {
                            new FJAddCollectionItem(storyId, name).execute();
                        }
                    }
                })
                .show();
    }

    /** Fetches the one article a caller named by productid, off the main thread. */
    private class FJGetArticle extends AsyncTask<String, Integer, Article> {

        @Override
        protected Article doInBackground(String... params) {
            try {
                // The repository's network call runs here on the background thread, and any
                // exception it throws comes back as null.
                return new ArticleRepository().getArticleById(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Article article) {
            // A null article leaves the pager without pages and shows no message.
            if (article != null) {
                try {
                    // The Article is written to JSON with Gson and wrapped as the only element of
                    // a new JSONArray, so this route goes through the same pager path as a list:
                    // one page, opened at index 0, with DataHolder left untouched.
                    show(new JSONArray().put(new JSONObject(new Gson().toJson(article))), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the story to the reader's collection of that name. The server answers
     * {"fjapp":[{"api":[{"response":"done"}]}]}; on "done" the save is tracked.
     */
    private class FJAddCollectionItem extends AsyncTask<String, Integer, String> {

        private final String storyId;
        private final String collectionName;

        /**
         * The inputs come through the constructor, so execute() is called with no params.
         */
        FJAddCollectionItem(String storyId, String collectionName) {
            this.storyId = storyId;
            this.collectionName = collectionName;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty unless a 200 reply is read, so a failed request reaches onPostExecute as
            // the empty string.
            String response = "";
            try {
                SharedPreferences prefs = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                // The token is empty when nobody has signed in, and the request is still sent with
                // it.
                String token = prefs.getString("token", "");

                // Only the collection name is URL-encoded here; for example, a name with a space
                // such as "My Farm" is sent as My+Farm.
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/collections/addcollectionitem.php?cid=" + token
                        + "&storyid=" + storyId + "&collectionname=" + URLEncoder.encode(collectionName, "UTF-8"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each get 15 s; a timeout throws into the catch below, and
                // response stays empty.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                // Any status other than 200 leaves response empty.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            // Lines are joined without their line breaks, which the JSON parse
                            // below does not need.
                            response += line;
                        }
                    }
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Walks fjapp[0].api[0].response; on an empty string or any other shape,
                // JSONObject throws, the catch logs it, and no toast appears.
                String response = new JSONObject(result).getJSONArray("fjapp").getJSONObject(0)
                        .getJSONArray("api").getJSONObject(0).getString("response");
                // Any response value other than done is passed over without a message.
                if (response.equalsIgnoreCase("done")) {
                    // Tracking runs on its own thread and is given the application context rather
                    // than the activity.
                    new Thread(new ArticleSavedTrackerRunnable(getApplicationContext(), storyId)).start();
                    Toast.makeText(ArticleSwiper.this, "Saved to " + collectionName, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
