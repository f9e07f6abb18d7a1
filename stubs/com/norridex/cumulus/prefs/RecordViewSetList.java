/* Replacement for the Cumulus preferences model's list of record view sets. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class RecordViewSetList extends ItemManager {

	public static final int KEY = JPack.buildKey("RVSt");

	public RecordViewSetList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new RecordViewSet(pack, this);
	}

	public List<RecordViewSet> getRecordViewSets() {
		List<RecordViewSet> sets = new ArrayList<RecordViewSet>();
		for (String name : getItemIDs()) {
			sets.add((RecordViewSet) getItem(name));
		}
		return sets;
	}
}
