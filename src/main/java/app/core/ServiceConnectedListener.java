/*
 * Handles the billing client's callbacks for MainActivity. When b's result field a is 0, it passes
 * a PurchaseHistoryLogger to billingClient.e for "subs" and then inspects billingClient.f("subs").
 * It records in the subscription flag, and in activity.adsRemoved, whether any purchase has a()
 * equal to 1, and then refreshes the banner and the remove-ads control. The other branches, and
 * a(), store false.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public class ServiceConnectedListener implements d.a.a.a.e_2 {

    public final MainActivity activity;

    public ServiceConnectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(BillingResult billingResult) {
        // A non-zero result does nothing, leaving the stored flag as it was.
        if (billingResult.a == 0) {
            // The BillingClient is ready. You can query purchases here.
            activity.billingClient.e("subs", new PurchaseHistoryLogger(activity));

            Purchase.a_2 purchasesResult = activity.billingClient.f("subs");
            if (purchasesResult.b.a == 0) {
                Log.d("MyLogs", "queryPurchases result = OK");
                if (purchasesResult.a.size() > 0) {
                    boolean isChecking = true;
                    for (Purchase purchase : purchasesResult.a) {
                        Log.d("MyLogs", "Checking existing purchases");
                        boolean isAckNeeded = false;
                        // Only the first purchase whose a() returns 1 counts; it goes to
                        // handlePurchase and the loop stops.
                        if (purchase.a() == 1) {
                            isAckNeeded = true;
                        }
                        if (isAckNeeded) {
                            AppUtils.setSubsActive(activity, true);
                            activity.handlePurchase(purchase);
                            activity.adsRemoved = true;
                            isChecking = false;
                            break;
                        }
                    }
                    // Reached only when no purchase matched; adsRemoved is reset to false.
                    if (isChecking) {
                        AppUtils.setSubsActive(activity, false);
                        activity.adsRemoved = false;
                    }

                    // These two calls run only for a non-empty list, after adsRemoved has been
                    // set; an empty list or a non-zero query result skips them.
                    activity.loadBannerAd();
                    activity.updateRemoveAdsVisibility();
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
        // This callback stores the subscription as inactive.
        AppUtils.setSubsActive(activity, false);
    }
}
