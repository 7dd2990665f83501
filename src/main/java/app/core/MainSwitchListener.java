/*
 * Handles the main switch by first saving the new on/off state to preferences and then passing it
 * to MainActivity.applyServiceState. That order means the stored value is already updated when
 * applyServiceState runs.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;
import android.widget.CompoundButton;

public class MainSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public MainSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean newState) {
        Log.d("MyLogs", "Inside mainSwitch.setOnCheckedChangeListener");
        activity.prefs.setLoudnessEffectsOn(newState);
        activity.applyServiceState(newState);
    }
}
