package app.ads.interstitial;

import android.content.Context;
import android.util.Log;

import d.b.b.a.a.c_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {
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
            interstitialAd.c("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.b(new c_2() {
                @Override
                public void n(int errorCode) {
                    Log.d("MyLogs", "Interstitial ad is failed to load (inside ad manager class)");
                    readyToLoad = true;
                }

                @Override
                public void g() {

                }

                @Override
                public void x() {

                }

                @Override
                public void B() {
                    Log.d("MyLogs", "Interstitial ad is loaded (inside ad manager class)");
                    readyToLoad = false;
                }

                @Override
                public void C() {

                }

                @Override
                public void m() {

                }
            });
            interstitialAd.a(new AdRequest(new AdRequest.Builder()));
        }
    }
}
