/*
 * Owns the ordered question list, which callers fill through the live list that getmQuestions
 * returns. Serialisation has each Question append into one shared StringBuilder.
 */
package com.dalnetix.assistance.core.notify;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions answered in a notify, in the order they were collected, and their XML: the part
 * of the incident's xmlCase that IUserAdapter.getXMLCase wraps.
 */
public class ResponseQuestions {

	private List<Question> mQuestions = new ArrayList<Question>();

	public List<Question> getmQuestions() {
		return mQuestions;
	}

	/**
	 * <questions><question …>…</question>…</questions>, texts and values XML-escaped.
	 */
	public String getXML() {
		// An empty list yields <questions></questions>.
		StringBuilder xml = new StringBuilder("<questions>");
		for (Question question : mQuestions) {
			question.appendXML(xml);
		}
		return xml.append("</questions>").toString();
	}
}
