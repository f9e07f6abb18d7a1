/*
 * Part of the Cumulus server stand-in: a field value validator module of the server, for fields of
 * some types (with plain values, value interpretation 0), with one setting that its configurator
 * edits: a number (e.g. a maximum length) or a regular expression.
 */
package com.norridex.cumulus.server.esp.modules.validator;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.utils.JPack;

import java.util.Locale;
import java.util.Set;

public class ValidatorESP {

	private final GUID id;
	private final String name;
	private final String checkboxText;
	private final Set<Integer> fieldTypes;
	private final String settingKey;
	private final String settingLabel;
	private final Object settingDefault;

	/**
	 * @param fieldTypes the types of the fields whose values it checks
	 * @param settingKey the four characters of the key of its setting in the configuration
	 * @param settingDefault an Integer for a number setting, a String for a regular expression
	 */
	public ValidatorESP(GUID id, String name, String checkboxText, Set<Integer> fieldTypes, String settingKey, String settingLabel, Object settingDefault) {
		this.id = id;
		this.name = name;
		this.checkboxText = checkboxText;
		this.fieldTypes = fieldTypes;
		this.settingKey = settingKey;
		this.settingLabel = settingLabel;
		this.settingDefault = settingDefault;
	}

	public GUID getID() {
		return id;
	}

	/** @return the name; the stand-in's modules are named in English only */
	public String getName(Locale locale) {
		return name;
	}

	public String getUserInterfaceCheckboxText(Locale locale) {
		return checkboxText;
	}

	public boolean supportsField(GUID fieldUID, int fieldType, int valueInterpretation) {
		return fieldTypes.contains(fieldType) && valueInterpretation == 0;
	}

	public boolean hasConfigurator() {
		return settingKey != null;
	}

	/**
	 * @param configuration the field's configuration of the validator, which the configurator's panel changes
	 */
	public ValidatorConfigurator createConfigurator(JPack configuration) {
		return new ValidatorConfigurator(configuration, JPack.buildKey(settingKey), settingLabel, settingDefault);
	}
}
