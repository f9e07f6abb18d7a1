/* Stand-in for the maker's Swing library (com.norridex.common.utils): tree node content with a name. */
package com.norridex.common.utils.ui.swing.tree;

public class NodeContentImpl implements INodeContent {

	private final String name;

	public NodeContentImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The name, so that trees and lists show {@link #getName()} (also when a subclass overrides it). */
	@Override
	public String toString() {
		return getName();
	}
}
