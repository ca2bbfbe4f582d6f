/*
 * Immutable value holding everything CreateDeviceClient writes into the CreateDevice envelope:
 * device details, identifier, token, version, attribute list and user information. Instances come
 * from DeviceBuilder because the constructor is package-private. Fields are stored without checks,
 * so any of them may be null.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Dispositivo registrado para recibir avisos (CreateDevice).
 */
public class Device {

	private final String brand;
	private final String countryId;
	/**
	 * Held by reference: this is the same list the builder was given, so later edits to that list
	 * show up here.
	 */
	private final ArrayOfDeviceAttribute deviceAttributes;
	private final String deviceUniqueIdentifier;
	private final String model;
	private final String os;
	private final String tokenDevice;
	/**
	 * May be null here, but CreateDeviceClient dereferences it when it builds the envelope.
	 */
	private final UserInformation userInformation;
	private final String versionId;

	Device(String brand, String countryId, ArrayOfDeviceAttribute deviceAttributes,
			String deviceUniqueIdentifier, String model, String os, String tokenDevice,
			UserInformation userInformation, String versionId) {
		this.brand = brand;
		this.countryId = countryId;
		this.deviceAttributes = deviceAttributes;
		this.deviceUniqueIdentifier = deviceUniqueIdentifier;
		this.model = model;
		this.os = os;
		this.tokenDevice = tokenDevice;
		this.userInformation = userInformation;
		this.versionId = versionId;
	}

	public String getBrand() {
		return brand;
	}

	public String getCountryId() {
		return countryId;
	}

	public ArrayOfDeviceAttribute getDeviceAttributes() {
		return deviceAttributes;
	}

	public String getDeviceUniqueIdentifier() {
		return deviceUniqueIdentifier;
	}

	public String getModel() {
		return model;
	}

	public String getOs() {
		return os;
	}

	/**
	 * The push registration id.
	 */
	public String getTokenDevice() {
		return tokenDevice;
	}

	public UserInformation getUserInformation() {
		return userInformation;
	}

	public String getVersionId() {
		return versionId;
	}
}
