package com.quanetix.android.ubmhl.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings in assets/app.properties: base_url, profile_key, product, folder, and the optional
 * user_name and customer_key. Loaded once.
 */
public class AppProperties {
	private static AppProperties instance = null;
	private final Properties props = new Properties();

	private AppProperties(Context context) {
		try {
			InputStream in = context.getAssets().open("app.properties");
			props.load(in);
			in.close();
		} catch (IOException e) {
			Log.e("ub", "app.properties: " + e);
		}
	}

	public static synchronized AppProperties getProperties(Context context) {
		if (instance == null)
			instance = new AppProperties(context);
		return instance;
	}

	/**
	 * The setting's value, or an empty string when it is unset.
	 */
	public String get(String key) {
		return props.getProperty(key, "");
	}

	public boolean hasCustomerKey() {
		return props.containsKey("customer_key");
	}

	public static String getProductCode(Context context) {
		return getProperties(context).get("product");
	}
}
