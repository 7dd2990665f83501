// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

/** The mediation adapter creator; no adapters here. */
public class ya {
}
