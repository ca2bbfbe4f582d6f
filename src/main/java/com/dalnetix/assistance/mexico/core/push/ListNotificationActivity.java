/*
 * Abstract screen that shows notifications in an expandable list built by the subclass's adapter,
 * and rebuilds the list on create and on each broadcast of the subclass's action. An overflow with
 * remove, mark-unread and unselect actions appears only while the adapter reports checked rows.
 * The handler, reload and the menu all share mShowActions, and each change invalidates the menu so
 * that onCreateOptionsMenu runs again.
 */
package com.dalnetix.assistance.mexico.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.dalnetix.assistance.core.adapter.INotificationExpandableListAdapter;
import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.mexico.R;

/**
 * List of the notifications received. The adapter tells the handler whether some rows are checked
 * (what 0) or none (what 1); the actions on the checked rows show only in the first case. The list
 * reloads on each getIntentNotificationService() broadcast.
 */
public abstract class ListNotificationActivity extends AXAActivity {

	private static final int GROUP_ID = 0;

	/** Menu ID **/
	private static final int MENU_MORE_ID = 0;
	private static final int MENU_REMOVE_ID = 1;
	private static final int MENU_NO_READ_ID = 2;
	private static final int MENU_UNSELECT_ID = 3;

	protected ExpandableListView mListView;
	protected BaseExpandableListAdapter mAdapter;
	private boolean mShowActions = false;

	/**
	 * The handler is created on the thread that builds the activity, so messages run on the main
	 * thread and may touch the menu. Any what other than 0 hides the actions.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			mShowActions = (msg.what == 0);
			supportInvalidateOptionsMenu();
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ExpandableListView(this);
		setContentView(mListView);
		// The list is filled before the receiver is registered. The receiver is unregistered only
		// in onDestroy, so it also reloads while the screen is in the background.
		reload();
		registerReceiver(mReceiver, new IntentFilter(getIntentNotificationService()));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/** A new adapter over the stored messages; nothing is checked then. */
	private void reload() {
		// A fresh adapter drops every check, so mShowActions is reset to match; otherwise the menu
		// would offer actions with no row checked.
		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
		mShowActions = false;
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mShowActions) {
			// MENU_MORE_ID serves as both the id and the order, and the empty title leaves only
			// the icon showing.
			SubMenu optSubMenu = menu.addSubMenu(GROUP_ID, MENU_MORE_ID, MENU_MORE_ID, "");
			optSubMenu.add(GROUP_ID, MENU_REMOVE_ID, MENU_REMOVE_ID, getString(R.string.layout_alerts_button_remove));
			optSubMenu.add(GROUP_ID, MENU_NO_READ_ID, MENU_NO_READ_ID, getString(R.string.layout_alerts_button_mark_no_read));
			optSubMenu.add(GROUP_ID, MENU_UNSELECT_ID, MENU_UNSELECT_ID, getString(R.string.layout_alerts_button_unselect));
			MenuItem subMenuItem = optSubMenu.getItem();
			subMenuItem.setIcon(isHoloLight() ? R.drawable.ic_menu_moreoverflow_normal_holo_light
					: R.drawable.ic_menu_moreoverflow_normal_holo_dark);
			subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The cast throws ClassCastException for any adapter that does not implement
		// INotificationExpandableListAdapter. Each action works on the rows checked in the
		// adapter.
		INotificationExpandableListAdapter adapter = (INotificationExpandableListAdapter) mAdapter;
		switch (item.getItemId()) {
			case MENU_REMOVE_ID:
				adapter.removeSelected();
				return true;
			case MENU_NO_READ_ID:
				adapter.markNoReadSelected();
				return true;
			case MENU_UNSELECT_ID:
				adapter.unselectSelected();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** The adapter of the list; it implements INotificationExpandableListAdapter. */
	public abstract BaseExpandableListAdapter createAdapter();

	/** Broadcast action that makes the list reload. */
	public abstract String getIntentNotificationService();

	/** True for a light theme (light overflow icon). */
	public abstract boolean isHoloLight();
}
