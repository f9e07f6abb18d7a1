/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field for the value of a date only field (a date without time), which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets;

import com.norridex.common.utils.ui.swing.widgets.datechooser.FormattedDateChooser;
import com.norridex.cumulus.fieldvalue.DateOnlyFieldValue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/** The core value of a date only value is the date as the number yyyymmdd. */
public class FormattedDateOnlyEditor extends FormattedDateChooser {

	/** An empty field. */
	public FormattedDateOnlyEditor() {
		this(null);
	}

	/** A field showing the value's date (empty for an empty value), in the locale's date formats. */
	public FormattedDateOnlyEditor(DateOnlyFieldValue value) {
		super(toDate(value), Calendar.DAY_OF_MONTH, DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT));
	}

	/** Shows the value's date; <code>null</code> or an empty value empties the field. */
	public void setValue(DateOnlyFieldValue value) {
		setValue(toDate(value));
	}

	/** The date shown as a new value; <code>null</code> while the field is empty. */
	@Override
	public DateOnlyFieldValue getValue() {
		Date date = (Date) super.getValue();
		if (date == null)
			return null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new DateOnlyFieldValue(calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH));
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
