/*
 * Drives the membership section from the launcher: the options screen leads to Subscribe, whose
 * chosen plan goes on to Payments, and also to the paper-code screen. Payments uses whatever
 * billing service PlayStore.register installed before the screen opened, so each purchase test
 * registers one first: the plain PlayStore starts no purchase, while PaidStore returns a buy
 * intent and records the SKU it was asked for. After a purchase, the test reads back from the
 * server's own records what the app posted. The paper-code tests step through the screen's input
 * checks in order and end at the server's refusal of the code.
 */
package iguide.com.farmersjournalapp;

import static iguide.com.farmersjournalapp.AccountLoginTest.dialogAfter;
import static iguide.com.farmersjournalapp.AccountLoginTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class AccountMembershipTest {

    /** A Play Store that sells each plan it is asked for: test code only. */
    private static final class PaidStore extends IInAppBillingService.Stub {
        /**
         * The last SKU a buy intent was asked for; it stays null until then, so a test can tell
         * whether a purchase was attempted.
         */
        String sold;

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return new Bundle();
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            sold = sku;
            Bundle reply = new Bundle();
            // 0 is the billing API's OK code, so the caller goes on to launch BUY_INTENT.
            reply.putInt("RESPONSE_CODE", 0);
            // The PendingIntent only has to exist: Robolectric records its launch as an intent
            // sender request instead of running it, and the test sends back the result itself;
            // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }
    }

    private static MembershipOptionsActivity membership() {
        return section("Membership", MembershipOptionsActivity.class);
    }

    private static SubscribeActivity subscribe() {
        MembershipOptionsActivity options = membership();
        options.findViewById(R.id.subscribeBtn).performClick();
        return Screens.next(options, SubscribeActivity.class);
    }

    /** Chooses the plan at this spinner position and joins, as a user would. */
    private static Payments pay(SubscribeActivity subscribe, int plan) {
        ((Spinner) subscribe.findViewById(R.id.lengthSpinner)).setSelection(plan);
        // setSelection above only posts the selection callback, and idling the main looper
        // delivers it, so the price text and chosen plan are set before Join is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        subscribe.findViewById(R.id.joinNowBtn).performClick();
        Payments payments = Screens.next(subscribe, Payments.class);
        // Waits until Payments holds its billing service, since a purchase started before that
        // would have no service to ask.
        Screens.settle(() -> payments.mService != null);
        return payments;
    }

    /** The purchases the stand-in server recorded for the email (it runs outside the Robolectric sandbox). */
    private static String recordedPurchases(String email) throws Exception {
        // Robolectric loads test classes in its own class loader, so a direct call would reach a
        // separate copy of the server's class; going through the system class loader reads the
        // records that the server itself wrote.
        java.lang.reflect.Method purchasesOf = ClassLoader.getSystemClassLoader().loadClass("stubserver.Accounts")
                .getDeclaredMethod("purchasesOf", String.class);
        purchasesOf.setAccessible(true);
        // String.valueOf turns a null result into "null", so the contains checks fail and show the
        // recorded text instead of throwing.
        return String.valueOf(purchasesOf.invoke(null, email));
    }

    @Test
    public void membershipOptionsOpenSubscribeAndPaperCode() {
        MembershipOptionsActivity options = membership();
        options.findViewById(R.id.subscribeBtn).performClick();
        Screens.next(options, SubscribeActivity.class);
        // Both buttons are tapped on the same options screen, and each must start its own screen.
        options.findViewById(R.id.paperCodeBtn).performClick();
        Screens.next(options, PaperCodeActivity.class);
    }

    @Test
    public void theChosenPlanReachesPaymentsWithItsLengthAndCost() {
        PlayStore.register(new PlayStore());
        SubscribeActivity subscribe = subscribe();
        // With no plan chosen, Join only shows a toast and starts nothing.
        subscribe.findViewById(R.id.joinNowBtn).performClick();
        assertEquals("Please select a subscription length", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(subscribe).getNextStartedActivity());

        Spinner plans = subscribe.findViewById(R.id.lengthSpinner);
        // Position 1 is the monthly plan and 2 the yearly one; position 0 is the unchosen state
        // that the toast above refers to.
        plans.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Total: €14.99 per month", ((TextView) subscribe.findViewById(R.id.subText4)).getText().toString());

        Payments payments = pay(subscribe, 2);
        // The yearly price reaches Payments in two forms: as part of the label and as the bare
        // amount string.
        assertEquals("Total: €169.99 per year", ((TextView) subscribe.findViewById(R.id.subText4)).getText().toString());
        assertEquals("Yearly - EUR 169.99", payments.getIntent().getStringExtra("subscriptionLength"));
        assertEquals("169.99", payments.getIntent().getStringExtra("totalCostString"));
        assertEquals("Digital Standard - Yearly - EUR 169.99", ((TextView) payments.findViewById(R.id.subText2)).getText().toString());
    }

    @Test
    public void theUnpaidStoreSellsNothing() {
        PlayStore.register(new PlayStore());
        Payments payments = pay(subscribe(), 1);
        ((EditText) payments.findViewById(R.id.editText1)).setText("unpaid.buyer@example.ie");
        payments.findViewById(R.id.joinNowBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With the plain store there is no intent sender request and no toast, so no purchase was
        // started and nothing was announced.
        assertNull(shadowOf(payments).getLastIntentSenderRequest());
        assertNull(ShadowToast.getLatestToast());
        // the typed email is kept as the username, as the code has it
        assertEquals("unpaid.buyer@example.ie", payments.getSharedPreferences("ifj", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void aPaidPurchaseIsTrackedAndPostedToTheServer() throws Exception {
        PaidStore store = new PaidStore();
        PlayStore.register(store);
        Payments payments = pay(subscribe(), 1);
        ((EditText) payments.findViewById(R.id.editText1)).setText("not an email");
        // The email is checked before the store is asked, so sold stays null after a bad address.
        payments.findViewById(R.id.joinNowBtn).performClick();
        assertEquals("Please input a valid email address", ShadowToast.getTextOfLatestToast());
        assertNull(store.sold);

        ((EditText) payments.findViewById(R.id.editText1)).setText("paid.buyer@example.ie");
        payments.findViewById(R.id.joinNowBtn).performClick();
        // Plan position 1 is sold as SKU monthlysub3.
        assertEquals("monthlysub3", store.sold);
        ShadowActivity.IntentSenderRequest buy = shadowOf(payments).getLastIntentSenderRequest();
        // the store's answer: the purchase
        shadowOf(payments).callOnActivityResult(buy.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"GPA.3312-0001\",\"productId\":\"monthlysub3\",\"purchaseToken\":\"pt-77\"}"));

        // The test waits for the success toast before reading what the server recorded.
        Screens.settle(() -> "Payment successful".equals(ShadowToast.getTextOfLatestToast()));
        String recorded = recordedPurchases("paid.buyer@example.ie");
        assertTrue(recorded, recorded.contains("\"purchaseToken\":\"pt-77\""));
        // The monthly plan reaches the server as subLengthID 2 with price 14.99 under applePrice,
        // next to the purchase token from the store's reply.
        assertTrue(recorded, recorded.contains("\"subLengthID\":\"2\""));
        assertTrue(recorded, recorded.contains("\"applePrice\":\"14.99\""));
        // The start date sent must equal the curdate field of the payments screen.
        assertTrue(recorded, recorded.contains("\"substartdate\":\"" + payments.curdate + "\""));
    }

    @Test
    public void paperCodeChecksItsInputsAndTheServerRefusesTheCode() {
        MembershipOptionsActivity options = membership();
        options.findViewById(R.id.paperCodeBtn).performClick();
        PaperCodeActivity paper = Screens.next(options, PaperCodeActivity.class);
        View unlock = paper.findViewById(R.id.unlockBtn);
        EditText email = paper.findViewById(R.id.codeET1);

        // The checks run in order: both fields empty, then email shape, then password, then the
        // server's verdict on the code.
        assertEquals("Please enter an email and loyalty code", dialogAfter(unlock::performClick));
        email.setText("mary.murphy");
        ((EditText) paper.findViewById(R.id.codeET2)).setText("FJ 2291");
        // A value without @ and a domain fails the shape check even though a code is present.
        assertEquals("Please enter a valid email address", dialogAfter(unlock::performClick));
        email.setText(AccountLoginTest.EMAIL);
        assertEquals("Please enter your password", dialogAfter(unlock::performClick));
        ((EditText) paper.findViewById(R.id.codeET3)).setText("Tillage2023");
        // A wrong password fails before the code is judged, with a numbered error instead of the
        // server's code message.
        assertEquals("Error inputting code 1", dialogAfter(unlock::performClick));
        ((EditText) paper.findViewById(R.id.codeET3)).setText(AccountLoginTest.PASSWORD);
        // Correct credentials get as far as the code check, whose message repeats the code as
        // typed, space included.
        assertEquals("Code Failed\nThe code FJ 2291 is not a valid paper code", dialogAfter(unlock::performClick));
        assertFalse(paper.isFinishing());

        // The terms link opens an external view intent, and only its data string is checked.
        paper.findViewById(R.id.gdprTerms).performClick();
        assertEquals("https://www.agri-press.example/information/terms-of-service/150950",
                shadowOf(paper).getNextStartedActivity().getDataString());
    }

    @Test
    public void signedInThePaperCodeNeedsNoPasswordAndIsStillRefused() {
        // A stored username is written before the screen opens, which is what the screen treats as
        // signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("ifj", Context.MODE_PRIVATE).edit()
                .putString("username", AccountLoginTest.EMAIL).commit();
        MembershipOptionsActivity options = membership();
        options.findViewById(R.id.paperCodeBtn).performClick();
        PaperCodeActivity paper = Screens.next(options, PaperCodeActivity.class);
        // Signed in, the password row is hidden and the email field is filled from the stored
        // username.
        assertEquals(View.GONE, paper.findViewById(R.id.passwordView).getVisibility());
        assertEquals(AccountLoginTest.EMAIL, ((EditText) paper.findViewById(R.id.codeET1)).getText().toString());

        ((EditText) paper.findViewById(R.id.codeET2)).setText("FJ-0001");
        // Without a password, the code still goes to the server and gets the same refusal.
        assertEquals("Code Failed\nThe code FJ-0001 is not a valid paper code",
                dialogAfter(paper.findViewById(R.id.unlockBtn)::performClick));
    }
}
