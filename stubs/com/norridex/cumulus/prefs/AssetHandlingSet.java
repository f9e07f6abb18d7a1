/*
 * Replacement for the Cumulus preferences model's asset handling set: how assets are cataloged,
 * read and written. The thumbnail (made from: 0 the asset, 1 its preview, 2 its thumbnail; size
 * 0 small, 1 medium, 2 large, 3 the other size in pixels; quality per colour kind 0 normal, 1
 * high), cataloging (add and update, duplicates, the central asset location, references, the
 * metadata template and the record view set that prefills new and updated records), asset access
 * (writing metadata: 0 never, 1 silently, 2 asking; to 0 asset and metadata, 1 metadata only;
 * versioning), the asset formats and the modules it uses with their settings.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.function.BiFunction;

public class AssetHandlingSet extends Item {

	public static final int KEY_WRITE_MD_TO_ASSETS = JPack.buildKey("WrMD");
	private static final int KEY_WRITE_MD_DESTINATION = JPack.buildKey("WrDs");
	private static final int KEY_UPDATE_MODIFICATION_DATE = JPack.buildKey("UpMD");
	private static final int KEY_VERSIONING_GLV = JPack.buildKey("VGLV");
	private static final int KEY_CREATE_THUMBNAIL_FROM = JPack.buildKey("ThCF");
	private static final int KEY_THUMBNAIL_SIZE = JPack.buildKey("ThSz");
	private static final int KEY_OPTIMIZE_THUMBNAIL = JPack.buildKey("ThOp");
	private static final int KEY_THUMBNAIL_SIZE_OTHER = JPack.buildKey("ThSO");
	private static final int KEY_QUALITY_LINE_ART = JPack.buildKey("ThQL");
	private static final int KEY_QUALITY_GRAYSCALE = JPack.buildKey("ThQG");
	private static final int KEY_QUALITY_COLOR = JPack.buildKey("ThQC");
	private static final int KEY_ADD_AND_UPDATE = JPack.buildKey("AdUp");
	private static final int KEY_ADD_OR_IGNORE_DUPLICATES = JPack.buildKey("AdDu");
	private static final int KEY_RESOLVE_OR_IGNORE = JPack.buildKey("RsIg");
	private static final int KEY_CENTRAL_ASSET_LOCATION = JPack.buildKey("CAsL");
	private static final int KEY_DELETE_ORIGINAL = JPack.buildKey("DlOr");
	private static final int KEY_COPY_SUB_ASSETS = JPack.buildKey("CpSu");
	private static final int KEY_CATALOG_MISSING_REFERENCED = JPack.buildKey("CtMR");
	private static final int KEY_PREFILLER_RECORD_VIEW_SET = JPack.buildKey("PFRV");
	private static final int KEY_PREFILL_NEW_RECORDS = JPack.buildKey("PFNw");
	private static final int KEY_PREFILL_UPDATED_RECORDS = JPack.buildKey("PFUp");
	private static final int KEY_USE_METADATA_TEMPLATE = JPack.buildKey("UMdT");
	private static final int KEY_METADATA_TEMPLATE = JPack.buildKey("MdTp");
	private static final int KEY_AUTO_ADD_NEW_FORMATS = JPack.buildKey("AuNF");
	private static final int KEY_CATALOG_UNKNOWN_FORMATS = JPack.buildKey("CtUF");
	private static final int KEY_ASSET_FORMATS = JPack.buildKey("AFmt");
	private static final int KEY_ASSET_FILTERS = JPack.buildKey("AFlt");
	private static final int KEY_STORAGE_MODULES = JPack.buildKey("AStM");
	private static final int KEY_PROCESSOR_MODULES = JPack.buildKey("APrM");
	private static final int KEY_METADATA_MODULES = JPack.buildKey("AMdM");

	/** The keys of the set's thumbnail options, by index: made from, size, optimized, other size. */
	public static final int[] dataKeys = { KEY_CREATE_THUMBNAIL_FROM, KEY_THUMBNAIL_SIZE, KEY_OPTIMIZE_THUMBNAIL, KEY_THUMBNAIL_SIZE_OTHER };

	public AssetHandlingSet(JPack coreData, ItemManager itemManager) {
		super(coreData, itemManager);
	}

	// ---------------------------------------------------------------- asset access

	/** @return 0 when the set writes no metadata to assets, else the mode of writing */
	public int getWriteMDToAssets() {
		return getOption(KEY_WRITE_MD_TO_ASSETS, 0);
	}

	public void setWriteMDToAssets(int mode) {
		setOption(KEY_WRITE_MD_TO_ASSETS, mode);
	}

	public int getWriteMetadataDestination() {
		return getOption(KEY_WRITE_MD_DESTINATION, 0);
	}

	public void setWriteMetadataDestination(int destination) {
		setOption(KEY_WRITE_MD_DESTINATION, destination);
	}

	public boolean getUpdateAssetModificationDateWhenWritingMetadata() {
		return getOption(KEY_UPDATE_MODIFICATION_DATE, true);
	}

	public void setUpdateAssetModificationDateWhenWritingMetadata(boolean update) {
		setOption(KEY_UPDATE_MODIFICATION_DATE, update);
	}

	/** @return 0 always get the latest version, 1 ask before */
	public int getVersioningGLVBehaviour() {
		return getOption(KEY_VERSIONING_GLV, 0);
	}

	public void setVersioningGLVBehaviour(int behaviour) {
		setOption(KEY_VERSIONING_GLV, behaviour);
	}

	// ---------------------------------------------------------------- thumbnails

	public int getCreateThumbnailFrom() {
		return getOption(KEY_CREATE_THUMBNAIL_FROM, 0);
	}

	public void setCreateThumbnailFrom(int source) {
		setOption(KEY_CREATE_THUMBNAIL_FROM, source);
	}

	public int getThumbnailSize() {
		return getOption(KEY_THUMBNAIL_SIZE, 1);
	}

	public void setThumbnailSize(int size) {
		setOption(KEY_THUMBNAIL_SIZE, size);
	}

	public int getThumbnailSizeOther() {
		return getOption(KEY_THUMBNAIL_SIZE_OTHER, 200);
	}

	public void setThumbnailSizeOther(int pixels) {
		setOption(KEY_THUMBNAIL_SIZE_OTHER, pixels);
	}

	public boolean getOptimizeThumbnail() {
		return getOption(KEY_OPTIMIZE_THUMBNAIL, false);
	}

	public void setOptimizeThumbnail(boolean optimize) {
		setOption(KEY_OPTIMIZE_THUMBNAIL, optimize);
	}

	public int getThumbnailQualityLineArt() {
		return getOption(KEY_QUALITY_LINE_ART, 0);
	}

	public void setThumbnailQualityLineArt(int quality) {
		setOption(KEY_QUALITY_LINE_ART, quality);
	}

	public int getThumbnailQualityGrayscale() {
		return getOption(KEY_QUALITY_GRAYSCALE, 0);
	}

	public void setThumbnailQualityGrayscale(int quality) {
		setOption(KEY_QUALITY_GRAYSCALE, quality);
	}

	public int getThumbnailQualityColor() {
		return getOption(KEY_QUALITY_COLOR, 0);
	}

	public void setThumbnailQualityColor(int quality) {
		setOption(KEY_QUALITY_COLOR, quality);
	}

	// ---------------------------------------------------------------- cataloging

	/** @return 0 add and update, 1 add only, 2 update only */
	public int getAddAndUpdate() {
		return getOption(KEY_ADD_AND_UPDATE, 0);
	}

	public void setAddAndUpdate(int mode) {
		setOption(KEY_ADD_AND_UPDATE, mode);
	}

	/** @return 0 add duplicates, 1 ignore them */
	public int getAddOrIgnoreDuplicates() {
		return getOption(KEY_ADD_OR_IGNORE_DUPLICATES, 0);
	}

	public void setAddOrIgnoreDuplicates(int mode) {
		setOption(KEY_ADD_OR_IGNORE_DUPLICATES, mode);
	}

	/** @return 0 resolve, 1 ignore */
	public int getResolveOrIgnore() {
		return getOption(KEY_RESOLVE_OR_IGNORE, 0);
	}

	public void setResolveOrIgnore(int mode) {
		setOption(KEY_RESOLVE_OR_IGNORE, mode);
	}

	/** @return 0 copy to the central asset location, 1 reference the original */
	public int getCentralAssetLocation() {
		return getOption(KEY_CENTRAL_ASSET_LOCATION, 1);
	}

	public void setCentralAssetLocation(int location) {
		setOption(KEY_CENTRAL_ASSET_LOCATION, location);
	}

	public boolean deleteOriginalAssetAfterCopyToCentralAssetLocation() {
		return getOption(KEY_DELETE_ORIGINAL, false);
	}

	public void setDeleteOriginalAssetAfterCopyToCentralAssetLocation(boolean delete) {
		setOption(KEY_DELETE_ORIGINAL, delete);
	}

	public boolean copySubAssetsToCentralLocation() {
		return getOption(KEY_COPY_SUB_ASSETS, false);
	}

	public void setCopySubAssetsToCentralLocation(boolean copy) {
		setOption(KEY_COPY_SUB_ASSETS, copy);
	}

	public boolean getCatalogMissingReferencedAssets() {
		return getOption(KEY_CATALOG_MISSING_REFERENCED, false);
	}

	public void setCatalogMissingReferencedAssets(boolean catalog) {
		setOption(KEY_CATALOG_MISSING_REFERENCED, catalog);
	}

	/** @return the record view set whose fields prefill the metadata editor, or null */
	public String getPreFillerRecordViewSet() {
		return getOption(KEY_PREFILLER_RECORD_VIEW_SET, (String) null);
	}

	public void setPreFillerRecordViewSet(String recordViewSet) {
		setOption(KEY_PREFILLER_RECORD_VIEW_SET, recordViewSet);
	}

	public boolean useMetadataEditorForNewRecords() {
		return getOption(KEY_PREFILL_NEW_RECORDS, false);
	}

	public void setUsePreFillerForNewRecords(boolean use) {
		setOption(KEY_PREFILL_NEW_RECORDS, use);
	}

	public boolean useMetadataEditorForUpdatedRecords() {
		return getOption(KEY_PREFILL_UPDATED_RECORDS, false);
	}

	public void setUsePreFillerForUpdatedRecords(boolean use) {
		setOption(KEY_PREFILL_UPDATED_RECORDS, use);
	}

	public boolean useMetadataTemplate() {
		return getOption(KEY_USE_METADATA_TEMPLATE, false);
	}

	public void setUseMetadataTemplate(boolean use) {
		setOption(KEY_USE_METADATA_TEMPLATE, use);
	}

	/** @return the metadata template applied to new records, or null */
	public String getMetadataTemplate() {
		return getOption(KEY_METADATA_TEMPLATE, (String) null);
	}

	public void setMetadataTemplate(String template) {
		setOption(KEY_METADATA_TEMPLATE, template);
	}

	// ---------------------------------------------------------------- asset formats and modules

	public boolean getAutoAddNewFormats() {
		return getOption(KEY_AUTO_ADD_NEW_FORMATS, true);
	}

	public void setAutoAddNewFormats(boolean add) {
		setOption(KEY_AUTO_ADD_NEW_FORMATS, add);
	}

	public boolean getCatalogUnknownFormats() {
		return getOption(KEY_CATALOG_UNKNOWN_FORMATS, false);
	}

	public void setCatalogUnknownFormats(boolean catalog) {
		setOption(KEY_CATALOG_UNKNOWN_FORMATS, catalog);
	}

	public AssetFormatsList getAssetFormatsList() {
		return (AssetFormatsList) getList(KEY_ASSET_FORMATS, AssetFormatsList::new);
	}

	public AssetFiltersList getAssetFiltersList() {
		return (AssetFiltersList) getList(KEY_ASSET_FILTERS, AssetFiltersList::new);
	}

	public AssetModuleList getAssetStorageModuleList() {
		return (AssetModuleList) getList(KEY_STORAGE_MODULES, AssetModuleList::new);
	}

	public AssetModuleList getAssetProcessorModuleList() {
		return (AssetModuleList) getList(KEY_PROCESSOR_MODULES, AssetModuleList::new);
	}

	public AssetModuleList getAssetMetadataBridgesModuleList() {
		return (AssetModuleList) getList(KEY_METADATA_MODULES, AssetModuleList::new);
	}

	/** @return the settings of the set's modules, by the modules' IDs */
	public ModulePreferencesList getModulePreferencesList() {
		return (ModulePreferencesList) getList(ModulePreferencesList.KEY, ModulePreferencesList::new);
	}

	private BaseManager getList(int key, BiFunction<JPack, BaseManager, BaseManager> factory) {
		return getBaseManager(key, FallbackProvider::getListPackFallback, pack -> factory.apply(pack, this));
	}
}
