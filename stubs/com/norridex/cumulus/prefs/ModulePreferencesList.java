/* Replacement for the Cumulus preferences model's list of the preferences that the client's modules keep for a user, found by the modules' unique IDs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class ModulePreferencesList extends ListPackManager {

	public static final int KEY = JPack.buildKey("MoPr");

	public ModulePreferencesList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/**
	 * @param moduleUID the unique ID of the module, e.g. "com.norridex.application.cumulus"
	 * @param type the kind of module: 0 the application, 1 a plug-in
	 * @return the module's preferences, new and empty when the user has none yet
	 */
	public ModulePreferences createModulePreferences(String moduleUID, int type) {
		if (!isRegistered(moduleUID)) {
			int position = -1;
			for (int i = 0; i < coreData.countItems(); i++) {
				if (moduleUID.equals(coreData.getPackageAt(i).getString(ModulePreferences.KEY_UID))) {
					position = i;
				}
			}
			if (position < 0) {
				JPack pack = JPack.newRecordPack();
				pack.putString(ModulePreferences.KEY_UID, moduleUID);
				pack.putInt(ModulePreferences.KEY_TYPE, type);
				position = append(pack);
			}
			register(moduleUID, position, new ModulePreferences(coreData.getPackageAt(position), this));
		}
		return (ModulePreferences) getBaseManager(moduleUID);
	}
}
