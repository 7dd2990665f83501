/*
 * Runs a foreground service that attaches loudness, equalizer, bass boost and virtualizer effects
 * to audio session 0 and keeps a notification in step with the stored boost settings. onCreate
 * builds the notification channel and the notification, goes to the foreground under id 1489 and
 * creates the effects. Any effect that fails, or a loudness enhancer that preferences mark as
 * unsupported, is left null. It then applies the stored state and registers a local broadcast
 * receiver. applyBoostState and updateLoudnessGain read AppPreferences on each call and push the
 * values to whichever effects exist, reposting notification 1489. onDestroy releases the effects,
 * unregisters the receiver and broadcasts -100 on the from-service filter.
 */
package talteren.volume.booster;

import app.core.AppPreferences;
import app.core.MainActivityMessageReceiver;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressLint("NewApi")
public class VolumeBoosterService extends Service {

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public static final int NO_FLAGS = 0;

    /**
     * Used as the priority for the Equalizer, BassBoost and Virtualizer constructors; the
     * LoudnessEnhancer is built without a priority.
     */
    public int effectPriority = Integer.MAX_VALUE;

    public AppPreferences boosterPrefs;

    public LoudnessEnhancer loudnessEnhancer = null;
    public Equalizer equalizer = null;
    public BassBoost bassBoost = null;
    public Virtualizer virtualizer = null;

    public BroadcastReceiver messageReceiver;

    /**
     * Holds the last icon posted. updateLoudnessGain compares against it so the notification is
     * reposted only when the icon changes.
     */
    public int currentIconRes;

    public VolumeBoosterService() {
    }

    /**
     * Needs the notification builder and manager from onCreate, and does nothing when there is no
     * enhancer. Because the icon depends on the boost value, moving the gain between zero and a
     * positive value flips it. For example, raising the boost from 0 to 500 with effects on
     * switches to the on icon and reposts; otherwise only the gain is set.
     */
    @SuppressLint("NewApi")
    public final void updateLoudnessGain() {
        if (loudnessEnhancer != null) {
            int iconRes = getNotificationIcon();
            if (iconRes != currentIconRes) {
                currentIconRes = iconRes;
                notificationBuilder.setSmallIcon(getNotificationIcon());
                notificationManager.notify(1489,
                        notificationBuilder.build());
            }
            loudnessEnhancer.setTargetGain(boosterPrefs.getSpeakerBoostValue());
        }
    }

    /**
     * With effects on, writes the stored values into each existing effect. With effects off, sets
     * gain and strengths to 0 and selects equalizer preset 0, but leaves every effect enabled. In
     * both cases the notification is reposted under id 1489 with the matching text and icon.
     */
    public final void applyBoostState() {
        boolean enabled = boosterPrefs.isEffectsOn();

        if (enabled) {
            updateLoudnessGain();
            applyEqualizerBands();
            if (bassBoost != null) {
                // The stored value is narrowed to short, the type setStrength takes.
                bassBoost.setStrength((short) boosterPrefs.getBassBoostValue());
            }
            if (virtualizer != null) {
                virtualizer.setStrength((short) boosterPrefs.getVirtualizerValue());
            }
        } else {
            // Disable effects

            // Disable Loudness Enhancer
            if (loudnessEnhancer != null) {
                loudnessEnhancer.setTargetGain(0);
            }

            // Disable Equalizer
            if (equalizer != null) {
                equalizer.usePreset((short) 0);
            }

            // Disable Bass Boost
            if (bassBoost != null) {
                bassBoost.setStrength((short) 0);
            }

            // Disable Virtualizer
            if (virtualizer != null) {
                virtualizer.setStrength((short) 0);
            }
        }

        // Update notification
        if (enabled) {
            notificationBuilder.setSmallIcon(getNotificationIcon());
            notificationBuilder.setContentText(getString(R.string.volume_booster_is_on));
        } else {
            notificationBuilder.setSmallIcon(getNotificationIcon());
            notificationBuilder.setContentText(getString(R.string.volume_booster_is_off));
        }

        notificationManager.notify(1489,
                notificationBuilder.build());
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        Log.d("ServiceMyLogs", "SERVICE: INSIDE ONCREATE()");

        // Created first because getNotificationIcon, called further down, reads these preferences.
        boosterPrefs = new AppPreferences(getApplicationContext());

        // Setup notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below; on API levels below 26
            // the compat builder ignores it.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "VolumeBoosterServiceChannel",
                    "Volume Booster Service",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }

        String title = getString(R.string.app_name);
        String text = getString(R.string.volume_booster_is_on);

        // Go to MainActivity when notification tapped
        Intent notificationIntent = new Intent(this, MainActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this,
                        NO_FLAGS,
                        notificationIntent,
                        NO_FLAGS);

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Save icon
        currentIconRes = getNotificationIcon();

        notificationBuilder =
                new NotificationCompat.Builder(this, "VolumeBoosterServiceChannel");

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(currentIconRes);

