/*
 * A plain ArrayList of DeviceAttribute; CreateDeviceClient iterates it in insertion order to write
 * the DeviceAttributes element.
 */
package com.dalnetix.assistance.core.commons;

import java.util.ArrayList;

/**
 * List of device attributes, sent as one DeviceAttribute element each.
 */
public class ArrayOfDeviceAttribute extends ArrayList<DeviceAttribute> {

	private static final long serialVersionUID = 1L;

	public void addDeviceAttribute(DeviceAttribute attribute) {
		add(attribute);
	}
}
