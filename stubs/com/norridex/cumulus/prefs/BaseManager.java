/* Replacement for the Cumulus preferences model's base: typed options over a JPack (see PackWrapper), the listeners told before the pack is saved, and those told when an option changes. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PackWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

public class BaseManager extends PackWrapper {

	private final Set<PackListener> packListeners = new LinkedHashSet<PackListener>();
	private final Map<Integer, List<PackEntryChangeListener>> changeListeners = new HashMap<Integer, List<PackEntryChangeListener>>();

	/** Told when the option of the key, to which it listens, got a new value. */
	public interface PackEntryChangeListener {
		void valueChanged();
	}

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

	/**
	 * @return the manager registered under the key; the first time it is made by the factory over the
	 *         option's pack, or over a new pack of the fallback when the pack holds no such option
	 */
	@SuppressWarnings("unchecked")
	protected <M extends BaseManager> M getBaseManager(int key, Supplier<JPack> fallback, Function<JPack, M> factory) {
		M manager = (M) getBaseManager(key);
		if (manager == null) {
			manager = factory.apply(coreData.hasItem(key) ? getOption(key, (JPack) null) : fallback.get());
			register(key, manager);
		}
		return manager;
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

	public void addChangeListener(int key, PackEntryChangeListener listener) {
		List<PackEntryChangeListener> listeners = changeListeners.get(key);
		if (listeners == null) {
			listeners = new ArrayList<PackEntryChangeListener>();
			changeListeners.put(key, listeners);
		}
		listeners.add(listener);
	}

	/** Sets the option and tells the listeners to its key. */
	protected void setOptionAndTell(int key, int value) {
		setOption(key, value);
		List<PackEntryChangeListener> listeners = changeListeners.get(key);
		for (PackEntryChangeListener listener : listeners == null ? new ArrayList<PackEntryChangeListener>() : new ArrayList<PackEntryChangeListener>(listeners)) {
			listener.valueChanged();
		}
	}

	/** @return the font in the option's pack, which is made when it is missing */
	protected FontDetail getFontDetail(int key) {
		return new FontDetail(getRecordPackOption(key));
	}

	/** @return the option's record pack, put into the pack (empty) when it holds none */
	protected JPack getRecordPackOption(int key) {
		if (!coreData.hasItem(key)) {
			setOption(key, JPack.newRecordPack());
		}
		return getOption(key, (JPack) null);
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
