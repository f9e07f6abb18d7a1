/*
 * Replacement for the Cumulus preferences model: what a processor, packer and saver of an asset
 * action share: the module (its ID and name), whether the module shows its user interface while
 * the action runs, and the module's configuration.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

class AssetActionModuleEntry extends BaseManager {

	static final int KEY_UID = JPack.buildKey("UID ");
	static final int KEY_MODULE_NAME = JPack.buildKey("MNam");
	static final int KEY_TYPE = JPack.buildKey("Type");
	private static final int KEY_SHOW_UI = JPack.buildKey("ShUI");
	private static final int KEY_CONFIGURATION = JPack.buildKey("Conf");

	AssetActionModuleEntry(JPack coreData) {
		super(coreData, null);
	}

	static JPack newPack(int type, String uid, String moduleName) {
		JPack pack = JPack.newRecordPack();
		pack.putInt(KEY_TYPE, type);
		pack.putString(KEY_UID, uid);
		pack.putString(KEY_MODULE_NAME, moduleName);
		return pack;
	}

	public String getUID() {
		return getOption(KEY_UID, "");
	}

	public void setUID(String uid) {
		setOption(KEY_UID, uid);
	}

	public String getModuleName() {
		return getOption(KEY_MODULE_NAME, "");
	}

	public void setModuleName(String name) {
		setOption(KEY_MODULE_NAME, name);
	}

	public boolean showUI() {
		return getOption(KEY_SHOW_UI, false);
	}

	public void setShowUI(boolean show) {
		setOption(KEY_SHOW_UI, show);
	}

	/** @return the module's configuration, which the listener is told of before it is saved */
	public JPack getConfiguration(PackListener listener) {
		addPackListener(listener);
		return getRecordPackOption(KEY_CONFIGURATION);
	}

	public void setConfiguration(JPack configuration, PackListener listener) {
		setOption(KEY_CONFIGURATION, configuration);
		addPackListener(listener);
	}
}
