// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package d.a.a.a;

import com.android.billingclient.api.BillingResult;

/** Billing setup listener: b(result) when the connection is set up, a() when it is lost. */
public interface e_2 {
    void b(BillingResult billingResult);

    void a();
}
