/* Replacement for the Cumulus Java classes' value of a string list, label or rating field: the IDs of the chosen values of the field (several for a field of multiple values). */
package com.norridex.cumulus.fieldvalue;

import com.norridex.cumulus.FieldDefinition;

import java.util.ArrayList;
import java.util.List;

public class StringEnumFieldValue {

	private final FieldDefinition fieldDefinition;
	private final List<Integer> enumIDs = new ArrayList<Integer>();

	public StringEnumFieldValue(FieldDefinition fieldDefinition, int... enumIDs) {
		this.fieldDefinition = fieldDefinition;
		for (int enumID : enumIDs) {
			this.enumIDs.add(enumID);
		}
	}

	public List<Integer> getIDs() {
		return new ArrayList<Integer>(enumIDs);
	}

	/** @return the names of the values, separated by ", "; a value's ID when the field has no such value */
	public String getDisplayString() {
		List<String> names = new ArrayList<String>();
		for (int enumID : enumIDs) {
			String name = fieldDefinition.getStringEnumName(enumID, 0);
			names.add(name != null ? name : String.valueOf(enumID));
		}
		return String.join(", ", names);
	}
}
