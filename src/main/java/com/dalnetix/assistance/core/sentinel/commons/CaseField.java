/*
 * Immutable name, attribute id and value of one case field, as IUserAdapter.getCaseFields returns
 * them for a language.
 */
package com.dalnetix.assistance.core.sentinel.commons;

/**
 * One field of the user's case data: its name in a language, its attribute id and its value.
 */
public class CaseField {

	private final String name;
	private final int attributeid;
	private final String text;

	public CaseField(String name, int attributeid, String text) {
		this.name = name;
		this.attributeid = attributeid;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public int getAttributeid() {
		return attributeid;
	}

	public String getText() {
		return text;
	}
}
