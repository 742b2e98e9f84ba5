/*
 * Displays one embedded item described by a JSON extra. The activity decodes the extra into a
 * PHObject, shows its title and description, and loads a page whose only content is a script tag
 * built from the object's fields. A WebViewClient intercepts navigation from that page: site tag
 * links go to the main activity's tag view, numeric article links go to the article swiper, and
 * other web links go to an external viewer. The banner ad and a logo button that returns to the
 * main activity are set up whether or not the object was supplied.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;

import iguide.com.farmersjournalapp.presentation.article.activity.ArticleSwiper;

public class KHWebActivity extends AppCompatActivity {
    private WebView khWebView;
	private TextView khTitle,khSubTitle;
	private PHObject phObject;
	private Typeface corantoBold,georgiaRegular, robotoBold, robotoRegular;
	

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_khweb);
	  corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
	  georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
	  robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
	  robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
	  khWebView = (WebView)findViewById(R.id.khWebView);
	  khTitle = (TextView)findViewById(R.id.khTitle);
	  khSubTitle = (TextView)findViewById(R.id.khSubTitle);
	  
	  // Without the extra, phObject stays null and the web view is left empty.
	  if(getIntent().hasExtra("phObject")) 
	  {
		String phObjectBundle = getIntent().getExtras().getString("phObject");
		Gson gson = new Gson();
		 
        // Gson maps the JSON keys onto the PHObject fields with the same names.
        phObject = gson.fromJson(phObjectBundle, PHObject.class);
	  } 
	  
	  if(phObject!=null)
	  {
		  khTitle.setTypeface(corantoBold);
		  khSubTitle.setTypeface(georgiaRegular);
		  khTitle.setText(phObject.phTitle);
		  khSubTitle.setText(phObject.phDesc);
		  
		  // The tag carries the object's id, title and source. The script it loads supplies the
		  // visible content once JavaScript runs.
		  String scriptS = "<script "+ 	"id=\""+ phObject.scriptid +"\""+
				  							" title=\"" +phObject.phTitle+"\"" +
				  							" src=\""+ phObject.scriptsrc +"\""+
				  							" type=\"text/javascript\""+ "></script>";
		  System.out.println(scriptS);
		  // The fixed base URL gives the inline page an origin, so the script's relative requests
		  // and same-origin checks resolve against that host instead of a blank origin.
		  khWebView.loadDataWithBaseURL( "http://platform.twitter.com", "<html><head></head><body>"+scriptS+"</body></html>" , "text/html", "utf-8", null);
		  khWebView.setWebViewClient(new MyWebViewClient());
		  khWebView.setWebChromeClient(new WebChromeClient());
		  khWebView.clearCache(true);
		  khWebView.clearHistory();
		  khWebView.getSettings().setJavaScriptEnabled(true);
		  khWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	  }
	  
		PublisherAdView mPublisherAdView = (PublisherAdView)findViewById(R.id.publisherAdView);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
			    .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
			    .build();
		mPublisherAdView.loadAd(adRequest);
	  
		final ImageButton mainLogo = (ImageButton)findViewById(R.id.mainLogo);
		
		
		mainLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(KHWebActivity.this, NavMainActivity.class);
				// CLEAR_TOP finishes the activities above an existing main activity, so the logo
				// returns to that instance instead of stacking a new one.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(myIntent);
			}
		});	  
  }
  private class MyWebViewClient extends WebViewClient{

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
									
					System.out.println("WebView load - "+url);
					// For example, a link ending in /tag/beef-prices opens the main activity with
					// the tag text "beef prices". Returning true blocks the navigation even when
					// no tag text follows.
					if(url.contains("farmersjournal.ie/tag"))
					{
						String[] split = url.split("farmersjournal.ie/tag/");
						if(split!=null && split.length > 1)
						{
							String s = split [1];
						
							if(s!=null && !s.equalsIgnoreCase(""))
							{
								s = s.replaceAll("-", " ");
								Intent myIntent = new Intent(KHWebActivity.this, NavMainActivity.class);
								myIntent.putExtra("tagText", s);
								myIntent.putExtra("isTag", true);
								myIntent.putExtra("hideSideAndTopBar", true);
							    startActivity(myIntent);
							}
						}
						return true;
					}
					else if( (url.contains("farmersjournal.ie")))
					{
						// Article links end in a numeric product id
						String s =url.substring(url.length() - 7);						
						// The last seven characters, with slashes and hyphens removed, must be all
						// digits to count as an article id. For example, a link ending "123456/"
						// yields "123456". A non-numeric suffix falls through to the generic check
						// below.
						s = s.replaceAll("/", "").replaceAll("-", "");
						
						if(s!=null && s.matches("[0-9]+"))
						{
							Intent myIntent = new Intent(KHWebActivity.this, ArticleSwiper.class);
							myIntent.putExtra("productid", s);
						    startActivity(myIntent);
						    return true;
						}
						
					}
						 // Any remaining http or https link, including site links without a
						 // numeric id, opens outside the app.
						 if(url.contains("http://") || url.contains("https://"))
						 {
					    	Intent myIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
					    	startActivity(myIntent); 
					    	return true;
						 }
											
					// Returning false lets the WebView load any other scheme itself.
					return false;					
					}
					@Override
					public void onLoadResource(WebView view, String url) {
					}
	}
}
