// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package d.b.b.a.a.w;

/** Hears once that initialisation is complete. */
public interface c_2 {
    void a(b_2 initializationStatus);
}
