/* Replacement for the Cumulus Java classes' multi item collection of the records (not the categories) of catalogs. */
package com.norridex.cumulus;

import java.util.List;

public class MultiRecordItemCollection extends MultiItemCollection {

	public MultiRecordItemCollection(Server server, CumulusSession cumulusSession, List<Catalog> catalogs) {
		super(server, cumulusSession, catalogs);
	}
}
