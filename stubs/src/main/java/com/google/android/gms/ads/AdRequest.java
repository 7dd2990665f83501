// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
