/*
 * Catalog item for a vehicle model. It keeps its make and always reports the content type, never a
 * section header; KEY is the class's full name.
 */
package com.dalnetix.assistance.mexico.csv.model;

/**
 * Model (submarca) of a vehicle make, read from the make's column of the catalog CSV.
 */
public class SubmarcaVehiculo extends Item {
	public static final String KEY = SubmarcaVehiculo.class.getName();

	private final MarcaVehiculo marca;

	public SubmarcaVehiculo(MarcaVehiculo marca) {
		this.marca = marca;
	}

	@Override
	public int getSectionType() {
		return Item.TYPE_CONTENT;
	}

	public MarcaVehiculo getMarca() {
		return marca;
	}
}
