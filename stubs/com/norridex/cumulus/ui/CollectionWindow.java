/* Stand-in for the Cumulus client (com.norridex.cumulus.ui): a collection window over the records of a collection: the categories pane beside the main record pane. */
package com.norridex.cumulus.ui;

import com.norridex.cumulus.MultiItemCollection;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class CollectionWindow {

	public static final String PANE_ID_MAIN_RECORD_VIEW = "MainRecordView";
	public static final String PANE_ID_CATEGORIES = "Categories";

	private final int id;
	private final MultiItemPane mainRecordPane;
	private final CategoriesPane categoriesPane;
	private final JPanel panel = new JPanel(new BorderLayout());

	CollectionWindow(Application application, int id, MultiItemCollection multiItemCollection) {
		this.id = id;
		mainRecordPane = new MultiItemPane(application, PANE_ID_MAIN_RECORD_VIEW, multiItemCollection);
		List<String> catalogNames = new ArrayList<String>();
		for (int catalogID : multiItemCollection.getCatalogIDs()) {
			catalogNames.add(multiItemCollection.getItemCollection(catalogID).getCatalog().getName());
		}
		JLabel title = new JLabel(String.join(", ", catalogNames));
		title.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		panel.add(title, BorderLayout.NORTH);
		categoriesPane = new CategoriesPane(multiItemCollection);
		panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, categoriesPane.getComponent(), mainRecordPane.getComponent()), BorderLayout.CENTER);
	}

	int getID() {
		return id;
	}

	JComponent getComponent() {
		return panel;
	}

	public MultiItemPane getMainRecordPane() {
		return mainRecordPane;
	}

	/** @return the pane of the ID (the main record pane, a MultiItemPane, or the CategoriesPane), or null when the window has no such pane */
	public Object getPane(String paneID) {
		return PANE_ID_MAIN_RECORD_VIEW.equals(paneID) ? mainRecordPane : PANE_ID_CATEGORIES.equals(paneID) ? categoriesPane : null;
	}

	/** @return the ID of the record pane that had the focus last: the main record pane, the window's only one */
	public String getLastFocusedRecordItemPaneID() {
		return PANE_ID_MAIN_RECORD_VIEW;
	}
}
