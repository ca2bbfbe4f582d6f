/*
 * Turns the configured Language array into parallel arrays in the same order, so index i of the
 * ISO codes, the ids and the resource ids always refers to one language. Each call reads the
 * configuration again.
 */
package com.dalnetix.assistance.core.xml.utils;

import android.app.Activity;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.utils.Language;

/**
 * The languages of the configuration, as lists in the configuration's order: ISO codes, ids, and
 * the resource ids that key each language's text in the tags of the form views.
 */
public class Languages {

	private static Language[] getLanguages() {
		return PropertiesHolder.getInstance().getConfiguration().getLanguages();
	}

	public static String[] getISOLanguage() {
		Language[] languages = getLanguages();
		String[] codes = new String[languages.length];
		for (int i = 0; i < languages.length; i++) {
			codes[i] = languages[i].isoCode;
		}
		return codes;
	}

	public static Integer[] getListCodeLanguages() {
		Language[] languages = getLanguages();
		Integer[] ids = new Integer[languages.length];
		for (int i = 0; i < languages.length; i++) {
			ids[i] = languages[i].id;
		}
		return ids;
	}

	/**
	 * Ids of the strings "Language_" + ISO code (e.g. R.string.Language_es), used as tag keys.
	 */
	public static Integer[] getLanguagesResource(Activity activity) {
		String[] codes = getISOLanguage();
		Integer[] resources = new Integer[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// getIdentifier returns 0 when no string is named Language_ plus the trimmed code, so
			// that slot then holds 0 instead of a real id.
			resources[i] = activity.getResources().getIdentifier("Language_" + codes[i].trim(),
					"string", activity.getPackageName());
		}
		return resources;
	}

	/**
	 * True when the ISO code is one of the configured languages.
	 */
	public static boolean isValidLanguage(String isoCode) {
		for (String code : getISOLanguage()) {
			// The configured codes are trimmed and the argument is not. A null argument never
			// matches, so it gives false.
			if (code.trim().equalsIgnoreCase(isoCode)) {
				return true;
			}
		}
		return false;
	}
}
