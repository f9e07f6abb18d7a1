/*
 * Replacement for the Cumulus preferences model's record filter: which records it finds from the
 * records the client shows, those of an asset relation (in a direction, to a depth) or those of a
 * table, optionally also by a query and restricted to (or from) assets of some types.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RecordFilter extends Item {

	private static final int KEY_RELATION = JPack.buildKey("Rltn");
	private static final int KEY_DIRECTION = JPack.buildKey("Dirc");
	private static final int KEY_SCOPE = JPack.buildKey("Scop");
	private static final int KEY_TABLE_NAME = JPack.buildKey("TNam");
	private static final int KEY_TABLE_DISPLAY_NAME = JPack.buildKey("TDNm");
	private static final int KEY_USE_QUERY = JPack.buildKey("UQry");
	private static final int KEY_QUERY = JPack.buildKey("QStr");
	private static final int KEY_APPLY_RESTRICTIONS = JPack.buildKey("ApRs");
	private static final int KEY_RESTRICTION_MODE = JPack.buildKey("RsMd");
	private static final int KEY_RESTRICTED_TYPES = JPack.buildKey("RsTy");

	public RecordFilter(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	/** @return the asset relation, or GUID.UID_ASSET_RELATION_RELATED_IN_TABLE for the records of a table; null when none is chosen */
	public GUID getRelation() {
		return coreData.hasItem(KEY_RELATION) ? coreData.getGUID(KEY_RELATION) : null;
	}

	public void setRelation(GUID relation) {
		coreData.putGUID(KEY_RELATION, relation);
	}

	/** @return 0 for the assets the relation leads to, 1 for those it comes from */
	public int getDirection() {
		return getOption(KEY_DIRECTION, 0);
	}

	public void setDirection(int direction) {
		setOption(KEY_DIRECTION, direction);
	}

	/** @return 0 for the first level of the relation, 1 for the last, 2 for all levels */
	public int getScope() {
		return getOption(KEY_SCOPE, 0);
	}

	public void setScope(int scope) {
		setOption(KEY_SCOPE, scope);
	}

	public String getTableName() {
		return getOption(KEY_TABLE_NAME, (String) null);
	}

	public void setTableName(String tableName) {
		setOption(KEY_TABLE_NAME, tableName);
	}

	public String getTableDisplayName() {
		return getOption(KEY_TABLE_DISPLAY_NAME, (String) null);
	}

	public void setTableDisplayName(String tableDisplayName) {
		setOption(KEY_TABLE_DISPLAY_NAME, tableDisplayName);
	}

	public boolean getUseQuery() {
		return getOption(KEY_USE_QUERY, false);
	}

	public void setUseQuery(boolean useQuery) {
		setOption(KEY_USE_QUERY, useQuery);
	}

	/** @return the query that the found records must also match, or null */
	public String getQuery() {
		return getOption(KEY_QUERY, (String) null);
	}

	public void setQuery(String query) {
		setOption(KEY_QUERY, query);
	}

	/** @return whether the found records are restricted by the types of their assets */
	public boolean getApplyRestrictions() {
		return getOption(KEY_APPLY_RESTRICTIONS, false);
	}

	public void setApplyRestrictions(boolean apply) {
		setOption(KEY_APPLY_RESTRICTIONS, apply);
	}

	/** @return 0 to find only the assets of the restricted types, 1 to find all but those */
	public int getRestrictionMode() {
		return getOption(KEY_RESTRICTION_MODE, 0);
	}

	public void setRestrictionMode(int mode) {
		setOption(KEY_RESTRICTION_MODE, mode);
	}

	/** @return the asset types (GUID.UID_ASSET_TYPE_...) that the restriction names */
	public List<GUID> getRestrictedTypes() {
		List<GUID> types = new ArrayList<GUID>();
		JPack list = getOption(KEY_RESTRICTED_TYPES, JPack.newListPack());
		for (int i = 0; i < list.countItems(); i++) {
			types.add(list.getGuidAt(i));
		}
		return types;
	}

	public void addRestrictedType(GUID type) {
		List<GUID> types = getRestrictedTypes();
		if (!types.contains(type)) {
			types.add(type);
			setRestrictedTypes(types);
		}
	}

	public void removeRestrictedType(GUID type) {
		List<GUID> types = getRestrictedTypes();
		types.remove(type);
		setRestrictedTypes(types);
	}

	private void setRestrictedTypes(List<GUID> types) {
		JPack list = JPack.newListPack();
		for (GUID type : types) {
			list.putGUIDAt(type);
		}
		setOption(KEY_RESTRICTED_TYPES, list);
	}
}
