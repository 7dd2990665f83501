// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

import d.b.b.a.a.w.b_2;

/** The status of an initialisation that ran without the ads service. */
public class dn2 implements b_2 {
    public dn2(ym2 manager) {
    }
}
