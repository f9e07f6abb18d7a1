/*
 * Replacement for the Cumulus Java classes' asset reference: where an asset is, for each asset
 * storage module that can reach it a part with the storage's own reference data. The reference is
 * the text of a list pack (JPack.toString()) of records {'ClID'=storage module GUID, 'Data'=bytes}.
 */
package com.norridex.cumulus.fieldvalue;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class AssetReference {

	private final List<AssetReferencePart> parts = new ArrayList<AssetReferencePart>();

	/**
	 * @param packText the text of the list pack of the parts
	 * @param assetName the name of the asset; the stand-in's parts name their location by their data
	 * @throws IllegalArgumentException when the text is no such pack
	 */
	public AssetReference(CumulusSession cumulusSession, String packText, String assetName) {
		JPack list = new JPack(packText);
		for (int i = 0; i < list.countItems(); i++) {
			parts.add(new AssetReferencePart(cumulusSession, list.getPackageAt(i)));
		}
	}

	public int countParts() {
		return parts.size();
	}

	public AssetReferencePart getPart(int index) {
		return parts.get(index);
	}
}
