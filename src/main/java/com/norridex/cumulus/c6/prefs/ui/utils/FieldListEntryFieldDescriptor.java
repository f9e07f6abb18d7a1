/*
 * Adapts a FieldListEntry to FieldDescriptor with module type MODULE. The field and module UIDs
 * are turned into strings once in the constructor. The names, field type and value interpretation
 * are read from the entry on first use and then kept, with per-language names held in maps keyed
 * by language id. Index kind, enum ids and names, editability and table field UIDs are read from
 * the entry on every call. Enum sorting, additional properties and asset usages always return
 * null.
 */
package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a <code>FieldListEntry</code>
 *
 */
public class FieldListEntryFieldDescriptor implements FieldDescriptor {


    // P R I V A T E ------------------------------------------------------

    private FieldListEntry fieldListEntry;
    /**
     * These stay null until first read. If the entry returns null, the getter asks it again on
     * each call.
     */
    private String fieldName;
    private String moduleName;
    private String fieldUID;
    private String moduleUID;
    /**
     * A null name from the entry is stored, but get() then returns null, so that language is
     * fetched again next time.
     */
    private Map<Integer, String> fieldNameMap = new HashMap<Integer, String>();
    private Map<Integer, String> moduleNameMap = new HashMap<Integer, String>();

    /**
     * Integer.MIN_VALUE means "not yet read". If the entry really reports that value, it is
     * fetched again on each call.
     */
    private int fieldType = Integer.MIN_VALUE;
    private int valueInterpretation = Integer.MIN_VALUE;


    // C O N S T R U C T O R -----------------------------------------------

    /**
     * Creates a new field descriptor for the given field list entry
     * @param fieldListEntry the entry to wrap
     */
    public FieldListEntryFieldDescriptor(FieldListEntry fieldListEntry) {
        this.fieldListEntry = fieldListEntry;
        // The constructor dereferences the entry here, so a null entry fails at construction, not
        // at a later call.
        this.fieldUID = fieldListEntry.getFieldUID().toString();
        this.moduleUID = fieldListEntry.getModuleClassUID().toString();
    }

    // I M P L E M E N T S ------------------------------------------------

    public String getFieldName() {
        if (fieldName == null) {
            fieldName = fieldListEntry.getName();
        }
        return fieldName;
    }


    public String getFieldName(int language) {
        // Boxed once so the same Integer key serves both the lookup and the put.
        Integer langObj = language;
        String fieldNameOfLang = fieldNameMap.get(langObj);
        if (fieldNameOfLang == null) {
            fieldNameOfLang = fieldListEntry.getName(language);
            fieldNameMap.put(langObj, fieldNameOfLang);
        }
        return fieldNameOfLang;
    }


    public String getFieldUID() {
        return fieldUID;
    }

    public String getModuleName() {
        if (moduleName == null) {
            moduleName = fieldListEntry.getModuleName();
        }
        return moduleName;
    }

    public String getModuleName(int language) {
        Integer langObj = language;
        String moduleNameOfLang = moduleNameMap.get(langObj);
        if (moduleNameOfLang == null) {
            moduleNameOfLang = fieldListEntry.getModuleName(language);
            moduleNameMap.put(langObj, moduleNameOfLang);
        }
        return moduleNameOfLang;
    }

    public String getModuleUID() {
        return moduleUID;
    }

    /**
     * Returns type constant from <code>FieldDescriptor</code> class
     * @return type constant from <code>FieldDescriptor</code> class
     */
    public ModuleType getModuleType() {
        // This is the same constant for every instance, whatever module the entry names.
        return ModuleType.MODULE;
    }

    public int getFieldType() {
        if (fieldType == Integer.MIN_VALUE) {
            fieldType = fieldListEntry.getFieldType();
        }
        return fieldType;
    }

    public int getValueInterpretation() {
        if (valueInterpretation == Integer.MIN_VALUE) {
            valueInterpretation = fieldListEntry.getValueInterpretation();
        }
        return valueInterpretation;
    }

    public int getIndexKind() {
        return fieldListEntry.getIndexKind();
    }

    public List<Integer> getStringEnumIDs(int languageID) {
        return fieldListEntry.getStringEnumIDs(languageID);
    }

    public String getStringEnumName(int enumID, int languageID) {
        return fieldListEntry.getStringEnumName(enumID, languageID);
    }

    /**
     * A field list entry gives no enum sort options, so callers must handle null here.
     */
    public CatalogFieldEnumListSort getStringEnumListSorting() {
        return null;
    }

    public boolean isUserEditable() {
        return fieldListEntry.allowUserToEdit();
    }

    public JPack getAdditionalFieldProperties() {
        return null;
    }

    /**
     * Returns the field list entry wrapped by this descriptor.
     * @return the field list entry wrapped by this descriptor
     */
    public FieldListEntry getFieldListEntry() {
        return fieldListEntry;
    }

    public String toString() {
        return getFieldName();
    }

    /**
     * Not cached; each call returns what the entry returns.
     */
    public Set<GUID> getTableFieldUIDs() {
        return fieldListEntry.getTableFieldUIDs();
    }

    public Set<AssetUsage> getEnabledAssetUsages() {
        return null;
    }
}
