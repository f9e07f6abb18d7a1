/*
 * Replacement for the Cumulus Java classes' role of the user management, over a role of the server
 * stand-in: its permissions, catalogs, the sets it opens by name and its live filters. The live
 * filters are a copy, which save() writes back to the server.
 */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.server.CumulusServerStandIn;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Role {

	private final CumulusServerStandIn server;
	private final com.norridex.cumulus.server.Role role;
	private final LiveFiltering liveFiltering;

	Role(CumulusServerStandIn server, com.norridex.cumulus.server.Role role) {
		this.server = server;
		this.role = role;
		liveFiltering = new LiveFiltering(role.getLiveFilters());
	}

	public String getName() {
		return role.getName();
	}

	/** @return the permissions in all the role's catalogs and in each one, table permissions among them */
	public RolePermissions getRolePermissions() {
		return new RolePermissions(role);
	}

	/** @return the catalogs in which the role's catalog permissions hold */
	public CatalogNames getCatalogNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (Catalog catalog : server.getCatalogs()) {
			if (role.appliesTo(catalog.getName())) {
				names.add(catalog.getName());
			}
		}
		return new CatalogNames(names);
	}

	public ServerPermissions getServerPermissions() {
		return new ServerPermissions(new LinkedHashSet<String>(role.getPermissions()));
	}

	public EntityRestrictor getRecordViewSets() {
		return new EntityRestrictor(role, "RecordViewSets");
	}

	public EntityRestrictor getCategoryViewSets() {
		return new EntityRestrictor(role, "CategoryViewSets");
	}

	public EntityRestrictor getAssetHandlingSets() {
		return new EntityRestrictor(role, "AssetHandlingSets");
	}

	public EntityRestrictor getAssetActions() {
		return new EntityRestrictor(role, "AssetActions");
	}

	public EntityRestrictor getMetadataTemplates() {
		return new EntityRestrictor(role, "MetadataTemplates");
	}

	public EntityRestrictor getPrintSets() {
		return new EntityRestrictor(role, "PrintSets");
	}

	public EntityRestrictor getPermissionTemplates() {
		return new EntityRestrictor(role, "PermissionTemplates");
	}

	public EntityRestrictor getRecordFilters() {
		return new EntityRestrictor(role, "RecordFilters");
	}

	public EntityRestrictor getRecordQueries() {
		return new EntityRestrictor(role, "RecordQueries");
	}

	public EntityRestrictor getCategoryQueries() {
		return new EntityRestrictor(role, "CategoryQueries");
	}

	public LiveFiltering getLiveFiltering() {
		return liveFiltering;
	}

	/** Writes the live filters to the server's role. */
	public void save() {
		for (Map.Entry<String, String> filter : liveFiltering.getRecordFilters().entrySet()) {
			role.setLiveFilter(filter.getKey(), filter.getValue());
		}
	}

	/** The names of the catalogs of a role. */
	public static class CatalogNames {
		private final Set<String> catalogNames;

		CatalogNames(Set<String> catalogNames) {
			this.catalogNames = catalogNames;
		}

		public Set<String> getCatalogNames() {
			return catalogNames;
		}
	}

	/** The server permissions of a role. */
	public static class ServerPermissions {
		private final Set<String> serverPermissions;

		ServerPermissions(Set<String> serverPermissions) {
			this.serverPermissions = serverPermissions;
		}

		public Set<String> getServerPermissions() {
			return serverPermissions;
		}
	}
}
