package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield;

import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;

import java.util.List;

/**
 * Clients of this interface provide the field data needed to enable various
 * functions in the these utility classes.
 */
public interface FieldProvider {
    /**
     * Get a list of all available fields.
     */
    public List<? extends FieldDescriptor> getAvailableFields();

    /**
     * Validate the type that is supplied by the module when executing this command
     * as a string.
     *
     * @param fieldType           is the integer value of the field's type
     * @param valueInterpretation is an additional value describing the field's
     *                            additional value interpretation
     * @return the validity flag of the custom field type
     */
    public boolean isValidCustomFieldType(int fieldType, int valueInterpretation);
}
