/*
 * Runs the sign-in screen. Buttons open either a sliding email login/sign-up popup or a
 * full-screen forgot-password popup, and each popup's submit starts an AsyncTask that calls a
 * server PHP endpoint over HttpURLConnection. The alreadyShowing flag is set by both popup
 * builders and cleared on their dismiss paths, so at most one popup is open at a time. Each
 * background task hands the raw response text to onPostExecute, which turns it into dialogs. A
 * successful login saves profile fields from the JSON reply in the "ifj" SharedPreferences and
 * finishes with RESULT_OK, while registration and password reset only report the server's answer.
 */
package iguide.com.farmersjournalapp.presentation.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;

import iguide.com.farmersjournalapp.NavMainActivity;
import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.domain.interactors.AnalyticsInteractor;
import iguide.com.farmersjournalapp.domain.utils.SecurityHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen with three inner network tasks. onCreate sets the views, typefaces, windowWidth and
 * mLayoutInflater, and the popup builders read them later.
 */
public class LoginActivity extends AppCompatActivity {
    private TextView loginText1;
    private View dimView;
    private Button emailLoginBtn, codeLoginBtn, forgotPasswordBtn;
    private Animation mAnimation;
    /**
     * Holds the most recent sliding popup so that FJLogin's success path can dismiss it; the
     * forgot-password popup is kept only in a local variable.
     */
    private PopupWindow optionsPopup;
    private LayoutInflater mLayoutInflater;
    private RelativeLayout mRelativeLayout;
    /**
     * Screen width in pixels, filled by getDisplayMetrics and used to size the sliding popup.
     */
    private int windowWidth;
    private Typeface corantoBold, corantoRegular, georgiaRegular, robotoRegular, schadowBlack;
    /**
     * Shared by openSlidingMenu and openFPMenu. While it is true, a second button tap is ignored
     * instead of stacking another popup.
     */
    boolean alreadyShowing = false;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    private CallbackManager callbackManager;
    private String lastAccessToken, lastLoginToken;
    private int typeClicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Typefaces are loaded once here and reused by every popup built later, which applies
        // robotoRegular to its own views.
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        corantoRegular = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Regular_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        schadowBlack = Typeface.createFromAsset(getAssets(), "SchadowBlackBT.ttf");
        loginText1 = (TextView) findViewById(R.id.loginText1);
        loginText1.setTypeface(corantoBold);
        emailLoginBtn = (Button) findViewById(R.id.emailLoginBtn);
        codeLoginBtn = (Button) findViewById(R.id.codeLoginBtn);
        forgotPasswordBtn = (Button) findViewById(R.id.forgotPasswordBtn);
        // A null transformation method removes the button's default all-caps transform, so labels
        // show exactly as written.
        emailLoginBtn.setTransformationMethod(null);
        codeLoginBtn.setTransformationMethod(null);
        forgotPasswordBtn.setTransformationMethod(null);
        dimView = findViewById(R.id.dimView);
        emailLoginBtn.setTypeface(robotoRegular);
        codeLoginBtn.setTypeface(robotoRegular);
        forgotPasswordBtn.setTypeface(robotoRegular);

        callbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();

