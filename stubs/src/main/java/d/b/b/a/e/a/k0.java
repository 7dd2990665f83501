// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.content.Context;

/** The SDK's flags. */
public class k0 {
    /** Whether the ads service initialises the SDK: it does not here. */
    public static final x<Boolean> R2 = new x<>(false);

    public static void a(Context context) {
    }
}
