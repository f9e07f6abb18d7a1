/* Replacement for the Cumulus preferences model's record views of a table (e.g. the thumbnail and the list view), found by their unique IDs. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RecordViewList extends ListPackManager {

	static final int KEY_UID = JPack.buildKey("UID ");

	public RecordViewList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public List<String> getRecordViewUIDs() {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			uids.add(coreData.getPackageAt(i).getString(KEY_UID));
		}
		return uids;
	}

	/** @return the view of the unique ID, or null */
	public RecordView getRecordView(String uid) {
		int position = getRecordViewUIDs().indexOf(uid);
		if (position < 0) {
			return null;
		}
		if (!isRegistered(uid)) {
			register(uid, position, new RecordView(coreData.getPackageAt(position), this));
		}
		return (RecordView) getBaseManager(uid);
	}

	/**
	 * @param flags kept for the client; no flags are known
	 * @return the view of the unique ID; a view that the list lacks is added, with no fields
	 */
	public RecordView createRecordView(String uid, int flags) {
		if (!getRecordViewUIDs().contains(uid)) {
			JPack pack = JPack.newRecordPack();
			pack.putString(KEY_UID, uid);
			append(pack);
		}
		return getRecordView(uid);
	}

	@Override
	protected String getEntryPathPart(String uid) {
		return "[UID ]:[" + uid + "]";
	}
}
