/* Replacement for the Cumulus preferences model's list of catalog templates. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import java.util.List;

import javax.naming.InvalidNameException;

public class CatalogTemplateList extends ItemManager {

	public static final int KEY = JPack.buildKey("CTmp");

	public CatalogTemplateList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
	}

	@Override
	protected Item createItem(JPack pack) {
		return new CatalogTemplate(pack, this);
	}

	public CatalogTemplate getCatalogTemplate(String name) {
		return (CatalogTemplate) getItem(name);
	}

	public List<String> getCatalogTemplateNames() {
		return getItemIDs();
	}

	/**
	 * Adds a template of the name holding a copy of the layout (e.g. of a catalog's settings).
	 *
	 * @param keepDisplayNames whether the template takes the display names of a catalog's settings
	 * @param keepDescriptions whether it takes their descriptions
	 * @throws InvalidNameException when the name is empty or blank, or this list holds a template of the name
	 */
	public CatalogTemplate copy(String name, CatalogTemplateLayout layout, boolean keepDisplayNames, boolean keepDescriptions) throws InvalidNameException {
		JPack pack = JPack.newRecordPack();
		pack.putString(Item.KEY_NAME, name);
		pack.putPackage(CatalogTemplate.KEY_LAYOUT, layout.copyLayout());
		if (layout instanceof CatalogSettingsRoot) {
			JPack texts = layout.getPack();
			if (keepDisplayNames && texts.hasItem(Item.KEY_DISPLAY_NAMES)) {
				pack.putPackage(Item.KEY_DISPLAY_NAMES, new JPack(texts.getPackage(Item.KEY_DISPLAY_NAMES).getData()));
			}
			if (keepDescriptions && texts.hasItem(Item.KEY_DESCRIPTIONS)) {
				pack.putPackage(Item.KEY_DESCRIPTIONS, new JPack(texts.getPackage(Item.KEY_DESCRIPTIONS).getData()));
			}
		}
		return (CatalogTemplate) copy(name, new Item(pack, this), true, true);
	}
}
