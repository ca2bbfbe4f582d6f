/*
 * Streams a form page with a pull parser and returns one Answer per question element, in document
 * order. Only start tags drive the state: a question opens a new current Answer, an option
 * attaches to that Answer, and a text goes to the open option if there is one, otherwise to the
 * question. Attribute conversions throw on bad input, so a single malformed question fails the
 * whole parse.
 */
package com.dalnetix.assistance.core.notify.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a form page (res/raw/formulary_N.xml):
 *
 * <pre>
 * &lt;formulary&gt;
 *   &lt;question id="2" order="1" type="RadioButtonList" required="true"&gt;
 *     &lt;text code="es"&gt;¿Hay personas lesionadas?&lt;/text&gt;
 *     &lt;option value="si"&gt;&lt;text code="es"&gt;Sí&lt;/text&gt;&lt;/option&gt;
 *   &lt;/question&gt;
 * &lt;/formulary&gt;
 * </pre>
 *
 * type is an Answer.AnswerType; required defaults to false. Number takes min and max, Photo takes
 * photos (how many), and any question may name in default the method of IDefaultActionNotify
 * that gives its default value (e.g. default="getCity"). One text per configured language.
 */
public class FormularyParser {

	public static List<Answer> parse(InputStream in) throws XmlPullParserException, IOException {
		final List<Answer> answers = new ArrayList<Answer>();
		final XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		Answer answer = null;
		Answer.Option option = null;

		// A question's own texts must come before its options: once an option is seen, every later
		// text up to the next question goes to that option.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			final String tag = parser.getName();
			if (tag.equals("question")) {
				answer = new Answer();
				// id and order are required: a missing or non-numeric value makes Integer.valueOf
				// throw NumberFormatException.
				answer.id = Integer.valueOf(parser.getAttributeValue(null, "id"));
				answer.order = Integer.valueOf(parser.getAttributeValue(null, "order"));
				// type must spell an AnswerType constant exactly, for example RadioButtonList. Any
				// other spelling throws IllegalArgumentException, and a missing type throws
				// NullPointerException.
				answer.type = Answer.AnswerType.valueOf(parser.getAttributeValue(null, "type"));
				// parseBoolean is true only for the word true in any letter case, so a missing or
				// misspelled required means false.
				answer.required = Boolean.parseBoolean(parser.getAttributeValue(null, "required"));
				answer.min = toDouble(parser.getAttributeValue(null, "min"));
				answer.max = toDouble(parser.getAttributeValue(null, "max"));
				answer.defaultMethod = parser.getAttributeValue(null, "default");
				final String photos = parser.getAttributeValue(null, "photos");
				answer.photos = photos == null ? 0 : Integer.parseInt(photos);
				answers.add(answer);
				// Reset so that the texts of this question are not filed under the previous
				// question's last option.
				option = null;
			} else if (tag.equals("option")) {
				option = new Answer.Option();
				option.value = parser.getAttributeValue(null, "value");
				// Attached to the most recent question; options must appear inside a question.
				answer.options.add(option);
			} else if (tag.equals("text")) {
				// nextText reads the element's content and moves to its end tag, so with code es
				// and text Sí the map gets es mapped to Sí.
				final String code = parser.getAttributeValue(null, "code");
				(option == null ? answer.texts : option.texts).put(code, parser.nextText());
			}
		}
		return answers;
	}

	private static Double toDouble(String value) {
		// A missing attribute gives null rather than 0, so callers can tell an absent bound from a
		// zero bound.
		return value == null ? null : Double.valueOf(value);
	}
}
