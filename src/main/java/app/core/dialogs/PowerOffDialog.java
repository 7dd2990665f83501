/*
 * Confirmation dialog for turning the booster off. Confirming saves the effects flag as off,
 * unchecks the main switch, asks a running service to stop, and closes both the activity and the
 * dialog. The no panel and the close icon only dismiss it. Clicks from all three views go through
 * the single onClick.
 */
package app.core.dialogs;

import app.core.AppUtils;
import app.core.MainActivityHolder;
import app.ads.callback.AdLoadCallback;

import talteren.volume.booster.MainActivity;
import talteren.volume.booster.R;
import talteren.volume.booster.VolumeBoosterService;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PowerOffDialog extends Dialog implements View.OnClickListener {
	public AdLoadCallback callback;
	public ImageView closeButton;
	public ConstraintLayout yesPanel, noPanel;

	/**
	 * The callback must be a MainActivityHolder, because the confirm branch casts it to reach the
	 * activity; any other implementation fails with a ClassCastException on confirm.
	 */
	public PowerOffDialog(Activity activity, AdLoadCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(
				R.layout.volume_booster_power_off_dialog
		);

		closeButton = findViewById(R.id.volume_booster_power_off_dialog_close_iv); closeButton.setOnClickListener(this);
		yesPanel = findViewById(R.id.volume_booster_power_off_dialog_yes_cl); yesPanel.setOnClickListener(this);
		noPanel = findViewById(R.id.volume_booster_power_off_dialog_no_cl); noPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.volume_booster_power_off_dialog_yes_cl:
				// Power off
				MainActivity activity = ((MainActivityHolder)callback).activity;
				// The off state is persisted first, then the switch view is synced to match it.
				activity.prefs.setLoudnessEffectsOn(false);
				activity.mainSwitch.setChecked(false);
				// Stop service
				if (AppUtils.isServiceRunning(
						activity,
						VolumeBoosterService.class)) {
					// -100 is the stop code MainActivityMessageReceiver handles by releasing the
					// effects and stopping the service. It is only sent while the service is
					// running.
					activity.sendMainActivityMessage(-100);
				}
				activity.finish();
				dismiss();
				break;
			case R.id.volume_booster_power_off_dialog_no_cl:
			case R.id.volume_booster_power_off_dialog_close_iv:
				dismiss();
				break;
			default:
				break;
		}
	}
}
