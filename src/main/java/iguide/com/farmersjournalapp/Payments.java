/*
 * Sells a monthly or yearly digital subscription through the in-app billing service and then
 * registers the purchase with the server. onCreate binds to the billing service, reads the chosen
 * plan from the intent extras and pre-fills the email from the "ifj" preferences. joinNowPressed
 * saves the email, asks the service for a buy intent for the matching product and launches it with
 * request code 1001. onActivityResult then parses the purchase, sets the price, length and date
 * fields, records analytics and starts PostPay, which posts those fields to the server. The fields
 * user, Sub, price and curdate are written on the UI thread before PostPay reads them in the
 * background.
 */
package iguide.com.farmersjournalapp;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vending.billing.IInAppBillingService;

import iguide.com.farmersjournalapp.domain.interactors.AnalyticsInteractor;
import iguide.com.farmersjournalapp.domain.model.pojo.SubscriptionPojo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.GlobalConstants;
import util.IabHelper;
import util.IabResult;
import util.Purchase;

public class Payments extends AppCompatActivity{

    private Typeface robotoRegular;
    private Typeface robotoBold;
    private Typeface corantoBold;

    private TextView joinNowBtn;

    private EditText emailET;

    private TextView subText1;
    private TextView subText2;
    private TextView subText3;
    private TextView subText4;

    private String totalCostString;
    /**
     * Chooses the product. A value containing "Monthly" (case-sensitive) buys monthlysub3;
     * anything else, including "", buys yearlysub3.
     */
    private String subscriptionLength;

    /**
     * Set in onActivityResult just before PostPay starts. PostPay sends these as substartdate,
     * subLengthID and applePrice.
     */
    public String curdate;
    public String Sub;
    public String price;
    public String[] arraySpinner;
    /**
     * Starts as the saved username and is replaced by the typed email in joinNowPressed. PostPay
     * sends it as "email".
     */
    public String user;
    public String password;
    public SharedPreferences prefs;


