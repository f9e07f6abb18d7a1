/*
 * Replacement for the Cumulus preferences model's mirroring settings of a catalog: whether its
 * database is mirrored, by which mirroring module and with which configuration, and whether the
 * catalog is itself the mirror (slave) of another.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

public class DBMirroring extends BaseManager {

	private static final int KEY_ENABLED = JPack.buildKey("MEna");
	private static final int KEY_SLAVE = JPack.buildKey("MSlv");
	private static final int KEY_MODULE = JPack.buildKey("MMod");
	private static final int KEY_CATALOG_UID = JPack.buildKey("MCat");
	private static final int KEY_CONFIGURATION = JPack.buildKey("MCfg");

	public DBMirroring(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public boolean isMirroringEnabled() {
		return getOption(KEY_ENABLED, false);
	}

	/** Turns mirroring on or off; the first time on, the mirror gets its unique ID. */
	public void enableMirroring(boolean enabled) {
		setOption(KEY_ENABLED, enabled);
		if (enabled && !coreData.hasItem(KEY_CATALOG_UID)) {
			setOption(KEY_CATALOG_UID, new GUID().toString());
		}
	}

	public boolean isMirroringSlave() {
		return getOption(KEY_SLAVE, false);
	}

	/** @return the mirroring module, or null when none was chosen */
	public GUID getMirroringModule() {
		String module = getOption(KEY_MODULE, (String) null);
		return module != null ? new GUID(module) : null;
	}

	public void setMirroringModule(GUID module) {
		setOption(KEY_MODULE, module.toString());
	}

	/** @return the unique ID under which the catalog is mirrored, or null when it never was */
	public GUID getMirroringCatalogUID() {
		String uid = getOption(KEY_CATALOG_UID, (String) null);
		return uid != null ? new GUID(uid) : null;
	}

	/** @return the module's configuration; the listener is told before the settings are saved */
	public JPack getMirroringConfiguration(PackListener listener) {
		addPackListener(listener);
		return getRecordPackOption(KEY_CONFIGURATION);
	}
}
