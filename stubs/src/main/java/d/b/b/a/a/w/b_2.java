// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.a.w;

/** The initialisation status handed to c_2. */
public interface b_2 {
}
