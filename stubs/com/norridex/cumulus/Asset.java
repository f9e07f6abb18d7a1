/* Replacement for the Cumulus Java classes' asset: here a file or folder that an asset storage module found. */
package com.norridex.cumulus;

import java.io.File;

public class Asset {

	private final File file;

	public Asset(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
