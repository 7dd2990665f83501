// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package d.a.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/** Purchase history listener. */
public interface h {
    void a(BillingResult billingResult, List<PurchaseHistoryRecord> list);
}
