package com.novoda.location;

/**
 * Stand-in for novoda's location library (not served by any registry): the locator's settings,
 * the action broadcast on each fix and how often and how far apart fixes are asked for.
 */
public class LocatorSettings {

	private final String updateAction;
	private long updatesInterval;
	private float updatesDistance;

	public LocatorSettings(String updateAction) {
		this.updateAction = updateAction;
	}

	public String getUpdateAction() {
		return updateAction;
	}

	public long getUpdatesInterval() {
		return updatesInterval;
	}

	public void setUpdatesInterval(long updatesInterval) {
		this.updatesInterval = updatesInterval;
	}

	public float getUpdatesDistance() {
		return updatesDistance;
	}

	public void setUpdatesDistance(float updatesDistance) {
		this.updatesDistance = updatesDistance;
	}
}
