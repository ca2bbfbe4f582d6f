/*
 * Lists vehicle brands for the vehicle type given in the intent, with the same delayed search
 * filtering as the other selectors. A tap on a content row at once returns that MarcaVehiculo with
 * RESULT_OK and closes the screen, with no confirmation step. Header rows ignore taps.
 */
package com.dalnetix.assistance.mexico.csv;

import android.annotation.SuppressLint;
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

public class MarcaSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Callers match this code when the result comes back.
	 */
	public static final int REQUEST_CODE = 489;
	
	private StateAdapter mAdapter;
	private EditText search;
	HeaderAndSectionedListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_selector);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		@SuppressLint("InflateParams") 
		View view = getLayoutInflater().inflate(R.layout.row_search, null);
		search = (EditText) view.findViewById(R.id.search);		
		getSupportActionBar().setCustomView(view);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		list = (HeaderAndSectionedListView) findViewById(R.id.list);				
		// If the extra is missing, getIntExtra passes VEHICULO_TIPO_AUTO.
		mAdapter = new StateAdapter(this, CSVDataController.getInstance().getLMarcas(getApplicationContext(),getIntent().getIntExtra(MarcaVehiculo.KEY,MarcaVehiculo.VEHICULO_TIPO_AUTO)));
		// The adapter holds its own copy of the brand list, so filtering and added headers leave
		// the controller's list unchanged.
		list.setAdapter(mAdapter);
		list.setFastScrollEnabled(true);
		list.setDivider(null);
		list.setOnItemClickListener(this);

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Scrolls back to the top before the delayed filter replaces the rows.
				list.setSelectionAfterHeaderView();
				final String value = s.toString();
				Handler handler = new Handler();
				// Filtering waits 500 ms after each keystroke, and each keystroke schedules its
				// own run.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.getFilter().filter(value);       
					}
				}, 500);
			}
		});	
		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Item item = mAdapter.getItem(position);
		// Header rows are skipped, and the cast assumes that every content row is a MarcaVehiculo.
		if (item.getSectionType() == Item.TYPE_CONTENT)
		{
			Intent intent = new Intent();
			Bundle b = new Bundle();
			// The brand is returned under MarcaVehiculo.KEY, and setResult comes before finish so
			// the caller receives it.
			b.putSerializable(MarcaVehiculo.KEY, (MarcaVehiculo) item );
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
		}
			
		
		

	}
	
	@Override
	protected void onPause() 
	{
		// Sets the slide animation for leaving this screen.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		super.onPause();
	}
	


}
