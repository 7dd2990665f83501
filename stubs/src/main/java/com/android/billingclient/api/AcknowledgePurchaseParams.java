// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

/** Field a: the token of the purchase to acknowledge. */
public class AcknowledgePurchaseParams {
    public String a;
}
