/* Stand-in for the maker's Swing library (com.norridex.common.utils): the content of a tree node, shown by its name. */
package com.norridex.common.utils.ui.swing.tree;

public interface INodeContent {

	/** The text the tree shows for the node. */
	String getName();
}
