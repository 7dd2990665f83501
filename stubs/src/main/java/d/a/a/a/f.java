// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Billing flow parameters: the plans to buy, built by f.a_2. */
public class f {
    public ArrayList<SkuDetails> a;

    public static class a_2 {
        public ArrayList<SkuDetails> a;

        public f a() {
            f params = new f();
            params.a = a;
            return params;
        }
    }
}
