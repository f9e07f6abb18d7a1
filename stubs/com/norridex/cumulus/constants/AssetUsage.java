/* Replacement for the Cumulus Java classes' kinds of asset usage that a catalog can log per field. */
package com.norridex.cumulus.constants;

public enum AssetUsage {
	PREVIEW,
	DOWNLOAD,
	PRINT,
	COPY;

	/** @return the usage of the ID (the value ID of the asset usage field), or null for an unknown ID */
	public static AssetUsage findAssetUsage(Integer id) {
		return id != null && id >= 0 && id < values().length ? values()[id] : null;
	}
}
