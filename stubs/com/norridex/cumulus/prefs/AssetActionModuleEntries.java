/* Replacement for the Cumulus preferences model: what the processors and the packers of an asset action share, a list whose entries the user orders. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class AssetActionModuleEntries extends ListPackManager {

	AssetActionModuleEntries(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public void moveUp(int index) {
		move(index, Math.max(0, index - 1));
	}

	public void moveDown(int index) {
		move(index, Math.min(coreData.countItems() - 1, index + 1));
	}

	public void moveUpToTop(int index) {
		move(index, 0);
	}

	public void moveDownToEnd(int index) {
		move(index, coreData.countItems() - 1);
	}
}
