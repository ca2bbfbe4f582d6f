/*
 * Supplies location and user-profile values, each typed as Object, on top of DefaultActionNotify.
 * Country and city come from a private shared-preferences file whose name is a string resource.
 * The profile fields come from one UserProfile fetched through UserAdapter in the constructor and
 * reused by every getter.
 */
package com.dalnetix.assistance.mexico.user;

import android.content.Context;

import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.xml.utility.DefaultActionNotify;
import com.dalnetix.assistance.mexico.R;

public class MexicoActionNotify extends DefaultActionNotify {

	private Context context;
	private IUserAdapter mUserAdapter;
	private UserProfile mUserProfile;

	public MexicoActionNotify(Context context) {
		super(context);
		this.context = context;
		this.mUserAdapter = new UserAdapter(context);
		this.mUserProfile = this.mUserAdapter.getUserProfile();
		
	}

	/**
	 * Returns an empty string when the key has never been stored; getCity behaves the same with
	 * its own key.
	 */
	public Object getCountry() {
		return context.getSharedPreferences(
				context.getString(R.string.shared_preferences_location),
				Context.MODE_PRIVATE).getString("country_info", "");
	}

	public Object getCity() {
		return context.getSharedPreferences(
				context.getString(R.string.shared_preferences_location),
				Context.MODE_PRIVATE).getString("city_info", "");
	}

	// Name
	public Object getProfileName() {
		// Each profile getter looks up one fixed key and returns that entry's value; the paterno,
		// materno, telephone and mobile getters repeat this with their own keys.
		return this.mUserProfile
				.getByKey("user.profile.data.USER_PROFILE_USER_NAME").getValue();
	}
	
	public Object getProfileNamePaterno() {
		return this.mUserProfile
				.getByKey("user.profile.data.USER_PROFILE_USER_PATERNO").getValue();
	}
	
	public Object getProfileNameMaterno() {
		return this.mUserProfile
				.getByKey("user.profile.data.USER_PROFILE_USER_MATERNO").getValue();
	}
	
	
	public Object getProfileTelephone() {
		return this.mUserProfile
				.getByKey("user.profile.data.USER_PROFILE_USER_TELF_FIJO").getValue();
	}

	public Object getProfileMobil() {
		return this.mUserProfile
				.getByKey("user.profile.data.USER_PROFILE_USER_TELF_CELULAR").getValue();
	}

}
