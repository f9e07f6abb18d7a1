/*
 * Shows record fields in a four-column preferences table, reading each row from a
 * RecordFieldListTableModelEntry. The PrefsUseAdvancedFieldView flag chooses the header set, and
 * through showAllPlatforms it also chooses how the font cells are filled, so headers and values
 * always match. The advanced layout shows separate Windows and Mac fonts, and the plain layout
 * shows one font name and size. The rendering hints use the same flag.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.prefs.RecordField;
import com.norridex.cumulus.utils.Configuration;

import java.util.List;

public class RecordFieldListTableModel extends DefaultTableModel<RecordFieldListTableModelEntry> {

  /**
   * Column headers are localized strings, resolved once from the preferences bundle when the class
   * loads.
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(RecordFieldListTableModel.class.getClassLoader(), "preferences");
  public static final String TABLE_COL_FIELD_NAME = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.fieldname.label");
  public static final String TABLE_COL_FIELD_TYPE = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.fieldtype.label");
  public static final String TABLE_COL_FONT_NAME = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.font.label");
  public static final String TABLE_COL_FONT_SIZE = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.fontsize.label");
  public static final String TABLE_COL_FONT_WIN = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.font.win.label");
  public static final String TABLE_COL_FONT_MAC = bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldshowninlist.table.font.mac.label");

  /**
   * Copy of PrefsUseAdvancedFieldView taken in the constructor. It must agree with the header set
   * chosen there, because columns 2 and 3 mean different things in each layout.
   */
  private boolean showAllPlatforms;


  public RecordFieldListTableModel(final List<RecordFieldListTableModelEntry> entries, final String prefsKey) {
    super(Configuration.getBooleanValue("PrefsUseAdvancedFieldView")
          ? new String[] {TABLE_COL_FIELD_NAME, TABLE_COL_FIELD_TYPE, TABLE_COL_FONT_WIN, TABLE_COL_FONT_MAC}
          : new String[] {TABLE_COL_FIELD_NAME, TABLE_COL_FIELD_TYPE, TABLE_COL_FONT_NAME, TABLE_COL_FONT_SIZE},
        null, new Integer[] {0}, entries, prefsKey);
    this.showAllPlatforms = Configuration.getBooleanValue("PrefsUseAdvancedFieldView");
  }

  public Object getValueAtInternal(final RecordFieldListTableModelEntry entry, final int col) {
    final RecordField field = entry.getRecordField();
    final FontDetail font;
    switch (col) {
      // Separator rows take their label from the record field itself in
      // Preferences.CUMULUS_LANGUAGE_ID and show an empty type. Other rows use the name the entry
      // resolved.
      case 0: return field.isSeparator() ? field.getFieldName(Preferences.CUMULUS_LANGUAGE_ID) : entry.getFieldName();
      case 1: return field.isSeparator() ? "" : entry.getFieldType();
      case 2:
        font = showAllPlatforms ? field.getFontWin() : field.getFont();
        // In the advanced layout this shows the Windows font as name and size, so Arial at 12
        // gives "Arial - 12". In the plain layout it shows only the shared font's name, and the
        // size goes to column 3.
        return showAllPlatforms ? font.getName() + " - " + font.getSize() : font.getName();
      case 3:
        font = showAllPlatforms ? field.getFontMac() : field.getFont();
        return showAllPlatforms ? font.getName() + " - " + font.getSize() : String.valueOf(field.getFont().getSize());
      default: return "";
    }
  }

  public TableRenderingHints getTableRenderingHints() {
    return new TableRenderingHints() {

      public double[] getColumnsResizeWeight() {
        // In the plain layout the size column gets weight 0, so extra width goes to the three text
        // columns.
        return showAllPlatforms ? new double[]{1.0, 1.0, 1.0, 1.0} : new double[]{1.0, 1.0, 1.0, 0.0};
      }

      public TableRendererEditor[] getTableRendererEditors() {
        // The number renderer is bound by header label, which matches the size column of the plain
        // layout. The advanced headers do not include that label.
        return new TableRendererEditor[]{new TableRendererEditor(TABLE_COL_FONT_SIZE, new NumberCellRenderer())};
      }
    };
  }

  public Class getColumnClassInternal(final int columnIndex) {
    // Indexes 0 to 5 all report String, and any other index falls back to Object.
    switch(columnIndex) {
      case 0://Field name
      case 1://Field type
      case 2://Font
      case 3:
      case 4:
      case 5:
        return String.class;
      default: return Object.class;
    }
  }


}
