package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;

/**
 * Default field renderer used for the field tree and list.
 */
public class DefaultFieldRendererProvider implements FieldRendererProvider {

	/**
	 * An instance of {@link FieldTypesHelper} used to determine field type string
	 * respresentations
	 */
	FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(DefaultFieldRendererProvider.class.getClassLoader(), "preferences");
	
	/**
	 * Get a string description of a field.
	 * @param fieldDescriptor The FieldDescriptor of he field whose display info 
	 * is required.
	 * @return The field description to usein the tree and the list.
	 */
	public String getFieldInfo(FieldDescriptor fieldDescriptor) {
		// Builds the display text as the name followed by the localized type in brackets. A field
		// named "Title" renders as "Title [" + type text + "]".
		return fieldDescriptor.getFieldName() + " [" + fieldTypesHelper.getDisplayFieldType(fieldDescriptor.getFieldType(), fieldDescriptor.getValueInterpretation()) + "]";	
	}	
}
