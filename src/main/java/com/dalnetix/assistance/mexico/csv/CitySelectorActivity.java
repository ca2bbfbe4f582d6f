/*
 * Shows the cities of the state passed in the intent, with a search field in the action bar that
 * filters the list. A tap on a content row opens a confirmation dialog. Accepting it puts the
 * chosen Ciudad in the result with RESULT_OK and closes the screen. Header rows ignore taps.
 */
package com.dalnetix.assistance.mexico.csv;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Estado;
import com.dalnetix.assistance.mexico.csv.model.Item;

public class CitySelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Callers pass this to startActivityForResult and match it in onActivityResult, as
	 * StateSelectorActivity does.
	 */
	public static final int REQUEST_CODE = 875;
	private StateAdapter mAdapter;
	private TextView tv_estado;
	private EditText search;
	HeaderAndSectionedListView list;
	private Estado estado;


	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_selector);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// The view is inflated without a parent because the action bar takes it as its custom
		// view, so the InflateParams lint warning is suppressed.
		View view = getLayoutInflater().inflate(R.layout.row_search, null);
		search = (EditText) view.findViewById(R.id.search);		
		getSupportActionBar().setCustomView(view);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		list = (HeaderAndSectionedListView) findViewById(R.id.list);
		// The intent must carry an Estado under Estado.KEY, and its cities fill the list.
		estado = (Estado) getIntent().getSerializableExtra(Estado.KEY);
		
		// StateAdapter copies the list, so the state's own city list stays free of headers and
		// filtering.
		mAdapter = new StateAdapter(this, estado.getCiudades());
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
				// Jumps back to the top so the filtered rows are shown from their start.
				list.setSelectionAfterHeaderView();
				final String value = s.toString();
				// Each keystroke posts its own filter run 500 ms later, and earlier posts are not
				// cancelled.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				   public void run() {
				     mAdapter.getFilter().filter(value);       
				   }
				}, 500);
			}
		});	

		tv_estado = (TextView) findViewById(R.id.estado);
		tv_estado.setText(estado.getNombre());
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Item item = mAdapter.getItem(position);
		// Only content rows can be picked, and the cast assumes that every content row here is a
		// Ciudad.
		if (item.getSectionType() == Item.TYPE_CONTENT)
		{
			Ciudad city = (Ciudad) item;
			confirm(city);
		}
	}
	
	@Override
	protected void onPause() 
	{
		// Sets the slide animation for the transition that leaves this screen.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		super.onPause();
	}

	
    /**
     * Método que pide al usuario confirmar la ciudad seleccionada
     */
    private void confirm(final Ciudad ciudad)
    {
    	// 1. Instantiate an AlertDialog.Builder with its constructor
    	AlertDialog.Builder builder = new AlertDialog.Builder(CitySelectorActivity.this);
    	
    	builder.setTitle(R.string.layout_profile_text_confirm_title);
    	
    	
    	// 2. Chain together various setter methods to set the dialog characteristics
    	builder.setMessage(getString(R.string.layout_profile_text_confirm) + " " + ciudad.getNombre() + ", " + ciudad.getEstado().getNombre())
    	.setPositiveButton(R.string.layout_profile_text_accept, new DialogInterface.OnClickListener() {
    		// The result carries the city under Ciudad.KEY, which StateSelectorActivity reads
    		// back. setResult must come before finish for the caller to get it.
    		public void onClick(DialogInterface dialog, int id) {
    			// User clicked OK button    				
    			Intent intent = new Intent();
    			Bundle b = new Bundle();
    			b.putSerializable(Ciudad.KEY, ciudad);
    			intent.putExtras(b);
    			setResult(RESULT_OK, intent);
    			finish();
    		}
    	})
    	.setNegativeButton(R.string.layout_profile_text_decline , new DialogInterface.OnClickListener() {
    		// Declining only closes the dialog, so the user can pick another city.
    		public void onClick(DialogInterface dialog, int id) {
    			// User cancelled the dialog
    			
    		}
    	});
    	
    	
    	// 3. Get the AlertDialog from create()
    	AlertDialog dialog = builder.create();
    	
    	dialog.show();

    }


}
