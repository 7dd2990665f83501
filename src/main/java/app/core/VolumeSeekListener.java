/*
 * Sets the music stream volume directly from the seek bar position, with flags 0 so no system
 * volume UI appears. It then shows the position as a percent of activity.maxVolume.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.media.AudioManager;
import android.widget.SeekBar;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public VolumeSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);


        // The int cast truncates rather than rounds, unlike AppUtils.percentOf: progress 2 of
        // maxVolume 15 is 13.33, giving 13, and 1 of 15 is 6.67, giving 6.
        int newVolume = (int)(((float)progress / activity.maxVolume) * 100);
        activity.volumeValueText.setText(newVolume + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
