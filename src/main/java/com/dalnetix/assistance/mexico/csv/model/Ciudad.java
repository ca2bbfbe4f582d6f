/*
 * Represents a city as a content row with a numeric key and a link back to its Estado, shown as
 * "city - state".
 */
package com.dalnetix.assistance.mexico.csv.model;

public class Ciudad extends Item {
	public static final String KEY = Ciudad.class.getName();
	private int clave;
	private Estado estado;

	public int getClave() {
		return clave;
	}

	public void setClave(int _clave) {
		this.clave = _clave;
	}

	@Override
	public int getSectionType() {
		return Item.TYPE_CONTENT;
	}

	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}
	
	@Override
	public String toString() {
		// Needs estado to be set; getSAEstados sets it for every city it creates.
		return getNombre() + " - " + estado.getNombre();
	}
}
