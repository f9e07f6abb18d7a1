/*
 * Replacement for the Cumulus preferences model's asset action: the processors, packers and saver
 * that it applies to assets, the file formats it takes (when it filters them) and what happens to
 * an asset of another format, what it does on an error, and the asset handling set it uses.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiFunction;

public class AssetAction extends Item {

	/** What the action does when a module fails on an asset. */
	public enum ErrorMode {
		FAIL, SKIP
	}

	/** What the action does with an asset of a format it does not take. */
	public enum ErrorModeFileFormats {
		FAIL, SKIP_AND_IGNORE_ASSET, SKIP_PROCESSORS, SKIP_PROCESSORS_AND_PACKERS
	}

	public static final int KEY_PROCESSORS = JPack.buildKey("Proc");
	private static final int KEY_PACKERS = JPack.buildKey("Pckr");
	public static final int KEY_SAVERS = JPack.buildKey("Svrs");
	private static final int KEY_USE_ASSET_HANDLING_SET = JPack.buildKey("UAHS");
	private static final int KEY_ASSET_HANDLING_SET = JPack.buildKey("AHSN");
	private static final int KEY_ERROR_MODE = JPack.buildKey("ErMd");
	private static final int KEY_USE_FILE_FORMAT_FILTER = JPack.buildKey("UFFF");
	private static final int KEY_FILE_FORMAT_FILTER = JPack.buildKey("FFFL");
	private static final int KEY_INVALID_FILE_FORMATS_ERROR_MODE = JPack.buildKey("IFEM");

	public AssetAction(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	public AssetActionProcessors getAssetActionProcessors() {
		return (AssetActionProcessors) getList(KEY_PROCESSORS, AssetActionProcessors::new);
	}

	public AssetActionPackers getAssetActionPackers() {
		return (AssetActionPackers) getList(KEY_PACKERS, AssetActionPackers::new);
	}

	public AssetActionSavers getAssetActionSavers() {
		return (AssetActionSavers) getList(KEY_SAVERS, AssetActionSavers::new);
	}

	private BaseManager getList(int key, BiFunction<JPack, BaseManager, BaseManager> factory) {
		return getBaseManager(key, FallbackProvider::getListPackFallback, pack -> factory.apply(pack, this));
	}

	public boolean useAssetHandlingSet() {
		return getOption(KEY_USE_ASSET_HANDLING_SET, false);
	}

	public void setUseAssetHandlingSet(boolean use) {
		setOption(KEY_USE_ASSET_HANDLING_SET, use);
	}

	public String getAssetHandlingSet() {
		return getOption(KEY_ASSET_HANDLING_SET, (String) null);
	}

	public void setAssetHandlingSet(String name) {
		setOption(KEY_ASSET_HANDLING_SET, name);
	}

	public ErrorMode getErrorMode() {
		return ErrorMode.values()[getOption(KEY_ERROR_MODE, ErrorMode.FAIL.ordinal())];
	}

	public void setErrorMode(ErrorMode mode) {
		setOption(KEY_ERROR_MODE, mode.ordinal());
	}

	public boolean getUseFileFormatFilter() {
		return getOption(KEY_USE_FILE_FORMAT_FILTER, false);
	}

	public void setUseFileFormatFilter(boolean use) {
		setOption(KEY_USE_FILE_FORMAT_FILTER, use);
	}

	/** @return the names of the file formats the action takes */
	public Set<String> getFileFormatFilterList() {
		Set<String> formats = new LinkedHashSet<String>();
		JPack list = getOption(KEY_FILE_FORMAT_FILTER, JPack.newListPack());
		for (int i = 0; i < list.countItems(); i++) {
			formats.add(list.getStringAt(i));
		}
		return formats;
	}

	public void setFileFormatFilterList(Set<String> formats) {
		JPack list = JPack.newListPack();
		for (String format : formats) {
			list.putStringAt(format);
		}
		setOption(KEY_FILE_FORMAT_FILTER, list);
	}

	public ErrorModeFileFormats getInvalidFileFormatsErrorMode() {
		return ErrorModeFileFormats.values()[getOption(KEY_INVALID_FILE_FORMATS_ERROR_MODE, ErrorModeFileFormats.FAIL.ordinal())];
	}

	public void setInvalidFileFormatsErrorMode(ErrorModeFileFormats mode) {
		setOption(KEY_INVALID_FILE_FORMATS_ERROR_MODE, mode.ordinal());
	}
}
