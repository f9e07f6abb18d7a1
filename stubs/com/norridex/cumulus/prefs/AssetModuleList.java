/* Replacement for the Cumulus preferences model's list of the modules of one kind in an asset handling set, found by the modules' IDs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class AssetModuleList extends ListPackManager {

	public AssetModuleList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the IDs of the modules in the list */
	public List<String> getUIDs() {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			uids.add(coreData.getPackageAt(i).getString(AssetHandlingSetModuleEntry.KEY_UID));
		}
		return uids;
	}

	/** @return the entry of the module, or null */
	public AssetHandlingSetModuleEntry getModuleEntry(String uid) {
		if (!isRegistered(uid)) {
			int position = getUIDs().indexOf(uid);
			if (position < 0) {
				return null;
			}
			register(uid, position, createEntry(coreData.getPackageAt(position)));
		}
		return (AssetHandlingSetModuleEntry) getBaseManager(uid);
	}

	/** @return the entry of the module, new (not active) when the list has none; it carries the module's current name */
	public AssetHandlingSetModuleEntry createModuleEntry(String uid, Module module) {
		if (getModuleEntry(uid) == null) {
			JPack pack = JPack.newRecordPack();
			pack.putString(AssetHandlingSetModuleEntry.KEY_UID, uid);
			register(uid, append(pack), createEntry(pack));
		}
		AssetHandlingSetModuleEntry entry = getModuleEntry(uid);
		entry.getPack().putString(AssetHandlingSetModuleEntry.KEY_NAME, module.getName());
		return entry;
	}

	protected AssetHandlingSetModuleEntry createEntry(JPack pack) {
		return new AssetHandlingSetModuleEntry(pack);
	}
}
