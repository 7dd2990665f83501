/*
 * Wraps one private SharedPreferences file and an Editor created once at construction. Typed
 * getters read it with fallback defaults, and a few setters write to it. Listeners elsewhere also
 * write straight through the public editor and call apply, so their values land in the same file
 * these getters read. setOpenAppActionNeeded also updates two counter keys as a side effect.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences {

    public SharedPreferences prefs;
    /**
     * One editor is reused for every setter here and by the listeners that write through it. apply
     * updates the in-memory values at once, so later getters see them, and saves to disk
     * asynchronously.
     */
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("AKSpeakerBoosterShared", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setLoudnessEffectsOn(boolean newValue) {
        Log.d("MyLogs", "Set new value to isAKSpeakerBoosterOn = " + newValue);
        editor.putBoolean("IsAKSpeakerBoosterEffectsOn", newValue);
        editor.apply();
    }

    public boolean isEffectsOn() {
        // Defaults to true, so effects count as on before the switch has ever been stored.
        return prefs.getBoolean("IsAKSpeakerBoosterEffectsOn", true);
    }

    public int getVirtualizerValue() {
        return prefs.getInt("VirtualizerValue", 0);
    }

    public int getBassBoostValue() {
        return prefs.getInt("BassBoostValue", 0);
    }

    public boolean isLoudnessEnhancerSupported() {
        return prefs.getBoolean("IsLoudnessEnhancerSupportedValue",
                false);
    }

    public int getSpeakerBoostValue() {
        return prefs.getInt("SpeakerBoostValue", 0);
    }

    public int getSpeakerBoostMax() {
        // The default of 10000 matches the denominator SpeakerBoostSeekListener uses for its
        // percent label, so a full bar reads 100%.
        return prefs.getInt("SpeakerBoostMaxValue", 10000);
    }

    public void setEqBandValue(int bandNumber, int value) {
        // Each band gets its own key by appending the band number, e.g. band 3 is stored under
        // "EQBandValues3".
        editor.putInt("EQBandValues" + bandNumber, value);
        editor.apply();
    }

    public int getEqBandValue(int bandNumber) {
        return prefs.getInt("EQBandValues" + bandNumber, 0);
    }

    /*
        Preset number is the spinner position:
        0 = Custom (no pre-defined preset)
        n = system preset n - 1
     */
    public int getEqPresetNumber() {
        return prefs.getInt("EQPresetNumber", 1);
    }



    public void setOpenAppActionNeeded(boolean isNeeded) {
        editor.putBoolean("isOpenAppActionNeededKey", isNeeded);
        editor.apply();
        if (!isNeeded) {
            // A missing counter starts at 0, so the first clearing stores 1; the increment modulo
            // 2 then alternates 0, 1, 0 on each call with false.
            int currentInterval = prefs.getInt("openAppCurrentIntervalKey", 0);
            currentInterval += 1;
            currentInterval %= 2;
            editor.putInt("openAppCurrentIntervalKey", currentInterval);
            editor.apply();
        }
        if (editor != null) {
            // Runs on every call whatever isNeeded is, resetting this counter to 0.
            editor.putInt("interstitialCurrentIntervalKey", 0);
            editor.apply();
        }
    }
}
