/*
 * Replacement for the Cumulus Java classes' asset storage module: where assets are kept. The file
 * system module browses for a folder and references it by its path; a module that cannot browse
 * makes no reference.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.Asset;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.fieldvalue.AssetReferencePart;
import com.norridex.cumulus.utils.JPack;

import java.io.File;

import javax.swing.JFileChooser;

public class AssetStorageModule extends Module {

	/** The key of the path in a reference of the file system module. */
	public static final int KEY_PATH = JPack.buildKey("Path");

	private final boolean browsable;

	/**
	 * @param browsable whether the module browses the file system for folders
	 */
	AssetStorageModule(GUID id, String name, boolean browsable) {
		super(id, name, ModuleRegistry.TYPE_ASSET_STORAGE);
		this.browsable = browsable;
	}

	/** @return whether the user may browse for an asset of the kind, here a folder */
	public boolean canBrowseForAsset(boolean folders, boolean files) {
		return browsable && folders && !files;
	}

	/** Lets the user choose a folder. @return the folder as an asset, or null when the user cancels */
	public Asset browseForAsset(CumulusSession cumulusSession, boolean folders, boolean files, String title, String suggestedName) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(folders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? new Asset(chooser.getSelectedFile()) : null;
	}

	/** @return the module's reference to the asset (a record pack of its path), or null when the module cannot reference it */
	public byte[] createAssetReferenceData(CumulusSession cumulusSession, Asset asset) {
		if (!browsable) {
			return null;
		}
		JPack reference = JPack.newRecordPack();
		reference.putString(KEY_PATH, asset.getFile().getAbsolutePath());
		return reference.getData();
	}

	/** @return whether the referenced folder may hold the assets of the catalog alone: it is named after the catalog */
	public boolean isValidExclusiveAssetReferenceForCatalog(CumulusSession cumulusSession, AssetReferencePart part, String catalogName) {
		return browsable && new File(new JPack(part.getData()).getString(KEY_PATH)).getName().equals(catalogName);
	}
}
