/*
 * Turns the chosen dialog item's percentage from volumeValues into a speaker boost ceiling on the
 * 10000 scale. It saves that ceiling, records the selected index and refreshes the max volume
 * label.
 */
package app.core;

import talteren.volume.booster.SettingsActivity;

import android.content.DialogInterface;

public class VolumeSelectListener implements DialogInterface.OnClickListener {

    public final SettingsActivity activity;

    public VolumeSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The float cast keeps fractions before rounding: a value of 150 gives 1.5 * 10000 =
        // 15000, and 125 gives 12500.
        int newSpeakerBoostMax = Math.round((float) activity.volumeValues[which] / 100 * 10000);
        activity.prefs.editor.putInt("SpeakerBoostMaxValue", newSpeakerBoostMax);
        activity.prefs.editor.apply();
        activity.selectedVolumeIndex = which;
        activity.updateMaxVolumeText();
    }
}
