/*
 * Tree node for one field. The superclass gets the descriptor's field name, but getName asks the
 * renderer provider again on each call, so the shown label follows the provider rather than the
 * stored name.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.tree.NodeContentImpl;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldRendererProvider;

import org.apache.log4j.Logger;

public class FieldNode extends NodeContentImpl {

    private static final Logger log = Logging.getLogger(FieldNode.class);

    private FieldDescriptor fieldDescriptor;
    private FieldRendererProvider fieldRendererProvider;

    /**
     * The descriptor must be non-null, because its field name is read here for the superclass.
     */
    public FieldNode(FieldDescriptor fieldDescriptor, FieldRendererProvider fieldRendererProvider) {
        super(fieldDescriptor.getFieldName());
        this.fieldDescriptor = fieldDescriptor;
        this.fieldRendererProvider = fieldRendererProvider;
    }

    public FieldDescriptor getFieldDescriptor() {
        return fieldDescriptor;
    }

    @Override
    public String getName() {
        return fieldRendererProvider.getFieldInfo(fieldDescriptor);
    }
}
