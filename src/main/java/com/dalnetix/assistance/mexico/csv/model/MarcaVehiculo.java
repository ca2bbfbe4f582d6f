/*
 * Represents a vehicle brand as a content row tagged with a vehicle type, which CSVDataController
 * uses to choose the car or truck catalogue.
 */
package com.dalnetix.assistance.mexico.csv.model;

public class MarcaVehiculo extends Item  {
	public static final int VEHICULO_TIPO_AUTO = 0; 
	public static final int VEHICULO_TIPO_CAMION = 1; 
	public static final String KEY = MarcaVehiculo.class.getName();
	public static final String KEY_TIPO = MarcaVehiculo.class.getName() + ".tipo";

	private int tipo;

	/**
	 * Keeping the no-argument constructor private means every brand is created with an explicit
	 * type.
	 */
	private MarcaVehiculo() {
	}

	public MarcaVehiculo(int tipo) {
		this.tipo = tipo;
	}

	@Override
	public int getSectionType() {
		return Item.TYPE_CONTENT;
	}
	
	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
