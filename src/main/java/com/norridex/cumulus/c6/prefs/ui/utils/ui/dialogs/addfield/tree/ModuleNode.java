/*
 * Tree node for a module that keeps the field descriptor it was built from, along with that
 * descriptor's module UID.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree;

import com.norridex.common.utils.ui.swing.tree.NodeContentImpl;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;

public class ModuleNode extends NodeContentImpl {

    private FieldDescriptor fieldDescriptor;

    private String moduleClassUID;

    /**
     * The descriptor must be non-null. The UID is read only here and cached.
     */
    public ModuleNode(String name, FieldDescriptor fieldDescriptor) {
        super(name);
        this.fieldDescriptor = fieldDescriptor;
        this.moduleClassUID = fieldDescriptor.getModuleUID();
    }

    public String getModuleClassUID() {
        return moduleClassUID;
    }

    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }
}
