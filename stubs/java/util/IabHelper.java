package util;

import android.content.Context;

/**
 * Stand-in for the Play billing sample's IabHelper (outside code that comes with the billing
 * service): Payments creates one, turns on its logging and declares a purchase listener; no
 * purchase flow runs through it.
 */
public class IabHelper {

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }
}
