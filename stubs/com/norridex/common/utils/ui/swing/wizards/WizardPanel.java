/* Stand-in for the maker's Swing library (com.norridex.common.utils): a page of a wizard, which says its title, its button labels and which buttons it allows. */
package com.norridex.common.utils.ui.swing.wizards;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * The wizard calls {@link #initData} each time the page shows, with the data the pages before stored, and
 * {@link #store} when the user goes on to the next page. A page whose state changes (e.g. after work in the
 * background) calls {@link WizardManager#revalidate()} so that the buttons follow.
 */
public abstract class WizardPanel extends JPanel {

	/** The title of the page. */
	public abstract String getTitleHeader();

	/** The text under the title. */
	public abstract String getTitleDescription();

	/** True if the Next (on the last page: Finish) button is enabled. */
	public abstract boolean allowNext();

	/** True if the Back button is enabled (never on the first page). */
	public abstract boolean allowPrevious();

	/** True (the default) if the user may cancel the wizard on this page. */
	public boolean allowCancel() {
		return true;
	}

	public abstract String getNextButtonLabel();

	public abstract String getPreviousButtonLabel();

	public abstract String getCancelButtonLabel();

	/** What the Next button does instead of going on (or finishing); <code>null</code> (the default) for that. */
	public Action getNextAction() {
		return null;
	}

	/** Fills the page from the data of the wizard; called each time the page shows. */
	public abstract void initData(WizardManager wizardManager, Map data);

	/** Puts what the user chose on the page into the data of the wizard; called before the next page shows. */
	public abstract void store(Map data);
}
