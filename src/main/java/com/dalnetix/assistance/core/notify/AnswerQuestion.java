/*
 * Same slots and XML as TextQuestion, one text per configured language; the subtype only marks the
 * text as an answer's.
 */
package com.dalnetix.assistance.core.notify;

import com.dalnetix.assistance.core.utils.Language;

/**
 * Text of a chosen answer (the option's label, yes/no of a check box) in each configured language.
 */
public class AnswerQuestion extends TextQuestion {

	public AnswerQuestion(Language[] languages) {
		super(languages);
	}
}
