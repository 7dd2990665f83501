// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.content.Context;

/** The service's initialisation callback; the service here never calls it. */
public class bn2 {
    public bn2(ym2 manager, Context context) {
    }
}
