/*
 * Plain record with public fields. The message service fills it from XML and MessageView fills it
 * from a cursor.
 */
package com.dalnetix.assistance.mexico.provider;

/**
 * A message received by push, as the messages table keeps it. _id is the server's id of the
 * message.
 */
public class Message {

	public long _id;
	public String subject;
	public String text;
	/** "1" unread, "2" read, "3" removed. */
	public String status;
	/** UTC, yyyy-MM-dd'T'HH:mm:ss. */
	public String creation;
}
