/*
 * Loads one interstitial ad at a time through the Mobile Ads SDK, using a static readyToLoad flag
 * that every instance shares. Creating a manager starts a load at once. loadAd does nothing while
 * the flag is false, and the flag goes false as soon as a load starts. A failed load sets it back
 * to true so a later loadAd retries, while reset clears both the flag and the shared ad.
 */
package app.ads.interstitial;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
    /**
     * Static, so the ad built here is shared by all managers and outlives the instance that loaded
     * it.
     */
    public static InterstitialAd interstitialAd = null;
    public static boolean readyToLoad = true;
    public Context context = null;

    public InterstitialAdManager(Context context) {
        this.context = context;
        loadAd();
    }

    public void reset() {
        readyToLoad = true;
        interstitialAd = null;
    }

    public void loadAd() {
        if (readyToLoad == true) {
            Log.d("MyLogs", "Loading new interstitial ad");
            readyToLoad = false;
            interstitialAd = new InterstitialAd(this.context);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("MyLogs", "Interstitial ad is failed to load (inside ad manager class)");
                    readyToLoad = true;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLoaded() {
                    Log.d("MyLogs", "Interstitial ad is loaded (inside ad manager class)");
                    // The flag stays false after a successful load, so the loaded ad is not
                    // replaced until reset is called.
                    readyToLoad = false;
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
