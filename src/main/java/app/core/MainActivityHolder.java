/*
 * Holds a MainActivity reference as an AdLoadCallback and overrides none of that interface's
 * methods.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import app.ads.callback.AdLoadCallback;

public class MainActivityHolder implements AdLoadCallback {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
