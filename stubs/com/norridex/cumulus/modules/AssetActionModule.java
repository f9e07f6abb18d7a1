/*
 * Replacement for the Cumulus Java classes' module of an asset action (processor, packer or saver):
 * the options it offers, each a whole number in a range, which its parameters dialog edits.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class AssetActionModule extends Module {

	/** An option: its key in the module's configuration, its label, its range and default. */
	private static class Option {
		final String key;
		final String label;
		final int min;
		final int max;
		final int defaultValue;

		Option(String key, String label, int min, int max, int defaultValue) {
			this.key = key;
			this.label = label;
			this.min = min;
			this.max = max;
			this.defaultValue = defaultValue;
		}
	}

	private final List<Option> options = new ArrayList<Option>();

	AssetActionModule(GUID id, String name, int type) {
		super(id, name, type);
	}

	/** Adds an option whose key has four characters. */
	AssetActionModule addOption(String key, String label, int min, int max, int defaultValue) {
		options.add(new Option(key, label, min, max, defaultValue));
		return this;
	}

	/** @return whether the module offers options */
	public boolean hasParametersDialog() {
		return !options.isEmpty();
	}

	/**
	 * Shows the module's options, each with its value of the configuration (else its default).
	 *
	 * @return the new configuration, or null when the user cancels
	 */
	public JPack showParametersDialog(JPack configuration) {
		JPanel panel = new JPanel(new GridLayout(0, 2, 10, 5));
		List<JSpinner> spinners = new ArrayList<JSpinner>();
		for (Option option : options) {
			int key = JPack.buildKey(option.key);
			int value = configuration != null && configuration.hasItem(key) ? configuration.getInt(key) : option.defaultValue;
			JSpinner spinner = new JSpinner(new SpinnerNumberModel(Math.max(option.min, Math.min(option.max, value)), option.min, option.max, 1));
			panel.add(new JLabel(option.label));
			panel.add(spinner);
			spinners.add(spinner);
		}
		if (JOptionPane.showConfirmDialog(null, panel, getName(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		JPack result = JPack.newRecordPack();
		for (int i = 0; i < options.size(); i++) {
			result.putInt(JPack.buildKey(options.get(i).key), (Integer) spinners.get(i).getValue());
		}
		return result;
	}
}
