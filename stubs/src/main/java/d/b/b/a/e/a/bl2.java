// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.os.RemoteException;

/** A loaded ad. */
public class bl2 {
    /** Whether the ad is loaded. */
    public boolean N() throws RemoteException {
        return true;
    }
}
