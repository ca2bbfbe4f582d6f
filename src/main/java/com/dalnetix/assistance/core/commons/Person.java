/*
 * Immutable three-part name, built by PersonBuilder. CreateDeviceClient writes it as FirstName,
 * LastName and SurName inside an Owner, FleetManager or Person element.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Persona registrada con el dispositivo (propietario, responsable de flota o conductor).
 */
public class Person {

	private final String firstName;
	private final String lastName;
	private final String surName;

	Person(String firstName, String lastName, String surName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.surName = surName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getSurName() {
		return surName;
	}
}
