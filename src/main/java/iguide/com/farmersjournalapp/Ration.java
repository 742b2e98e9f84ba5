/*
 * Shows a list of feed names under a header and above a footer, and tapping a name expands that
 * row to show its HTML description in a WebView. Only one row can be open at a time, and
 * clickPosition holds its index. The click listener changes clickPosition and calls
 * notifyDataSetChanged, and the inner adapter then rebuilds every row. In getView the adapter
 * compares each row's index with clickPosition and looks up the HTML in rowItemsDetails. The names
 * in rowItems and the HTML in rowItemsDetails pair up by index, so entry 0 is "Barley" and its
 * description. onCreate also loads three asset fonts for the header and rows and starts an ad
 * request.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import util.GlobalConstants;

public class Ration extends AppCompatActivity {

    private Typeface robotoRegular, corantoBold, georgiaRegular;
    /**
     * Index into rowItems of the expanded row, or -1 when every row is collapsed; it is read by
     * the adapter's getView and written only in onCreate and the click listener.
     */
    private int clickPosition;
    private ListView lv;
    private RationCharges adapter;

    private ArrayList<PHObject> arrayOfPH;
    /**
     * Row titles; the adapter's getCount uses its size, so it sets how many rows exist.
     */
    ArrayList<String> rowItems;
    /**
     * HTML bodies, one per title, in the same order as rowItems. A new feed needs an entry at the
     * same index in both lists, otherwise getView shows the wrong text or throws
     * IndexOutOfBoundsException when it expands a row past the end of this list.
     */
    ArrayList<String> rowItemsDetails;
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    HashMap<String, ArrayList<String>> rowItemDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ration);
        // Start with -1 so no row index matches and every row is drawn collapsed.
        clickPosition = -1;
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");

        // Get ListView object from xml
        lv = (ListView) findViewById(R.id.listView);
        LayoutInflater inflater = getLayoutInflater();

        rowItems = new ArrayList<String>(Arrays.asList("Barley", "Wheat", "Maize Grain",
                "Soya Bean Meal", "Citrus Pulp", "Beet Pulp", "Soya Hulls", "Rapeseed Meal", "Maize Gluten", "Maize Distillers", "Sunflower Meal", "Palm Kernel Exp", "Wheat Feed (Pollard)"));

        // Some image sources are built from the images path in GlobalConstants and others are
        // written as fixed addresses; in both cases the WebView fetches the image when the row is
        // expanded.
        rowItemsDetails = new ArrayList<String>(Arrays.asList("<strong>Description:</strong><p>High energy, low protein feed. High in starch and possible risk of acidosis at high feeding levels.</p><ul class=\"acc_list\"><li id=\"#acc_list\">86.6% dry matter</li><li>1UFL/Kg as fed (1.16 UFL/kgDM)</li><li>103g PDIE/kgDM</li><li>11% crude protein </li><li>5% crude fibre</li></ul>",


                        "<strong>Description:</strong><p>High energy, low protein feed. High in starch and higher risk of acidosis than barley as more rapidly digested.</p><ul class=\"acc_list\"><li>86.6% dry matter</li><li>1UFL/Kg as fed (1.16 UFL/kgDM)</li><li>106g PDIE/kgDM</li><li>11% crude protein </li><li>3% crude fibre</li></ul>",


                        "<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Maize-Grain.png" + "\" width=\"280\" /><strong>Description:</strong><p>Very high energy, low protein feed. High starch but slower to be digested than barley or wheat.</p><ul class=\"acc_list\"><li>86% dry matter</li><li>1.05UFL/kg as fed (1.22UFL/kgDM)</li><li>120g PDIE/kgDM</li><li>10% crude protein </li><li>3% crude fibre</li></ul>",


                        "<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Soya-Bean-Meal.png" + "\" width=\"280\" /><strong>Description:</strong><p>High energy, high protein feed. Excellent quality protein. By product of soya oil extraction.</p><ul class=\"acc_list\"><li>86.2% dry matter</li><li>1UFL/Kg as fed (1.16 UFL/kgDM)</li><li>269g PDIE/kgDM</li><li>48% crude protein </li><li>5% crude fibre</li></ul>",


                        "<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Citrus-Pulp.png" + "\" width=\"280\" /><strong>Description:</strong><p>High energy, high fibre feed. Very low in protein. High in calcium, low in phosphorus. Composed of dried peel, pulp and seeds of oranges and other citrus fruits.</p><ul class=\"acc_list\"><li>87.5% dry matter</li><li>1UFL/Kg as fed (1.14 UFL/kgDM)</li><li>91g PDIE/kgDM</li><li>7% crude protein </li><li>13% crude fibre</li></ul>",

                        "<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Beet-Pulp.png" + "\" width=\"280\" /><strong>Description:</strong><p>High energy, high fibre feed. By product of sugar extraction from beet.</p><ul class=\"acc_list\"><li>88% dry matter</li><li>1UFL/Kg as fed (1.14 UFL/kgDM)</li><li>110g PDIE/kgDM </li><li>10% crude protein </li><li>20% crude fibre</li></ul>",


                "<img src=\"" + GlobalConstants.INSTANCE.getIMAGES_PATH() + "Soya-Hulls.png" + "\" width=\"280\" /><strong>Description:</strong><p>Medium energy, high fibre feed. Good \u2018filler\u2019 option. Ideal supplement at grass. By product of the de-hulling of soya beans.</p><ul class=\"acc_list\"><li>88% dry matter</li><li>0.88UFL/kg as fed (1.01 UFL/kgDM)</li><li>107g PDIE/kgDM</li><li>12% crude protein </li><li>40% crude fibre</li></ul>",


                "<img src=\"https://www.farmersjournal.ie/images/Rapesed-Meal.png\" width=\"280\" /><strong>Description:</strong><p>Medium energy, high protein feed. Poorer quality protein relative to soya. By product of rapeseed oil extraction.</p><ul class=\"acc_list\"><li>86% dry matter</li><li>0.9UFL/kg as fed (1.05 UFL/kgDM)</li><li>151g PDIE/kgDM</li><li>39% crude protein </li><li>13.5% crude fibre</li></ul>",


                "<img src=\"https://www.farmersjournal.ie/images/Maize-Gluten.png\" width=\"280\" /><strong>Description:</strong><p>Moderate energy, moderate protein feed. By product of maize processing into bioethanol.</p><ul class=\"acc_list\"><li>86% dry matter</li><li>0.89UFL/kg as fed (1.04UFL/kgDM)</li><li>125g PDIE/kgDM</li><li>24% crude protein </li><li>9% crude fibre</li></ul>",



                "<img src=\"https://www.farmersjournal.ie/images/Maize-Distillers.png\" width=\"280\" /><strong>Description:</strong><p>High energy, high protein feed. By product of maize processing into bioethanol.</p><ul class=\"acc_list\"><li>89% dry matter</li><li>1UFL/kg as fed (1.16UFL/kgDM)</li><li>134g PDIE/kgDM </li><li>30% crude protein </li><li>10% crude fibre</li></ul>",


                "<img src=\"https://www.farmersjournal.ie/images/Sunflower-Meal.png\" width=\"280\" /><strong>Description:</strong><p>Low energy, high protein feed but protein is of poor quality. By product of sunflower oil extract.</p><ul class=\"acc_list\"><li>89% dry matter</li><li>0.68UFL/kg as fed (0.76UFL/kgDM)</li><li>118g PDIE/kgDM </li><li>34% crude protein </li><li>26% crude fibre</li></ul>",

                "<img src=\"https://www.farmersjournal.ie/images/Palm-Kernel.png\" width=\"280\" /><strong>Description:</strong><p>Low/medium energy, high fibre feed. Medium protein. By product of palm oil extract.</p><ul class=\"acc_list\"><li>89% dry matter</li><li>0.85UFL/kg as fed (0.96UFL/kgDM)</li><li>143g PDIE/kgDM </li><li>16% crude protein </li><li>24% crude fibre</li></ul>",
                "<img src=\"https://www.farmersjournal.ie/images/Wheat-Feed.png\" width=\"280\" /><strong>Description:</strong><p>Low energy, medium protein feed. By-product of flour manufacture.</p><ul class=\"acc_list\"><li>88% dry matter</li><li>0.76UFL/kg as fed (0.87UFL/kgDM)</li><li>90g PDIE/kgDM </li><li>18% crude protein </li><li>10% crude fibre</li></ul>")
        );

        // header
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.ration_header, lv, false);
        TextView titleTV = (TextView) header.findViewById(R.id.KhToolTitle);
        titleTV.setTypeface(corantoBold);
        TextView subTV = (TextView) header.findViewById(R.id.KhToolSub);
        subTV.setTypeface(georgiaRegular);
        // The header is added as not selectable, so it takes list position 0 and moves every feed
        // row down by one in the click listener.
        lv.addHeaderView(header, null, false);

        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.list_footer_50, lv, false);
        // The footer is also not selectable and sits after the last feed row; getCount does not
        // include it.
        lv.addFooterView(footer, null, false);

        // Defined Array values to show in ListView
        adapter = new RationCharges(this, rowItems);
        // The header and footer are added before setAdapter, which older Android versions require
        // for addHeaderView.
        lv.setAdapter(adapter);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                WebView expandableWebView = (WebView) parent.findViewById(R.id.WebViewDesc);
                // position 0 is the header; toggle the clicked row open or closed
                if (position > 0) {
                    // position counts the header, so position - 1 is the rowItems index. Example:
                    // tapping "Barley" gives position 1 and index 0. If clickPosition was already
                    // 0, the row collapses to -1. Otherwise clickPosition becomes 0, which also
                    // closes any other open row, since only one index is stored.
                    if (clickPosition == (position - 1)) {
                        clickPosition = -1;
                    } else {
                        clickPosition = (position - 1);
                    }
                    // notifyDataSetChanged makes the ListView call getView again for the visible
                    // rows, so they redraw with the new clickPosition.
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Same ad setup as the other tool screens; it runs after the list is built, so the list is
        // shown whether or not the ad loads.
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("FBD6DDEEB76D6EDB2186FD9E26F26982") to get test ads on this device."
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
                .build();

        // Start loading the ad in the background.
        mPublisherAdView.loadAd(adRequest);
    }

    /**
     * Inner, not static, class: getView reads clickPosition, rowItemsDetails, robotoRegular and
     * getResources from the enclosing activity, so it only works inside a Ration instance.
     */
    public class RationCharges extends BaseAdapter {

        private ArrayList<String> mitemList;
        private Context mContext;
        private ArrayList<String> mData;

        /**
         * The list is kept as passed in, not copied; mData starts empty.
         */
        public RationCharges(Ration context, ArrayList<String> itemList) {
            this.mContext = context;
            this.mitemList = itemList;
            this.mData = new ArrayList<String>();
        }

        /**
         * Replaces the title list but does not call notifyDataSetChanged, so the list only redraws
         * after a later notify. Descriptions still come from rowItemsDetails, so a new list must
         * keep the same order as it.
         */
        public void updateItems(ArrayList<String> list, ArrayList<String> data) {
            this.mitemList = list;
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mitemList.size();
        }

        @Override
        public Object getItem(int i) {
            // No item object or id is provided, so every row reports id 0 in onItemClick and the
            // listener works from position alone.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            final String item = mitemList.get(position);
            // Each call inflates a fresh row instead of reusing convertView, so no expanded state
            // or arrow image can carry over from a recycled row.
            View itemView = layoutInflater.inflate(R.layout.ration_row, parent, false);
            TextView titleTV = (TextView) itemView.findViewById(R.id.TitleRow);
            WebView expandableWebView = (WebView) itemView.findViewById(R.id.WebViewDesc);
            titleTV.setTypeface(robotoRegular);
            ImageView arrowRight = (ImageView) itemView.findViewById(R.id.arrowRight);
            titleTV.setText(item);
            // position here has no header offset, which matches clickPosition because the listener
            // stored position - 1.
            if (position == clickPosition) {
                expandableWebView.setVisibility(View.VISIBLE);
                expandableWebView.getSettings().setJavaScriptEnabled(true);
                String text = rowItemsDetails.get(position);
                System.out.println("String: " + text);
                // The HTML string is loaded directly as UTF-8 text with an empty base URL, so
                // images are only found through the full addresses in their src attributes.
                expandableWebView.loadDataWithBaseURL("", text, "text/html", "UTF-8","");
                // Keeps the embedded WebView from taking focus or click state away from the list
                // row that contains it.
                expandableWebView.setFocusable(false);
                expandableWebView.setClickable(false);
                expandableWebView.setFocusableInTouchMode(false);
                // Both branches set the arrow image: the close icon on the open row and the open
                // icon on every other row.
                arrowRight.setImageDrawable(getResources().getDrawable(R.drawable.cc_close));
            } else {
                expandableWebView.setVisibility(View.GONE);
                arrowRight.setImageDrawable(getResources().getDrawable(R.drawable.cc_open));
            }
            return itemView;
        }
    }
}
