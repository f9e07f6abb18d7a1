package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.tree.NodeContentImpl;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldRendererProvider;

import org.apache.log4j.Logger;

public class FieldNode extends NodeContentImpl {

    private static final Logger log = Logging.getLogger(FieldNode.class);

    private FieldDescriptor fieldListEntry;
    private FieldRendererProvider fieldRendererProvider;

    public FieldNode(FieldDescriptor fieldListEntry, FieldRendererProvider fieldRendererProvider) {
        super(fieldListEntry.getFieldName());
        this.fieldListEntry = fieldListEntry;
        this.fieldRendererProvider = fieldRendererProvider;
    }

    public FieldDescriptor getFieldDescriptor() {
        return fieldListEntry;
    }

    @Override
    public String getName() {
        return fieldRendererProvider.getFieldInfo(fieldListEntry);
    }
}
