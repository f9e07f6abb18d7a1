/*
 * Edits how many records an advanced print page lays out in columns and rows. Two spinners are
 * built by one helper, and each spinner writes every new count straight into the print set's
 * PrintSetAdvanced.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.Layout;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The grid of the advanced layout: how many records a page holds side by side
 * (columns) and one below the other (rows).
 */
@SuppressWarnings("serial")
public class Grid extends JPanel {

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Grid.class.getClassLoader(), "preferences");

	/**
	 * Upper bound of both spinners; the lower bound is 1.
	 */
	private static final int MAX_CELLS = 20;

	private PrintSetAdvanced printSetAdvanced;

	public Grid(Layout layout, PrintSet printSet) {
		printSetAdvanced = printSet.getPrintSetAdvanced();

		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());

		JPanel grid = new JPanel(new GridBagLayout());
		// The getter gives the start value and the setter method reference receives each change,
		// so columns and rows share the same spinner code.
		addCount(grid, 0, "prefs.dialog.printsets.layout.useadvanced.grid.columns.label", printSetAdvanced.getGridColumns(), printSetAdvanced::setGridColumns);
		addCount(grid, 1, "prefs.dialog.printsets.layout.useadvanced.grid.rows.label", printSetAdvanced.getGridRows(), printSetAdvanced::setGridRows);

		// The empty border adds an outer margin around the titled frame.
		grid.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10), BorderFactory.createTitledBorder(bundleHelper
				.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.grid.border.label"))));

		add(grid, BorderLayout.NORTH);
	}

	/** Adds the label and a spinner of the count, which hands each new count to the setter. */
	private void addCount(JPanel grid, int row, String labelKey, int count, IntConsumer setter) {
		// Only the first row has no top inset; later rows get 5 pixels of spacing above them.
		grid.add(new JLabel(bundleHelper.getStringFromBundle(labelKey)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(row == 0 ? 0 : 5, 5, 0, 0), 0, 0));
		// The stored count is clamped into 1..MAX_CELLS only for the start value, e.g. 0 shows as
		// 1 and 35 as 20. The clamped value is not written back until the spinner changes.
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(Math.min(MAX_CELLS, Math.max(1, count)), 1, MAX_CELLS, 1));
		spinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The number model is built from int values, so it holds Integer values and the
				// cast matches.
				setter.accept((Integer) spinner.getValue());
			}
		});
		grid.add(spinner, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(row == 0 ? 0 : 5, 15, 0, 5), 0, 0));
	}
}
