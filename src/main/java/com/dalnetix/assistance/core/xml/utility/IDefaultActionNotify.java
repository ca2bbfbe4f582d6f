/*
 * Declares a contract to invoke a method named by a string and apply a default value to an Answer.
 */
package com.dalnetix.assistance.core.xml.utility;

import com.dalnetix.assistance.core.notify.parser.Answer;

public interface IDefaultActionNotify {

    public abstract Object invokeMethod(String pMethod);

    public abstract void setDefaultAction(Answer mAnswer, Object value);

}
