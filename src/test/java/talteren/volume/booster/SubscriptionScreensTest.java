/*
 * Checks the subscription screen and the open-app offer against the billing stub, whose static
 * purchases list stands for what the store account owns and whose catalog supplies the plan
 * prices. A test fills that list before it builds a screen to reach the active or pending state.
 * It clears the list where later steps of the same test must see an unpaid account. The stub
 * answers each billing call at once on the calling thread, so a screen's state can be checked
 * straight after the lifecycle step that triggers the call. Failed queries are imitated by calling
 * the screens' SKU listeners directly with a non-zero code.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.core.AppUtils;
import app.core.SkuDetailsResponseListener;
import app.core.SubscriptionSkuListener;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 11 and 12: the subscription screen and the open-app offer. */
public class SubscriptionScreensTest extends AppTestBase {

    @Test
    public void subscriptionScreenListsThePlansAndLaunchesTheFlow() {
        // Only create() runs here, so the loading layout is still showing; the billing connection
        // and the plan query run later in the lifecycle, and the stub answers them at once, so
        // after resume the plans are already shown.
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).create();
        assertEquals(View.VISIBLE, controller.get().infoLoadingLayout.getVisibility());
        SubscriptionActivity screen = controller.start().resume().visible().get();
        assertEquals(View.GONE, screen.infoLoadingLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.plansLayout.getVisibility());
        // These texts come from the stub's catalog: a three-day trial, then the yearly price.
        assertEquals("Free for 3 days", screen.yearTopTv.getText().toString());
        assertEquals("then $19.99/year", screen.yearBottomTv.getText().toString());
        assertEquals("$4.99/month", screen.monthBottomTv.getText().toString());
        assertEquals("$1.99/week", screen.weekBottomTv.getText().toString());

        // The month plan is index 1; selecting it swaps the check icons, so the year plan loses
        // its tick.
        screen.monthPlanLayout.performClick();
        assertEquals(1, screen.selectedPlan);
        assertEquals(R.drawable.ic_vip_check_on, resId(screen.monthVipCheckIv.getDrawable()));
        assertEquals(R.drawable.ic_vip_check_empty, resId(screen.yearVipCheckIv.getDrawable()));
        // The purchases list is empty, so the stub's flow answers BILLING_UNAVAILABLE with a null
        // list, and the screen shows its error toast.
        screen.continueTv.performClick();
        assertEquals("Something is wrong, the purchase was not completed", ShadowToast.getTextOfLatestToast());

        // A result of 6 with a null list imitates a failed plan query and brings up the not-loaded
        // layout; Try again queries again, and because the stub now answers OK the plans return.
        new SubscriptionSkuListener(screen).a(new BillingResult(6), null);
        assertEquals(View.VISIBLE, screen.notLoadedLayout.getVisibility());
        screen.notLoadedTryAgainTv.performClick();
        assertEquals(View.VISIBLE, screen.plansLayout.getVisibility());
        screen.closeIv.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void subscriptionScreenShowsAnActiveOrPendingPurchase() {
        // A purchased entry in the store makes the screen open on its success layout instead of
        // the plans.
        BillingClientImpl.purchases.add(new Purchase(Purchase.PurchaseState.PURCHASED, "token-2"));
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.successLayout.getVisibility());
        assertEquals(View.GONE, screen.plansLayout.getVisibility());
        screen.successOkTv.performClick();
        assertTrue(screen.isFinishing());

        BillingClientImpl.purchases.clear();
        // The list is cleared first, so the screen sees only the pending purchase.
        BillingClientImpl.purchases.add(new Purchase(Purchase.PurchaseState.PENDING, "token-3"));
        SubscriptionActivity pending = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(View.VISIBLE, pending.pendingLayout.getVisibility());
        pending.pendingOkTv.performClick();
        assertTrue(pending.isFinishing());
    }

    @Test
    public void offerOpensAfterTheSplashOnAlternateLaunchesAndSellsTheYearPlan() {
        // With the counter at 0, a launch from the splash is expected to start the offer and store
        // 1.
        boosterPrefs().edit().putInt("openAppCurrentIntervalKey", 0).commit();
        // This extra marks the launch as coming from the splash screen.
        Intent fromSplash = new Intent(context(), MainActivity.class).putExtra("splashScreenActivityDataKey", "SplashScreenActivity");
        Robolectric.buildActivity(MainActivity.class, fromSplash).setup();
        assertEquals(OpenAppOfferActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, boosterPrefs().getInt("openAppCurrentIntervalKey", -1));

        OpenAppOfferActivity offer = Robolectric.buildActivity(OpenAppOfferActivity.class).setup().get();
        assertEquals(View.VISIBLE, offer.continueLayout.getVisibility());
        assertEquals("Free for 3 days", offer.trialPeriodText.getText().toString());
        assertEquals("then $19.99/year", offer.yearPriceText.getText().toString());
        // The purchase is added before Continue, so the stub's flow reports it as bought; the
        // screen then acknowledges it by its token, which sets c() to true.
        Purchase bought = new Purchase(Purchase.PurchaseState.PURCHASED, "token-5");
        BillingClientImpl.purchases.add(bought);
        offer.continueText.performClick();
        assertEquals(View.VISIBLE, offer.successLayout.getVisibility());
        assertTrue(bought.c());
        assertTrue(AppUtils.isSubsActive(offer));
        // Cleared so the pages built later in this test see an unpaid account.
        BillingClientImpl.purchases.clear();

        // Code 6 with a null list makes the offer show its not-loaded layout; Try again then loads
        // the year plan again.
        new SkuDetailsResponseListener(offer).a(new BillingResult(6), null);
        assertEquals(View.VISIBLE, offer.notLoadedLayout.getVisibility());
        offer.tryAgainText.performClick();
        assertEquals(View.VISIBLE, offer.continueLayout.getVisibility());
        offer.closeImage.performClick();
        assertTrue(offer.isFinishing());

        BillingClientImpl.purchases.add(new Purchase(Purchase.PurchaseState.PENDING, "token-4"));
        OpenAppOfferActivity pending = Robolectric.buildActivity(OpenAppOfferActivity.class).setup().get();
        assertEquals(View.VISIBLE, pending.pendingLayout.getVisibility());
        pending.pendingOkText.performClick();
        assertTrue(pending.isFinishing());
    }

    @Test
    public void planListsSkipUnknownSkusAndReadTheTrialDays() throws Exception {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // An id the app does not sell must be skipped, so the week price stays the one from the
        // catalog.
        SkuDetails unknown = new SkuDetails("{\"productId\":\"other.app_week_vip\",\"price\":\"$9.00\"}");
        // An empty trial period leaves a gap in the text ("Free for  days"), while the price still
        // replaces the catalog's.
        SkuDetails noTrialYear = new SkuDetails("{\"productId\":\"talteren.volume.booster_year_vip\",\"price\":\"$30.00\",\"freeTrialPeriod\":\"\"}");
        // Code 0 is OK, so both details are read as a successful answer.
        new SubscriptionSkuListener(screen).a(new BillingResult(0), List.of(unknown, noTrialYear));
        assertEquals("$1.99/week", screen.weekBottomTv.getText().toString());
        assertEquals("Free for  days", screen.yearTopTv.getText().toString());
        assertEquals("then $30.00/year", screen.yearBottomTv.getText().toString());
        // The screen keeps this SkuDetails as the year plan it would buy.
        assertEquals(noTrialYear, screen.yearSkuDetails);
    }
}
