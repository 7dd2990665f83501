// Stand-in for the Google Mobile Ads SDK (not rebuilt here): see stubs/ in the README.
package com.google.android.gms.ads;

import android.content.Context;

import d.b.b.a.a.c_2;
import d.b.b.a.e.a.bl2;
import d.b.b.a.e.a.zm2;

/** A full-screen ad: a(request) loads one at once, e() shows it and uses it up. */
public class InterstitialAd {
    public final zm2 a = new zm2();
    private c_2 listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit; any unit serves the same placeholder here. */
    public void c(String adUnitId) {
    }

    public void b(c_2 listener) {
        this.listener = listener;
    }

    public void a(AdRequest request) {
        a.e = new bl2();
        if (listener != null) {
            listener.B();
        }
    }

    public void e() {
        a.e = null;
    }
}
