// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.os.Handler;
import android.os.Looper;

/** The SDK's main-thread handler. */
public class ik {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
