/* Stand-in for the maker's Swing library (com.norridex.common.utils): the category trees of catalogs, whose categories the user checks (several) or selects (one). */
package com.norridex.common.utils.ui.swing.widgets.categorytree;

import com.norridex.cumulus.ItemIdentifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Under a hidden root, each catalog of the data provider shows as its root item (ID 0) with its category tree below,
 * read from the provider as the user opens the items. With multiple selection each category has a check box, which a
 * click on the category or Space on the selected one toggles; else the selected category is the chosen one. The
 * change listener is told each time the chosen categories change.
 */
public class CategoryTreePanel extends JPanel {

	private final boolean multipleSelection;
	private final TreeDataProvider dataProvider;
	private final ChangeListener changeListener;
	/** The chosen categories: their IDs per catalog ID. */
	private final Map<Integer, Set<Integer>> chosen = new LinkedHashMap<Integer, Set<Integer>>();
	private final RootNode rootNode;
	private final JTree tree;

	/**
	 * @param multipleSelection  several categories, checked; else one, selected
	 * @param dataProvider       the catalogs and their category items
	 * @param changeListener     told when the chosen categories change; <code>null</code> for none
	 * @param preselected        the IDs of the categories chosen at first, per catalog ID (of the provider's catalogs);
	 *                           <code>null</code> for none
	 */
	public CategoryTreePanel(boolean multipleSelection, TreeDataProvider dataProvider, ChangeListener changeListener,
			Map<Integer, Set<Integer>> preselected) {
		super(new BorderLayout());
		this.multipleSelection = multipleSelection;
		this.dataProvider = dataProvider;
		this.changeListener = changeListener;
		rootNode = new RootNode();
		if (preselected != null) {
			for (int i = 0; i < rootNode.getChildCount(); i++) {
				int catalogID = ((CategoryNode) rootNode.getChildAt(i)).catalogID;
				Set<Integer> itemIDs = preselected.get(catalogID);
				if (itemIDs != null && !itemIDs.isEmpty() && (multipleSelection || chosen.isEmpty()))
					chosen.put(catalogID, new LinkedHashSet<Integer>(multipleSelection ? itemIDs : Collections.singleton(itemIDs.iterator().next())));
			}
		}
		tree = new JTree(new DefaultTreeModel(rootNode));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		if (multipleSelection) {
			tree.setCellRenderer(new CheckRenderer());
			tree.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					if (path != null && tree.isEnabled())
						toggle((CategoryNode) path.getLastPathComponent());
				}
			});
			tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "CategoryTreePanel.toggle");
			tree.getActionMap().put("CategoryTreePanel.toggle", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					TreePath path = tree.getSelectionPath();
					if (path != null && tree.isEnabled())
						toggle((CategoryNode) path.getLastPathComponent());
				}
			});
		} else {
			tree.addTreeSelectionListener(e -> {
				chosen.clear();
				TreePath path = tree.getSelectionPath();
				if (path != null) {
					CategoryNode node = (CategoryNode) path.getLastPathComponent();
					chosen.put(node.catalogID, new LinkedHashSet<Integer>(Collections.singleton(node.item.getID())));
				}
				fireChanged();
			});
		}
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** The hidden root, whose children are the catalogs' root items. */
	public RootNode getRootNode() {
		return rootNode;
	}

	/** The chosen categories (checked, or the selected one), as catalog ID and item ID. */
	public List<ItemIdentifier> getSelectedCategories() {
		List<ItemIdentifier> result = new ArrayList<ItemIdentifier>();
		for (Map.Entry<Integer, Set<Integer>> entry : chosen.entrySet()) {
			for (Integer itemID : entry.getValue())
				result.add(new ItemIdentifier(entry.getKey(), itemID));
		}
		return result;
	}

	private boolean isChosen(CategoryNode node) {
		Set<Integer> itemIDs = chosen.get(node.catalogID);
		return itemIDs != null && itemIDs.contains(node.item.getID());
	}

	/** Checks or unchecks a category; a catalog's root item has no check box. */
	private void toggle(CategoryNode node) {
		TreeItem item = node.item;
		if (item.getID() == 0)
			return;
		Set<Integer> itemIDs = chosen.computeIfAbsent(node.catalogID, catalogID -> new LinkedHashSet<Integer>());
		if (!itemIDs.remove(item.getID()))
			itemIDs.add(item.getID());
		((DefaultTreeModel) tree.getModel()).nodeChanged(node);
		fireChanged();
	}

	private void fireChanged() {
		if (changeListener != null)
			changeListener.stateChanged(new ChangeEvent(this));
	}

	/** The hidden root of the tree. */
	public class RootNode extends DefaultMutableTreeNode {

		RootNode() {
			for (Integer catalogID : dataProvider.getCatalogIDs())
				add(new CategoryNode(catalogID, dataProvider.getCategoryItemByID(catalogID, 0)));
		}

		/**
		 * Opens the trees so that the categories are visible (each is selected, too, with single selection).
		 *
		 * @param categories the IDs of the categories per catalog ID; the IDs that the trees lack are left out
		 */
		public void showCategories(Map<Integer, Set<Integer>> categories) {
			for (int i = 0; i < getChildCount(); i++) {
				CategoryNode catalogNode = (CategoryNode) getChildAt(i);
				Set<Integer> itemIDs = categories.get(catalogNode.catalogID);
				if (itemIDs == null)
					continue;
				for (Integer itemID : itemIDs) {
					CategoryNode node = find(catalogNode, dataProvider.getCategoryItemByID(catalogNode.catalogID, itemID));
					if (node != null) {
						TreePath path = new TreePath(node.getPath());
						tree.makeVisible(path);
						if (!multipleSelection)
							tree.setSelectionPath(path);
					}
				}
			}
		}

		/** The node of the item below the catalog's node; <code>null</code> if the tree lacks it. */
		private CategoryNode find(CategoryNode catalogNode, TreeItem item) {
			List<Integer> pathIDs = new ArrayList<Integer>();
			Set<Integer> seen = new HashSet<Integer>();
			for (TreeItem parent = item; parent != null && parent.getID() != 0 && seen.add(parent.getID()); parent = parent.getParentCategoryItem())
				pathIDs.add(0, parent.getID());
			CategoryNode node = catalogNode;
			for (Integer pathID : pathIDs) {
				CategoryNode next = null;
				for (int i = 0; i < node.getChildCount() && next == null; i++) {
					CategoryNode child = (CategoryNode) node.getChildAt(i);
					if (child.item.getID() == pathID)
						next = child;
				}
				if (next == null)
					return null;
				node = next;
			}
			return node;
		}
	}

	/** A category (or a catalog's root item) of the catalog; reads its children from the item the first time they are asked for. */
	private static class CategoryNode extends DefaultMutableTreeNode {

		private final int catalogID;
		private final TreeItem item;
		private boolean loaded;

		CategoryNode(int catalogID, TreeItem item) {
			super(item);
			this.catalogID = catalogID;
			this.item = item;
		}

		private void load() {
			if (loaded)
				return;
			loaded = true;
			for (TreeItem child = item.getFirstChildCategoryItem(); child != null; child = child.getNextSiblingCategoryItem())
				add(new CategoryNode(catalogID, child));
		}

		@Override
		public int getChildCount() {
			load();
			return super.getChildCount();
		}

		@Override
		public TreeNode getChildAt(int index) {
			load();
			return super.getChildAt(index);
		}
	}

	/** A check box with the category's name; a catalog's root item (and the hidden root) shows as a plain label. */
	private class CheckRenderer extends DefaultTreeCellRenderer {

		private final JCheckBox checkBox = new JCheckBox();

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Component label = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			if (!(value instanceof CategoryNode) || ((CategoryNode) value).item.getID() == 0)
				return label;
			CategoryNode node = (CategoryNode) value;
			checkBox.setText(node.item.toString());
			checkBox.setSelected(isChosen(node));
			checkBox.setEnabled(tree.isEnabled());
			checkBox.setFont(tree.getFont());
			checkBox.setOpaque(selected);
			checkBox.setBackground(getBackgroundSelectionColor());
			checkBox.setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
			return checkBox;
		}
	}
}
