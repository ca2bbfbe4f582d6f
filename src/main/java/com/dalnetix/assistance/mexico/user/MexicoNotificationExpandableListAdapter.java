/*
 * Shows stored messages in an expandable list. The constructor reads every row from a
 * MessageAdapter cursor into mArrayMessages, and each message becomes one group whose single child
 * shows its text. The group row shows the subject, the read state, a selection checkbox and the
 * creation time reformatted from a UTC string. Expanding a group marks that message read and saves
 * it. Checking boxes sets each message's selected flag and a running count, which is reported to
 * the supplied Handler. The batch actions write new status values through updateRecord and then
 * broadcast an intent.
 */
package com.dalnetix.assistance.mexico.user;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.core.adapter.INotificationExpandableListAdapter;
import com.dalnetix.assistance.core.provider.IMessageAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.provider.Message;
import com.dalnetix.assistance.mexico.provider.MessageAdapter;
import com.dalnetix.assistance.mexico.provider.MessageService;
import com.dalnetix.assistance.mexico.provider.MessageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MexicoNotificationExpandableListAdapter extends BaseExpandableListAdapter implements
	CompoundButton.OnCheckedChangeListener, INotificationExpandableListAdapter {

	private Context context;
	private FontUtils mFontUtils;
	private int textSize;
	/**
	 * Number of checked boxes as tracked by onCheckedChanged; only unselectSelected resets it to
	 * 0.
	 */
	private int count = 0;
	private Handler mHandler;
	
	// Create a SimpleDateFormat with the UTC timezone
	private final SimpleDateFormat dateFormatUTC = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss") {
		private final long serialVersionUID = -2796798137097832838L;

		// Ignores the calendar passed in and installs a fresh UTC calendar instead.
		@Override
		public void setCalendar(Calendar newCalendar) {
			Calendar calendarUTC = Calendar.getInstance(TimeZone
					.getTimeZone("UTC"));
			super.setCalendar(calendarUTC);
		}
	};
	// Create a SimpleDateFormat with the default timezone of the Android
	// phone
	private final SimpleDateFormat dateFormatDEFAULT = new SimpleDateFormat(
			"dd/MM/yy HH:mm") {
		private final long serialVersionUID = 6774974166413196403L;

		// Likewise ignores its argument and installs a calendar in the device's default zone.
		@Override
		public void setCalendar(Calendar newCalendar) {
			Calendar calendarDEFAULT = Calendar.getInstance(TimeZone
					.getDefault());
			super.setCalendar(calendarDEFAULT);
		}
	};

	private ArrayList<MessageView> mArrayMessages;

	public MexicoNotificationExpandableListAdapter(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
		this.mFontUtils = new FontUtils(this.context);
		textSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, this.context.getResources()
						.getDisplayMetrics());

		IMessageAdapter mAdapter = getMessageAdapter();
		mAdapter.open();
		mArrayMessages = new ArrayList<MessageView>();
		Cursor c = mAdapter.getMessages();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing
		// and the toast below is shown.
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			mArrayMessages.add(new MessageView(c));
			c.moveToNext();
		}
		// Cursor and adapter are closed before any view is built, so every later read uses the
		// in-memory list only.
		c.close();
		mAdapter.close();

		if (mArrayMessages.size() == 0) {
			Toast.makeText(context, R.string.layout_alerts_popup_text_no_alerts,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * childPosition is ignored because each group's one child is the message itself; returns null
	 * only when the list is empty.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mArrayMessages.isEmpty() ? null : mArrayMessages
				.get(groupPosition);
	}

	/**
	 * The child id equals the group's message id, which hasStableIds relies on.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Message msg = mArrayMessages.get(groupPosition);
		return msg._id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		MessageView msg = (MessageView) getChild(groupPosition, childPosition);
		View v = convertView;
		if (v == null) {
			v = View.inflate(context, R.layout.layout_alert_content, null);
		}
		TextView mTextView = (TextView) v.findViewById(R.id.alert_content);
		mTextView.setTypeface(mFontUtils.getUniversFont(), Typeface.BOLD);
		mTextView.setText(msg.text);
		return v;
	}

	/**
	 * Exactly one child per group, holding the message text.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArrayMessages.isEmpty() ? null : mArrayMessages
				.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mArrayMessages.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mArrayMessages.get(groupPosition)._id;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		MessageView msg = (MessageView) getGroup(groupPosition);
		View v = convertView;
		if (v == null) {
			v = View.inflate(context, R.layout.layout_alert_title, null);
		}

		LinearLayout mLayout = (LinearLayout) v
				.findViewById(R.id.linearmessageitem);
		CheckBox mCheck = (CheckBox) v.findViewById(R.id.check_notification);
		ImageView mIcon = (ImageView) v.findViewById(R.id.notification_state);
		TextView mTextView = (TextView) v.findViewById(R.id.text_notification);
		TextView mDateCreation = (TextView) v.findViewById(R.id.date_creation);
		// Status "2" is the read state set by onGroupExpanded; any other value, including "1" and
		// "3", gets the visible icon and the unread text color.
		if (msg.status.equals("2")) {
			mIcon.setVisibility(View.INVISIBLE);
			mTextView.setTextColor(context.getResources().getColor(
					R.color.alert_title_text_read));
		} else {
			mIcon.setVisibility(View.VISIBLE);
			mTextView.setTextColor(context.getResources().getColor(
					R.color.alert_title_text_no_read));
		}

		if (isExpanded) {
			mLayout.setBackgroundColor(context.getResources().getColor(R.color.notification_bg_pressed));
		} else {
			mLayout.setBackgroundColor(context.getResources().getColor(R.color.notification_bg_default));
		}

		mTextView.setTypeface(mFontUtils.getUniversFont(), Typeface.BOLD);
		// The listener is detached before setChecked so that rebinding a recycled row does not
		// fire onCheckedChanged and change count. It is reattached afterwards.
		mCheck.setOnCheckedChangeListener(null);
		// Keeps the checkbox from taking focus so the row itself still receives the clicks that
		// expand it.
		mCheck.setFocusable(false);
		mCheck.setChecked(msg.selected);
		mCheck.setOnCheckedChangeListener(this);
		// The tag carries this row's position so onCheckedChanged can find the message, since the
		// view may be reused for another group.
		mCheck.setTag(new Integer(groupPosition));
		mTextView.setText(msg.subject);
		String dateCreation = GetLocalDateStringFromUTCString(msg.creation);
		mDateCreation.setText(dateCreation);
		return v;
	}

	/**
	 * Parses with the yyyy-MM-dd'T'HH:mm:ss pattern and formats as dd/MM/yy HH:mm. On a
	 * ParseException the stack trace is printed and when stays 0, so the text is built from
	 * instant zero instead of failing.
	 */
	public String GetLocalDateStringFromUTCString(String utcLongDateTime) {
		// String to Date
		long when = 0;
		try {
			when = this.dateFormatUTC.parse(utcLongDateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return this.dateFormatDEFAULT.format(new Date(when
				+ TimeZone.getDefault().getOffset(when)));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sets status "2" and saves it before notifyDataSetChanged, so the redrawn title loses its
	 * unread icon and color.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

		MessageView msg = (MessageView) getGroup(groupPosition);
		msg.status = "2";
		msg.updateRecord(context);
		notifyDataSetChanged();
	}

	/**
	 * Returns a new adapter on each call; the constructor opens and closes the one it gets.
	 */
	@Override
	public IMessageAdapter getMessageAdapter() {
		return new MessageAdapter(context);
	}

	@Override
	public String getIntentNotificationService() {
		return MessageService.NEW_DATA;
	}

	/**
	 * Marks every selected message with status "3" and saves it, then broadcasts this adapter's
	 * service action. The in-memory list, the selection flags and count are left as they are.
	 */
	@Override
	public void removeSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				msg.status = "3";
				msg.updateRecord(context);
			}
		}
		Intent intent = new Intent(getIntentNotificationService());
		context.sendBroadcast(intent);
	}

	/**
	 * Same pattern as removeSelected with status "1", which getGroupView shows as unread.
	 */
	@Override
	public void markNoReadSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				msg.status = "1";
				msg.updateRecord(context);
			}
		}
		Intent intent = new Intent(getIntentNotificationService());
		context.sendBroadcast(intent);
	}

	/**
	 * Clears the flags directly rather than through the checkboxes, so count is reset by hand and
	 * the Handler is told that none are selected. The rebind that follows calls setChecked with
	 * the listener detached, so count stays 0.
	 */
	@Override
	public void unselectSelected() {
		int size = mArrayMessages.size();
		for (int i = 0; i < size; i++) {
			MessageView msg = mArrayMessages.get(i);
			if (msg.selected) {
				msg.selected = false;
			}
		}
		this.count = 0;
		sendMessage();
		notifyDataSetChanged();
	}

	/**
	 * Example: checking two rows raises count to 2 and sends what 0; unchecking both brings it
	 * back to 0 and sends what 1.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer posSelected = (Integer) buttonView.getTag();
		MessageView msg = (MessageView) getGroup(posSelected);
		msg.selected = isChecked;

		if (isChecked) {
			this.count++;
		} else {
			this.count--;
		}

		sendMessage();
		
		if(Utils.DEBUG)  Log.d("NotificationExpandableListAdapter", "onCheckedChanged: count: " + count);

		notifyDataSetChanged();
	}
	
	/**
	 * Sends what 0 while count is above 0 and what 1 otherwise, using a new Message each time;
	 * mHandler must be non-null.
	 */
	private void sendMessage() {
		android.os.Message msg2 = new android.os.Message();
		// Envio de mensaje.
		if(this.count > 0) {
			msg2.what = 0;
			mHandler.sendMessage(msg2);
		} else {
			msg2.what = 1;
			mHandler.sendMessage(msg2);
		}
	}
	
	
}
