// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

/** The outcome of a billing call: field a is the response code (0 OK, 1 cancelled by the user). */
public class BillingResult {
    public int a;

    public BillingResult(int responseCode) {
        a = responseCode;
    }
}
