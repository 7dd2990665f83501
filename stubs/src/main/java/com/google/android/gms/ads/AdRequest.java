// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static class Builder {
    }
}
