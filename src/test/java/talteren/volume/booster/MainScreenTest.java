/*
 * Drives MainActivity with the booster service created beside it. Each test checks that a control
 * writes AppPreferences, updates its own label or icon and reaches the matching audio effect in
 * the service. The controls covered are the on/off switch, the music volume slider and keys,
 * speaker boost, equalizer bands and presets, bass and virtualizer, the power-off dialog, and the
 * ad and purchase paths. Most tests call startMain before runService, so the service is created
 * after the activity's start-up and reads the values already saved.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.ads.interstitial.InterstitialAdManager;
import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.dialogs.PowerOffDialog;
import app.core.dialogs.PurchaseCompletedDialog;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 8, 14 and 15: the main screen with the service running behind it. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void boosterSwitchStartsOrMessagesTheServiceAndSetsTheControls() {
        // Seeded before the activity starts, so both the bass slider and the service read 600 when
        // they are created.
        boosterPrefs().edit().putInt("BassBoostValue", 600).commit();
        MainActivity main = startMain();
        // With no running service listed yet, start-up starts the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VolumeBoosterService.class.getName(), started.getComponent().getClassName());
        VolumeBoosterService service = runService();
        // Emptying the started-service queue makes the final check see only what the switch clicks
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertEquals(600, service.bassBoost.getRoundedStrength());

        // Switching off zeroes the bass strength in the service without touching the saved 600,
        // which is why switching on again brings 600 back.
        main.mainSwitch.performClick();
        idle();
        assertFalse(new AppPreferences(main).isEffectsOn());
        assertFalse(main.bassSeekBar.isEnabled());
        assertFalse(main.presetsSpinner.isEnabled());
        assertFalse(main.findViewById(2000).isEnabled());
        assertEquals(0, service.bassBoost.getRoundedStrength());
        assertEquals("Volume Booster is off", notificationText());

        main.mainSwitch.performClick();
        idle();
        assertTrue(new AppPreferences(main).isEffectsOn());
        assertTrue(main.speakerBoostSeekBar.isEnabled());
        assertTrue(main.findViewById(2000).isEnabled());
        assertEquals(600, service.bassBoost.getRoundedStrength());
        assertEquals("Volume Booster is on", notificationText());
        assertNull("a running service is messaged, not started again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void volumeSliderAndKeysSetTheMusicVolume() {
        MainActivity main = startMain();
        AudioManager audio = context().getSystemService(AudioManager.class);
        // The expected percentages fit a music-stream maximum of 15 with the fraction dropped: 7
        // of 15 is 46.7, shown as 46%; 8 gives 53.3, shown as 53%; and 6 gives 40%.
        userDrag(main.volumeSeekBar, 7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("46%", main.volumeValueText.getText().toString());

        // Volume keys go through dispatchKeyEvent, and each press moves the stream one step; the
        // slider and the label follow the stream.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(8, main.volumeSeekBar.getProgress());
        assertEquals("53%", main.volumeValueText.getText().toString());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(6, main.volumeSeekBar.getProgress());
        assertEquals("40%", main.volumeValueText.getText().toString());
    }

    @Test
    public void speakerBoostSetsTheGainAndIsClampedToItsMaximum() {
        // The saved boost of 9000 is above the saved maximum of 8000, so it reads back as 8000.
        // The slider's maximum follows the saved maximum. The label shows the value over 10000 as
        // a percentage, so a full slider shows 80%.
        boosterPrefs().edit().putInt("SpeakerBoostMaxValue", 8000).putInt("SpeakerBoostValue", 9000).commit();
        MainActivity main = startMain();
        assertEquals(8000, new AppPreferences(main).getSpeakerBoostValue());
        assertEquals(8000, main.speakerBoostSeekBar.getMax());
        assertEquals("80%", main.speakerBoostValueText.getText().toString());
        VolumeBoosterService service = runService();

        userDrag(main.speakerBoostSeekBar, 5000);
        assertEquals(5000, new AppPreferences(main).getSpeakerBoostValue());
        assertEquals("50%", main.speakerBoostValueText.getText().toString());
        assertEquals(R.drawable.ic_volume_boost_on, resId(main.speakerBoostIndicator.getDrawable()));
        // The service's loudness enhancer gets the slider value itself as its target gain, 5000
        // here, and the notification icon follows whether the boost is above zero.
        assertEquals(5000f, service.loudnessEnhancer.getTargetGain(), 0f);
        assertEquals(R.drawable.ic_volume_boost_on_white, serviceNotification().icon);

        // A boost of zero counts as off: both the screen indicator and the notification icon
        // switch to the off drawable.
        userDrag(main.speakerBoostSeekBar, 0);
        assertEquals(R.drawable.ic_volume_boost_off, resId(main.speakerBoostIndicator.getDrawable()));
        assertEquals(0f, service.loudnessEnhancer.getTargetGain(), 0f);
        assertEquals(R.drawable.ic_volume_boost_off, serviceNotification().icon);
    }

    @Test
    public void draggingABandSavesItAndSetsTheServiceEqualizer() {
        MainActivity main = startMain();
        VolumeBoosterService service = runService();
        // Five bands, each with a bar whose view id is 2000 plus the band number and a dB label at
        // 1000 plus the band number.
        assertEquals(5, main.equalizerSpaceHolder.getChildCount());
        SeekBar band2 = main.findViewById(2002);
        // A bar spans 0 to 3000 with 1500 as level 0, so progress minus 1500 is the saved level in
        // millibels.
        assertEquals(3000, band2.getMax());

        // 2100 - 1500 = 600 is saved for band 2, shown as 600 / 100 = 6dB and set on the service's
        // equalizer.
        userDrag(band2, 2100);
        assertEquals(600, new AppPreferences(main).getEqBandValue(2));
        assertEquals("6dB", ((TextView) main.findViewById(1002)).getText().toString());
        assertEquals(600, service.equalizer.getBandLevel((short) 2));
    }

    @Test
    public void presetsMoveTheBarsAndReachTheService() {
        MainActivity main = startMain();
        VolumeBoosterService service = runService();
        SpinnerAdapter presets = main.presetsSpinner.getAdapter();
        // Position 0 is Custom, followed by the named presets.
        assertEquals(11, presets.getCount());
        assertEquals("Custom", presets.getItem(0));
        assertEquals("Heavy Metal", presets.getItem(6));

        // The spinner's selection listener runs from the looper, so the test idles before checking
        // the bars.
        main.presetsSpinner.setSelection(6);
        idle();
        // Heavy Metal's levels in millibels; each bar should sit at level + 1500, so band 2 moves
        // to 2400.
        short[] heavyMetal = {400, 100, 900, 300, 0};
        for (int band = 0; band < 5; band++) {
            assertEquals(heavyMetal[band] + 1500, ((SeekBar) main.findViewById(2000 + band)).getProgress());
            assertEquals(heavyMetal[band], service.equalizer.getBandLevel((short) band));
        }
        assertEquals(6, new AppPreferences(main).getEqPresetNumber());

        // Custom restores the saved levels at the next start
        AppPreferences prefs = new AppPreferences(main);
        // Saving preset 0 and a new band-1 level sets up a start in Custom; the other bands keep
        // the Heavy Metal levels saved when that preset was applied.
        prefs.editor.putInt("EQPresetNumber", 0).commit();
        prefs.setEqBandValue(1, -700);
        MainActivity next = startMain();
        assertEquals(0, next.presetsSpinner.getSelectedItemPosition());
        // Band 1 shows -700 + 1500 = 800 and band 0 shows Heavy Metal's 400 + 1500 = 1900, so a
        // Custom start loads each bar from its saved level.
        assertEquals(800, ((SeekBar) next.findViewById(2001)).getProgress());
        assertEquals(1900, ((SeekBar) next.findViewById(2000)).getProgress());
    }

    @Test
    public void bassAndVirtualizerSetTheirEffectsAndTabsSwitchCards() {
        MainActivity main = startMain();
        VolumeBoosterService service = runService();
        // Tapping a tab shows its own card and hides the other one.
        main.bassSelectorTopLayout.performClick();
        assertEquals(View.GONE, main.eqCardLayout.getVisibility());
        assertEquals(View.VISIBLE, main.bassCardLayout.getVisibility());

        // The labels show the strength divided by 10 as a percentage, so 750 reads 75% and 500
        // reads 50%; the unscaled value is what the service's effect receives.
        userDrag(main.bassSeekBar, 750);
        assertEquals(750, new AppPreferences(main).getBassBoostValue());
        assertEquals("75%", main.bassValueText.getText().toString());
        assertEquals(750, service.bassBoost.getRoundedStrength());
        userDrag(main.virtualizerSeekBar, 500);
        assertEquals(500, new AppPreferences(main).getVirtualizerValue());
        assertEquals("50%", main.virtualizerValueText.getText().toString());
        assertEquals(500, service.virtualizer.getRoundedStrength());

        main.eqSelectorTopLayout.performClick();
        assertEquals(View.VISIBLE, main.eqCardLayout.getVisibility());
        assertEquals(View.GONE, main.bassCardLayout.getVisibility());
    }

    @Test
    public void powerOffAsksThenStopsTheBoosterAndTheService() {
        MainActivity main = startMain();
        VolumeBoosterService service = runService();
        // Each tap on the power icon shows a new PowerOffDialog, so every step looks up the latest
        // dialog.
        main.powerIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PowerOffDialog);
        // No and the close icon only dismiss the dialog: effects stay on and the activity stays
        // open.
        dialog.findViewById(R.id.volume_booster_power_off_dialog_no_cl).performClick();
        assertFalse(dialog.isShowing());
        main.powerIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.volume_booster_power_off_dialog_close_iv).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new AppPreferences(main).isEffectsOn());
        assertFalse(main.isFinishing());

        main.powerIcon.performClick();
        // After Yes, the assertions expect the effects off, the switch unchecked and the activity
        // finishing. They also expect the service to have released its equalizer and stopped
        // itself, the same two calls the -100 case in MainActivityMessageReceiver makes.
        ShadowDialog.getLatestDialog().findViewById(R.id.volume_booster_power_off_dialog_yes_cl).performClick();
        idle();
        assertFalse(new AppPreferences(main).isEffectsOn());
        assertFalse(main.mainSwitch.isChecked());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.equalizer);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsShowUnlessSubscribed() {
        // Keeping the controller lets the test pause and resume this same activity; the resume
        // re-reads the purchase state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertEquals("Ad banner (stand-in)", main.adView.getText().toString());
        // Without a subscription, an interstitial is already loaded after setup, before anything
        // shows it.
        assertTrue("an interstitial is preloaded", InterstitialAdManager.interstitialAd.isLoaded());
        assertEquals(View.VISIBLE, main.removeAdsIcon.getVisibility());
        main.removeAdsIcon.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A purchased entry in the store's list is enough for the next resume to hide the banner
        // and the remove-ads icon.
        BillingClientImpl.purchases.add(new Purchase(Purchase.PurchaseState.PURCHASED, "token-ads"));
        controller.pause().resume();
        assertEquals(View.GONE, main.adView.getVisibility());
        assertEquals(View.GONE, main.removeAdsIcon.getVisibility());
    }

    @Test
    public void anActivePurchaseIsAcknowledgedAndAnnounced() {
        // The purchase is listed before setup, so start-up finds it, stores the subscription as
        // active and shows PurchaseCompletedDialog.
        Purchase purchase = new Purchase(Purchase.PurchaseState.PURCHASED, "token-1");
        BillingClientImpl.purchases.add(purchase);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(purchase.c());
        assertTrue(AppUtils.isSubsActive(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PurchaseCompletedDialog);
        // The green button and the close icon each dismiss the dialog; a second instance is built
        // by hand to reach the close icon.
        dialog.findViewById(R.id.purchase_completed_dialog_bottom_green_cl).performClick();
        assertFalse(dialog.isShowing());
        Dialog again = new PurchaseCompletedDialog(main);
        again.show();
        again.findViewById(R.id.purchase_completed_dialog_close_iv).performClick();
        assertFalse(again.isShowing());

        // With the store emptied, the next resume clears the stored flag, so an earlier true is
        // not kept.
        BillingClientImpl.purchases.clear();
        controller.pause().resume();
        assertFalse("the stored flag follows the store", AppUtils.isSubsActive(main));
    }
}
