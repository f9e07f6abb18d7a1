package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.utils.JPack;

import java.util.List;
import java.util.Set;

/**
 * Interface used to ui-independently access field data. There are
 * different implementors of such a field descriptor, so users of this
 * interface need not cope with differences in field description.
 *
 */
public interface FieldDescriptor {


    /**
     * Enum constants used to distinguish where the moduleUID is pointing to.
     * 
     */
    public enum ModuleType {

        /**
         * Module UID pointing to a catalog
         */
        CATALOG,
        /**
         * Module UID pointing to a catalog template
         */
        CATALOG_TEMPLATE,
        /**
         * Field belongs to a module
         */
        MODULE,
        /**
         * Field belongs to section languages - no module
         */
        LANGUAGES,
        /**
         * Field belongs to data type - no module
         */
        DATA_TYPE
    }

    /**
     * Returns the name of this field.
     * @return the field name
     */
    String getFieldName();

    /**
     * Returns the name of this field related to a specific language.
     * @param language the language of the field name to retrieve
     * @return the field name or <code>null</code> if no name
     * for the given language is specified
     */
    String getFieldName(int language);

    /**
     * UID string of the field. Implementations fix it at construction, so it stays constant for a
     * descriptor. GenericFieldDescriptor also returns it as the field name.
     */
    String getFieldUID();

    /**
     * Returns the name of the module this field belongs to or
     * <code>null</code> if the field does not belong to a
     * module.
     * @return the name of the module this field belongs to or
     * <code>null</code> if the field does not belong to a
     * module
     */
    String getModuleName();

    /**
     * Returns the name of the module this field belongs to or
     * <code>null</code> if the field does not belong to a
     * module. You can use this method to access a module name in a localized
     * way.
     * @return the name of the module this field belongs to or
     * <code>null</code> if the field does not belong to a
     * module
     */
    String getModuleName(int language);

    /**
     * UID string of the module the field belongs to. Catalog and template descriptors give one UID
     * per catalog or template name within their class. Those created without a name share one
     * placeholder UID. GenericFieldDescriptor returns an empty string.
     */
    String getModuleUID();

    /**
     * Returns the guids of all fields of the table the given field
     * descriptor belongs to.
     * @return a set of field guids
     */
    Set<GUID> getTableFieldUIDs();

    /**
     * Returns type constant from <code>FieldDescriptor</code> class
     * @return type constant from <code>FieldDescriptor</code> class
     */
    ModuleType getModuleType();

    /**
     * Returns the type of this field. The returned field type is a
     * CumulusConstants.FIELD_TYPE_NNN constant.
     * @return the field type of this field
     */
    int getFieldType();

    /**
     * Returns the value interpretation of this field. The returned value is a
     * CumulusConstants.VALUE_INTERPRETATION_NNN constant.
     * @return the value interpretation of this field
     */
    int getValueInterpretation();

    /**
     * Gets the index kind of this field. The returned integer is an
     * <code>CumulusConstants.INDEX_KIND_NNN</code> constant.
     * @return the indexing of this field
     */
    int getIndexKind();

    /**
    * Gets the enums set for this field as a list of IDs. This method is only
    * valid when the field is one of the enum-list types:
    * <ul>
    * <li>CumulusConstants.VALUE_INTERPRETATION_LIST
    * <li>CumulusConstants.VALUE_INTERPRETATION_MULTIPLE_CHOICE
    * <li>CumulusConstants.VALUE_INTERPRETATION_SALUTATION
    * </ul>
    * @param languageID the language ID to use when getting the enums
    * @return a list of enum IDs
    */
    List<Integer> getStringEnumIDs(int languageID);

    /**
     * Gets the name of a specific enum ID (related to a specific language ID).
     * @param enumID the enum ID
     * @param languageID the language ID to use
     * @return the name of the enum ID or <code>null</code> if the enum ID
     * is not known
     */
    String getStringEnumName(int enumID, int languageID);

    /**
    * Returns whether this field is editable by the user
    * @return true if this field is user editable
    */
    boolean isUserEditable();

    /**
    * Returns additional properties for this field.
    * @return additional properties for this field or <code>null</code> if there
    * are no additional props for this field.
    */
    JPack getAdditionalFieldProperties();

    /**
     * Returns additional string enum list sorting options.
     * @return additional string enum list sorting options or <code>null</code>
     * if not available
     */
    CatalogFieldEnumListSort getStringEnumListSorting();

    /**
     * Returns a set containing all <code>AssetUsages</code> which are
     * enabled for logging
     * @return a set containing all <code>AssetUsages</code> which are
     * enabled for logging
     */
    Set<AssetUsage> getEnabledAssetUsages();

}
