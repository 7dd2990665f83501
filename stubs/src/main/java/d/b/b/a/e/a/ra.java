// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.content.Context;

/** Loads the SDK's dynamite module; nothing to load here. */
public class ra {
    public static ra b;

    public void a(Context context, String unused) {
    }
}
