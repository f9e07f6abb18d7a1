package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield;

import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;

/**
 * a class that implements this interface will offer the renderer for fields used
 * all over the client.
 */
public interface FieldRendererProvider {

	/**
	 * Get a string description of a field.
	 * @param fieldDescriptor The FieldDescriptor of the field whose display info 
	 * is required.
	 * @return The field description to use in the tree and the list.
	 */
	public String getFieldInfo(FieldDescriptor fieldDescriptor);
}
