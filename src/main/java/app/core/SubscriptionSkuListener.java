/*
 * Handles the result of a subscription details query for SubscriptionActivity. When the result
 * code is 0 and a list is present, each entry whose sku matches one of the three plan ids (week,
 * month, year) is stored on the activity, and its price is written into that plan's text views.
 * The plans layout is then shown and the other four status layouts are hidden. Any other outcome
 * goes to the activity's load error display. Entries with other skus are skipped without effect.
 */
package app.core;

import talteren.volume.booster.R;
import talteren.volume.booster.SubscriptionActivity;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SubscriptionSkuListener implements d.a.a.a.k {
    public final SubscriptionActivity activity;

    public SubscriptionSkuListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A null list is treated like a failed result, so showLoadError runs instead. An empty but
        // non-null list still switches to the plans layout with no text changed.
        if (billingResult.a == 0 && skuDetailsList != null) {
            Log.d("MyLogs", "skuDetailsList size = " + skuDetailsList.size());
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.a();
                Log.d("MyLogs", "Sku = " + sku);
                String price = skuDetails.b.optString("price");
                if ("talteren.volume.booster_week_vip".equals(sku)) {
                    activity.weekSkuDetails = skuDetails;
                    activity.weekBottomTv.setText(
                            price + "/" + activity.getString(R.string.week)
                    );
                } else if ("talteren.volume.booster_month_vip".equals(sku)) {
                    activity.monthSkuDetails = skuDetails;
                    activity.monthBottomTv.setText(
                            price + "/" + activity.getString(R.string.month)
                    );
                } else if ("talteren.volume.booster_year_vip".equals(sku)) {
                    activity.yearSkuDetails = skuDetails;
                    // Example: a trial period of "P3D" gives freeTrialDays "3", shown between the
                    // free_for and days strings. A null or empty period leaves freeTrialDays as
                    // "", so the top label still renders with a blank count.
                    String freeTrialPeriod = skuDetails.b.optString("freeTrialPeriod");
                    String freeTrialDays = "";
                    if (freeTrialPeriod == null) {
                        Log.d("MyLogs", "Trial period is null");
                    } else if (freeTrialPeriod.isEmpty()) {
                        Log.d("MyLogs", "Trial period is empty");
                    } else {
                        // Single character following the leading 'P' of the period
                        freeTrialDays = freeTrialPeriod.substring(1, 2);
                        Log.d("MyLogs", "Trial period is " + freeTrialDays);
                    }
                    activity.yearTopTv.setText(
                            activity.getString(R.string.free_for) + " "
                                    + freeTrialDays + " "
                                    + activity.getString(R.string.days)
                    );
                    activity.yearBottomTv.setText(
                            activity.getString(R.string.then) + " " + price + "/"
                                    + activity.getString(R.string.year)
                    );
                }
            }
            // Every status layout is hidden before the plans are shown, so only one panel is
            // visible whatever state the screen was in before.
            activity.successLayout.setVisibility(View.GONE);
            activity.pendingLayout.setVisibility(View.GONE);
            activity.infoLoadingLayout.setVisibility(View.GONE);
            activity.notLoadedLayout.setVisibility(View.GONE);
            activity.plansLayout.setVisibility(View.VISIBLE);
        } else {
            activity.showLoadError();
        }
    }
}
