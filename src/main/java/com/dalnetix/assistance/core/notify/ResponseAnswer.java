/*
 * Mutable answer record that Question writes as an answer element: a type attribute, an optional
 * id, optional multilingual texts, then the value.
 */
package com.dalnetix.assistance.core.notify;

import android.text.TextUtils;

import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;

/**
 * One answer given to a question: its kind, its id, its texts (may be null, as for the profile
 * questions) and its value.
 */
public class ResponseAnswer {

	private AnswerType mAnswerType;
	private Integer mAnswerId;
	private AnswerQuestion mAnswerQuestion;
	private String mValue;

	public ResponseAnswer(AnswerType answerType, Integer answerId, AnswerQuestion answerQuestion, String value) {
		mAnswerType = answerType;
		mAnswerId = answerId;
		mAnswerQuestion = answerQuestion;
		mValue = value;
	}

	public void setmAnswerId(Integer answerId) {
		mAnswerId = answerId;
	}

	public void setmAnswerQuestion(AnswerQuestion answerQuestion) {
		mAnswerQuestion = answerQuestion;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String value) {
		mValue = value;
	}

	/**
	 * <answer type="TextBox" id="48"><text code="es">…</text><value>…</value></answer>
	 */
	void appendXML(StringBuilder xml) {
		// The enum constant's name becomes the attribute, so AnswerType.TextBox gives
		// type="TextBox"; string concatenation writes a null type as null.
		xml.append("<answer type=\"" + mAnswerType + "\"");
		if (mAnswerId != null) {
			xml.append(" id=\"" + mAnswerId + "\"");
		}
		xml.append(">");
		if (mAnswerQuestion != null) {
			mAnswerQuestion.appendXML(xml);
		}
		// The value is HTML-encoded, so characters such as < or & in user text become entities. A
		// null value gives an empty value element, never an absent one.
		xml.append("<value>").append(mValue == null ? "" : TextUtils.htmlEncode(mValue)).append("</value>");
		xml.append("</answer>");
	}
}
