/*
 * Builds questionnaires of three questions and checks the action code that AnswersActionChecker
 * derives from the answers about injured people and a tow truck.
 */
package com.dalnetix.assistance.mexico.core.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseAnswer;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;

public class AnswersActionCheckerTest {

	/** The action for page 2's answers (injured people, tow truck) and one profile question. */
	private int action(String injured, String towTruck) {
		// Questions 7 and 8 sit on page 2. Question 48 has no page, as the profile question does.
		ResponseQuestions questions = new ResponseQuestions();
		add(questions, 7, 2, AnswerType.RadioButtonList, injured);
		add(questions, 8, 2, AnswerType.Checkbox, towTruck);
		add(questions, 48, null, AnswerType.TextBox, "P-77");
		// The numbers 7 and 1 are passed to the checker as they stand in the test.
		return new AnswersActionChecker(questions, 7, 1).getActionFromQuestions();
	}

	private void add(ResponseQuestions questions, int id, Integer page, AnswerType type, String value) {
		// Each question gets exactly one answer, of the given type and value.
		Question question = new Question(id, 1, page, null);
		question.getmAnswers().add(new ResponseAnswer(type, id, null, value));
		questions.getmQuestions().add(question);
	}

	@Test
	public void injuredPeopleCallTheInsurerATowTruckSendsAndCallsAssistanceElseItSends() {
		// Injured "si" gives 1 whatever the tow truck answer. No injuries with a tow truck gives
		// 2, and neither gives 0.
		assertEquals(1, action("si", "true"));
		assertEquals(2, action("no", "true"));
		assertEquals(0, action("no", "false"));
	}
}
