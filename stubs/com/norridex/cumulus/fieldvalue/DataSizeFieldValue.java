/* Replacement for the Cumulus Java classes' value of a data size field: a number of bytes, shown in KB, MB, GB... (of 1024). */
package com.norridex.cumulus.fieldvalue;

import java.text.NumberFormat;
import java.util.Locale;

public class DataSizeFieldValue {

	private static final String[] UNITS = { "KB", "MB", "GB", "TB", "PB" };

	private final long bytes;

	/** No bytes. */
	public DataSizeFieldValue() {
		this(0);
	}

	public DataSizeFieldValue(long bytes) {
		this.bytes = bytes;
	}

	/** @return the number of bytes */
	public long getCoreValue() {
		return bytes;
	}

	/** @return the size in its unit, e.g. "2.4 MB", in the default locale */
	public String getDisplayString() {
		return getDisplayString(null, true);
	}

	/**
	 * @param locale the locale of the numbers; null for the default one
	 * @param abbreviated whether to show the size in its unit only (e.g. "2.4 MB"), else with the
	 *        number of bytes too (e.g. "2.4 MB (2,516,582 bytes)")
	 */
	public String getDisplayString(Locale locale, boolean abbreviated) {
		Locale numberLocale = locale != null ? locale : Locale.getDefault();
		String byteCount = NumberFormat.getIntegerInstance(numberLocale).format(bytes) + " bytes";
		if (Math.abs(bytes) < 1024) {
			return byteCount;
		}
		double size = bytes;
		int unit = -1;
		while (Math.abs(size) >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		NumberFormat format = NumberFormat.getNumberInstance(numberLocale);
		format.setMaximumFractionDigits(1);
		String text = format.format(size) + " " + UNITS[unit];
		return abbreviated ? text : text + " (" + byteCount + ")";
	}
}
