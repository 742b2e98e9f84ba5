/*
 * Shows a list of five region names between an unselectable header and footer, and loads a banner
 * ad. A row tap opens MartDirectorySec and passes the tapped list position as the int extra
 * "value". The inner adapter draws the first name as a larger heading without an arrow and the
 * rest as indented rows, using the Roboto face loaded by the activity.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.Arrays;

public class MartDirectory extends AppCompatActivity {
    private ListView listView;
    private int clickPosition = -1;
    private MDirectoryCharges adapter;
    ArrayList<String> rowItems;

    private Typeface corantoBold;
    private Typeface georgiaRegular;
    private Typeface robotoRegular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mart_directory);


        //fonts
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");


        listView = (ListView) findViewById(R.id.listView);
        LayoutInflater li = this.getLayoutInflater();
        // Order matters here: the adapter styles index 0 as the heading and the rest as normal
        // rows.
        rowItems = new ArrayList<String>(Arrays.asList("Ireland", "Ulster", "Munster", "Connaught","Leinster"));
        ViewGroup header = (ViewGroup) li.inflate(R.layout.mart_directory_header, listView, false);
        TextView tvTitle = (TextView) header.findViewById(R.id.KhToolTitle);
        tvTitle.setTypeface(corantoBold);
        TextView tvSubtitle = (TextView) header.findViewById(R.id.KhToolSub);
        tvSubtitle.setTypeface(georgiaRegular);
        // Passing false for isSelectable keeps the header from being tapped. Because the header
        // counts in ListView positions, every row's position shifts by one.
        listView.addHeaderView(header, null, false);

        ViewGroup footer = (ViewGroup) li.inflate(R.layout.list_footer_50, listView, false);
        listView.addFooterView(footer, null, false);

        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mPublisherAdView.loadAd(adRequest);


        adapter = new MDirectoryCharges(this, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
                 public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                Intent intent = new Intent(MartDirectory.this, MartDirectorySec.class);
                // Positions include the header, so "Ireland" sends 1, "Ulster" 2, and so on up to
                // "Leinster", which sends 5.
                intent.putExtra("value", position);
                 startActivity(intent);

            }
        });

    }



    /**
     * It is an inner class because getView reads the outer activity's robotoRegular field. That
     * field must be loaded before any row is drawn, which onCreate ensures by loading fonts before
     * calling setAdapter.
     */
    public class MDirectoryCharges extends BaseAdapter{

        private Context mContext;
        private ArrayList<String> mitemList;
        private ArrayList<String> mData;

        public MDirectoryCharges(Context context, ArrayList<String> itemList) {
            mContext=context;
            // The adapter keeps the caller's list reference, so getCount and getView read the
            // activity's rowItems directly.
            mitemList=itemList;
            mData=new ArrayList<String>();
        }

        @Override
        public int getCount() {
            // Only the names are counted here; ListView adds the header and footer around the
            // adapter itself.
            return mitemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            String name =  mitemList.get(position);
            // A fresh row is inflated on every call instead of reusing convertView.
            convertView = layoutInflater.inflate(R.layout.mart_directory_row, parent, false);
            TextView tvTitle = (TextView)convertView.findViewById(R.id.TitleRow);
            tvTitle.setTypeface(robotoRegular);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            ImageView cImageView = (ImageView) convertView.findViewById(R.id.arrowRight);

            // Margins are in pixels, and setTextSize(20) is in sp. Making the heading's title
            // clickable lets it take touches on its own area, so taps there do not reach the
            // list's item-click listener. Other rows keep the arrow and a deeper 40-pixel indent.
            if(position==0){
                lp.setMargins(20, 30, 0, 30);
                tvTitle.setTextSize(20);
                tvTitle.setText(name);
                tvTitle.setLayoutParams(lp);
                cImageView.setVisibility(View.GONE);
                tvTitle.setClickable(true);
            }
            else {
                lp.setMargins(40, 25, 0, 25);
                tvTitle.setText(name);
                tvTitle.setLayoutParams(lp);
                tvTitle.setClickable(false);
            }
            return convertView;
        }
        /**
         * Only the list reference is replaced; getCount and getView read the new list from their
         * next call.
         */
        public void updateItems(ArrayList<String> itemList) {
            this.mitemList=itemList;
        }
    }

}
