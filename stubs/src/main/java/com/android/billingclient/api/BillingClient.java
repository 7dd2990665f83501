// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

import android.app.Activity;

import d.a.a.a.e_2;
import d.a.a.a.f;
import d.a.a.a.h;
import d.a.a.a.j;
import d.a.a.a.k;

/** The billing client the screens talk to; BillingClientImpl is the one they create. */
public abstract class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    /** Connects; the listener hears b(result) once set up. */
    public abstract void startConnection(e_2 listener);

    /** Ends the connection. */
    public abstract void b();

    /** Whether a feature such as "subscriptions" is supported. */
    public abstract BillingResult c(String feature);

    /** Launches the purchase flow for the plans in params. */
    public abstract BillingResult d(Activity activity, f params);

    /** Queries the purchase history of a SKU type. */
    public abstract void e(String skuType, h listener);

    /** Queries the purchases owned now. */
    public abstract Purchase.a_2 f(String skuType);

    /** Queries the details of the SKUs asked for. */
    public abstract void g(j params, k listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);
}
