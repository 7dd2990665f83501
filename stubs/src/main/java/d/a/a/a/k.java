// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package d.a.a.a;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** SKU details listener. */
public interface k {
    void a(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
