/*
 * Part of the Cumulus server stand-in: the configurator of a database mirroring module, a panel of
 * the module's text settings over the catalog's mirroring configuration (a JPack): setData() shows
 * the configuration's values (the defaults where it has none), finishConfiguration(true) writes the
 * panel's values into it.
 */
package com.norridex.cumulus.server.esp.modules.dbmirror;

import com.norridex.cumulus.utils.JPack;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DBMirrorConfigurator {

	private final String[][] settings;
	private final JTextField[] fields;
	private final JPanel panel = new JPanel(new GridBagLayout());
	private JPack data;

	DBMirrorConfigurator(String[][] settings) {
		this.settings = settings;
		fields = new JTextField[settings.length];
		for (int i = 0; i < settings.length; i++) {
			fields[i] = new JTextField(settings[i][2], 30);
			panel.add(new JLabel(settings[i][1]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			panel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		}
	}

	public void setData(JPack data) {
		this.data = data;
		for (int i = 0; i < settings.length; i++) {
			int key = JPack.buildKey(settings[i][0]);
			fields[i].setText(data.hasItem(key) ? data.getString(key) : settings[i][2]);
		}
	}

	public boolean hasConfigurationPanel() {
		return settings.length > 0;
	}

	public JPanel getConfigurationPanel() {
		return panel;
	}

	/**
	 * @param commit whether the panel's values go into the configuration
	 */
	public void finishConfiguration(boolean commit) {
		if (commit && data != null) {
			for (int i = 0; i < settings.length; i++) {
				data.putString(JPack.buildKey(settings[i][0]), fields[i].getText());
			}
		}
	}
}
