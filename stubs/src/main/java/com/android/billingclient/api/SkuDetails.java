// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A plan of the catalog: a() its id, b its JSON (productId, price, freeTrialPeriod). */
public class SkuDetails {
    public JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }
}
