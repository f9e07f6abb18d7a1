/* Stand-in for the maker's Swing library (com.norridex.common.utils): the dialog of a wizard: the page's title and description, the page, and Back, Next (Finish) and Cancel buttons; it keeps its size for the next time. */
package com.norridex.common.utils.ui.swing.wizards;

import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Next stores the page's data and shows the next page; on the last page it closes the wizard with OK. A page may
 * give its own Next action. Cancel, Escape and the close box close the wizard where the page allows it.
 */
public class WizardDialog extends AbstractDialog {

	private final WizardManager wizardManager;
	private final JLabel header = new JLabel();
	private final JLabel description = new JLabel();
	private final JPanel pageHolder = new JPanel(new BorderLayout());
	private final JButton previousButton = new JButton();
	private final JButton nextButton = new JButton();
	private final JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);

	public WizardDialog(Dialog parent, boolean modal, String title, WizardManager wizardManager) {
		super(parent, modal);
		this.wizardManager = wizardManager;
		setTitle(title);

		header.setFont(header.getFont().deriveFont(Font.BOLD));
		JPanel titlePanel = new JPanel(new GridLayout(0, 1, 0, 2));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		titlePanel.add(header);
		titlePanel.add(description);
		JPanel north = new JPanel(new BorderLayout());
		north.add(titlePanel, BorderLayout.CENTER);
		north.add(new JSeparator(), BorderLayout.SOUTH);

		previousButton.addActionListener(e -> wizardManager.previous());
		nextButton.addActionListener(e -> {
			Action pageAction = wizardManager.getCurrentPanel().getNextAction();
			if (pageAction != null)
				pageAction.actionPerformed(e);
			else if (!wizardManager.next())
				EXECUTE_ENTER_ACTION.actionPerformed(e);
		});
		JPanel buttons = ComponentHelper.createButtonGroup(new JButton[] {previousButton, nextButton, cancelButton});
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel south = new JPanel(new BorderLayout());
		south.add(new JSeparator(), BorderLayout.NORTH);
		south.add(buttons, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(pageHolder, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(nextButton);
		installDefaultClosingActions();
		wizardManager.start(this);
	}

	/** The class whose name keys the size the wizard keeps; this dialog's class by default. */
	protected Class getPrefsKey() {
		return getClass();
	}

	/** Shows the page in place of the one before. */
	void showPanel(WizardPanel panel) {
		pageHolder.removeAll();
		pageHolder.add(panel, BorderLayout.CENTER);
		pageHolder.revalidate();
		pageHolder.repaint();
	}

	/** The titles and the buttons as the page shown says. */
	void updateButtons() {
		WizardPanel panel = wizardManager.getCurrentPanel();
		header.setText(panel.getTitleHeader());
		description.setText(panel.getTitleDescription());
		previousButton.setText(panel.getPreviousButtonLabel());
		previousButton.setEnabled(!wizardManager.isFirstPanel() && panel.allowPrevious());
		nextButton.setText(panel.getNextButtonLabel());
		nextButton.setEnabled(panel.allowNext());
		cancelButton.setText(panel.getCancelButtonLabel());
		cancelButton.setEnabled(panel.allowCancel());
	}

	/** Cancel closes the wizard only where the page allows it. */
	@Override
	protected boolean processCancel() {
		return wizardManager.getCurrentPanel().allowCancel();
	}

	/** Packs, then grows to the size the wizard of this key had when it last closed. */
	@Override
	public void pack() {
		super.pack();
		Preferences prefs = Preferences.userNodeForPackage(getPrefsKey());
		String key = getPrefsKey().getSimpleName();
		setSize(Math.max(getWidth(), prefs.getInt(key + ".width", 0)), Math.max(getHeight(), prefs.getInt(key + ".height", 0)));
	}

	/** Keeps the size for the next time. */
	@Override
	protected void cleanupDialog() {
		Preferences prefs = Preferences.userNodeForPackage(getPrefsKey());
		String key = getPrefsKey().getSimpleName();
		prefs.putInt(key + ".width", getWidth());
		prefs.putInt(key + ".height", getHeight());
	}
}
