/*
 * Part of the Cumulus server stand-in: a role grants server permissions (e.g. "$UserAdmin") and
 * catalog permissions (e.g. "$ModifyCatalogSettings", "$CanAccessAllPrintSets") in its catalogs,
 * and names the sets of each kind (e.g. "PrintSets") that it opens without the $CanAccessAll permission.
 */
package com.norridex.cumulus.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Role {

	private final String name;
	private final Set<String> permissions;
	private final Set<String> catalogNames;
	private final Map<String, Set<String>> setNames = new HashMap<String, Set<String>>();

	/**
	 * @param catalogNames the catalogs in which the role's catalog permissions hold, null for all
	 */
	public Role(String name, Set<String> permissions, Set<String> catalogNames) {
		this.name = name;
		this.permissions = permissions;
		this.catalogNames = catalogNames;
	}

	public String getName() {
		return name;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public boolean appliesTo(String catalogName) {
		return catalogNames == null || catalogNames.contains(catalogName);
	}

	public Role allowSets(String kind, String... names) {
		setNames.computeIfAbsent(kind, k -> new HashSet<String>()).addAll(java.util.Arrays.asList(names));
		return this;
	}

	/** @return the sets of the kind that the role opens by name */
	public Set<String> getSetNames(String kind) {
		Set<String> names = setNames.get(kind);
		return names != null ? names : Collections.<String>emptySet();
	}
}
