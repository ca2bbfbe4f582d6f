/*
 * Extends AxaPlace with a phone number. The constructor forwards the shared fields to AxaPlace and
 * keeps the phone; address, rating, url and favourite are accepted but not stored.
 */
package com.dalnetix.assistance.core.maps.axa;

/**
 * A place with the details the places details service adds to it.
 */
public class AxaPlaceDetails extends AxaPlace {

	private final String _phone;

	/** Of the details, the app reads the phone. */
	public AxaPlaceDetails(String id, String name, String vicinity, double latitude, double longitude, String types,
			String viewport, String icon, String reference, float distance, String phone, String address,
			float rating, String url, long cacheTime, boolean favourite) {
		super(id, name, vicinity, latitude, longitude, types, viewport, icon, reference, distance, cacheTime);
		_phone = phone;
	}

	public String get_phone() {
		return _phone;
	}
}