        Bitmap largeBitmap =
                BitmapFactory.decodeResource(getApplicationContext()
                        .getResources(), R.mipmap.volume_booster);
        // Below API 27, a bitmap larger than the compat limit is scaled by the smaller of its
        // width and height ratios, rounded up, which keeps the aspect ratio. For example, 512×256
        // against a 256×256 limit gives ratios 0.5 and 1.0, so 0.5 is used and the result is
        // 256×128.
        if (largeBitmap != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            Resources res = notificationBuilder.mContext.getResources();
            int width = res.getDimensionPixelSize(
                    R.dimen.compat_notification_large_icon_max_width);
            int height = res.getDimensionPixelSize(
                    R.dimen.compat_notification_large_icon_max_height);

            // Scale the large icon down to fit the maximum size
            if (largeBitmap.getWidth() > width || largeBitmap.getHeight() > height) {
                // Clamping to at least 1 avoids dividing by zero for an empty dimension.
                double max = Math.max(1, largeBitmap.getWidth());
                double restrictedRatio = width / max;

                double max2 = Math.max(1, largeBitmap.getHeight());
                double scaleRatio = Math.min(restrictedRatio, height / max2);

                int w2 = (int) Math.ceil(scaleRatio * (double) largeBitmap.getWidth());
                int h2 = (int) Math.ceil(scaleRatio * (double) largeBitmap.getHeight());

                largeBitmap = Bitmap.createScaledBitmap(largeBitmap,
                        w2, h2, true);
            }
        }

        notificationBuilder.setLargeIcon(largeBitmap);
        // Later notify calls on id 1489 from applyBoostState and updateLoudnessGain then update
        // the notification without alerting again.
        notificationBuilder.setOnlyAlertOnce(true);

        // Runs only after the notification is built. Every later update reuses id 1489, so it
        // replaces this notification rather than adding another.
        startForeground(1489, notificationBuilder.build());

        // Init Equalizer
        try {
            // The equalizer, bass boost and virtualizer are each created in their own try block,
            // so a failure leaves only that field null; the apply methods check each field for
            // null.
            equalizer = new Equalizer(effectPriority, 0);
            equalizer.setEnabled(true);
        } catch (Exception e) {
            equalizer = null;
        }

        // Init Loudness Enhancer
        if (boosterPrefs.isLoudnessEnhancerSupported()) {
            // Created only when preferences report support, and outside any try block, so an
            // exception from this constructor is not caught.
            loudnessEnhancer = new LoudnessEnhancer(0);
            loudnessEnhancer.setEnabled(true);
        }

        // Init BassBoost
        try {
            bassBoost = new BassBoost(effectPriority, 0);
            bassBoost.setEnabled(true);
        } catch (Exception e) {
            bassBoost = null;
        }

        // Init Virtualizer
        try {
            virtualizer = new Virtualizer(effectPriority, 0);
            virtualizer.setEnabled(true);
        } catch (Exception e) {
            virtualizer = null;
        }

        // Apply to volume boost state (on or off)
        applyBoostState();

        // Register message receiver from Main Activity
        messageReceiver = new MainActivityMessageReceiver(this);

        // Setup LocalBroadcastManager to communicate with MainActivity
        LocalBroadcastManager
                .getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("from-main-activity-messages-filter-key"));
    }

    /**
     * Releases the effects before unregistering; -100 under serviceMessageDataKey is the value
     * receivers get.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseEffects();

        // Unregister message receiver from Main Activity
        LocalBroadcastManager
                .getInstance(this).unregisterReceiver(messageReceiver);

        // Inform that service is closed
        Intent intent = new Intent("from-service-messages-filter-key");
        intent.putExtra("serviceMessageDataKey",
                -100);
        LocalBroadcastManager
                .getInstance(this).sendBroadcast(intent);
    }

    /**
     * Counts the boost as on only when effects are enabled and the speaker boost is above zero, so
     * effects on with a boost of 0 still shows the off icon. Below API 21 it returns mipmap icons,
     * otherwise drawable ones.
     */
    public final int getNotificationIcon() {
        boolean isBoostOn = boosterPrefs.isEffectsOn() && boosterPrefs.getSpeakerBoostValue() > 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isBoostOn) {
                // Volume Booster is on
                return
                        R.mipmap.ic_volume_boost_on;
            } else {
                // Volume Booster is off
                return
                        R.mipmap.ic_volume_boost_off;
            }
        } else {
            if (isBoostOn) {
                // Volume Booster is on
                return
                        R.drawable.ic_volume_boost_on_white;
            } else {
                // Volume Booster is off
                return
                        R.drawable.ic_volume_boost_off;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    /**
     * All setup is done in onCreate. START_NOT_STICKY means the system does not recreate the
     * service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ServiceMyLogs", "SERVICE: INSIDE ONSTARTCOMMAND()");

        return START_NOT_STICKY;
    }

    /**
     * Disables, releases and nulls each effect, so a second call does nothing and later apply
     * calls skip the released effects.
     */
    @SuppressLint("NewApi")
    public final void releaseEffects() {
        if (loudnessEnhancer != null) {
            loudnessEnhancer.setEnabled(false);
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }

        if (equalizer != null) {
            equalizer.setEnabled(false);
            equalizer.release();
            equalizer = null;
        }

        if (bassBoost != null) {
            bassBoost.setEnabled(false);
            bassBoost.release();
            bassBoost = null;
        }

        if (virtualizer != null) {
            virtualizer.setEnabled(false);
            virtualizer.release();
            virtualizer = null;
        }
    }

    @SuppressLint("NewApi")
    public final void applyEqualizerBands() {
        if (equalizer == null) {
            return;
        }

        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            equalizer.setBandLevel(i, (short) boosterPrefs.getEqBandValue(i));
        }
    }

}
