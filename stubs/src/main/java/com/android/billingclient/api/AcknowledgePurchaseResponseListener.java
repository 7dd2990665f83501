// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
