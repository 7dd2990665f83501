/*
 * Title-less warning dialog about volume boosting. onCreate inflates its layout and registers the
 * close icon and the green confirm panel with onClick. Either one dismisses the dialog without
 * recording anything, so acknowledging and closing behave the same.
 */
package app.core.dialogs;

import talteren.volume.booster.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VolumeBoostWarningDialog extends Dialog implements View.OnClickListener {
	public ImageView closeButton;
	public ConstraintLayout confirmPanel;

	public VolumeBoostWarningDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; calling it after the content is
		// set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(
				R.layout.volume_boost_warning_dialog
		);

		closeButton = findViewById(R.id.volume_boost_warning_dialog_close_iv); closeButton.setOnClickListener(this);
		confirmPanel = findViewById(R.id.volume_boost_warning_dialog_bottom_green_cl); confirmPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.volume_boost_warning_dialog_close_iv:
			case R.id.volume_boost_warning_dialog_bottom_green_cl:
				dismiss();
				break;
			default:
				break;
		}
	}
}
