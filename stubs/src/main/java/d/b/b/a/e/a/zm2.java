// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.e.a;

/** The interstitial's manager: e is the ad it holds, or null. */
public class zm2 {
    public bl2 e;
}
