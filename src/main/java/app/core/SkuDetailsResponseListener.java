/*
 * Receives a list of SkuDetails and keeps the one for the yearly SKU as activity.selectedSku. It
 * fills the trial and yearly price labels from that item. It then shows the offer views and the
 * continue layout and hides the success, pending, loading and not-loaded layouts. A non-zero
 * result field a, or a null list, calls showNotLoaded instead.
 */
package app.core;

import talteren.volume.booster.OpenAppOfferActivity;
import talteren.volume.booster.R;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsResponseListener implements d.a.a.a.k {

    public final OpenAppOfferActivity activity;

    public SkuDetailsResponseListener(OpenAppOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // An empty but non-null list still passes this check and switches the layouts, leaving the
        // labels with whatever text they already had.
        if (billingResult.a == 0 && skuDetailsList != null) {
            Log.d("MyLogs", "skuDetailsList size = " + skuDetailsList.size());
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.a();
                Log.d("MyLogs", "Sku = " + sku);
                String price = skuDetails.b.optString("price");
                // Only the yearly subscription is shown in the offer
                if ("talteren.volume.booster_week_vip".equals(sku)) {
                } else if ("talteren.volume.booster_month_vip".equals(sku)) {
                } else if ("talteren.volume.booster_year_vip".equals(sku)) {
                    activity.selectedSku = skuDetails;
                    String trialPeriod = skuDetails.b.optString("freeTrialPeriod");
                    String trialPeriodNumber = "";

                    // Null and empty values both leave the number as an empty string in the label
                    // text.
                    if (trialPeriod == null) {
                        Log.d("MyLogs", "Trial period is null");
                    } else if (trialPeriod.isEmpty()) {
                        Log.d("MyLogs", "Trial period is empty");
                    } else {
                        // Only the single character at index 1 is kept; for an input like "P3D"
                        // that is "3".
                        trialPeriodNumber = trialPeriod.substring(1, 2);
                        Log.d("MyLogs", "Trial period is " + trialPeriodNumber);
                    }

                    activity.trialPeriodText.setText(activity.getString(R.string.free_for) + " " + trialPeriodNumber + " " + activity.getString(R.string.days));
                    activity.yearPriceText.setText(activity.getString(R.string.then) + " " + price + "/" + activity.getString(R.string.year));
                }
            }

            // These views are shown whether or not the list contained the yearly SKU.
            activity.trialPeriodText.setVisibility(View.VISIBLE);
            activity.yearSaleImage.setVisibility(View.VISIBLE);
            activity.yearPriceText.setVisibility(View.VISIBLE);

            activity.successLayout.setVisibility(View.GONE);
            activity.pendingLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.GONE);
            activity.notLoadedLayout.setVisibility(View.GONE);
            activity.continueLayout.setVisibility(View.VISIBLE);
        } else {
            activity.showNotLoaded();
        }
    }
}
