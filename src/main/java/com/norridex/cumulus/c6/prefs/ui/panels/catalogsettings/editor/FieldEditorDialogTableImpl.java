/*
 * Builds the field editor dialog for table fields, whose rows are records of a sub-table with
 * their own sub-fields. The base dialog gets a general tab and no field values tab, and
 * createAdditionalTabs adds up to three more. The first, always present, edits the table's
 * sub-field list. The second toggles usage logging per asset usage option, and it appears only for
 * the asset usage history field when the asset usage field can be found. The third shows the
 * table's records; it appears only when a configuration flag is set and a catalog is present, and
 * it is built only when the tab is first activated. Its table model loads rows on demand from an
 * item collection, caches recently loaded items, and passes sort choices back to the collection.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableSorter;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.delayedtabbedpane.DelayedActivator;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.SortFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.General;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.Fields;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.RecordFields;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;
import com.norridex.cumulus.utils.Configuration;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The field editor dialog used for table field fields.
 */
public class FieldEditorDialogTableImpl extends FieldEditorDialog {
  /**
   * Shared by all inner panels below; the bundle is resolved through the class loader of
   * RecordFields under the name "preferences".
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(RecordFields.class.getClassLoader(), "preferences");

  public FieldEditorDialogTableImpl(Dialog parent, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList, CatalogField catalogField, Preferences preferences) {
    super(parent, true, catalog, catalogTemplateLayout, catalogFieldList, catalogField, preferences);
  }

  protected JPanel createGeneralTab() {
    return new General(this);
  }

  @Override
  protected JPanel createFieldValuesTab() {
    // Suppress. Table fields does not support field values.
    return null;
  }

  @Override
  protected AdditionalTabDescriptor[] createAdditionalTabs() {
    // Looked up in the edited table field's own field list, so it can be null when that list has
    // no asset usage field, which suppresses the usage history tab below.
    CatalogFieldList fieldList = catalogField.getFieldList();
    CatalogField assetUsageField = fieldList.getCatalogField(GUID.UID_ASSET_USAGE.toString());

    List<AdditionalTabDescriptor> additionalTabs = new ArrayList<>();
    // Tabs are added in a fixed order: sub-field editor, then usage history, then record content.
    additionalTabs.add(new AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.tableeditor.label"),
        bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.tableeditor.image"),
        new FieldsTabPanel()));
    // Both conditions are required, because UsageHistoryOptionsPanel reads the enum values of
    // assetUsageField and would fail on null.
    if (catalogField.getGUID().equals(GUID.UID_ASSET_USAGE_HISTORY) && assetUsageField != null) {
      additionalTabs.add(new AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.usagehistory.options.label"),
                                                     bundleHelper.getImageIconFromBundle("prefs.dialog.catalogsettings.usagehistory.options.image"),
                                                     new UsageHistoryOptionsPanel(assetUsageField)));
    }
    if (Configuration.getBooleanValue("PrefsShowSubTableContent") && (catalog != null)) {
      // The DelayedActivator defers creating FieldsContentPanel, and with it opening an item
      // collection on the sub-table, until the tab is actually shown.
      additionalTabs.add(new AdditionalTabDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.tabs.tablecontent.label"), null, new DelayedActivator() {
        public Component createTabComponent() {
          return new FieldsContentPanel(catalog, catalogField.getTableName());
        }
      }));
    }
    return additionalTabs.toArray(new AdditionalTabDescriptor[additionalTabs.size()]);
  }

  @Override
  protected boolean supportsFieldLinking() {
    // Table fields do not take part in field linking in this dialog.
    return false;
  }

  /**
   * Lists one checkbox per enum value of the asset usage field, and each toggle is written
   * straight into catalogField as it happens.
   */
  private class UsageHistoryOptionsPanel extends JPanel {
    private CatalogField assetUsageField;

    private UsageHistoryOptionsPanel(CatalogField assetUsageField) {
      this.assetUsageField = assetUsageField;
      initComponents();
    }

