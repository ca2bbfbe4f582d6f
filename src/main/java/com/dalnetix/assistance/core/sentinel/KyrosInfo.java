/*
 * Immutable triple that describes the incident. SentinelGenerator builds it with type 1 for an
 * emergency call or type 2 for a claim notification.
 */
package com.dalnetix.assistance.core.sentinel;

/**
 * What the incident is: its type, what the operator's list shows of it (xmlDisplay) and its case
 * data (xmlCase). Both XML texts are kept escaped, as the string values of the SOAP envelope.
 */
public class KyrosInfo {

	/**
	 * One of INCIDENT_TYPE_ECALL or INCIDENT_TYPE_NOTIFY when SentinelGenerator builds it.
	 */
	private final int _incidenceType;
	private final String _xmlDisplay;
	private final String _xmlCase;

	public KyrosInfo(int incidenceType, String xmlDisplay, String xmlCase) {
		_incidenceType = incidenceType;
		_xmlDisplay = xmlDisplay;
		_xmlCase = xmlCase;
	}

	public int get_incidenceType() {
		return _incidenceType;
	}

	public String get_xmlDisplay() {
		return _xmlDisplay;
	}

	public String get_xmlCase() {
		return _xmlCase;
	}
}
