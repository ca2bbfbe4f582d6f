/*
 * Chained setters fill the name parts. createPerson copies their current values, null where unset,
 * into a new Person and leaves the builder reusable.
 */
package com.dalnetix.assistance.core.commons;

/**
 * Builder of {@link Person}.
 */
public class PersonBuilder {

	private String firstName;
	private String lastName;
	private String surName;

	public PersonBuilder setFirstName(String firstName) {
		this.firstName = firstName;
		return this;
	}

	public PersonBuilder setLastName(String lastName) {
		this.lastName = lastName;
		return this;
	}

	public PersonBuilder setSurName(String surName) {
		this.surName = surName;
		return this;
	}

	public Person createPerson() {
		return new Person(firstName, lastName, surName);
	}
}
