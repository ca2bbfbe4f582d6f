/*
 * Holds one process-wide AXAConfig behind a lazily created singleton; nothing fills it in by
 * itself, so callers must set it before anything reads it.
 */
package com.dalnetix.assistance.core.base;

import com.dalnetix.assistance.core.client.AXAConfig;

/**
 * Singleton that keeps the application configuration. The application sets it in loadProperties,
 * and activities and services read it from here.
 */
public class PropertiesHolder {

	private static PropertiesHolder INSTANCE;

	private AXAConfig configuration;

	private PropertiesHolder() {
	}

	/**
	 * Synchronized so that two threads calling this first at the same moment cannot each create a
	 * holder with its own configuration.
	 */
	public static synchronized PropertiesHolder getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PropertiesHolder();
		}
		return INSTANCE;
	}

	public AXAConfig getConfiguration() {
		// Null until the application has called setConfiguration.
		return configuration;
	}

	public void setConfiguration(AXAConfig configuration) {
		this.configuration = configuration;
	}
}
