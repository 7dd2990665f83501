/*
 * Launch screen that fades in the logo over one second, with SplashAnimationListener attached to
 * the animation. For users without an active subscription, it sets the open-app action flag and,
 * when the stored interval value is exactly 1, preloads an interstitial. Each onResume copies the
 * stored subscription flag into isPurchased, creates a new billing client and passes this activity
 * to BillingSetupListener. Purchases reported to onPurchasesUpdated are acknowledged in
 * handlePurchase, whose listener writes the active flag only while isPurchased is false.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class SplashScreenActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Copied from the stored flag on each resume; the acknowledgement listener sets it to true
     * after writing, so later acknowledgements skip the write.
     */
    public boolean isPurchased = false;
    // Animation
    public ImageView logoImage = null;
    public TextView titleText = null;
    // Preferences
    public AppPreferences prefs = null;
    // Billing
    public BillingClient billingClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        prefs = new AppPreferences(this);
        if (!(AppUtils.isSubsActive(this))) {
            prefs.setOpenAppActionNeeded(true);
            // Reads the preference key directly with a default of 0; only a stored value of
            // exactly 1 triggers the preload.
            if (prefs.prefs.getInt("openAppCurrentIntervalKey", 0) == 1) {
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
        // fillAfter keeps the logo fully opaque once the fade ends, instead of snapping back to
        // transparent.
        anim.setFillAfter(true);
        anim.setAnimationListener(new SplashAnimationListener(this));
        logoImage.startAnimation(anim);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPurchased = AppUtils.isSubsActive(this);
        // start  billing setup
        billingClient = new BillingClientImpl(null, this, this);
        billingClient.startConnection(new BillingSetupListener(this));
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
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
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
        // Expects a non-null purchase; unlike the offer screen's version, there is no null check
        // before the first call.
        if (purchase.a() == 1) {
            Log.d("MyLogs", "inside PURCHASED event");
            if (!purchase.c()) {
                Log.d("MyLogs", "inside ACKNOWLEDGE event");
                String purchaseToken = purchase.b();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // acknowledge purchase
                AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
                acknowledgePurchaseParams.a = purchaseToken;
                AcknowledgePurchaseResponseListener acknowledgePurchaseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The BillingResult is not checked, and the flag is written at most once
                        // until the next resume resets isPurchased from storage.
                        if (isPurchased == false) {
                            AppUtils.setSubsActive(SplashScreenActivity.this, true);
                            isPurchased = true;
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseListener);
            }
        } else if (purchase.a() == 2) {

        }
    }
}
