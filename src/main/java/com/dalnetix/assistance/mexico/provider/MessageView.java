/*
 * Builds a message from the cursor's current row by column name, and adds an in-memory check flag
 * for the alerts list.
 */
package com.dalnetix.assistance.mexico.provider;

import android.content.Context;
import android.database.Cursor;

/**
 * A stored message as a row of the alerts list, with its check state (not stored).
 */
public class MessageView extends Message {

	public boolean selected = false;

	public MessageView(Cursor c) {
		_id = c.getLong(c.getColumnIndexOrThrow(MessageAdapter.KEY_ID));
		subject = c.getString(c.getColumnIndexOrThrow(MessageAdapter.KEY_SUBJECT));
		text = c.getString(c.getColumnIndexOrThrow(MessageAdapter.KEY_TEXT));
		status = c.getString(c.getColumnIndexOrThrow(MessageAdapter.KEY_STATUS));
		creation = c.getString(c.getColumnIndexOrThrow(MessageAdapter.KEY_CREATION));
	}

	/** Stores the status of this message. */
	public void updateRecord(Context context) {
		// Opens its own adapter for this single update, so the caller needs no open database. Only
		// the status is written.
		MessageAdapter adapter = new MessageAdapter(context);
		adapter.open();
		adapter.updateStatus(_id, status);
		adapter.close();
	}
}
