/*
 * Derives a post-send action code from the answers. It looks up questions 7 and 8 among the
 * visible questions on pages up to the current one, and checks injury first, so injury wins even
 * when a tow truck is also checked.
 */
package com.dalnetix.assistance.mexico.core.xml;

import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseQuestions;

import java.util.List;

/**
 * Chooses what the claim form does once sent, from the answers of the form's pages (the profile
 * questions appended last are left out):
 * <ul>
 * <li>1, call the insurer only: someone is injured (question 7 of page 2, "¿Hay personas
 * lesionadas?", answered "si"): a claim with injured people is declared by phone;</li>
 * <li>2, send the claim and call assistance: nobody is injured and a tow truck is needed
 * (question 8 of page 2, "Necesito una grúa", checked);</li>
 * <li>0, send the claim only: any other case.</li>
 * </ul>
 */
public class AnswersActionChecker {

	private static final int QUESTION_INJURED = 7;
	private static final int QUESTION_TOW_TRUCK = 8;

	private ResponseQuestions mResponseQuestions;
	/** Last page answered: answers of later pages do not count. */
	private Integer mActualID;
	private int mNumHiddenQuestions;

	public AnswersActionChecker(ResponseQuestions responseQuestions, Integer actualId, int numHiddenQuestions) {
		mResponseQuestions = responseQuestions;
		mActualID = actualId;
		mNumHiddenQuestions = numHiddenQuestions;
	}

	public int getActionFromQuestions() {
		// This is an exact, case-sensitive match: only "si" counts. The tow-truck question is
		// consulted only when this check fails.
		if ("si".equals(getValue(QUESTION_INJURED)))
			return 1;
		if ("true".equals(getValue(QUESTION_TOW_TRUCK)))
			return 2;
		return 0;
	}

	/**
	 * The value of the first answer given to the question, or null.
	 */
	private String getValue(int questionId) {
		final List<Question> questions = mResponseQuestions.getmQuestions();
		// The hidden questions are the last mNumHiddenQuestions of the list. With 12 questions and
		// 3 hidden, only the first 9 are searched. The count must not exceed the list size.
		for (Question question : questions.subList(0, questions.size() - mNumHiddenQuestions)) {
			final Integer page = question.getmPantallaId();
			// Questions with no page, on a later page, or with no answers are skipped, and the
			// search moves on to the next one.
			if (Integer.valueOf(questionId).equals(question.getmQuestionId()) && page != null && page <= mActualID
					&& !question.getmAnswers().isEmpty())
				return question.getmAnswers().get(0).getmValue();
		}
		return null;
	}
}
