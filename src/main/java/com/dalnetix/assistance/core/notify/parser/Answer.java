/*
 * Plain form-question model. FormularyParser fills it directly through package-private fields and
 * the form code reads it through getters: identity, type, required flag, texts and options keyed
 * by ISO code, numeric bounds, default method or value, and photo count.
 */
package com.dalnetix.assistance.core.notify.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer of a form question, as the form pages declare it (FormularyParser): the question's id,
 * order and texts, and the kind of answer with what its view needs.
 */
public class Answer {

	/**
	 * Kind of answer, which sets the view the form builds for it and how its value is read.
	 */
	public enum AnswerType {
		Checkbox, Date, DateTime, Time, Number, TextBox, Telephone, Photo, CheckBoxList, DropdownList, RadioButtonList, WheelScheme, Title
	}

	/**
	 * One choice of a list answer: the value sent and its text per ISO code.
	 */
	public static class Option {
		/**
		 * Taken from the option's value attribute; null when that attribute is missing.
		 */
		String value;
		/**
		 * A second text with the same code replaces the first.
		 */
		final Map<String, String> texts = new HashMap<String, String>();

		public String getValue() {
			return value;
		}

		public Map<String, String> getTexts() {
			return texts;
		}
	}

	AnswerType type;
	/** Id of the question, also the id of its answers. */
	Integer id;
	Integer order;
	boolean required;
	final Map<String, String> texts = new HashMap<String, String>();
	final List<Option> options = new ArrayList<Option>();
	/**
	 * Null when the page gives no bound. Set only from the attribute, whatever the answer type.
	 */
	Double min;
	Double max;
	/** Name of the IDefaultActionNotify method that gives the default value, or null. */
	String defaultMethod;
	/**
	 * The parser never sets this; it is filled only through setDefaultValue.
	 */
	String defaultValue;
	/**
	 * 0 when the question has no photos attribute.
	 */
	int photos;

	public AnswerType getType() {
		return type;
	}

	public Integer getId() {
		return id;
	}

	public Integer getOrder() {
		return order;
	}

	public boolean isRequired() {
		return required;
	}

	/** The question's text per ISO code. */
	public Map<String, String> getTexts() {
		return texts;
	}

	public List<Option> getOptions() {
		return options;
	}

	public Double getMin() {
		return min;
	}

	public Double getMax() {
		return max;
	}

	public String getDefaultMethod() {
		return defaultMethod;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getPhotos() {
		return photos;
	}
}
