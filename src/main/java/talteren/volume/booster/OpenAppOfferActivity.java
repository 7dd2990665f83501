/*
 * Subscription offer screen that reconnects a billing client on every resume, checks the
 * subscriptions the user already has, and then either shows a result panel or requests details for
 * the week, month and year subscription ids. startBillingSetup resets the screen to the loading
 * panel before each connection, and its connection callback picks the next panel. Purchases arrive
 * through onPurchasesUpdated or that callback and go through handlePurchase, which acknowledges
 * purchases and records the active flag through AppUtils. The continue button starts the purchase
 * flow for selectedSku, which this class reads but never assigns, so the flow starts only after
 * other code sets it.
 */
package talteren.volume.booster;

import app.core.AppUtils;
import app.core.PurchasesResponseListener;
import app.core.SkuDetailsResponseListener;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import d.a.a.a.e_2;
import d.a.a.a.f;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import d.a.a.a.j;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class OpenAppOfferActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {
    // UI
    public ImageView closeImage = null;
    public TextView trialPeriodText = null;
    public ImageView yearSaleImage = null;
    public TextView yearPriceText = null;
    public TextView continueText = null;
    public ConstraintLayout continueLayout = null;
    /**
     * Status panels: the three show methods and startBillingSetup each hide every other panel and
     * the offer views, leaving only their own panel visible.
     */
    public ConstraintLayout loadingLayout = null;
    public ConstraintLayout notLoadedLayout = null;
    public ConstraintLayout successLayout = null;
    public ConstraintLayout pendingLayout = null;
    public TextView tryAgainText = null;
    public TextView successOkText = null;
    public TextView pendingOkText = null;
    // Billing
    public BillingClient billingClient = null;
    // Subscription data
    public SkuDetails selectedSku = null;
    // constants
    public final static int defaultIndex = 0;

    /**
     * Binds the views and click handlers, then starts in the loading state. The billing connection
     * itself is opened in onResume, which always follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_app_offer);
        // close button
        closeImage = findViewById(R.id.open_app_offer_close_iv);
        closeImage.setOnClickListener(this);
        // descriptions of subscriptions text 1
        trialPeriodText = findViewById(R.id.open_app_offer_promo_bottom_trial_period_tv);
        // descriptions of subscriptions text 2
        yearSaleImage = findViewById(R.id.open_app_offer_promo_bottom_year_sale_iv);
        yearPriceText = findViewById(R.id.open_app_offer_promo_bottom_year_price_tv);
        // continue subscription text and layout
        continueText = findViewById(R.id.open_app_offer_continue_tv);
        continueText.setOnClickListener(this);
        continueLayout = findViewById(R.id.open_app_offer_continue_cl);
        // loading text and layout
        loadingLayout = findViewById(R.id.open_app_offer_info_loading_cl);
        // not loaded layout
        notLoadedLayout = findViewById(R.id.open_app_offer_is_not_loaded_cl);
        // success
        successLayout = findViewById(R.id.open_app_offer_success_cl);
        // pending
        pendingLayout = findViewById(R.id.open_app_offer_pending_cl);
        tryAgainText = findViewById(R.id.open_app_offer_is_not_loaded_try_again_tv);
        tryAgainText.setOnClickListener(this);
        successOkText = findViewById(R.id.open_app_offer_success_ok_tv);
        successOkText.setOnClickListener(this);
        pendingOkText = findViewById(R.id.open_app_offer_pending_ok_tv);
        pendingOkText.setOnClickListener(this);
        // hide subscriptions info because we load info from server
        yearSaleImage.setVisibility(View.GONE);
        yearPriceText.setVisibility(View.GONE);
        trialPeriodText.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Purchase update listener for this screen. Only when the result field is 0 and the list is
     * non-null does each purchase go through handlePurchase, in list order; anything else is
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // When purchase of app completed we need to check purchase state.
        Log.d("MyLogs", "Purchases update inside SubscriptionActivity");
        if (billingResult.a == 0 && purchases != null) {
            // Updated list of purchases
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume replaces billingClient with a new instance each time, so the client handled
        // here is not reused after the pause.
        if (billingClient != null) {
            // Disconnect from billing service
            billingClient.b();
        }
        Log.d("MyLogs", "SubscriptionActivity OnPause()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // Disconnect from billing service
            billingClient.b();
        }
        Log.d("MyLogs", "SubscriptionActivity onDestroy()");
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the offer state is rebuilt from scratch each time
        // rather than kept from the last visit.
        super.onResume();
        Log.d("MyLogs", "SubscriptionsActivity OnResume()");
        // if billingClient is in default state ... do some actions to get updated state
        startBillingSetup();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_app_offer_close_iv: {
                // close activity
                finish();
                break;
            }
            case R.id.open_app_offer_is_not_loaded_try_again_tv: {
                // start billing setup again
                startBillingSetup();
                break;
            }
            case R.id.open_app_offer_continue_tv: {
                // billingClient is set by startBillingSetup, which onResume runs before any click
                // can arrive, so it is non-null here.
                BillingResult billingResult = billingClient.c("subscriptions");
                int subsSupportResponseCode = billingResult.a;
                // Any non-zero value from this check stops with an error toast before selectedSku
                // is even looked at.
                if (subsSupportResponseCode != 0) {
                    // Subscriptions are not supported
                    Toasty.error(this, getString(R.string.sorry_your_device_doesnt_support_subscriptions), Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Ok go to payment process
                // Check sku is not null
                if (selectedSku == null) {
                    // Sku is null
                    return;
                }
                // Wraps the single selected SKU in a one-element list and builds the flow
                // parameters from that list.
                f.a_2 builder = new f.a_2();
                ArrayList<SkuDetails> tmpSkuDetailsList = new ArrayList<>();
                tmpSkuDetailsList.add(selectedSku);
                builder.a = tmpSkuDetailsList;
                f billingFlowParams = builder.a();
                billingClient.d(this, billingFlowParams);
                break;
            }
            case R.id.open_app_offer_success_ok_tv:
            // Both acknowledgement buttons only close the screen; nothing is stored on this path.
            case R.id.open_app_offer_pending_ok_tv: {
                // close activity
                finish();
                break;
            }
        }
    }

    /**
     * Handle a purchase.
     */
    public final void handlePurchase(Purchase purchase) {
        Log.d("MyLogs", "Inside handle purchase");
        // A null purchase is ignored instead of failing.
        if (purchase == null) {
            return;
        }
        // Value 1 leads to acknowledgement, but only when purchase.c() is false; value 2 switches
        // to the pending panel; any other value does nothing.
        if (purchase.a() == 1) {
            if (!purchase.c()) {
                String purchaseToken = purchase.b();
                // Throwing here propagates out of whichever caller passed the purchase, either
                // onPurchasesUpdated or the connection callback.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // acknowledge purchase
                AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
                acknowledgePurchaseParams.a = purchaseToken;
                AcknowledgePurchaseResponseListener acknowledgePurchaseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The BillingResult passed in is not checked, so every response marks the
                        // subscription active and shows success.
                        AppUtils.setSubsActive(OpenAppOfferActivity.this, true);
                        showSuccess();
                    }
                };
                Log.d("MyLogs", "Do acknowledge purchase inside SubscriptionActivity");
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseListener);
            }
        } else if (purchase.a() == 2) {
            showPending();
        }
    }

    /**
     * Resets the screen to loading, then creates a client and connects; every later panel change
     * happens in the connection callbacks. Called from onResume and the try-again button, and each
     * call replaces billingClient.
     */
    public final void startBillingSetup() {
        // to show all elements are loading again
        yearSaleImage.setVisibility(View.GONE);
        yearPriceText.setVisibility(View.GONE);
        trialPeriodText.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        // A new client on every call; the previous instance is simply replaced.
        billingClient = new BillingClientImpl(null, this, this);
        billingClient.startConnection(new e_2() {
            @Override
            public void a() {
                // This callback clears the stored subscription flag and shows the not-loaded
                // panel, so try-again is the only way forward from here.
                AppUtils.setSubsActive(OpenAppOfferActivity.this, false);
                showNotLoaded();
            }

            @Override
            public void b(BillingResult billingResult) {
                // When the setup result field is 0, a query goes to PurchasesResponseListener
                // first, and then the result of billingClient.f decides the panel.
                if (billingResult.a == 0) {
                    billingClient.e("subs", new PurchasesResponseListener(OpenAppOfferActivity.this));
                    // The BillingClient is ready. You can query purchases here.
                    Purchase.a_2 purchasesResult = billingClient.f("subs");
                    // Only a 0 in the nested result field counts as success; anything else goes to
                    // the failure branch below.
                    if (purchasesResult.b.a == 0) {
                        Log.d("MyLogs", "queryPurchases result = OK");
                        // The loop stops at the first value-1 purchase. Before that, each value-2
                        // purchase clears the flag and shows pending. For the value order [2, 1],
                        // pending appears first and is then replaced by success.
                        if (purchasesResult.a.size() > 0) {
                            for (Purchase purchase : purchasesResult.a) {
                                if (purchase.a() == 1) {
                                    AppUtils.setSubsActive(OpenAppOfferActivity.this, true);
                                    showSuccess();
                                    // handlePurchase runs after showSuccess, so an unacknowledged
                                    // purchase is acknowledged here and its listener shows success
                                    // again, with the same result.
                                    handlePurchase(purchase);
                                    break;
                                }
                                if (purchase.a() == 2) {
                                    AppUtils.setSubsActive(OpenAppOfferActivity.this, false);
                                    showPending();
                                }
                            }
                        } else {
                            // With an empty list, the flag is cleared and the three subscription
                            // ids are requested; the results go to SkuDetailsResponseListener,
                            // which is handed this activity.
                            AppUtils.setSubsActive(OpenAppOfferActivity.this, false);
                            // no purchases try to get SkuDetails list
                            // list of subscription skus
                            ArrayList<String> skuList = new ArrayList<>();
                            skuList.add("talteren.volume.booster_week_vip");
                            skuList.add("talteren.volume.booster_month_vip");
                            skuList.add("talteren.volume.booster_year_vip");
                            // rebuild list
                            skuList = new ArrayList<>(skuList);
                            // building params
                            j params = new j();
                            // The product type and the id list go into the parameter object's
                            // fields directly.
                            params.a = "subs";
                            params.b = skuList;
                            // query for sub details
                            billingClient.g(
                                    params,
                                    new SkuDetailsResponseListener(OpenAppOfferActivity.this)
                            );
                        }
                    } else {
                        // This branch clears the stored flag, unlike the setup failure below,
                        // which leaves the flag as it was.
                        Log.d("MyLogs", "queryPurchases result = NOT OK");
                        AppUtils.setSubsActive(OpenAppOfferActivity.this, false);
                        showNotLoaded();
                    }
                } else {
                    // The not-loaded panel's try-again button reruns startBillingSetup.
                    showNotLoaded();
                }
            }
        });
    }

    /**
     * Leaves only the not-loaded panel visible, and hides the offer views as well.
     */
    public final void showNotLoaded() {
        // subscription info
        yearSaleImage.setVisibility(View.GONE);
        yearPriceText.setVisibility(View.GONE);
        trialPeriodText.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the pending panel visible; its OK button closes the screen.
     */
    public final void showPending() {
        yearSaleImage.setVisibility(View.GONE);
        yearPriceText.setVisibility(View.GONE);
        trialPeriodText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the success panel visible. It can run twice for one purchase, once from the
     * query loop and once from the acknowledgement listener, with the same visible result.
     */
    public final void showSuccess() {
        yearSaleImage.setVisibility(View.GONE);
        yearPriceText.setVisibility(View.GONE);
        trialPeriodText.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }
}
