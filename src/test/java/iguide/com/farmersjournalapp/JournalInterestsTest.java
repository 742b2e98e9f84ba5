/*
 * Covers the four tabs of the interests page of My Journal, reached through hBtn2. tab() taps a
 * different tab and then the wanted one on every poll until the adapter's row count meets a
 * predicate, because a tab shown before its data arrived must be shown again to pick that data up.
 * Rows are read as fresh adapter views, and state is told apart by the resource id of a background
 * or drawable: follow_on and follow_off, tb_tick and tb_notick. Follow, unfollow and mailing-list
 * changes are confirmed by waiting for the server's answer, and for mailing lists by opening My
 * Journal again.
 */
package iguide.com.farmersjournalapp;

import static iguide.com.farmersjournalapp.JournalTest.journal;
import static iguide.com.farmersjournalapp.JournalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

/** My Journal's interests: followed topics, writers, mailing lists and the topic search. */
@RunWith(RobolectricTestRunner.class)
public class JournalInterestsTest {

    /**
     * An all-topics row holds up to three topic buttons.
     */
    private static final int[] BUTTONS = {R.id.btn1, R.id.btn2, R.id.btn3};

    private static FragmentInterests interests(MyJournalActivity journal) {
        return JournalTest.page(journal, R.id.hBtn2, FragmentInterests.class);
    }

