/*
 * Redeems a printed loyalty code against the server for the user's email, asking for a password
 * only when no username is saved yet. onCreate reads the "ifj" preferences once and sets
 * hasUsername, which later decides which fields unlockPressed requires and what FJCodeAPI sends.
 * FJCodeAPI makes a GET request off the main thread and then reads the nested reply
 * fjapp[0].api[0] on the UI thread, showing an alert for every failure path. On a valid code it
 * stores the returned account details if the user was not yet logged in, records an analytics
 * event, and closes the screen once the success alert is dismissed.
 */
package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import iguide.com.farmersjournalapp.domain.interactors.AnalyticsInteractor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperCodeActivity extends AppCompatActivity {

    private Typeface corantoBold;
    private Typeface robotoBold;
    private Typeface robotoRegular;

    private RelativeLayout passwordView;

    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;

    private EditText codeET1;
    private EditText codeET2;
    private EditText codeET3;

    private Button unlockBtn;

    private TextView gdprText1;
    private TextView gdprText2;
    private TextView gdprPrivacy;
    private TextView gdprTerms;

    /**
     * Set once in onCreate from whether a username is stored. It controls whether a password is
     * required, the notloggedin value sent to the server, and whether a success writes account
     * details to preferences.
     */
    private boolean hasUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paper_code);

        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");

        passwordView = findViewById(R.id.passwordView);

        codeText1 = findViewById(R.id.codeText1);
        codeText2 = findViewById(R.id.codeText2);
        codeText3 = findViewById(R.id.codeText3);
        codeText4 = findViewById(R.id.codeText4);
        codeText5 = findViewById(R.id.codeText5);
        codeText6 = findViewById(R.id.codeText6);

        codeET1 = findViewById(R.id.codeET1);
        codeET2 = findViewById(R.id.codeET2);
        codeET3 = findViewById(R.id.codeET3);

        unlockBtn = findViewById(R.id.unlockBtn);

        gdprText1 = findViewById(R.id.gdprText1);
        gdprText2 = findViewById(R.id.gdprText2);
        gdprPrivacy = findViewById(R.id.gdprPrivacy);
        gdprTerms = findViewById(R.id.gdprTerms);

        codeText1.setTypeface(corantoBold);
        codeText2.setTypeface(corantoBold);

        codeText3.setTypeface(robotoRegular);
        codeText4.setTypeface(robotoRegular);
        codeText5.setTypeface(robotoRegular);
        codeText6.setTypeface(robotoRegular);

        codeET1.setTypeface(robotoRegular);
        codeET2.setTypeface(robotoRegular);
        codeET3.setTypeface(robotoRegular);

        unlockBtn.setTypeface(robotoBold);

        gdprText1.setTypeface(robotoRegular);
        gdprText2.setTypeface(robotoRegular);
        gdprPrivacy.setTypeface(robotoRegular);
        gdprTerms.setTypeface(robotoRegular);
        // Clearing the transformation method shows the link text as written, so any all-caps or
        // other transformation from the style is dropped.
        gdprTerms.setTransformationMethod(null);
        gdprPrivacy.setTransformationMethod(null);

        // Tapping this text opens the code FAQ page, built from host_path, in an external viewer.
        codeText3.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.host_path)+"/information/codefaqs/352334"));
            startActivity(intent);
        });

        // Login
        SharedPreferences sharedPrefs = getSharedPreferences("ifj", 0);
        String token = sharedPrefs.getString("token", "");
        // The empty-string default means "no saved login"; any non-empty stored username puts the
        // screen in logged-in mode.
        String username = sharedPrefs.getString("username", "");
        if (!username.equalsIgnoreCase("")) {
            //Hide password field

            codeET1.setText(username);

            // A logged-in user is never asked for a password, because the request marks them with
            // notloggedin "0".
            passwordView.setVisibility(View.GONE);
            hasUsername = true;

            // The email is fixed to the stored username so the code is redeemed for the account
            // already saved on the device.
            codeET1.setEnabled(false);
            codeET1.setFocusable(false);
        } else {
            hasUsername = false;

            passwordView.setVisibility(View.VISIBLE);
        }

        // There may be no focused view this early in onCreate, so the check keeps getWindowToken
        // from being called on null.
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        ImageButton backBtn = findViewById(R.id.mainLogo);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PaperCodeActivity.this,NavMainActivity.class);
                // With CLEAR_TOP, an existing NavMainActivity in the task is brought forward and
                // the activities above it, including this one, are removed rather than a new copy
                // being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Keeps the keyboard closed when the screen opens, even though the email field could take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * The View parameter matches the signature Android requires for an android:onClick handler.
     * Checks run in order: both email and code filled, email format, then the password only when
     * not logged in. For example, with hasUsername true and an empty password the request is still
     * sent, with notLoggedIn "0".
     */
    public void unlockPressed(View view) {
        String email = codeET1.getText().toString();
        String paperCode = codeET2.getText().toString();
        String password = codeET3.getText().toString();

        if (email.equalsIgnoreCase("") || paperCode.equalsIgnoreCase("")) {
            showAlertWith("Code", "Please enter an email and loyalty code", false);
        } else {
            if (!isValidEmail(email)) {
                showAlertWith("Code", "Please enter a valid email address", false);
            } else {
                if (!hasUsername && password.equalsIgnoreCase("")) {
                    showAlertWith("Code", "Please enter your password", false);
                } else {
                    // "1" tells the server the request comes from a user with no saved login; the
                    // default is replaced only in logged-in mode.
                    String notLoggedIn = "1";
                    if (hasUsername) {
                        notLoggedIn = "0";
                    }

                    // A new task is built on each press because an AsyncTask instance can be
                    // executed only once.
                    FJCodeAPI api = new FJCodeAPI(email, paperCode, password, notLoggedIn);
                    api.execute();
                }
            }
        }
    }

    /**
     * A null target returns false. An empty string also fails, because it cannot match the email
     * pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Only the successful-code path passes finish as true, so the screen closes after OK. Every
     * error alert leaves the user on the form to retry.
     */
    private void showAlertWith(String header, String body, final boolean finish) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar)
                .setTitle(header)
                .setMessage(body)
                .setNeutralButton(android.R.string.ok,
                        (dialog, which) -> {
                            if (finish) {
                                finish();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void termsPressed(View view) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(getString(R.string.host_path)+"/information/terms-of-service/150950"));
        startActivity(in);
    }

    public void privacyPressed(View view) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(getString(R.string.host_path)+"/information/privacy-policy/150548"));
        startActivity(in);
    }

    /**
     * A non-static inner class, so it can read hasUsername and call showAlertWith and finish on
     * the enclosing activity.
     */
    public class FJCodeAPI extends AsyncTask<String, Integer, String> {

        private String email;
        private String code;
        private String password;
        private String notloggedin;

        public FJCodeAPI(String email, String code, String password, String notloggedin){
            this.email = email;
            this.code = code;
            this.password = password;
            this.notloggedin = notloggedin;
        }

        @Override
        protected String doInBackground(String... strings) {
            // An empty result stands for every transport failure: a non-200 status or any
            // exception. onPostExecute turns it into the "code 2" alert.
            String result = "";
            try {
                String apiUrlString = getResources().getString(R.string.host_path)+"/api/codecoupon/code_login.php?emailcode="+URLEncoder.encode(email, "UTF-8")+"&loyaltycode="+URLEncoder.encode(code, "UTF-8")+"&passwordcode="+URLEncoder.encode(password, "UTF-8")+"&policycheckcode=1&newscheckcode=1&isapp=1&notloggedin="+notloggedin;
                HttpURLConnection urlConn;
                URL apiUrl = new URL(apiUrlString);
                urlConn = (HttpURLConnection) apiUrl.openConnection();
                // Both the connect and the read give up after 15 seconds. The resulting exception
                // is caught below and leaves result empty.
                urlConn.setReadTimeout(15000);
                urlConn.setConnectTimeout(15000);
                urlConn.setRequestMethod("GET");

                int responseCode = urlConn.getResponseCode();

                // The body is read only for HTTP 200; any other status returns the empty string.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string. This is harmless for JSON.
                        result += line;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) { // Response received from the server
                try {
                    // Expects {"fjapp":[{"api":[{...}]}]}. getJSONArray and getString throw
                    // JSONException when a key is missing, which is caught below as the "code 3"
                    // alert.
                    JSONObject top = new JSONObject(result);
                    JSONArray arr1 = top.getJSONArray("fjapp"); //main JSON Array
                    if (arr1 != null && arr1.length() > 0)
                    {
                        JSONArray arr2 = arr1.getJSONObject(0).getJSONArray("api");
                        if (arr2 != null && arr2.length() > 0) {

                            JSONObject data = arr2.getJSONObject(0);
                            if (data != null) {
                                String loginResponse = data.getString("loginresponse");

                                // A loginresponse of "fail" or "" (compared case-insensitively)
                                // rejects the credentials before the code result is looked at.
                                if (loginResponse.equalsIgnoreCase("fail") || loginResponse.equalsIgnoreCase("")) {
                                    showAlertWith("Code", "Error inputting code 1", false);
                                } else {

                                    String isCodeValid = data.getString("ISCODEVALID");
                                    String codeDescription = data.getString("UPDATEDPAPERCODES");

                                    // ISCODEVALID "0" shows the server's UPDATEDPAPERCODES text as
                                    // the failure reason, and "1" is the success branch. Any other
                                    // value shows no alert at all.
                                    if (isCodeValid.equalsIgnoreCase("0")) {
                                        //fail
                                        showAlertWith("Code", "Code Failed\n"+codeDescription, false);
                                    } else {
                                        if (isCodeValid.equalsIgnoreCase("1")) {
                                            //success

                                            String loggedInStatus = "loggedIn";
                                            // The reported status describes the state before this
                                            // request: "loggedIn" if a username was already saved,
                                            // otherwise "notLoggedIn" after the returned details
                                            // have been stored.
                                            if(!hasUsername){

                                                String newUsername = data.getString("emailcode");
                                                String fname = data.getString("fname");
                                                String lname = data.getString("lname");
                                                String ifphone = data.getString("ifphone");
                                                String newToken = data.getString("token");

                                                SharedPreferences sharedPrefs = getSharedPreferences("ifj", 0);
                                                SharedPreferences.Editor editor = sharedPrefs.edit();

                                                editor.putString("username", newUsername);
                                                editor.putString("token", newToken);
                                                editor.putString("lname", lname);
                                                editor.putString("fname", fname);
                                                editor.putString("ifphone", ifphone);

                                                // apply updates the in-memory preferences at once
                                                // and writes to disk in the background, so later
                                                // reads in this process already see the new
                                                // username.
                                                editor.apply();
                                                loggedInStatus = "notLoggedIn";
                                            }

                                            SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("ifj", 0);
                                            // custid is not written here; it falls back to "" when
                                            // no earlier code has stored it.
                                            String userCode = sharedPrefs.getString("custid", "");

                                            AnalyticsInteractor.INSTANCE.trackPaperCode(getApplicationContext(),userCode,loggedInStatus);

                                            // Passing true closes this activity when OK is tapped.
                                            showAlertWith("Code", "Success\n"+codeDescription, true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    showAlertWith("Code", "Error inputting code 3", false);
                } catch (Exception e) {
                    e.printStackTrace();

                    showAlertWith("Code", "Error inputting code 4", false);
                }
            } else {
                showAlertWith("Code", "Error inputting code 2", false);
            }
        }
    }
}
