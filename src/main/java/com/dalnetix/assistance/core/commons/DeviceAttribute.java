/*
 * Immutable key/value pair tied to a device identifier. It is built through DeviceAttributeBuilder
 * and written by CreateDeviceClient as one DeviceAttribute element.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Key and value of a device setting (e.g. LANGUAGE_CODE).
 */
public class DeviceAttribute {

	/**
	 * Repeats the owning device's identifier; nothing here checks that the two match.
	 */
	private final String deviceUniqueIdentifier;
	private final String key;
	private final String value;

	DeviceAttribute(String deviceUniqueIdentifier, String key, String value) {
		this.deviceUniqueIdentifier = deviceUniqueIdentifier;
		this.key = key;
		this.value = value;
	}

	public String getDeviceUniqueIdentifier() {
		return deviceUniqueIdentifier;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
