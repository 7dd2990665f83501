/*
 * Exercises RateAppDialog: which MainActivity launches show it, and how the star rating chooses
 * between a feedback box and the store. It also checks which buttons clear the
 * subscription-preferences flag that keeps the dialog coming back. Feedback leaves through a mail
 * intent and a high rating through a store link, and both are read back from the application's
 * started-activity queue.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.core.dialogs.rate.RateAppDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the rate dialog and the launches that show it. */
public class RateAppDialogTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void lowRatingMailsTheFeedback() throws Exception {
        // A launch counter of 6 makes this start the seventh launch, which shows the dialog.
        subsPrefs().edit().putInt("NumberOfAppLaunches", 6).commit();
        startMain();
        RateAppDialog dialog = (RateAppDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.feedbackInput.getVisibility());

        // A real tap at the star's centre, which its number's label covers.
        int[] at = new int[2];
        // Dispatching through the decor view, instead of calling performClick, lets the tap land
        // on whatever view is topmost at that point. The centre is the window position of the
        // star's top-left corner plus half its size, and the decor view takes window coordinates.
        dialog.rateStar2.getLocationInWindow(at);
        float x = at[0] + dialog.rateStar2.getWidth() / 2f, y = at[1] + dialog.rateStar2.getHeight() / 2f;
        View window = dialog.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        AppStartTest.screenshot(dialog.getWindow().getDecorView(), "rate-dialog-star-2");
        // Stars up to the one tapped fill while later ones stay empty, and a rating of 2 shows the
        // feedback box.
        assertEquals(R.drawable.ic_rate_star_full, resId(dialog.rateStar2.getDrawable()));
        assertEquals(R.drawable.ic_rate_star_empty, resId(dialog.rateStar3.getDrawable()));
        assertEquals(View.VISIBLE, dialog.feedbackInput.getVisibility());
        dialog.feedbackInput.setText("Too quiet");
        assertEquals("9/280", dialog.feedbackLengthText.getText().toString());
        assertEquals("Too quiet", dialog.feedbackText);
        // RateFeedbackWatcher writes s.length() to the counter, so 280/280 after 300 characters
        // means the box kept only 280.
        dialog.feedbackInput.setText("x".repeat(300));
        assertEquals("280/280", dialog.feedbackLengthText.getText().toString());
        // The text is set back because feedbackText mirrors the box, and Submit sends
        // feedbackText.
        dialog.feedbackInput.setText("Too quiet");

        // Gives the mail intent a handler on this device before Submit sends it.
        installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@developer.example")));
        dialog.submitText.performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Too quiet", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
        // Submitting a low rating closes the dialog and turns the rate-dialog flag off.
        assertFalse(subsPrefs().getBoolean("IsAppRateDialogNeeded", true));
    }

    @Test
    public void highRatingOpensTheStoreAndLaterOrCancelOnlyClose() {
        MainActivity main = startMain();
        RateAppDialog dialog = new RateAppDialog(main);
        dialog.show();
        // Choosing 3 and then 5 leaves 5 in effect; a rating this high keeps the feedback box
        // hidden, and Submit opens the app's store page.
        dialog.rateStar3.performClick();
        dialog.rateStar5.performClick();
        assertEquals(R.drawable.ic_rate_star_full, resId(dialog.rateStar5.getDrawable()));
        assertEquals(View.GONE, dialog.feedbackInput.getVisibility());
        dialog.submitText.performClick();
        // nextStarted pops that launch, so the later null check sees only what Later and Cancel
        // might start.
        assertEquals("market://details?id=talteren.volume.booster", nextStarted().getDataString());

        // The flag is set true first, so its still being true at the end shows that neither Later
        // nor Cancel clears it.
        subsPrefs().edit().putBoolean("IsAppRateDialogNeeded", true).commit();
        RateAppDialog later = new RateAppDialog(main);
        later.show();
        later.maybeLaterText.performClick();
        RateAppDialog cancelled = new RateAppDialog(main);
        cancelled.show();
        cancelled.rateStar1.performClick();
        cancelled.cancelText.performClick();
        assertFalse(later.isShowing());
        assertFalse(cancelled.isShowing());
        assertNull(nextStarted());
        assertTrue(subsPrefs().getBoolean("IsAppRateDialogNeeded", false));
    }

    @Test
    public void shownOnEverySeventhLaunchUntilNever() {
        // Preferences start empty, so launches 7 and 14 are the only ones expected to show a new
        // dialog.
        Dialog shown = null;
        for (int launch = 1; launch <= 14; launch++) {
            startMain();
            Dialog latest = ShadowDialog.getLatestDialog();
            // getLatestDialog keeps returning a dialog after it is dismissed, so only a different
            // instance from the one already seen counts as new.
            boolean newRateDialog = latest instanceof RateAppDialog && latest != shown;
            assertEquals("launch " + launch, launch % 7 == 0, newRateDialog);
            if (newRateDialog) {
                shown = latest;
                shown.dismiss();
            }
        }
        RateAppDialog never = (RateAppDialog) shown;
        never.show();
        never.neverText.performClick();
        // After Never, seven more launches take the counter from 14 to 21, another multiple of 7,
        // and the latest dialog must still be the one Never closed.
        for (int launch = 1; launch <= 7; launch++) {
            startMain();
        }
        assertEquals(never, ShadowDialog.getLatestDialog());
    }
}
