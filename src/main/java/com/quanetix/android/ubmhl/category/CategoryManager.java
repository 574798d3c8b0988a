package com.quanetix.android.ubmhl.category;

import android.content.Context;

import com.quanetix.android.ubmhl.UBActivity;
import com.quanetix.android.ubmhl.sync.DbEntry;
import com.quanetix.android.ubmhl.sync.VersionsDb;
import com.quanetix.android.ubmhl.utility.AppProperties;

import java.util.ArrayList;

/**
 * The categories, read from versions.db each time they are asked for, since a sync changes them.
 */
public class CategoryManager {
	private final Context context;

	private CategoryManager(Context context) {
		this.context = context;
	}

	public static CategoryManager getInstance(Context context) {
		return new CategoryManager(context);
	}

	public ArrayList<Category> getCategories() {
		ArrayList<Category> result = new ArrayList<Category>();
		String path = UBActivity.getFolderPath(UBActivity.getRootDirActiveRecs(context),
				AppProperties.getProperties(context).get("folder"));
		for (Object o : new VersionsDb(path, "versions.db").getEntries()) {
			DbEntry e = (DbEntry) o;
			if (e != null && e.getType().equals("cat"))
				result.add(new Category(e));
		}
		return result;
	}

	/**
	 * Adds one About line per category: its name, version and date.
	 */
	public void addEntries(Context context, ArrayList<String> entries) {
		for (Category c : getCategories())
			entries.add(c.getName() + ", version " + c.getVersion() + ", " + c.getDate());
	}
}
