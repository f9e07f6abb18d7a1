/* Replacement for the Cumulus Java classes' item collection: the records of one catalog that a session sees. */
package com.norridex.cumulus;

import com.norridex.cumulus.events.CatalogingEventObject;
import com.norridex.cumulus.events.CatalogingListener;

import java.util.List;
import java.util.Set;

public class ItemCollection {

	private final CumulusSession cumulusSession;
	private final Catalog catalog;

	public ItemCollection(CumulusSession cumulusSession, Catalog catalog) {
		this.cumulusSession = cumulusSession;
		this.catalog = catalog;
	}

	public CumulusSession getCumulusSession() {
		return cumulusSession;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	/** @return the layout of the catalog's records */
	public Layout getLayout() {
		return catalog.getLayout(Catalog.TABLE_RECORDS);
	}

	public int getItemCount() {
		return catalog.getRecordIDs().size();
	}

	public List<Integer> getItemIDs(int start, int count) {
		List<Integer> ids = catalog.getRecordIDs();
		return ids.subList(Math.min(start, ids.size()), Math.min(start + count, ids.size()));
	}

	public Item getItemByID(int id) {
		Catalog.Record record = catalog.getRecord(id);
		if (record == null) {
			throw new CumulusException("The catalog " + catalog.getName() + " has no record " + id, 6);
		}
		return new Item(this, record);
	}

	/**
	 * Updates the records from their assets: the metadata of each asset is read into its record.
	 * A record whose asset holds no other values is left as it is unless the update is forced.
	 * Contained assets are not followed: the assets of this server contain no others.
	 *
	 * @param fieldsToUpdate the fields to read, or null for all fields
	 */
	public void updateItems(Set<Integer> itemIDs, String assetHandlingSet, String permissionTemplate, boolean forceUpdate, boolean updateContainedAssets,
			boolean deleteNoLongerContainedAssets, Set<GUID> fieldsToUpdate, CatalogingListener<ItemCollection> listener) {
		listener.catalogingStarted(new CatalogingEventObject<ItemCollection>(this, false));
		listener.countingAssets(new CatalogingEventObject<ItemCollection>(this, false));
		for (int id : itemIDs) {
			Item item = getItemByID(id);
			boolean changed = item.readAsset(fieldsToUpdate);
			CatalogingEventObject<ItemCollection> event = new CatalogingEventObject<ItemCollection>(this, false);
			if (changed || forceUpdate) {
				listener.assetUpdated(event);
			} else {
				listener.assetIgnored(event);
			}
		}
		listener.catalogingFinished(new CatalogingEventObject<ItemCollection>(this, false));
	}
}