    IabHelper mHelper;
    /**
     * Null until onServiceConnected runs, and reset to null if the service disconnects.
     */
    public IInAppBillingService mService;
    static final int RC_REQUEST = 10001;
    private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mService is non-null only after a connection was made, so unbindService is skipped when
        // the service never connected.
        if (mService != null) {
            unbindService(mServiceConn);
        }

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital);

        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");

        ImageButton backBtn = findViewById(R.id.mainLogo);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Payments.this, NavMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

		emailET = findViewById(R.id.editText1);

        subText1 = findViewById(R.id.subText1);
        subText2 = findViewById(R.id.subText2);
        subText3 = findViewById(R.id.subText3);
        subText4 = findViewById(R.id.subText4);
        joinNowBtn = findViewById(R.id.joinNowBtn);

        joinNowBtn.setTransformationMethod(null);
        joinNowBtn.setTypeface(robotoBold);

        subText1.setTypeface(corantoBold);
        subText2.setTypeface(corantoBold);

        subText3.setTypeface(robotoRegular);
        subText4.setTypeface(robotoRegular);

        emailET.setTypeface(robotoRegular);

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

        // The intent names its package because Android 5.0 and later reject implicit intents
        // passed to bindService.
        Intent serviceIntent= new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous. mServiceConn receives the service later, so mService is still
        // null if the button is pressed before the connection completes.
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

      IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

           @Override
           public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
               if (result.isFailure()) {
                   if (result.getResponse()==7) {
                   }
                   return;
               } else if (!verifyDeveloperPayload(purchase)) {
                   return;
               }
               if (purchase.getSku().equals("monthlysub3")) {

               }else if(purchase.getSku().equals("yearlysub3")) {
               }
           }
       };

       // Missing extras fall back to "" so later contains() and string concatenation never see
       // null.
       if (getIntent().hasExtra("subscriptionLength")) {
           subscriptionLength = getIntent().getExtras().getString("subscriptionLength");
       } else {
           subscriptionLength = "";
       }

       if (getIntent().hasExtra("totalCostString")) {
           totalCostString = getIntent().getExtras().getString("totalCostString");
       } else {
           totalCostString = "";
       }

        // For example, "Monthly" is shown as "Digital Standard - Monthly".
        subText2.setText("Digital Standard - " + subscriptionLength);

        prefs = getSharedPreferences("ifj", 0);

        user = prefs.getString("username", "");
        password = prefs.getString("password", "");

        emailET.setText(user);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Created as a field initialiser, so it already exists when onCreate passes it to bindService.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// asInterface wraps the raw binder in the typed billing interface used by
			// joinNowPressed.
			mService = IInAppBillingService.Stub.asInterface(service);

            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("monthlysub3");
            skuList.add("yearlysub3");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            try {
                // Queries product details with billing API version 3 on the main thread; a
                // RemoteException is only printed.
                Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            } catch (RemoteException e) {
                    e.printStackTrace();
            }
		}
	};

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Bound as an android:onClick handler through its View parameter. An invalid email stops here
     * with a toast, before anything is saved or bought.
     */
    public void joinNowPressed(View view) {
        try {
            user = emailET.getText().toString();

            if (!user.equalsIgnoreCase("") && isValidEmail(user)) {
                // Saving the email under "username" is the same key PaperCodeActivity reads to
                // decide whether a user counts as logged in.
                SharedPreferences.Editor editor = getSharedPreferences("ifj", 0).edit();
                editor.putString("username", user);
                editor.apply();

                arraySpinner = new String[] { "Monthly - EUR 14.99", "Yearly - EUR 169.99" };
                if(subscriptionLength.contains("Monthly")){
                    try {
                        // Billing API version 3 with type "subs"; the fifth argument is the
                        // developer payload string.
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),"monthlysub3", "subs", base64EncodedPublicKey);
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // Request code 1001 is the one onActivityResult checks. The three zeros
                        // are the fill-in mask, fill-in values and extra flags.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),"yearlysub3", "subs", base64EncodedPublicKey);
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), "Please input a valid email address", Toast.LENGTH_LONG).show();
            }
        } catch (NullPointerException e) {
            Toast.makeText(this, "Invalid details entered!", Toast.LENGTH_SHORT).show();
        }
    }

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the buy flow started in joinNowPressed are handled here.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK is processed. A missing productId, purchaseToken or orderId throws
            // JSONException, which is printed, and nothing is sent.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    String purchaseToken = jo.getString("purchaseToken");

                    // Locale.US keeps the digits ASCII. The timestamp uses the device time zone in
                    // the form yyyy-MM-dd HH:mm:ss.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    curdate = dateFormat.format(new Date());

                    // A monthly product sets price "14.99" and Sub "2"; a yearly one sets "169.99"
                    // and "1". A product matching neither leaves both fields at their earlier
                    // values, which are null before any purchase.
                    if (sku.contains("monthly")) {
                        price = "14.99";
                        Sub = "2";
                    } else if (sku.contains("yearly")) {
                        price = "169.99";
                        Sub = "1";
                    }

                    String orderId = jo.getString("orderId");
                    SubscriptionPojo subscriptionPojo = new SubscriptionPojo(orderId,sku,curdate,price);
                    AnalyticsInteractor.INSTANCE.trackSubscription(getApplicationContext(),subscriptionPojo);

                    // The fields PostPay reads are all assigned above, so they are set before its
                    // background work starts.
                    PostPay postPay = new PostPay(purchaseToken);
                    postPay.execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the entries into one form-encoded body with '&' between pairs; for example, {"a":"x
     * y"} becomes "a=x+y". HashMap gives no fixed order. Every value must be non-null, because
     * URLEncoder.encode throws on null.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    private class PostPay extends AsyncTask<String, Void, String> {

        String pToken;

        PostPay(String pToken){
            this.pToken = pToken;
        }

        @Override
        protected String doInBackground(String... arg) {
            String response = "";
            // The endpoint path is appended to the shared base API URL from GlobalConstants.
            String query_url = GlobalConstants.INSTANCE.getBASE_API_URL() + "membershipsettings/app_purchase.php";
            try {
                HttpURLConnection conn;
                URL apiurl = new URL(query_url);
                conn = (HttpURLConnection) apiurl.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput must be true before getOutputStream can be used to write the form
                // body.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("email",user);
                data.put("pub_id","1");
                data.put("subLocationID", "1");
                data.put("subCODE", "1");
                data.put("regionID", "");
                data.put("subLengthID", Sub);
                data.put("subTypeID", "2");
                data.put("substartdate", curdate);
                data.put("fname", "");
                data.put("lname", "");
                data.put("phone", "");
                data.put("add1", "");
                data.put("add2", "");
                data.put("add3", "");
                data.put("add4", "");
                data.put("add5", "");
                data.put("custsectors", "");
                data.put("applePrice", price);
                // The identifier fields above are fixed literals; only email, subLengthID,
                // substartdate, applePrice and purchaseToken vary per purchase.
                data.put("signingMethod", "4");
                data.put("purchaseToken", pToken);

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(data));

                // The body is flushed and the streams closed before getResponseCode, so the whole
                // form has been sent when the status is read.
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();

                // A non-200 status, or any exception above, leaves the response as the empty
                // string.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread so the toast can be shown; the result string is not examined.
            Toast.makeText(getApplicationContext(), "Payment successful", Toast.LENGTH_LONG).show();
        }
    }
}
