/* Replacement for the Cumulus Java classes' kinds of web links that a PDF of a print set carries. */
package com.norridex.cumulus.constants;

public enum URLMode {
	SHOW_RECORD,
	ASSET_URL
}
