/*
 * Saves each virtualizer seek bar position under the key getVirtualizerValue reads and sends
 * MainActivity message 400. It shows the position as a percent of 1000.
 */
package app.core;

import talteren.volume.booster.MainActivity;

import android.util.Log;
import android.widget.SeekBar;

public class VirtualizerSeekListener  implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public VirtualizerSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.prefs.editor.putInt("VirtualizerValue", progress);
        activity.prefs.editor.apply();
        activity.sendMainActivityMessage(400);
        Log.d("MyLogs", "Virtualizer value = " + progress);

        // For example, progress 500 gives 50% and 1000 gives 100%.
        int virtualizerValuePercent = AppUtils.percentOf(progress, 1000);
        activity.virtualizerValueText.setText(virtualizerValuePercent + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
