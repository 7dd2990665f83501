/*
 * Title-less dialog shown as a purchase confirmation. After onCreate inflates its layout, both the
 * close icon and the green bottom panel are wired to onClick, which only dismisses the dialog, so
 * either view closes it and nothing else happens.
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

public class PurchaseCompletedDialog extends Dialog implements View.OnClickListener {
	public ImageView closeButton;
	public ConstraintLayout confirmPanel;

	public PurchaseCompletedDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(
				R.layout.purchase_completed_dialog
		);

		closeButton = findViewById(R.id.purchase_completed_dialog_close_iv); closeButton.setOnClickListener(this);
		confirmPanel = findViewById(R.id.purchase_completed_dialog_bottom_green_cl); confirmPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view fall to the default branch and leave the dialog open.
		switch (v.getId()) {
			case R.id.purchase_completed_dialog_close_iv:
			case R.id.purchase_completed_dialog_bottom_green_cl:
				dismiss();
				break;
			default:
				break;
		}
	}
}
