/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): a pane of a collection window listing the records of its collection in a table, one row per record, in which the user selects records. */
package com.norridex.cumulus.ui;

import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.ItemIdentifier;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class MultiItemPane implements Iterable<Item> {

	private final Application application;
	private final String paneID;
	private final MultiItemCollection multiItemCollection;
	/** the records in table order: those of each catalog in turn */
	private final List<ItemIdentifier> rows = new ArrayList<ItemIdentifier>();
	/** the fields of the catalogs' record layouts, each once */
	private final List<FieldDefinition> columns = new ArrayList<FieldDefinition>();
	private final JTable table;
	private final JScrollPane scrollPane;

	MultiItemPane(Application application, String paneID, MultiItemCollection multiItemCollection) {
		this.application = application;
		this.paneID = paneID;
		this.multiItemCollection = multiItemCollection;
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			ItemCollection itemCollection = multiItemCollection.getItemCollection(catalogID);
			for (int itemID : itemCollection.getItemIDs(0, itemCollection.getItemCount())) {
				rows.add(new ItemIdentifier(catalogID, itemID));
			}
		}
		updateColumns();

		AbstractTableModel model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return rows.size();
			}

			@Override
			public int getColumnCount() {
				return columns.size();
			}

			@Override
			public String getColumnName(int column) {
				// the name in the user's language, as the Preferences lists show it
				return columns.get(column).getName(LanguageManager.getInstance().getCumulusLanguageID());
			}

			@Override
			public Object getValueAt(int row, int column) {
				String value = getItem(rows.get(row)).getStringValue(columns.get(column).getFieldUID());
				return value != null ? value : "";
			}
		};
		table = new JTable(model);
		// the columns follow the fields of the catalogs, e.g. after the catalog settings were saved
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			multiItemCollection.getItemCollection(catalogID).getCatalog().addChangeListener(() -> SwingUtilities.invokeLater(() -> {
				updateColumns();
				model.fireTableStructureChanged();
			}));
		}
		table.getSelectionModel().addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting()) {
				application.fireSelectionChanged();
			}
		});
		scrollPane = new JScrollPane(table);

		MouseAdapter contextMenuTrigger = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.isPopupTrigger()) {
					showContextMenu(event);
				}
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				if (event.isPopupTrigger()) {
					showContextMenu(event);
				}
			}
		};
		table.addMouseListener(contextMenuTrigger);
		scrollPane.getViewport().addMouseListener(contextMenuTrigger);
	}

	private void updateColumns() {
		columns.clear();
		Set<GUID> fieldUIDs = new HashSet<GUID>();
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			for (FieldDefinition field : multiItemCollection.getItemCollection(catalogID).getLayout()) {
				if (fieldUIDs.add(field.getFieldUID())) {
					columns.add(field);
				}
			}
		}
	}

	JComponent getComponent() {
		return scrollPane;
	}

	/** @return the name of the record view set that the pane shows the records with: the default of the shared ones */
	public String getViewSet() {
		ServerRoot root = (ServerRoot) multiItemCollection.getCumulusSession().getPreferences().getPreferences("/");
		ItemManager recordViewSets = root.getServerSettings().getRecordViewSetList();
		for (String name : recordViewSets.getItemIDs()) {
			if (recordViewSets.getItem(name).isDefault()) {
				return name;
			}
		}
		return null;
	}

	/** @return the view the pane shows the records in: their fields in the columns of a table */
	public ViewMode getViewMode() {
		return ViewMode.DETAILS;
	}

	/**
	 * Builds the pane's context menu with the client's item 2043 "Update Records" (disabled: the
	 * client has no action of its own for it), lets the listeners change it, then shows it.
	 */
	private void showContextMenu(MouseEvent event) {
		if (event.getComponent() == table) {
			int row = table.rowAtPoint(event.getPoint());
			if (row >= 0 && !table.isRowSelected(row)) {
				table.setRowSelectionInterval(row, row);
			}
		}
		Menu menu = new Menu();
		MenuItem updateRecords = new MenuItem(2043, "Update Records");
		updateRecords.setEnabled(false);
		menu.addMenuItem(0, updateRecords);
		application.fireContextMenuCreated(menu, paneID);

		JPopupMenu popup = (JPopupMenu) menu.getComponent();
		popup.addPropertyChangeListener("visible", change -> {
			if (Boolean.FALSE.equals(change.getNewValue())) {
				application.fireContextMenuDeleted(menu, paneID);
			}
		});
		popup.show(event.getComponent(), event.getX(), event.getY());
	}

	private Item getItem(ItemIdentifier identifier) {
		return multiItemCollection.getItemCollection(identifier.getCatalogID()).getItemByID(identifier.getItemID());
	}

	public MultiItemCollection getMultiItemCollection() {
		return multiItemCollection;
	}

	public int getSelectedItemCount() {
		return table.getSelectedRowCount();
	}

	/** @return the selected records from the start-th to at most count of them, in table order */
	public List<ItemIdentifier> getSelection(int start, int count) {
		int[] selectedRows = table.getSelectedRows();
		List<ItemIdentifier> selection = new ArrayList<ItemIdentifier>();
		for (int i = start; i < selectedRows.length && i - start < count; i++) {
			selection.add(rows.get(selectedRows[i]));
		}
		return selection;
	}

	/** @return the selected records, in table order */
	@Override
	public Iterator<Item> iterator() {
		List<Item> items = new ArrayList<Item>();
		for (ItemIdentifier identifier : getSelection(0, getSelectedItemCount())) {
			items.add(getItem(identifier));
		}
		return items.iterator();
	}

	/** @return the names of the selected records, or of all, in table order */
	List<String> getRecordNames(boolean selectionOnly) {
		List<String> names = new ArrayList<String>();
		for (ItemIdentifier identifier : selectionOnly ? getSelection(0, getSelectedItemCount()) : rows) {
			names.add(getItem(identifier).getStringValue(GUID.UID_REC_RECORD_NAME));
		}
		return names;
	}
}
