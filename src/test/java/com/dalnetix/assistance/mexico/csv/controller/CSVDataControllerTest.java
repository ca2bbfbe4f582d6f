/*
 * Reads the vehicle data from the app's CSV assets through the CSVDataController singleton. In
 * each file the makes are the first row and a make's models are its column below it.
 */
package com.dalnetix.assistance.mexico.csv.controller;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalnetix.assistance.mexico.csv.StateSelectorActivity;
import com.dalnetix.assistance.mexico.csv.model.Item;
import com.dalnetix.assistance.mexico.csv.model.MarcaVehiculo;

@RunWith(RobolectricTestRunner.class)
public class CSVDataControllerTest {

	/**
	 * Joins the names with commas, so that a whole list is checked in one string, in order.
	 */
	private static String names(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getNombre());
		}
		return String.join(",", names);
	}

	private static MarcaVehiculo marca(String nombre) {
		// A make of the car type that has only a name; the controller finds its column by that
		// name.
		MarcaVehiculo marca = new MarcaVehiculo(MarcaVehiculo.VEHICULO_TIPO_AUTO);
		marca.setNombre(nombre);
		return marca;
	}

	@Test
	public void makesAreTheFirstRowAndModelsTheRestOfTheirColumn() {
		// The controller reads the assets through the current screen
		Robolectric.setupActivity(StateSelectorActivity.class);
		// The same instance serves every lookup below, after a screen has been set up for it to
		// read the assets through.
		CSVDataController csv = CSVDataController.getInstance();

		// Makes come back in the order of the file's first row, one file per vehicle type.
		assertEquals("Chevrolet,Ford,Nissan,Volkswagen,Toyota", names(csv.getLMarcas(null, MarcaVehiculo.VEHICULO_TIPO_AUTO)));
		assertEquals("Freightliner,Kenworth,International,Isuzu", names(csv.getLMarcas(null, MarcaVehiculo.VEHICULO_TIPO_CAMION)));
		// Its own column only, without the make's name or the empty cell
		assertEquals("Tsuru,Versa,Sentra", names(csv.getLSubmarcas(null, marca("nissan"))));
		// The rows too short to reach the column are skipped
		assertEquals("Corolla,Yaris,Camry", names(csv.getLSubmarcas(null, marca("Toyota"))));
		assertEquals("Aveo,Spark,Cruze,Malibu,Sonic", names(csv.getLSubmarcas(null, marca("Chevrolet"))));
	}
}
