/*
 * Immutable pair of an ISO language code and its numeric id.
 */
package com.dalnetix.assistance.core.utils;

/**
 * Language of the application: its ISO code (e.g. "es") and its id in the forms and the server
 * data.
 */
public class Language {

	public final String isoCode;
	public final int id;

	public Language(String isoCode, int id) {
		this.isoCode = isoCode;
		this.id = id;
	}
}
