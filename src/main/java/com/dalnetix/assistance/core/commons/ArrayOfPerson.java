/*
 * A plain ArrayList of Person; insertion order becomes the order in which drivers are written
 * under Drivers.
 */
package com.dalnetix.assistance.core.commons;

import java.util.ArrayList;

/**
 * List of persons, sent as one Person element each.
 */
public class ArrayOfPerson extends ArrayList<Person> {

	private static final long serialVersionUID = 1L;

	public void addPerson(Person person) {
		add(person);
	}
}
