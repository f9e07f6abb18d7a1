package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSortOrders;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.utils.JPack;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Field descriptor which wraps a catalog field. This one is used for
 * fields which appear in a catalog template.
 *
 */
public class CatalogTemplateFieldDescriptor implements FieldDescriptor {


    // S T A T I C --------------------------------------------------------

    private static final BundleHelper bundleHelper;
    static {
        bundleHelper = BundleHelper.getInstance(
                CatalogTemplateFieldDescriptor.class.getClassLoader(), "preferences");
    }

    /**
     * Static cache, so every descriptor built from the same template name gets the same module
     * GUID. This holds for the lifetime of the class. It is separate from the cache in
     * FieldDefinitionFieldDescriptor.
     */
    private static Map<String, GUID> guidCache = new HashMap<String, GUID>();
    /**
     * One placeholder module GUID shared by all descriptors of this class created without a
     * template name.
     */
    private static final GUID unknownModuleGUID = new GUID();


    // P R I V A T E ------------------------------------------------------

    /**
     * This one caches the GUID of the module (iow catalog template)
     */
    private final GUID moduleGUID;

    /**
     * SDK catalog field wrapped by this descriptor
     */
    private CatalogField catalogField;

    /**
     * Cached UID string of the field
     */
    private String fieldUIDString;

    /**
     * Name of the module
     */
    private String moduleName;


    // C O N S T R U C T O R -----------------------------------------------

    /**
     * Init with the given catalog field.
     * @param templateName name of the catalog template or <code>null</code> if
     * not known
     * @param catalogField the catalog field to wrap with this descriptor
     */
    public CatalogTemplateFieldDescriptor(String templateName, CatalogField catalogField) {
        this.catalogField = catalogField;
        // The UID string is computed once here, so getFieldUID never touches the catalog field
        // again.
        fieldUIDString = catalogField.getGUID().toString();
        if (templateName == null) {
            // assign a shared unknown module guid
            this.moduleGUID = unknownModuleGUID;
            moduleName = bundleHelper.getStringFromBundle(
                    "prefs.dialog.utils.addfielddialog.fielddescriptor.unknownmodule.label", false);
        } else {
            // Reuse the GUID already issued for this template name, so fields of one template
            // group under one module UID.
            GUID guid = guidCache.get(templateName);
            if (guid == null) {
                guid = new GUID();
                guidCache.put(templateName, guid);
            }
            this.moduleGUID = guid;
            this.moduleName = bundleHelper.getStringFromBundle(
                    "prefs.dialog.utils.addfielddialog.fielddescriptor.catalogtemplatemodule.label", false,
                    new Object[] { templateName });
        }
    }


    // P U B L I C  METHODS -----------------------------------------------

    /**
     * Returns the catalog field wrapped by this descriptor.
     * @return the catalog field wrapped by this descriptor
     */
    public CatalogField getCatalogField() {
        return catalogField;
    }


    // I M P L E M E N T S -------------------------------------------------

    public String getFieldName() {
        // Uses the application's fixed language, which toString also relies on for display.
        return catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID);
    }

    public String getFieldName(int language) {
        return catalogField.getName(language);
    }

    /**
     * Returns a set containing the guids of all catalog fields in the
     * field list this field belongs to.
     * @return a set containg all field guids which belong to the table
     * this field belongs to
     */
    public Set<GUID> getTableFieldUIDs() {
        // the catalog field itself belongs to the table containing it
        // thus retrive the sdk fields from the cat fields and grab their guids
        // and roll it into the set
        List<CatalogField> list = catalogField.getFieldList().getCatalogFields();
        Set<GUID> result = new HashSet<GUID>(list.size());
        // The loop variable shadows the field. The set is built from every field in the owning
        // field list, including this one. Duplicate GUIDs collapse.
        for (CatalogField catalogField : list) {
            result.add(catalogField.getGUID());
        }
        return result;
    }


    public String getFieldUID() {
        return fieldUIDString;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * The language is ignored. The module name was localized once, at construction.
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
        return ModuleType.CATALOG_TEMPLATE;
    }

    public int getFieldType() {
        return catalogField.getFieldType();
    }

    public int getValueInterpretation() {
        return catalogField.getValueInterpretation();
    }

    public int getIndexKind() {
        return catalogField.getIndexKind();
    }

    /**
     * Sort type 0 uses the language-independent order stored under 0. Type 2 uses the order for
     * the requested language. Any other type keeps insertion order.
     */
    public List<Integer> getStringEnumIDs(int languageID) {
        CatalogFieldEnumListValueContainer listValueContainer =
            catalogField.getCatalogFieldEnumListValueContainer();
        CatalogFieldEnumListSort sort = catalogField.getCatalogFieldEnumListSort();
        CatalogFieldEnumListSortOrders fieldEnumListSortOrders = sort.getSortOrders();
        int[] order = null;
        // this list from inside the enum list value container has the
        // order as the enum list values were added
        List<Integer> result = listValueContainer.getEnumKeys();
        List<Integer> workIntegerList = new ArrayList<Integer>(result);
        int sortType = sort.getSortType();
        if (sortType == 0) {
            order = fieldEnumListSortOrders.getSortOrder(0);
        } else if (sortType == 2) {
            order = fieldEnumListSortOrders.getSortOrder(languageID);
        }
        // Order ids not among the keys are dropped, and unordered keys follow in insertion order.
        // For example, keys 1,2,3,4,5 with order 5,9,1 give 5,1,2,3,4.
        if (order != null) {
            // now reorder the old list. 1st move the order array to a list
            List<Integer> valid = new ArrayList<Integer>(order.length);

            for (int i : order) {
                valid.add(i);
            }
            // only keep ids in the new list which are contained in the original list
            valid.retainAll(result);
            // now remove the ids that are ordered from the working list
            workIntegerList.removeAll(valid);
            // add the ids left in the working list to the new valid list
            // because ids that do not occur in the order array still need
            // to be in the output list, e.g. the order array may be 1,3,5
            // while the real ids are 1,2,3,4,5 - so 2 and 4 are added to
            // the end of the new list
            valid.addAll(workIntegerList);
            result = valid;
        }
        return result;
    }

    /**
     * Gets the name of a specific enum ID (related to a specific language ID).
     * @param enumID the enum ID
     * @param languageID the language ID to use
     * @return the name of the enum ID or <code>null</code> if the enum ID
     * is not known
     */
    public String getStringEnumName(int enumID, int languageID) {
        CatalogFieldEnumListValueContainer listValueContainer =
            catalogField.getCatalogFieldEnumListValueContainer();
        return listValueContainer.getEnumName(enumID, languageID);
    }

    public CatalogFieldEnumListSort getStringEnumListSorting() {
        return catalogField.getCatalogFieldEnumListSort();
    }


    /**
     * Returns whether this field is editable by the user
     * @return true if this field is user editable
     */
    public boolean isUserEditable() {
        return catalogField.isUserEditable();
    }

    public JPack getAdditionalFieldProperties() {
        return catalogField.getPack();
    }

    public String toString() {
        return getFieldName();
    }

    /**
     * Returns an empty set when no usage is enabled, never null.
     */
    public Set<AssetUsage> getEnabledAssetUsages() {
        Set<AssetUsage> ids = EnumSet.noneOf(AssetUsage.class);
        for (AssetUsage assetUsage : AssetUsage.values()) {
            if (catalogField.isAssetUsageEnabledForLogging(assetUsage)) {
                ids.add(assetUsage);
            }
        }
        return ids;
    }

}
