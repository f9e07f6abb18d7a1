/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field for a date (and time) in the locale's formats, which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets.datechooser;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * The field shows the date in the first format and reads any of the formats; an empty field is no date. Each valid
 * edit becomes the value at once and the change listeners are told.
 */
public class FormattedDateChooser extends JPanel {

	private final JFormattedTextField field;

	/** A field showing <code>date</code> (<code>null</code>: empty), with its time if <code>showTime</code>. */
	public FormattedDateChooser(Date date, boolean showTime) {
		this(date, showTime
				? new DateFormat[] {DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM),
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), DateFormat.getDateInstance(DateFormat.MEDIUM),
						DateFormat.getDateInstance(DateFormat.SHORT)}
				: new DateFormat[] {DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT)});
	}

	/** A field showing <code>date</code> (<code>null</code>: empty) in the first of the formats, reading all of them. */
	protected FormattedDateChooser(Date date, DateFormat... formats) {
		super(new BorderLayout());
		field = new JFormattedTextField(new DatesFormatter(formats));
		field.setColumns(12);
		field.setValue(date);
		field.addPropertyChangeListener("value", e -> {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
				listener.stateChanged(event);
		});
		add(field, BorderLayout.CENTER);
	}

	/** The date (a <code>Date</code>); <code>null</code> while the field is empty. */
	public Object getValue() {
		return field.getValue();
	}

	/** Tells the listener each time the date changes. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	/** Empty text is no date; other text must be a whole date of one of the formats. */
	private static class DatesFormatter extends DefaultFormatter {

		private final DateFormat[] formats;

		DatesFormatter(DateFormat[] formats) {
			this.formats = formats;
			for (DateFormat format : formats)
				format.setLenient(false);
			setCommitsOnValidEdit(true);
			setOverwriteMode(false);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			String trimmed = text == null ? "" : text.trim();
			if (trimmed.isEmpty())
				return null;
			for (DateFormat format : formats) {
				ParsePosition position = new ParsePosition(0);
				Date date = format.parse(trimmed, position);
				if (date != null && position.getIndex() == trimmed.length())
					return date;
			}
			throw new ParseException(text, 0);
		}

		@Override
		public String valueToString(Object value) {
			return value == null ? "" : formats[0].format((Date) value);
		}
	}
}
