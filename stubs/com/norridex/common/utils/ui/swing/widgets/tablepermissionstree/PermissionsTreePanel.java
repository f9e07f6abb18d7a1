/* Stand-in for the maker's Swing library (com.norridex.common.utils): a tree of a catalog's tables, each with its permissions as check boxes. */
package com.norridex.common.utils.ui.swing.widgets.tablepermissionstree;

import com.norridex.cumulus.CumulusSession;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tables show by their display names, sorted; under each, its permissions. A permission's check box shows
 * whether the wrapper holds it, as the table name, {@link #TABLE_PERMISSION_SEPARATOR} and the permission; where the
 * wrapper allows editing and the session's user may set it, a click grants or takes it back.
 */
public class PermissionsTreePanel extends JPanel {

	/** Between the table name and the permission of an encoded table permission. */
	public static final String TABLE_PERMISSION_SEPARATOR = "{4d6f5f20-8ffd-48a0-89f1-cf03e67a5e3a}";

	private final CumulusSession session;
	private final TableTreePermissionWrapper wrapper;
	private final JTree tree;

	/**
	 * @param session             the session whose user edits the permissions
	 * @param permissionPerTable  the permissions shown under each table, by table name
	 * @param tableNames          the display names of the tables, by table name; tables without permissions show too
	 * @param wrapper             the permissions held, and their editing
	 */
	public PermissionsTreePanel(CumulusSession session, Map<String, Set<String>> permissionPerTable, Map<String, String> tableNames,
			TableTreePermissionWrapper wrapper) {
		super(new BorderLayout());
		this.session = session;
		this.wrapper = wrapper;

		Map<String, String> tablesByDisplayName = new TreeMap<String, String>(Collator.getInstance());
		Set<String> tables = new TreeSet<String>(tableNames.keySet());
		tables.addAll(permissionPerTable.keySet());
		for (String table : tables)
			tablesByDisplayName.put(tableNames.containsKey(table) ? tableNames.get(table) : table, table);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (Map.Entry<String, String> entry : tablesByDisplayName.entrySet()) {
			DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(entry.getKey());
			Collection<String> permissions = permissionPerTable.get(entry.getValue());
			if (permissions != null) {
				for (String permission : new TreeSet<String>(permissions))
					tableNode.add(new DefaultMutableTreeNode(new TablePermission(entry.getValue(), permission), false));
			}
			root.add(tableNode);
		}
		tree = new JTree(new DefaultTreeModel(root));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new PermissionRenderer());
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null && isEnabled())
					toggle((DefaultMutableTreeNode) path.getLastPathComponent());
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	/** Expands all tables. */
	public void expandAll() {
		for (int row = 0; row < tree.getRowCount(); row++)
			tree.expandRow(row);
	}

	private boolean isEditable(TablePermission permission) {
		return wrapper.allowPermissionEditing() && wrapper.canSetPermission(session == null ? null : session.getUserContext(), permission.encoded);
	}

	private void toggle(DefaultMutableTreeNode node) {
		if (!(node.getUserObject() instanceof TablePermission))
			return;
		TablePermission permission = (TablePermission) node.getUserObject();
		if (!isEditable(permission))
			return;
		boolean add = !wrapper.hasPermission(permission.encoded);
		if (add)
			wrapper.setPermission(permission.encoded);
		else
			wrapper.removePermission(permission.encoded);
		wrapper.changePermission(permission.encoded, add);
		((DefaultTreeModel) tree.getModel()).nodeChanged(node);
	}

	/** A permission of a table, and its encoded form. */
	private static class TablePermission {

		final String permission;
		final String encoded;

		TablePermission(String table, String permission) {
			this.permission = permission;
			this.encoded = table + TABLE_PERMISSION_SEPARATOR + permission;
		}
	}

	/** Tables as labels, permissions as check boxes. */
	private class PermissionRenderer extends DefaultTreeCellRenderer {

		private final JCheckBox checkBox = new JCheckBox();

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			Object content = ((DefaultMutableTreeNode) value).getUserObject();
			if (!(content instanceof TablePermission))
				return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			TablePermission permission = (TablePermission) content;
			checkBox.setText(permission.permission);
			checkBox.setSelected(wrapper.hasPermission(permission.encoded));
			checkBox.setEnabled(tree.isEnabled() && isEditable(permission));
			checkBox.setOpaque(false);
			checkBox.setFont(tree.getFont());
			return checkBox;
		}
	}
}
