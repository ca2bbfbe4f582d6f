/*
 * Immutable place record: name, vicinity, coordinates, types, viewport, reference and distance,
 * all read through the get_ accessors. Of the constructor's eleven arguments, id, icon and
 * cacheTime are accepted but never stored.
 */
package com.dalnetix.assistance.core.maps.axa;

/**
 * A place on the map: from the places search service, or from the bundled lists of the app.
 */
public class AxaPlace {

	private final String _name;
	private final String _vicinity;
	private final double _latitude;
	private final double _longitude;
	private final String _types;
	private final String _viewport;
	private final String _reference;
	/**
	 * Stored as given; nothing here computes it from the coordinates.
	 */
	private final float _distance;

	/** The id, the icon and the load time (millisecs) are not read by the app. */
	public AxaPlace(String id, String name, String vicinity, double latitude, double longitude, String types,
			String viewport, String icon, String reference, float distance, long cacheTime) {
		_name = name;
		_vicinity = vicinity;
		_latitude = latitude;
		_longitude = longitude;
		_types = types;
		_viewport = viewport;
		_reference = reference;
		_distance = distance;
	}

	public String get_name() {
		return _name;
	}

	public String get_vicinity() {
		return _vicinity;
	}

	public double get_latitude() {
		return _latitude;
	}

	public double get_longitude() {
		return _longitude;
	}

	public String get_types() {
		return _types;
	}

	public String get_viewport() {
		return _viewport;
	}

	public String get_reference() {
		return _reference;
	}

	/** Meters from the user's location, 0 when unknown. */
	public float get_distance() {
		return _distance;
	}
}
