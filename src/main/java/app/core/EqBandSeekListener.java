/*
 * Reacts to equalizer band seek bars, which use view id 2000 + band for the bar and 1000 + band
 * for its level label. The label is always refreshed. Only user moves save the level, send message
 * 200 to MainActivity, and re-check which preset in MainActivity.presetBandLevels the saved bands
 * now match. That spinner position, or 0 for custom, is then stored and selected.
 */
package app.core;

import talteren.volume.booster.MainActivity;
import talteren.volume.booster.R;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

public class EqBandSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainActivity activity;

    public EqBandSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at 0, so adding minBandLevel restores the real, possibly negative level:
        // minBandLevel -1500 with progress 1200 gives -300.
        int correctProgress = activity.minBandLevel + progress;
        int bandNumber = seekBar.getId() - 2000;

        // The label shows the level divided by 100 and rounded half up: -300 shows -3 and -250
        // shows -2.
        int roundedLevel = AppUtils.roundedRatio(correctProgress, 100);
        int levelTextViewId = 1000 + bandNumber;
        TextView levelText = activity.findViewById(levelTextViewId);
        levelText.setText(roundedLevel + activity.getResources().getString(R.string.db));

        // Changes made by code, such as applying a preset, only refresh the label; they do not
        // save or re-run the matching.
        if (fromUser) {
            activity.prefs.setEqBandValue(bandNumber, correctProgress);
            activity.sendMainActivityMessage(200);
            // The preset list is loaded if null, and loading is tried again below if it is empty;
            // if it stays empty, no matching is done.
            if (MainActivity.presetBandLevels == null) {
                activity.loadPresetBandLevels();
            }

            //If user has modified the band, check if band list has the same values as one of the preset list
            if (MainActivity.presetBandLevels.size() < 1) {
                activity.loadPresetBandLevels();
            }

            if (MainActivity.presetBandLevels.size() >= 1) {
                int resultPresetNumber = 0; //0 = no pre-defined preset must be selected

                // The band count is taken from the first preset and used for every preset and for
                // reading the saved bands by index.
                int tempEqualizerNumberOfBands = MainActivity.presetBandLevels.get(0).size();
                Log.d("MyLogs", "listOfAvailableEqPresets.size() = " + MainActivity.presetBandLevels.size() + "tempEqualizerNumberOfBands = " + tempEqualizerNumberOfBands);
                //For every preset
                for (int presetIndex = 0; presetIndex < MainActivity.presetBandLevels.size(); presetIndex++) {
                    boolean isBandsEqualsCurrentPreset = true;
                    //For every band in preset
                    for (int band = 0; band < tempEqualizerNumberOfBands; band++) {
                        // Both sides are rounded to whole hundreds before comparing, so saved -320
                        // and preset -280 both become -3 and count as equal.
                        int currentPresetBandValueRounded = AppUtils.roundedRatio(MainActivity.presetBandLevels.get(presetIndex).get(band), 100);
                        int currentBandValueRounded = AppUtils.roundedRatio(activity.prefs.getEqBandValue(band), 100);
                        Log.d("MyLogs", "Current selected band value = " + currentBandValueRounded + " preset band value = " + currentPresetBandValueRounded);
                        if (currentBandValueRounded != currentPresetBandValueRounded) {
                            isBandsEqualsCurrentPreset = false;
                            break;
                        }
                    }
                    if (isBandsEqualsCurrentPreset) {
                        // The position is index + 1 because spinner position 0 is custom.
                        resultPresetNumber = (presetIndex+1);
                        break;
                    }
                }
                //Save the matching preset (or custom) and select it in the spinner
                if (activity.prefs.getEqPresetNumber() != resultPresetNumber) {
                    // The number is stored before setSelection, so PresetSelectListener finds it
                    // equal to the new position and does not reapply the preset.
                    activity.prefs.editor.putInt("EQPresetNumber", resultPresetNumber);
                    activity.prefs.editor.apply();
                    activity.presetsSpinner.setSelection(resultPresetNumber, true);
                }
            }

            Log.d("MyLogs", "SeekBar changing values! Progress = " + correctProgress + " for band = " + bandNumber + " original progress = " + progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
