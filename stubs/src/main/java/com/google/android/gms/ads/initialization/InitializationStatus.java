// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads.initialization;

/** The status handed to OnInitializationCompleteListener; it carries nothing here. */
public interface InitializationStatus {
}
