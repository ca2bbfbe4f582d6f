/*
 * Declares opening, listing and closing of the push message store; the cursor itself comes from
 * whatever implements it.
 */
package com.dalnetix.assistance.core.provider;

import android.database.Cursor;

/**
 * Store of the messages received by push.
 */
public interface IMessageAdapter {

	void open();

	/** The messages to list, newest first. */
	Cursor getMessages();

	void close();
}
