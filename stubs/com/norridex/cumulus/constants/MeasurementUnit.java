/* Replacement for the Cumulus Java classes' units of measurement, in the order of their IDs. */
package com.norridex.cumulus.constants;

public enum MeasurementUnit {
	INCH, CENTIMETER, MILLIMETER, POINT, PIXEL, PICA;

	public int getID() {
		return ordinal();
	}

	/** @return the unit of the ID, inch for an unknown one */
	public static MeasurementUnit find(int id) {
		return id >= 0 && id < values().length ? values()[id] : INCH;
	}
}
