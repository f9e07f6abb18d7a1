/* Stand-in for the maker's Swing library (com.norridex.common.utils): the permissions a permissions tree shows and edits, each a table permission encoded as table name, separator and permission. */
package com.norridex.common.utils.ui.swing.widgets.tablepermissionstree;

import com.norridex.cumulus.UserContext;

import java.util.Set;

public interface TableTreePermissionWrapper {

	/** True if the (encoded) permission is held. */
	boolean hasPermission(String permission);

	/** Grants the (encoded) permission. */
	void setPermission(String permission);

	/** Takes the (encoded) permission back. */
	void removePermission(String permission);

	/** Told after the user granted (<code>add</code>) or took back the (encoded) permission in the tree. */
	void changePermission(String name, boolean add);

	/** All (encoded) permissions held. */
	Set<String> getAllPermissions();

	/** True if the tree lets the user change permissions at all. */
	boolean allowPermissionEditing();

	/** True if the user of the context may grant or take back the (encoded) permission. */
	boolean canSetPermission(UserContext userContext, String permission);
}
