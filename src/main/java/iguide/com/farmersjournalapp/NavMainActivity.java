/*
 * Builds the section menu from two parallel arrays. When started with a push or tag extra, it also
 * opens that article or tag page on top of the menu. SCREENS[position] relies on SECTIONS and
 * SCREENS having the same order and length, so a new section needs an entry in both at the same
 * index. Because the menu stays underneath, going back from the opened page returns here.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

/**
 * The launcher and the target of every logo button: the app's sections, each opening its screen.
 */
public class NavMainActivity extends AppCompatActivity {

    /** The sections in menu order, each with the screen it opens. */
    private static final String[] SECTIONS = {
            "Latest Headlines",
            "My Journal",
            "Knowledge Hub",
            "Mart Prices",
            "Videos",
            "Membership",
            "Sign In",
    };
    /**
     * Index n here is the screen for SECTIONS[n]; for example, position 3, "Mart Prices", opens
     * MPMartPrices.
     */
    private static final Class<?>[] SCREENS = {
            LatestHeadlinesActivity.class,
            MyJournalActivity.class,
            KnowledgeHubActivity.class,
            MPMartPrices.class,
            iguide.com.farmersjournalapp.presentation.video.activities.VideosActivity.class,
            MembershipOptionsActivity.class,
            iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity.class,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set and before the menu can start any screen.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_nav_main);

        ListView sections = findViewById(R.id.navList);
        sections.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SECTIONS));
        sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the click position indexes SCREENS directly.
                startActivity(new Intent(NavMainActivity.this, SCREENS[position]));
            }
        });

        // A pushed story (MyFirebaseMessagingService) opens in the reader; a tag link
        // (KHWebActivity) opens that tag's page.
        Intent intent = getIntent();
        // The constant comes first, so a missing extra compares false instead of throwing.
        if ("yes".equals(intent.getStringExtra("singleArticle"))) {
            Intent article = new Intent(this, ArticleSwiper.class);
            // The reader gets a story id under "productid" here rather than a list position.
            article.putExtra("productid", intent.getStringExtra("storyID"));
            startActivity(article);
        } else if (intent.getBooleanExtra("isTag", false)) {
            Intent topics = new Intent(this, TopicsActivity.class);
            topics.putExtra("tag", intent.getStringExtra("tagText"));
            topics.putExtra("isTagPage", true);
            // Channel id "0" with isTagPage true is the pair TopicsActivity reads for a tag page.
            topics.putExtra("channel_id", "0");
            startActivity(topics);
        }
    }
}
