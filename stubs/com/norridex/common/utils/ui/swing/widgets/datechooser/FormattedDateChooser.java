/* Stand-in for the maker's Swing library (com.norridex.common.utils): a spinner field for a date (and time) in the locale's formats, which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets.datechooser;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import javax.swing.AbstractSpinnerModel;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * The field shows the date in the first format and reads any of the formats; an empty field is no date. Each valid
 * edit becomes the value at once and the change listeners are told. The spinner's arrows move the date by a day (a
 * time only field: by a minute). An additional format handler lets the field take other texts (e.g. formulas) as
 * values too.
 */
public class FormattedDateChooser extends JPanel {

	/** Reads and shows the values that are no dates. */
	public interface AdditionalFormatHandler {

		/** @return the value of the text; throws if the text is none of the handler's */
		Object stringToValue(String text) throws ParseException;

		/** @return the text of the value; throws if the value is none of the handler's */
		String valueToString(Object value) throws ParseException;
	}

	/** The spinner showing the value; its editor is a {@link JSpinner.DefaultEditor}. */
	protected JSpinner spinner;

	private final JFormattedTextField field;
	private final DatesFormatter formatter;

	/** An empty field, with the time if <code>showTime</code>. */
	public FormattedDateChooser(boolean showTime) {
		this(null, showTime);
	}

	/** A field showing <code>date</code> (<code>null</code>: empty), with its time if <code>showTime</code>. */
	public FormattedDateChooser(Date date, boolean showTime) {
		this(date, Calendar.DAY_OF_MONTH, showTime
				? new DateFormat[] {DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM),
						DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), DateFormat.getDateInstance(DateFormat.MEDIUM),
						DateFormat.getDateInstance(DateFormat.SHORT)}
				: new DateFormat[] {DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getDateInstance(DateFormat.SHORT)});
	}

	/**
	 * A field showing <code>date</code> (<code>null</code>: empty) in the first of the formats, reading all of them.
	 *
	 * @param stepField the {@link Calendar} field that the spinner's arrows change by one
	 */
	protected FormattedDateChooser(Date date, int stepField, DateFormat... formats) {
		super(new BorderLayout());
		spinner = new JSpinner(new DateSpinnerModel(date, stepField));
		formatter = new DatesFormatter(formats);
		DateEditor editor = new DateEditor(spinner, formatter);
		spinner.setEditor(editor);
		field = editor.getTextField();
		spinner.addChangeListener(e -> {
			ChangeEvent event = new ChangeEvent(this);
			for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
				listener.stateChanged(event);
		});
		add(spinner, BorderLayout.CENTER);
	}

	/** Lets the field take the texts that the handler reads, as the values it gives; <code>null</code>: dates only. */
	public void setAdditionalFormatHandler(AdditionalFormatHandler handler) {
		formatter.handler = handler;
		// show the value again with the handler
		field.setValue(field.getValue());
	}

	/** The date (a <code>Date</code>), or a value of the additional format handler; <code>null</code> while the field is empty. */
	public Object getValue() {
		return spinner.getValue();
	}

	/** Shows the date; <code>null</code> empties the field. */
	public void setValue(Date date) {
		spinner.setValue(date);
	}

	/** The text field of the spinner. */
	public JTextField getEditor() {
		return field;
	}

	/** Tells the listener each time the value changes. */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	/** Holds any value (a date, <code>null</code> or a handler's value); only a date has a next and a previous one. */
	private static class DateSpinnerModel extends AbstractSpinnerModel {

		private final int stepField;
		private Object value;

		DateSpinnerModel(Date date, int stepField) {
			this.value = date;
			this.stepField = stepField;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			if (!Objects.equals(this.value, value)) {
				this.value = value;
				fireStateChanged();
			}
		}

		public Object getNextValue() {
			return step(1);
		}

		public Object getPreviousValue() {
			return step(-1);
		}

		private Object step(int amount) {
			if (!(value instanceof Date))
				return null;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) value);
			calendar.add(stepField, amount);
			return calendar.getTime();
		}
	}

	/** The spinner's editable text field; it shows a new value of the spinner unless it holds that value already (its own edit). */
	private static class DateEditor extends JSpinner.DefaultEditor {

		DateEditor(JSpinner spinner, DatesFormatter formatter) {
			super(spinner);
			JFormattedTextField textField = getTextField();
			textField.setEditable(true);
			textField.setColumns(12);
			textField.setHorizontalAlignment(JTextField.LEADING);
			textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			Object value = getSpinner().getValue();
			if (!Objects.equals(value, getTextField().getValue()))
				getTextField().setValue(value);
		}
	}

	/** Empty text is no date; other text must be a whole date of one of the formats, or a text of the additional handler. */
	private static class DatesFormatter extends DefaultFormatter {

		private final DateFormat[] formats;
		private AdditionalFormatHandler handler;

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
			if (handler != null)
				return handler.stringToValue(trimmed);
			throw new ParseException(text, 0);
		}

		@Override
		public String valueToString(Object value) throws ParseException {
			if (value == null)
				return "";
			if (value instanceof Date)
				return formats[0].format((Date) value);
			if (handler != null)
				return handler.valueToString(value);
			throw new ParseException(String.valueOf(value), 0);
		}
	}
}
