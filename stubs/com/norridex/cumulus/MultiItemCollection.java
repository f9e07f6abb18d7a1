/* Replacement for the Cumulus Java classes' multi item collection: the records of several catalogs of a session. */
package com.norridex.cumulus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiItemCollection {

	private final Server server;
	private final CumulusSession cumulusSession;
	private final Map<Integer, ItemCollection> itemCollections = new LinkedHashMap<Integer, ItemCollection>();

	public MultiItemCollection(Server server, CumulusSession cumulusSession, List<Catalog> catalogs) {
		this.server = server;
		this.cumulusSession = cumulusSession;
		for (Catalog catalog : catalogs) {
			itemCollections.put(catalog.getID(), new ItemCollection(cumulusSession, catalog));
		}
	}

	public Server getServer() {
		return server;
	}

	public CumulusSession getCumulusSession() {
		return cumulusSession;
	}

	/** @return a new list of the IDs of the catalogs */
	public List<Integer> getCatalogIDs() {
		return new ArrayList<Integer>(itemCollections.keySet());
	}

	public Item getItemByID(ItemIdentifier identifier) {
		return getItemCollection(identifier.getCatalogID()).getItemByID(identifier.getItemID());
	}

	public ItemCollection getItemCollection(int catalogID) {
		ItemCollection itemCollection = itemCollections.get(catalogID);
		if (itemCollection == null) {
			throw new CumulusException("The collection holds no catalog " + catalogID, 7);
		}
		return itemCollection;
	}
}
