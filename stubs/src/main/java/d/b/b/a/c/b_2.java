// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.c;

/** Wraps an object handed to the ads service. */
public class b_2<T> {
    public final T a;

    public b_2(T object) {
        a = object;
    }
}
