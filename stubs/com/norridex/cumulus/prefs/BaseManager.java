/*
 * Replacement for the Cumulus preferences model's base: typed options over a JPack (see PackWrapper)
 * and the manager that holds this one, through which a part of the preferences tree reaches its root.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PackWrapper;

public class BaseManager extends PackWrapper {

	private final BaseManager parent;

	/**
	 * @param parent the manager that holds this one, or null for a pack of its own
	 */
	public BaseManager(JPack coreData, BaseManager parent) {
		super(coreData);
		this.parent = parent;
	}

	protected BaseManager getParent() {
		return parent;
	}

	protected BaseManager getBaseManager(int key) {
		return (BaseManager) getPackWrapper(key);
	}

	protected BaseManager getBaseManager(String name) {
		return (BaseManager) getPackWrapper(name);
	}
}
