/*
 * Base row type for the sectioned lists. A plain Item is a header, and the subclasses here
 * override getSectionType to be content. Names are compared for sorting, and header names are
 * stored in upper case.
 */
package com.dalnetix.assistance.mexico.csv.model;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class Item implements Comparable<Item>, Serializable{
	public static int TYPE_HEADER = 0;
	public static int TYPE_CONTENT = 1;

	protected String nombre;

	public int getSectionType(){
		return Item.TYPE_HEADER;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		// This calls the overridable getSectionType, so subclasses returning TYPE_CONTENT keep
		// their names as given, while a plain Item turns "norte" into "NORTE" in the default
		// locale.
		if (getSectionType() == Item.TYPE_HEADER) {
			this.nombre = nombre.toUpperCase(Locale.getDefault());	
		}else {
			this.nombre = nombre;
		}
	}

	@Override
	public int compareTo(Item another) {
		// A null name on either side throws a NullPointerException.
		return this.nombre.compareTo(another.getNombre());
	}

	/**
	 * Whether items already holds the header row named nombre.
	 */
	public static boolean hasHeader(List<Item> items, String nombre) {
		for (Item item : items) {
			if (item.getSectionType() == Item.TYPE_HEADER && item.getNombre().equals(nombre)) {
				return true;
			}
		}
		return false;
	}
}
