/*
 * Parallel arrays pair each configured language with its text: addLanguage fills a slot by index,
 * and appendXML writes only the filled slots, in language order.
 */
package com.dalnetix.assistance.core.notify;

import android.text.TextUtils;

import com.dalnetix.assistance.core.utils.Language;

/**
 * Text of a question in each configured language: the text at index i is in languages[i].
 */
public class TextQuestion {

	private Language[] mLanguages;
	private String[] mTexts;

	public TextQuestion(Language[] languages) {
		mLanguages = languages;
		mTexts = new String[languages.length];
	}

	/**
	 * index must lie between 0 and languages.length minus 1, or an ArrayIndexOutOfBoundsException
	 * is thrown. A second call for the same index replaces the text.
	 */
	public void addLanguage(int index, String text) {
		mTexts[index] = text;
	}

	/**
	 * Appends one <text code="iso">…</text> per language that has a text.
	 */
	void appendXML(StringBuilder xml) {
		for (int i = 0; i < mTexts.length; i++) {
			if (mTexts[i] != null) {
				xml.append("<text code=\"" + mLanguages[i].isoCode + "\">")
						.append(TextUtils.htmlEncode(mTexts[i])).append("</text>");
			}
		}
	}
}
