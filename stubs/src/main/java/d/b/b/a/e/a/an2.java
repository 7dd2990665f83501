// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import d.b.b.a.a.w.c_2;

/** Ends the initialisation: marks it done and hands the listener the status once. */
public class an2 implements Runnable {
    private final ym2 manager;
    private final c_2 listener;

    public an2(ym2 manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (manager.b) {
            manager.d_4 = false;
            manager.e = true;
            manager.a.remove(listener);
        }
        listener.a(manager.h);
    }
}
