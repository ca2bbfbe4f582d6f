/*
 * Checks that ResponseQuestions turns its questions into one XML document. It builds one question
 * for each answer type, each with Spanish and English texts, and then adds a profile question
 * built the way the claim form adds it. The test checks the exact markup of every question and
 * that the whole string parses as XML. It also checks that the profile question comes last with
 * its value escaped.
 */
package com.dalnetix.assistance.core.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.utils.Language;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class ResponseQuestionsTest {

	/**
	 * Texts are added by position in this array, so index 0 means "es" and index 1 means "en".
	 */
	private static final Language[] LANGUAGES = { new Language("es", 1), new Language("en", 2) };

	@Test
	public void givesEachAnswerWithItsTextsAndTheProfileAnswers() throws Exception {
		ResponseQuestions questions = new ResponseQuestions();
		AnswerType[] types = AnswerType.values();
		// One question per AnswerType value, so every type's name appears in a type attribute.
		for (int i = 0; i < types.length; i++) {
			TextQuestion text = new TextQuestion(LANGUAGES);
			text.addLanguage(0, "Pregunta " + i);
			text.addLanguage(1, "Question " + i);
			// Arguments map to id i + 1, order 1 and pantalla 3, as the expected markup shows.
			Question question = new Question(i + 1, 1, 3, text);
			AnswerQuestion label = new AnswerQuestion(LANGUAGES);
			label.addLanguage(0, "Sí");
			label.addLanguage(1, "Yes");
			question.getmAnswers().add(new ResponseAnswer(types[i], 100 + i, label, "v" + i));
			questions.getmQuestions().add(question);
		}
		// A profile question as NotifyClaimActivity appends it: no screen, an answer with no texts
		Question poliza = new Question();
		poliza.setmQuestionId(48);
		poliza.setmOrder(6);
		TextQuestion text = new TextQuestion(LANGUAGES);
		text.addLanguage(0, "Póliza");
		poliza.setmTextQuestion(text);
		poliza.setmAnswers(new ArrayList<ResponseAnswer>());
		// A null label yields an answer with no text elements, and the value holds <, >, & and
		// quotes to test escaping.
		poliza.getmAnswers().add(new ResponseAnswer(AnswerType.TextBox, 48, null, "P<77> & \"A\""));
		questions.getmQuestions().add(poliza);

		String xml = questions.getXML();
		for (int i = 0; i < types.length; i++) {
			assertTrue(xml.contains("<question id=\"" + (i + 1) + "\" order=\"1\" pantalla=\"3\">"
					+ "<text code=\"es\">Pregunta " + i + "</text><text code=\"en\">Question " + i + "</text>"
					+ "<answers><answer type=\"" + types[i] + "\" id=\"" + (100 + i) + "\">"
					+ "<text code=\"es\">Sí</text><text code=\"en\">Yes</text><value>v" + i + "</value></answer>"
					+ "</answers></question>"));
		}
		// Parsing proves the output is well-formed; a single unescaped character in the value
		// would make it throw.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		assertEquals(types.length + 1, document.getElementsByTagName("question").getLength());
		// With no screen set, the pantalla attribute is left out, and the value comes out as &lt;
		// &gt; &amp; &quot;.
		assertTrue(xml.endsWith("<question id=\"48\" order=\"6\"><text code=\"es\">Póliza</text><answers>"
				+ "<answer type=\"TextBox\" id=\"48\"><value>P&lt;77&gt; &amp; &quot;A&quot;</value></answer>"
				+ "</answers></question></questions>"));
	}
}
