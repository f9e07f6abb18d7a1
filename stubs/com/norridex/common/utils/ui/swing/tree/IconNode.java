/* Stand-in for the maker's Swing library (com.norridex.common.utils): a tree node holding an INodeContent and its own icon. */
package com.norridex.common.utils.ui.swing.tree;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class IconNode extends DefaultMutableTreeNode {

	private final Icon icon;

	/**
	 * @param icon the node's icon; <code>null</code> keeps the tree's default icons
	 */
	public IconNode(INodeContent content, boolean allowsChildren, Icon icon) {
		super(content, allowsChildren);
		this.icon = icon;
	}

	public INodeContent getNodeContent() {
		return (INodeContent) getUserObject();
	}

	public Icon getIcon() {
		return icon;
	}
}
