// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads;

/** Hears an ad's events; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
