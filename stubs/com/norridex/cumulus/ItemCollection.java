/* Replacement for the Cumulus Java classes' item collection: the records of one table of a catalog that a session sees, in the order of its sort fields. */
package com.norridex.cumulus;

import com.norridex.cumulus.events.CatalogingEventObject;
import com.norridex.cumulus.events.CatalogingListener;

import com.norridex.cumulus.constants.SortDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ItemCollection {

	private final CumulusSession cumulusSession;
	private final Catalog catalog;
	private final String tableName;
	private List<SortFieldDescriptor> sortFields = Collections.emptyList();

	public ItemCollection(CumulusSession cumulusSession, Catalog catalog) {
		this(cumulusSession, catalog, Catalog.TABLE_RECORDS);
	}

	/** A collection of the records of the table; only the asset records table has records in the stand-in's catalogs. */
	ItemCollection(CumulusSession cumulusSession, Catalog catalog, String tableName) {
		this.cumulusSession = cumulusSession;
		this.catalog = catalog;
		this.tableName = tableName;
	}

	public CumulusSession getCumulusSession() {
		return cumulusSession;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	/** @return the layout of the collection's table, as the collection's session sees it */
	public Layout getLayout() {
		return new Layout(catalog.getLayout(tableName), cumulusSession);
	}

	public int getItemCount() {
		return getSortedIDs().size();
	}

	public List<Integer> getItemIDs(int start, int count) {
		List<Integer> ids = getSortedIDs();
		return ids.subList(Math.min(start, ids.size()), Math.min(start + count, ids.size()));
	}

	/** The stand-in holds all values of the records, so it loads no fields on demand. */
	public void updateWantedFields(Set<GUID> fieldUIDs) {
	}

	/** Sorts the records by the fields, the first first; an empty list keeps the order in which they were added. */
	public void setMultiSorting(List<SortFieldDescriptor> sortFields) {
		this.sortFields = new ArrayList<SortFieldDescriptor>(sortFields);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<Integer> getSortedIDs() {
		List<Integer> ids = Catalog.TABLE_RECORDS.equals(tableName) ? catalog.getRecordIDs() : new ArrayList<Integer>();
		ids.sort((id1, id2) -> {
			for (SortFieldDescriptor sortField : sortFields) {
				Comparable value1 = (Comparable) catalog.getRecord(id1).values.get(sortField.getFieldUID());
				Comparable value2 = (Comparable) catalog.getRecord(id2).values.get(sortField.getFieldUID());
				int result = value1 == null ? (value2 == null ? 0 : -1) : value2 == null ? 1 : value1.compareTo(value2);
				if (result != 0) {
					return sortField.getSortDirection() == SortDirection.DESCENDING ? -result : result;
				}
			}
			return 0;
		});
		return ids;
	}

	public Item getItemByID(int id) {
		Catalog.Record record = catalog.getRecord(id);
		if (record == null) {
			throw new CumulusException("The catalog " + catalog.getName() + " has no record " + id, 6);
		}
		return Catalog.TABLE_RECORDS.equals(tableName) ? new RecordItem(this, record) : new Item(this, record);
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