    /** Shows the tab of this button once its rows are as wanted: a tab shown before its data came is shown again, as a user would. */
    private static ListView tab(FragmentInterests interests, int button, IntPredicate rows) {
        View view = interests.getView();
        ListView list = view.findViewById(R.id.listView);
        Screens.settle(() -> {
            // For the search tab the other tab tapped is Topics; for every other tab it is Search.
            // The predicate sees the full adapter count, headers and footers included.
            view.findViewById(button == R.id.intSearch ? R.id.intTopics : R.id.intSearch).performClick();
            view.findViewById(button).performClick();
            return rows.test(list.getAdapter().getCount());
        });
        return list;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The all-topics button showing this topic. */
    private static Button topic(ListView list, String name) {
        // Starts at 1 to skip the search header. A missing topic fails the test with its name.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            for (int id : BUTTONS) {
                Button button = row(list, i).findViewById(id);
                if (name.equals(button.getText().toString())) {
                    return button;
                }
            }
        }
        throw new AssertionError("no topic " + name);
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static List<String> followed(ListView list) {
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The followed-topics list has no header, so it is read from position 0.
            topics.add(text(row(list, i), R.id.topicTV));
        }
        return topics;
    }

    private static void unfollow(ListView followed, int position) {
        // Tapping the topic's icon asks for confirmation, and the positive button unfollows.
        row(followed, position).findViewById(R.id.topicIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTopicIsFollowedFromAllTopicsSeenAndUnfollowedFromTheFollowedOnes() {
        MyJournalActivity journal = journal(JournalTest.EMAIL, JournalTest.PASSWORD);
        FragmentInterests interests = interests(journal);
        ListView all = tab(interests, R.id.intSearch, rows -> rows > 1);
        assertEquals(R.drawable.follow_on, background(topic(all, "Grass")));
        assertEquals(R.drawable.follow_off, background(topic(all, "Weather")));
        topic(all, "Weather").performClick();
        // Following waits on the server, so the button is polled until it turns to follow_on.
        Screens.settle(() -> background(topic(all, "Weather")) == R.drawable.follow_on);

        // Grass and Tillage were already followed, and Weather makes three.
        ListView followed = tab(interests, R.id.intTopics, rows -> rows == 3);
        assertEquals(Arrays.asList("Grass", "Tillage", "Weather"), followed(followed));
        row(followed, 2).findViewById(R.id.seeMoreBtn).performClick();
        TopicsActivity weather = Screens.next(journal, TopicsActivity.class);
        assertEquals("Weather", weather.getIntent().getStringExtra("tag"));
        // See more opens the topic's own page for Weather, flagged as a tag page.
        assertTrue(weather.getIntent().getBooleanExtra("isTagPage", false));

        unfollow(followed, 2);
        Screens.settle(() -> followed.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Grass", "Tillage"), followed(followed));
    }

    @Test
    public void aWriterIsFollowedAndUnfollowedByTappingTheirCard() {
        FragmentInterests interests = interests(journal(JournalTest.EMAIL, JournalTest.PASSWORD));
        ListView writers = tab(interests, R.id.intWriters, rows -> rows > 0);
        // followed: Peter Kelly, the second of row 1
        View kelly = row(writers, 1);
        // Taken before the taps so the number of loaders can be compared after the rows are bound
        // again.
        long loaders = pictureLoaders();
        assertEquals("Peter Kelly", text(kelly, R.id.writerName2));
        assertEquals(View.VISIBLE, kelly.findViewById(R.id.writerTick2).getVisibility());
        View ryan = row(writers, 2);
        assertEquals("Siobhan Ryan", text(ryan, R.id.writerName1));
        assertEquals(View.GONE, ryan.findViewById(R.id.writerTick1).getVisibility());

        ryan.findViewById(R.id.writerInner1).performClick();
        // Each poll builds row 2 again, so the tick reflects the adapter's current data.
        Screens.settle(() -> row(writers, 2).findViewById(R.id.writerTick1).getVisibility() == View.VISIBLE);
        row(writers, 2).findViewById(R.id.writerInner1).performClick();
        Screens.settle(() -> row(writers, 2).findViewById(R.id.writerTick1).getVisibility() == View.GONE);
        // the rows bound since then load their pictures through the loader they had (one more at most, if another screen started one)
        assertTrue(pictureLoaders() <= loaders + 1);
    }

    /** The image loaders alive: each Picasso keeps one dispatcher thread. */
    private static long pictureLoaders() {
        // Counts live threads by their dispatcher name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void aMailingListIsToggledAndTheServerKeepsIt() {
        FragmentInterests interests = interests(journal(JournalTest.EMAIL, JournalTest.PASSWORD));
        // header, the three lists, footer
        ListView lists = tab(interests, R.id.intEmail, rows -> rows == 5);
        // Position 2 is the second mailing list, with the header at position 0.
        assertEquals("Mart Report", text(row(lists, 2), R.id.mailTV1));
        assertEquals(R.drawable.tb_notick, tick(row(lists, 2)));
        lists.performItemClick(null, 2, 2);
        // The tick changes at once on the tap, without waiting on the server.
        assertEquals(R.drawable.tb_tick, tick(row(lists, 2)));

        // My Journal opened again shows the list as the server now has it
        FragmentInterests again = interests(AccountLoginTest.section("My Journal", MyJournalActivity.class));
        ListView fetched = tab(again, R.id.intEmail, rows -> rows == 5);
        assertEquals(R.drawable.tb_tick, tick(row(fetched, 2)));
        // Row 1 was already ticked for this reader, and row 3 stays unticked.
        assertEquals(R.drawable.tb_tick, tick(row(fetched, 1)));
        assertEquals(R.drawable.tb_notick, tick(row(fetched, 3)));
    }

    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.checkIV)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void searchingListsTheMatchingTopicsAndABlankSearchAllOfThem() {
        FragmentInterests interests = interests(journal(JournalTest.EMAIL, JournalTest.PASSWORD));
        ListView all = tab(interests, R.id.intSearch, rows -> rows > 1);
        int everyTopic = all.getAdapter().getCount();
        View header = row(all, 0);
        EditText search = header.findViewById(R.id.searchET);
        search.setText("pri");
        // Sends the search action as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two rows: the header and a single row of the three matches.
        Screens.settle(() -> all.getAdapter().getCount() == 2);
        View found = row(all, 1);
        assertEquals(Arrays.asList("Beef Prices", "Lamb Prices", "Milk Price"),
                Arrays.asList(text(found, R.id.btn1), text(found, R.id.btn2), text(found, R.id.btn3)));

        // A lone space counts as a blank search, and the search icon runs it, restoring every
        // topic.
        search.setText(" ");
        header.findViewById(R.id.searchIV).performClick();
        Screens.settle(() -> all.getAdapter().getCount() == everyTopic);
    }

    @Test
    public void theLastRowsShowAnOddWritersAndTheLastTopicsLeavingAbsentCellsEmpty() {
        FragmentInterests interests = interests(journal(JournalTest.EMAIL, JournalTest.PASSWORD));
        // five writers, two a row
        ListView writers = tab(interests, R.id.intWriters, rows -> rows > 0);
        // Five writers at two a row make three rows, with no header.
        assertEquals(3, writers.getAdapter().getCount());
        // The missing sixth cell is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(writers, 2).findViewById(R.id.writerInner2).getVisibility());
        assertEquals(View.VISIBLE, row(writers, 1).findViewById(R.id.writerInner2).getVisibility());

        // the header, then 23 topics three a row
        ListView all = tab(interests, R.id.intSearch, rows -> rows > 1);
        // 1 header + 8 rows, since 23 topics at three a row fill 7 rows and leave 2 for an eighth.
        assertEquals(9, all.getAdapter().getCount());
        View last = row(all, 8);
        assertEquals("Weather", text(last, R.id.btn1));
        assertEquals("Wool", text(last, R.id.btn2));
        // 23 = 7 × 3 + 2, so the last row's third button is hidden.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.btn3).getVisibility());
    }

    @Test
    public void unfollowingTheOnlyFollowedTopicEmptiesTheFollowedTopics() {
        // a reader who follows nothing
        FragmentInterests interests = interests(journal(AccountLoginTest.EMAIL, AccountLoginTest.PASSWORD));
        ListView all = tab(interests, R.id.intSearch, rows -> rows > 1);
        // Follows Dairy first, so the followed tab has exactly one row to remove.
        topic(all, "Dairy").performClick();
        ListView followed = tab(interests, R.id.intTopics, rows -> rows == 1);

        unfollow(followed, 0);
        // Polls until the server's answer leaves no rows, not even a header.
        Screens.settle(() -> followed.getAdapter().getCount() == 0);
        ListView again = tab(interests, R.id.intSearch, rows -> rows > 1);
        assertEquals(R.drawable.follow_off, background(topic(again, "Dairy")));
    }
}
