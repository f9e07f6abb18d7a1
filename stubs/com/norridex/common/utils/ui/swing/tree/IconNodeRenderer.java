/* Stand-in for the maker's Swing library (com.norridex.common.utils): a tree cell renderer that shows an IconNode's icon next to its name. */
package com.norridex.common.utils.ui.swing.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class IconNodeRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof IconNode) {
			IconNode node = (IconNode) value;
			setText(node.getNodeContent().getName());
			if (node.getIcon() != null)
				setIcon(node.getIcon());
		}
		return this;
	}
}
