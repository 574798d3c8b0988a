/*
 * On a click, asks for confirmation in a dialog before the app's data is cleared. The positive
 * button hands the work to ResetAppClickListener and the negative button to DismissClickListener,
 * so nothing is cleared unless the user confirms.
 */
package com.quanetix.android.ubmhl.view;

import android.app.AlertDialog;
import android.view.View;

import com.quanetix.android.ubmhl.R;
import com.quanetix.android.ubmhl.UBActivity;

/**
 * Asks before the app's data is cleared: ResetAppClickListener confirms, DismissClickListener
 * cancels.
 */
final class ClearDataClickListener implements View.OnClickListener {
	final AboutView aboutView;
	final UBActivity activity;

	ClearDataClickListener(AboutView aboutView, UBActivity activity) {
		this.aboutView = aboutView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.clear_data_confirm)
				.setPositiveButton(R.string.clear_data, new ResetAppClickListener(this, activity))
				.setNegativeButton(R.string.cancel, new DismissClickListener(this))
				.show();
	}
}
