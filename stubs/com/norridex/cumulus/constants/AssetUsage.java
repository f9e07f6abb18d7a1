/* Replacement for the Cumulus Java classes' kinds of asset usage that a catalog can log per field. */
package com.norridex.cumulus.constants;

public enum AssetUsage {
	PREVIEW,
	DOWNLOAD,
	PRINT,
	COPY
}
