/*
 * Root node of the field tree that carries only a name and reports supporting neither a panel nor
 * a popup menu.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree;

import com.norridex.common.utils.ui.swing.tree.NodeContentImpl;

public class FieldsRootNode extends NodeContentImpl {

    public FieldsRootNode(String name) {
        super(name);
    }

    public boolean supportsJPanel() {
        return false;
    }

    public boolean supportsJPopupMenu() {
        return false;
    }
}
