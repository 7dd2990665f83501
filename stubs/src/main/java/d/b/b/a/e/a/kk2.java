// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

/** Holds the flag reader f. */
public class kk2 {
    public static final kk2 j = new kk2();
    public final a_2 f = new a_2();

    public static class a_2 {
        public <T> T a(x<T> flag) {
            return flag.value;
        }
    }
}
