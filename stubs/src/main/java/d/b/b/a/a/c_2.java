// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.a;

/** Ad listener: n(code) failed to load, B() loaded; g, x, C and m are the ad's other events. */
public abstract class c_2 {
    public void n(int errorCode) {
    }

    public void g() {
    }

    public void x() {
    }

    public void B() {
    }

    public void C() {
    }

    public void m() {
    }
}
