/*
 * Creates the booster service under Robolectric and checks its foreground notification and the
 * audio effects it builds from stored preferences. It then sends a local broadcast so the service
 * applies preferences changed after creation, and destroys the service to check its last message
 * to the main screen and the release of its effects. The receiver for that message is registered
 * only after creation, so it captures only what the service sends from then on.
 */
package talteren.volume.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Job 9: the foreground service, its notification, its messages and its end. */
public class VolumeBoosterServiceTest extends AppTestBase {

    @Test
    public void serviceRunsInTheForegroundTakesMessagesAndReportsItsEnd() {
        // Committed before create() because the effects are set up from these values: a gain of
        // 2000 and a level of -400 on band 3.
        boosterPrefs().edit().putBoolean("IsLoudnessEnhancerSupportedValue", true)
                .putInt("SpeakerBoostValue", 2000).putInt("EQBandValues3", -400).commit();
        ServiceController<VolumeBoosterService> controller = Robolectric.buildService(VolumeBoosterService.class).create();
        VolumeBoosterService service = controller.get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The id the service posts its foreground notification under.
        assertEquals(1489, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Volume Booster", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Volume Booster is on", notificationText());
        assertEquals(R.drawable.ic_volume_boost_on_white, notification.icon);
        // Tapping the notification opens the main screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2000f, service.loudnessEnhancer.getTargetGain(), 0f);
        assertEquals(-400, service.equalizer.getBandLevel((short) 3));

        // Changed after creation; the message carries 400, yet the virtualizer then reads 300, so
        // the strength is taken from the preferences and not from the message.
        boosterPrefs().edit().putInt("VirtualizerValue", 300).commit();
        Intent message = new Intent("from-main-activity-messages-filter-key").putExtra("mainActivityMessageDataKey", 400);
        LocalBroadcastManager.getInstance(service).sendBroadcast(message);
        // LocalBroadcastManager delivers through the main looper, so the broadcast reaches the
        // service only once the looper has run.
        idle();
        assertEquals(300, service.virtualizer.getRoundedStrength());

        List<Integer> toMainScreen = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toMainScreen.add(intent.getIntExtra("serviceMessageDataKey", 0));
            }
        }, new IntentFilter("from-service-messages-filter-key"));
        // On destroy the service is expected to send -100 to the main screen and drop its effects
        // to null.
        controller.destroy();
        idle();
        assertEquals(List.of(-100), toMainScreen);
        assertNull(service.loudnessEnhancer);
        assertNull(service.bassBoost);
    }
}
