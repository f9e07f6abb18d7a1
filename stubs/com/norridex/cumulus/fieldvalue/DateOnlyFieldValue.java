/* Replacement for the Cumulus Java classes' value of a date only field: a date without time, its int core value the digits yyyymmdd (e.g. 20240131). */
package com.norridex.cumulus.fieldvalue;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class DateOnlyFieldValue {

	private Integer coreValue;

	/** An empty value. */
	public DateOnlyFieldValue() {
	}

	/** @param coreValue the date as the number yyyymmdd */
	public DateOnlyFieldValue(int coreValue) {
		this.coreValue = coreValue;
	}

	public boolean hasValue() {
		return coreValue != null;
	}

	/** @return the date as the number yyyymmdd; 0 when the value is empty */
	public int getCoreValue() {
		return coreValue != null ? coreValue : 0;
	}

	/** @param coreValue the date as the number yyyymmdd */
	public void setCoreValue(int coreValue) {
		this.coreValue = coreValue;
	}

	/** @return the date, or null when the value is empty or no date */
	private LocalDate getDate() {
		try {
			return coreValue != null ? LocalDate.of(coreValue / 10000, coreValue / 100 % 100, coreValue % 100) : null;
		} catch (DateTimeException e) {
			return null;
		}
	}

	/** @return the date in the default locale's medium form ("" when the value is empty, the number when it is no date) */
	public String getDisplayString() {
		LocalDate date = getDate();
		return date != null ? date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) : coreValue != null ? String.valueOf(coreValue) : "";
	}
}
