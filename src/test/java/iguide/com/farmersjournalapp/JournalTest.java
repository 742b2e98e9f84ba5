/*
 * Robolectric tests that sign in through the launcher's email popup, open My Journal, and check
 * its tab buttons, view pager and news feed. journal() fills and submits the login popup, then
 * waits for the login screen to finish before it opens My Journal, so each test starts signed in.
 * page() clicks a tab button, drains the main looper, and picks the fragment of the wanted type
 * from those the fragment manager holds. The first test ties each tab's text colour to the pager's
 * current item. The second follows a feed row into the article swiper.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;
import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My Journal: its tabs and the news feed, for the reader of stubs/data (interests.json, users.json). */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    /** The journal's reader: follows Grass, Tillage and pkelly, has collections, devices and subscriptions. */
    static final String EMAIL = "niamh.brennan@example.ie";
    static final String PASSWORD = "Haybales7";

    /** Signs in from the launcher's Sign In as a user would, then opens My Journal from the launcher. */
    static MyJournalActivity journal(String email, String password) {
        LoginActivity login = AccountLoginTest.section("Sign In", LoginActivity.class);
        login.findViewById(R.id.emailLoginBtn).performClick();
        // The popup exists only after the email button's click, so it is read from the application
        // shadow's latest popup window at this point; both fields are filled before the inner
        // login button is pressed.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.s1EmailET)).setText(email);
        ((EditText) popup.findViewById(R.id.s1PasswordET)).setText(password);
        popup.findViewById(R.id.actualEmailLoginBtn).performClick();
        // Waiting until the login screen is finishing means sign-in has completed before My
        // Journal is opened from the launcher.
        Screens.settle(login::isFinishing);
        return AccountLoginTest.section("My Journal", MyJournalActivity.class);
    }

    /** The journal's page of this type, once its tab has been shown. */
    static <T extends Fragment> T page(MyJournalActivity journal, int tab, Class<T> type) {
        journal.findViewById(tab).performClick();
        // Idling the main looper lets the pager's fragment transactions run; until then the tab's
        // fragment may not yet be among the manager's fragments.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first attached fragment of the requested type, or fails with an
        // AssertionError naming that type when none matches.
        for (Fragment fragment : journal.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    static ListView list(Fragment page) {
        return page.getView().findViewById(R.id.listView);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int colour(Button tab) {
        return tab.getCurrentTextColor();
    }

    @Test
    public void theTabsShowTheirPagesHighlightingTheOneShown() {
        MyJournalActivity journal = journal(EMAIL, PASSWORD);
        ViewPager pager = journal.findViewById(R.id.container);
        int shown = ContextCompat.getColor(journal, R.color.colorPrimary);
        int other = ContextCompat.getColor(journal, R.color.DarkGray);
        // The journal opens on index 0, and button hBtnN leads to index N−1: hBtn3 gives index 2,
        // which turns hBtn3 to the primary colour and leaves hBtn1 dark grey.
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(page(journal, R.id.hBtn3, FragmentCollection.class));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(shown, colour(journal.findViewById(R.id.hBtn3)));
        assertEquals(other, colour(journal.findViewById(R.id.hBtn1)));

        // a swipe moves the highlight with the page
        pager.setCurrentItem(3);
        // The pager was moved directly rather than by a click, so this checks that the highlight
        // follows any page change: index 3 colours hBtn4 and returns hBtn3 to grey.
        assertEquals(shown, colour(journal.findViewById(R.id.hBtn4)));
        assertEquals(other, colour(journal.findViewById(R.id.hBtn3)));
        assertNotNull(page(journal, R.id.hBtn4, FragmentSettings.class));

        // currentItem (1-based) picks the page the journal opens on
        Intent interests = new Intent(journal, MyJournalActivity.class).putExtra("currentItem", "2");
        // The extra is passed as a string; "2" opens the pager at index 1 and highlights hBtn2,
        // matching the N−1 mapping of the tab buttons.
        MyJournalActivity second = Robolectric.buildActivity(MyJournalActivity.class, interests).setup().get();
        assertEquals(1, ((ViewPager) second.findViewById(R.id.container)).getCurrentItem());
        assertEquals(shown, colour(second.findViewById(R.id.hBtn2)));

        // The logo starts the main screen with FLAG_ACTIVITY_CLEAR_TOP, and the assertion masks
        // that one bit out of the intent's flags.
        journal.findViewById(R.id.mainLogo).performClick();
        Intent home = shadowOf(journal).getNextStartedActivity();
        assertEquals(NavMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theNewsFeedListsTheFollowedArticlesNewestFirstAndOpensOneInTheReader() {
        MyJournalActivity journal = journal(EMAIL, PASSWORD);
        ListView feed = list(page(journal, R.id.hBtn1, FragmentNewsFeed.class));
        // the 15 articles tagged Grass or Tillage or written by pkelly
        Screens.settle(() -> feed.getAdapter().getCount() == 15);
        // Passing a null convertView builds the row afresh from the adapter; row 0 is the newest
        // article, and the last row, index 14, belongs to another section.
        View first = feed.getAdapter().getView(0, null, feed);
        assertEquals("Factory quotes hold as supplies tighten", text(first, R.id.lblTitle));
        assertEquals("NEWS", text(first, R.id.lblTLName));
        assertEquals(" 20 May 2024", text(first, R.id.lblDate));
        assertEquals("BEEF MARKETS", text(feed.getAdapter().getView(14, null, feed), R.id.lblTLName));

        // Position 3 opens the swiper with all 15 feed articles and its pager at index 3, so the
        // feed's order carries into the reader.
        feed.performItemClick(null, 3, 3);
        ViewPager reader = Screens.next(journal, ArticleSwiper.class).findViewById(R.id.articlePager);
        assertEquals(15, reader.getAdapter().getCount());
        assertEquals(3, reader.getCurrentItem());
        boolean shown = false;
        // The pager may keep neighbouring pages as children, so the expected title is looked for
        // in any child rather than at a fixed index.
        for (int i = 0; i < reader.getChildCount(); i++) {
            shown |= "Grass growth rates climb above demand".equals(text(reader.getChildAt(i), R.id.articleTitle));
        }
        assertTrue(shown);
    }
}