    private void initComponents() {
      setLayout(new GridBagLayout());
      JPanel content = new JPanel(new GridBagLayout());
      int row = 0;

      CatalogFieldEnumListValueContainer listValueContainer = assetUsageField.getCatalogFieldEnumListValueContainer();
      List<Integer> enumIDs = listValueContainer.getEnumKeys();
      // The collator-ordered TreeMap sorts the options by localized name; two enum values with the
      // same name collapse into one entry holding the later ID.
      Map<String, Integer> options = new TreeMap<>(Preferences.getCollator());
      for (Integer enumID : enumIDs) {
        String optionName = listValueContainer.getEnumName(enumID, Preferences.CUMULUS_LANGUAGE_ID);
        options.put(optionName, enumID);
      }

      for (final Map.Entry<String, Integer> entry : options.entrySet()) {
        String optionName = entry.getKey();
        Integer enumID = entry.getValue();

        // The initial checkbox state comes from catalogField, so the panel reflects settings
        // already stored on the field.
        final AssetUsage assetUsage = AssetUsage.findAssetUsage(enumID);
        final JCheckBox jCheckBox = new JCheckBox(optionName, catalogField.isAssetUsageEnabledForLogging(assetUsage));
        // Each toggle updates catalogField at once, with no separate apply step in this panel.
        jCheckBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            catalogField.setAssetUsageEnabledForLogging(assetUsage, jCheckBox.isSelected());
          }
        });
        content.add(jCheckBox, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
      }

