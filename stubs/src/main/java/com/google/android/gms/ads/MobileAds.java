// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the SDK; with no ads service here, initialisation ends at once on the main thread. */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
