/*
 * Shows a map layer of place markers whose balloons, when tapped, open a detail dialog for the
 * matching place with call, directions and close buttons. Markers and places sit in two lists:
 * addOverlay feeds the markers the map draws, and addPlace feeds the records that onBalloonTap
 * looks up by the same index, falling back to a title and snippet match. The Activity passed to
 * the constructor inflates the dialog layout and launches intents, while the map's context builds
 * the dialog. A nested AsyncTask builds the same dialog first, fetches details by the place's
 * reference off the UI thread, and shows the dialog only when details come back.
 */
package com.dalnetix.assistance.mexico.maps.axa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.assistance.core.maps.PlaceDetailsService;
import com.dalnetix.assistance.core.maps.axa.AxaPlace;
import com.dalnetix.assistance.core.maps.axa.AxaPlaceDetails;
import com.dalnetix.assistance.mexico.R;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;

import java.util.ArrayList;

public class AxaItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
	/**
	 * size() and createItem() read this list, so its order defines the indices that taps report.
	 */
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	/**
	 * Meant to line up with m_overlays by index; only the lookup in onBalloonTap reads it, so
	 * addPlace needs no populate() call.
	 */
	private ArrayList<AxaPlace> m_axaplaces = new ArrayList<AxaPlace>();
	private Context c;
	private Activity act;


	public AxaItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity act) {
		// boundCenter centers the marker image on its point instead of anchoring it at the image's
		// bottom edge.
		super(boundCenter(defaultMarker), mapView);
	    c = mapView.getContext();
	    this.act=act;
		
	    // The map needs populate() before it draws or hit-tests the layer; with the list still
	    // empty this registers zero items.
	    populate();
	}

	public void addOverlay(OverlayItem overlay) {
		m_overlays.add(overlay);
	    // populate() re-reads size() and createItem(), so it has to run after each add or the new
	    // marker stays invisible and untappable.
	    populate();
	}
	public void addPlace(AxaPlace place) {
		m_axaplaces.add(place);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return m_overlays.get(i);
	}

	@Override
	public int size() {
		return m_overlays.size();
	}


	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		// Example: with three markers but two places, tapping index 2 throws
		// IndexOutOfBoundsException and control drops to the name match below.
		try {
			AxaPlace current=m_axaplaces.get(index);
			showDialogTaller(current);
		} catch (Exception e) {
			// Sin lugar en ese indice: buscar por nombre y direccion
			try{
				// Compares name with the title and viewport with the snippet, ignoring case, and
				// shows the first place that matches; any exception in the loop, such as a null
				// name, is swallowed.
				for (AxaPlace a : m_axaplaces) {
					if (a.get_name().equalsIgnoreCase(item.getTitle())){
						if (a.get_viewport().equalsIgnoreCase(item.getSnippet())){
						    showDialogTaller(a);
							return true;
						}
					}
				}
				} catch (Exception e2) {}
		}
	
	
	
			// Returns true whether or not a place was found, so every balloon tap counts as
			// handled.
			return true;
	
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		// The shadow argument is ignored and false is passed on, so no marker shadow is painted.
		super.draw(canvas, mapView, false);
	}

	private void showDialogTaller(final AxaPlace place) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
	    View v =act.getLayoutInflater().inflate(R.layout.dialog_detalletaller, null);
	  
	    builder.setView(v);
	    
        builder.setTitle("");
        // The dialog is created before the listeners are set so that each listener can capture
        // this final reference and cancel it.
        final AlertDialog alertecall=builder.create();
        //Informacion basica
        TextView t = (TextView) v.findViewById(R.id.title);
        t .setText(place.get_name()); 
        
         t = (TextView) v.findViewById(R.id.calle);
        t .setText(place.get_viewport()); 
        
         t = (TextView) v.findViewById(R.id.cod_municipio);
        t .setText(place.get_vicinity()); 
        
       
      t = (TextView) v.findViewById(R.id.telefono);
      t .setText(place .get_reference()); 
         
	    
        v.findViewById(R.id.buttonLlamar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		     // ACTION_CALL starts the call without the dialer screen and needs the CALL_PHONE
		     // permission; the reference gets the tel: prefix to form the URI.
		     Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+place.get_reference()));
			   		   act.startActivity(intent);
			   		   alertecall.cancel();
			   		   // Each button cancels the dialog and then hides every balloon, so the map
			   		   // goes back to showing only the markers.
			   		   hideAllBalloons();
			}
		});
        
        v.findViewById(R.id.buttonComoLlegar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// The destination becomes latitude,longitude; for example 19.4 and -99.1 give
		    	// 19.4,-99.1.
		    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+place.get_latitude()+","+place.get_longitude()));
			   		   act.startActivity(intent);
			   		   alertecall.cancel();
			   		   hideAllBalloons();
			}
		});
        
        v.findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertecall.cancel();
				hideAllBalloons();
			}
		});
        alertecall.show();
	}
	
	public void hideBallon(){
		hideBalloon();
	}
	
	public boolean contains(OverlayItem item) {
		final int size = m_overlays.size();
		for (int i = 0; i < size; i++) {
			// Compares points only, so an item with a different title at the same coordinates
			// still counts as present.
			if(item.getPoint().equals(m_overlays.get(i).getPoint())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * onPreExecute builds the dialog on the UI thread before doInBackground starts, so alertecall
	 * is already set when onPostExecute shows it.
	 */
	private  class MyTask extends AsyncTask<Void, Void, AxaPlaceDetails> {
		AxaPlace place;
		String phone;
		AlertDialog alertecall;
		public MyTask(AxaPlace current) {
			place=current;
		}

		@Override
		protected void onPreExecute() {
					AlertDialog.Builder builder = new AlertDialog.Builder(c);
				    View v =act.getLayoutInflater().inflate(R.layout.dialog_detalletaller, null);
					builder.setView(v);
					//Informacion basica
					TextView t = (TextView) v.findViewById(R.id.title);
			        t .setText(place.get_name()); 
			        
			         t = (TextView) v.findViewById(R.id.calle);
			        t .setText(place.get_viewport()); 
			        
			         t = (TextView) v.findViewById(R.id.cod_municipio);
			        t .setText(place.get_vicinity()); 
			        
			       
			      t = (TextView) v.findViewById(R.id.telefono);
			      t .setText(place .get_reference()); 
			         
				  
				     v.findViewById(R.id.buttonLlamar).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
						     Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(place.get_reference()));
						   		   act.startActivity(intent);
							}
						});
			        
			        v.findViewById(R.id.buttonComoLlegar).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
					    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+place.get_latitude()+","+place.get_longitude()));
						   		   act.startActivity(intent);
						}
					});
			        
			        v.findViewById(R.id.buttonCerrar).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Reads the alertecall field at click time, after onPreExecute has
							// assigned it.
							alertecall.cancel();
						
						}
					});
					builder.setTitle("");
					alertecall=builder.create();
		    
		}

		@Override
		protected AxaPlaceDetails doInBackground(Void... params) {
			//Obtener el detalle del taller por su referencia
			PlaceDetailsService mPlaceDetailsService = new PlaceDetailsService();
		    // Runs on a worker thread, so this lookup by reference does not block the UI; no view
		    // is touched here.
		    AxaPlaceDetails detail=mPlaceDetailsService.getPlaceDetails(place.get_reference());
			
			return detail;
		}

		@Override
		protected void onPostExecute(AxaPlaceDetails result) {
			// A null result leaves the dialog unshown, and an exception from get_phone or show is
			// swallowed, so that case also ends with no dialog.
			if (result!=null){
					try {
						phone =result.get_phone();
						alertecall.show();
				    } catch (Exception e) {
				}
		}
	}
}
}
