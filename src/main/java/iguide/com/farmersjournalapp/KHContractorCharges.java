/*
 * Shows a list of contractor service categories that expands in place. Tapping a title inserts
 * that category's charge rows directly beneath it, and tapping it again collapses them. The
 * activity holds the titles, a map from each title to a flat label/value string list, and the
 * index of the expanded title. The inner adapter reads that index from the enclosing activity and
 * maps each list row either to a title or to a detail pair. Clicks update the index and hand the
 * adapter the matching list before notifyDataSetChanged, so only one category is open at a time.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class KHContractorCharges extends AppCompatActivity{
	/**
	 * Titles in display order. They are also the keys of rowItemDetails, so a title and its map
	 * key must match exactly.
	 */
	ArrayList<String> rowItems;
	/**
	 * Adapter index of the expanded title, or -1 when none is open. Both getView and the click
	 * listener read it.
	 */
	private int clickPosition;
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
	private ListView lv;
	private ContractorCharges contractorChargesInstance;
	private Typeface robotoRegular, corantoBold, georgiaRegular;
	/**
	 * Each value alternates label and value. Its first pair is the category heading and the
	 * charges caption.
	 */
	HashMap <String,ArrayList<String>> rowItemDetails;
	
	/**
	 * Lays the rows out in three blocks: the titles up to clickPosition, then mData.size()/2
	 * detail rows, then the remaining titles shifted down by that many positions.
	 */
	public class ContractorCharges extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<String> mitemList;
		private ArrayList<String> mData;
		
		public ContractorCharges(Context ctx, ArrayList<String> al)
		{
			mContext = ctx;
			mitemList = al;
			mData = new ArrayList<String>();
		}
		/**
		 * Integer division drops an unpaired last string. With mData empty, the count is just the
		 * number of titles.
		 */
		public int getCount()
		{
			// Each expanded detail row shows a label/value pair
			return (mitemList.size() +(mData.size()/2));
		}
		
		public Object getItem(int position)
		{
			return null;
		}
		
		public long getItemId(int position)
		{
			return 0;
		}
		
		
		
		/**
		 * Example with 12 titles, clickPosition 6 and 4 detail strings (2 pairs): the count is 14.
		 * Positions 0–6 are titles 0–6, positions 7 and 8 are detail pairs 0 and 1, and positions
		 * 9–13 are titles 7–11.
		 */
		public View getView(int pos, View recycledView, ViewGroup parent)
		{
			String title = "";
				
			LayoutInflater li  = LayoutInflater.from(mContext);
			// A fresh row is inflated on every call instead of reusing recycledView. The list
			// mixes two row layouts, and the adapter does not report view types.
			View convertView = null;
			
				
			// True only for the detail slots right after the expanded title, from clickPosition+1
			// to clickPosition+pairs.
			if(clickPosition >= 0 && pos > clickPosition  && (pos >= (clickPosition + 1) && pos < ((mData.size()/2)+clickPosition+1)))
			{
				String number1, p1;
				convertView = li.inflate(R.layout.contrator_row_desc, parent, false);
								
				// val is the pair index, with the label at 2*val and the value at 2*val+1. For
				// example, position 8 with clickPosition 6 gives val 1, which reads strings 2 and
				// 3.
				int val = (pos-clickPosition - 1);								
				p1 = mData.get((val*2));
				number1= mData.get((val*2) + 1);	
				TextView lbl1 = ((TextView)convertView.findViewById(R.id.Value1));
				lbl1.setText(p1);
				TextView num1 = ((TextView)convertView.findViewById(R.id.Num1));
				num1.setText(number1);

				// The first pair holds the category heading and the charges caption, so it is
				// coloured gold to set it apart from the price rows.
				if(val == 0)
				{
					lbl1.setTextColor(getResources().getColor(R.color.goldColor));
					num1.setTextColor(getResources().getColor(R.color.goldColor));
				}
			}
			else
			{				
				// Titles below the detail block are offset by the number of pairs. For example,
				// position 9 maps back to title 7 when 2 pairs are shown.
				if(clickPosition >= 0 && pos > clickPosition && pos > ((mData.size()/2)+clickPosition))
				{
					title = mitemList.get((pos - (mData.size()/2)));
				}
				else
				{
					title = mitemList.get(pos);
				}
				convertView = li.inflate(R.layout.contrator_row, parent, false);
				
				TextView titleView = ((TextView)convertView.findViewById(R.id.TitleRow));
				titleView.setTypeface(robotoRegular);
				titleView.setText(title);		
				ImageView img = (ImageView)convertView.findViewById(R.id.Img);
				
				// The expanded title shows the close icon and every other title the open icon.
				if(clickPosition >= 0 && clickPosition == pos)
					img.setImageDrawable(getResources().getDrawable(R.drawable.cc_close));
				else
					img.setImageDrawable(getResources().getDrawable(R.drawable.cc_open));
				
			}
			
			return convertView;
		}
		/**
		 * Does not refresh the list itself; callers follow it with notifyDataSetChanged.
		 */
		public void updateItems(ArrayList<String> al, ArrayList<String> details)
		{
			mitemList = al;	
			mData = details;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khcontractor_charges);
		// -1 means no category is expanded when the list first appears.
		clickPosition = -1;
		robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
		georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
		lv = (ListView)findViewById(R.id.listView);
		
		LayoutInflater inflater = this.getLayoutInflater(); 
		rowItems = new ArrayList<String>(Arrays.asList("Bailing and Bale Handling","Cultivations","Drilling/Sowing Operations","Seed Cleaning","Complete Cultivation Work",
				"Fertilizer Applications","Spraying","Combining","Hedgecutting","Silage and Willow Harvesting","Slurry and Muck Spreading","Plant"));
		
		// Inflated with the list as parent but not attached, so its layout parameters apply.
		// Adding it as a header shifts every click position by one.
		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.contrator_header, this.lv, false); 
		TextView t = (TextView)header.findViewById(R.id.KhToolTitle);
		t.setTypeface(corantoBold);
		TextView s = (TextView)header.findViewById(R.id.KhToolSub);
		s.setTypeface(georgiaRegular);
		
		this.lv.addHeaderView(header, null, false);


		ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.list_footer_50, this.lv, false);
		// Added as non-selectable, so the list does not treat it as an enabled item.
		this.lv.addFooterView(footer, null, false);

		
		
		contractorChargesInstance = new ContractorCharges(this, rowItems);
		lv.setAdapter(contractorChargesInstance);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				// position 0 is the list header
				if(position >0)
				{
					// A tap on a detail row, at adapter positions clickPosition+1 to
					// clickPosition+pairs, changes nothing.
					if(clickPosition >=0 && ((position - 1) > clickPosition && (position-1) < ((contractorChargesInstance.mData.size()/2) + clickPosition + 1)))
					{
						System.out.println("Inside PRessed");
						return;
					}
					// A title below the open block is shifted back by the pair count, so
					// position-1 becomes its title index. For example, list position 10 with
					// clickPosition 6 and 2 pairs becomes 8, which is title 7.
					if(clickPosition >=0 && ((position - 1) > clickPosition && (position-1) > ((contractorChargesInstance.mData.size()/2) + clickPosition)))
						position = ( position - (contractorChargesInstance.mData.size()/2));
							
					// Tapping the open title collapses it: the index is cleared and the adapter
					// gets an empty detail list.
					if(clickPosition == position-1)
					{
						clickPosition = -1;
						contractorChargesInstance.updateItems(rowItems,  new ArrayList<String>());
						contractorChargesInstance.notifyDataSetChanged();		
					}
					else
					{
						// Any other title replaces the open section. rowItemDetails is filled
						// later in onCreate, but clicks arrive only after onCreate returns, so the
						// map is ready by then. Each title needs an entry, because the next line
						// calls size() on the result.
						ArrayList<String> details = rowItemDetails.get(rowItems.get(position-1));
						Log.d("txt", "clickliss"+details.size());
						clickPosition = position-1;
						contractorChargesInstance.updateItems(rowItems,  details);
						contractorChargesInstance.notifyDataSetChanged();
					}
				}
			}
		});
		


		// Keys are taken from rowItems by index, so each list here belongs to the title at the
		// same position.
		rowItemDetails = new HashMap<String, ArrayList<String>> ();
		
		rowItemDetails.put(rowItems.get(0), new ArrayList<String>(Arrays.asList("Bailing and Bale Handling","Charges (€ incl. VAT)","Bale and wrap (excl. plastic)","7-8/bale",
				"Baling silage (4 x 4)","4-5 / bale","Mow, bale and wrap (excl. plastic)","8.50-11.50/bale","Wrap (4x4) (excl. plastic) ","2-3/bale",
				"Stacking","0.60-1/bale","Large square bales of silage (6x4x3)","6-7.50/bale","Large 5x3x2 silage bales wrapped","11.50/bale",
				"Hay - small square bales","0.50/bale","Hay - round bales (4x4)","3-4 / bale","Mowing Grass","20-25/acre","Tedding / Raking","10-12/acre",
				"Straw - small square bales ","0.50/bale","Straw - round bales (4x4)","3-4/bale","Straw - (8x4x3)","7-8 / bale","Straw - (6x3x3)","5-6 / bale",
				"Straw - (8x3x3)","5-6/bale")));
		
		rowItemDetails.put(rowItems.get(1), new ArrayList<String>(Arrays.asList("Cultivations","Charges (€ incl. VAT)","Min till cultivation (per pass)","32-35/ac","Levelling harrow",
				"15-25/ac","Disc harrowing","10-15/ac","Ploughing - lea","35-45 / ac","Ploughing - stubble","30-40/ac","Power harrowing/run","30-50/ac",
				"Rolling","10-12/ac","Sub-soiling / Mole daining / hr","40-60/hr","Gravel Mole Drainage","120/ac")));
		
		
		rowItemDetails.put(rowItems.get(2), new ArrayList<String>(Arrays.asList("Drilling/Sowing Operations","Charges (€ incl. VAT)","Conventional grain/fertiliser","24.00-35.00/ac",
				"Conventional seed only","18-22/ac","Direct drill","35.00/ac", "Maize seeding (inc. laying plastic and spraying, but excl plastic cost)", "55.00-70.00/ac",
				"One pass - seed only", "35-40/ac", "Min-till drill", "30-40/ac", "One pass - grass reseeding", "40-50/ac", "Plough, till and sow maize","150-160/ac")));
		
		rowItemDetails.put(rowItems.get(3), new ArrayList<String>(Arrays.asList("Seed Cleaning","Charges (€ incl. VAT)","Cleaned and dressed","150/tonne")));
				
		rowItemDetails.put(rowItems.get(4), new ArrayList<String>(Arrays.asList("Complete Cultivation Work","Charges (€ incl. VAT)","Plough and one pass","60-75/ac",
				"Plough, till and sow grain","75-85/ac","Plough, till and sow grass","75-100/ac","Complete grass reseeding","100.00-160.00/ac","Fertilizer Applications")));
		
		rowItemDetails.put(rowItems.get(5), new ArrayList<String>(Arrays.asList("Fertilizer Applications","Charges (€ incl. VAT)","Broadcasting - 2 bags per acre","5-8/ac or 25/tonne or 40/hour","Broadcasting - general",
				"5-8/ac or 25/tonne or 40/hour","Bulk spreading","32.00-40.00/tonne","Lime spreading", "5.00-8.00/tonne")));

		rowItemDetails.put(rowItems.get(6), new ArrayList<String>(Arrays.asList("Spraying","Charges (€ incl. VAT)","Low volume - 83 l/ac", "10.00-15.00/ac")));
		
		rowItemDetails.put(rowItems.get(7), new ArrayList<String>(Arrays.asList("Combining & Beet","Charges (€ incl. VAT)","Cereals", "50.00-60.00/ac","Grain haulage (up to 10 miles)",
				"3.50-5.00/tonne","Oilseed rape", "50-55/ac","Beet harvesting", "")));
		
		rowItemDetails.put(rowItems.get(8), new ArrayList<String>(Arrays.asList("Hedgecutting","Charges (€ incl. VAT)","Hedgecutter - flail","40.00-50.00/hr",
				"Hedgecutter - sawhead","55.00-65.00/hr","Silage and Willow Harvesting")));
	
		rowItemDetails.put(rowItems.get(9), new ArrayList<String>(Arrays.asList("Silage and Willow Harvesting","Charges (€ incl. VAT)","Mowing - conditioner","20-25/ac","Raking/Tedding",
				"8-10/ac", "Precision chop (in pit)", "100-130/ac", "Maize silage (in pit)", "118-140/ac", "Wagon silage (into the pit)", "80-100/ac",
				"Whole crop silage (into the pit)", "115-130/ac","Willow harvesting", "180/ac")));
	
		rowItemDetails.put(rowItems.get(10), new ArrayList<String>(Arrays.asList("Slurry and Muck Spreading","Charges (€ incl. VAT)","Muck loading","45-55/hr",
				"Muck spreading - flail","35-45/hr","Muck spreading - 10 tonne","50-60/hr","Muck spreading - 14 tonne", "70-80/hr", "Loading and spreading - 10t spreader",
				"65-75/hr", "Dual/rear discharge spreader and loader", "100-120/hr", "Slurry agitation", "50-60/hr", "Slurry spreading - 1500 gal tanker", "35-40/hr",
				"Slurry spreading - 2000+ gal tanker", "50-60/hr", "Umbilical spreading", "120-150/hr", "Trailing Shoe/Dribble Bar", "60-75/hr")));

		rowItemDetails.put(rowItems.get(11), new ArrayList<String>(Arrays.asList("Plant","Charges (€ incl. VAT)","13t excavator","45-50/hr",
				"Digger hire (3CX)","25-35/hr","Tractor and dumper - 14 tonne","40-50/hr","Loader - 10 tonne", "50-60/hr","Teleporter","40-55/hr",
				"Mini - digger", "30-35/hr", "Road sweeper", "30-35/hr")));
		// Builds a request that marks one device as a test device and loads it into the layout's
		// banner view.
		PublisherAdView mPublisherAdView = (PublisherAdView)findViewById(R.id.publisherAdView);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
			    .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
			    .build();
		mPublisherAdView.loadAd(adRequest);	
		
		
	}
	

	public void setupPHArray()
	{
	}
	
}
