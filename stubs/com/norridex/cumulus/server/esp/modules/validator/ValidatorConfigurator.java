/*
 * Part of the Cumulus server stand-in: the configurator of a field value validator, a panel that edits
 * the validator's one setting in the field's configuration (a JPack) as the user types: a number, or a
 * regular expression, which goes into the configuration only when it compiles. The panel tells why a
 * value is refused.
 */
package com.norridex.cumulus.server.esp.modules.validator;

import com.norridex.cumulus.utils.JPack;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatorConfigurator {

	private final JPanel panel = new JPanel(new GridBagLayout());

	ValidatorConfigurator(JPack configuration, int key, String label, Object defaultValue) {
		boolean number = defaultValue instanceof Integer;
		String value = !configuration.hasItem(key) ? String.valueOf(defaultValue)
				: number ? String.valueOf(configuration.getInt(key)) : configuration.getString(key);
		JTextField field = new JTextField(value, 20);
		JLabel problem = new JLabel(" ");
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				String refusal = store(configuration, key, field.getText(), number);
				problem.setText(refusal != null ? refusal : " ");
			}
		});
		panel.add(new JLabel(label), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(field, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		panel.add(problem, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/** @return why the value is refused, null when it went into the configuration */
	private static String store(JPack configuration, int key, String text, boolean number) {
		try {
			if (number) {
				int value = Integer.parseInt(text.trim());
				if (value < 0) {
					return "Not a number of 0 or more";
				}
				configuration.putInt(key, value);
			} else {
				Pattern.compile(text);
				configuration.putString(key, text);
			}
			return null;
		} catch (NumberFormatException e) {
			return "Not a number";
		} catch (PatternSyntaxException e) {
			return "Not a regular expression: " + e.getDescription();
		}
	}

	public JPanel getConfigurationPanel() {
		return panel;
	}
}
