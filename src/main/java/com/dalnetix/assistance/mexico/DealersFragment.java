/*
 * Lists dealer categories and, when one is tapped, opens ShowAroundMeActivity with that category's
 * keyword, title, name, place type and icon as extras. A tap does nothing but show a toast when
 * there is no network. If the user has not yet allowed location, a dialog asks first. Accepting
 * the dialog stores consent through UserAdapter and then launches the same activity, so later taps
 * skip the dialog.
 */
package com.dalnetix.assistance.mexico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes;
import com.dalnetix.assistance.mexico.user.DealerCategory;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.google.gson.Gson;

public class DealersFragment extends SherlockListFragment {
	
	/**
	 * Set in onCreate by casting the host activity, so the fragment must be hosted by a
	 * HomeActivity; it supplies the dialog context and the row font.
	 */
	private HomeActivity mHomeActivity;
	private MyDealersAdapter mDealersAdapter;
	private UserAdapter mUserAdapter;
	/**
	 * Converts the place type to JSON text because the extra is sent as a String; the receiving
	 * activity must parse it back.
	 */
	private Gson gson = new Gson();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeActivity = (HomeActivity) getActivity();
		mUserAdapter = new UserAdapter(mHomeActivity);
		mDealersAdapter = new MyDealersAdapter();
		setListAdapter(mDealersAdapter);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (Utils.isNetworkConnected(getActivity())) {
			// The adapter returns DealerCategory.PoiCategory objects, so this cast holds for any
			// row position.
			DealerCategory.PoiCategory mDealer = (DealerCategory.PoiCategory) getListAdapter().getItem(position);
			final String keyword =  mDealer.keyword;
			final String name = mDealer.name;
			final String title = getString(mDealer.title);
			final GooglePlacesTypes.PlaceTypes place = mDealer.placeType;
			final Integer drawable = mDealer.drawableIcon;
			
			// Once the user accepts the dialog below, this flag is saved as true, so later taps
			// open the map directly.
			if (mUserAdapter.isAllowLocation()) {
				Intent i = new Intent(getActivity(), ShowAroundMeActivity.class);
				i.putExtra("dealer.keyword", keyword);
				i.putExtra("dealer.title", title);
				i.putExtra("dealer.name", name);
				i.putExtra("dealer.place_type", gson.toJson(place));
				i.putExtra("dealer.icon", drawable);
				
				if (i != null) {
					startActivity(i);
				}
			}
			else {
				// The extras are passed on so the dialog's accept button can build the same
				// intent.
				showLocationMessage(keyword, name, title, place, drawable);
			}
		}
		else {
			Toast.makeText(getActivity(), getString(R.string.layout_assistance_popup_internet_required), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The intent built on accept must carry the same extra keys as the one in onListItemClick, or
	 * the map screen would read different data depending on the path taken.
	 */
	private void showLocationMessage(final String keyword, final String name, final String title, final GooglePlacesTypes.PlaceTypes place, final Integer drawable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(mHomeActivity);

		alert.setTitle(title);
		alert.setMessage(getString(R.string.message_locationnotallowed_map));

		alert.setPositiveButton(getString(R.string.message_locationnotallowed_map_boton_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mUserAdapter.saveAllowLocation(true);
				
				Intent i = new Intent(getActivity(), ShowAroundMeActivity.class);
				i.putExtra("dealer.keyword", keyword);
				i.putExtra("dealer.title", title);
				i.putExtra("dealer.name", name);
				i.putExtra("dealer.place_type", gson.toJson(place));
				i.putExtra("dealer.icon", drawable);
				
				if (i != null) {
					startActivity(i);
				}
			}
		});

		// Declining saves nothing, so the same dialog appears again on the next tap.
		alert.setNegativeButton(getString(R.string.message_locationnotallowed_map_boton_decline), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alert.show();
	}

	/**
	 * Rows come from a DealerCategory built from resources, and each row's id is simply its
	 * position.
	 */
	private class MyDealersAdapter extends BaseAdapter {
		
		private DealerCategory mDealerCategory;
		
		public MyDealersAdapter() {
			mDealerCategory = new DealerCategory(getResources());
		}

		public int getCount() {
			return mDealerCategory.size();
		}

		public Object getItem(int position) {
			return mDealerCategory.getItem(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			// A recycled row is reused as it is; this assumes the root view of item_image_left is
			// a TextView.
			if (convertView == null) {
				view = (TextView) View.inflate(getActivity(), R.layout.item_image_left, null);
			} else {
				view = (TextView) convertView;
			}
			
			DealerCategory.PoiCategory dealer = (DealerCategory.PoiCategory)getItem(position);
			view.setText(dealer.title);
			view.setTypeface(mHomeActivity.mFontUtils.getUniversFont());
			// rowDrawableIcon is the list icon; the separate drawableIcon is what is sent to the
			// map screen.
			view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(dealer.rowDrawableIcon), null, null, null);
			
			return view;
		}
	}
}
