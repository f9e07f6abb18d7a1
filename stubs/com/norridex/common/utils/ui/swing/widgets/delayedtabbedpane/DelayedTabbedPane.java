/* Stand-in for the maker's Swing library (com.norridex.common.utils): a tabbed pane whose DelayedActivator tabs make their content when first shown. */
package com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A tabbed pane; tabs whose component is a {@link DelayedActivator} get their content when they are first selected
 * (by the user or by <code>setSelectedIndex</code>), other tabs are shown as they are.
 */
public class DelayedTabbedPane extends JTabbedPane {

	/** An empty tabbed pane with the tabs on top. */
	public DelayedTabbedPane() {
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				activateSelectedTab();
			}
		});
	}

	private void activateSelectedTab() {
		Component selected = getSelectedComponent();
		if (selected instanceof DelayedActivator)
			((DelayedActivator) selected).activate();
	}
}
