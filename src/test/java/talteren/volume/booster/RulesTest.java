/*
 * Checks the rules under the screen behaviour. It covers how dragged equalizer bands map back to a
 * preset and how the open-app and interstitial counters in AppPreferences decide when an ad is
 * preloaded and shown. It also covers how band frequencies and levels are written, how the app
 * behaves on a device without LoudnessEnhancer, and how the stored subscription flag follows each
 * billing outcome. The last two tests swap in a Robolectric shadow or a subclassed billing client
 * to get device and store states the default setup never produces.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.audiofx.LoudnessEnhancer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ads.interstitial.InterstitialAdManager;
import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.BillingSetupListener;
import app.core.dialogs.VolumeBoostWarningDialog;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void draggedBandsSelectTheFirstMatchingPresetOrCustom() {
        MainActivity main = startMain();
        AppPreferences prefs = new AppPreferences(main);
        // A fresh install starts on preset 1.
        assertEquals("Normal at the first start", 1, prefs.getEqPresetNumber());
        // Band 0 at 1500, level 0, gives a set of levels no preset has, so the spinner falls back
        // to Custom at position 0.
        userDrag(main.findViewById(2000), 1500);
        assertEquals("no preset matches", 0, main.presetsSpinner.getSelectedItemPosition());
        assertEquals(0, prefs.getEqPresetNumber());
        // Band 4 at 1540 is a level of 40 millibels, which rounds to 0 dB, so the bands match Flat
        // at position 4 in whole decibels without matching it exactly.
        userDrag(main.findViewById(2004), 1540);
        assertEquals("Flat, levels compared in whole dB", 4, main.presetsSpinner.getSelectedItemPosition());
        assertEquals(4, prefs.getEqPresetNumber());

        // Entry 1 of presetBandLevels becomes all zeros, so once band 4 is back at 0, both that
        // entry and Flat match. Getting 2, not 4, shows the entries are scanned in order, with
        // entry i mapping to preset number i + 1 after Custom. The base class empties this static
        // list before each test.
        MainActivity.presetBandLevels.set(1, new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0)));
        userDrag(main.findViewById(2004), 1500);
        assertEquals("the first full match wins", 2, prefs.getEqPresetNumber());
    }

    @Test
    public void openAppIntervalAlternatesAndResumesCountTowardsTheInterstitial() {
        AppPreferences prefs = new AppPreferences(context());
        // From empty preferences, the first call sets the open-app interval to 1. With the
        // interstitial count at 3, the next call sets the interval to 0 and the count to 0, so the
        // interval alternates between 1 and 0.
        prefs.setOpenAppActionNeeded(false);
        assertEquals(1, prefs.prefs.getInt("openAppCurrentIntervalKey", -1));
        prefs.editor.putInt("interstitialCurrentIntervalKey", 3).commit();
        prefs.setOpenAppActionNeeded(false);
        assertEquals(0, prefs.prefs.getInt("openAppCurrentIntervalKey", -1));
        assertEquals(0, prefs.prefs.getInt("interstitialCurrentIntervalKey", -1));

        // A splash started with interval 0 preloads no interstitial; with interval 1 it preloads
        // one.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull("interval 0: no ad preloaded", InterstitialAdManager.interstitialAd);
        prefs.editor.putInt("openAppCurrentIntervalKey", 1).commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        InterstitialAd preloaded = InterstitialAdManager.interstitialAd;
        assertNotNull(preloaded);
        // The extra marks MainActivity as opened from the splash, which shows the preloaded ad.
        // Showing it uses it up, so isLoaded turns false, and the interval drops back to 0.
        Intent fromSplash = new Intent(context(), MainActivity.class).putExtra("splashScreenActivityDataKey", "SplashScreenActivity");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, fromSplash).setup();
        assertFalse("interval 1: shown after the splash", preloaded.isLoaded());
        assertEquals(0, prefs.prefs.getInt("openAppCurrentIntervalKey", -1));

        // Setup leaves the resume count at 1, and three resumes take it to 2, 3 and 4 with the ad
        // still unused. The next resume finds 4, shows the ad, loads a new one and restarts the
        // count at 1.
        InterstitialAd next = InterstitialAdManager.interstitialAd;
        for (int resume = 2; resume <= 4; resume++) {
            controller.pause().resume();
            assertEquals(resume, prefs.prefs.getInt("interstitialCurrentIntervalKey", -1));
        }
        assertTrue("not shown before the count reaches 4", next.isLoaded());
        controller.pause().resume();
        assertFalse("shown once the count reached 4", next.isLoaded());
        assertNotSame(next, InterstitialAdManager.interstitialAd);
        assertEquals(1, prefs.prefs.getInt("interstitialCurrentIntervalKey", -1));
    }

    @Test
    public void bandLabelsShowHertzKilohertzAndWholeDecibels() {
        MainActivity main = startMain();
        // Below 1 kHz the labels give whole hertz; above it they give kilohertz with at most one
        // decimal, as the expected strings show.
        String[] hz = {"60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"};
        for (int band = 0; band < 5; band++) {
            assertEquals(hz[band], ((TextView) main.findViewById(3000 + band)).getText().toString());
        }
        ((SeekBar) main.findViewById(2001)).setProgress(250);
        assertEquals("-12dB", ((TextView) main.findViewById(1001)).getText().toString());
        ((SeekBar) main.findViewById(2001)).setProgress(2750);
        assertEquals("13dB", ((TextView) main.findViewById(1001)).getText().toString());
    }

    /** A device whose audio framework has no LoudnessEnhancer. */
    @Implements(LoudnessEnhancer.class)
    public static class ShadowMissingLoudnessEnhancer {
        @Implementation
        protected void __constructor__(int audioSession) {
            // Every new LoudnessEnhancer fails, as on a device whose audio framework lacks the
            // effect, so the app's path without speaker boost runs.
            throw new UnsupportedOperationException("no LoudnessEnhancer");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowMissingLoudnessEnhancer.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void withoutLoudnessEnhancerSpeakerBoostIsOffAndExplained() throws Exception {
        MainActivity main = startMain();
        AppStartTest.screenshot(main.getWindow().getDecorView(), "main-no-speaker-boost");
        // The booster stays on; only speaker boost is disabled, and the warning icon opens a
        // dialog that explains it.
        assertTrue(main.mainSwitch.isChecked());
        assertFalse(main.speakerBoostSeekBar.isEnabled());
        assertEquals(View.VISIBLE, main.volumeBoostWarningIcon.getVisibility());
        main.volumeBoostWarningIcon.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VolumeBoostWarningDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.volume_boost_warning_dialog_bottom_green_cl).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The service, created under the same shadow, keeps no enhancer.
        assertNull(runService().loudnessEnhancer);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Settings disables the maximum-volume row and also dims it to half alpha.
        assertFalse(settings.maxVolumeLayout.isEnabled());
        assertEquals(0.5f, settings.maxVolumeLayout.getAlpha(), 0f);
    }

    @Test
    public void splashBillingCheckFollowsTheStore() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The listener is built by hand so that each billing outcome can be fed to it directly.
        BillingSetupListener check = new BillingSetupListener(splash);
        Purchase bought = new Purchase(Purchase.PurchaseState.PURCHASED, "token-6");
        BillingClientImpl.purchases.add(bought);
        // Each call reads the store's purchase list as it is at that moment, so changing the list
        // between calls changes the outcome.
        check.b(new BillingResult(0));
        assertTrue(AppUtils.isSubsActive(splash));
        assertTrue(bought.c());

        // Only a PURCHASED entry counts; a PENDING one in the same slot clears the flag.
        BillingClientImpl.purchases.set(0, new Purchase(Purchase.PurchaseState.PENDING, "token-7"));
        check.b(new BillingResult(0));
        assertFalse("a pending purchase is not active", AppUtils.isSubsActive(splash));

        // The flag is set true before each remaining case, so any clearing comes from that case
        // alone.
        AppUtils.setSubsActive(splash, true);
        check.a();
        assertFalse("disconnected", AppUtils.isSubsActive(splash));

        AppUtils.setSubsActive(splash, true);
        // The replacement client's f answers every sku type with a result of 6 and an empty list,
        // which the assertion expects to clear the flag.
        splash.billingClient = new BillingClientImpl(null, splash, splash) {
            @Override
            public Purchase.a_2 f(String skuType) {
                return new Purchase.a_2(new BillingResult(6), new ArrayList<>());
            }
        };
        check.b(new BillingResult(0));
        assertFalse("a failed query", AppUtils.isSubsActive(splash));
    }
}
