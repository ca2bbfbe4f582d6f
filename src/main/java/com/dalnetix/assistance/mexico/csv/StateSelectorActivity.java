/*
 * First step of a two-step location picker. It lists the states from CSVDataController with
 * delayed search filtering, and a tap on a state opens CitySelectorActivity with that state. When
 * a city comes back with RESULT_OK, the city's text is added to the returned intent once for each
 * ISO language code. That same intent is then passed on as this screen's result and the screen
 * closes.
 */
package com.dalnetix.assistance.mexico.csv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.controller.CSVDataController;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Estado;
import com.dalnetix.assistance.mexico.csv.model.Item;

import java.util.Locale;

public class StateSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Callers match this code when the chosen city comes back.
	 */
	public static final int REQUEST_CODE = 5;
	private static final String TAG = "StateSelectorActivity";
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
		// The adapter copies the state list, so the controller's list is left unchanged.
		mAdapter = new StateAdapter(this, CSVDataController.getInstance().getLEstados(getApplicationContext()));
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
				// Scrolls to the top before each delayed filter run, which is posted 500 ms after
				// its keystroke.
				list.setSelectionAfterHeaderView();
				final String value = s.toString();
				Handler handler = new Handler();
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
		// Header rows are skipped, and the state goes under Estado.KEY, which CitySelectorActivity
		// casts back to Estado.
		if (item.getSectionType() == Item.TYPE_CONTENT)
		{
			
			Bundle bundle = new Bundle();
			bundle.putSerializable(Estado.KEY, item);

			Intent intent = new Intent(getApplicationContext(),
					CitySelectorActivity.class);
			intent.putExtras(bundle);
			// The city picker's answer arrives in onActivityResult under this request code.
			startActivityForResult(intent, CitySelectorActivity.REQUEST_CODE);
		}
			

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);		
		if (requestCode == CitySelectorActivity.REQUEST_CODE) 
		{
	    	// A cancel or missing data leaves this screen open, so another state can be chosen.
	    	if (resultCode == RESULT_OK && data != null) 
			{
	    		setDataForWheelScheme(data);
	    		// The same intent is forwarded, so the caller gets the Ciudad under Ciudad.KEY
	    		// plus the per-language extras.
	    		setResult(RESULT_OK, data);
				finish();
			}
			
			
		}
	}
	
	private void setDataForWheelScheme(Intent data) {
		if (Utils.DEBUG)
			Log.d(TAG, "setDataForWheelScheme");

		// The language code is used only for the debug logs and the validity check below, and it
		// does not affect the result.
		String language;
		try {
			Locale mLocale = getResources().getConfiguration().locale;
			// A language code shorter than two characters makes substring throw, and the catch
			// then falls back to "en".
			language = mLocale.getLanguage().substring(0, 2)
					.toLowerCase(Locale.getDefault());
		} catch (Exception e) {
			e.printStackTrace();
			language = "en";
		}

		if (Utils.DEBUG)
			Log.d(TAG, "Current language= " + language);
		// Either outcome only writes a debug log.
		if (Languages.isValidLanguage(language)) {
			if (Utils.DEBUG)
				Log.d(TAG, "Current language is Valid");
		} else {
			if (Utils.DEBUG)
				Log.d(TAG, "Current language is NOT Valid");
		}

    	// Expects the city that CitySelectorActivity put under Ciudad.KEY.
    	Ciudad ciudad = (Ciudad) data.getExtras().getSerializable(Ciudad.KEY);
    		
		String[] listdataCode = Languages.getISOLanguage();
		int idx = 0;
		int count = listdataCode.length;
		// Writes one extra for each code, all with the same text. For example, the codes {"es",
		// "en"} give RESULT_VALUE_es and RESULT_VALUE_en, both set to ciudad.toString(), and trim
		// strips spaces around each code.
		while (idx < count) {
			String isoCode = listdataCode[idx].trim();
			data.putExtra("RESULT_VALUE_"+isoCode, ciudad.toString());
			idx++;
		}
	}
	
	@Override
	protected void onStop() 
	{
		// Sets the slide animation when the screen stops.
		overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
		super.onStop();
	}

}
