/* Replacement for the Cumulus preferences model's list of the users and roles (by their UIDs) to which a field restricts viewing or editing. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RestrictionsList extends BaseManager {

	/**
	 * @param coreData a list pack of the UIDs (strings)
	 */
	RestrictionsList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	/** @return the UIDs of the users and roles, in the order they were added */
	public List<String> getUIDs() {
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < coreData.countItems(); i++) {
			uids.add(coreData.getStringAt(i));
		}
		return uids;
	}

	/** Adds the UID of a user or role, unless the list holds it. */
	public void addUID(String uid) {
		if (!getUIDs().contains(uid)) {
			coreData.putStringAt(uid);
		}
	}

	public void removeUID(String uid) {
		int index = getUIDs().indexOf(uid);
		if (index >= 0) {
			coreData.removeAt(index);
		}
	}
}
