/*
 * Signs in through JournalTest.journal, opens the collections page with its hBtn3 button, and
 * polls with Screens.settle until the loaded rows appear. A collection opens by tapping every row
 * whose item equals its name, and its stories are read at adapter positions after one header row.
 * The second test changes what the server holds, in order: it removes a story, renames the
 * collection, then deletes it, and finally opens My Journal again to see only Grassland left. Its
 * steps depend on one another.
 */
package iguide.com.farmersjournalapp;

import static iguide.com.farmersjournalapp.JournalTest.journal;
import static iguide.com.farmersjournalapp.JournalTest.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Journal's collections (stubs/data/collections.json) and CollectionActivity. */
@RunWith(RobolectricTestRunner.class)
public class JournalCollectionsTest {

    /** The collections page of the journal, once its list has come. */
    private static ListView collections(MyJournalActivity journal) {
        ListView list = JournalTest.list(JournalTest.page(journal, R.id.hBtn3, FragmentCollection.class));
        // The list fills after the server answers, so an empty adapter means the data has not come
        // yet.
        Screens.settle(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private static CollectionActivity open(MyJournalActivity journal, String name) {
        ListView list = collections(journal);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared as plain strings, and every matching row is clicked.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return Screens.next(journal, CollectionActivity.class);
    }

    /** The collection's list once it shows this many stories (after its header). */
    private static ListView stories(CollectionActivity collection, int count) {
        ListView list = collection.findViewById(R.id.listView);
        // One extra row for the header. Waiting on the exact count is what lets stories(markets,
        // 0) wait for a removal.
        Screens.settle(() -> list.getAdapter().getCount() == count + 1);
        return list;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theCollectionsListOpensACollectionWhoseStoriesOpenInTheReader() {
        MyJournalActivity journal = journal(JournalTest.EMAIL, JournalTest.PASSWORD);
        assertEquals("Grassland", collections(journal).getAdapter().getItem(0));
        CollectionActivity grassland = open(journal, "Grassland");
        assertEquals("Grassland", text(grassland.getWindow().getDecorView(), R.id.colName));
        ListView stories = stories(grassland, 2);
        // Position 1 is the first story, after the header.
        View first = stories.getAdapter().getView(1, null, stories);
        assertEquals("Grass growth rates climb above demand", text(first, R.id.srTitle));
        assertEquals("2024-05-18 12:30:00", text(first, R.id.srDate));

        // Position 2 is the second story; the reader opens on it with its product id.
        stories.performItemClick(null, 2, 2);
        ArticleSwiper reader = Screens.next(grassland, ArticleSwiper.class);
        assertEquals("2041175", reader.getIntent().getStringExtra("productid"));
        ViewPager pager = reader.findViewById(R.id.articlePager);
        // The pager's adapter is set only once the article has loaded.
        Screens.settle(() -> pager.getAdapter() != null);
        assertEquals("Tullamore Farm: calving wraps up early", text(pager.getChildAt(0), R.id.articleTitle));
    }

    @Test
    public void aCollectionsLastStoryIsRemovedThenTheCollectionRenamedAndDeleted() {
        MyJournalActivity journal = journal(JournalTest.EMAIL, JournalTest.PASSWORD);
        CollectionActivity markets = open(journal, "Markets");
        ListView list = stories(markets, 1);
        list.getAdapter().getView(1, null, list).findViewById(R.id.delRowBtn).performClick();
        // the server now answers numrows 0: the removed story leaves the screen
        stories(markets, 0);

        markets.findViewById(R.id.editBtn).performClick();
        // The rename dialog's custom view holds the name field as its first child.
        EditText name = (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Markets", name.getText().toString());
        name.setText("Mart Reports");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the title shows the new name from the server's answer.
        Screens.settle(() -> "Mart Reports".equals(text(markets.getWindow().getDecorView(), R.id.colName)));

        markets.findViewById(R.id.delBtn).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(markets::isFinishing);

        // A freshly opened My Journal reloads its collections, so the list reflects what the
        // server now holds.
        ListView left = collections(AccountLoginTest.section("My Journal", MyJournalActivity.class));
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            names.add(left.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Grassland"), names);
    }
}
