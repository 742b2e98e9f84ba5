/*
 * Hosts four pages in a ViewPager under a strip of four tab buttons, each with an underline view,
 * inside a horizontal scroll view. Tapping a button selects its page, and swiping fires
 * onPageSelected. Both paths paint the chosen button and underline in the primary colour and reset
 * the other three to dark gray with a transparent line. The first and last tabs also scroll the
 * strip fully left or right so the active tab stays visible. SectionsPagerAdapter supplies the
 * news feed, interests, collection and settings fragments for pages 0 to 3. A "currentItem" intent
 * extra from "1" to "4" opens on the matching page by simulating a button click.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MyJournalActivity extends AppCompatActivity implements FragmentNewsFeed.OnFragmentInteractionListener,
        FragmentInterests.OnFragmentInteractionListener,
        FragmentCollection.OnFragmentInteractionListener,
        FragmentSettings.OnFragmentInteractionListener {

    /**
     * Scroll view holding the tab strip; it is scrolled to an edge when the first or last page is
     * selected.
     */
    public HorizontalScrollView horizontalLV;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Tab buttons for pages 0 to 3 in order; each pairs with the underline view of the same
     * number.
     */
    private Button hBtn1;
    private Button hBtn2;
    private Button hBtn3;
    private Button hBtn4;

    private View hLine1;
    private View hLine2;
    private View hLine3;
    private View hLine4;

    /**
     * Loaded from the app's assets once in onCreate; the bold face is applied to all four tab
     * buttons.
     */
    private Typeface robotoRegular;
    private Typeface robotoBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_journal);

        robotoRegular 	= Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoBold 		= Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        // Uses the support fragment manager, so the adapter's fragments live in this activity's
        // FragmentManager.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        horizontalLV 	= findViewById(R.id.hListView);

        hBtn1 			= findViewById(R.id.hBtn1);
        hBtn2 			= findViewById(R.id.hBtn2);
        hBtn3 			= findViewById(R.id.hBtn3);
        hBtn4 			= findViewById(R.id.hBtn4);

        hLine1 			= findViewById(R.id.hLine1);
        hLine2 			= findViewById(R.id.hLine2);
        hLine3 			= findViewById(R.id.hLine3);
        hLine4 			= findViewById(R.id.hLine4);

        // Clearing the transformation method shows the button labels as written, without the caps
        // transformation buttons may apply by default.
        hBtn1.setTransformationMethod(null);
        hBtn2.setTransformationMethod(null);
        hBtn3.setTransformationMethod(null);
        hBtn4.setTransformationMethod(null);

        hBtn1.setTypeface(robotoBold);
        hBtn2.setTypeface(robotoBold);
        hBtn3.setTypeface(robotoBold);
        hBtn4.setTypeface(robotoBold);

        // Each tab listener selects its page and repaints all four tabs directly; when the page
        // actually changes, onPageSelected repaints them again to the same result.
        hBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);

                hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                // Only the first and fourth tabs scroll the strip, to the left and right edge
                // respectively; the middle two leave the scroll position alone.
                horizontalLV.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        });

        hBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);

                hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));
            }
        });

        hBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);

                hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));
            }
        });

        hBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);

                hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                horizontalLV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        // Keeps the tab strip in step with swipes: all four tabs are reset first, then only the
        // selected one is highlighted.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.DarkGray));
                hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, android.R.color.transparent));

                // Positions outside 0 to 3 would leave every tab unhighlighted, but the adapter's
                // count of 4 keeps the pager within that range.
                if(position==0) {
                    horizontalLV.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    hBtn1.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                    hLine1.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                } else if (position==1) {
                    hBtn2.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                    hLine2.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                } else if (position==2) {
                    hBtn3.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                    hLine3.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));

                } else if (position==3) {
                    horizontalLV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    hBtn4.setTextColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                    hLine4.setBackgroundColor(ContextCompat.getColor(MyJournalActivity.this, R.color.colorPrimary));
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // Logo button returns to NavMainActivity; FLAG_ACTIVITY_CLEAR_TOP finishes activities
        // above an existing instance in the back stack instead of stacking a new one.
        ImageButton mainBtn 	= findViewById(R.id.mainLogo);
        mainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainPage = new Intent(MyJournalActivity.this, NavMainActivity.class);
                mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainPage);
            }
        });

        // The extra is one-based: "1" selects page 0 and "4" page 3, for example "3" runs hBtn3's
        // listener and shows the collection page. Any other value leaves the pager where it
        // started.
        if(getIntent()!=null) {
            if(getIntent().hasExtra("currentItem")) {
                String currentPage 	= getIntent().getExtras().getString("currentItem");

                if(currentPage.equalsIgnoreCase("1")) {
                    hBtn1.callOnClick();
                } else if(currentPage.equalsIgnoreCase("2")) {
                    hBtn2.callOnClick();
                } else if(currentPage.equalsIgnoreCase("3")) {
                    hBtn3.callOnClick();
                } else if(currentPage.equalsIgnoreCase("4")) {
                    hBtn4.callOnClick();
                    // The listener already scrolls right; this repeats it after the page switch.
                    horizontalLV.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }
        }
    }

    /**
     * Returns true without inflating a menu, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from the fragment listener interfaces this activity implements; interactions
     * reported through it are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri){

    }

    /**
     * Shows a section number in a text view using the section_format string; the adapter returns
     * it only for positions beyond the four real pages.
     */
    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The number travels in the argument bundle so it survives the fragment being recreated by
         * the framework.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_my_journal, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            // getArguments() is assumed non-null, which holds when the fragment is built through
            // newInstance.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * Inner (non-static) class; maps pager positions to this activity's four fragments and reports
     * a fixed count of 4.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter{

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
         * each call builds a fresh instance with a fixed tag string argument.
         */
        @Override
        public Fragment getItem(int position) {
            if(position==0) {
                return FragmentNewsFeed.newInstance("news_fragment");
            } else if(position==1) {
                return FragmentInterests.newInstance("interests_fragment");
            } else if(position==2) {
                return FragmentCollection.newInstance("collection_fragment");
            } else if(position==3) {
                return FragmentSettings.newInstance("settings_fragment");
            } else {
                // Reached only for positions 4 and up, which the pager does not request while
                // getCount returns 4; the section number is one-based.
                return PlaceholderFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
