/*
 * Immutable user record built by UserInformationBuilder and written by CreateDeviceClient inside
 * UserInformation: phone, registration number, owner, fleet manager and the driver list.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Datos del usuario registrados con el dispositivo.
 */
public class UserInformation {

	private final String phoneNumber;
	private final String registrationNumber;
	private final Person owner;
	private final Person fleetManager;
	/**
	 * Holds the builder's list by reference. CreateDeviceClient iterates it, so it must be
	 * non-null by the time the device is registered.
	 */
	private final ArrayOfPerson drivers;

	UserInformation(String phoneNumber, String registrationNumber, Person owner,
			Person fleetManager, ArrayOfPerson drivers) {
		this.phoneNumber = phoneNumber;
		this.registrationNumber = registrationNumber;
		this.owner = owner;
		this.fleetManager = fleetManager;
		this.drivers = drivers;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * The policy, or the plates without one (UserAdapter.getSentinelKey).
	 */
	public String getRegistrationNumber() {
		return registrationNumber;
	}

	public Person getOwner() {
		return owner;
	}

	public Person getFleetManager() {
		return fleetManager;
	}

	public ArrayOfPerson getDrivers() {
		return drivers;
	}
}
