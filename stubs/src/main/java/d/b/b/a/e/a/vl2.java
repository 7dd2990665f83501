// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import android.os.RemoteException;

/** The ads service: there is none here, so each call is accepted and does nothing. */
public class vl2 {
    public void J0(ym2.a_2 listener) throws RemoteException {
    }

    public void X2(ya adapterCreator) throws RemoteException {
    }

    public void D0() throws RemoteException {
    }

    public void A6(String unused, d.b.b.a.c.b_2<?> callback) throws RemoteException {
    }
}
