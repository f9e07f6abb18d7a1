/* Stand-in for the maker's Swing library (com.norridex.common.utils): a text field for a field value that has a display text (a data size, e.g. "2.4 MB"), which may be left empty. */
package com.norridex.common.utils.ui.swing.widgets;

import com.norridex.cumulus.fieldvalue.DataSizeFieldValue;

import java.awt.BorderLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;

/**
 * The field shows the value's display text and reads a number with a unit (bytes, B, KB, MB, GB, TB or PB, of 1024;
 * none: bytes) as a new value of the same class; an empty field is no value. Each valid edit becomes the value at
 * once. The editor takes the values of the class of its first value: a {@link DataSizeFieldValue}.
 */
public class FormattedFieldValueEditor<T> extends JPanel {

	private static final List<String> UNITS = Arrays.asList("B", "KB", "MB", "GB", "TB", "PB");

	private final Class<?> valueClass;
	private final JFormattedTextField field;

	/** A field showing the value, taking values of its class. */
	public FormattedFieldValueEditor(T value) {
		super(new BorderLayout());
		valueClass = value.getClass();
		if (valueClass != DataSizeFieldValue.class)
			throw new IllegalArgumentException("No editor for values of " + valueClass.getName());
		field = new JFormattedTextField(new ValueFormatter());
		field.setColumns(10);
		field.setValue(value);
		add(field, BorderLayout.CENTER);
	}

	/** The text field. */
	public JTextField getEditor() {
		return field;
	}

	/** The value; <code>null</code> while the field is empty. */
	@SuppressWarnings("unchecked")
	public T getValue() {
		return (T) field.getValue();
	}

	/** Shows the value; <code>null</code> empties the field. */
	public void setValue(T value) {
		field.setValue(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	/** A data size of a number (in the locale's format) and a unit. */
	private static DataSizeFieldValue parseDataSize(String text) throws ParseException {
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getNumberInstance().parse(text, position);
		if (number == null || number.doubleValue() < 0)
			throw new ParseException(text, position.getErrorIndex());
		String unit = text.substring(position.getIndex()).trim().toUpperCase(Locale.ROOT);
		int power = unit.isEmpty() || unit.equals("BYTE") || unit.equals("BYTES") ? 0 : UNITS.indexOf(unit);
		if (power < 0)
			throw new ParseException(text, position.getIndex());
		return new DataSizeFieldValue(Math.round(number.doubleValue() * Math.pow(1024, power)));
	}

	/** Empty text is no value; other text must be a whole value. */
	private class ValueFormatter extends DefaultFormatter {

		ValueFormatter() {
			setCommitsOnValidEdit(true);
			setOverwriteMode(false);
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			String trimmed = text == null ? "" : text.trim();
			return trimmed.isEmpty() ? null : valueClass.cast(parseDataSize(trimmed));
		}

		@Override
		public String valueToString(Object value) {
			return value == null ? "" : ((DataSizeFieldValue) value).getDisplayString();
		}
	}
}
