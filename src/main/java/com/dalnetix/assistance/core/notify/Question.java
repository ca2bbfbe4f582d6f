/*
 * Mutable holder of one answered question, serialised by ResponseQuestions. appendXML writes the
 * question element with its optional id, order and pantalla attributes, then the multilingual text
 * from TextQuestion, then each ResponseAnswer under answers in list order.
 */
package com.dalnetix.assistance.core.notify;

import java.util.ArrayList;
import java.util.List;

/**
 * One answered question of a notify: its id, its order and screen (form page) and its texts,
 * with the answers given to it.
 */
public class Question {

	private Integer mQuestionId;
	private Integer mOrder;
	private Integer mPantallaId;
	private TextQuestion mTextQuestion;
	/**
	 * Starts as an empty list and must stay non-null, since appendXML iterates it without a check.
	 */
	private List<ResponseAnswer> mAnswers = new ArrayList<ResponseAnswer>();

	/**
	 * This form leaves everything null except the empty answer list, so appendXML writes just
	 * <question><answers></answers></question>.
	 */
	public Question() {
	}

	public Question(Integer questionId, Integer order, Integer pantallaId, TextQuestion textQuestion) {
		mQuestionId = questionId;
		mOrder = order;
		mPantallaId = pantallaId;
		mTextQuestion = textQuestion;
	}

	public Integer getmQuestionId() {
		return mQuestionId;
	}

	public Integer getmPantallaId() {
		return mPantallaId;
	}

	public void setmQuestionId(Integer questionId) {
		mQuestionId = questionId;
	}

	public void setmOrder(Integer order) {
		mOrder = order;
	}

	public void setmPantallaId(Integer pantallaId) {
		mPantallaId = pantallaId;
	}

	public void setmTextQuestion(TextQuestion textQuestion) {
		mTextQuestion = textQuestion;
	}

	public List<ResponseAnswer> getmAnswers() {
		return mAnswers;
	}

	public void setmAnswers(List<ResponseAnswer> answers) {
		mAnswers = answers;
	}

	/**
	 * <question id="48" order="6" pantalla="7"><text code="es">…</text><answers>…</answers></question>;
	 * an attribute without value is left out.
	 */
	void appendXML(StringBuilder xml) {
		xml.append("<question");
		appendAttribute(xml, "id", mQuestionId);
		appendAttribute(xml, "order", mOrder);
		appendAttribute(xml, "pantalla", mPantallaId);
		xml.append(">");
		// A missing text is left out entirely, while the answers wrapper is always written.
		if (mTextQuestion != null) {
			mTextQuestion.appendXML(xml);
		}
		xml.append("<answers>");
		for (ResponseAnswer answer : mAnswers) {
			answer.appendXML(xml);
		}
		xml.append("</answers></question>");
	}

	private static void appendAttribute(StringBuilder xml, String name, Integer value) {
		if (value != null) {
			// For example, name order with value 6 appends order="6" after a leading space;
			// Integer values need no escaping.
			xml.append(" " + name + "=\"" + value + "\"");
		}
	}
}
