/*
 * Shows a modal print preview window built around a PreviewView for one print set and item pane.
 * The constructor stores the pane, the selection flag and the print set before building the body,
 * because initComponents hands all three to the PreviewView. The title and closing behaviour are
 * set only after the components exist.
 */
package com.norridex.cumulus.c6.prefs.ui;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced.PreviewView;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.ui.MultiItemPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class PrintPreviewDialog extends AbstractDialog {

	private static final BundleHelper	bundleHelper = BundleHelper.getInstance(PrintPreviewDialog.class.getClassLoader(), "preferences");

	private MultiItemPane multiItemPane;
	private PrintSet printSet;
	private boolean selectionOnly;

	public PrintPreviewDialog(MultiItemPane multiItemPane, boolean selectionOnly, PrintSet printSet) {
		// The cast picks the Frame overload of the super constructor, so the dialog is created
		// with a null owner frame.
		super((Frame) null, true);

		this.multiItemPane = multiItemPane;
		this.selectionOnly = selectionOnly;
		this.printSet = printSet;

		initComponents();

		setTitle(bundleHelper.getStringFromBundle("print.preview.dialog.title.label"));
		// Window-close clicks do nothing by themselves, so closing is left to whatever
		// installDefaultClosingActions sets up.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		installDefaultClosingActions();
	}

	private void initComponents() {
		Container contentPane = getContentPane();

		JPanel bodyPanel = new JPanel(new BorderLayout());

		PreviewView previewView = new PreviewView(this, printSet, multiItemPane, selectionOnly, new Insets(0, 5, 0, 5));
		bodyPanel.add(previewView, BorderLayout.CENTER);

		// The button runs the inherited escape action, and as the root pane's default button it
		// also fires on Enter.
		JButton close = new JButton(EXECUTE_ESCAPE_ACTION);
		close.setText(bundleHelper.getStringFromBundle("print.preview.dialog.close.label"));
		getRootPane().setDefaultButton(close);

		JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] {close});
		// The right padding is 15 on macOS and 8 elsewhere, and the other sides stay at 5.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, OSTools.isMac() ? 15 : 8));
		bodyPanel.add(buttonPanel, BorderLayout.SOUTH);

		contentPane.add(bodyPanel);
	}
}
