/* Replacement for the Cumulus Java classes' roles of a field in a set of language fields. */
package com.norridex.cumulus.constants;

public enum MultipleLanguagesFieldType {
	NO_MULTIPLE_LANGUAGE,
	BASE_FIELD,
	CHILD_FIELD
}
