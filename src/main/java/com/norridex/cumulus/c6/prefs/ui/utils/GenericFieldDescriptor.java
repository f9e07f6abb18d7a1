package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.utils.JPack;

import java.util.List;
import java.util.Set;

/**
 * Field descriptor which is solely based on a field uid string. It implements
 * only a minimal set of features.
 * 
 */
public class GenericFieldDescriptor implements FieldDescriptor {

    private final String uid;


    // C O N S T R U C T O R ---------------------------------------------

    /**
     * Creates a new instance based on the field uid
     * @param fieldUID the field uid to be encapsulated in this descriptor
     */
    public GenericFieldDescriptor(String fieldUID) {
        // The UID is the only data. It also serves as the field name.
        this.uid = fieldUID;
    }


    // I M P L E M E N T S -----------------------------------------------

    @Override
    public String getFieldName() {
        return uid;
    }


    @Override
    public String getFieldName(int language) {
        return uid;
    }

    @Override
    public Set<GUID> getTableFieldUIDs() {
        // Returns null, not an empty set.
        return null;
    }

    @Override
    public String getFieldUID() {
        return uid;
    }

    @Override
    public String getModuleName() {
        // Empty strings rather than null for module name and UID.
        return "";
    }

    @Override
    public String getModuleName(int language) {
        return "";
    }

    @Override
    public String getModuleUID() {
        return "";
    }

    @Override
    public ModuleType getModuleType() {
        // Reports MODULE although the module name and UID are empty.
        return ModuleType.MODULE;
    }

    @Override
    public int getFieldType() {
        // Field type, value interpretation and index kind are all 0.
        return 0;
    }

    @Override
    public int getValueInterpretation() {
        return 0;
    }

    @Override
    public int getIndexKind() {
        return 0;
    }

    @Override
    public List<Integer> getStringEnumIDs(int languageID) {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public String getStringEnumName(int enumID, int languageID) {
        return null;
    }

    @Override
    public boolean isUserEditable() {
        return false;
    }

    @Override
    public JPack getAdditionalFieldProperties() {
        return null;
    }

    @Override
    public CatalogFieldEnumListSort getStringEnumListSorting() {
        return null;
    }

    @Override
    public Set<AssetUsage> getEnabledAssetUsages() {
        return null;
    }

    @Override
    public String toString() {
        return getFieldName();
    }
}
