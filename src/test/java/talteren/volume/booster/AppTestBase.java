/*
 * Common ground for the Robolectric tests. Each test starts from reset static state. Static
 * helpers reach the application context, the app's two preference files, the main looper, the
 * notification manager and the package manager, so tests can seed state, drive the UI and read
 * back the outcome. userDrag idles the looper itself, so listener work has run before the caller
 * asserts.
 */
package talteren.volume.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.ads.interstitial.InterstitialAdManager;

import com.android.billingclient.api.BillingClientImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;

/** What the tests share: the app's process state, the host's ways to drive it, and look-ups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A new process: no purchase at the store, no ad or preset levels kept in static fields. */
    @Before
    public void newProcess() {
        // Static fields outlive a single test, so a purchase, an edited preset table or a loaded
        // ad from an earlier test would leak into this one; readyToLoad goes back to true so a
        // fresh ad may be requested.
        BillingClientImpl.purchases.clear();
        MainActivity.presetBandLevels.clear();
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.readyToLoad = true;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences boosterPrefs() {
        // The booster's own settings; tests seed it with commit() before starting an activity, so
        // the values are on disk when the activity reads them.
        return context().getSharedPreferences("AKSpeakerBoosterShared", Context.MODE_PRIVATE);
    }

    static SharedPreferences subsPrefs() {
        // Subscription state, the launch counter and the rate-dialog flag all live in this file.
        return context().getSharedPreferences("SubsSharedPref", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Advancing two seconds also runs work posted with a delay up to that long, not only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static MainActivity startMain() {
        // A full create-start-resume cycle; each call makes a new activity instance, which the
        // rate tests count as one more launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Creates the service, as Android does after startForegroundService, and lists it as running. */
    static VolumeBoosterService runService() {
        // create() runs onCreate without onStartCommand. The running-service entry matters because
        // of what the switch test asserts: with it listed, the activity messages the service
        // instead of starting it again. setServices replaces the whole list, so only this service
        // appears.
        VolumeBoosterService service = Robolectric.buildService(VolumeBoosterService.class).create().get();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context(), VolumeBoosterService.class);
        shadowOf(context().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        return service;
    }

    /** A drag by the user: the progress changes with fromUser true. */
    static void userDrag(SeekBar bar, int progress) {
        // setProgressInternal is a hidden ProgressBar method. Calling it with fromUser true makes
        // the SeekBar listener see a user change, which a plain setProgress(int) reports as false.
        // The last argument turns animation off.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        idle();
    }

    static Notification serviceNotification() {
        // The notification is looked up by id 1489; the lookup gives null until one is posted
        // under it, and notificationText would then throw.
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification(1489);
    }

    static String notificationText() {
        return serviceNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static int resId(Drawable drawable) {
        // Works only for drawables created from a resource, whose id the shadow recorded.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** An app on this device that handles the intent. */
    static void installHandler(Intent intent) {
        // One resolvable activity from another package, enough for a lookup of this intent on the
        // device to find a handler.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "other.app";
        handler.activityInfo.name = "other.app.Handler";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    static Intent nextStarted() {
        // Pops from the application's started-activity queue, so each call sees the next launch,
        // and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
