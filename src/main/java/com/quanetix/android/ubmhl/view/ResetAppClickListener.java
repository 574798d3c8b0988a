/*
 * Dialog confirm action that wipes stored records and restarts the app.
 */
package com.quanetix.android.ubmhl.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quanetix.android.ubmhl.ExtraKey;
import com.quanetix.android.ubmhl.UBActivity;

import java.io.File;

final class ResetAppClickListener implements DialogInterface.OnClickListener {
    final ClearDataClickListener host;
	final Context context;

	ResetAppClickListener(ClearDataClickListener host, Context context) {
		this.host = host;
	    this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// Both the active and inactive record directories are deleted before anything else.
		File rootDirActiveRecs = new File(UBActivity.getRootDirActiveRecs(context));
		UBActivity.deleteDirectory(rootDirActiveRecs);
		File rootDirInactiveRecs = new File(UBActivity.getRootDirInactiveRecs(context));
		UBActivity.deleteDirectory(rootDirInactiveRecs);
		Intent results = new Intent();
		// The extra's key and value are both the name reset_app; the host activity returns it with
		// RESULT_FIRST_USER as it finishes.
		results.putExtra(ExtraKey.reset_app.name(), ExtraKey.reset_app.name());
		host.activity.setResult(Activity.RESULT_FIRST_USER, results);
		host.activity.finish();
        // The package's launch intent then starts the app's entry activity again, giving a fresh
        // start after the reset.
        PackageManager packageManager = host.activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(host.activity.getPackageName());
        host.activity.startActivity(intent);
	}
}
