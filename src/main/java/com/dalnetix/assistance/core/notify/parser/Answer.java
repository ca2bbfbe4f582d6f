package com.dalnetix.assistance.core.notify.parser;

/**
 * Answer of a form question, as the form pages declare it.
 */
public class Answer {

	/**
	 * Kind of answer, which sets the view the form builds for it and how its value is read.
	 */
	public enum AnswerType {
		Checkbox, Date, DateTime, Time, Number, TextBox, Telephone, Photo, CheckBoxList, DropdownList, RadioButtonList, WheelScheme, Title
	}
}
