/*
 * Handles the billing client's callbacks for the splash screen. When b's result field a is 0, it
 * passes a SplashPurchaseHistoryListener to billingClient.e for "subs" and then inspects
 * billingClient.f("subs"). It stores in the shared subscription flag, and in activity.isPurchased,
 * whether any returned purchase has a() equal to 1. The other branches, and a(), store false.
 */
package app.core;

import talteren.volume.booster.SplashScreenActivity;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public class BillingSetupListener implements d.a.a.a.e_2 {

    public final SplashScreenActivity activity;

    public BillingSetupListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(BillingResult billingResult) {
        // A non-zero result does nothing, so the stored flag keeps its previous value.
        if (billingResult.a == 0) {
            // The BillingClient is ready. You can query purchases here.
            activity.billingClient.e("subs", new SplashPurchaseHistoryListener(activity));

            Purchase.a_2 purchasesResult = activity.billingClient.f("subs");
            if (purchasesResult.b.a == 0) {
                Log.d("MyLogs", "queryPurchases result = OK");
                // With an empty list the flag is cleared, but activity.isPurchased is left
                // unchanged.
                if (purchasesResult.a.size() > 0) {
                    boolean isChecking = true;
                    for (Purchase purchase : purchasesResult.a) {
                        Log.d("MyLogs", "Checking existing purchases");
                        boolean isAckNeeded = false;
                        // Only the first purchase whose a() returns 1 is handled; the loop stops
                        // after passing it to handlePurchase.
                        if (purchase.a() == 1) {
                            isAckNeeded = true;
                        }
                        if (isAckNeeded) {
                            AppUtils.setSubsActive(activity, true);
                            activity.handlePurchase(purchase);
                            activity.isPurchased = true;
                            isChecking = false;
                            break;
                        }
                    }
                    // Reached only when no purchase matched, so the subscription is marked
                    // inactive.
                    if (isChecking) {
                        AppUtils.setSubsActive(activity, false);
                        activity.isPurchased = false;
                    }
                } else {
                    Log.d("MyLogs", "List size of purchases from GP is 0");

                    AppUtils.setSubsActive(activity, false);
                }

            } else {
                Log.d("MyLogs", "queryPurchases result = NOT OK");

                AppUtils.setSubsActive(activity, false);
            }
        }
    }

    @Override
    public void a() {
        // This callback also stores the subscription as inactive.
        AppUtils.setSubsActive(activity, false);
    }
}
