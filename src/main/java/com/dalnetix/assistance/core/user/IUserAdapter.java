/*
 * Implemented per application to move profile data between its form views and UserProfile. It also
 * gives SentinelGenerator the sentinel key, the case XML and the display columns of an incident.
 */
package com.dalnetix.assistance.core.user;

import android.view.View;

import com.dalnetix.assistance.core.notify.parser.Vehicle;
import com.dalnetix.assistance.core.sentinel.commons.CaseField;

import java.util.List;
import java.util.Vector;

/**
 * Bridge between the profile form of an application and its stored UserProfile, and source of the
 * user data sent with each incident.
 */
public interface IUserAdapter {

	/** Fills the profile form with the stored profile. */
	void loadUserProfile(View view);

	/** Validates the form and stores it; true when stored. */
	boolean saveUserProfile(View view);

	boolean isValid(View view);

	/** True once the profile has been registered on the server. */
	boolean isSaved();

	boolean isAllowLocation();

	void saveAllowLocation(boolean status);

	void saveCurrentVehicleSelected(String vehicle);

	UserProfile getUserProfile();

	void markAsSaved();

	/** Key of the user in the sentinel server. */
	String getSentinelKey();

	/**
	 * The case fields, with their names in the language of the given ISO code.
	 */
	List<CaseField> getCaseFields(String isoCode);

	/** User data and the given answers as the xmlCase of an incident. */
	String getXMLCase(String xmlResponseQuestion);

	/**
	 * Vehicle carries no data, so the vector can only convey how many vehicles there are.
	 */
	Vector<Vehicle> getVehicles();

	/**
	 * Columns 02 to 10, without 06, fill the display XML; SentinelGenerator writes a null column
	 * as an empty element.
	 */
	String getColumn02();

	String getColumn03();

	String getColumn04();

	String getColumn05();

	String getColumn07();

	String getColumn08();

	String getColumn09();

	String getColumn10();
}
