/*
 * Shows a subscription screen that offers yearly, monthly and weekly plans and moves a billing
 * connection through loading, error, success and pending screens. onResume calls connectBilling,
 * which shows only the loading screen, builds a new billing client and, once connected, checks
 * existing subscription purchases. A purchased one leads to showSuccess and handlePurchase, and an
 * empty list leads to a product-details query. onClick stores the chosen plan in selectedPlan and
 * starts a purchase from the matching SkuDetails field. Purchase results come back through
 * onPurchasesUpdated into handlePurchase, which acknowledges a new purchase before marking the
 * subscription active.
 */
package talteren.volume.booster;

import app.core.PurchasesCallback;
import app.core.SubscriptionSkuListener;
import app.core.AppUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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

public class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    public static final int NO_REQUEST_CODE = 0;

    /**
     * Null until connectBilling first runs from onResume, and replaced by a new instance on every
     * later call, so onPause and onDestroy check for null before using it.
     */
    public BillingClient billingClient;

    // Main layouts
    public ImageView closeIv;
    /**
     * One of five screens, together with infoLoadingLayout, notLoadedLayout, successLayout and
     * pendingLayout; connectBilling and each show method hide the other four before making one
     * visible.
     */
    public ConstraintLayout plansLayout;
    public ConstraintLayout yearPlanLayout;
    public ConstraintLayout monthPlanLayout;
    public ConstraintLayout weekPlanLayout;
    public TextView continueTv;

    public ConstraintLayout infoLoadingLayout;

    public ConstraintLayout notLoadedLayout;
    public TextView notLoadedTryAgainTv;

    public ConstraintLayout successLayout;
    public TextView successOkTv;

    public ConstraintLayout pendingLayout;
    public TextView pendingOkTv;

    public ImageView yearVipCheckIv;
    public ImageView monthVipCheckIv;
    public ImageView weekVipCheckIv;

    public TextView yearTopTv;
    public TextView yearBottomTv;
    public TextView monthBottomTv;
    public TextView weekBottomTv;

    /**
     * Starts on the year plan, which onCreate highlights through updatePlanSelection. A value
     * outside 0 to 2 highlights no card and makes continue return without a purchase.
     */
    public int selectedPlan = 0;
    // 0 = year; 1 = month; 2 = week

    public SkuDetails yearSkuDetails = null;
    /**
     * Read with the year and week fields by the continue branch of onClick; a null entry makes
     * that branch return without starting a purchase.
     */
    public SkuDetails monthSkuDetails = null;
    public SkuDetails weekSkuDetails = null;


    /**
     * Gets purchase results because this activity is passed as the listener when connectBilling
     * builds the client. Code 0 with a list sends each purchase through handlePurchase in order.
     * Code 0 with a null list falls through to the error toast, as does any code other than 0 and
     * 1.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        Log.d("MyLogs", "Purchases update inside SubscriptionActivity");
        int responseCode = billingResult.a;
        // 0 = OK, 1 = user canceled
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == 1) {
            // Do nothing
        } else {
            Toasty.error(SubscriptionActivity.this,
                    getString(R.string.something_is_wrong),
                    Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Binds the views, shows only the loading screen and routes every clickable view to onClick.
     * Billing is not started here, because onResume, which runs after onCreate, calls
     * connectBilling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Setup layout references
        closeIv = findViewById(R.id.subscription_close_iv);

        plansLayout = findViewById(R.id.subscription_plans_cl);
        yearPlanLayout = findViewById(R.id.subscription_plans_year_cl);
        yearVipCheckIv = findViewById(R.id.subscription_plans_year_vip_check_iv);
        yearTopTv = findViewById(R.id.subscription_plans_year_top_tv);
        yearBottomTv = findViewById(R.id.subscription_plans_year_bottom_tv);

        monthPlanLayout = findViewById(R.id.subscription_plans_month_cl);
        monthVipCheckIv = findViewById(R.id.subscription_plans_month_vip_check_iv);
        TextView monthTopTv = findViewById(R.id.subscription_plans_month_top_tv);
        monthBottomTv = findViewById(R.id.subscription_plans_month_bottom_tv);

        weekPlanLayout = findViewById(R.id.subscription_plans_week_cl);
        weekVipCheckIv = findViewById(R.id.subscription_plans_week_vip_check_iv);
        TextView weekTopTv = findViewById(R.id.subscription_plans_week_top_tv);
        weekBottomTv = findViewById(R.id.subscription_plans_week_bottom_tv);

        continueTv = findViewById(R.id.subscription_continue_tv);

        infoLoadingLayout = findViewById(R.id.subscription_info_loading_cl);

        notLoadedLayout = findViewById(R.id.subscription_is_not_loaded_cl);
        notLoadedTryAgainTv = findViewById(R.id.subscription_is_not_loaded_try_again_tv);

        successLayout = findViewById(R.id.subscription_success_cl);
        successOkTv = findViewById(R.id.subscription_success_ok_tv);

        pendingLayout = findViewById(R.id.subscription_pending_cl);
        pendingOkTv = findViewById(R.id.subscription_pending_ok_tv);

        plansLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);

        infoLoadingLayout.setVisibility(View.VISIBLE);

        // Setup listeners
        closeIv.setOnClickListener(this);

        yearPlanLayout.setOnClickListener(this);
        monthPlanLayout.setOnClickListener(this);
        weekPlanLayout.setOnClickListener(this);

        continueTv.setOnClickListener(this);

        notLoadedTryAgainTv.setOnClickListener(this);

        successOkTv.setOnClickListener(this);

        pendingOkTv.setOnClickListener(this);
        // Setup layout defaults
        updatePlanSelection();
    }

    /**
     * The close, success OK and pending OK views all finish the activity. The plan cards store
     * their index and refresh the highlighting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscription_close_iv:
            case R.id.subscription_pending_ok_tv:
            case R.id.subscription_success_ok_tv:
                this.finish();
                break;
            case R.id.subscription_plans_year_cl:
                selectedPlan = 0;
                updatePlanSelection();
                break;
            case R.id.subscription_plans_month_cl:
                selectedPlan = 1;
                updatePlanSelection();
                break;
            case R.id.subscription_plans_week_cl:
                selectedPlan = 2;
                updatePlanSelection();
                break;
            case R.id.subscription_continue_tv:
                // This check runs before the plan lookup, so a device that fails it gets the toast
                // even when no plan details have been loaded.
                if (billingClient.c("subscriptions").a
                        != 0) {
                    Toasty.error(SubscriptionActivity.this,
                            getString(R.string.sorry_your_device_doesnt_support_subscriptions),
                            Toast.LENGTH_SHORT, true).show();
                    return;
                } else {
                    // Maps selectedPlan to its details; for example selectedPlan 1 picks
                    // monthSkuDetails, and any other value leaves the local null.
                    SkuDetails skuDetails = null;
                    switch (selectedPlan) {
                        case 0:
                            skuDetails = yearSkuDetails;
                            break;
                        case 1:
                            skuDetails = monthSkuDetails;
                            break;
                        case 2:
                            skuDetails = weekSkuDetails;
                            break;
                    }

                    // Returns silently when the chosen plan's details are missing, so tapping
                    // continue before they are set has no effect.
                    if (skuDetails == null) {
                        return;
                    }

                    // The parameters carry a one-element list that holds only the chosen
                    // SkuDetails, and they are passed with this activity to the client.
                    f.a_2 flowParamsBuilder = new f.a_2();
                    ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                    skuDetailsList.add(skuDetails);
                    flowParamsBuilder.a = skuDetailsList;
                    f flowParams = flowParamsBuilder.a();
                    billingClient.d(SubscriptionActivity.this, flowParams);
                }
                break;
            // Reuses connectBilling, which builds a fresh client, so a failed connection is
            // retried from scratch.
            case R.id.subscription_is_not_loaded_try_again_tv:
                connectBilling();
                break;
        }
    }

    /**
     * onPause always runs before onDestroy, so this is the second b() call on the same client
     * unless onResume replaced it in between.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Release the billing client resource
        if (billingClient != null) {
            billingClient.b();
        }

        Log.d("MyLogs", "SubscriptionActivity onDestroy()");
    }

    /**
     * Paired with onResume: the client used here is dropped, and the next resume builds a new one
     * through connectBilling.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Release the billing client resource
        if (billingClient != null) {
            billingClient.b();
        }

        Log.d("MyLogs", "SubscriptionActivity OnPause()");
    }

    /**
     * Does nothing for a null purchase, for a purchased one whose c() is already true, or for any
     * state other than 1 and 2. Only a successful acknowledgement marks the subscription active
     * and shows success; a failed one shows a toast and leaves the stored flag as it was.
     */
    public final void handlePurchase(Purchase purchase) {
        Log.d("MyLogs", "Inside handle purchase");
        if (purchase == null) {
            return;
        }

        // Purchase state 1 = purchased
        if (purchase.a()
                == 1) {

            if (!purchase.c()) {
                String purchaseToken = purchase.b();
                // Throwing here escapes to the caller, so in the onPurchasesUpdated loop the
                // remaining purchases are not handled.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                params.a = purchaseToken;

                // Runs when the acknowledgement completes. A null result is treated like a failure
                // and shows the error toast.
                AcknowledgePurchaseResponseListener acknowledge = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // 0 = OK
                        if (billingResult != null && billingResult.a == 0) {
                            // Success of acknowledge
                            AppUtils.setSubsActive(SubscriptionActivity.this, true);
                            showSuccess();
                        } else {
                            Toasty.error(SubscriptionActivity.this,
                                    getString(R.string.something_is_wrong),
                                    Toast.LENGTH_SHORT, true).show();
                        }
                    }
                };
                Log.d("MyLogs", "Do acknowledge purchase inside SubscriptionActivity");
                billingClient.acknowledgePurchase(params, acknowledge);
            }
        // Purchase state 2 = pending
        } else if (purchase.a()
                == 2) {

            showPending();
        }
    }

    /**
     * Resets the screen to loading and replaces billingClient, then starts a connection whose
     * callback picks the next screen. Because the client is rebuilt each time, it is safe to call
     * from both onResume and the try-again button.
     */
    public final void connectBilling() {
        notLoadedLayout.setVisibility(View.GONE);
        plansLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);

        infoLoadingLayout.setVisibility(View.VISIBLE);

        // This activity is passed twice; it implements PurchasesUpdatedListener, which is how
        // onPurchasesUpdated is reached.
        billingClient = new BillingClientImpl(null, this,
                this);
        // Now its time to start the actual connection procedure
        billingClient.startConnection(new e_2() {
            // Clears the stored subscription flag before showing the try-again screen.
            @Override
            public void a() {
                AppUtils.setSubsActive(SubscriptionActivity.this, false);
                showLoadError();
            }

            @Override
            public void b(BillingResult billingResult) {
                // A non-zero code shows the error screen without touching the stored subscription
                // flag, unlike the other failure paths in this callback.
                if (billingResult.a == 0) {
                    billingClient.e("subs",
                            new PurchasesCallback(SubscriptionActivity.this));

                    // Call queryPurchases only if billingClient is ready (OK)
                    Purchase.a_2 result =
                            billingClient.f("subs");

                    // A non-zero code in the query result clears the flag and shows the error
                    // screen.
                    if (result.b.a
                            == 0) {
                        Log.d("MyLogs", "queryPurchases result = OK");

                        // Walks the owned purchases in order. The first one in state 1 marks the
                        // subscription active, shows success, goes through handlePurchase and
                        // stops the loop. A state-2 entry shows pending but the loop goes on, so a
                        // later purchased entry still wins: [pending, purchased] ends on success,
                        // while in [purchased, pending] the pending entry is never reached. A list
                        // with neither state leaves the loading screen up and the flag unchanged.
                        if (result.a.size() > 0) {

                            for (Purchase purchase : result.a) {
                                if (purchase.a()
                                        == 1) {
                                    AppUtils.setSubsActive(SubscriptionActivity.this, true);
                                    showSuccess();
                                    handlePurchase(purchase);
                                    break;
                                } else if (purchase.a()
                                        == 2) {
                                    // Pending subscriptions are not treated as valid
                                    AppUtils.setSubsActive(SubscriptionActivity.this, false);
                                    showPending();
                                }
                            }
                        } else {
                            // Only an empty purchase list leads to the product-details query, and
                            // its result goes to SubscriptionSkuListener rather than back to this
                            // method.
                            AppUtils.setSubsActive(SubscriptionActivity.this, false);

                            // Query products details
                            ArrayList<String> skuList = new ArrayList<>();
                            // All three plan product ids are requested under the subs type in one
                            // query.
                            skuList.add("talteren.volume.booster_week_vip");
                            skuList.add("talteren.volume.booster_month_vip");
                            skuList.add("talteren.volume.booster_year_vip");
                            skuList = new ArrayList<>(skuList);
                            j skuDetailsParams = new j();
                            skuDetailsParams.a = "subs";
                            skuDetailsParams.b = skuList;
                            billingClient.g(skuDetailsParams,
                                    new SubscriptionSkuListener(SubscriptionActivity.this));
                        }
                    } else {
                        Log.d("MyLogs", "queryPurchases result = NOT OK");
                        AppUtils.setSubsActive(SubscriptionActivity.this, false);
                        showLoadError();
                    }
                } else {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Reconnects on every resume, so each return to the activity resets the screen to loading and
     * builds a new client in place of the one used in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("MyLogs", "SubscriptionsActivity OnResume()");
        connectBilling();
    }

    /**
     * Resets all three cards to the unselected background and empty check before highlighting the
     * card that matches selectedPlan, so the old choice is always cleared. For example, going from
     * 0 to 2 clears the year card and marks the week card.
     */
    public final void updatePlanSelection() {
        // Discard all selections
        yearPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow);
        yearVipCheckIv.setImageResource(R.drawable.ic_vip_check_empty);

        monthPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow);
        monthVipCheckIv.setImageResource(R.drawable.ic_vip_check_empty);

        weekPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow);
        weekVipCheckIv.setImageResource(R.drawable.ic_vip_check_empty);

        switch (selectedPlan) {
            case 0:
                yearPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow_selected);
                yearVipCheckIv.setImageResource(R.drawable.ic_vip_check_on);
                break;
            case 1:
                monthPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow_selected);
                monthVipCheckIv.setImageResource(R.drawable.ic_vip_check_on);
                break;
            case 2:
                weekPlanLayout.setBackgroundResource(R.drawable.card_bg_no_shadow_selected);
                weekVipCheckIv.setImageResource(R.drawable.ic_vip_check_on);
                break;
        }
    }

    /**
     * Reached from the connection callbacks, either when the connection fails or when the purchase
     * query fails.
     */
    public final void showLoadError() {
        plansLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        pendingLayout.setVisibility(View.GONE);
        infoLoadingLayout.setVisibility(View.GONE);

        notLoadedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called both from the acknowledgement listener and from the existing-purchase loop in
     * connectBilling.
     */
    public final void showSuccess() {
        pendingLayout.setVisibility(View.GONE);
        infoLoadingLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        plansLayout.setVisibility(View.GONE);

        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from handlePurchase for state 2 and from the state-2 branch of the purchase loop in
     * connectBilling.
     */
    public final void showPending() {
        infoLoadingLayout.setVisibility(View.GONE);
        notLoadedLayout.setVisibility(View.GONE);
        plansLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);

        pendingLayout.setVisibility(View.VISIBLE);
    }

}
