/* Replacement for the Cumulus Java classes' value of a resolution field: dots per inch. */
package com.norridex.cumulus.fieldvalue;

import java.text.NumberFormat;

public class ResolutionFieldValue {

	private final double dotsPerInch;

	public ResolutionFieldValue(double dotsPerInch) {
		this.dotsPerInch = dotsPerInch;
	}

	/** @return e.g. "300 dpi" */
	public String getDisplayString() {
		return NumberFormat.getNumberInstance().format(dotsPerInch) + " dpi";
	}
}
