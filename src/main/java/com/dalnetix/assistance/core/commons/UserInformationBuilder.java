/*
 * Fluent builder for UserInformation: each setter stores its argument and returns the builder, and
 * createUserInformation hands the current values to the package-private constructor.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Builder of {@link UserInformation}.
 */
public class UserInformationBuilder {

	private String phoneNumber;
	private String registrationNumber;
	private Person owner;
	private Person fleetManager;
	private ArrayOfPerson drivers;

	public UserInformationBuilder setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}

	public UserInformationBuilder setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
		return this;
	}

	public UserInformationBuilder setOwner(Person owner) {
		this.owner = owner;
		return this;
	}

	public UserInformationBuilder setFleetManager(Person fleetManager) {
		this.fleetManager = fleetManager;
		return this;
	}

	/**
	 * Stored by reference. A list that is never set stays null, and CreateDeviceClient cannot
	 * iterate a null list, so set at least an empty ArrayOfPerson.
	 */
	public UserInformationBuilder setDrivers(ArrayOfPerson drivers) {
		this.drivers = drivers;
		return this;
	}

	public UserInformation createUserInformation() {
		return new UserInformation(phoneNumber, registrationNumber, owner, fleetManager, drivers);
	}
}
