/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field for the value of a date only field (a date without time), which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets;

import com.norridex.common.utils.ui.swing.widgets.datechooser.FormattedDateChooser;
import com.norridex.cumulus.fieldvalue.DateOnlyFieldValue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** The core value of a date only value is the date as the number yyyymmdd. */
public class FormattedDateOnlyEditor extends FormattedDateChooser {

	/** A field showing the value's date (empty for an empty value), in the locale's date formats. */
	public FormattedDateOnlyEditor(DateOnlyFieldValue value) {
		super(toDate(value), DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT));
	}

	/** The date shown as a new value; an empty value while the field is empty. */
	@Override
	public DateOnlyFieldValue getValue() {
		DateOnlyFieldValue value = new DateOnlyFieldValue();
		Date date = (Date) super.getValue();
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			value.setCoreValue(calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH));
		}
		return value;
	}

	private static Date toDate(DateOnlyFieldValue value) {
		if (value == null || !value.hasValue())
			return null;
		int core = value.getCoreValue();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(core / 10000, core / 100 % 100 - 1, core % 100);
		return calendar.getTime();
	}
}
