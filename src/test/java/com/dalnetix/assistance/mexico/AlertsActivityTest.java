/*
 * Drives the alerts screen over messages stored through MessageAdapter before the activity starts.
 * The tests read the expandable list's adapter to check order, read state and row colors. They use
 * the check boxes and the options menu, whose remove, mark-unread and unselect items appear only
 * while a row is checked. Each status is read back from the store. A last test fixes the default
 * time zone to show that creation times are shifted by the offset of their own date.
 */
package com.dalnetix.assistance.mexico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.MenuBuilder;
import com.dalnetix.assistance.mexico.provider.Message;
import com.dalnetix.assistance.mexico.provider.MessageAdapter;
import com.dalnetix.assistance.mexico.provider.MessageView;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private AlertsActivity activity;

	@Test
	public void listsAlertsNewestFirstExpandingMarksReadAndCheckedOnesAreRemoved() {
		// Stored statuses "1" and "3" differ: only two groups are listed, so the message with
		// status "3" is left out.
		store(1, "1", "2024-01-01T10:00:00");
		store(2, "1", "2024-02-01T10:00:00");
		store(3, "3", "2024-03-01T10:00:00");
		activity = Robolectric.setupActivity(AlertsActivity.class);
		assertEquals(2, adapter().getGroupCount());
		// Newest first: message 2 (February) comes before message 1 (January).
		assertEquals("s2", ((MessageView) adapter().getGroup(0)).subject);
		assertFalse(actionsShown());

		list().expandGroup(0);
		// Expanding a row stores status "2", and the row is then drawn in the read title color.
		assertEquals("2", status(2));
		TextView title = (TextView) adapter().getGroupView(0, true, null, list()).findViewById(R.id.text_notification);
		assertEquals(context.getResources().getColor(R.color.alert_title_text_read), title.getCurrentTextColor());

		check(0);
		check(1);
		assertTrue(actionsShown());
		// Menu item 1 removes the checked rows; the main looper is idled so the posted refresh
		// runs.
		shadowOf(activity).clickMenuItem(1); // remove
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter().getGroupCount());
		assertEquals(context.getString(R.string.layout_alerts_popup_text_no_alerts), ShadowToast.getTextOfLatestToast());
		assertFalse(actionsShown());

		// Back goes to HomeActivity and finishes this screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void actionsFollowTheCheckedCountAndMarkUnreadOrUnselectTheCheckedOnes() {
		store(1, "2", "2024-01-01T10:00:00");
		store(2, "2", "2024-02-01T10:00:00");
		activity = Robolectric.setupActivity(AlertsActivity.class);
		check(0);
		check(1);
		// A second click unchecks, so only group 0 (message 2) stays checked.
		check(1); // unchecked again: one is still checked
		assertTrue(actionsShown());
		// Item 2 sets message 2 back to "1" and leaves message 1 at "2", then hides the actions.
		shadowOf(activity).clickMenuItem(2); // mark unread
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", status(2));
		assertEquals("2", status(1));
		assertFalse(actionsShown());

		check(1);
		assertTrue(actionsShown());
		// Item 3 clears the selection without changing statuses.
		shadowOf(activity).clickMenuItem(3); // unselect
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(actionsShown());
		assertFalse(((MessageView) adapter().getGroup(1)).selected);
	}

	@Test
	public void showsEachCreationTimeWithTheDaylightOffsetOfItsOwnDate() {
		// The old default zone is kept so the finally block can restore it for other tests.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
		try {
			store(1, "1", "2021-01-15T10:00:00");
			store(2, "1", "2021-07-15T10:00:00"); // summer time, UTC-5
			activity = Robolectric.setupActivity(AlertsActivity.class);
			// Stored times are read as UTC: July 10:00 at UTC-5 shows 05:00, while January 10:00
			// at UTC-6 shows 04:00.
			assertEquals("15/07/21 05:00", creation(0));
			assertEquals("15/01/21 04:00", creation(1));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private ExpandableListView list() {
		// The list is the first child of the content view.
		return (ExpandableListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ExpandableListAdapter adapter() {
		return list().getExpandableListAdapter();
	}

	private String creation(int group) {
		View row = adapter().getGroupView(group, false, null, list());
		return ((TextView) row.findViewById(R.id.date_creation)).getText().toString();
	}

	/** Clicks the check box of a row. */
	private void check(int group) {
		// Each call inflates a new row view; the click reaches the check listener, and idling runs
		// what it posts.
		adapter().getGroupView(group, false, null, list()).findViewById(R.id.check_notification).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean actionsShown() {
		// A new menu is built each time, so item 1 is present only if the activity adds it for the
		// current checked count.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(1) != null;
	}

	/**
	 * Opens and closes its own adapter so each insert is stored before the activity queries.
	 */
	private void store(long id, String status, String creation) {
		Message m = new Message();
		m._id = id;
		m.subject = "s" + id;
		m.text = "t" + id;
		m.status = status;
		m.creation = creation;
		MessageAdapter adapter = new MessageAdapter(context);
		adapter.open();
		adapter.insert(m);
		adapter.close();
	}

	/** The stored status of a listed message. */
	private String status(long id) {
		// Scans every row of getMessages; it returns null if the id is absent and the last match
		// if one repeats.
		MessageAdapter adapter = new MessageAdapter(context);
		adapter.open();
		Cursor c = adapter.getMessages();
		String status = null;
		while (c.moveToNext()) {
			MessageView m = new MessageView(c);
			if (m._id == id) {
				status = m.status;
			}
		}
		c.close();
		adapter.close();
		return status;
	}
}
