/*
 * Contract between the notification list screen and its adapter: the message store behind the
 * rows, the broadcast action that triggers a reload, and bulk actions on the checked rows.
 */
package com.dalnetix.assistance.core.adapter;

import com.dalnetix.assistance.core.provider.IMessageAdapter;

/**
 * Adapter of a notification list: the actions of ListNotificationActivity on the checked rows.
 */
public interface INotificationExpandableListAdapter {

	/** The store of the messages shown. */
	IMessageAdapter getMessageAdapter();

	/** Broadcast action that tells the list to reload. */
	String getIntentNotificationService();

	void removeSelected();

	void markNoReadSelected();

	void unselectSelected();
}
