/*
 * Drives sign-in, sign-up, password reset and token login against the account data the server
 * holds, opening LoginActivity from the launcher list as a tap would. Each UI test clicks through
 * the popup forms, then checks the finishing result, the "ifj" preferences or the dialog that the
 * server's reply leads to; two tests call the API and ArticleRepository directly and unwrap the
 * reply with apiReply. section and dialogAfter are package-level helpers that
 * AccountMembershipTest reuses, and EMAIL, PASSWORD and TOKEN must match the account the server
 * holds.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import iguide.com.farmersjournalapp.data.remote.FarmersJournalAPI;
import iguide.com.farmersjournalapp.data.repositories.ArticleRepository;
import iguide.com.farmersjournalapp.data.repositories.BaseRepository;
import iguide.com.farmersjournalapp.domain.utils.SecurityHelper;
import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /** The signed-up, confirmed user of stubs/data/users.json and the token the server holds for her. */
    static final String EMAIL = "mary.murphy@example.ie";
    static final String PASSWORD = "Tillage2024";
    static final String TOKEN = "2a5cc09f21b5dd9022f8c9bff4bac85d";

    /** Opens a launcher section as a tap would. */
    static <T extends Activity> T section(String name, Class<T> screen) {
        // setup() takes the launcher through create, start and resume, so its section list is
        // filled before it is searched.
        NavMainActivity launcher = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        ListView sections = launcher.findViewById(R.id.navList);
        // Rows are matched on their adapter item, so name must equal the item's value exactly, for
        // example "Sign In".
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if (name.equals(sections.getAdapter().getItem(i))) {
                // performItemClick with a null view still calls the list's item-click listener
                // with the position, which is how a tap would arrive.
                sections.performItemClick(null, i, i);
            }
        }
        return Screens.next(launcher, screen);
    }

    /** Runs the action and gives the message of the dialog it leads to. */
    static String dialogAfter(Runnable action) {
        // The dialogs already shown are counted first, so the wait ends only when a new one
        // appears and not on a dialog from an earlier step.
        int shown = ShadowDialog.getShownDialogs().size();
        action.run();
        Screens.settle(() -> ShadowDialog.getShownDialogs().size() > shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform message view, so this works only for dialogs that set their text as a
        // message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View popup() {
        // The login forms open in a PopupWindow rather than a dialog, so the latest popup's
        // content view is where their fields are.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void type(View popup, String email, String password) {
        ((EditText) popup.findViewById(R.id.s1EmailET)).setText(email);
        ((EditText) popup.findViewById(R.id.s1PasswordET)).setText(password);
    }

    @Test
    public void signingInStoresTheAccountAndFinishesWithOk() {
        LoginActivity login = section("Sign In", LoginActivity.class);
        login.findViewById(R.id.emailLoginBtn).performClick();
        View popup = popup();
        // The spaces around the password make the test check that sign-in still succeeds when the
        // typed password has padding.
        type(popup, EMAIL, " " + PASSWORD + " ");
        popup.findViewById(R.id.actualEmailLoginBtn).performClick();

        // Sign-in completes asynchronously, so the test waits until the activity is finishing
        // before reading its result and preferences.
        Screens.settle(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", shadowOf(login).getResultIntent().getStringExtra("login"));
        // Each account field from the reply lands in the same "ifj" file that other screens read
        // the token from.
        SharedPreferences prefs = login.getSharedPreferences("ifj", Context.MODE_PRIVATE);
        assertEquals(TOKEN, prefs.getString("token", ""));
        assertEquals(EMAIL, prefs.getString("username", ""));
        assertEquals("Mary", prefs.getString("fname", ""));
        assertEquals("Murphy", prefs.getString("lname", ""));
        assertEquals("0871234567", prefs.getString("ifphone", ""));
        assertEquals("10231", prefs.getString("custid", ""));
        // the password itself is not kept on the device
        assertNotEquals(PASSWORD, prefs.getString("password", "").trim());
    }

    @Test
    public void theApisLoginPostsTheCredentialsAndSignsIn() throws Exception {
        // An anonymous BaseRepository subclass lets the test reach getFarmersJournalAPI and call
        // the API without going through any screen.
        FarmersJournalAPI api = new BaseRepository() {
            FarmersJournalAPI api() {
                return getFarmersJournalAPI();
            }
        }.api();
        // The call is given the hash from SecurityHelper in the password's place.
        String hash = SecurityHelper.INSTANCE.calculateHash(PASSWORD);
        JSONObject reply = apiReply(api.login(EMAIL, hash, "1", "Google Pixel",
                "Android", "Google Pixel", "Google", "App", "touchscreen", "9774d56d682e549c").execute().body().string());
        assertEquals("success", reply.getString("loginresponse"));
        assertEquals(TOKEN, reply.getString("token"));
        // neither the password's hash nor the token the reply carries is written to the log
        for (ShadowLog.LogItem logged : ShadowLog.getLogs()) {
            assertFalse(logged.msg, logged.msg.contains(hash) || logged.msg.contains(TOKEN));
        }
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = section("Sign In", LoginActivity.class);
        login.findViewById(R.id.emailLoginBtn).performClick();
        View popup = popup();
        // A near miss of the right password for a known account, so the refusal comes from the
        // credential check and not from an unknown email.
        type(popup, EMAIL, "Tillage2023");

        assertEquals("The email or password you entered is incorrect",
                dialogAfter(() -> popup.findViewById(R.id.actualEmailLoginBtn).performClick()));
        assertFalse(login.isFinishing());
        // A refused sign-in leaves no token stored; the empty string here is the default for a
        // missing key.
        assertEquals("", login.getSharedPreferences("ifj", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void signUpNeedsThePolicyTickAndShowsTheServersAnswer() throws Exception {
        LoginActivity login = section("Sign In", LoginActivity.class);
        // The code-login button opens the same popup layout in join mode, so its submit button
        // carries the join label.
        login.findViewById(R.id.codeLoginBtn).performClick();
        View popup = popup();
        Button join = popup.findViewById(R.id.actualEmailLoginBtn);
        assertEquals("JOIN NOW", join.getText().toString());
        type(popup, "new.farmer@example.ie", "Haylage7");

        // the policy label ticks the box as the box does
        popup.findViewById(R.id.s1CheckTV1).performClick();
        ImageButton policy = popup.findViewById(R.id.s1Check1);
        // The tag holds the tick state: "1" when ticked and "2" when not, as the clicks below
        // show.
        assertEquals("1", policy.getTag());
        assertEquals(R.drawable.tb_tick, shadowOf(policy.getDrawable()).getCreatedFromResId());
        // With the box ticked, the first sign-up reaches the server, and the server answers by
        // asking for email confirmation.
        assertTrue(dialogAfter(join::performClick).contains("You must confirm your email address"));

        // unticked, nothing is sent: a second sign-up would be answered "already registered"
        policy.performClick();
        assertEquals("2", policy.getTag());
        join.performClick();
        // Nothing is expected to happen here, so there is nothing to wait for: a fixed pause and
        // an idle main looper give a stray request time to raise a dialog.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Still only the confirmation dialog, so the unticked submit showed nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        policy.performClick();
        // Ticked again, the same email is sent a second time, and the server reports it as already
        // registered.
        assertEquals("Error 104 | Already Registered\n\nPlease activate your account through email", dialogAfter(join::performClick));
    }

    @Test
    public void forgotPasswordSendsTheTypedEmailAndShowsTheServersReply() {
        LoginActivity login = section("Sign In", LoginActivity.class);
        login.findViewById(R.id.forgotPasswordBtn).performClick();
        View popup = popup();
        EditText email = popup.findViewById(R.id.fpEmailET);
        View send = popup.findViewById(R.id.sendRestLinkBtn);

        email.setText(EMAIL);
        assertEquals("A link to reset your password has been sent to " + EMAIL, dialogAfter(send::performClick));
        // the email reaches the server encoded
        email.setText("mary+news@example.ie");
        // Unencoded, the plus sign would arrive as a space, so the reply naming the address
        // exactly as typed shows that the encoding happened.
        assertEquals("No account was found for mary+news@example.ie", dialogAfter(send::performClick));
    }

    @Test
    public void performLoginAnswersForTheTokenTheServerIssued() throws Exception {
        // the app's start hands FacebookSdk the application context that performLogin reads
        Robolectric.buildActivity(NavMainActivity.class).setup();
        // The token login reads the last issued token from this file, so it is written before each
        // call.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ifj", Context.MODE_PRIVATE);
        prefs.edit().putString("lastLoginToken", TOKEN).commit();
        // The reply depends on the stored lastLoginToken: the token the server issued gets success
        // along with the account's token and username.
        JSONObject reply = apiReply(new ArticleRepository().performLogin(EMAIL, "9774d56d682e549c"));
        assertEquals("success", reply.getString("loginresponse"));
        assertEquals(TOKEN, reply.getString("token"));
        assertEquals(EMAIL, reply.getString("username"));

        // Any other token gets fail for the same email and device id.
        prefs.edit().putString("lastLoginToken", "9b7247dbd42addd8196c6b28e9cc69a4").commit();
        assertEquals("fail", apiReply(new ArticleRepository().performLogin(EMAIL, "9774d56d682e549c")).getString("loginresponse"));
    }

    private static JSONObject apiReply(String body) throws Exception {
        // The replies checked here wrap their fields as fjapp[0].api[0], and this unwraps that
        // layer.
        return new JSONObject(body).getJSONArray("fjapp").getJSONObject(0).getJSONArray("api").getJSONObject(0);
    }
}
