/* Replacement for the Cumulus Java classes' value of a time only field: a time of day without date, its int core value the seconds since midnight. */
package com.norridex.cumulus.fieldvalue;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class TimeOnlyFieldValue {

	private Integer coreValue;

	/** An empty value. */
	public TimeOnlyFieldValue() {
	}

	/** @param coreValue the seconds since midnight */
	public TimeOnlyFieldValue(int coreValue) {
		this.coreValue = coreValue;
	}

	public boolean hasValue() {
		return coreValue != null;
	}

	/** @return the seconds since midnight; 0 when the value is empty */
	public int getCoreValue() {
		return coreValue != null ? coreValue : 0;
	}

	/** @param coreValue the seconds since midnight */
	public void setCoreValue(int coreValue) {
		this.coreValue = coreValue;
	}

	/** @return the time, or null when the value is empty or no time of day */
	private LocalTime getTime() {
		try {
			return coreValue != null ? LocalTime.ofSecondOfDay(coreValue) : null;
		} catch (DateTimeException e) {
			return null;
		}
	}

	/** @return the time in the default locale's medium form ("" when the value is empty, the number when it is no time of day) */
	public String getDisplayString() {
		LocalTime time = getTime();
		return time != null ? time.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM)) : coreValue != null ? String.valueOf(coreValue) : "";
	}
}
