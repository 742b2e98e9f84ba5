/*
 * Image viewer opened with two parallel string lists in its intent extras, "images" (URLs) and
 * "captions" (HTML), where the same index in each describes the same picture. A Gallery strip
 * shows every image. Tapping an item loads it into the large TouchImageView and shows its caption,
 * and a background thread also refreshes the caption every second from the gallery's selected
 * position. The first image and caption are shown on open, so both lists need at least one entry.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import lazylist.ImageLoader;

public class GalleryViewActivity extends AppCompatActivity {
	Gallery gallery;
	Integer[] imageIDs = {
			R.drawable.ifj_header_new
	};

	ArrayList<String> captions;
	ArrayList<String> images;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_view2);
		captions = new ArrayList<String>();
		images = new ArrayList<String>();
		// The extras replace the empty lists created just above. Both lists are indexed by the
		// same positions, so they must be the same length.
		captions = getIntent().getStringArrayListExtra("captions");
		images = getIntent().getStringArrayListExtra("images");
		ArrayList<Integer> serials = new ArrayList<Integer>();
		final TextView caption = (TextView) findViewById(R.id.caption);

		gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setSpacing(10);
		TouchImageView imgVw = (TouchImageView) findViewById(R.id.image1);
		String url = images.get(0);
		ImageLoader il = new ImageLoader(this, 3);
		il.DisplayImage(url, imgVw, 0, 0);
		// Html.fromHtml interprets the caption's markup, and toString keeps only the plain text.
		caption.setText(Html.fromHtml(captions.get(0)).toString());


		final Handler mHandler = new Handler();

		// Every second, show the caption of the selected gallery item
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls once a second until the screen is destroyed.
				while (!isDestroyed()) {
					try {
						Thread.sleep(1000);
						// The loop runs on a worker thread, so the caption update is posted
						// through the Handler, which was created on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Following the selected position keeps the caption in step when
								// the strip is scrolled or flung, not only when an item is tapped.
								String cap = Html.fromHtml(captions.get(gallery.getSelectedItemPosition())).toString();
								caption.setText(cap);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TouchImageView imgVw = (TouchImageView) findViewById(R.id.image1);
				String url = images.get(position);
				ImageLoader il = new ImageLoader(GalleryViewActivity.this, 3);
				il.DisplayImage(url, imgVw, 0, 0);
				String cap = Html.fromHtml(captions.get(position)).toString();
				caption.setText(cap);
			}
		});
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private int itemBackground;

		public ImageAdapter(Context c) {
			context = c;
			//---setting the style---
			TypedArray a = obtainStyledAttributes(R.styleable.MyGallery);
			// Reads the first attribute of the MyGallery styleable into itemBackground; recycle
			// then releases the TypedArray.
			itemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		//---returns the number of images---
		public int getCount() {
			// The strip has one item per image URL.
			return images.size();
		}

		//---returns the ID of an item---
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		//---returns an ImageView view---
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new ImageView and has the ImageLoader fill it from the URL at
			// this position.
			ImageView imageView = new ImageView(context);

			String url = images.get(position);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			ImageLoader il = new ImageLoader(GalleryViewActivity.this, 3);
			il.DisplayImage(url, imageView, 0, 0);

			return imageView;
		}
	}
}
