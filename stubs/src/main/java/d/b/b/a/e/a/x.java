// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

/** A flag of the SDK with its value. */
public class x<T> {
    public final T value;

    public x(T value) {
        this.value = value;
    }
}
