/*
 * Case-insensitive prefix test using the default locale. Null on either side gives false, and an
 * empty keyword matches any value.
 */
package com.dalnetix.assistance.mexico.csv.listview.util;

/**
 * Matching of list names against a section letter or a search text.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case. For example "m" matches "Morelos".
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		return value.toLowerCase().startsWith(keyword.toLowerCase());
	}
}
