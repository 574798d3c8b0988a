package com.quanetix.android.ubmhl.view;

import java.util.Comparator;

/**
 * Orders About entries by their text with the markup stripped, case-insensitively, a leading "a",
 * "an" or "the" left out.
 */
final class ArticleOrderComparator implements Comparator<String> {
	final AboutView aboutView;

	ArticleOrderComparator(AboutView aboutView) {
		this.aboutView = aboutView;
	}

	@Override
	public int compare(String a, String b) {
		return sortKey(a).compareToIgnoreCase(sortKey(b));
	}

	private static String sortKey(String entry) {
		return entry.replaceAll("<[^>]*>", "").trim().replaceFirst("(?i)^(a|an|the)\\s+", "");
	}
}
