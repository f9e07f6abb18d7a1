/*
 * Replacement for the Cumulus preferences model's settings of one validator (by its GUID) for a
 * catalog field: whether it is enabled, and the validator's configuration pack.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayDeque;
import java.util.Deque;

public class CatalogFieldValidatorConfiguration extends BaseManager {

	static final int KEY_VALIDATOR_GUID = JPack.buildKey("VUID");
	private static final int KEY_ENABLED = JPack.buildKey("Enbl");
	private static final int KEY_CONFIGURATION = JPack.buildKey("Conf");

	private final Deque<byte[]> pushedPacks = new ArrayDeque<byte[]>();

	CatalogFieldValidatorConfiguration(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	static JPack newPack(GUID validatorGUID) {
		JPack pack = JPack.newRecordPack();
		pack.putString(KEY_VALIDATOR_GUID, validatorGUID.toString());
		return pack;
	}

	GUID getValidatorGUID() {
		return new GUID(getOption(KEY_VALIDATOR_GUID, ""));
	}

	public boolean isEnabled() {
		return getOption(KEY_ENABLED, false);
	}

	public void setEnabled(boolean enabled) {
		setOption(KEY_ENABLED, enabled);
	}

	/** @return the validator's configuration (created empty when there is none), which the listener is told of before it is saved */
	public JPack getConfiguration(PackListener listener) {
		addPackListener(listener);
		return getRecordPackOption(KEY_CONFIGURATION);
	}

	public void setConfiguration(JPack configuration, PackListener listener) {
		setOption(KEY_CONFIGURATION, configuration);
		addPackListener(listener);
	}

	/** Keeps the current state, to which {@link #popPack()} goes back. */
	public void pushPack() {
		pushedPacks.push(getPack().getData());
	}

	/** Goes back to the state kept by the last {@link #pushPack()}. */
	public void popPack() {
		coreData.initializeFromData(pushedPacks.pop());
	}

	/** Drops the state kept by the last {@link #pushPack()}: the changes since stay. */
	public void forgetPush() {
		pushedPacks.pop();
	}
}
