package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Play Store's billing service (the host's part, not rebuilt): it answers unpaid.
 * Billing is unavailable through it, so it gives no buy intent and nothing is ever bought.
 * register() makes a billing service the one that Payments' bind intent reaches, as the store
 * would be on a device; the start command registers this one.
 */
public class PlayStore extends IInAppBillingService.Stub {

    /** The store's response code when billing is unavailable. */
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static void register(IBinder store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        return unavailable();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return unavailable();
    }

    private static Bundle unavailable() {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        return reply;
    }
}
