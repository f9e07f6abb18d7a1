package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.utils.JPack;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field descriptor which wraps a field definition.
 *
 */
public class FieldDefinitionFieldDescriptor implements FieldDescriptor {

    private static final BundleHelper bundleHelper;
    static {
        bundleHelper = BundleHelper.getInstance(
                FieldDefinitionFieldDescriptor.class.getClassLoader(), "preferences");
    }

    /**
     * Static cache giving one module GUID per catalog name for the lifetime of the class. It is
     * kept apart from CatalogTemplateFieldDescriptor's cache, so equal names in the two classes
     * give different UIDs.
     */
    private static Map<String, GUID> guidCache = new HashMap<String, GUID>();
    /**
     * Placeholder module GUID shared by every descriptor of this class built without a catalog
     * name.
     */
    private static final GUID unknownModuleGUID = new GUID();

    // P R I V A T E ------------------------------------------------------

    /**
     * This one caches the GUID of the module (iow catalog)
     */
    private final GUID moduleGUID;

    /**
     * Name of the module
     */
    private String moduleName;


    /**
     * Field definition wrapped by this descriptor
     */
    private FieldDefinition fieldDefinition;

    /**
     * Sdk catalog field reference or <code>null</code> if there is no
     * catalog field related to this descriptor.
     */
    private CatalogField catalogField;

    /**
     * Name of the field
     */
    private String fieldName = null;

    /**
     * Cached localized names of the field
     */
    private Map<Integer, String> localizedFieldNames = new HashMap<Integer, String>(1);

    /**
     * Cached once in the constructor from the field definition's UID.
     */
    private String fieldUIDString;


    // C O N S T R U C T O R ----------------------------------------------

    /**
     * Init with the given field definition and no catalog name and
     * catalog field.
     * @param fieldDefinition the field definition to wrap with this descriptor
     */
    public FieldDefinitionFieldDescriptor(FieldDefinition fieldDefinition) {
        // No catalog name and no catalog field. The result is the unknown module, a null enum
        // sorting and null asset usages.
        this(null, fieldDefinition, null);
    }

    /**
     * Init with the given field definition.
     * @param catalogName name of the catalog file or <code>null</code> if
     * not known
     * @param fieldDefinition the field definition to wrap with this descriptor
     * @param catalogField the catalog field related to this field or <code>null</code>
     * if there is no catalog
     */
    public FieldDefinitionFieldDescriptor(String catalogName, FieldDefinition fieldDefinition,
            CatalogField catalogField)  {
        this.fieldDefinition = fieldDefinition;
        this.catalogField = catalogField;
        if (catalogName == null) {
            // assign a shared unknown module guid
            this.moduleGUID = unknownModuleGUID;
            this.moduleName = bundleHelper.getStringFromBundle(
                    "prefs.dialog.utils.addfielddialog.fielddescriptor.unknownmodule.label", false);
        } else {
            // Reuse the GUID already issued for this catalog name, so all its fields share one
            // module UID.
            GUID guid = guidCache.get(catalogName);
            if (guid == null) {
                guid = new GUID();
                guidCache.put(catalogName, guid);
            }
            this.moduleGUID = guid;
            this.moduleName = bundleHelper.getStringFromBundle(
                    "prefs.dialog.utils.addfielddialog.fielddescriptor.catalogmodule.label", false,
                    new Object[] {catalogName});
        }
        // Name and UID are read eagerly. fieldDefinition must not be null.
        fieldName = fieldDefinition.getName();
        fieldUIDString = fieldDefinition.getFieldUID().toString();
    }


    // I M P L E M E N T S -------------------------------------------------

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Localized names are cached per language. A null name is stored but fetched again on the next
     * call, since get cannot tell it from a miss.
     */
    public String getFieldName(int language) {
        Integer l = language;
        String name = localizedFieldNames.get(l);
        if (name == null) {
            name = fieldDefinition.getName(language);
            localizedFieldNames.put(l, name);
        }
        return name;
    }

    /**
     * Returns a set containing all guids of fields which belong to the table
     * the given field descriptor belongs to.
     * @return a set containg all field guids which belong to the table
     * the given field descriptor belongs to or an empty set if the
     * layout data could not be retrieved.
     */
    public Set<GUID> getTableFieldUIDs() {
        Set<GUID> uids;
        try {
            // Looks up the layout of the field's value table in the field's own catalog. Any
            // CumulusException yields an empty set, so this never returns null.
            uids = fieldDefinition.getLayout().getCatalog().
            getLayout(fieldDefinition.getValueTableName()).getFieldUIDs();
        } catch (CumulusException e) {
            uids = new HashSet<GUID>();
        }
        return uids;
    }


    public String getFieldUID() {
        return fieldUIDString;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * The language is ignored. The name was localized once, at construction.
     */
    public String getModuleName(int language) {
        return moduleName;
    }

    public String getModuleUID() {
        return moduleGUID.toString();
    }

    /**
     * Returns type constant from <code>FieldDescriptor</code> class
     * @return type constant from <code>FieldDescriptor</code> class
     */
    public ModuleType getModuleType() {
        return ModuleType.CATALOG;
    }

    public int getFieldType() {
        return fieldDefinition.getFieldType();
    }

    public int getValueInterpretation() {
        return fieldDefinition.getValueInterpretation();
    }

    public int getIndexKind() {
        return fieldDefinition.getIndexing();
    }

    public List<Integer> getStringEnumIDs(int languageID) {
        return fieldDefinition.getStringEnumIDs(languageID);
    }

    /**
     * Gets the name of a specific enum ID (related to a specific language ID).
     * @param enumID the enum ID
     * @param languageID the language ID to use
     * @return the name of the enum ID or <code>null</code> if the enum ID
     * is not known
     */
    public String getStringEnumName(int enumID, int languageID) {
        return fieldDefinition.getStringEnumName(enumID, languageID);
    }

    public CatalogFieldEnumListSort getStringEnumListSorting() {
        // Sorting options exist only when a catalog field was supplied.
        if (catalogField != null) {
            return catalogField.getCatalogFieldEnumListSort();
        }
        return null;
    }

    /**
     * Returns whether this field is editable by the user
     * @return true if this field is editable
     */
    public boolean isUserEditable() {
        return fieldDefinition.isEditable();
    }

    public JPack getAdditionalFieldProperties() {
        return fieldDefinition.getAdditionalFieldProperties();
    }

    /**
     * Returns the field definition wrapped by this descriptor.
     * @return the field definition wrapped by this descriptor
     */
    public FieldDefinition getFieldDefinition() {
        return fieldDefinition;
    }

    public Set<AssetUsage> getEnabledAssetUsages() {
        // Without a catalog field this returns null, not an empty set. Callers must tell the two
        // apart.
        if (catalogField != null) {
            Set<AssetUsage> ids = EnumSet.noneOf(AssetUsage.class);
            for (AssetUsage assetUsage : AssetUsage.values()) {
                if (catalogField.isAssetUsageEnabledForLogging(assetUsage)) {
                    ids.add(assetUsage);
                }
            }
            return ids;
        }
        return null;
    }

    public String toString() {
        return getFieldName();
    }
}
