/*
 * Wraps a list of places as an AxaResponse; the list is kept and returned by reference, not
 * copied.
 */
package com.dalnetix.assistance.core.maps.axa;

import java.util.List;

/**
 * The places found around one location, in the order they were found.
 */
public class AxaPoisForLocation implements AxaResponse {

	private final List<AxaPlace> mPlaces;

	public AxaPoisForLocation(List<AxaPlace> places) {
		mPlaces = places;
	}

	public List<AxaPlace> getPlaces() {
		return mPlaces;
	}
}
