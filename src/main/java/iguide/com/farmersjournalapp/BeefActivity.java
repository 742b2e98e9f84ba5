/*
 * Shows a screen of beef price rows, one per cattle type, filled from a JSON array fetched over
 * HTTP. onCreate loads fonts, shows a progress HUD and starts the Loader task when a network is
 * reported. The Loader reads the response off the main thread, then on the main thread parses it
 * into beefTypes and calls loadView. loadView sets each row's change text and arrow, builds
 * beefList and wires row taps to detail screens. The HUD is dismissed after parsing, or in
 * onDestroy if the screen goes first; in this file loadView is called only from the Loader,
 * because it needs beefTypes to be set.
 */
package iguide.com.farmersjournalapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeefActivity extends Activity {
    /**
     * Starts as "Steer"; TypeAdapter.getView overwrites it with the display name of each row it
     * binds, so it holds the name of the last row bound.
     */
    public String type="Steer";
    /**
     * The raw array from the server, set in Loader.onPostExecute just before loadView reads it; it
     * is null until then.
     */
    public JSONArray beefTypes;
    /**
     * Filled by loadView in server order, followed by a trailing weekly-kill entry; the row click
     * handlers read it by index.
     */
    public List<Beef> beefList;
    private Typeface corantoBold;
    private Typeface georgiaRegular;
    private Typeface robotoRegular;
    private Typeface robotoBold;
    private boolean didLoadAdditional;
    private KProgressHUD progressHUD;
    private Loader loader;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fp_beef_layout);
        // Typefaces are created once here and shared by loadView and TypeAdapter.
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        // Created before the fetch starts so loadView can append to it; with no network nothing is
        // fetched, no HUD appears and the rows keep their layout defaults.
        beefList=new ArrayList<Beef>();
        if (isNetworkAvailable()) {
            showHUD();
            loader = new Loader();
            loader.execute();
        }

        // Tapping the logo leads back to NavMainActivity.
        ImageButton main_Logo = (ImageButton) findViewById(R.id.mainLogo);

        main_Logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intenet = new Intent(BeefActivity.this, NavMainActivity.class);
                // If NavMainActivity is already in the task, CLEAR_TOP closes every activity above
                // it, this one included, rather than adding to the back stack.
                intenet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intenet);
            }
        });

        PublisherAdView mPublisherAdView =
                (PublisherAdView) findViewById(R.id.publisherAdView);

        // addTestDevice marks the listed device so it is served test ads; other devices get normal
        // ads.
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
                .build();
        mPublisherAdView.loadAd(request);

    }

    /**
     * A fetch still running when the screen goes is cancelled, so its onPostExecute never reaches
     * this screen's views or HUD; the HUD is dismissed here instead.
     */
    @Override
    protected void onDestroy() {
        // loader stays null when onCreate found no network, and then no HUD was ever created
        // either, so this guard also keeps hideHUD away from a null progressHUD.
        if (loader != null) {
            // cancel(true) may also interrupt the background thread while it waits on the HTTP
            // read.
            loader.cancel(true);
            hideHUD();
        }
        super.onDestroy();
    }

    /**
     * Creates the HUD on the first call and reuses it after that; setCancellable(true) lets the
     * user dismiss it while the fetch keeps running.
     */
    public void showHUD() {
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        progressHUD.show();
    }

    /**
     * Assumes showHUD ran first, since progressHUD is null until then.
     */
    public void hideHUD() {
        progressHUD.dismiss();
    }


	/**
	 * Binds the static layout from beefTypes: each array element's ThisType picks one of five
	 * fixed rows, and that row's text and arrow show ThisValue minus LastValue.
	 */
	public void loadView()
	{
        ImageView ivDiff1=(ImageView)findViewById(R.id.ivDiff1);
        ImageView ivDiff2=(ImageView)findViewById(R.id.ivDiff2);
        ImageView ivDiff3=(ImageView)findViewById(R.id.ivDiff3);
        ImageView ivDiff4=(ImageView)findViewById(R.id.ivDiff4);
        ImageView ivDiff5=(ImageView)findViewById(R.id.ivDiff5);

        TextView tv1 =(TextView)findViewById(R.id.tv1);
		TextView tvI1=(TextView)findViewById(R.id.tvI1);
		TextView tvI2=(TextView)findViewById(R.id.tvI2);
        TextView tvI3=(TextView)findViewById(R.id.tvI3);
        TextView tvI4=(TextView)findViewById(R.id.tvI4);
		TextView tvI5=(TextView)findViewById(R.id.tvI5);
        TextView tvI6=(TextView)findViewById(R.id.tvI6);
        TextView tvIb1=(TextView)findViewById(R.id.tvIb1);
        TextView tvIb2=(TextView)findViewById(R.id.tvIb2);
        TextView tvIb3=(TextView)findViewById(R.id.tvIb3);
        TextView tvIb4=(TextView)findViewById(R.id.tvIb4);
        TextView tvIb5=(TextView)findViewById(R.id.tvIb5);

        // The headline gets the bold display font, row titles get Roboto bold and change lines get
        // Roboto regular.
        tv1.setTypeface(corantoBold);
        tvI1.setTypeface(robotoBold);
        tvI2.setTypeface(robotoBold);
        tvI3.setTypeface(robotoBold);
        tvI4.setTypeface(robotoBold);
        tvI5.setTypeface(robotoBold);
        tvI6.setTypeface(robotoBold);
        tvIb1.setTypeface(robotoRegular);
        tvIb2.setTypeface(robotoRegular);
        tvIb3.setTypeface(robotoRegular);
        tvIb4.setTypeface(robotoRegular);
        tvIb5.setTypeface(robotoRegular);


        // Runs once per array element; an empty array leaves only the weekly-kill entry added
        // below.
        for(int i=0;i<=beefTypes.length()-1;i++)
        {
            JSONObject obj = null;
            try {
                obj = this.beefTypes.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String ThisType = null;
            try {
                ThisType = obj.getString("ThisType");
                String ThisDate = obj.getString("ThisDate");
                String LastDate = obj.getString("LastDate");
                String ThisValue = obj.getString("ThisValue");
                String LastValue = obj.getString("LastValue");
                // Example: ThisValue "390.5" and LastValue "388" give a change of 2.5, formatted
                // as "2.50", so the steer row reads "€2.50 Change per 100KG : R= 3+" with an up
                // arrow; equal values give "0.00" and the equals icon.
                float change = Float.parseFloat(ThisValue)-Float.parseFloat(LastValue);
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                String changeString = String.format("%.2f", change);
                // Matching ignores case; a ThisType outside the five known names updates no row
                // but is still added to beefList below.
                if(ThisType.toLowerCase().equalsIgnoreCase("steer")) {
                    tvIb1.setText("€"+changeString+" Change per 100KG : R= 3+");
                    if(change>0){
                        ivDiff1.setImageResource(R.drawable.arrowup);
                    }
                    else if(change==0){
                        ivDiff1.setImageResource(R.drawable.equals);
                    }
                    else{
                        ivDiff1.setImageResource(R.drawable.arrowdown);
                    }
                }
                    else if(ThisType.toLowerCase().equalsIgnoreCase("heifer")) {
                    tvIb2.setText("€"+changeString+" Change per 100KG : R= 3+");
                    if(change>0){
                        ivDiff2.setImageResource(R.drawable.arrowup);
                    }
                    else if(change==0){
                        ivDiff2.setImageResource(R.drawable.equals);
                    }
                    else{
                        ivDiff2.setImageResource(R.drawable.arrowdown);
                    }
                }
                else if(ThisType.toLowerCase().equalsIgnoreCase("cow")) {
                    tvIb3.setText("€"+changeString+" Change per 100KG : O= 3=");
                    if(change>0){
                        ivDiff3.setImageResource(R.drawable.arrowup);
                    }
                    else if(change==0){
                        ivDiff3.setImageResource(R.drawable.equals);
                    }
                    else{
                        ivDiff3.setImageResource(R.drawable.arrowdown);
                    }
                }
                else if(ThisType.toLowerCase().equalsIgnoreCase("youngbull")) {
                    tvIb4.setText("€"+changeString+" Change per 100KG : U= 2+");
                    if(change>0){
                        ivDiff4.setImageResource(R.drawable.arrowup);
                    }
                    else if(change==0){
                        ivDiff4.setImageResource(R.drawable.equals);
                    }
                    else{
                        ivDiff4.setImageResource(R.drawable.arrowdown);
                    }
                }
                else if(ThisType.toLowerCase().equalsIgnoreCase("bull")) {
                    tvIb5.setText("€"+changeString+" Change per 100KG : U- 2-");
                    if(change>0){
                        ivDiff5.setImageResource(R.drawable.arrowup);
                    }
                    else if(change==0){
                        ivDiff5.setImageResource(R.drawable.equals);
                    }
                    else{
                        ivDiff5.setImageResource(R.drawable.arrowdown);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Beef beef =null;
            try
            {
                // Copies the five fields as strings; get().toString() turns numeric JSON values
                // into their text form.
                beef = new Beef(obj.get("ThisType").toString(), obj.get("ThisDate").toString(), obj.get("LastDate").toString(),obj.get("ThisValue").toString(),obj.get("LastValue").toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // beefList keeps the array order, which the row click handlers below depend on.
            beefList.add(beef);
        }

        // Placeholder entry for the weekly kill row
        Beef beef =new Beef("Weekly Kill","1","1","weekly","weekly");
        // Added last, so with five fetched elements it sits at index 5; the adapter recognises it
        // by its "weekly kill" type.
        beefList.add(beef);


        System.out.println("Mark: " + beefList);

        RelativeLayout rlSteer = (RelativeLayout) findViewById(R.id.steerRL);
        rlSteer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rows pick their type by list position, not by name: the steer row passes the
                // Type of the first array element, the heifer row the second, and so on;
                // LivestockActivity receives it as the "Type" extra.
                String type = beefList.get(0).Type;
                Intent intent = new Intent(BeefActivity.this, LivestockActivity.class);
                intent.putExtra("Type", type);
                startActivity(intent);

            }
        });

        RelativeLayout rlHeifer = (RelativeLayout) findViewById(R.id.heiferRL);
        rlHeifer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String type = beefList.get(1).Type;
                Intent intent = new Intent(BeefActivity.this, LivestockActivity.class);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

        RelativeLayout rlCow = (RelativeLayout) findViewById(R.id.cowRL);
        rlCow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String type = beefList.get(2).Type;
                Intent intent = new Intent(BeefActivity.this, LivestockActivity.class);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

        RelativeLayout rlYoungBull = (RelativeLayout) findViewById(R.id.youngBullRL);
        rlYoungBull.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String type = beefList.get(3).Type;
                Intent intent = new Intent(BeefActivity.this, LivestockActivity.class);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

        RelativeLayout rlBull = (RelativeLayout) findViewById(R.id.bullRL);
        rlBull.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String type = beefList.get(4).Type;
                Intent intent = new Intent(BeefActivity.this, LivestockActivity.class);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

        // The weekly-kill row needs no data and opens WeeklyKill directly.
        RelativeLayout rlWeeklyKill = (RelativeLayout) findViewById(R.id.weeklyKill);
        rlWeeklyKill.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(BeefActivity.this, WeeklyKill.class);
                startActivity(intent);
            }
        });
	}



	/**
	 * List adapter for Beef items: each call inflates a fresh row, sets the title, icon,
	 * background and change text from the item's type, and picks an arrow from ThisValue minus
	 * LastValue.
	 */
	private class TypeAdapter extends BaseAdapter
	{
		String curFilter;
		LayoutInflater li;
		private List<Beef> items;
		private List<Beef> org_items;
		TextView tv,dv;
		ImageView iv,ar;
		RelativeLayout layout;

		public TypeAdapter(List<Beef> items)
		{  
			this.items = items;
			// org_items refers to the same list object as items.
			this.org_items = items;
			this.curFilter = null;
			li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void filterPrices(String f)
		{
		}
		
		public String getCurrentFilter()
		{
			return this.curFilter;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
            // convertView is not reused, so every call inflates a new row.
            View v = li.inflate(R.layout.fp_beef_list_item, null);

            tv = (TextView) v.findViewById(R.id.name);
            dv = (TextView) v.findViewById(R.id.description);
            iv = (ImageView) v.findViewById(R.id.icon);
            ar = (ImageView) v.findViewById(R.id.arrow);
            layout = (RelativeLayout) v.findViewById(R.id.layout);

            tv.setTypeface(robotoRegular);
            dv.setTypeface(robotoRegular);

			Beef beef = items.get(position);
            String itemType = beef.Type;
            // The weekly-kill placeholder gets its own layout and is returned without binding, so
            // its "weekly" values are never parsed as floats.
            if(itemType.equalsIgnoreCase("weekly kill")){
                v = li.inflate(R.layout.fp_weekly_kill_list, null);
            }
            else {
                // Example: 400 and 410 give -10.0, which shows a down arrow and "-10.00" in the
                // text.
                float thisValueFloat = Float.parseFloat(beef.ThisValue);
                float lastValueFloat = Float.parseFloat(beef.LastValue);
                float difference = thisValueFloat - lastValueFloat;
                if(difference>0) {
                    ar.setBackgroundResource(R.drawable.arrowup);
                }
                else if(difference==0){
                    ar.setBackgroundResource(R.drawable.arroweq);
                }
                else
                {
                    ar.setBackgroundResource(R.drawable.arrowdown);
                }
                String differenceString = String.format("%.2f", difference);
                // Besides filling the row, each branch records the display name in the activity's
                // type field.
                if (itemType.equalsIgnoreCase("steer")) {
                    type = "Steer";
                    tv.setText("Steer");
                    iv.setBackgroundResource(R.drawable.cow);
                    layout.setBackgroundResource(R.drawable.layout_click1);
                    dv.setText("€" + differenceString + " Change per 100KG : R= 3+");
                } else if (itemType.equalsIgnoreCase("heifer")) {
                    type = "Heifer";
                    tv.setText("Heifer");
                    iv.setBackgroundResource(R.drawable.heifer);
                    layout.setBackgroundResource(R.drawable.layout_click2);
                    dv.setText("€" + differenceString + " Change per 100KG : R= 3+");
                } else if (itemType.equalsIgnoreCase("cow")) {
                    type = "Cow";
                    tv.setText("Cow");
                    iv.setBackgroundResource(R.drawable.steer);
                    layout.setBackgroundResource(R.drawable.layout_click3);
                    dv.setText("€" + differenceString + " Change per 100KG : O= 3=");
                } else if (itemType.equalsIgnoreCase("youngbull")) {
                    type = "Young Bull";
                    tv.setText("Young Bull");
                    iv.setBackgroundResource(R.drawable.bull);
                    layout.setBackgroundResource(R.drawable.layout_click4);
                    dv.setText("€" + differenceString + " Change per 100KG : U= 2+");
                } else if (itemType.equalsIgnoreCase("bull")) {
                    type = "Bull";
                    tv.setText("Bull");
                    iv.setBackgroundResource(R.drawable.youngbull);
                    layout.setBackgroundResource(R.drawable.layout_click5);
                    dv.setText("€" + differenceString + " Change per 100KG : U- 2-");
                }
            }
            return v;
		}  
	}

    /**
     * Returns true whenever the system reports an active network, without asking whether it is
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Fetches the price data on a background thread and hands the response body to the main thread
     * as one string.
     */
    private class Loader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on a non-200 response or on any exception; the JSONArray parse in
            // onPostExecute then fails and loadView is skipped.
            String result = "";
            try {
                URL url = new URL("https://www.livestockprices.example/factory/getupdowneq.php");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // Both connecting and reading are limited to 15 seconds, given in milliseconds.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("GET");
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader streamReader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                        String inputStr;
                        // Lines are appended without their line breaks.
                        while ((inputStr = streamReader.readLine()) != null)
                            result += inputStr;
                    }
                }
                con.disconnect();
            }catch(Exception ex) { ex.printStackTrace(); }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Runs on the main thread; a JSONException from an empty or malformed body leaves
                // beefTypes as it was and the views unbound.
                beefTypes = new JSONArray(result);
                loadView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed outside the try so the HUD is dismissed even when parsing fails.
            hideHUD();
        }
    }
}
