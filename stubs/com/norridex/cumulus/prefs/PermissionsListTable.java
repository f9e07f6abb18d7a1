/*
 * Replacement for the Cumulus preferences model's permissions of a permission template for one
 * table: per user or role (by UID) the permissions given to a new item, and those taken from it.
 * A permission is either given or taken; a user or role with neither is not listed.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionsListTable extends Item {

	private static final int KEY_PERMISSIONS = JPack.buildKey("Pmss");
	private static final int KEY_UID = JPack.buildKey("UID ");
	private static final int KEY_ADDED = JPack.buildKey("Add ");
	private static final int KEY_REMOVED = JPack.buildKey("Rmv ");

	public PermissionsListTable(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public String getTableDisplayName() {
		return getOption(TablesList.KEY_TABLE_DISPLAY_NAME, "");
	}

	/** @return the UIDs of the users and roles that get or lose permissions */
	public Set<String> getUserAndRoleNames() {
		Set<String> names = new LinkedHashSet<String>();
		JPack entries = getEntries();
		for (int i = 0; i < entries.countItems(); i++) {
			names.add(entries.getPackageAt(i).getString(KEY_UID));
		}
		return names;
	}

	public boolean hasPermission(String uid, String permission) {
		return getPermissions(uid, KEY_ADDED).contains(permission);
	}

	public boolean hasPermissionRemoval(String uid, String permission) {
		return getPermissions(uid, KEY_REMOVED).contains(permission);
	}

	/** Gives the permission to the user or role (who then no longer loses it). */
	public void addPermission(String uid, String permission) {
		change(uid, permission, KEY_ADDED, KEY_REMOVED);
	}

	/** Takes the permission from the user or role (who then no longer gets it). */
	public void addPermissionRemoval(String uid, String permission) {
		change(uid, permission, KEY_REMOVED, KEY_ADDED);
	}

	public void removePermission(String uid, String permission) {
		change(uid, permission, 0, KEY_ADDED);
	}

	public void removePermissionRemoval(String uid, String permission) {
		change(uid, permission, 0, KEY_REMOVED);
	}

	/** Drops all that the template gives to or takes from the user or role. */
	public void removeUserOrRole(String uid) {
		dropEntry(uid);
	}

	private void dropEntry(String uid) {
		JPack entries = getEntries();
		int index = new ArrayList<String>(getUserAndRoleNames()).indexOf(uid);
		if (index >= 0) {
			entries.removeAt(index);
			setOption(KEY_PERMISSIONS, entries);
		}
	}

	private JPack getEntries() {
		return getOption(KEY_PERMISSIONS, JPack.newListPack());
	}

	private List<String> getPermissions(String uid, int key) {
		List<String> permissions = new ArrayList<String>();
		int index = new ArrayList<String>(getUserAndRoleNames()).indexOf(uid);
		JPack list = index < 0 ? null : getEntries().getPackageAt(index).getPackage(key);
		for (int i = 0; list != null && i < list.countItems(); i++) {
			permissions.add(list.getStringAt(i));
		}
		return permissions;
	}

	/** Adds the permission to the list of the key (none for 0) and drops it from the other list. */
	private void change(String uid, String permission, int addTo, int dropFrom) {
		Set<String> added = new LinkedHashSet<String>(getPermissions(uid, KEY_ADDED));
		Set<String> removed = new LinkedHashSet<String>(getPermissions(uid, KEY_REMOVED));
		(dropFrom == KEY_ADDED ? added : removed).remove(permission);
		if (addTo != 0) {
			(addTo == KEY_ADDED ? added : removed).add(permission);
		}
		dropEntry(uid);
		if (!added.isEmpty() || !removed.isEmpty()) {
			JPack entry = JPack.newRecordPack();
			entry.putString(KEY_UID, uid);
			entry.putPackage(KEY_ADDED, toList(added));
			entry.putPackage(KEY_REMOVED, toList(removed));
			JPack entries = getEntries();
			entries.putPackageAt(entry);
			setOption(KEY_PERMISSIONS, entries);
		}
	}

	private static JPack toList(Set<String> permissions) {
		JPack list = JPack.newListPack();
		for (String permission : permissions) {
			list.putStringAt(permission);
		}
		return list;
	}
}
