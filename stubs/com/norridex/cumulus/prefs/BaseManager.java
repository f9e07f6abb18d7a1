/* Replacement for the Cumulus preferences model's base: typed options over a JPack (see PackWrapper), and the listeners told before the pack is saved. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PackWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class BaseManager extends PackWrapper {

	private final Set<PackListener> packListeners = new LinkedHashSet<PackListener>();

	/**
	 * @param parent the manager that holds this one, or null for a pack of its own; the link up the
	 *        tree is made when the parent registers this one (see PackWrapper)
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

	public void addPackListener(PackListener listener) {
		packListeners.add(listener);
	}

	public void removePackListener(PackListener listener) {
		packListeners.remove(listener);
	}

	/** Tells the listeners to write their changes, then gathers the pack, then tells them it was gathered. */
	@Override
	public JPack getPack() {
		for (PackListener listener : new ArrayList<PackListener>(packListeners)) {
			listener.prepareToSavePack();
		}
		JPack pack = super.getPack();
		for (PackListener listener : new ArrayList<PackListener>(packListeners)) {
			listener.packSaved();
		}
		return pack;
	}
}
