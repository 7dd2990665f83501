// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.b.k;

import android.util.Log;

/** The SDK's log. */
public final class d_2 {
    public static void t1(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    public static void o1(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }

    public static void y1(String message) {
        Log.i("Ads", message);
    }
}
