// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

/** One entry of the purchase history: a is the purchase token. */
public class PurchaseHistoryRecord {
    public String a;

    public PurchaseHistoryRecord(String token) {
        a = token;
    }
}
