/* Replacement for the Cumulus preferences model: what the server settings and each user share, the lists of sets of each kind. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.function.BiFunction;

public abstract class SetOwner extends BaseManager {

	SetOwner(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	public AssetHandlingSetList getAssetHandlingSetList() {
		return (AssetHandlingSetList) getList(AssetHandlingSetList.KEY, AssetHandlingSetList::new);
	}

	public AssetActionsList getAssetActionsList() {
		return (AssetActionsList) getList(AssetActionsList.KEY, AssetActionsList::new);
	}

	public CatalogTemplateList getCatalogTemplates() {
		return (CatalogTemplateList) getList(CatalogTemplateList.KEY, CatalogTemplateList::new);
	}

	public CategoryViewSetList getCategoryViewSetList() {
		return (CategoryViewSetList) getList(CategoryViewSetList.KEY, CategoryViewSetList::new);
	}

	public RecordViewSetList getRecordViewSetList() {
		return (RecordViewSetList) getList(RecordViewSetList.KEY, RecordViewSetList::new);
	}

	public MetadataTemplatesList getMetadataTemplatesList() {
		return (MetadataTemplatesList) getList(MetadataTemplatesList.KEY, MetadataTemplatesList::new);
	}

	public PermissionTemplatesList getPermissionTemplatesList() {
		return (PermissionTemplatesList) getList(PermissionTemplatesList.KEY, PermissionTemplatesList::new);
	}

	public PrintSetsList getPrintSetsList() {
		return (PrintSetsList) getList(PrintSetsList.KEY, PrintSetsList::new);
	}

	public RecordFiltersList getRecordFiltersList() {
		return (RecordFiltersList) getList(RecordFiltersList.KEY, RecordFiltersList::new);
	}

	protected ItemManager getList(int key, BiFunction<JPack, BaseManager, ItemManager> factory) {
		return getBaseManager(key, FallbackProvider::getListPackFallback, pack -> {
			ItemManager list = factory.apply(pack, this);
			list.otherList = () -> {
				SetOwner other = getOtherOwner();
				return other != null ? other.getList(key, factory) : null;
			};
			return list;
		});
	}

	/** @return the owner of the other lists of sets: the user of the session for the shared sets, the shared sets for a user; or null */
	protected abstract SetOwner getOtherOwner();
}
