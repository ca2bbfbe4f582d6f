/*
 * Reads the bundled CSV assets into model objects: a table of states and cities, and vehicle
 * catalogues for cars and trucks. getInstance creates one shared instance on its first call. State
 * data is parsed once and cached in estados, while brands and sub-brands are read from the asset
 * again on every call. Each reader opens its asset through BaseActivity.getBaseActivity(), splits
 * lines on ";", and logs and skips rows that fail to parse.
 */
package com.dalnetix.assistance.mexico.csv.controller;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.dalnetix.assistance.mexico.BaseActivity;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Estado;
import com.dalnetix.assistance.mexico.csv.model.Item;
import com.dalnetix.assistance.mexico.csv.model.MarcaVehiculo;
import com.dalnetix.assistance.mexico.csv.model.SubmarcaVehiculo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVDataController {

	private static CSVDataController INSTANCE;

	/**
	 * States keyed by their clave, holding their cities; getSAEstados fills it and fills it again
	 * only when it is null or empty.
	 */
	private SparseArray<Item> estados;

	private CSVDataController() {
	}

	public static CSVDataController getInstance() {
		if (CSVDataController.INSTANCE == null) {
			CSVDataController.INSTANCE = new CSVDataController();
		}
		return CSVDataController.INSTANCE;
	}

	public SparseArray<Item> getSAEstados(Context mContext) {
		// An asset that yields no valid rows leaves the map empty, so the file is read again on
		// the next call.
		if (estados == null || estados.size() <= 0) {
			estados = new SparseArray<Item>();

			// Create a buffered reader that reads a line of text with values
			// separated by the ";" character
			InputStream is = null;
			try {
				is = BaseActivity.getBaseActivity().getApplicationContext()
						.getAssets().open("databases/estados/estados_1.csv");
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(is));
		        String line = "";
		        
		        while ((line = bReader.readLine()) != null) {
		            // Each row is state key, state name, city key, city name; e.g.
		            // "9;NAME;15;CITY" adds Ciudad 15 to Estado 9.
		            String[] RowData = line.split(";");
		            
		            try {
		            	Ciudad ciudad = new Ciudad();
			            ciudad.setClave(Integer.parseInt(RowData[2]));
			            ciudad.setNombre(RowData[3]);
			            
			            // Rows for one state need not be next to each other; the lookup reuses the
			            // Estado made by that state's first row, so its name comes from that row.
			            Estado estado = (Estado) estados.get(Integer.parseInt(RowData[0]), null);
			            if (estado == null) {
			            	estado = new Estado();
				            estado.setClave(Integer.parseInt(RowData[0]));
				            estado.setNombre(RowData[1]);
				            // Every index and parse that can fail happens before this put, so a
				            // bad row adds neither a state nor a city.
				            estados.put(estado.getClave(), estado); 
			            }
			            
			            // The city and the state are linked both ways.
			            ciudad.setEstado(estado);
			            estado.anadirCiudad(ciudad);
		            
		            Log.i("ADDED ITEM", RowData[0] + " - " +
		            		RowData[1] + " - " +
		            		RowData[2] + " - " +
		            		RowData[3]); 
		            }catch (Exception ex) {
		            	// The log is wrapped again because a row with fewer than two fields would
		            	// throw while it is being logged.
		            	try {
				            Log.e("SKIPPED ITEM", RowData[0] + " - " +
				            		RowData[1] + 
				            		" (error: " + ex.getMessage() + ")"); 
		            	} catch (Exception ex1) {
		            		Log.e("ERROR", "ERROR PARSING CSV: " + ex.getMessage());
		            	}
				   }  
		        }
			} catch (IOException ex) {
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		// The cached map itself is returned, so every caller shares the same instance.
		return estados;
	}
	
	public List<Item> getLEstados(Context mContext){
		// SparseArray keeps its keys sorted, so the list comes out in ascending state key order.
		return asList(getSAEstados(mContext));
	}
	
	public List<Item> getLMarcas(Context mContext, int tipoVehiculo){
		List<Item> marcas = new ArrayList<Item>();
		
		// Create a buffered reader that reads a line of text with values
		// separated by the ";" character
		InputStream is = null;
		try {
			String file;
			// VEHICULO_TIPO_AUTO selects the car catalogue; any other value selects the truck
			// catalogue.
			if (tipoVehiculo == MarcaVehiculo.VEHICULO_TIPO_AUTO) {
				file = "databases/coches/catalogo_autos.csv";
			}else{
				file = "databases/coches/catalogo_camiones.csv";
			}
			is = BaseActivity.getBaseActivity().getApplicationContext()
					.getAssets().open(file);
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(is));
	        // Brands come only from the header line, one per column, e.g. "A;B;;C" gives A, B and
	        // C, and the empty cell is skipped.
	        String line = bReader.readLine();
            String[] RowData = line.split(";");
	        
            for (int i=0; i<RowData.length; i++){
            	try {
	            	MarcaVehiculo marca = new MarcaVehiculo(tipoVehiculo);
	            	marca.setNombre(RowData[i]);
	            	if (!marca.getNombre().equalsIgnoreCase("")) {
	            		marcas.add(marca);	
	            	}
	            
	            Log.i("ADDED ITEM", RowData[i]); 
	            }catch (Exception ex) {
	            	try {
			            Log.e("SKIPPED ITEM", RowData[i] + " - " +
			            		RowData[1] + 
			            		" (error: " + ex.getMessage() + ")"); 
	            	} catch (Exception ex1) {
	            		Log.e("ERROR", "ERROR PARSING CSV: " + ex.getMessage());
	            	}
			   }  
            }
		} catch (IOException ex) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return marcas;
	}
	
	/**
	 * Each later line holds one sub-brand per brand column, so the sub-brands of a brand are the
	 * cells in its column.
	 */
	public List<Item> getLSubmarcas(Context mContext, MarcaVehiculo marca){
		List<Item> submarcas = new ArrayList<Item>();
		
		// Create a buffered reader that reads a line of text with values
		// separated by the ";" character
		InputStream is = null;
		try {
			String file;
			if (marca.getTipo() == MarcaVehiculo.VEHICULO_TIPO_AUTO) {
				file = "databases/coches/catalogo_autos.csv";
			}else{
				file = "databases/coches/catalogo_camiones.csv";
			}
			is = BaseActivity.getBaseActivity().getApplicationContext()
					.getAssets().open(file);
			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(is));
	        String line = bReader.readLine();
	        // If no header matches, the index stays 0 and the first column is read; if several
	        // headers match, the last one wins.
	        int indice_submarca = 0;
            if (line != null){
    	        String[] RowData = line.split(";");
                for (int i=0; i<RowData.length; i++){
                	if (marca.getNombre().equalsIgnoreCase(RowData[i])) {
                		indice_submarca = i;
                	}
                }
            }
            while ((line = bReader.readLine()) != null) {
	            String[] RowData = line.split(";");
	            
	            try {
	            	SubmarcaVehiculo submarca = new SubmarcaVehiculo(marca);
	            	submarca.setNombre(RowData[indice_submarca]);
	            	// Cells that are empty or that repeat the brand name are dropped. Duplicates
	            	// are kept. A row too short for the column throws on the index and is skipped;
	            	// e.g. with header "A;B" the row "x;" splits to just ["x"], because split
	            	// drops trailing empty strings.
	            	if (!(marca.getNombre().equalsIgnoreCase(submarca.getNombre()))  && 
	            			!submarca.getNombre().equalsIgnoreCase("")) {
	            		submarcas.add(submarca);	
	            	}
	            
	            Log.i("ADDED ITEM", RowData[indice_submarca]); 
	            }catch (Exception ex) {
	            	try {
			            Log.e("SKIPPED ITEM", RowData[indice_submarca] + " -  " + 
			            		"(error: " + ex.getMessage() + ")"); 
	            	} catch (Exception ex1) {
	            		Log.e("ERROR", "ERROR PARSING CSV: " + ex.getMessage());
	            	}
			   }  
	        }
		} catch (IOException ex) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		
		return submarcas;
	}

	/**
	 * A null input gives null, and the values come out in SparseArray index order.
	 */
	private <C> List<C> asList(SparseArray<C> sparseArray) {
		if (sparseArray == null) {
			return null;
		}
		List<C> arrayList = new ArrayList<C>(sparseArray.size());
		for (int i = 0; i < sparseArray.size(); i++) {
			arrayList.add(sparseArray.valueAt(i));
		}
		return arrayList;
	}

}
