/*
 * Logs field a of each PurchaseHistoryRecord when the result's a field is 0 and the list is not
 * null; any other response returns without logging. The SubscriptionActivity given to the
 * constructor is not kept.
 */
package app.core;

import talteren.volume.booster.SubscriptionActivity;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public class PurchasesCallback implements d.a.a.a.h {

    public PurchasesCallback(SubscriptionActivity activity) {}
    @Override
    public void a(BillingResult billingResult,
                  List<PurchaseHistoryRecord> list) {
        if (billingResult.a != 0 || list == null) {
            return;
        }


        for (PurchaseHistoryRecord purchase : list) {
            Log.d("MyLogs", "PURCHASE: " + purchase.a);
        }

    }

}
