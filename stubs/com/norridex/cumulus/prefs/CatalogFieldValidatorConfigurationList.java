/* Replacement for the Cumulus preferences model's validators of a catalog field: a list pack of the settings of each validator, by the validator's GUID. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.List;

public class CatalogFieldValidatorConfigurationList extends ListPackManager {

	private final List<CatalogFieldValidatorConfiguration> configurations = new ArrayList<CatalogFieldValidatorConfiguration>();

	CatalogFieldValidatorConfigurationList(JPack coreData, BaseManager parent) {
		super(coreData, parent);
		for (int i = 0; i < coreData.countItems(); i++) {
			configurations.add(new CatalogFieldValidatorConfiguration(coreData.getPackageAt(i), this));
		}
	}

	/** @return the settings of the validator for the field, appended (not enabled) when the list has none yet */
	public CatalogFieldValidatorConfiguration createCatalogFieldValidatorConfiguration(GUID validatorGUID) {
		for (CatalogFieldValidatorConfiguration configuration : configurations) {
			if (configuration.getValidatorGUID().equals(validatorGUID)) {
				return configuration;
			}
		}
		JPack pack = CatalogFieldValidatorConfiguration.newPack(validatorGUID);
		append(pack);
		CatalogFieldValidatorConfiguration configuration = new CatalogFieldValidatorConfiguration(pack, this);
		configurations.add(configuration);
		return configuration;
	}

	/** @return whether one of the field's validators is enabled */
	public boolean hasActiveValidator() {
		for (CatalogFieldValidatorConfiguration configuration : configurations) {
			if (configuration.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/** Tells the listeners of the validators' configurations to write their changes. */
	@Override
	public JPack getPack() {
		for (CatalogFieldValidatorConfiguration configuration : configurations) {
			configuration.getPack();
		}
		return super.getPack();
	}
}
