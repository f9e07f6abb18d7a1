/* Stand-in for the maker's library (com.norridex.common.utils.helper): keeps menu items enabled only while the front collection window's selection allows them. */
package com.norridex.common.utils.helper;

import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CollectionWindow;
import com.norridex.cumulus.ui.MenuItem;

public class PermissionHelper {

	/** What the main record pane of the front collection window must hold for an item to be enabled. */
	public enum SelectionMode {
		/** at least one selected record */
		SomeSelection {
			@Override
			boolean allows(int selectedItemCount) {
				return selectedItemCount > 0;
			}
		};

		abstract boolean allows(int selectedItemCount);
	}

	private static PermissionHelper instance;

	public static synchronized PermissionHelper getInstance() {
		if (instance == null) {
			instance = new PermissionHelper();
		}
		return instance;
	}

	/** Sets the item's state now and again whenever the client's selection changes. */
	public void registerMenuItem(MenuItem menuItem, SelectionMode selectionMode) {
		Application application = Application.getInstance();
		updateState(application, menuItem, selectionMode);
		application.addSelectionListener(event -> updateState(application, menuItem, selectionMode));
	}

	private static void updateState(Application application, MenuItem menuItem, SelectionMode selectionMode) {
		CollectionWindow collectionWindow = application.getCurrentCollectionWindow();
		menuItem.setEnabled(collectionWindow != null && selectionMode.allows(collectionWindow.getMainRecordPane().getSelectedItemCount()));
	}
}
