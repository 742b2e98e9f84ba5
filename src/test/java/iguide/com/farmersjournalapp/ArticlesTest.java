package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Articles: the headlines, the reader, the gallery, saving, channel and tag pages (stubs/data/articles.json). */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    @Test
    public void aChannelPageListsOnlyThatChannelShowingTheSubChannelUnderMore() {
        // as FactoryPricesActivity's beef markets row opens it
        Intent beefMarkets = new Intent(RuntimeEnvironment.getApplication(), TopicsActivity.class)
                .putExtra("title", "Beef Markets").putExtra("channel_id", "288").putExtra("level", "2");
        TopicsActivity topics = Robolectric.buildActivity(TopicsActivity.class, beefMarkets).setup().get();
        assertEquals("Beef Markets", ((TextView) topics.findViewById(R.id.topicsTitle)).getText().toString());
        ListView list = topics.findViewById(R.id.listView);
        Screens.settle(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Beef markets: factory kill up 4% on the week", text(first, R.id.lblTitle));
        assertEquals("BEEF MARKETS", text(first, R.id.lblTLName));

        list.performItemClick(null, 2, 2);
        ViewPager pager = Screens.next(topics, ArticleSwiper.class).findViewById(R.id.articlePager);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(page(pager, "Beef markets: cow prices hit a new high"));
    }

    /** The reader's page showing this title. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(text(pager.getChildAt(i), R.id.articleTitle))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
