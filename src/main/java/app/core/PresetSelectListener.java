/*
 * Applies an equalizer preset when the spinner moves to a position above 0 that differs from the
 * saved preset number. Choosing custom (0), or the preset already saved, does nothing.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class PresetSelectListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    public PresetSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        Log.d("MyLogs", "Inside spinner.onItemSelected11111");
        //0 = Custom
        if (position > 0) {
            // This check stops the setSelection made by EqBandSeekListener, after it saves a
            // matched preset, from applying that preset again.
            if (activity.prefs.getEqPresetNumber() != position) {
                activity.applyEqPreset(position, true);

            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

}
