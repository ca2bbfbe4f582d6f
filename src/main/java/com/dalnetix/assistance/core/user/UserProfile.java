/*
 * Keeps the profile fields in an insertion-ordered map and mirrors them to a private preferences
 * file. Each field becomes two string entries: key to value, and key plus .resource to its entry
 * name, stored next to the saved boolean. recovery rebuilds the map from those entries, commit
 * writes the map back, and clear wipes both memory and storage.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's profile: its fields and the saved flag (profile registered on the server), kept in
 * SharedPreferences. Changes are kept in memory until commit; clear forgets the stored profile
 * at once.
 */
public class UserProfile {

	private static final String PREFERENCES = "user.profile";
	/** Written by every commit, so its presence tells that a profile is stored. */
	private static final String KEY_SAVED = "user.profile.saved";
	/** Suffix of the key holding a field's resource entry name. */
	private static final String SUFFIX_RESOURCE = ".resource";

	private final SharedPreferences preferences;
	private final Map<String, UserField> fields = new LinkedHashMap<String, UserField>();
	private boolean saved = false;

	public UserProfile(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Loads the stored profile. Returns false, and keeps what this instance holds, when none is
	 * stored.
	 */
	public boolean recovery() {
		// Without the saved key nothing was ever committed, so the in-memory fields are left
		// untouched.
		if (!preferences.contains(KEY_SAVED)) {
			return false;
		}
		fields.clear();
		// The map order follows what getAll returns, which need not be the order in which the
		// fields were added.
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			String key = entry.getKey();
			// Skips the saved flag and the .resource companions, so each field is read once, from
			// its value key. A field key that itself ends in .resource is therefore never
			// recovered.
			if (!key.equals(KEY_SAVED) && !key.endsWith(SUFFIX_RESOURCE)) {
				// The cast relies on every remaining entry being a string, as commit writes them;
				// a missing companion gives an empty entry name.
				fields.put(key, new UserField(key, preferences.getString(key + SUFFIX_RESOURCE, ""),
						(String) entry.getValue()));
			}
		}
		// The key is known to exist here, so the false default is never the value used.
		saved = preferences.getBoolean(KEY_SAVED, false);
		return true;
	}

	/**
	 * The field stored under the key, or null.
	 */
	public UserField getByKey(String key) {
		return fields.get(key);
	}

	public void add(UserField field) {
		fields.put(field.getKey(), field);
	}

	public void setUserField(UserField field) {
		fields.put(field.getKey(), field);
	}

	/**
	 * Forgets the fields and the saved flag, here and in storage.
	 */
	public void clear() {
		fields.clear();
		saved = false;
		// The commit call blocks until the file is written. Clearing removes the saved key, so a
		// later recovery returns false.
		preferences.edit().clear().commit();
	}

	/**
	 * Stores the fields and the saved flag.
	 */
	public void commit() {
		SharedPreferences.Editor editor = preferences.edit();
		for (UserField field : fields.values()) {
			editor.putString(field.getKey(), field.getValue());
			editor.putString(field.getKey() + SUFFIX_RESOURCE, field.getResourceEntryName());
		}
		// Written even when false, so a committed profile that is not yet registered still counts
		// as stored for recovery.
		editor.putBoolean(KEY_SAVED, saved);
		editor.commit();
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}
