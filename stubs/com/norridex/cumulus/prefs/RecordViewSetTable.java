/* Replacement for the Cumulus preferences model's record views of a record view set for one table: the set's own, for the records, or those for a sub table. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class RecordViewSetTable extends Item {

	private static final int KEY_RECORD_VIEWS = JPack.buildKey("RVws");
	private static final int KEY_AUTO_SWITCH = JPack.buildKey("AuSw");
	private static final int KEY_AUTO_SWITCH_VIEW = JPack.buildKey("AuSV");

	public RecordViewSetTable(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public RecordViewList getRecordViewList() {
		return getBaseManager(KEY_RECORD_VIEWS, JPack::newListPack, pack -> new RecordViewList(pack, this));
	}

	/** @return the name of the sub table, or "" for the records */
	public String getTableName() {
		return getOption(TablesList.KEY_TABLE_NAME, "");
	}

	public String getTableDisplayName() {
		return getOption(TablesList.KEY_TABLE_DISPLAY_NAME, "");
	}

	/** @return whether the client switches to a view of its own when it shows the table */
	public boolean getUseAutoSwitchViewMode() {
		return getOption(KEY_AUTO_SWITCH, false);
	}

	public void setUseAutoSwitchViewMode(boolean useAutoSwitch) {
		setOption(KEY_AUTO_SWITCH, useAutoSwitch);
	}

	/** @return the unique ID of the view to switch to, or null */
	public String getAutoSwitchViewModeName() {
		return getOption(KEY_AUTO_SWITCH_VIEW, (String) null);
	}

	public void setAutoSwitchViewModeName(String viewID) {
		setOption(KEY_AUTO_SWITCH_VIEW, viewID);
	}
}
