/*
 * Collects the nine Device fields through chained setters and creates the Device in one call;
 * fields never set stay null and are passed on as null. The builder keeps its values after
 * createDevice, so devices created from it share the same attribute list and user information
 * objects.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Builder of {@link Device}.
 */
public class DeviceBuilder {

	private String brand;
	private String countryId;
	private ArrayOfDeviceAttribute deviceAttributes;
	private String deviceUniqueIdentifier;
	private String model;
	private String os;
	private String tokenDevice;
	private UserInformation userInformation;
	private String versionId;

	public DeviceBuilder setBrand(String brand) {
		this.brand = brand;
		return this;
	}

	public DeviceBuilder setCountryId(String countryId) {
		this.countryId = countryId;
		return this;
	}

	/**
	 * The list is stored by reference, not copied, so edits to it after this call reach every
	 * Device created from this builder.
	 */
	public DeviceBuilder setDeviceAttributes(ArrayOfDeviceAttribute deviceAttributes) {
		this.deviceAttributes = deviceAttributes;
		return this;
	}

	public DeviceBuilder setDeviceUniqueIdentifier(String deviceUniqueIdentifier) {
		this.deviceUniqueIdentifier = deviceUniqueIdentifier;
		return this;
	}

	public DeviceBuilder setModel(String model) {
		this.model = model;
		return this;
	}

	public DeviceBuilder setOs(String os) {
		this.os = os;
		return this;
	}

	public DeviceBuilder setTokenDevice(String tokenDevice) {
		this.tokenDevice = tokenDevice;
		return this;
	}

	public DeviceBuilder setUserInformation(UserInformation userInformation) {
		this.userInformation = userInformation;
		return this;
	}

	public DeviceBuilder setVersionId(String versionId) {
		this.versionId = versionId;
		return this;
	}

	/**
	 * The argument order must match the Device constructor. Seven of the arguments are Strings, so
	 * swapping two of them would still compile.
	 */
	public Device createDevice() {
		return new Device(brand, countryId, deviceAttributes, deviceUniqueIdentifier, model, os,
				tokenDevice, userInformation, versionId);
	}
}
