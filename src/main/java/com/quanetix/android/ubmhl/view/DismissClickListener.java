/*
 * Dialog button listener that only closes the dialog, whichever button was pressed; nothing else
 * is changed.
 */
package com.quanetix.android.ubmhl.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final ClearDataClickListener host;

	DismissClickListener(ClearDataClickListener host) {
		this.host = host;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
