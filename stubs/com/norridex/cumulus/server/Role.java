/*
 * Part of the Cumulus server stand-in: a role, known by a unique ID and its name, grants server
 * permissions (e.g. "$UserAdmin") and catalog permissions (e.g. "$ModifyCatalogSettings",
 * "$CanAccessAllPrintSets") in its catalogs, and names the sets of each kind (e.g. "PrintSets") that
 * it opens without the $CanAccessAll permission. Catalog permissions and set names may also be given
 * for one catalog alone. A table permission is written as the table's name, TABLE_PERMISSION_SEPARATOR
 * and the permission (e.g. "$ModifyItem"). A live filter (a record query) per catalog limits the
 * records that the role's users see there.
 */
package com.norridex.cumulus.server;

import com.norridex.cumulus.GUID;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Role {

	public static final String TABLE_PERMISSION_SEPARATOR = "{4d6f5f20-8ffd-48a0-89f1-cf03e67a5e3a}";

	private final GUID uniqueID;
	private final String name;
	private final Set<String> permissions;
	private final Set<String> catalogNames;
	private final Map<String, Set<String>> setNames = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> catalogPermissions = new HashMap<String, Set<String>>();
	private final Map<String, Map<String, Set<String>>> catalogSetNames = new HashMap<String, Map<String, Set<String>>>();
	private final Map<String, String> liveFilters = new LinkedHashMap<String, String>();

	/**
	 * @param catalogNames the catalogs in which the role's catalog permissions hold, null for all
	 */
	public Role(GUID uniqueID, String name, Set<String> permissions, Set<String> catalogNames) {
		this.uniqueID = uniqueID;
		this.name = name;
		this.permissions = permissions;
		this.catalogNames = catalogNames;
	}

	/** @return the permission of the table, e.g. "AssetRecords{4d6f5f20-...}$ModifyItem" */
	public static String tablePermission(String tableName, String permission) {
		return tableName + TABLE_PERMISSION_SEPARATOR + permission;
	}

	public GUID getUniqueID() {
		return uniqueID;
	}

	/** @return the UID by which user fields and restriction lists name the role: "R:" and the unique ID */
	public String getRoleUID() {
		return "R:" + uniqueID;
	}

	/** @return the name, which is also the name shown */
	public String getName() {
		return name;
	}

	/** @return the permissions that the role grants on the server and in all its catalogs */
	public Set<String> getPermissions() {
		return permissions;
	}

	/** @return the catalogs in which the role's catalog permissions hold, null for all */
	public Set<String> getCatalogNames() {
		return catalogNames;
	}

	public boolean appliesTo(String catalogName) {
		return catalogNames == null || catalogNames.contains(catalogName);
	}

	/** Grants catalog permissions in the one catalog. */
	public Role grantIn(String catalogName, String... permissions) {
		catalogPermissions.computeIfAbsent(catalogName, k -> new HashSet<String>()).addAll(Arrays.asList(permissions));
		return this;
	}

	/** @return the permissions that the role grants in the one catalog beyond those of all its catalogs */
	public Set<String> getCatalogPermissions(String catalogName) {
		Set<String> granted = catalogPermissions.get(catalogName);
		return granted != null ? granted : Collections.<String>emptySet();
	}

	/** @return whether the role grants the catalog permission in the catalog */
	public boolean grants(String permission, String catalogName) {
		return appliesTo(catalogName) && (permissions.contains(permission) || getCatalogPermissions(catalogName).contains(permission));
	}

	public Role allowSets(String kind, String... names) {
		setNames.computeIfAbsent(kind, k -> new HashSet<String>()).addAll(Arrays.asList(names));
		return this;
	}

	/** Opens the sets of the kind by name in the one catalog. */
	public Role allowSetsIn(String catalogName, String kind, String... names) {
		catalogSetNames.computeIfAbsent(catalogName, k -> new HashMap<String, Set<String>>()).computeIfAbsent(kind, k -> new HashSet<String>())
				.addAll(Arrays.asList(names));
		return this;
	}

	/** @return the sets of the kind that the role opens by name in all its catalogs */
	public Set<String> getSetNames(String kind) {
		Set<String> names = setNames.get(kind);
		return names != null ? names : Collections.<String>emptySet();
	}

	/** @return the sets of the kind that the role opens by name in the one catalog beyond those of all its catalogs */
	public Set<String> getSetNames(String kind, String catalogName) {
		Set<String> names = catalogSetNames.getOrDefault(catalogName, Collections.<String, Set<String>>emptyMap()).get(kind);
		return names != null ? names : Collections.<String>emptySet();
	}

	/** @return the record queries of the live filters, by catalog name */
	public synchronized Map<String, String> getLiveFilters() {
		return new LinkedHashMap<String, String>(liveFilters);
	}

	/** Sets the live filter of the catalog; an empty or null query removes it. */
	public synchronized Role setLiveFilter(String catalogName, String recordQuery) {
		if (recordQuery == null || recordQuery.isEmpty()) {
			liveFilters.remove(catalogName);
		} else {
			liveFilters.put(catalogName, recordQuery);
		}
		return this;
	}
}
