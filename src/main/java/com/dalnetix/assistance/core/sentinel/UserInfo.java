/*
 * Immutable holder of the user's sentinel key and the coordinates of the incident;
 * SentinelGenerator.generateUserInfo builds it from a Location.
 */
package com.dalnetix.assistance.core.sentinel;

/**
 * The user (by its sentinel key) and where the incident happens.
 */
public class UserInfo {

	private final String _kyrosDeviceId;
	/**
	 * Degrees, as Location.getLatitude and getLongitude give them.
	 */
	private final double latitude;
	private final double longitude;

	public UserInfo(String kyrosDeviceId, double latitude, double longitude) {
		_kyrosDeviceId = kyrosDeviceId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Sentinel key of the user (poliza, else placas). */
	public String get_kyrosDeviceId() {
		return _kyrosDeviceId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