        ImageButton mainLogo = (ImageButton) findViewById(R.id.mainLogo);
        // Tapping the logo opens NavMainActivity; with FLAG_ACTIVITY_CLEAR_TOP, an existing
        // instance in the task is brought forward and the activities above it are closed.
        mainLogo.setOnClickListener(view -> {
            Intent intent = new Intent(this, NavMainActivity.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        forgotPasswordBtn.setOnClickListener(view -> {
            openFPMenu();
        });

        // The same popup serves both flows: the email button opens it in login mode (false), the
        // code button in sign-up mode (true).
        emailLoginBtn.setOnClickListener(view -> {
            openSlidingMenu(false);
        });
        codeLoginBtn.setOnClickListener(view -> {
            openSlidingMenu(true);
        });

        // Popup Requirements
        getDisplayMetrics();
    }

    /**
     * Must run before any popup opens, because openSlidingMenu reads windowWidth and both builders
     * use mLayoutInflater. onCreate calls it last, before any click can arrive.
     */
    private void getDisplayMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        windowWidth = displaymetrics.widthPixels;
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds and shows the login or sign-up popup. Its views are fresh on each open, and the
     * submit button starts FJRegister in sign-up mode or FJLogin in login mode.
     */
    private void openSlidingMenu(boolean isSignUp) {
        if (!alreadyShowing) {
            alreadyShowing = true;
            // The popup covers 80% of the screen width, so a 1080-pixel-wide screen gives
            // (int)(1080 * 0.8) = 864 pixels.
            int popupWidth = (int) (windowWidth * .8f);

            // The dim overlay stays visible until the popup's dismiss listener or the close button
            // hides it again.
            dimView.setVisibility(View.VISIBLE);
            final ViewGroup popupLayout = (ViewGroup) findViewById(R.id.mainRL);

            // Passing the root layout supplies layout parameters, and attachToRoot false keeps the
            // view out of the activity's hierarchy, so it lives only inside the popup.
            final View popupView = mLayoutInflater.inflate(R.layout.popup_login_slide, popupLayout, false);
            Button submitBtn = (Button) popupView.findViewById(R.id.actualEmailLoginBtn);
            ImageButton closeBtn = (ImageButton) popupView.findViewById(R.id.s1CloseBtn);
            ImageButton check1 = (ImageButton) popupView.findViewById(R.id.s1Check1);
            ImageButton check2 = (ImageButton) popupView.findViewById(R.id.s1Check2);
            EditText emailET = (EditText) popupView.findViewById(R.id.s1EmailET);
            EditText passwordET = (EditText) popupView.findViewById(R.id.s1PasswordET);
            TextView emailTV = (TextView) popupView.findViewById(R.id.s1EmailTV);
            TextView passwordTV = (TextView) popupView.findViewById(R.id.s1PasswordTV);
            TextView topText = (TextView) popupView.findViewById(R.id.s1TopText);
            TextView check1TV = (TextView) popupView.findViewById(R.id.s1CheckTV1);
            // Making the labels clickable lets a tap on the text toggle its checkbox, through the
            // listeners set further down.
            check1TV.setClickable(true);
            TextView check2TV = (TextView) popupView.findViewById(R.id.s1CheckTV2);
            check2TV.setClickable(true);

            emailET.setTypeface(robotoRegular);
            passwordET.setTypeface(robotoRegular);
            emailTV.setTypeface(robotoRegular);
            passwordTV.setTypeface(robotoRegular);
            topText.setTypeface(robotoRegular);
            check1TV.setTypeface(robotoRegular);
            check2TV.setTypeface(robotoRegular);
            submitBtn.setTypeface(robotoRegular);
            submitBtn.setTransformationMethod(null);

            // Initialize a new instance of popup window
            optionsPopup = new PopupWindow(
                    popupView,
                    popupWidth, // Width of popup window
                    ViewGroup.LayoutParams.MATCH_PARENT, // Window height
                    true
            );
            // A background drawable lets the focusable popup be dismissed by a touch outside it.
            optionsPopup.setBackgroundDrawable(new PaintDrawable());
            optionsPopup.setAnimationStyle(R.style.slideRightAnimation);

            // Anchored at the right edge with zero offsets, it slides in from the right using
            // slideRightAnimation.
            optionsPopup.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
            // Runs on every dismissal route: close button, outside touch, back key, or FJLogin's
            // success path. This resets the dim overlay, animations and the shared flag in one
            // place.
            optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dimView.setVisibility(View.GONE);
                    cleanUp();
                    alreadyShowing = false;
                }
            });

            // Login mode hides both checkboxes and their labels; sign-up mode keeps them and
            // relabels the header, password caption and button.
            if (!isSignUp) {
                check1.setVisibility(View.GONE);
                check2.setVisibility(View.GONE);
                check1TV.setVisibility(View.GONE);
                check2TV.setVisibility(View.GONE);
            } else {
                topText.setText("Email Sign Up Details");
                passwordTV.setText("Create/Enter Password");
                submitBtn.setText("JOIN NOW");
            }

            // dismiss() also fires the listener above, so these resets run twice; each step only
            // hides a view, clears fields or sets false.
            closeBtn.setOnClickListener(view -> {
                dimView.setVisibility(View.GONE);
                optionsPopup.dismiss();
                cleanUp();
                alreadyShowing = false;
            });

            // Reads the field text when tapped, not when the popup is built, so the values typed
            // last are used.
            submitBtn.setOnClickListener(view -> {
                String email = emailET.getText().toString();
                String password = passwordET.getText().toString();

                if (isSignUp) {
                    // A tag of "1" means ticked. Any other tag, such as "2" after an un-tick,
                    // becomes "0" below, so the server only ever gets "1" or "0".
                    String check1Value = check1.getTag().toString();
                    String check2Value = check2.getTag().toString();

                    if (check1Value.equalsIgnoreCase("1")) {
                    } else {
                        check1Value = "0";
                    }

                    if (check2Value.equalsIgnoreCase("1")) {
                    } else {
                        check2Value = "0";
                    }

                    // Sign-up needs a non-empty email and password and a ticked first box;
                    // otherwise the tap does nothing and shows no message.
                    if (!email.isEmpty() && !password.isEmpty() && !check1Value.equalsIgnoreCase("0")) {
                        new FJRegister(email.trim(), password.trim(), check1Value, check2Value).execute();
                    }
                } else {
                    if (!email.equalsIgnoreCase("") && !password.equalsIgnoreCase("")) {
                        // Login sends "1" for both check values, since login mode has no
                        // checkboxes.
                        new FJLogin(email.trim(), password.trim(), "1", "1").execute();
                    }
                }

            });

            // Toggle: any tag other than "1" switches the box to ticked ("1"), and "1" switches it
            // back to un-ticked with the tag "2".
            check1.setOnClickListener(view -> {
                String tagValue = check1.getTag().toString();

                if (!tagValue.equalsIgnoreCase("1")) {
                    check1.setImageResource(R.drawable.tb_tick);
                    check1.setTag("1");
                } else {
                    check1.setImageResource(R.drawable.tb_notick);
                    check1.setTag("2");
                }
            });

            check2.setOnClickListener(view -> {
                String tagValue = check2.getTag().toString();

                if (!tagValue.equalsIgnoreCase("1")) {
                    check2.setImageResource(R.drawable.tb_tick);
                    check2.setTag("1");
                } else {
                    check2.setImageResource(R.drawable.tb_notick);
                    check2.setTag("2");
                }
            });

            // Label taps run the same toggle on their box, so the box and its text behave as one
            // control.
            check1TV.setOnClickListener(view -> {
                String tagValue = check1.getTag().toString();

                if (!tagValue.equalsIgnoreCase("1")) {
                    check1.setImageResource(R.drawable.tb_tick);
                    check1.setTag("1");
                } else {
                    check1.setImageResource(R.drawable.tb_notick);
                    check1.setTag("2");
                }
            });

            check2TV.setOnClickListener(view -> {
                String tagValue = check2.getTag().toString();

                if (!tagValue.equalsIgnoreCase("1")) {
                    check2.setImageResource(R.drawable.tb_tick);
                    check2.setTag("1");
                } else {
                    check2.setImageResource(R.drawable.tb_notick);
                    check2.setTag("2");
                }
            });
        }
    }

    /**
     * Opens the full-screen forgot-password popup. Its send button starts FJForgotPassword with
     * the trimmed email.
     */
    private void openFPMenu() {
        if (!alreadyShowing) {
            alreadyShowing = true;

            final ViewGroup popupLayout = (ViewGroup) findViewById(R.id.mainRL);

            final View popupView = mLayoutInflater.inflate(R.layout.popup_forgot_password, popupLayout, false);
            RelativeLayout fpMainLayout = (RelativeLayout) popupView.findViewById(R.id.fpMainRL);
            Button sendResetBtn = (Button) popupView.findViewById(R.id.sendRestLinkBtn);
            ImageButton closeBtn = (ImageButton) popupView.findViewById(R.id.fpCloseBtn);
            EditText emailET = (EditText) popupView.findViewById(R.id.fpEmailET);
            TextView emailTV = (TextView) popupView.findViewById(R.id.fpEmailTV);
            TextView topText = (TextView) popupView.findViewById(R.id.fpTopText);
            TextView secondText = (TextView) popupView.findViewById(R.id.fpSecondText);

            sendResetBtn.setTypeface(robotoRegular);
            emailET.setTypeface(robotoRegular);
            emailTV.setTypeface(robotoRegular);
            topText.setTypeface(robotoRegular);
            secondText.setTypeface(robotoRegular);
            sendResetBtn.setTransformationMethod(null);

            // Initialize a new instance of popup window
            PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, // Width of popup window
                    ViewGroup.LayoutParams.MATCH_PARENT, // Window height
                    true
            );
            // A transparent background over a MATCH_PARENT window lets the layout's own background
            // act as the backdrop; no dim overlay is shown here.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.coverAnimation);

            popupWindow.showAtLocation(popupView, Gravity.RIGHT, 0, 0);
            // This listener only resets the shared flag, because this popup never shows dimView.
            popupWindow.setOnDismissListener(() -> alreadyShowing = false);

            closeBtn.setOnClickListener(view -> {
                popupWindow.dismiss();
                cleanUp();
                alreadyShowing = false;
            });

            // Tapping the popup's root layout closes it. Taps that a child view consumes, such as
            // on the EditText or buttons, do not reach this listener.
            fpMainLayout.setOnClickListener(view -> {
                popupWindow.dismiss();
                cleanUp();
                alreadyShowing = false;
            });

            // The email is trimmed and passed as the task's first parameter, read there as
            // strings[0]; an empty field is still sent.
            sendResetBtn.setOnClickListener(view -> new FJForgotPassword().execute(emailET.getText().toString().trim()));
        }
    }

    /**
     * Stops any running animation on the stored layout and cancels the stored animation, then
     * nulls both, so later calls do nothing.
     */
    private void cleanUp() {
        if (mRelativeLayout != null) {
            mRelativeLayout.clearAnimation();
            mRelativeLayout = null;
        }
        if (mAnimation != null) {
            mAnimation.cancel();
            mAnimation = null;
        }
    }

    /**
     * Information dialog. When isAfterProcess is true, pressing OK also finishes the activity;
     * every call shown here passes false.
     */
    private void showAlert(String Title, String Message, boolean isAfterProcess) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar)
                .setTitle(Title)
                .setMessage(Message)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                    if (isAfterProcess) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The error code or server message becomes the dialog body under a fixed title.
     */
    private void showLoginFailDialog(String errorCode) {
        String Title = "Login Failed";
        String Message = errorCode;

        showFailedDialog(Title, Message);
    }

    private void showRegisterFailDialog(String errorCode) {
        String Title = "Register Failed";
        String Message = errorCode;

        showFailedDialog(Title, Message);
    }

    /**
     * The OK button only closes the dialog; the popup and activity stay as they are.
     */
    private void showFailedDialog(String Title, String Message) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar)
                .setTitle(Title)
                .setMessage(Message)
                .setNeutralButton(android.R.string.ok, (dialog, which) -> {
                })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    // Register
    public class FJRegister extends AsyncTask<String, Integer, String> {
        /**
         * Values captured on the UI thread at submit time, so doInBackground never touches views.
         */
        private String email, password, policycheckmain, newscheckmain;

        public FJRegister(String email, String password, String policycheckmain, String newscheckmain) {
            this.email = email;
            this.password = password;
            this.policycheckmain = policycheckmain;
            this.newscheckmain = newscheckmain;
        }

        /**
         * POSTs the sign-up form and returns the response body, or "" when the status is not 200.
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // The email is URL-encoded, the password is replaced by SecurityHelper's hash, and
                // regnews carries the second checkbox as "1" or "0".
                String body = "username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + SecurityHelper.INSTANCE.calculateHash(password) + "&regnews=" + newscheckmain + "&isapp=1";
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/subscribeform/processregister.php");
                System.out.println("URL: " + url.getPath());
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // With 15-second connect and read limits, a stalled server ends in an exception
                // caught below rather than a hang.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // try-with-resources closes the writer, which flushes the whole body before the
                // response code is requested.
                try (OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8")) {
                    writer.write(body);
                }

                // custid is whatever FJLogin last saved, or "" if no login has stored one.
                // Tracking runs once the body is sent, before the response code is checked.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ifj", Context.MODE_PRIVATE);
                String custID = sharedPreferences.getString("custid", "");
                AnalyticsInteractor.INSTANCE.trackEmailSignIn(getApplicationContext(), custID, "email");

                // Only a 200 reply is read; any other status leaves result as "", which
                // onPostExecute reports as Error 104.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String str = "";
                        // readLine drops line breaks, so a reply of "1\n" becomes "1" and matches
                        // the code checks below.
                        while ((str = br.readLine()) != null) {
                            result += str;
                        }
                    }
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // dialogs must be shown on the UI thread
                runOnUiThread(() -> showRegisterFailDialog("Error 101"));
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the Error
                // 101 dialog is not followed by a second one.
                cancel(false);
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Maps the server's numeric reply to a dialog. Codes 2 to 7 each have fixed text, and
            // an empty reply means a non-200 status.
            if (!result.equalsIgnoreCase("")) {
                try {
                    // Code "1" is success: a confirm-email message is shown, and the popup stays
                    // open behind it.
                    if (result.equalsIgnoreCase("1")) {
                        showAlert("Confirm your email address", "\nJust one final step...\n\nYou must confirm your email address by clicking on the link we've sent to your email address\n\nYou are only one short step away from reading...", false);
                    } else if (result.equalsIgnoreCase("2")) {
                        showRegisterFailDialog("Error 102 | Already Registered");
                    } else if (result.equalsIgnoreCase("3")) {
                        showRegisterFailDialog("Error 103 | Already Registered");
                    } else if (result.equalsIgnoreCase("4")) {
                        showRegisterFailDialog("Error 104 | Already Registered" + "\n\n" + "Please activate your account through email");
                    } else if (result.equalsIgnoreCase("5")) {
                        showRegisterFailDialog("Error 105 | Insert issue");
                    } else if (result.equalsIgnoreCase("6")) {
                        showRegisterFailDialog("Error 106 | Insert issue");
                    } else if (result.equalsIgnoreCase("7")) {
                        showRegisterFailDialog("Error 107 | Insert Suborder issue");
                    } else {
                        // Unknown replies are shown as they are, so "9" becomes "Error 10x | 9".
                        showRegisterFailDialog("Error 10x" + " | " + result);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    showRegisterFailDialog("Error 103");
                }
            } else {
                showRegisterFailDialog("Error 104");
            }
        }
    }

    /**
     * Sends a password-reset request for one email and shows the server's reply text in a dialog.
     */
    public class FJForgotPassword extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // The email travels as a URL-encoded query parameter of a GET, so "a b@x" becomes
                // "a+b%40x".
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/login/forgotpassword.php?email=" + URLEncoder.encode(strings[0], "UTF-8"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("GET");

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String str = "";
                        while ((str = br.readLine()) != null) {
                            result += str;
                        }
                    }
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                // There is no separate failure dialog here. An exception or non-200 status leaves
                // result as "", and the dialog then appears with an empty message.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The reply is shown word for word as the dialog body, whatever the server returned.
            showAlert("Forgot Password", result, false);
        }
    }

    /**
     * POSTs login credentials with device details, then parses the JSON reply, saving the profile
     * or showing the failure.
     */
    public class FJLogin extends AsyncTask<String, Integer, String> {
        private String email, password, policycheckmain, newscheckmain;

        public FJLogin(String email, String password, String policycheckmain, String newscheckmain) {
            this.email = email;
            this.password = password;
            this.policycheckmain = policycheckmain;
            this.newscheckmain = newscheckmain;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // The device's ANDROID_ID is sent as the fingerprint field and may differ by app
                // signing key and user.
                String androidID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String manufacturer = Build.MANUFACTURER;
                String deviceName = manufacturer + " " + Build.MODEL;
                String brand = manufacturer;
                String deviceType = "App";
                String pointingMethod = "touchscreen";

                // Only the email is URL-encoded. Spaces in the device fields become %20 by hand,
                // so a maker "Maker" and model "Model 5" give device_name=Maker%20Model%205.
                String body = "emailmain=" + URLEncoder.encode(email, "UTF-8") + "&passwordmain=" + SecurityHelper.INSTANCE.calculateHash(password) + "&isapp=1" + "&device_name=" + deviceName.replaceAll(" ", "%20") + "&device_maker=Android&device_code_name=" + deviceName.replaceAll(" ", "%20") + "&device_brand_name=" + brand.replaceAll(" ", "%20") + "&device_type=" + deviceType + "&device_pointing_method=" + pointingMethod + "&fingerprint=" + androidID;
                URL url = new URL(getResources().getString(R.string.host_path) + "/api/login/email_login.php");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                try (OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8")) {
                    writer.write(body);
                }

                // A non-200 status leaves result as "" and leads to Error 104.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                        String str = "";
                        while ((str = br.readLine()) != null) {
                            result += str;
                        }
                    }
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // dialogs must be shown on the UI thread
                runOnUiThread(() -> showLoginFailDialog("Error 101"));
                // Cancelling skips onPostExecute, so only the Error 101 dialog appears.
                cancel(false);
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) {
                try {
                    // Expected shape: {"fjapp":[{"api":[{...fields...}]}]}, and only the first
                    // element of each array is read.
                    JSONObject mainJSON = new JSONObject(result);
                    final JSONArray fjapps = mainJSON.getJSONArray("fjapp");
                    // If either array is empty, nothing happens: no dialog is shown and the popup
                    // stays open.
                    if ((fjapps != null) && (fjapps.length() > 0)) {
                        JSONObject fjappsobj = fjapps.getJSONObject(0);
                        if (fjappsobj != null) {
                            final JSONArray apis = fjappsobj.getJSONArray("api");
                            if ((apis != null) && (apis.length() > 0)) {
                                JSONObject apisobj = apis.getJSONObject(0);
                                if (apisobj != null) {
                                    SharedPreferences ifSharedPreferences = getSharedPreferences("ifj", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor ifEditor = ifSharedPreferences.edit();

                                    // org.json's getString throws JSONException when a key is
                                    // missing, so a reply without this or any later read key ends
                                    // in Error 102.
                                    String loginResponse = apisobj.getString("loginresponse");
                                    // Only "fail", in any letter case, counts as failure, and the
                                    // server's message is shown. Any other value, even "", takes
                                    // the success path.
                                    if (loginResponse != null && !loginResponse.equalsIgnoreCase("")
                                            && loginResponse.equalsIgnoreCase("fail")) {
                                        String message = apisobj.getString("message");
                                        System.out.println("Fail: " + message);
                                        showLoginFailDialog(message);
                                    } else {
                                        // For these fields, empty values are skipped, so earlier
                                        // stored values stay; custid below is always overwritten.
                                        String tokenStr = apisobj.getString("token");
                                        if (tokenStr != null && !tokenStr.equalsIgnoreCase("")) {
                                            ifEditor.putString("token", tokenStr);
                                        }

                                        String usernameStr = apisobj.getString("username");
                                        if (usernameStr != null && !usernameStr.equalsIgnoreCase("")) {
                                            ifEditor.putString("username", usernameStr);
                                        }

                                        String fnameStr = apisobj.getString("fname");
                                        if (fnameStr != null && !fnameStr.equalsIgnoreCase("")) {
                                            ifEditor.putString("fname", fnameStr);
                                        }

                                        String lnameStr = apisobj.getString("lname");
                                        if (lnameStr != null && !lnameStr.equalsIgnoreCase("")) {
                                            ifEditor.putString("lname", lnameStr);
                                        }

                                        // The hash of the password just typed is stored, not the
                                        // plain text.
                                        ifEditor.putString("password", SecurityHelper.INSTANCE.calculateHash(password));

                                        String ifphoneStr = apisobj.getString("ifphone");
                                        if (ifphoneStr != null && !ifphoneStr.equalsIgnoreCase("")) {
                                            ifEditor.putString("ifphone", ifphoneStr);
                                        }

                                        String custIDStr = apisobj.getString("custid");
                                        // Saved even when empty; FJRegister later reads this key
                                        // for its analytics call.
                                        ifEditor.putString("custid", custIDStr);
                                        // apply() writes in the background, and the edits are
                                        // already visible in memory before finish().
                                        ifEditor.apply();

                                        // dismiss() fires the popup's listener, which hides the
                                        // dim overlay and resets alreadyShowing before the
                                        // activity finishes.
                                        optionsPopup.dismiss();
                                        cleanUp();
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("login", "1");
                                        // The caller receives RESULT_OK with the extra "login" =
                                        // "1".
                                        setResult(RESULT_OK, resultIntent);
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoginFailDialog("Error 102");
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoginFailDialog("Error 103");
                }
            } else {
                // An empty result means a non-200 status, because exceptions cancel the task
                // before it gets here.
                showLoginFailDialog("Error 104");
            }
        }
    }

}
