/*
 * Replacement for the Cumulus preferences model's styled document of a print set's header or
 * footer: a list of parts (blibs), each a run of text with its style, an image, or a nested store
 * (a paragraph) with its tab stops.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.TabSet;

public class PrintSetDocumentStore extends BaseManager {

	public PrintSetDocumentStore(JPack coreData) {
		super(coreData, null);
	}

	public List<PrintSetDocumentBlib> getPrintSetDocumentBlibs() {
		List<PrintSetDocumentBlib> blibs = new ArrayList<PrintSetDocumentBlib>();
		for (int i = 0; i < coreData.countItems(); i++) {
			blibs.add(new PrintSetDocumentBlib(coreData.getPackageAt(i)));
		}
		return blibs;
	}

	/** @return the new part of the text, whose style the caller sets */
	public PrintSetDocumentBlib appendText(String text) {
		PrintSetDocumentBlib blib = append();
		blib.setText(text);
		return blib;
	}

	/**
	 * @param tabSet the tab stops of the nested store, may be null
	 * @return the new nested store
	 */
	public PrintSetDocumentStore appendDocumentStore(TabSet tabSet) {
		return append().setDocumentStore(tabSet);
	}

	private PrintSetDocumentBlib append() {
		JPack pack = JPack.newRecordPack();
		coreData.putPackageAt(pack);
		return new PrintSetDocumentBlib(pack);
	}
}
