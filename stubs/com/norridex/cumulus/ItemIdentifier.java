/* Replacement for the Cumulus Java classes' identifier of a record: its catalog and its ID. */
package com.norridex.cumulus;

public class ItemIdentifier {

	private final int catalogID;
	private final int itemID;

	public ItemIdentifier(int catalogID, int itemID) {
		this.catalogID = catalogID;
		this.itemID = itemID;
	}

	public int getCatalogID() {
		return catalogID;
	}

	public int getItemID() {
		return itemID;
	}
}
