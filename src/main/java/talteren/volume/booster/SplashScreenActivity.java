package talteren.volume.booster;

import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.BillingSetupListener;
import app.core.SplashAnimationListener;
import app.ads.interstitial.InterstitialAdManager;

import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import c.b.c.h;

import com.android.billingclient.api.Purchase;

import d.a.a.a.c_2;
import d.a.a.a.d_2;
import d.a.a.a.g;
import d.a.a.a.i;

import java.util.List;

public class SplashScreenActivity extends h implements i {
    public boolean isPurchased = false;
    // Animation
    public ImageView logoImage = null;
    public TextView titleText = null;
    // Preferences
    public AppPreferences prefs = null;
    // Billing
    public c_2 billingClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        prefs = new AppPreferences(this);
        if (!(AppUtils.isPurchased(this))) {
            prefs.setAdsEnabled(true);
            if (prefs.sharedPreferences.getInt("openAppCurrentIntervalKey", 0) == 1) {
                // try to load new ad
                InterstitialAdManager interstitialAdManager = new InterstitialAdManager(this);
                interstitialAdManager.reset();
                interstitialAdManager.loadAd();
            }
        }
        logoImage = findViewById(R.id.splash_screen_logo_iv);
        titleText = findViewById(R.id.splash_screen_title_tv);
        // Define animation
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new SplashAnimationListener(this));
        logoImage.startAnimation(anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPurchased = AppUtils.isPurchased(this);
        // start  billing setup
        billingClient = new d_2(null, this, this);
        billingClient.h(new BillingSetupListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (billingClient != null) {
            // Disconnect from billing service
            billingClient.b();
        }
        Log.d("MyLogs", "SplashScreenActivity OnPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // Disconnect from billing service
            billingClient.b();
        }
        Log.d("MyLogs", "SplashScreenActivity onDestroy()");
    }

    @Override
    public void d(g billingResult, List<Purchase> purchases) {
        // When purchase of app completed we need to check purchase state.
        Log.d("MyLogs", "Purchases update inside MainActivity");
        if (billingResult.a == 0 && purchases != null) {
            // Updated list of purchases
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Handle a purchase.
     */
    public final void handlePurchase(Purchase purchase) {
        if (purchase.a() == 1) {
            Log.d("MyLogs", "inside PURCHASED event");
            if (!purchase.c()) {
                Log.d("MyLogs", "inside ACKNOWLEDGE event");
                String purchaseToken = purchase.b();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // acknowledge purchase
                d.a.a.a.a_2 acknowledgePurchaseParams = new d.a.a.a.a_2();
                acknowledgePurchaseParams.a = purchaseToken;
                d.a.a.a.b_2 acknowledgePurchaseListener = new d.a.a.a.b_2() {
                    @Override
                    public void a(g billingResult) {
                        if (isPurchased == false) {
                            AppUtils.setPurchased(SplashScreenActivity.this, true);
                            isPurchased = true;
                        }
                    }
                };
                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseListener);
            }
        } else if (purchase.a() == 2) {

        }
    }
}
