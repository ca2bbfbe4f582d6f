package com.novoda.location;

/**
 * Stand-in for novoda's location library (not served by any registry): hands out the one
 * Locator of the process.
 */
public class LocatorFactory {

	private static Locator instance;

	public static Locator getInstance() {
		if (instance == null) {
			instance = new Locator();
		}
		return instance;
	}
}
