/*
 * Immutable holder of the application and device identity sent with an incident.
 * SentinelGenerator.generateAppInfo fills it from the configuration, the package info and the
 * device id.
 */
package com.dalnetix.assistance.core.sentinel;

/**
 * The application and device that send an incident.
 */
public class AppInfo {

	private final String _kyrosId;
	private final String _applicationName;
	/**
	 * The package versionName, or empty when the package lookup failed.
	 */
	private final String _versionName;
	/**
	 * Comes from config.getAppVersionUi(), not from the package info.
	 */
	private final String _versionId;
	private final String _countryName;
	/**
	 * The IMEI, or the Android id in its place, as AndroidUtils.getIMEINumber returns it.
	 */
	private final String _deviceUniqueIdentifier;

	public AppInfo(String kyrosId, String applicationName, String versionName, String versionId,
			String countryName, String deviceUniqueIdentifier) {
		_kyrosId = kyrosId;
		_applicationName = applicationName;
		_versionName = versionName;
		_versionId = versionId;
		_countryName = countryName;
		_deviceUniqueIdentifier = deviceUniqueIdentifier;
	}

	/** Fleet identifier of the application in the sentinel server. */
	public String get_kyrosId() {
		return _kyrosId;
	}

	public String get_applicationName() {
		return _applicationName;
	}

	public String get_versionName() {
		return _versionName;
	}

	public String get_versionId() {
		return _versionId;
	}

	public String get_countryName() {
		return _countryName;
	}

	public String get_deviceUniqueIdentifier() {
		return _deviceUniqueIdentifier;
	}
}
