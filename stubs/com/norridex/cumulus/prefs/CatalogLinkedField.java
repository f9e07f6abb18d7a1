/*
 * Replacement for the Cumulus preferences model's linked field: a field of a metadata module whose
 * value a catalog field takes over (field linking), active or not; for the Categories field, the
 * master category under which the linked values are filed.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

public class CatalogLinkedField extends BaseManager {

	private static final int KEY_MODULE_GUID = JPack.buildKey("MUID");
	private static final int KEY_MODULE_NAME = JPack.buildKey("MNam");
	private static final int KEY_FIELD_GUID = JPack.buildKey("FUID");
	private static final int KEY_FIELD_NAME = JPack.buildKey("FNam");
	private static final int KEY_ACTIVE = JPack.buildKey("Actv");
	private static final int KEY_CATEGORIES_TARGET = JPack.buildKey("CTgt");

	CatalogLinkedField(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	static JPack newPack(GUID moduleGUID, String moduleName, GUID fieldGUID, String fieldName) {
		JPack pack = JPack.newRecordPack();
		pack.putString(KEY_MODULE_GUID, moduleGUID.toString());
		pack.putString(KEY_MODULE_NAME, moduleName);
		pack.putString(KEY_FIELD_GUID, fieldGUID.toString());
		pack.putString(KEY_FIELD_NAME, fieldName);
		return pack;
	}

	/** @return the GUID of the module, or null */
	public GUID getModuleGUID() {
		String guid = getOption(KEY_MODULE_GUID, (String) null);
		return guid != null ? new GUID(guid) : null;
	}

	public String getModuleName() {
		return getOption(KEY_MODULE_NAME, (String) null);
	}

	/** @return the GUID of the module's field, or null */
	public GUID getFieldGUID() {
		String guid = getOption(KEY_FIELD_GUID, (String) null);
		return guid != null ? new GUID(guid) : null;
	}

	public String getFieldName() {
		return getOption(KEY_FIELD_NAME, (String) null);
	}

	public boolean isActive() {
		return getOption(KEY_ACTIVE, false);
	}

	public void setActive(boolean active) {
		setOption(KEY_ACTIVE, active);
	}

	/** @return the name of the master category for the linked values, or null for the module's default */
	public String getCategoriesTarget() {
		return getOption(KEY_CATEGORIES_TARGET, (String) null);
	}

	/** @param target the name of the master category; null or empty for the module's default */
	public void setCategoriesTarget(String target) {
		setOption(KEY_CATEGORIES_TARGET, target == null || target.isEmpty() ? null : target);
	}
}
