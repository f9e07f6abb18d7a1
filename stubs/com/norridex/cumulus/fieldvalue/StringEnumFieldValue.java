/* Replacement for the Cumulus Java classes' value of a string list, label or rating field: the ID of one of the field's values. */
package com.norridex.cumulus.fieldvalue;

import com.norridex.cumulus.FieldDefinition;

public class StringEnumFieldValue {

	private final FieldDefinition fieldDefinition;
	private final int enumID;

	public StringEnumFieldValue(FieldDefinition fieldDefinition, int enumID) {
		this.fieldDefinition = fieldDefinition;
		this.enumID = enumID;
	}

	/** @return the name of the value; its ID when the field has no such value */
	public String getDisplayString() {
		String name = fieldDefinition.getStringEnumName(enumID, 0);
		return name != null ? name : String.valueOf(enumID);
	}
}
