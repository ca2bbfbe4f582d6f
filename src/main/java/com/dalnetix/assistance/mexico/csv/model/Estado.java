/*
 * Represents a state as a content row with a numeric key and the cities that CSVDataController
 * attaches to it.
 */
package com.dalnetix.assistance.mexico.csv.model;

import java.util.ArrayList;
import java.util.List;

public class Estado extends Item {
	public static final String KEY = Estado.class.getName();
	private int clave;
	private List<Item> ciudades;

	public int getClave() {
		return clave;
	}

	public void setClave(int _clave) {
		this.clave = _clave;
	}

	public List<Item> getCiudades() {
		return ciudades;
	}

	public void setCiudades(List<Item> ciudades) {
		this.ciudades = ciudades;
	}

	/**
	 * The list is created on the first add, so getCiudades returns null for a state with no
	 * cities.
	 */
	public void anadirCiudad(Item ciudad) {
		if (ciudades == null) {
			ciudades = new ArrayList<Item>();
		}
		ciudades.add(ciudad);
	}

	@Override
	public int getSectionType() {
		return Item.TYPE_CONTENT;
	}
}
