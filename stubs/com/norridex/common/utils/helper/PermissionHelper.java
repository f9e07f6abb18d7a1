/* Stand-in for the maker's library (com.norridex.common.utils.helper): keeps menu items enabled only while the front collection window's selection allows them. */
package com.norridex.common.utils.helper;

import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CollectionWindow;
import com.norridex.cumulus.ui.MenuItem;

public class PermissionHelper {

	/** What the main record pane of the front collection window must hold for an item to be enabled. */
	public enum SelectionMode {
		/** at least one selected record */
		SomeSelection
	}

	private static PermissionHelper instance;

	public static synchronized PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	/** Sets the item's state now and again whenever the client's selection changes; SomeSelection is the only mode. */
	public void registerMenuItem(MenuItem menuItem, SelectionMode selectionMode) {
		Application application = Application.getInstance();
		updateState(application, menuItem);
		application.addSelectionListener(event -> updateState(application, menuItem));
	}

	private static void updateState(Application application, MenuItem menuItem) {
		CollectionWindow collectionWindow = application.getCurrentCollectionWindow();
		menuItem.setEnabled(collectionWindow != null && collectionWindow.getMainRecordPane().getSelectedItemCount() > 0);
	}
}
