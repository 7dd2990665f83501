// Stand-in for Google Play billing (not rebuilt here): see stubs/ in the README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import d.a.a.a.e_2;
import d.a.a.a.f;
import d.a.a.a.h;
import d.a.a.a.j;
import d.a.a.a.k;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers like a store account that has bought nothing: no purchase, no history, and a purchase
 * flow that takes no payment. The plans come from catalog.json beside this class. Each callback
 * comes at once, on the thread that made the call (the main thread, where the screens call it).
 */
public class BillingClientImpl extends BillingClient {
    /** The purchases the store holds for this user: empty (unpaid) unless a test fills it. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesListener;

    public BillingClientImpl(String publicKey, Context context, PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    @Override
    public void startConnection(e_2 listener) {
        listener.b(ok());
    }

    @Override
    public void b() {
    }

    @Override
    public BillingResult c(String feature) {
        return ok();
    }

    @Override
    public BillingResult d(Activity activity, f params) {
        // No payment is taken here: the flow ends unpaid unless the store holds purchases.
        if (purchases.isEmpty()) {
            BillingResult unpaid = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
            purchasesListener.onPurchasesUpdated(unpaid, null);
            return unpaid;
        }
        purchasesListener.onPurchasesUpdated(ok(), new ArrayList<>(purchases));
        return ok();
    }

    @Override
    public void e(String skuType, h listener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : purchases) {
            history.add(new PurchaseHistoryRecord(purchase.token));
        }
        listener.a(ok(), history);
    }

    @Override
    public Purchase.a_2 f(String skuType) {
        return new Purchase.a_2(ok(), new ArrayList<>(purchases));
    }

    @Override
    public void g(j params, k listener) {
        List<SkuDetails> found = new ArrayList<>();
        try (InputStream in = BillingClientImpl.class.getResourceAsStream("catalog.json")) {
            JSONArray catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                SkuDetails details = new SkuDetails(catalog.getJSONObject(i).toString());
                if (params.b.contains(details.a())) {
                    found.add(details);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing catalog unreadable", e);
        }
        listener.a(ok(), found);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.token.equals(params.a)) {
                purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(ok());
    }
}
