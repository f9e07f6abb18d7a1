/* Stand-in for the maker's Swing library (com.norridex.common.utils): a dialog that lets the user pick entries from a list. */
package com.norridex.common.utils.ui.swing.dialogs.listchooser;

import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListChooser<T> extends AbstractDialog {

	private final JList<T> list;

	/**
	 * @param selectionMode one of the {@link javax.swing.ListSelectionModel} selection modes
	 */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel,
			List<T> entries, int selectionMode) {
		this(parent, title, borderTitle, okLabel, cancelLabel, entries, selectionMode, null);
	}

	/**
	 * @param renderer shows the entries in the list; <code>null</code> for their <code>toString</code>
	 */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel,
			List<T> entries, int selectionMode, ListCellRenderer renderer) {
		super(parent, true);
		setTitle(title);

		list = new JList<T>(new Vector<T>(entries));
		list.setSelectionMode(selectionMode);
		if (renderer != null)
			list.setCellRenderer(renderer);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && !list.isSelectionEmpty())
					EXECUTE_ENTER_ACTION.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "ok"));
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				EXECUTE_ENTER_ACTION.setEnabled(!list.isSelectionEmpty());
			}
		});
		EXECUTE_ENTER_ACTION.setEnabled(false);

		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(new JScrollPane(list), BorderLayout.CENTER);
		listPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5),
				BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(borderTitle), BorderFactory.createEmptyBorder(0, 5, 5, 5))));

		JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
		okButton.setText(okLabel);
		JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
		cancelButton.setText(cancelLabel);
		getRootPane().setDefaultButton(okButton);
		JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] {okButton, cancelButton});
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		installDefaultClosingActions();
	}

	/** The first selected entry, or <code>null</code> if none is selected. */
	public T getSelection() {
		return list.getSelectedValue();
	}

	/** All selected entries, in the list's order; empty if none is selected. */
	public List<T> getCoreSelections() {
		return list.getSelectedValuesList();
	}
}
