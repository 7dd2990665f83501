/*
 * Saves each speaker boost seek bar position and sends MainActivity message 100. It shows the
 * position as a percent of 10000 (e.g. 2500 shows 25%) and then refreshes the speaker boost icon.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;
import android.widget.SeekBar;

public class SpeakerBoostSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public SpeakerBoostSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.prefs.editor.putInt("SpeakerBoostValue", progress);
        activity.prefs.editor.apply();
        activity.sendMainActivityMessage(100);
        Log.d("MyLogs", "Loudness enhancer gain = " + progress);

        // The denominator is fixed at 10000 rather than read from getSpeakerBoostMax, so a higher
        // ceiling set by VolumeSelectListener can display above 100%; e.g. 15000 shows 150%.
        int speakerBoostValuePercent = AppUtils.percentOf(progress, 10000);
        activity.speakerBoostValueText.setText(speakerBoostValuePercent + "%");
        activity.updateSpeakerBoostIcon();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
