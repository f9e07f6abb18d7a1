/*
 * NameProvider backed by one CatalogField. It forwards names, descriptions and the push/pop/forget
 * snapshot calls to that field, and always reports support for descriptions and the no-language
 * row.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor;

import com.norridex.cumulus.prefs.CatalogField;

public class NameProviderCatalogFieldImpl implements NameProvider {

	CatalogField catalogField;

	public NameProviderCatalogFieldImpl(CatalogField catalogField) {
		this.catalogField = catalogField;
	}

	public CatalogField getCatalogField() {
		return catalogField;
	}

	public String getName(int cumulusLanguageID) {
		return catalogField.getName(cumulusLanguageID);
	}

	/**
	 * Name changes are ignored when the field's name is not editable, while descriptions are
	 * written regardless.
	 */
	public void setName(int cumulusLanguageID, String name) {
		if (catalogField.getFieldNameIsEditable()) {
			catalogField.setName(cumulusLanguageID, name);
		}
	}

	public boolean supportsDescription() {
		return true;
	}

	public String getDescription(int cumulusLanguageID) {
		return catalogField.getDescription(cumulusLanguageID);
	}

	public void setDescription(int cumulusLanguageID, String description) {
		catalogField.setDescription(cumulusLanguageID, description);
	}

	/**
	 * The same flag gates setName, so a read-only field is not renamed even when a caller skips
	 * this check.
	 */
	public boolean isEditable() {
		return catalogField.getFieldNameIsEditable();
	}

	public void pushPack() {
		catalogField.pushPack();
	}

	public void popPack() {
		catalogField.popPack();
	}

	public void forgetPush() {
		catalogField.forgetPush();
	}

	@Override
	public boolean supportNoLanguage() {
		return true;
	}
}
