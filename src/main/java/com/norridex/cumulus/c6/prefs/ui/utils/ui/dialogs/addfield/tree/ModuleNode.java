package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree;

import com.norridex.common.utils.ui.swing.tree.NodeContentImpl;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;

public class ModuleNode extends NodeContentImpl {

    private FieldDescriptor fieldListEntry;

    private String moduleClassUID;

    public ModuleNode(String name, FieldDescriptor fieldListEntry) {
        super(name);
        this.fieldListEntry = fieldListEntry;
        this.moduleClassUID = fieldListEntry.getModuleUID();
    }

    public String getModuleClassUID() {
        return moduleClassUID;
    }

    public FieldDescriptor getFieldDescriptor() {
        return fieldListEntry;
    }
}
