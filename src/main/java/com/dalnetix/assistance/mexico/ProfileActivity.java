/*
 * An Android screen where the user edits a profile: personal fields, vehicle type, brand,
 * sub-brand and city of residence, plus acceptance of the terms. The vehicle type is picked in a
 * dialog, while city, brand and sub-brand come back from selector activities through
 * onActivityResult. Each pick clears the choices that depend on it and opens the next selector.
 * Saving from the action bar stores the profile through the user adapter, then builds a
 * UserInformation and a Device and posts them with CreateDeviceClient, reading a result code from
 * the reply. The terms PDF is copied out of the assets and shown in an external viewer; if no
 * viewer exists, a dialog offers a store page and the debeMostrarTC flag reopens the terms on the
 * next resume.
 */
package com.dalnetix.assistance.mexico;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.client.CreateDeviceClient;
import com.dalnetix.assistance.core.commons.ArrayOfDeviceAttribute;
import com.dalnetix.assistance.core.commons.ArrayOfPerson;
import com.dalnetix.assistance.core.commons.Device;
import com.dalnetix.assistance.core.commons.DeviceAttribute;
import com.dalnetix.assistance.core.commons.DeviceAttributeBuilder;
import com.dalnetix.assistance.core.commons.DeviceBuilder;
import com.dalnetix.assistance.core.commons.Person;
import com.dalnetix.assistance.core.commons.PersonBuilder;
import com.dalnetix.assistance.core.commons.UserInformation;
import com.dalnetix.assistance.core.commons.UserInformationBuilder;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.mexico.csv.MarcaSelectorActivity;
import com.dalnetix.assistance.mexico.csv.StateSelectorActivity;
import com.dalnetix.assistance.mexico.csv.SubMarcaSelectorActivity;
import com.dalnetix.assistance.mexico.csv.controller.CSVDataController;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Item;
import com.dalnetix.assistance.mexico.csv.model.MarcaVehiculo;
import com.dalnetix.assistance.mexico.csv.model.SubmarcaVehiculo;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class ProfileActivity extends BaseActivity {

	/**
	 * The single save item uses Menu.NONE as its id, so onOptionsItemSelected matches it with the
	 * same constant.
	 */
	private static final int MENU_SAVE_DATA_ID = Menu.NONE;
	private static final int GROUP_ID = Menu.NONE;

	private IUserAdapter mUserAdapter;

	private View		mProfileView;
	private TextView	residencia;
	private TextView	tipo_vehiculo;
	private TextView	field_marcavehiculo;
	private TextView	field_submarca;

	private UserInformation	mUserInformation;

	/**
	 * Static, so every instance of the screen shares it. loadObjects sets it to a MarcaVehiculo
	 * type constant, while the type dialog sets it to the chosen row index. The brand selector
	 * receives it as the MarcaVehiculo.KEY extra.
	 */
	public static int		VEHICULO_TIPO_SELECTED	= -1;
	private Ciudad			ciudad;
	private MarcaVehiculo	marca;
	private SubmarcaVehiculo submarca;
	/**
	 * Set when the user leaves for the store to get a PDF viewer, so that onResume opens the terms
	 * again on return.
	 */
	private boolean debeMostrarTC = false;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Window features must be requested before setContentView, or the indeterminate progress
		// spinner used during registration is unavailable.
		requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		setContentView( R.layout.layout_profile );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		getSupportActionBar().setTitle( getString( R.string.layout_home_assistance_profile ) );
		mProfileView = findViewById( R.id.view_profile );
		mUserAdapter = new UserAdapter( getApplicationContext() );
		// Fills the form from the stored profile. This has to happen before loadObjects at the end
		// of onCreate, which rebuilds the brand and sub-brand objects from the text now in these
		// fields.
		mUserAdapter.loadUserProfile( mProfileView );
		setSupportProgressBarIndeterminateVisibility( false );

		residencia = (TextView) findViewById( R.id.field_residencia );
		residencia.setOnClickListener( new Button.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				seleccionarResidencia();
			}
		} );

		tipo_vehiculo = (TextView) findViewById( R.id.field_tipovehiculo );
		tipo_vehiculo.setOnClickListener( new Button.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				seleccionarTipoVehiculo();
			}
		} );
		field_marcavehiculo = (TextView) findViewById( R.id.field_marcavehiculo );
		field_marcavehiculo.setOnClickListener( new Button.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				seleccionarMarcaVehiculo();
			}
		} );
		field_submarca = (TextView) findViewById( R.id.field_submarca );
		
		field_submarca.setOnClickListener( new Button.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				seleccionarSubmarcaVehiculo();
			}
		} );
		configEditTexts();
		findViewById( R.id.textViewVerTerminos ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				openTandC();
			}
		} );
		
		((CheckBox) findViewById( R.id.field_tc_accepted )).setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				if ( !isChecked )
				{
					Toast.makeText( getApplicationContext(), R.string.layout_profile_text_tc_popup_description, Toast.LENGTH_SHORT ).show();
				}
			}
		} );
		
		((EditText)findViewById( R.id.field_serie )).setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
				if( actionId == EditorInfo.IME_ACTION_NEXT )
				{
					seleccionarTipoVehiculo();
				}
				return true;
			}
		} );
		
		((EditText)findViewById( R.id.field_color )).setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
				if( actionId == EditorInfo.IME_ACTION_NEXT )
				{
					seleccionarResidencia();
				}
				return true;
			}
		} );
		
		// Restores marca and submarca from the loaded text so the sub-brand selector works without
		// picking a brand again.
		loadObjects();
	}
	/**
	 * Clears focus and hides the keyboard before launching the state selector. The chosen Ciudad
	 * arrives in onActivityResult under StateSelectorActivity.REQUEST_CODE.
	 */
	protected void seleccionarResidencia()
	{
		residencia.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( residencia.getWindowToken(), 0 );
		startActivityForResult( new Intent( this, StateSelectorActivity.class ), StateSelectorActivity.REQUEST_CODE );
	}

	/**
	 * Rebuilds the brand and sub-brand objects by case-insensitive name matching against the CSV
	 * lists for the current type. If no brand name matches, marca keeps its previous value, which
	 * is null right after creation, and sub-brand selection then only shows a toast.
	 */
	private void loadObjects()
	{
		// Only text equal to R.string.automovil, ignoring case, maps to VEHICULO_TIPO_AUTO. Any
		// other text, including an empty field, maps to VEHICULO_TIPO_CAMION.
		if ( tipo_vehiculo.getText().toString().equalsIgnoreCase( getString( R.string.automovil ) ) )
		{
			VEHICULO_TIPO_SELECTED = MarcaVehiculo.VEHICULO_TIPO_AUTO;
		}
		else
		{
			VEHICULO_TIPO_SELECTED = MarcaVehiculo.VEHICULO_TIPO_CAMION;
		}
		List<Item> vehiculos = CSVDataController.getInstance().getLMarcas( getApplicationContext(),
				VEHICULO_TIPO_SELECTED );

		Iterator<Item> it = vehiculos.iterator();
		boolean found = false;
		MarcaVehiculo marcaVehiculo = null;
		// Stops at the first brand whose name matches the field text.
		while ( it.hasNext() && !found )
		{
			marcaVehiculo = (MarcaVehiculo) it.next();
			if ( marcaVehiculo.getNombre().equalsIgnoreCase(
					field_marcavehiculo.getText().toString() ) )
			{
				this.marca = marcaVehiculo;
				found = true;
			}
		}
		
		if ( this.marca != null )
		{
			List<Item> lSubmarcas = CSVDataController.getInstance().getLSubmarcas( mActivity, this.marca );
			Iterator<Item> i = lSubmarcas.iterator();
			
			// This loop does not stop early, so when several sub-brands share a name the last
			// match wins.
			while( i.hasNext() )
			{
				SubmarcaVehiculo submarcaVehiculo = (SubmarcaVehiculo)i.next();
				if ( submarcaVehiculo.getNombre().equalsIgnoreCase( this.field_submarca.getText().toString() ) )
				{
					this.submarca = submarcaVehiculo ;
				}
			}
			
		}

	}

	/**
	 * Shows the vehicle types from a string array and stores the tapped row index. The brand list
	 * depends on the type, so the brand and sub-brand are cleared before the brand selector opens
	 * automatically.
	 */
	private void seleccionarTipoVehiculo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle( "" ).setItems( R.array.layout_profile_text_tipo_camion,
				new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int which )
					{
						tipo_vehiculo.clearFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
						imm.hideSoftInputFromWindow( tipo_vehiculo.getWindowToken(), 0 );
						VEHICULO_TIPO_SELECTED = which;
						tipo_vehiculo.setText( getResources().getStringArray(
								R.array.layout_profile_text_tipo_camion )[which] );

						marca = null;
						field_marcavehiculo.setText( "" );
						submarca = null;
						field_submarca.setText( "" );
						
						seleccionarMarcaVehiculo();
					}
				} );
		builder.create().show();
	}

	/**
	 * Needs a vehicle type in the field first. The current VEHICULO_TIPO_SELECTED goes to the
	 * selector so it can list brands of that type.
	 */
	private void seleccionarMarcaVehiculo()
	{
		if ( !tipo_vehiculo.getText().toString().equalsIgnoreCase( "" ) )
		{
			Intent intent = new Intent( getApplicationContext(), MarcaSelectorActivity.class );
			intent.putExtra( MarcaVehiculo.KEY, VEHICULO_TIPO_SELECTED );
			startActivityForResult( intent, MarcaSelectorActivity.REQUEST_CODE );
		}
		else
		{
			Toast.makeText( getApplicationContext(), R.string.layout_profile_text_required_select_type,
					Toast.LENGTH_SHORT ).show();
		}
	}
	
	/**
	 * Needs a chosen brand. The MarcaVehiculo object itself is put in the intent so the selector
	 * can list its sub-brands.
	 */
	private void seleccionarSubmarcaVehiculo()
	{
		if ( marca != null )
		{
			Intent intent = new Intent( getApplicationContext(), SubMarcaSelectorActivity.class );
			intent.putExtra( MarcaVehiculo.KEY, marca  );
			startActivityForResult( intent, SubMarcaSelectorActivity.REQUEST_CODE );
		}
		else
		{
			Toast.makeText( getApplicationContext(), R.string.layout_profile_text_required_select_marca,
					Toast.LENGTH_SHORT ).show();
		}
	}


	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.
	 * actionbarsherlock.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// SHOW_AS_ACTION_ALWAYS keeps the save icon visible in the action bar rather than in the
		// overflow menu.
		menu.add( GROUP_ID, MENU_SAVE_DATA_ID, Menu.NONE,
				R.string.layout_profile_header_text_done ).setIcon( R.drawable.content_save )
				.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.
	 * actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		switch ( item.getItemId() )
		{
			case MENU_SAVE_DATA_ID:
				saveDataProfileProxyMobile();
				break;

			default:
				break;
		}
		// Falls through to the base class even after saving, so items such as home-up keep their
		// default handling.
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Saves only while online, and only goes on when saveUserProfile returns true. Without a GCM
	 * registration id the profile stays stored locally but no device is created on the server.
	 */
	private void saveDataProfileProxyMobile()
	{
		if ( Utils.isNetworkConnected( getApplicationContext() ) )
		{
			if ( mUserAdapter.saveUserProfile( mProfileView ) )
			{
				final String mTokenDevice = GCMRegistrar.getRegistrationId( this );
				mUserAdapter.getUserProfile();
				if ( mTokenDevice != null && !"".equals( mTokenDevice ) )
				{
					DebugLog.log( "We have TokenDevice" );
					// initUserData must run first, because getDevice reads the mUserInformation it
					// builds.
					initUserData();
					doCreateDevice();
				}
				else
				{
					DebugLog.log( "We dont have TokenDevice" );
					Toast.makeText( getApplicationContext(), R.string.error_token,
							Toast.LENGTH_SHORT ).show();
				}
			}
		}
		else
		{
			Toast.makeText( getApplicationContext(), R.string.layout_assistance_popup_internet_required,
					Toast.LENGTH_SHORT ).show();
		}
	}

	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// A cancelled selector leaves the current values unchanged.
		if ( requestCode == StateSelectorActivity.REQUEST_CODE )
		{
			if ( resultCode == RESULT_OK )
			{
				// When the selector field is an EditText, setText fires the watcher from
				// configEditTexts, which resets the background. The setBackgroundResource call
				// that follows therefore wins only because it comes after setText.
				ciudad = (Ciudad) data.getExtras().get( Ciudad.KEY );
				residencia.setText( ciudad.getNombre() );
				residencia.setBackgroundResource( R.drawable.custom_edittext_search );
				residencia.setError( null );
				
				findViewById( R.id.field_empresa ).requestFocus();
			}
		}
		else if ( requestCode == MarcaSelectorActivity.REQUEST_CODE )
		{
			if ( resultCode == RESULT_OK )
			{
				// A new brand invalidates the sub-brand, so the sub-brand is cleared and its
				// selector opens at once.
				marca = (MarcaVehiculo) data.getExtras().get( MarcaVehiculo.KEY );
				field_marcavehiculo.setText( marca.getNombre() );
				submarca = null;
				field_submarca.setText( "" );
				field_marcavehiculo.setBackgroundResource( R.drawable.custom_edittext_search );
				field_marcavehiculo.setError( null );
				
				seleccionarSubmarcaVehiculo();
			}
			
			// Runs whether or not the brand selector was cancelled.
			findViewById( R.id.field_modelo ).requestFocus();
		}
		else if ( requestCode == SubMarcaSelectorActivity.REQUEST_CODE && resultCode == RESULT_OK )
		{
			submarca = (SubmarcaVehiculo) data.getExtras().get( SubmarcaVehiculo.KEY );
			field_submarca.setText( submarca.getNombre() );
			field_submarca.setBackgroundResource( R.drawable.custom_edittext_search );
			field_submarca.setError( null);
			
			findViewById( R.id.field_modelo ).requestFocus();
		}
		
		// Runs after every result, including cancelled ones and unknown request codes.
		new closeSoftKeyBoard().execute();

	}

	/**
	 * Hides the soft keyboard about 100 ms after a selector returns. The sleep happens on a
	 * background thread, and the hiding happens on the UI thread in onPostExecute.
	 */
	private class closeSoftKeyBoard extends AsyncTask<Void, Void, Void>
	{

		public closeSoftKeyBoard()
		{
			super();
		}

		@Override
		protected Void doInBackground( Void... params )
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch ( InterruptedException e )
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute( Void result )
		{
			super.onPostExecute( result );
			Integer[] fieldList = 
				{
					R.id.field_name
					,R.id.field_paterno
					,R.id.field_numerotelf_celular
					,R.id.field_placas
					,R.id.field_serie
					,R.id.field_tipovehiculo
					,R.id.field_marcavehiculo
					,R.id.field_submarca
					,R.id.field_color
					,R.id.field_residencia
				};			
			final InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
			View view = null;
			for( int i = 0 ; i < fieldList.length ; i++ )
			{
				view = findViewById( fieldList[i] );
				// Only listed views that really are EditText widgets are touched; ids bound to
				// plain TextViews are skipped.
				if ( view instanceof EditText )
				{
					imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
				}
			}
			
		}
	}
	/**
	 * Attaches a watcher to each listed EditText. After any text change it restores the normal
	 * background and removes the error marker, undoing any highlight left on the field.
	 */
	private void configEditTexts()
	{
		Integer[] fieldList = 
		{
			R.id.field_name
			,R.id.field_paterno
			,R.id.field_numerotelf_celular
			,R.id.field_placas
			,R.id.field_serie
			,R.id.field_tipovehiculo
			,R.id.field_marcavehiculo
			,R.id.field_submarca
			,R.id.field_color
			,R.id.field_residencia
		};
		View view = null;
		for( int i = 0 ; i < fieldList.length ; i++ )
		{
			view = findViewById( fieldList[i] );
			if ( view instanceof EditText )
			{
				final EditText c = (EditText) view;
				c.addTextChangedListener( new TextWatcher()
				{
					@Override
					public void onTextChanged( CharSequence s, int start, int before, int count )
					{
					}

					@Override
					public void beforeTextChanged( CharSequence s, int start, int count,
							int after )
					{
					}

					@Override
					public void afterTextChanged( Editable s )
					{
						c.setBackgroundResource( R.drawable.custom_edittext );
						c.setError( null );
					}
				} );
			}
		}
	}
	
	/**
	 * Checks the flag and then clears it, so returning from the store opens the terms once and
	 * only once.
	 */
	@Override
	protected void onResume()
	{
		if ( debeMostrarTC )
		{
			openTandC();
		}
		debeMostrarTC = false;
		super.onResume();
	}

	private void openTandC()
	{
		final String fileName = "Condiciones_de_uso.pdf";
		final AssetManager assetManager = this.getAssets();
		final File file = new File( this.getFilesDir(), fileName );
		// Try-with-resources closes both streams even when copyFile throws.
		try ( final InputStream in = assetManager.open( "pdf/tc.pdf" );
				final OutputStream out = this.openFileOutput( file.getName(), Context.MODE_WORLD_READABLE ) )
		{
			copyFile( in, out );
			out.flush();
		}
		catch ( Exception e )
		{
			Log.e( "tag", "The terms could not be copied", e );
			return;
		}
		try
		{
			final Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setDataAndType( Uri.parse( "file://" + getFilesDir() + "/" + fileName ),
					"application/pdf" );
			startActivity( intent );
		}
		catch ( Exception e )
		{
			showPDFViewerDialog();
		}
	}

	/**
	 * "Yes" sets debeMostrarTC and then opens the store listing, so onResume can open the terms
	 * after the user comes back. "No" only dismisses the dialog.
	 */
	private void showPDFViewerDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.layout_profile_text_nopdf_noinstalado)
		       .setPositiveButton(R.string.layout_profile_text_nopdf_si, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   debeMostrarTC = true;
		        	   final Intent intent = new Intent( Intent.ACTION_VIEW );
		        	   intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
		        	   startActivity(intent);
		           }
		       })
		       .setNegativeButton(R.string.layout_profile_text_nopdf_no, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
		builder.create();
		builder.show();
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte asset takes
	 * writes of 1024, 1024 and 452 bytes. Neither stream is closed here; the caller owns them.
	 */
	private void copyFile( InputStream in, OutputStream out ) throws IOException
	{
		int length = -1;
		byte[] buffer = new byte[1024];

		while ( ( length = in.read( buffer ) ) != -1 )
		{
			out.write( buffer, 0, length );
		}
	}

	/**
	 * Builds the UserInformation that getDevice attaches to the device. A single Person made from
	 * the first name and the paternal and maternal surnames is used as owner, fleet manager and
	 * only driver. The phone comes from the profile's mobile-number key, and the registration
	 * number from getSentinelKey.
	 */
	private void initUserData()
	{
		UserProfile mUserProfile = mUserAdapter.getUserProfile();
		Person mPerson = new PersonBuilder()
				.setFirstName(
						mUserProfile.getByKey( "user.profile.data.USER_PROFILE_USER_NAME" ).getValue() )
				.setLastName(
						mUserProfile.getByKey( "user.profile.data.USER_PROFILE_USER_PATERNO" ).getValue() )
				.setSurName(
						mUserProfile.getByKey( "user.profile.data.USER_PROFILE_USER_MATERNO" ).getValue() )
				.createPerson();
		ArrayOfPerson mDrivers = new ArrayOfPerson();
		mDrivers.addPerson( mPerson );
		UserInformationBuilder mUserInformationBuilder = new UserInformationBuilder();
		mUserInformationBuilder.setPhoneNumber(
						mUserProfile.getByKey( "user.profile.data.USER_PROFILE_USER_TELF_CELULAR" ).getValue() );
		mUserInformationBuilder.setRegistrationNumber( mUserAdapter.getSentinelKey() );
		mUserInformationBuilder.setOwner( mPerson );
		mUserInformationBuilder.setFleetManager( mPerson );
		mUserInformationBuilder.setDrivers( mDrivers );
		mUserInformation = mUserInformationBuilder.createUserInformation();
	}

	/**
	 * Describes this handset for registration. The IMEI identifies both the device and its one
	 * attribute, LANGUAGE_CODE, whose value is the locale's language code, for example "es" for
	 * Spanish. Brand, model and OS release come from Build, the GCM token is read again, and the
	 * country and version come from the app configuration.
	 */
	private Device getDevice()
	{
		final String idImei = AndroidUtils.getIMEINumber( this );
		final String tokenDevice = GCMRegistrar.getRegistrationId( this );
		final String currentLanguage = getResources().getConfiguration().locale.getLanguage();
		final ArrayOfDeviceAttribute mDeviceAttributes = new ArrayOfDeviceAttribute();
		final DeviceAttributeBuilder mDeviceAttributesBuilder = new DeviceAttributeBuilder();
		final DeviceAttribute mAttribute = mDeviceAttributesBuilder.setDeviceUniqueIdentifier( idImei )
				.setKey( "LANGUAGE_CODE" ).setValue( currentLanguage )
				.createDeviceAttribute();
		mDeviceAttributes.addDeviceAttribute( mAttribute );
		final DeviceBuilder mDeviceBuilder = new DeviceBuilder();
		mDeviceBuilder.setBrand( Build.BRAND );
		mDeviceBuilder.setCountryId( _configuration.getAppCountryUi() );
		mDeviceBuilder.setDeviceAttributes( mDeviceAttributes );
		mDeviceBuilder.setDeviceUniqueIdentifier( idImei );
		mDeviceBuilder.setModel( Build.MODEL );
		mDeviceBuilder.setOs( Build.VERSION.RELEASE );
		mDeviceBuilder.setTokenDevice( tokenDevice );
		mDeviceBuilder.setUserInformation( mUserInformation );
		mDeviceBuilder.setVersionId( _configuration.getAppVersionUi() );
		return mDeviceBuilder.createDevice();
	}
	/**
	 * Posts the device asynchronously. onStart shows the progress spinner and onFinish hides it,
	 * whatever the outcome. Success requires both a reply and a result code of zero.
	 */
	public void doCreateDevice()
	{
		Device mDevice = getDevice();
		CreateDeviceClient.post( _configuration, mDevice, new AsyncHttpResponseHandler() {
			@Override
            public void onStart() {
                super.onStart();
                DebugLog.log ("onStart");
				setSupportProgressBarIndeterminateVisibility( true );
				Toast.makeText( getApplicationContext(), R.string.layout_profile_popup_text_registering,
						Toast.LENGTH_SHORT ).show();
            }
			@Override
			public void onSuccess( String message )
			{
				super.onSuccess( message );
				DebugLog.log( "onSuccess():" + message );
				// Takes the text between the CreateDeviceResult tags. For example, a reply
				// containing <CreateDeviceResult>0</CreateDeviceResult> gives cod "0", which marks
				// the profile as saved. Any other code, or a reply without the opening tag, only
				// shows the registration error toast.
				if ( message.indexOf( "<CreateDeviceResult>" ) != -1 )
				{
					String cod = message.substring( message.indexOf( "<CreateDeviceResult>" )
							+ "<CreateDeviceResult>".length(), message.indexOf( "</CreateDeviceResult>" ) );
					if ( cod.equals( "0" ) )
					{
						Toast.makeText( getApplicationContext(),
								R.string.layout_profile_popup_text_data_saved, Toast.LENGTH_SHORT )
								.show();
						// The profile is flagged as saved only after the server confirms with code
						// "0"; the earlier local save alone does not set this.
						mUserAdapter.markAsSaved();
					}
					else
					{
						Toast.makeText( getApplicationContext(),
								R.string.layout_profile_popup_text_registering_error,
								Toast.LENGTH_SHORT ).show();
					}
				}
				else
				{
					Toast.makeText( getApplicationContext(),
							R.string.layout_profile_popup_text_registering_error,
							Toast.LENGTH_SHORT ).show();
				}
			}
			@Override
			public void onFailure( Throwable error, String content )
			{
				super.onFailure( error, content );
				DebugLog.log( "onFailure():" + error.getMessage() );
				Toast.makeText( getApplicationContext(),
						R.string.layout_profile_popup_text_registering_error, Toast.LENGTH_SHORT )
						.show();
			}
			@Override
            public void onFinish() {
                super.onFinish();
                DebugLog.log ("onFinish()");
                setSupportProgressBarIndeterminateVisibility( false );
            }
		} );
	}
}
