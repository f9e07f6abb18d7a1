/*
 * Replacement for the Cumulus Java classes' user context: what the roles of the session's user
 * allow. A role opens a shared set of a kind by name, or all of them with the permission
 * "$CanAccessAll<kind>"; the user's own sets are always open to the user. A server permission
 * (e.g. "$ModifySharedPrintSet") holds when one of the user's roles grants it, a catalog permission
 * (e.g. "$ModifyCatalogSettings") when one of the roles that apply to the catalog grants it there.
 */
package com.norridex.cumulus;

import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.prefs.SetOwner;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.server.Role;
import com.norridex.cumulus.server.UserAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;

public class UserContext {

	private final CumulusSession cumulusSession;
	private final UserAccount account;

	UserContext(CumulusSession cumulusSession, UserAccount account) {
		this.cumulusSession = cumulusSession;
		this.account = account;
	}

	/** @return whether one of the user's roles grants the server permission */
	public boolean hasServerPermission(String permission) {
		return getServerPermissions().contains(permission);
	}

	/** @return all server permissions that the user's roles grant */
	public Collection<String> getServerPermissions() {
		Set<String> permissions = new LinkedHashSet<String>();
		for (Role role : account.getRoles()) {
			permissions.addAll(role.getPermissions());
		}
		return permissions;
	}

	/** @return whether one of the user's roles grants the catalog permission in the catalog */
	public boolean hasPermission(String permission, Catalog catalog) {
		for (Role role : account.getRoles()) {
			if (role.grants(permission, catalog.getName())) {
				return true;
			}
		}
		return false;
	}

	/** @return whether the user administers the server: one of the roles grants "$UserAdmin" */
	public boolean isAdmin() {
		return hasServerPermission("$UserAdmin");
	}

	public Collection<String> getAssetHandlingSetNames(Catalog catalog) {
		return getSetNames("AssetHandlingSets", catalog, SetOwner::getAssetHandlingSetList);
	}

	public Collection<String> getPermissionTemplateNames(Catalog catalog) {
		return getSetNames("PermissionTemplates", catalog, SetOwner::getPermissionTemplatesList);
	}

	public Collection<String> getPrintSetNames(Catalog catalog) {
		return getSetNames("PrintSets", catalog, SetOwner::getPrintSetsList);
	}

	private Collection<String> getSetNames(String kind, Catalog catalog, Function<SetOwner, ItemManager> list) {
		ServerRoot root = (ServerRoot) cumulusSession.getPreferences().getPreferences("/");
		User user = root.getUsers().getUserByUID(root.getCurrentActiveUserUID());
		ItemManager shared = list.apply(root.getServerSettings());
		Set<String> names = new LinkedHashSet<String>();
		boolean all = false;
		for (Role role : account.getRoles()) {
			if (role.appliesTo(catalog.getName())) {
				all |= role.grants("$CanAccessAll" + kind, catalog.getName());
				names.addAll(role.getSetNames(kind));
				names.addAll(role.getSetNames(kind, catalog.getName()));
			}
		}
		if (all) {
			names.addAll(shared.getItemIDs());
		}
		names.retainAll(shared.getItemIDs());
		if (user != null) {
			names.addAll(list.apply(user).getItemIDs());
		}
		return new ArrayList<String>(names);
	}
}
