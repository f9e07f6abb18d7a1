/* Replacement for the Cumulus Java classes' entity restrictor of a role: the sets of one kind that the role opens by name, over a role of the server stand-in. */
package com.norridex.cumulus.usermanagement;

import com.norridex.cumulus.server.Role;

import java.util.ArrayList;
import java.util.List;

public class EntityRestrictor {

	private final Role role;
	private final String kind;

	/**
	 * @param kind the kind of sets, e.g. "PrintSets"
	 */
	EntityRestrictor(Role role, String kind) {
		this.role = role;
		this.kind = kind;
	}

	/** @return the sets that the role opens in all its catalogs */
	public List<String> getEntities() {
		return new ArrayList<String>(role.getSetNames(kind));
	}

	/** @return the sets that the role opens in the one catalog beyond those of all its catalogs */
	public List<String> getEntities(String catalogName) {
		return new ArrayList<String>(role.getSetNames(kind, catalogName));
	}
}
