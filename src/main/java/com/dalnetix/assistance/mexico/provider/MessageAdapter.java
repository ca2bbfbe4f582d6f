/*
 * Wraps the SQLite database of push messages. open must be called before any query or write, close
 * releases the database, and rows are keyed by the server's message id.
 */
package com.dalnetix.assistance.mexico.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnetix.assistance.core.provider.IMessageAdapter;

/**
 * The messages table (SQLite).
 */
public class MessageAdapter implements IMessageAdapter {

	private static final String DATABASE_NAME = "messages.db";
	private static final String TABLE = "messages";
	public static final String KEY_ID = "_id";
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_TEXT = "text";
	public static final String KEY_STATUS = "status";
	public static final String KEY_CREATION = "creation";

	private final DatabaseHelper mHelper;
	private SQLiteDatabase mDb;

	public MessageAdapter(Context context) {
		mHelper = new DatabaseHelper(context);
	}

	@Override
	public void open() {
		mDb = mHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		mHelper.close();
	}

	/** The messages not removed (status "3"), newest first. */
	@Override
	public Cursor getMessages() {
		// creation is stored as fixed-width text, so descending text order puts the newest first.
		// The caller owns the returned Cursor and closes it.
		return mDb.query(TABLE, null, KEY_STATUS + " <> ?", new String[] { "3" }, null, null,
				KEY_CREATION + " DESC");
	}

	/** Stores the message, unless one with its id is stored already. */
	public void insert(Message message) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, message._id);
		values.put(KEY_SUBJECT, message.subject);
		values.put(KEY_TEXT, message.text);
		values.put(KEY_STATUS, message.status);
		values.put(KEY_CREATION, message.creation);
		// CONFLICT_IGNORE on the primary key leaves an existing row unchanged, so a message
		// fetched again keeps its read or removed status.
		mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void updateStatus(long id, String status) {
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, status);
		// An id that is not in the table updates no row and raises no error.
		mDb.update(TABLE, values, KEY_ID + " = ?", new String[] { String.valueOf(id) });
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Schema version 1. onCreate builds the table only when the database file is first
			// created.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_SUBJECT
					+ " TEXT, " + KEY_TEXT + " TEXT, " + KEY_STATUS + " TEXT, " + KEY_CREATION + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
