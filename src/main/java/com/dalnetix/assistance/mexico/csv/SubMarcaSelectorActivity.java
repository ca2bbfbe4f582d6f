/*
 * Shows the sub-brands of the vehicle brand passed in the launching intent, lets the user narrow
 * them through a search box placed in the action bar, and hands the confirmed choice back to the
 * caller. onCreate builds the list once through CSVDataController and wires the adapter, the row
 * click listener and the text watcher. A tap on a content row opens a confirmation dialog. Only
 * its accept button sets RESULT_OK with the chosen SubmarcaVehiculo and finishes the activity.
 */
package com.dalnetix.assistance.mexico.csv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.controller.CSVDataController;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.model.Item;
import com.dalnetix.assistance.mexico.csv.model.MarcaVehiculo;
import com.dalnetix.assistance.mexico.csv.model.SubmarcaVehiculo;

public class SubMarcaSelectorActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Adapter shared by the delayed filter and onItemClick, which reads rows back from it by
	 * position.
	 */
	private StateAdapter mAdapter;
	HeaderAndSectionedListView list;
	public static final int REQUEST_CODE = 6544;
	private EditText search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_selector);

		// Replace ActionBar
		this.getSupportActionBar().setTitle("");
		// Clearing the title and enabling the custom view makes the search row take the title's
		// place in the action bar.
		this.getSupportActionBar().setDisplayShowCustomEnabled(true);

		// Set custom layout
		View customView = getLayoutInflater().inflate(R.layout.row_search, null);
		search = (EditText) customView.findViewById(R.id.search);
		this.getSupportActionBar().setCustomView(customView);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		list = (HeaderAndSectionedListView) findViewById(R.id.list);

		// Adapter
		mAdapter = new StateAdapter(this, CSVDataController
				.getInstance()
				.getLSubmarcas(
						getApplicationContext(),
						(MarcaVehiculo) this.getIntent().getSerializableExtra(
								MarcaVehiculo.KEY)));
		// The MarcaVehiculo extra stored under MarcaVehiculo.KEY picks the catalogue file and
		// column that getLSubmarcas reads; the list is read from the asset synchronously, here on
		// the UI thread.
		list.setAdapter(mAdapter);
		list.setFastScrollEnabled(true);
		list.setDivider(null);
		list.setOnItemClickListener(this);

		// Add listener to search box
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Do filtering
				list.setSelectionAfterHeaderView();
				// The text is copied into a final local so that each delayed run filters with the
				// text as it was at this edit.
				final String textToSearch = s.toString();
				// The Handler is created on the UI thread, so the posted filter runs on the main
				// looper.
				Handler mHandler = new Handler();
				// Each edit posts its own run 500 ms later and earlier posts stay queued, so
				// typing three characters quickly filters three times, in order, ending with the
				// full text.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.getFilter().filter(textToSearch);

					}
				}, 500);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Item item = mAdapter.getItem(position);
		// Section header rows are ignored; only TYPE_CONTENT rows are cast to SubmarcaVehiculo,
		// which this list fills its content rows with.
		if (item.getSectionType() == Item.TYPE_CONTENT) {
			confirm((SubmarcaVehiculo) item);
		}
	}

	// Add transition when going back...
	@Override
	protected void onPause() {
		// Setting the slide animations in onPause applies them to the transition away from this
		// screen, including going back.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onPause();
	}

	/**
	 * The message joins the confirm text, the brand name and the sub-brand name, e.g. "<confirm
	 * text> BRAND, MODEL".
	 */
	private void confirm(final SubmarcaVehiculo submarca) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.layout_profile_text_confirm_title);
		builder.setMessage(
				getString(R.string.layout_profile_text_confirm) + " "
						+ submarca.getMarca().getNombre() + ", "
						+ submarca.getNombre())
				.setPositiveButton(R.string.layout_profile_text_accept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable(SubmarcaVehiculo.KEY,
										submarca);
								intent.putExtras(bundle);
								// The caller must read the result from the extras under
								// SubmarcaVehiculo.KEY.
								setResult(RESULT_OK, intent);
								finish();
							}
						})
				.setNegativeButton(R.string.layout_profile_text_decline,
						new DialogInterface.OnClickListener() {
							// Declining only closes the dialog, so the list stays open for another
							// choice.
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		builder.create().show();
	}
}
