/* Stand-in for the maker's Swing library (com.norridex.common.utils): base dialog with OK/Cancel actions and listeners, Enter/Escape keys, and a show call that keeps a minimum size. */
package com.norridex.common.utils.ui.swing.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;

public abstract class AbstractDialog extends JDialog {

	private boolean doneWithOk = false;
	private boolean doneWithCancel = false;
	private boolean cleanedUp = false;
	private final List<CloseDialogAdapter> closeDialogListeners = new ArrayList<CloseDialogAdapter>();

	/** Calls {@link #processOk()} and closes the dialog with OK if it returns true. */
	protected final Action EXECUTE_ENTER_ACTION = new AbstractAction("OK") {
		public void actionPerformed(ActionEvent e) {
			if (processOk())
				closeDialog(true);
		}
	};

	/** Calls {@link #processCancel()} and closes the dialog without OK if it returns true. */
	protected final Action EXECUTE_ESCAPE_ACTION = new AbstractAction("Cancel") {
		public void actionPerformed(ActionEvent e) {
			if (processCancel())
				closeDialog(false);
		}
	};

	public AbstractDialog(Frame parent, boolean modal) {
		super(parent, modal);
		addCleanupListener();
	}

	public AbstractDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		addCleanupListener();
	}

	private void addCleanupListener() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				cleanupOnce();
			}
		});
	}

	/**
	 * Enter presses the default button (or runs the enter action when there is none);
	 * Escape (when no popup menu is open) and the window's close box run the escape action.
	 */
	protected void installDefaultClosingActions() {
		JRootPane rootPane = getRootPane();
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "AbstractDialog.enter");
		rootPane.getActionMap().put("AbstractDialog.enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				JButton defaultButton = getRootPane().getDefaultButton();
				if (defaultButton != null) {
					if (defaultButton.isEnabled())
						defaultButton.doClick();
				} else if (EXECUTE_ENTER_ACTION.isEnabled()) {
					EXECUTE_ENTER_ACTION.actionPerformed(e);
				}
			}
		});
		rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "AbstractDialog.escape");
		rootPane.getActionMap().put("AbstractDialog.escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Escape closes an open popup menu first, and only then the dialog
				if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
					MenuSelectionManager.defaultManager().clearSelectedPath();
				else
					EXECUTE_ESCAPE_ACTION.actionPerformed(e);
			}
		});

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				EXECUTE_ESCAPE_ACTION.actionPerformed(new ActionEvent(AbstractDialog.this, ActionEvent.ACTION_PERFORMED, "close"));
			}
		});
	}

	/** Called by the OK action; the dialog closes only if this returns true. */
	protected boolean processOk() {
		return true;
	}

	/** Called by the Cancel action; the dialog closes only if this returns true. */
	protected boolean processCancel() {
		return true;
	}

	/** Called once when the dialog closes; subclasses save their state here. */
	protected void cleanupDialog() {
		// the base dialog keeps no state of its own
	}

	/** True if the dialog was closed with OK. */
	public boolean isDoneWithOk() {
		return doneWithOk;
	}

	/** Adds a listener told when the OK or the Cancel action closes the dialog. */
	public void addCloseListener(CloseDialogAdapter listener) {
		closeDialogListeners.add(listener);
	}

	/** True if the dialog was closed with Cancel (or Escape, or the close box). */
	public boolean isDoneWithCancel() {
		return doneWithCancel;
	}

	private void closeDialog(boolean ok) {
		doneWithOk = ok;
		doneWithCancel = !ok;
		for (CloseDialogAdapter listener : new ArrayList<CloseDialogAdapter>(closeDialogListeners)) {
			if (ok)
				listener.processOk();
			else
				listener.processCancel();
		}
		cleanupOnce();
		setVisible(false);
		dispose();
	}

	private void cleanupOnce() {
		if (!cleanedUp) {
			cleanedUp = true;
			cleanupDialog();
		}
	}

	/** Packs, keeps the packed size as the minimum size, centers and shows the dialog. */
	public void showDialogAndKeepMinimumSize() {
		pack();
		showDialogAndKeepMinimumSize(getSize());
	}

	/** Packs, keeps at least the given size (also as the minimum size), centers and shows the dialog. */
	public void showDialogAndKeepMinimumSize(Dimension minimum) {
		pack();
		Dimension size = getSize();
		setSize(Math.max(size.width, minimum.width), Math.max(size.height, minimum.height));
		setMinimumSize(new Dimension(minimum));
		setLocationRelativeTo(getOwner());
		doneWithOk = false;
		doneWithCancel = false;
		cleanedUp = false;
		setVisible(true);
	}

	/** Told when the dialog closes (see {@link AbstractDialog#addCloseListener}); override what matters. */
	public static class CloseDialogAdapter {

		/** The OK action closed the dialog. */
		public void processOk() {
		}

		/** The Cancel action (or Escape, or the close box) closed the dialog. */
		public void processCancel() {
		}
	}
}
