/* Replacement for the Cumulus preferences model's tab stops of a paragraph of a header or footer. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class PrintSetTabSet extends BaseManager {

	public PrintSetTabSet(JPack coreData) {
		super(coreData, null);
	}

	public List<PrintSetTabStop> getPrintSetTabStops() {
		List<PrintSetTabStop> tabStops = new ArrayList<PrintSetTabStop>();
		for (int i = 0; i < coreData.countItems(); i++) {
			tabStops.add(new PrintSetTabStop(coreData.getPackageAt(i)));
		}
		return tabStops;
	}
}
