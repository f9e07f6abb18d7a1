/* Stand-in for the maker's Swing library (com.norridex.common.utils): a dialog that lets the user pick entries from a list, optionally found by a search, with a third button and a text below the list. */
package com.norridex.common.utils.ui.swing.dialogs.listchooser;

import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListChooser<T> extends AbstractDialog {

	private final JList<T> list;

	/** A chooser of one entry. */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel, List<T> entries) {
		this(parent, title, borderTitle, okLabel, cancelLabel, entries, ListSelectionModel.SINGLE_SELECTION);
	}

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
		this(parent, title, borderTitle, okLabel, cancelLabel, entries, selectionMode, renderer, null);
	}

	/**
	 * @param renderer shows the entries in the list; <code>null</code> for their <code>toString</code>
	 * @param callback a third button before OK and Cancel; <code>null</code> for none
	 */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel,
			List<T> entries, int selectionMode, ListCellRenderer renderer, Callback<T> callback) {
		this(parent, title, borderTitle, okLabel, cancelLabel, entries, selectionMode, renderer, callback, null);
	}

	/**
	 * @param renderer     shows the entries in the list; <code>null</code> for their <code>toString</code>
	 * @param callback     a third button before OK and Cancel; <code>null</code> for none
	 * @param dataProvider a search field above the list: each search (Enter or the find button) replaces the entries
	 *                     with the provider's; <code>null</code> for none
	 */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel,
			List<T> entries, int selectionMode, ListCellRenderer renderer, final Callback<T> callback, final DataProvider<T> dataProvider) {
		this(parent, title, borderTitle, okLabel, cancelLabel, entries, selectionMode, renderer, callback, dataProvider, null);
	}

	/**
	 * @param informationProvider a text below the list; <code>null</code> for none
	 * @see #ListChooser(Dialog, String, String, String, String, List, int, ListCellRenderer, Callback, DataProvider)
	 */
	public ListChooser(Dialog parent, String title, String borderTitle, String okLabel, String cancelLabel, List<T> entries, int selectionMode,
			ListCellRenderer renderer, final Callback<T> callback, final DataProvider<T> dataProvider, AdditionalInformationProvider informationProvider) {
		super(parent, true);
		setTitle(title);

		list = new JList<T>(new DefaultListModel<T>());
		setDataList(entries);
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

		if (dataProvider != null)
			listPanel.add(createSearchPanel(dataProvider), BorderLayout.NORTH);
		if (informationProvider != null)
			listPanel.add(new JLabel("<html>" + informationProvider.getAdditionalInformation() + "</html>"), BorderLayout.SOUTH);

		JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
		okButton.setText(okLabel);
		JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
		cancelButton.setText(cancelLabel);
		getRootPane().setDefaultButton(okButton);
		JButton[] buttons = {okButton, cancelButton};
		if (callback != null) {
			JButton callbackButton = new JButton(callback.getName());
			callbackButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					callback.actionPerformed(e, ListChooser.this);
				}
			});
			buttons = new JButton[] {callbackButton, okButton, cancelButton};
		}
		JPanel buttonPanel = ComponentHelper.createButtonGroup(buttons);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(listPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		installDefaultClosingActions();
	}

	/** A text field and a find button that fill the list with the provider's entries for the text. */
	private JPanel createSearchPanel(final DataProvider<T> dataProvider) {
		final JTextField queryField = new JTextField();
		final JButton findButton = new JButton(dataProvider.getFindLabel());
		findButton.setEnabled(false);
		ActionListener find = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String query = queryField.getText();
				if (!dataProvider.isValidQuery(query))
					return;
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					setDataList(dataProvider.getData(query));
				} finally {
					setCursor(null);
				}
			}
		};
		findButton.addActionListener(find);
		queryField.addActionListener(find);
		queryField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				findButton.setEnabled(dataProvider.isValidQuery(queryField.getText()));
			}
		});
		JPanel panel = new JPanel(new BorderLayout(5, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		panel.add(queryField, BorderLayout.CENTER);
		panel.add(findButton, BorderLayout.EAST);
		return panel;
	}

	/** Selects the entry at the index. */
	public void setSelectedIndex(int index) {
		list.setSelectedIndex(index);
	}

	/** Shows these entries in the list, none selected. */
	public void setDataList(List<T> entries) {
		DefaultListModel<T> model = (DefaultListModel<T>) list.getModel();
		model.clear();
		for (T entry : entries)
			model.addElement(entry);
	}

	/** Unselects all entries. */
	public void clearSelection() {
		list.clearSelection();
	}

	/** Closes the dialog with OK, as the OK button does, even while no entry is selected. */
	public void submitOkButton() {
		EXECUTE_ENTER_ACTION.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok"));
	}

	/** The first selected entry, or <code>null</code> if none is selected. */
	public T getSelection() {
		return list.getSelectedValue();
	}

	/** All selected entries, in the list's order; empty if none is selected. */
	public List<T> getCoreSelections() {
		return list.getSelectedValuesList();
	}

	/** A third button of the chooser: its label and what it does. */
	public interface Callback<T> {

		/** The label of the button. */
		String getName();

		/** Runs when the user presses the button. */
		void actionPerformed(ActionEvent event, ListChooser<T> listChooser);
	}
}
