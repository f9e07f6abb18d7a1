/* Stand-in for the maker's Swing library (com.norridex.common.utils): the pages of a wizard, the page shown, the data the pages pass on, and the dialog that shows them. */
package com.norridex.common.utils.ui.swing.wizards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WizardManager {

	private final List<WizardPanel> panels = new ArrayList<WizardPanel>();
	private final Map<Object, Object> data = new HashMap<Object, Object>();
	private int current = -1;
	private WizardDialog wizardDialog;

	/** Appends a page. */
	public void add(WizardPanel panel) {
		panels.add(panel);
	}

	/** The dialog showing the wizard; <code>null</code> before one does. */
	public WizardDialog getWizardDialog() {
		return wizardDialog;
	}

	/** Lets the dialog's buttons follow the state of the page shown, after it changed. */
	public void revalidate() {
		if (wizardDialog != null)
			wizardDialog.updateButtons();
	}

	/** The dialog starts to show the wizard: the first page. */
	void start(WizardDialog dialog) {
		wizardDialog = dialog;
		show(0);
	}

	WizardPanel getCurrentPanel() {
		return panels.get(current);
	}

	boolean isFirstPanel() {
		return current == 0;
	}

	boolean isLastPanel() {
		return current == panels.size() - 1;
	}

	/** Stores the page's data and shows the next page; false on the last page. */
	boolean next() {
		getCurrentPanel().store(data);
		if (isLastPanel())
			return false;
		show(current + 1);
		return true;
	}

	/** Shows the page before. */
	void previous() {
		if (current > 0)
			show(current - 1);
	}

	private void show(int index) {
		current = index;
		wizardDialog.showPanel(getCurrentPanel());
		getCurrentPanel().initData(this, data);
		revalidate();
	}
}
