/* Stand-in for the maker's Swing library (com.norridex.common.utils): the tab of a DelayedTabbedPane whose content is made when the tab is first shown. */
package com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Added as the component of a tab of a {@link DelayedTabbedPane}, it stays empty until the tab is first selected;
 * then it asks {@link #createTabComponent()} for its content, once.
 */
public abstract class DelayedActivator extends JPanel {

	private boolean activated;

	/** An empty tab until it is first shown. */
	public DelayedActivator() {
		super(new BorderLayout());
	}

	/** The content of the tab; called once, when the tab is first selected. */
	public abstract Component createTabComponent();

	/** Fills the tab with its content, the first time only. */
	void activate() {
		if (activated)
			return;
		activated = true;
		Component content = createTabComponent();
		if (content != null)
			add(content, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
