/*
 * Supplies default answers by reflection: invokeMethod calls the public no-argument method the
 * page names on the runtime class, and setDefaultAction stores that result on the answer as text.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.content.Context;

import com.dalnetix.assistance.core.notify.parser.Answer;
import com.dalnetix.assistance.core.utils.DebugLog;

/**
 * Default answers of the form pages: a page names a public no-argument method of the subclass
 * (e.g. getCity) and its value becomes the answer's default.
 */
public class DefaultActionNotify implements IDefaultActionNotify {

	public DefaultActionNotify(Context context) {
	}

	/**
	 * The value of the named method, or null when there is no such method or it fails.
	 */
	@Override
	public Object invokeMethod(String pMethod) {
		try {
			// getMethod finds only public methods, inherited ones included, on the runtime
			// subclass. A missing method, one that takes parameters, or one that throws all end in
			// the catch below.
			return getClass().getMethod(pMethod).invoke(this);
		} catch (Exception e) {
			DebugLog.log("invokeMethod(" + pMethod + "): " + e);
			return null;
		}
	}

	/**
	 * A null value leaves the answer without default.
	 */
	@Override
	public void setDefaultAction(Answer mAnswer, Object value) {
		if (value != null) {
			mAnswer.setDefaultValue(value.toString());
		}
	}
}
