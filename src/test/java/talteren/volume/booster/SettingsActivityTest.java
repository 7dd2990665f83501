/*
 * Drives the settings screen under Robolectric and checks two things: the max-boost picker and the
 * value it stores, and the intent that each link row starts. Each test builds a SettingsActivity
 * with setup(), clicks its views directly and reads the started intents through nextStarted() from
 * AppTestBase. The link test depends on its order of steps: a mail handler and the store-activity
 * check are added partway through, so the clicks before them see neither.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the settings screen. */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void maxVolumeBoostIsChosenFromTenToOneHundredPercent() {
        // The loudness flag is committed before the activity is built, so the screen has it when
        // it sets up and the max-volume row is expected to be enabled.
        boosterPrefs().edit().putBoolean("IsLoudnessEnhancerSupportedValue", true).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Max volume boost: 100%", settings.maxVolumeText.getText().toString());
        assertTrue(settings.maxVolumeLayout.isEnabled());

        settings.maxVolumeLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // The list holds ten choices, 10% to 100% in steps of ten; 100% sits at position 9 and is
        // checked because it is the current value.
        assertEquals(10, choices.getAdapter().getCount());
        assertEquals("10%", choices.getAdapter().getItem(0));
        assertEquals("100%", choices.getAdapter().getItem(9));
        assertEquals(9, choices.getCheckedItemPosition());
        // Position 2 is 30%, which is stored as 3000 (30 × 100); the label changes at once, before
        // the positive button is pressed.
        shadowOf(choices).performItemClick(2);
        assertEquals(3000, new AppPreferences(settings).getSpeakerBoostMax());
        assertEquals("Max volume boost: 30%", settings.maxVolumeText.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog is checked as closed only after idle() from AppTestBase has run.
        idle();
        assertFalse(dialog.isShowing());

        // A fresh screen reads 3000 back as index 2 (30 / 10 − 1), so the choice survives a
        // restart.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(2, reopened.selectedVolumeIndex);
    }

    @Test
    public void linksOpenTheirScreens() {
        // The web store page of this package; both the share text and the web fallback of Rate
        // must contain it.
        String storePage = "https://play.google.com/store/apps/details?id=talteren.volume.booster";
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.removeAdsLayout.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.rateAppLayout.performClick();
        // With no store check in place, Rate goes straight to the market-scheme link.
        assertEquals("market://details?id=talteren.volume.booster", nextStarted().getDataString());
        settings.shareLayout.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(storePage));
        settings.otherAppsLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        settings.privacyPolicyLayout.performClick();
        assertEquals("https", nextStarted().getData().getScheme());

        settings.reportProblemLayout.performClick();
        // While no app resolves the SENDTO intent, Report a problem starts nothing; once
        // installHandler adds one, the same click sends.
        assertNull("no mail app, no mail", nextStarted());
        installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@samplesoft.example")));
        settings.reportProblemLayout.performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());

        // without a store app, Rate falls back to the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric throws from startActivity when nothing resolves
        // the intent, so the market link fails and only this web page has a handler.
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
        settings.rateAppLayout.performClick();
        assertEquals(storePage, nextStarted().getDataString());

        // The back image finishes the screen.
        settings.backImage.performClick();
        assertTrue(settings.isFinishing());
    }
}
