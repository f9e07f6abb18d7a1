/* Replacement for the Cumulus Java classes' value of a length field, kept in inches. */
package com.norridex.cumulus.fieldvalue;

import java.text.NumberFormat;

public class LengthInInchFieldValue {

	private final double inches;

	public LengthInInchFieldValue(double inches) {
		this.inches = inches;
	}

	/** @return e.g. "2.5 in" */
	public String getDisplayString() {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(2);
		return format.format(inches) + " in";
	}
}
