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
		super(toDate(value), Calendar.MINUTE, DateFormat.getTimeInstance(DateFormat.MEDIUM), DateFormat.getTimeInstance(DateFormat.SHORT));
	}

	/** Shows the value's time; <code>null</code> or an empty value empties the field. */
	public void setValue(TimeOnlyFieldValue value) {
		setValue(toDate(value));
	}

	/** The time shown as a new value; <code>null</code> while the field is empty. */
	@Override
	public TimeOnlyFieldValue getValue() {
		Date date = (Date) super.getValue();
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new TimeOnlyFieldValue(calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND));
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
