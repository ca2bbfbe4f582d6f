/*
 * Fluent builder: each setter stores one field and returns this. createDeviceAttribute passes
 * whatever was set, and null for any unset field, to the constructor.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Builder of {@link DeviceAttribute}.
 */
public class DeviceAttributeBuilder {

	private String deviceUniqueIdentifier;
	private String key;
	private String value;

	public DeviceAttributeBuilder setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
		this.deviceUniqueIdentifier = deviceUniqueIdentifier;
		return this;
	}

	public DeviceAttributeBuilder setKey(String key) {
		this.key = key;
		return this;
	}

	public DeviceAttributeBuilder setValue(String value) {
		this.value = value;
		return this;
	}

	/**
	 * Can be called more than once; each call gives a new attribute built from the current field
	 * values.
	 */
	public DeviceAttribute createDeviceAttribute() {
		return new DeviceAttribute(deviceUniqueIdentifier, key, value);
	}
}