      // The glue sits in column 1 and carries weight 1.0 in both directions, so it takes up spare
      // space and keeps the checkboxes packed at the top left.
      content.add(Box.createGlue(), new GridBagConstraints(1, row++, 1, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 0, 0, 0), 0, 0));

      JScrollPane scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // The small minimum and preferred sizes stop a long option list from enlarging the dialog;
      // the weight-1.0 constraints below stretch the scroll pane to fill the space available.
      scrollPane.setMinimumSize(new Dimension(50, 20));
      scrollPane.setPreferredSize(new Dimension(50, 20));
      scrollPane.setBorder(null);
      scrollPane.setOpaque(false);
      add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 0, 0, 0), 0, 0));

      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
                                                   BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.usagehistory.border.label"))));
    }
  }

  /**
   * Reuses the Fields panel on the table field's sub-field list; the overrides only replace labels
   * and titles with sub-field wording.
   */
  private class FieldsTabPanel extends Fields {
    public FieldsTabPanel() {
      super(FieldEditorDialogTableImpl.this.preferences, FieldEditorDialogTableImpl.this.catalog, catalogTemplateLayout, catalogField.getFieldList());
    }

    @Override
    protected String getActionTableBorderTitle() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.border.label");
    }

    @Override
    protected String getPropertiesLabel() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.properties.label");
    }

    @Override
    protected String getAddFieldLabel() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.addfield.label");
    }

    @Override
    protected String getAddFieldDialogTitle() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.addfielddialog.title.label");
    }

    @Override
    protected String getDeleteFieldLabel() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.delete.label");
    }

    @Override
    protected String getDeleteFieldFromCatalogWarning() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.delete.warning.label");
    }

    @Override
    protected String getDeleteFieldFromTemplateWarning() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogtemplates.defaultview.subfields.actions.delete.warning.label");
    }

    @Override
    protected String getDeleteFieldWarningTitle() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.delete.warning.title.label");
    }

    @Override
    protected String getDeleteFieldSelectionPopupTitle() {
      return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.subfields.actions.delete.popup.title.label");
    }
  }

  private class FieldsContentPanel extends JPanel {
    private Catalog catalog;
    private String tableName;

    private FieldsContentPanel(Catalog catalog, String tableName) {
      this.catalog = catalog;
      this.tableName = tableName;
      initComponents();
    }

    private void initComponents() {
      setLayout(new GridBagLayout());
      // The item collection is opened on the sub-table named by the field and handed to the model,
      // which reads rows from it lazily.
      ActionTable<Item> actionTable = new ActionTable<>(new ItemTableModel(catalog.newItemCollection(tableName, true)),
              21,
              Collections.emptyList(),
              2, bundleHelper);
      add(actionTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 0, 0, 0), 0, 0));

      setBorder(BorderFactory.createTitledBorder("Record Data"));
    }

    /**
     * Maps the item collection onto table columns, one column per field of the collection's
     * layout, kept in fieldsOfView.
     */
    private class ItemTableModel extends DefaultTableModel<Item> {
      private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      private ItemCollection itemCollection;
      private List<FieldDefinition> fieldsOfView;

      public ItemTableModel(ItemCollection itemCollection) {
        // Starts with no column names; the constructor fills columnNames from fieldsOfView further
        // down.
        super(new String[]{});
        this.itemCollection = itemCollection;

        Layout layout = itemCollection.getLayout();
        // Restricts loading to the layout's fields, so fetched items carry exactly the values that
        // the columns display.
        this.itemCollection.updateWantedFields(layout.getFieldUIDs());

        fieldsOfView = new ArrayList<>();
        for (FieldDefinition fieldDefinition : layout) {
          fieldsOfView.add(fieldDefinition);
        }

        // Orders columns by lowercase name and breaks ties on the field UID string, so fields
        // named "Caption" and "caption" still get a stable order.
        Collections.sort(fieldsOfView, new Comparator<FieldDefinition>() {
          public int compare(FieldDefinition o1, FieldDefinition o2) {
            int nameCompare = o1.getName(Preferences.CUMULUS_LANGUAGE_ID).toLowerCase().compareTo(o2.getName(Preferences.CUMULUS_LANGUAGE_ID).toLowerCase());
            return nameCompare == 0 ? o1.getFieldUID().toString().compareTo(o2.getFieldUID().toString()) : nameCompare;
          }
        });

        // columnNames is filled in the same order as fieldsOfView, so a model column index selects
        // the same field in both lists.
        this.columnNames = new ArrayList<String>(fieldsOfView.size());
        columnsCurrentlyVisible = new ArrayList<>();
        columnsAlwaysVisible = new HashSet<>();

        for (FieldDefinition fieldDefinition : fieldsOfView) {
          columnNames.add(fieldDefinition.getName(Preferences.CUMULUS_LANGUAGE_ID));
        }
        String[] colNamesArray = columnNames.toArray(new String[columnNames.size()]);
        // Both the currently visible and the always visible column sets are seeded from the same
        // column names through initParamArray.
        Collections.addAll(columnsCurrentlyVisible, initParamArray(colNamesArray, null));
        Collections.addAll(columnsAlwaysVisible, initParamArray(colNamesArray, null));
      }

      @Override
      public int getRowCount() {
        // Row count comes straight from the collection, so rows are never materialized up front.
        return itemCollection.getItemCount();
      }

      /**
       * Every column is reported as String whatever its field type.
       */
      public Class getColumnClassInternal(int columnIndex) {
        return String.class;
      }

      /**
       * Bounded cache of loaded items, evicting the oldest entry.
       */
      Map<Integer, Item> cache = new LinkedHashMap<Integer, Item>() {
        // Because the LinkedHashMap keeps insertion order, eviction drops the earliest inserted
        // item rather than the least recently read one: the 101st distinct put removes the first.
        private static final int MAX_ENTRIES = 100;
        // Called after each put; returning true once size reaches 101 removes the eldest entry,
        // holding the cache at 100.
        protected boolean removeEldestEntry(Map.Entry eldest) {
          return size() > MAX_ENTRIES;
        }
      };

      public Object getValueAt(int row, int col) {
        // Asks the collection for one item ID starting at position row, then loads the item by
        // that ID only on a cache miss, so repeated cell reads on one row reuse the same item.
        Integer wantedID = itemCollection.getItemIDs(row, 1).get(0);
        Item item = cache.get(wantedID);
        if (item == null) {
          item = itemCollection.getItemByID(wantedID);
          cache.put(wantedID, item);
        }
        // Translates the view column into a model index; -1 means no visible column matches, and
        // the cell shows an empty string.
        int column = getIndexForVisibleColumn(col);
        if (column > -1) {
          return getValueAtInternal(item, column);
        }
        return "";
      }

      /**
       * Picks the accessor from the field type and then its value interpretation. For example,
       * type 2 with interpretation 5 gives the date-only display string, while type 2 with any
       * other interpretation gives String.valueOf of the int. It returns null when the item has no
       * value for the field, or when the type matches no case here.
       */
      public Object getValueAtInternal(Item item, int col) {
        FieldDefinition fieldDefinition = fieldsOfView.get(col);
        GUID fieldUID = fieldDefinition.getFieldUID();
        if (item.hasValue(fieldUID)) {
          int fieldType = fieldDefinition.getFieldType();
          int valueInterpretation = fieldDefinition.getValueInterpretation();
          switch (fieldType) {
            case 0: switch (valueInterpretation) { // text
              case 10: // user UID
                  return item.getUserUIDValue(fieldUID).getDisplayString();
              default:
                  return item.getStringValue(fieldUID);
            }
            case 1: // boolean
              return String.valueOf(item.getBooleanValue(fieldUID));
            case 2: switch (valueInterpretation) { // integer
              case 4: // data size
                  return item.getDataSizeValue(fieldUID).getDisplayString();
              case 5: // date only
                  return item.getDateOnlyValue(fieldUID).getDisplayString();
              case 6: // time only
                  return item.getTimeOnlyValue(fieldUID).getDisplayString();
              default:
                  return String.valueOf(item.getIntValue(fieldUID));
            }
            case 3: switch (valueInterpretation) { // decimal
              case 2: // resolution
                  return item.getResolutionValue(fieldUID).getDisplayString();
              case 3: // length in inch
                  return item.getLengthInInchValue(fieldUID).getDisplayString();
              default:
                  return String.valueOf(item.getDoubleValue(fieldUID));
            }
            case 4: // date and time
              // Formats with the model's medium date and medium time instance in the default
              // locale.
              return dateFormat.format(item.getDateValue(fieldUID));
            case 7: switch (valueInterpretation) { // enum list
              case 8: // file label
                  return item.getLabelValue(fieldUID).getDisplayString();
              case 9: // rating
                  return item.getRatingValue(fieldUID).getDisplayString();
              default:
                  return item.getStringEnumValue(fieldUID).getDisplayString();
            }
            case 9: switch (valueInterpretation) { // large integer
              case 4: // data size
                  return item.getDataSizeValue(fieldUID).getDisplayString();
              default:
                  // Unlike the other branches, this returns the long boxed rather than converted
                  // to a string.
                  return item.getLongValue(fieldUID);
            }
          }
        }
        return null;
      }

      public int getDefaultSortingColumn() {
        return -1;
      }

      /**
       * Builds the collection's sort list only from sort-indexed fields. The secondary sort is
       * considered only when the primary one was accepted. If the primary descriptor is null or
       * its field is not sort-indexed, an empty list is passed on. Column indexes are used
       * directly on fieldsOfView.
       */
      public void setSorting(TableSorter.SortDescriptor primarySortDescriptor, TableSorter.SortDescriptor secondarySortDescriptor) {
        List<SortFieldDescriptor> sortFieldDescriptors = new ArrayList<>();
        if (primarySortDescriptor != null) {
          FieldDefinition fieldDefinition = fieldsOfView.get(primarySortDescriptor.getColumn());
          if (fieldDefinition.isSortIndexed()) {
            sortFieldDescriptors.add(new SortFieldDescriptor(fieldDefinition.getFieldUID(), primarySortDescriptor.getSortDirection()));
            if (secondarySortDescriptor != null) {
              FieldDefinition fieldDefinitionSecondary = fieldsOfView.get(secondarySortDescriptor.getColumn());
              if (fieldDefinitionSecondary.isSortIndexed()) {
                sortFieldDescriptors.add(new SortFieldDescriptor(fieldDefinitionSecondary.getFieldUID(), secondarySortDescriptor.getSortDirection()));
              }
            }
          }
        }
        itemCollection.setMultiSorting(sortFieldDescriptors);
      }

      protected boolean isFilterableColumnInternal(int column) {
        // No column in this model offers filtering.
        return false;
      }

      public boolean hasCustomSorting() {
        // Paired with setSorting, which sorts inside the item collection rather than reordering
        // loaded rows.
        return true;
      }
    }
  }
}
