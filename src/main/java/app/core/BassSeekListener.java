/*
 * Saves each bass seek bar position, sends MainActivity message code 300, and shows the position
 * as a percent of 1000.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;
import android.widget.SeekBar;

public class BassSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public BassSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress change, whether from the user or from code, and writes the key
        // that getBassBoostValue reads.
        activity.prefs.editor.putInt("BassBoostValue", progress);
        activity.prefs.editor.apply();
        activity.sendMainActivityMessage(300);
        Log.d("MyLogs", "Bass boost value = " + progress);

        int bassBoostValuePercent = AppUtils.percentOf(progress, 1000);
        activity.bassValueText.setText(bassBoostValuePercent + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
