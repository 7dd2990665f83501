/*
 * Dialog button handler that only dismisses the dialog; the SettingsActivity passed in is not
 * kept.
 */
package app.core;

import talteren.volume.booster.SettingsActivity;

import android.content.DialogInterface;

public class VolumeOkListener implements DialogInterface.OnClickListener {

    public VolumeOkListener(SettingsActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
