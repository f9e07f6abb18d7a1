/* Replacement for the Cumulus preferences model's list of the asset formats of an asset handling set, in the order the filters are tried. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class AssetFormatsList extends ListPackManager implements Cloneable {

	public AssetFormatsList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public List<FormatListModuleEntry> getEntries() {
		List<FormatListModuleEntry> entries = new ArrayList<FormatListModuleEntry>();
		for (int i = 0; i < coreData.countItems(); i++) {
			entries.add(new FormatListModuleEntry(coreData.getPackageAt(i)));
		}
		return entries;
	}

	/** @return the format of the filter and name, or null */
	public FormatListModuleEntry getEntry(String uid, String formatName) {
		for (FormatListModuleEntry entry : getEntries()) {
			if (entry.getUID().equalsIgnoreCase(uid) && entry.getFileFormatName().equals(formatName)) {
				return entry;
			}
		}
		return null;
	}

	/** Appends the format (of this or another list, e.g. a copy of this one). */
	public void append(FormatListModuleEntry entry) {
		append(entry.getPack());
	}

	/** Appends a new active format. */
	public void append(String uid, String formatName, String extension, String macFiletype, String identifier, int filterPosition) {
		append(FormatListModuleEntry.newPack(uid, formatName, extension, macFiletype, identifier, filterPosition));
	}

	public void delete(FormatListModuleEntry entry) {
		coreData.removeAt(indexOf(entry.getPack()));
	}

	public void moveUp(FormatListModuleEntry entry) {
		int index = indexOf(entry.getPack());
		move(index, Math.max(0, index - 1));
	}

	public void moveDown(FormatListModuleEntry entry) {
		int index = indexOf(entry.getPack());
		move(index, Math.min(coreData.countItems() - 1, index + 1));
	}

	public void moveUpToTop(FormatListModuleEntry entry) {
		move(indexOf(entry.getPack()), 0);
	}

	public void moveDownToEnd(FormatListModuleEntry entry) {
		move(indexOf(entry.getPack()), coreData.countItems() - 1);
	}

	/** @return a list over a copy of the formats */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return new AssetFormatsList(new JPack(coreData.getData()), null);
	}
}
