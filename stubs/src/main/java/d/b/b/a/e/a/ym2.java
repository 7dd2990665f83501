// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.content.Context;

import d.b.b.a.a.w.b_2;
import d.b.b.a.a.w.c_2;

import java.util.ArrayList;
import java.util.List;

/** The one settings manager of the SDK, which App.onCreate initialises. */
public class ym2 {
    private static ym2 instance;

    /** Listeners waiting for the end of initialisation. */
    public final List<c_2> a = new ArrayList<>();
    /** The lock of the fields below. */
    public final Object b = new Object();
    public vl2 c_4;
    /** Initialising. */
    public boolean d_4;
    /** Initialised. */
    public boolean e;
    /** The status once initialised. */
    public dn2 h;

    public static synchronized ym2 e() {
        if (instance == null) {
            instance = new ym2();
        }
        return instance;
    }

    /** The status of a finished initialisation. */
    public b_2 a() {
        return h;
    }

    /** The SDK's version. */
    public String b() {
        return "stand-in-1";
    }

    /** Connects the ads service. */
    public void d(Context context) {
        if (c_4 == null) {
            c_4 = new vl2();
        }
    }

    /** The service's initialisation listener. */
    public class a_2 {
        public a_2(Object unused) {
        }
    }
}
