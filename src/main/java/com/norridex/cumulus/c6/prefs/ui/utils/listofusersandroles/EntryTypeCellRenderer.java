/*
 * Draws a table cell's user-or-role type as an icon, reusing this one label for every cell and
 * recolouring it for selection on each call.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.listofusersandroles;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the type of a {@link UserRolesListEntry} as the icon of a role or of a user.
 */
class EntryTypeCellRenderer extends JLabel implements TableCellRenderer {
    /** the bundle helper */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(
            EntryTypeCellRenderer.class.getClassLoader(), "preferences");

    private final ImageIcon roleIcon;
    private final ImageIcon userIcon;

    public EntryTypeCellRenderer() {
        userIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.type.user.image");
        roleIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.defaultview.permissionssummary.permissions.table.header.type.role.image");
        // A JLabel paints no background unless it is opaque, so without this the selection colour
        // would not show.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Enum constants compare by identity; null or any value other than Role gets the user
        // icon.
        setIcon(value == UserRolesListEntry.Type.Role ? roleIcon : userIcon);
        // Both colours are set on every call, since the shared label otherwise keeps the previous
        // cell's state.
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
