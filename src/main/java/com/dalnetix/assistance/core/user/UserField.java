/*
 * Key, resource entry name and value of one profile field. UserProfile stores the value and the
 * entry name side by side under the field's key.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;

/**
 * One field of the profile: its key, the entry name of the string that names it, and its value.
 */
public class UserField {

	private final String key;
	private final String resourceEntryName;
	/**
	 * The only mutable part; key and entry name are fixed at construction.
	 */
	private String value;

	public UserField(String key, String resourceEntryName, String value) {
		this.key = key;
		this.resourceEntryName = resourceEntryName;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getResourceEntryName() {
		return resourceEntryName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Name of the field in the current locale of the context.
	 */
	public String getRealString(Context context) {
		// The entry name is resolved to a string id at runtime. An unknown name gives id 0, and
		// getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(resourceEntryName,
				"string", context.getPackageName()));
	}
}
