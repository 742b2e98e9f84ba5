package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing sample's Purchase: the purchase data the store returns, read as
 * JSON.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
