/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field for the value of a time only field (a time of day), which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets;

import com.norridex.common.utils.ui.swing.widgets.datechooser.FormattedDateChooser;
import com.norridex.cumulus.fieldvalue.TimeOnlyFieldValue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** The core value of a time only value is the seconds since midnight. */
public class FormattedTimeOnlyEditor extends FormattedDateChooser {

	/** A field showing the value's time (empty for an empty value), in the locale's time formats. */
	public FormattedTimeOnlyEditor(TimeOnlyFieldValue value) {
		super(toDate(value), DateFormat.getTimeInstance(DateFormat.MEDIUM), DateFormat.getTimeInstance(DateFormat.SHORT));
	}

	/** The time shown as a new value; an empty value while the field is empty. */
	@Override
	public TimeOnlyFieldValue getValue() {
		TimeOnlyFieldValue value = new TimeOnlyFieldValue();
		Date date = (Date) super.getValue();
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			value.setCoreValue(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND));
		}
		return value;
	}

	private static Date toDate(TimeOnlyFieldValue value) {
		if (value == null || !value.hasValue())
			return null;
		int seconds = value.getCoreValue();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(1970, Calendar.JANUARY, 1, seconds / 3600, seconds / 60 % 60, seconds % 60);
		return calendar.getTime();
	}
}
