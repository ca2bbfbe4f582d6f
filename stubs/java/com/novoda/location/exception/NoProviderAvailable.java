package com.novoda.location.exception;

/**
 * Stand-in for novoda's location library (not served by any registry): thrown when location
 * updates are asked for while neither the GPS nor the network provider is on.
 */
public class NoProviderAvailable extends Exception {

	private static final long serialVersionUID = 1L;
}
