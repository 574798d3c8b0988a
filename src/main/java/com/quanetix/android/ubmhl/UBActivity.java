package com.quanetix.android.ubmhl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quanetix.android.ubmhl.utility.AppProperties;
import com.quanetix.android.ubmhl.view.AboutView;

import java.io.File;

/**
 * Base of the app's activities, with the helpers that the sync and view code share.
 */
public class UBActivity extends Activity {
	/** The options menu's About item, on the sync screen and on IndexAndRecActivity. */
	static final int MENU_ABOUT = 1;
	private static Context appContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
	}

	/**
	 * The folder's path, ending with a separator so that file names can be appended.
	 */
	public static String getFolderPath(String rootDir, String folderName) {
		return rootDir + File.separator + folderName + File.separator;
	}

	/**
	 * The root of the records in use: the syncs keep their folders under it.
	 */
	public static String getRootDirActiveRecs(Context context) {
		return new File(context.getFilesDir(), "records").getPath();
	}

	public static String getRootDirInactiveRecs(Context context) {
		return new File(context.getFilesDir(), "records_inactive").getPath();
	}

	/**
	 * Shows the About panel in a dialog, for the About menu item.
	 */
	AboutView showAbout() {
		AboutView aboutView = new AboutView(this, new Handler(new OpenLinkCallback(this)));
		new AlertDialog.Builder(this).setView(aboutView).show();
		return aboutView;
	}

	public static void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				deleteDirectory(f);
		dir.delete();
	}

	/**
	 * user_name from app.properties, empty when unset.
	 */
	public static String getUserName() {
		return appContext == null ? "" : AppProperties.getProperties(appContext).get("user_name");
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getBuildNumber(UBActivity activity) {
		return getPackageInfo(activity).versionCode;
	}

	/**
	 * AT for an Android tablet, AP for an Android phone.
	 */
	public static String getPlatformCode(boolean tablet) {
		return tablet ? "AT" : "AP";
	}

	private static String getInstaller(UBActivity activity) {
		String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
		return installer == null ? "" : installer;
	}

	/**
	 * Installed from the Google Play store.
	 */
	public static boolean usesMSuffix(UBActivity activity) {
		return getInstaller(activity).equals("com.android.vending");
	}

	/**
	 * Installed from the Amazon store.
	 */
	public static boolean usesASuffix(UBActivity activity) {
		return getInstaller(activity).equals("com.amazon.venezia");
	}

	public static DisplayMetrics getDisplayMetrics(UBActivity activity) {
		return activity.getResources().getDisplayMetrics();
	}

	public static boolean isLandscape(UBActivity activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * A smallest width of 600dp or more.
	 */
	public boolean isTablet() {
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
