/* Replacement for the Cumulus preferences model's base: typed options over a JPack (see PackWrapper). */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PackWrapper;

public class BaseManager extends PackWrapper {

	/**
	 * @param parent the manager that holds this one, or null for a pack of its own; the stand-in
	 *        saves the tree from its root only, so it keeps no link up the tree
	 */
	public BaseManager(JPack coreData, BaseManager parent) {
		super(coreData);
	}

	protected BaseManager getBaseManager(int key) {
		return (BaseManager) getPackWrapper(key);
	}

	protected BaseManager getBaseManager(String name) {
		return (BaseManager) getPackWrapper(name);
	}
}
