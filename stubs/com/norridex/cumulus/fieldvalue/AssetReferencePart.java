/*
 * Replacement for the Cumulus Java classes' part of an asset reference: the asset storage module
 * (its GUID, and its name from the module registry) and the storage's reference data, which the
 * stand-in's storages make a record pack of the path (see AssetStorageModule).
 */
package com.norridex.cumulus.fieldvalue;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.modules.AssetStorageModule;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.utils.JPack;

public class AssetReferencePart {

	private static final int KEY_STORAGE_UID = JPack.buildKey("ClID");
	private static final int KEY_DATA = JPack.buildKey("Data");

	private final CumulusSession cumulusSession;
	private final GUID assetStorageUID;
	private final byte[] data;

	/**
	 * @param part a record {'ClID'=storage module GUID, 'Data'=bytes}
	 */
	AssetReferencePart(CumulusSession cumulusSession, JPack part) {
		this.cumulusSession = cumulusSession;
		assetStorageUID = part.getGUID(KEY_STORAGE_UID);
		data = part.hasItem(KEY_DATA) ? part.getBytes(KEY_DATA) : new byte[0];
	}

	/** @return the GUID of the asset storage module */
	public GUID getAssetStorageUID() {
		return assetStorageUID;
	}

	/** @return the storage module's reference data */
	public byte[] getData() {
		return data;
	}

	/** @return the name of the asset storage module; its GUID when the client has no such module */
	public String getName() {
		for (Module module : ModuleRegistry.getInstance().getAssetStorageModules(cumulusSession)) {
			if (new GUID(module.getID()).equals(assetStorageUID)) {
				return module.getName();
			}
		}
		return assetStorageUID.toString();
	}

	/** @return the location: the path of the reference data, else their text form, else their bytes in hex */
	public String getDisplayString() {
		try {
			JPack reference = new JPack(data);
			return reference.hasItem(AssetStorageModule.KEY_PATH) ? reference.getString(AssetStorageModule.KEY_PATH) : reference.toString();
		} catch (RuntimeException e) {
			StringBuilder hex = new StringBuilder();
			for (byte b : data) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
	}
}
