package app.core;

import talteren.volume.booster.VolumeBoosterService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The receiver for the messages that came from the MainActivity
public class MainActivityMessageReceiver extends BroadcastReceiver {
    public final VolumeBoosterService service;

    public MainActivityMessageReceiver(VolumeBoosterService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0. No case handles 0, so such a broadcast is ignored.
        switch (intent.getIntExtra("mainActivityMessageDataKey", 0)) {
            case 100:
                // Apply new state
                service.applyBoostState();
                break;

            case 200:
                // Equalizer band levels changed
                service.applyEqualizerBands();
                break;

            // The stored strength is cast to short, so it must fit that range to reach the effect
            // unchanged.
            case 300:
                // Bass boost strength changed
                service.bassBoost.setStrength((short)service.boosterPrefs.getBassBoostValue());
                break;

            case 400:
                // Virtualizer strength changed
                service.virtualizer.setStrength((short)service.boosterPrefs.getVirtualizerValue());
                break;

            // -100 is the code PowerOffDialog sends to stop the service.
            case -100:
                // Stop request
                service.releaseEffects();
                service.stopSelf();
                break;

            // Both codes take the same path and reapply the saved on/off state.
            case 1111:
            case 2222:
                service.applyBoostState();
                break;

            default:
                break;
        }
    }
}
