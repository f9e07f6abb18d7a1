/*
 * Builds a Swing panel that lists the fields of one CatalogFieldList in a sortable, filterable
 * ActionTable. The user can edit, add and delete fields there and switch their settings on or off
 * for many fields at once. The constructor derives mode flags from the list and the layout, then
 * builds the table, its context menu and a mouse listener. Every action reads the current
 * selection from the shared actionTable and writes directly into the CatalogField objects and
 * catalogFieldList. Adding gathers candidate fields from the module registry, other catalogs'
 * field definitions and catalog templates, then copies the chosen ones into the list. Subclasses
 * supply only the border title and the action labels and warning texts.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.ResizablePopupWindow;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.tables.TableRendererEditor;
import com.norridex.common.utils.ui.swing.tables.TableRenderingHints;
import com.norridex.common.utils.ui.swing.tables.TableSorter;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultKeyListener;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs.General;
import com.norridex.cumulus.c6.prefs.ui.utils.CatalogTemplateFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs.CustomField;
import com.norridex.cumulus.constants.AssetUsage;
import com.norridex.cumulus.constants.Feature;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSort;
import com.norridex.cumulus.prefs.CatalogFieldEnumListSortOrders;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;
import com.norridex.cumulus.prefs.CatalogFieldList;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.CatalogTemplate;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;
import com.norridex.cumulus.prefs.CatalogTemplateList;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public abstract class Fields extends JPanel {
	/**
	 * Shared by every instance. It logs a missing item while copying a field's additional
	 * properties, and a UID that fails in the delete dialog's layout lookup.
	 */
	private static final Logger log = Logging.getLogger(Fields.class);

	/**
	 * Resolves every label of this panel from the "preferences" bundle. Static initialisers run in
	 * textual order, and the label constants below call this helper, so it must stay declared
	 * above them.
	 */
	@SuppressWarnings("unchecked")
	private static final BundleHelper bundleHelper =
		BundleHelper.getInstance(Fields.class.getClassLoader(), "preferences");

	/**
	 * Static helper shared by all instances and inner classes. It is asked which index kinds a
	 * field may change, whether it is user editable, whether it supports multiple languages, and
	 * how its type is displayed.
	 */
	@SuppressWarnings("unchecked")
	private static FieldTypesHelper fieldTypesHelper =
		FieldTypesHelper.getInstance(Fields.class.getClassLoader(), "preferences");

	/**
	 * Header labels also serve as column identifiers. The mouse listener, PropertiesAction and the
	 * renderer bindings find columns by comparing header text with these constants, so each header
	 * text must stay distinct.
	 */
	protected static final String TABLE_HEADER_NAME = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.name.label");
	protected static final String TABLE_HEADER_TYPE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.type.label");
	protected static final String TABLE_HEADER_INDEXING = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.indexing.label");
	protected static final String TABLE_HEADER_USER_EDITABLE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.usereditable.label");
	protected static final String TABLE_HEADER_GUID = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.guid.label");
	protected static final String TABLE_HEADER_SHORT_ID = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.shortid.label");
	protected static final String TABLE_HEADER_HAS_VALIDATORS = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.validators.label");
	protected static final String TABLE_HEADER_VALUE_MODE = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.valuemode.label");
	protected static final String TABLE_HEADER_MULTILINGUAL = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.header.multilingual.label");

	/**
	 * These labels are both the text pieces of the indexing column and the keys of its filter
	 * popup. Display and filtering stay consistent only while both use these same constants.
	 */
	protected static final String LABEL_INDEXING_SORT_INDEX = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.type.sort.label");
	protected static final String LABEL_INDEXING_CONTAINS_INDEX = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.type.contain.label");
	/**
	 * Built from the contains label, one space and the fast suffix. This is exactly the text
	 * getValueAtInternal writes for a field that has both contains flags set.
	 */
	protected static final String LABEL_INDEXING_CONTAINS_FAST_INDEX = LABEL_INDEXING_CONTAINS_INDEX + ' ' + bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.type.contain.fast.label");
	protected static final String LABEL_INDEXING_WORD_INDEX = bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.type.word.label");

	/**
	 * Read once per instance as a field initialiser. That runs before the constructor body, and so
	 * before initComponents creates the table model, which reads it to choose the visible columns.
	 */
	@SuppressWarnings({"FieldCanBeLocal"})
	protected boolean showAdvancedFieldView = Configuration.getBooleanValue("PrefsUseAdvancedFieldView");

	protected Preferences preferences;
	protected Catalog catalog;
	/**
	 * Passed to the field editor and the indexing panel. It also separates live catalogs
	 * (CatalogSettingsRoot) from templates when deleting.
	 */
	private CatalogTemplateLayout catalogTemplateLayout;
	protected CatalogFieldList catalogFieldList;
	/**
	 * True when the list is in RECORD_FIELD_LIST mode. It chooses record or category field sources
	 * throughout and is part of the table model's persistence key.
	 */
	protected boolean forRecordFields;
	/**
	 * Controls whether the indexing submenus and the sort-popup and find-window submenus appear.
	 * It also limits when the sort and contains checkboxes are enabled.
	 */
	protected boolean canChangeIndexing;
	/**
	 * Starts as true and is recomputed only when the layout is a CatalogSettingsRoot. Templates
	 * therefore always pass true to General.createIndexingPanel.
	 */
	private boolean isCuDBEngineCatalog = true;

	/**
	 * Created in createCumulusApplicationDisplayPanel. Every action, renderer and listener reads
	 * its selection and entries through this field.
	 */
	protected ActionTable<CatalogField> actionTable;

	/**
	 * All fields are assigned before initComponents because building the table reads them. The
	 * abstract label getters are called while the subclass constructor has not yet started, so
	 * subclass overrides still see their own instance fields at default values.
	 */
	public Fields(Preferences preferences, Catalog catalog, CatalogTemplateLayout catalogTemplateLayout, CatalogFieldList catalogFieldList)
	{
		this.preferences = preferences;
		this.catalog = catalog;
		this.catalogTemplateLayout = catalogTemplateLayout;
		this.catalogFieldList = catalogFieldList;

		this.forRecordFields = catalogFieldList.getFieldListMode() == CatalogFieldList.FieldListMode.RECORD_FIELD_LIST;
		// Record lists may always change indexing. Category lists may do so only when the session
		// has the CATEGORY_SEARCH feature.
		this.canChangeIndexing = forRecordFields ||
			preferences.getCumulusSession().getHasFeature(Feature.CATEGORY_SEARCH);

		if(catalogTemplateLayout instanceof CatalogSettingsRoot)
		{
			CatalogSettingsRoot catalogSettingsRoot = (CatalogSettingsRoot) catalogTemplateLayout;
			// Compares the catalog's database engine GUID with GUID.UID_SELECTOR_CUE. The result
			// is passed on to the indexing popup.
			isCuDBEngineCatalog = GUID.UID_SELECTOR_CUE.equals(catalogSettingsRoot.getInfo().getDatabaseEngine());
		}

		initComponents();
	}

	/**
	 * Protected, but called from the Fields constructor. An override therefore runs before the
	 * subclass's own field initialisers.
	 */
	protected void initComponents()
	{
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(createCumulusApplicationDisplayPanel(), BorderLayout.CENTER);
	}

	/**
	 * Builds the ActionTable in three steps. It prunes the entry list and wraps it in
	 * FieldViewConfigTableModel with the properties, add and delete actions. It then attaches the
	 * type-ahead key listener, the selection context menu and a mouse listener. The table sits in
	 * a single GridBag cell that takes all extra space.
	 */
	private JPanel createCumulusApplicationDisplayPanel()
	{
		JPanel content = new JPanel(new GridBagLayout());

		int row = 0;

		List<CatalogField> catalogFields = catalogFieldList.getCatalogFields();


		// In the simple view, entries of type MultipleLanguagesFieldType.CHILD_FIELD are removed
		// from the list given to the table, so they get no row. The advanced view keeps them and
		// shows the type name in the multilingual column.
		if(!Configuration.getBooleanValue("PrefsUseAdvancedFieldView"))
		{
			Iterator<CatalogField> iterator = catalogFields.iterator();

			while(iterator.hasNext())
			{
				CatalogField catalogField = iterator.next();

				if(catalogField.getMultipleLanguagesFieldType() == MultipleLanguagesFieldType.CHILD_FIELD)
				{
					// Iterator.remove is required here; removing through the list inside a
					// for-each loop would throw ConcurrentModificationException.
					iterator.remove();
				}
			}
		}


		// Final so the anonymous mouse listener can map a data row back to its CatalogField.
		final FieldViewConfigTableModel utm = new FieldViewConfigTableModel(catalogFields);

		List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(4);

		PropertiesAction propertiesAction = new PropertiesAction();
		// The properties action is wrapped in PropertiesActionDescriptor, which disables it while
		// any selected field is read-only. Add and delete use plain descriptors.
		actions.add(new PropertiesActionDescriptor(propertiesAction));
		actions.add(new ActionDescriptor(new AddFieldAction(), false));
		actions.add(new ActionDescriptor(new DeleteFieldAction(), false));

		actionTable = new ActionTable<CatalogField>(utm, 13,
			actions, propertiesAction, 2, bundleHelper);
		final JTable table = actionTable.getTable();

		// Type-ahead key handling builds its message from the prefix and suffix bundle strings.
		DefaultKeyListener keyListener = new DefaultKeyListener(preferences, actionTable,
			bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.prefix.label"),
			bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.suffix.label"));

		actionTable.setKeyListener(keyListener);

		actionTable.setSelectionContextMenu(createSelectionContextMenu());

		// Double click on the guid copies guid and name to clipboard.
		table.addMouseListener(
			new MouseAdapter()
			{
				// Branches on the click count. Exactly two clicks copy from the GUID column. Every
				// other count is checked for the indexing column or an Alt-click on the name
				// column.
				public void mouseClicked(MouseEvent e)
				{
					if(e.getClickCount() == 2)
					{
						Point point = e.getPoint();

						int column = table.columnAtPoint(point);
						int row = table.rowAtPoint(point);

						// rowAtPoint and columnAtPoint return -1 when the click falls outside any
						// row or column. The GUID column is found by its visible header text, so
						// the check still works after the user reorders columns.
						if(column > -1 && row > -1 && TABLE_HEADER_GUID.equals(table.getColumnName(column)))
						{
							Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

							Object value = table.getValueAt(row, column);

							if(value != null)
							{
								// Locate the used table model.
								TableSorter tableModel = actionTable.getTableModel();

								// Translate row number to offset in table model.
								int dataRow = tableModel.viewRowToDataRow(row);

								// Reads the field from the unwrapped model using the data row.
								// Using the view row directly would pick the wrong field whenever
								// sorting or filtering is active.
								CatalogField catalogField = utm.getValue(dataRow);

								// The clipboard text is the GUID, a colon and the name in
								// Preferences.CUMULUS_LANGUAGE_ID, for example the GUID string
								// followed by ":Title".
								clipboard.setContents(new StringSelection(catalogField.getGUID() + ":" + catalogField.getName(Preferences.CUMULUS_LANGUAGE_ID)), null);
							}
						}
					}
					else
					{
						int row = table.rowAtPoint(e.getPoint());

						if(row > -1)
						{
							int column = table.columnAtPoint(e.getPoint());

							if(column > -1)
							{
								// The column is identified by the header value from the column
								// model, which follows the visible column order rather than the
								// model index.
								if(TABLE_HEADER_INDEXING.equals(table.getColumnModel().getColumn(column).getHeaderValue()))
								{
									// The clicked view row is passed to actionTable.getEntry, the
									// same call the checkbox renderer uses to find a row's field.
									final CatalogField catalogField = (CatalogField)actionTable.getEntry(row);

									// The indexing panel receives the contains-index dependencies
									// for this field's GUID, type and value interpretation, plus a
									// new one-element boolean array.
									JPanel indexingPanel = General.createIndexingPanel(preferences.getCumulusSession(), isCuDBEngineCatalog,
										catalogTemplateLayout, catalogFieldList,
										catalogField,
										fieldTypesHelper.getContainsIndexStateDependencies(catalogField.getGUID(), catalogField.getFieldType(), catalogField.getValueInterpretation()),
										new boolean[1]);

									// createIndexingPanel may return null; then no popup is shown.
									if(indexingPanel != null)
									{
										JTable table = actionTable.getTable();
										Rectangle cellRect = table.getCellRect(row, column, true);

										// Closing this popup only repaints the table. Unlike the
										// Alt-click editor below, this path does no pack
										// comparison and does not call setModified.
										ResizablePopupWindow resizablePopupWindow = new ResizablePopupWindow(SwingUtilities.getWindowAncestor(Fields.this), indexingPanel, new ResizablePopupWindow.CloseListener()
										{
											public void popupClosed()
											{
												actionTable.repaint();
											}
										});

										// Show below the cell.
										Point point = new Point(cellRect.x, cellRect.y + cellRect.height);

										// The anchor is the cell's bottom-left corner in table
										// coordinates. It is converted to screen coordinates
										// because the popup is a separate window.
										SwingUtilities.convertPointToScreen(point, table);
										resizablePopupWindow.showDialogAndKeepMinimumSize(point);
									}
								}
								else if(TABLE_HEADER_NAME.equals(table.getColumnModel().getColumn(column).getHeaderValue()) && ((e.getModifiers() & MouseEvent.ALT_MASK) != 0))
								{
									// An Alt-click on the name column shows the field editor's
									// content in a popup anchored under the cell, instead of as
									// the modal dialog.
									final CatalogField catalogField = (CatalogField)actionTable.getEntry(row);

									// Pack the current state of the field to compare it later.
									final JPack oldState = new JPack(catalogField.getPack().getData());

									// Only the content pane of the editor dialog is used on this
									// path. Its first child component becomes the popup content;
									// the dialog window itself is not shown here.
									FieldEditorDialog fieldEditorDialog = FieldEditorDialog.getFieldEditorDialog(preferences, preferences, catalog, catalogTemplateLayout, catalogFieldList, catalogField);

									JTable table = actionTable.getTable();
									Rectangle cellRect = table.getCellRect(row, column, true);

									ResizablePopupWindow resizablePopupWindow = new ResizablePopupWindow(SwingUtilities.getWindowAncestor(Fields.this), (JComponent)fieldEditorDialog.getContentPane().getComponent(0), new ResizablePopupWindow.CloseListener()
									{
										public void popupClosed()
										{
											// Marks the field modified only when its packed state
											// differs from the copy taken before editing. Opening
											// and closing the popup without changes leaves the
											// modified flag untouched.
											JPack newState = catalogField.getPack();
											if(!newState.equals(oldState)) {
												catalogField.setModified();
											}
											actionTable.repaint();
										}
									});

									// Show below the cell.
									Point point = new Point(cellRect.x, cellRect.y + cellRect.height);

									SwingUtilities.convertPointToScreen(point, table);
									resizablePopupWindow.showDialogAndKeepMinimumSize(point);
								}
							}
						}
					}
				}

			}
		);

		actionTable.setProgressSplashEnabled(false);

		// Dynamic label for title.
		actionTable.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(getActionTableBorderTitle()),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		));

		// The table is the only component, placed at GridBag row 0 with weight 1.0 in both
		// directions, so it fills the whole panel.
		content.add(actionTable, new GridBagConstraints(0, row++, 1, 1, 1.0d, 1.0d,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		return content;
	}

	/**
	 * Supplies the titled border text. It is called during Fields construction, before subclass
	 * fields are initialised.
	 */
	protected abstract String getActionTableBorderTitle();

	/**
	 * Builds the right-click menu. The three indexing submenus and a separator appear only when
	 * canChangeIndexing is set, and the user-editable submenu always appears. The sort-popup and
	 * find-window submenus again depend on canChangeIndexing. Each submenu holds an enable item
	 * and a disable item built from the same action class.
	 */
	private JPopupMenu createSelectionContextMenu()
	{
		JPopupMenu popup = new JPopupMenu();

		if(canChangeIndexing)
		{
			JMenu sortIndex = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.indexing.sortingindex.label"));
			sortIndex.add(new SortIndexAction(true));
			sortIndex.add(new SortIndexAction(false));

			JMenu containsIndex = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.indexing.containindex.label"));
			containsIndex.add(new ContainsIndexAction(true));
			containsIndex.add(new ContainsIndexAction(false));

			JMenu wordSearchIndex = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.indexing.wordindex.label"));
			wordSearchIndex.add(new WordSearchIndexAction(true));
			wordSearchIndex.add(new WordSearchIndexAction(false));

			popup.add(sortIndex);
			popup.add(containsIndex);
			popup.add(wordSearchIndex);

			popup.add(new JSeparator());
		}
		
		JMenu userEditableMenu = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.allowuseredit.label"));
		userEditableMenu.add(new UserEditableAction(true));
		userEditableMenu.add(new UserEditableAction(false));
		
		popup.add(userEditableMenu);

		if(canChangeIndexing)
		{
			JMenu sortFieldPopupIndex = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.includefieldinsortpopup.label"));
			sortFieldPopupIndex.add(new SortFieldPopupAction(true));
			sortFieldPopupIndex.add(new SortFieldPopupAction(false));

			JMenu sortFieldFindWindow = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.includefieldinfindwindow.label"));
			sortFieldFindWindow.add(new SortFieldFindWindow(true));
			sortFieldFindWindow.add(new SortFieldFindWindow(false));

			popup.add(sortFieldPopupIndex);
			popup.add(sortFieldFindWindow);
		}

		return popup;
	}

	/**
	 * The preferred size equals the minimum size, so layouts that honour preferred sizes give this
	 * panel no more than its minimum.
	 */
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}

	public void destroy()
	{
		// Removes the content panel from this panel; the actions and renderers still keep their
		// reference to actionTable.
		removeAll();
	}

	public Collection<String> getFields()
	{
		// Returns the GUID strings of the list. AddFieldAction uses them to exclude fields already
		// present, and the delete dialog uses them to find which existing fields to offer.
		return catalogFieldList.getCatalogFieldGUIDs();
	}

	/** Labels and texts for the actions, provided by subclasses. */
	protected abstract String getPropertiesLabel();
	/**
	 * The properties, add and delete labels are read while their actions are built during Fields
	 * construction. The dialog titles and warnings are read only when an action runs.
	 */
	protected abstract String getAddFieldLabel();
	protected abstract String getAddFieldDialogTitle();
	protected abstract String getDeleteFieldLabel();
	/**
	 * Both delete paths choose between the catalog and template warnings by testing whether
	 * catalogTemplateLayout is a CatalogSettingsRoot.
	 */
	protected abstract String getDeleteFieldFromCatalogWarning();
	protected abstract String getDeleteFieldFromTemplateWarning();
	protected abstract String getDeleteFieldSelectionPopupTitle();
	protected abstract String getDeleteFieldWarningTitle();

	/**
	 * Table model over the CatalogField entries, with columns fixed by index. The order is name,
	 * type, indexing, user editable, GUID, short ID, validators, value mode and multilingual.
	 * getValueAtInternal, getColumnClassInternal and the filter methods all depend on this order.
	 */
	class FieldViewConfigTableModel extends DefaultTableModel<CatalogField>
	{
		@SuppressWarnings("unchecked")
		public FieldViewConfigTableModel(List<CatalogField> entries)
		{
			// Passes the column names and the visible-column set, which is null in the advanced
			// view and columns 0 to 3 otherwise. It also passes an array holding only column 0,
			// the entry list, and a persistence key for sort and filter state. The key is the
			// class name followed by "true" or "false" and then "catalogs" or "templates". Record
			// and category tables, and catalog and template tables, therefore keep separate
			// settings.
			super(

				// Column names and properties.
				new String[] { TABLE_HEADER_NAME, TABLE_HEADER_TYPE, TABLE_HEADER_INDEXING, TABLE_HEADER_USER_EDITABLE, TABLE_HEADER_GUID, TABLE_HEADER_SHORT_ID, TABLE_HEADER_HAS_VALIDATORS, TABLE_HEADER_VALUE_MODE, TABLE_HEADER_MULTILINGUAL },

				showAdvancedFieldView ? null : new Integer[] { 0, 1 , 2, 3 },

				new Integer[] { 0 },

				// Current list of entries.
				entries,

				// Application specific data to store and restore sort and filter data.
				Fields.class.getName() + forRecordFields + (Fields.this.catalog != null ? "catalogs" : "templates"));
		}

		/**
		 * Indexes rowData directly, so the argument must be a data row, not a view row. The GUID
		 * double-click handler converts with viewRowToDataRow first.
		 */
		public CatalogField getValue(int row)
		{
			return (CatalogField)rowData.get(row);
		}

		/** @return table cell value for specified entity. */
		public Object getValueAtInternal(CatalogField handlingEntry, int col)
		{
			switch(col)
			{
				// Name.
				case 0:
				{
					return handlingEntry.getName(Preferences.CUMULUS_LANGUAGE_ID);
				}
				// Field type and value interpretation.
				case 1:
				{
					// The shared helper combines the type and value interpretation into one
					// display string.
					return fieldTypesHelper.getDisplayFieldType(handlingEntry.getFieldType(), handlingEntry.getValueInterpretation());
				}
				// Indexing.
				case 2:
				{
					// Joins the set index kinds with a comma and space in the fixed order sort,
					// contains, word. The fast suffix is added only after the contains label, so
					// the without-word-breaks flag alone shows nothing here. Example: sort and
					// word set gives the sort label, ", " and the word label. Contains with the
					// fast flag gives the contains label, a space and the fast suffix.
					StringBuilder sb = new StringBuilder();

					boolean sortIndex = handlingEntry.isSortedIndex();
					boolean containsIndex = handlingEntry.isContainsIndex();
					boolean containsIndexFast = handlingEntry.isContainsIndexWithoutWordBreaks();
					boolean wordIndex = handlingEntry.isWordIndex();

					if(sortIndex)
					{
						sb.append(LABEL_INDEXING_SORT_INDEX);
					}

					if(containsIndex)
					{
						if(sortIndex)
						{
							sb.append(", ");
						}

						sb.append(LABEL_INDEXING_CONTAINS_INDEX);

						if(containsIndexFast)
						{
							sb.append(' ');
							sb.append(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.general.indexing.type.contain.fast.label"));
						}
					}

					if(wordIndex)
					{
						// A separator is needed whenever any earlier label was written. The result
						// is an empty string when no flag is set.
						if(sortIndex || containsIndex)
						{
							sb.append(", ");
						}

						sb.append(LABEL_INDEXING_WORD_INDEX);
					}

					return sb.toString();
				}
				// If allowed to edit.
				case 3:
				{
					// Returned as a Boolean to match the column class of column 3 and its checkbox
					// renderer.
					return handlingEntry.isUserEditable();
				}
				// GUID.
				case 4:
				{
					return handlingEntry.getGUID().toString();
				}
				// Short ID.
				case 5:
				{
					// The short ID is returned as text to match the column class String.
					return String.valueOf(handlingEntry.getShortID());
				}
				// Has Validators.
				case 6:
				{
					// True for mandatory fields even when no validator is active.
					return handlingEntry.isMandatory() || handlingEntry.getCatalogFieldValidatorConfigurationList().hasActiveValidator();
				}
				case 7:
				{
					// Value mode 0 shows the user label; every other mode shows the formula label.
					return handlingEntry.getFieldValueMode() == 0 ?
						bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.valuemode.user.label") :
						bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.recordfields.table.valuemode.formula.label");
				}
				case 8:
				{
					// The advanced view shows the enum constant's text. The simple view returns a
					// Boolean that is true for any type other than NO_MULTIPLE_LANGUAGE, which the
					// checkbox renderer then draws.
					return Configuration.getBooleanValue("PrefsUseAdvancedFieldView") ? handlingEntry.getMultipleLanguagesFieldType().toString() : (Object)(handlingEntry.getMultipleLanguagesFieldType() != MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE);
				}
				default:
				{
					// Column indexes outside 0 to 8 yield an empty string.
					return "";
				}
			}
		}

		/**
		 * Every column except the GUID column, index 4, offers a filter popup.
		 */
		protected boolean isFilterableColumnInternal(int column)
		{
			return column != 4;
		}

		/** @return a filterable sorted map of filterable columns. */
		@Override
		public Map<String, Set<Integer>> getFilterPopupValueMapInternal(int column)
		{
			Map<String, Set<Integer>> filterPopupValueMap;

			// For the indexing column, each index kind maps its label to the set of rowData
			// positions that have it, and labels with no matching row are left out. A row may
			// appear under several labels. Example: row 0 has sort and word, and row 1 has
			// contains. That gives sort {0}, contains {1} and word {0}. The TreeMap is ordered by
			// the default-locale Collator. Other columns use the base implementation.
			if(column == 2)
			{
				filterPopupValueMap = new TreeMap<String, Set<Integer>>(Collator.getInstance());

				// Each set is created on its first matching row. A set that stays null means no
				// row has that flag, and its label is not added.
				Set<Integer> sortedIndexFields = null;
				Set<Integer> containsIndexFields = null;
				Set<Integer> containsFastIndexFields = null;
				Set<Integer> wordIndexFields = null;

				// Counts positions in rowData in iteration order; these are the data rows the
				// filter popup refers to.
				int row = 0;

				for(CatalogField catalogField : rowData)
				{
					boolean sortIndex = catalogField.isSortedIndex();
					boolean containsIndex = catalogField.isContainsIndex();
					boolean containsIndexFast = catalogField.isContainsIndexWithoutWordBreaks();
					boolean wordIndex = catalogField.isWordIndex();

					if(sortIndex)
					{
						if(sortedIndexFields == null)
						{
							sortedIndexFields = new HashSet<Integer>();
						}

						sortedIndexFields.add(row);
					}

					if(containsIndex)
					{
						if(containsIndexFields == null)
						{
							containsIndexFields = new HashSet<Integer>();
						}

						containsIndexFields.add(row);
					}

					// Unlike the indexing column text, this counts the fast flag on its own,
					// whether or not the contains flag is set.
					if(containsIndexFast)
					{
						if(containsFastIndexFields == null)
						{
							containsFastIndexFields = new HashSet<Integer>();
						}

						containsFastIndexFields.add(row);
					}

					if(wordIndex)
					{
						if(wordIndexFields == null)
						{
							wordIndexFields = new HashSet<Integer>();
						}

						wordIndexFields.add(row);
					}

					row++;
				}

				if(sortedIndexFields != null)
				{
					filterPopupValueMap.put(LABEL_INDEXING_SORT_INDEX, sortedIndexFields);
				}

				if(containsIndexFields != null)
				{
					filterPopupValueMap.put(LABEL_INDEXING_CONTAINS_INDEX, containsIndexFields);
				}

				if(containsFastIndexFields != null)
				{
					filterPopupValueMap.put(LABEL_INDEXING_CONTAINS_FAST_INDEX, containsFastIndexFields);
				}

				if(wordIndexFields != null)
				{
					filterPopupValueMap.put(LABEL_INDEXING_WORD_INDEX, wordIndexFields);
				}
			}
			else
			{
				filterPopupValueMap = super.getFilterPopupValueMapInternal(column);
			}

			return filterPopupValueMap;
		}

		/** @return true if the field matches one of the filtered values. */
		@Override
		protected boolean passesFilterInternal(CatalogField catalogField, int column, Set<String> filteredValues)
		{
			// A field passes the indexing filter when any of its set flags has its label among the
			// selected values. Selecting more labels therefore widens the result, and an empty
			// selection lets nothing pass.
			if(column == 2)
			{
				if(
					(catalogField.isSortedIndex() && filteredValues.contains(LABEL_INDEXING_SORT_INDEX)) ||
					(catalogField.isContainsIndex() && filteredValues.contains(LABEL_INDEXING_CONTAINS_INDEX)) ||
					(catalogField.isContainsIndexWithoutWordBreaks() && filteredValues.contains(LABEL_INDEXING_CONTAINS_FAST_INDEX)) ||
					(catalogField.isWordIndex() && filteredValues.contains(LABEL_INDEXING_WORD_INDEX))
				)
				{
					return true;
				}

				return false;
			}

			// Columns other than indexing use the base filter.
			return super.passesFilterInternal(catalogField, column, filteredValues);
		}

		/** @return the value type for specified column. */
		public Class getColumnClassInternal(int columnIndex)
		{
			// Each class must match what getValueAtInternal returns for that column. Column 8
			// switches between String and Boolean using the same configuration flag that switches
			// its value.
			switch(columnIndex)
			{
				case 0:
				case 1:
				{
					return String.class;
				}
				case 2:
				{
					return String.class;
				}
				case 3:
				{
					return Boolean.class;
				}
				case 4:
				case 5:
				{
					return String.class;
				}
				case 6:
				{
					return Boolean.class;
				}
				case 7:
				{
					return String.class;
				}
				case 8:
				{
					return Configuration.getBooleanValue("PrefsUseAdvancedFieldView") ? String.class : Boolean.class;
				}
			}

			// Indexes outside 0 to 8 report Object.
			return Object.class;

		}

		/** @return true if cell is editable. */
		public boolean isCellEditableInternal(int row, int col)
		{
			// Every column index returns false.
			switch(col)
			{
				case 0:
				case 1:
				{
					return false;
				}
				case 2:
				{
					return false;
				}
				default:
				{
					return false;
				}
			}
		}

		/** Sets value in specified table cell. */
		public void setValueAtInternal(CatalogField handlingEntry, Object value, int col)
		{
			// Only column 3 writes back, unboxing the value as a Boolean into setUserEditable.
			// Other columns ignore the value.
			switch(col)
			{
				case 3:
				{
					handlingEntry.setUserEditable(((Boolean)value).booleanValue());
					break;
				}
				default:
				{
					break;
				}
			}
		}

		/** @return rendering hints for the table. */
		public TableRenderingHints getTableRenderingHints()
		{
			return new TableRenderingHints()
			{
				/** @return the table renderers/editors for specific columns. */
				public TableRendererEditor[] getTableRendererEditors()
				{
					JCheckBox checkBoxContainsEditor = new JCheckBox();
					checkBoxContainsEditor.setHorizontalAlignment(SwingConstants.CENTER);

					// Binds renderers to columns by header text. The user-editable column gets a
					// CheckBoxCellRenderer and the GUID a monospaced renderer. The multilingual
					// column gets a default renderer or a checkbox, depending on the advanced-view
					// flag.
					return new TableRendererEditor[]
					{
						new TableRendererEditor(TABLE_HEADER_USER_EDITABLE, new CheckBoxCellRenderer(CheckBoxCellRenderer.TYPE_USER_EDITABLE)),
						new TableRendererEditor(TABLE_HEADER_MULTILINGUAL, Configuration.getBooleanValue("PrefsUseAdvancedFieldView") ? new DefaultTableCellRenderer() : new CheckBoxCellRenderer(CheckBoxCellRenderer.TYPE_MULTILINGUAL)),
						new TableRendererEditor(TABLE_HEADER_GUID, new MonospacedCellRenderer())
					};
				}

				public double[] getColumnsResizeWeight()
				{
					return null;
				}
			};
		}
	}

	/*
	 * Actions
	 */

	class PropertiesAction extends AbstractAction
	{
		public PropertiesAction()
		{
			super(getPropertiesLabel());
		}

		/**
		 * Opens the modal field editor for the selected field, wrapped in a push/pop on the
		 * field's pack. Cancel restores the pushed state; OK discards the saved copy and marks the
		 * field modified.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// When the event's source is a MouseEvent on the GUID column, the method returns
			// early. The double-click copy in the mouse listener then runs without the editor also
			// opening.
			int selectedViewColumn = actionTable.getTable().getSelectedColumn();
			if(selectedViewColumn != -1)
			{
				if(e.getSource() instanceof MouseEvent && TABLE_HEADER_GUID.equals(actionTable.getTable().getColumnName(selectedViewColumn)))
				{
					return;
				}
			}

			Object entry = actionTable.getSelectedEntry();

			if(entry != null)
			{
				CatalogField catalogField = (CatalogField)entry;

				// Pushing before the editor is created lets popPack undo every change the editor
				// makes.
				catalogField.pushPack();

				FieldEditorDialog fieldEditorDialog = FieldEditorDialog.getFieldEditorDialog(preferences, preferences, catalog, catalogTemplateLayout, catalogFieldList, catalogField);

				// A null editor means nothing is shown and the selection is left as is.
				if(fieldEditorDialog != null)
				{
					fieldEditorDialog.showDialogAndKeepMinimumSize();

					if(fieldEditorDialog.isDoneWithCancel())
					{
						catalogField.popPack();
					}
					else
					{
						catalogField.forgetPush();
						catalogField.setModified();

						// In the advanced view the whole model is cleared and refilled from
						// catalogFieldList. Otherwise only the selected row is re-rendered, using
						// its index in the core model rather than its view index.
						if(Configuration.getBooleanValue("PrefsUseAdvancedFieldView"))
						{
							FieldViewConfigTableModel utm = (FieldViewConfigTableModel)actionTable.getCoreTableModel();
							utm.clear();
							utm.addElements(catalogFieldList.getCatalogFields());
						}
						else
						{
							// At least update the changed row.
							int rowInDefaultTableModel = actionTable.getSelectedRowInDefaultTableModel();
							actionTable.getCoreTableModel().fireTableRowsUpdated(rowInDefaultTableModel, rowInDefaultTableModel);
						}
					}

					repaint();

					// Bring root dialog to the front.
					preferences.toFront();
				}
			}
		}
	}

	/**
	 * Collects every field that could be added and shows AddFieldDialog. It then inserts the
	 * chosen or newly defined fields into both catalogFieldList and the table model.
	 */
	class AddFieldAction extends AbstractAction
	{
		public AddFieldAction()
		{
			super(getAddFieldLabel());
		}

		/**
		 * Finds the CatalogField for a definition's UID. It first looks among the list's own
		 * GUIDs, then searches depth-first through the nested field lists of type 10 fields and
		 * stops at the first hit. It returns null when no list contains the UID.
		 */
		private CatalogField findCatalogField(FieldDefinition fieldDefinition, CatalogFieldList catalogFieldList)
		{
			CatalogField result = null;
			String srcFieldGuid = fieldDefinition.getFieldUID().toString();

			List<String> tableFieldUIDs = catalogFieldList.getCatalogFieldGUIDs();
			if(tableFieldUIDs.contains(srcFieldGuid))
			{
				result = catalogFieldList.getCatalogField(srcFieldGuid);
			}
			else
			{
				// Search the fields of table fields.
				Iterator<String> it = tableFieldUIDs.iterator();
				// The loop condition stops as soon as a nested search succeeds.
				while(it.hasNext() && result == null)
				{
					String tableFieldUID = it.next();

					CatalogField field = catalogFieldList.getCatalogField(tableFieldUID);
					if(field.getFieldType() == 10)
					{
						result = findCatalogField(fieldDefinition, field.getFieldList());
					}
				}				
			}

			return result;
		}

		/**
		 * A descriptor qualifies when its UID is not yet in the list, and it is not a type 10
		 * field while the application type is 1. Example: a type 10 descriptor under application
		 * type 1 is rejected even if the list lacks it.
		 */
		private boolean isValidField(Collection<String> existingFields, FieldDescriptor fieldDescriptor)
		{
			// Table fields are not offered in the single user application.
			boolean isValid = fieldDescriptor.getFieldType() != 10 ||
				Application.getInstance().getApplicationType() != 1;
			
			return isValid && !existingFields.contains(fieldDescriptor.getFieldUID());
		}

		/**
		 * Gathers candidates in three passes: module registry fields, then other catalogs' field
		 * definitions, then catalog template fields. addableFields keeps only valid ones and may
		 * list the same UID from several sources. allFieldsMap keeps every candidate by GUID, with
		 * later passes replacing earlier ones, and resolves the inner fields of copied type 10
		 * fields.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Get the names of the field which are already in the
			// currently edited catalog to be able to remove these
			// fields from the dialog's list.
			Collection<String> existingFields = getFields();

			// All fields which are found in the known modules.
			List<FieldListEntry> availableFields;

			// Record and category lists use different module field lists. The same switch repeats
			// for global definitions and template lists below.
			if(forRecordFields)
			{
				availableFields = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(preferences.getCumulusSession());
			}
			else
			{
				availableFields = ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(preferences.getCumulusSession());
			}

			// The fields which may be added to the list.
			List<FieldDescriptor> addableFields = new ArrayList<FieldDescriptor>(availableFields.size());

			// All fields which are found globally in any catalog.
			Map<GUID, FieldDescriptor> allFieldsMap = new HashMap<GUID, FieldDescriptor>(availableFields.size());

			// Add all available fields as addable.
			for(FieldListEntry fieldListEntry : availableFields)
			{
				GUID uid = fieldListEntry.getFieldUID();

				FieldListEntryFieldDescriptor fieldDescriptor = new FieldListEntryFieldDescriptor(fieldListEntry);

				if(isValidField(existingFields, fieldDescriptor))
				{
					addableFields.add(fieldDescriptor);
				}
				// Stored even when not addable, so inner fields that already exist in this list
				// can still be copied into a new type 10 field.
				allFieldsMap.put(uid, fieldDescriptor);
			}

			// Add all globally available fields from any displayed catalog.
			MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();

			// Maps catalog IDs to field definitions keyed by string. Each catalog is resolved
			// through the preferences' item collection and then its settings root.
			Map<Integer, Map<String, FieldDefinition>> globalFieldDefinitionMapForCatalogs;

			if(forRecordFields)
			{
				globalFieldDefinitionMapForCatalogs = preferences.getGlobalRecordFieldDefinitionMapForCatalogs();
			}
			else
			{
				globalFieldDefinitionMapForCatalogs = preferences.getGlobalCategoryFieldDefinitionMapForCatalogs();
			}

			for(Map.Entry<Integer, Map<String, FieldDefinition>> entry : globalFieldDefinitionMapForCatalogs.entrySet())
			{
				Integer catalogID = entry.getKey();
				Map<String, FieldDefinition> fieldDefinitions = entry.getValue();

				// The catalog ID is looked up in the multi-record item collection. That catalog's
				// settings root supplies the record or category field list searched below.
				Catalog catalog = multiRecordItemCollection.getItemCollection(catalogID).getCatalog();
				CatalogSettingsRoot settingsRoot = preferences.getCatalogSettings().getCatalogSettingsRoot(catalog.getID());
				
				String catalogName = catalog.getName();
				
				for(FieldDefinition fieldDefinition : fieldDefinitions.values())
				{
					GUID uid = fieldDefinition.getFieldUID();

					// A definition with no matching CatalogField in that catalog's settings is
					// skipped, and it is not added to allFieldsMap either.
					CatalogField srcField = findCatalogField(fieldDefinition, forRecordFields ? settingsRoot.getCatalogRecordFieldList() : settingsRoot.getCatalogCategoryFieldList());
					if(srcField != null)
					{
						FieldDefinitionFieldDescriptor fieldDescriptor = new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, srcField);

						if(isValidField(existingFields, fieldDescriptor))
						{
							addableFields.add(fieldDescriptor);
						}

						allFieldsMap.put(uid, fieldDescriptor);
					}					
				}
			}

			// Add all globally available fields from any available catalog template.
			CatalogTemplateList catalogTemplateList = preferences.getServerRoot().getServerSettings().getCatalogTemplates();
			// Templates are identified by ID. The ID is also passed to addAllFields as the name
			// given to template-sourced descriptors.
			Collection<String> catalogTemplateIDs = catalogTemplateList.getItemIDs();
			for(String catalogTemplateID: catalogTemplateIDs)
			{
				CatalogTemplate catalogTemplate = catalogTemplateList.getCatalogTemplate(catalogTemplateID);
				CatalogTemplateLayout catalogTemplateLayout = catalogTemplate.getLayout();
				CatalogFieldList templateFieldList = forRecordFields ? catalogTemplateLayout.getCatalogRecordFieldList() : catalogTemplateLayout.getCatalogCategoryFieldList();
				addAllFields(catalogTemplateID, templateFieldList, existingFields, addableFields, allFieldsMap);
			}


			// The provider given to the dialog serves the collected addableFields. It rejects
			// custom type 10 fields when the application type is 1.
			FieldProvider fieldProvider = new FieldProvider()
			{
				// Evaluated once, when the provider is created.
				final boolean isSingleUser = Application.getInstance().getApplicationType() == 1;

				public List<? extends FieldDescriptor> getAvailableFields()
				{
					return addableFields;
				}

				public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
					return !isSingleUser || fieldType != 10;
				}
			};

			AddFieldDialog addFieldDialog = new AddFieldDialog(preferences, getAddFieldDialogTitle(), AddFieldDialog.TABS_ALL, fieldProvider);

			addFieldDialog.showDialogAndKeepMinimumSize();

			// Only an OK result changes anything. Cancel leaves the list and table untouched and
			// just brings the preferences window forward.
			if(addFieldDialog.isDoneWithOk())
			{
				TableSorter tableSorter = actionTable.getTableModel();
				// The sorter wraps the FieldViewConfigTableModel. New rows go into the core model,
				// and their data positions are mapped to view rows later.
				FieldViewConfigTableModel fieldViewConfigTableModel = (FieldViewConfigTableModel)tableSorter.getModel();

				int [] newPosition;

				// Insert mode copies every chosen descriptor through createField. Otherwise one
				// custom field is created from the dialog's name, type and value interpretation
				// mode; with no copy source it gets a new GUID.
				if(addFieldDialog.isInsertMode())
				{
					Collection<FieldDescriptor> fields =  addFieldDialog.getResultingFields();

					newPosition = new int[fields.size()];
					int fieldCounter = 0;

					for(FieldDescriptor copySourceFieldDescriptor : fields)
					{
						CatalogField catalogField = createField(catalogFieldList, copySourceFieldDescriptor, allFieldsMap);

						fieldViewConfigTableModel.addElement(catalogField);
						// findPosition returns the data row of the element just added, collected
						// here for the selection below.
						newPosition[fieldCounter++] = fieldViewConfigTableModel.findPosition(catalogField);
					}
				}
				else
				{
					newPosition = new int[1];

					CustomField.FieldDescriptor fieldDescriptor = addFieldDialog.getCustomField();

					CatalogField catalogField = createFieldDataEntry(catalogFieldList, LanguageManager.getInstance(), fieldDescriptor.getName(), null, fieldDescriptor.getType(), fieldDescriptor.getValueIntMode());

					fieldViewConfigTableModel.addElement(catalogField);
					newPosition[0] = fieldViewConfigTableModel.findPosition(catalogField);
				}

				// Select new added record fields and scroll first into view.
				ListSelectionModel selectionModel = actionTable.getTable().getSelectionModel();
				selectionModel.clearSelection();

				// Each data row is converted to its current view row and added to the selection.
				// The array is overwritten with the view rows so the first one can be scrolled
				// into view.
				for(int i = 0; i < newPosition.length; i++)
				{
					int viewRow = tableSorter.dataRowToViewRow(newPosition[i]);
					selectionModel.addSelectionInterval(viewRow, viewRow);

					newPosition[i] = viewRow;
				}

				if(newPosition.length > 0)
				{
					// Scrolls to column 0 of the first new row, in view coordinates.
					actionTable.scrollRectToVisible(actionTable.getTable().getCellRect(newPosition[0], 0, true));
				}

				// Make sure the new fields are shown in the table.
				actionTable.revalidate();
				actionTable.repaint();
			}

			// Bring root dialog to the front.
			preferences.toFront();
		}

		/**
		 * Offers every field of one template's list as a CatalogTemplateFieldDescriptor named by
		 * templateName. Valid ones go into addableFields, and all of them go into allFieldsMap by
		 * GUID.
		 */
		private void addAllFields(String templateName, CatalogFieldList templateFieldList, Collection<String> existingFields, List<FieldDescriptor> addableFields, Map<GUID, FieldDescriptor> allFieldsMap)
		{
			List<CatalogField> listOfFields = templateFieldList.getCatalogFields();
			for(CatalogField catalogField: listOfFields)
			{
				GUID guid = catalogField.getGUID();

				CatalogTemplateFieldDescriptor fieldDescriptor = new CatalogTemplateFieldDescriptor(templateName, catalogField);
				if(isValidField(existingFields, fieldDescriptor))
				{
					addableFields.add(fieldDescriptor);
				}

				allFieldsMap.put(guid, fieldDescriptor);
			}

		}

		/**
		 * Copies one descriptor into catalogFieldList. It picks a unique no-language name and
		 * creates the field entry. It then copies enum names and sorting for type 7, or inner
		 * fields and asset usages for type 10, and finally the per-language names. For type 10 it
		 * calls itself with the new field's own nested list.
		 */
		private CatalogField createField(CatalogFieldList catalogFieldList, FieldDescriptor copySourceFieldDescriptor, Map<GUID, FieldDescriptor> allFieldsMap)
		{
			List catalogFields = catalogFieldList.getCatalogFields();

			String noLanguageNameBase = copySourceFieldDescriptor.getFieldName();
			String noLanguageName = noLanguageNameBase;
			// Appends a space and a counter until the language 0 name is unused in the target
			// list. Example: with Title and Title 1 taken, base Title tries Title 1 and then Title
			// 2, and keeps Title 2.
			int suffix = 1;

			// Ensure unique field name
			while(isExistingNoLanguageName(catalogFields, noLanguageName))
			{
				noLanguageName = new StringBuilder(noLanguageNameBase).append(' ').append(suffix++).toString();
			}

			LanguageManager languageManager = LanguageManager.getInstance();
			// The type and value interpretation come from the source descriptor. The unique name
			// replaces the descriptor's own name at language 0.
			CatalogField catalogField = createFieldDataEntry(catalogFieldList, languageManager, noLanguageName, copySourceFieldDescriptor, copySourceFieldDescriptor.getFieldType(), copySourceFieldDescriptor.getValueInterpretation());

			// Add enums from copy source if available.
			if(copySourceFieldDescriptor.getFieldType() == 7)
			{
				// Enum names are copied first for language 0, then for each language known to the
				// LanguageManager. The source's enum IDs are reused, so entries for the same ID
				// line up across languages.
				List<Integer> stringEnumIDs = copySourceFieldDescriptor.getStringEnumIDs(0);

				CatalogFieldEnumListValueContainer enumValues = catalogField.getCatalogFieldEnumListValueContainer();
				for(int stringEnumID : stringEnumIDs)
				{
					// First no language
					enumValues.setEnumName(stringEnumID, 0, copySourceFieldDescriptor.getStringEnumName(stringEnumID, 0));
				}

				// Repeat with all languages
				List<LanguageManager.LanguageDescriptor> languages = languageManager.getLanguages();
				for(LanguageManager.LanguageDescriptor language : languages)
				{
					int langID = language.getLanguageID();
					stringEnumIDs = copySourceFieldDescriptor.getStringEnumIDs(langID);

					for(int stringEnumID : stringEnumIDs)
					{
						enumValues.setEnumName(stringEnumID, langID, copySourceFieldDescriptor.getStringEnumName(stringEnumID, langID));
					}
				}

				// When the source has enum sorting, each available sort order ID is copied,
				// followed by the sort type. Without source sorting the new field keeps its own
				// sorting.
				CatalogFieldEnumListSort sourceSorting = copySourceFieldDescriptor.getStringEnumListSorting();
				if(sourceSorting != null)
				{
					CatalogFieldEnumListSort targetSorting = catalogField.getCatalogFieldEnumListSort();
					CatalogFieldEnumListSortOrders sourceSortOrders = sourceSorting.getSortOrders();
					CatalogFieldEnumListSortOrders targetSortOrders = targetSorting.getSortOrders();
					Collection<Integer> IDs = sourceSortOrders.getAvailableOrderIDs();
					for(int id : IDs)
					{
						targetSortOrders.setSortOrder(id, sourceSortOrders.getSortOrder(id));
					}
					targetSorting.setSortType(sourceSorting.getSortType());
				}
			}
			else
			if(copySourceFieldDescriptor.getFieldType() == 10)
			{
				// Add all fields for this table
				Set<GUID> tableFieldUIDs = copySourceFieldDescriptor.getTableFieldUIDs();
				// Inner fields are looked up by GUID in allFieldsMap, and UIDs missing from it are
				// skipped. Each one found is created inside the new field's own list, where name
				// uniqueness is checked separately.
				if(tableFieldUIDs != null)
				{
					for(GUID tableFieldUID : tableFieldUIDs)
					{
						// Lookup field here.
						FieldDescriptor fieldDescriptor = allFieldsMap.get(tableFieldUID);
						if(fieldDescriptor != null)
						{
							createField(catalogField.getFieldList(), fieldDescriptor, allFieldsMap);
						}
					}
				}
				
				// Each asset usage enabled on the source is enabled for logging on the copy. A
				// null set enables none.
				Set<AssetUsage> enabledAssetUsages = copySourceFieldDescriptor.getEnabledAssetUsages();
				if(enabledAssetUsages != null)
				{
					for(AssetUsage enabledAssetUsage : enabledAssetUsages)
					{
						catalogField.setAssetUsageEnabledForLogging(enabledAssetUsage, true);
					}
				}
			}

			// Try to get the field names in all available languages, fall back to noLanguageName if not found.
			for(LanguageManager.LanguageDescriptor languageDescriptor : languageManager.getLanguages())
			{
				int languageID = languageDescriptor.getLanguageID();
				String langName = copySourceFieldDescriptor.getFieldName(languageID);
				// A language-specific name is set only when the source has a non-empty one that
				// differs from the final no-language name. Otherwise that language keeps whatever
				// createFieldDataEntry set.
				if(!Str.isEmpty(langName) && !noLanguageName.equals(langName))
				{
					catalogField.setName(languageID, langName);
				}
			}

			return catalogField;
		}

		/**
		 * Compares only the language 0 name of each existing field, using case-sensitive equals.
		 */
		private boolean isExistingNoLanguageName(List catalogFields, String noLanguageName)
		{
			for(Object entry : catalogFields)
			{
				CatalogField catalogField = (CatalogField)entry;
				if(noLanguageName.equals(catalogField.getName(0)))
				{
					return true;
				}
			}

			return false;
		}

		/**
		 * Creates and registers a field in catalogFieldList. With a descriptor, the UID and index
		 * flags come from it. Without one, as for custom fields, a new GUID is made and only the
		 * sort index follows the type helper. A template descriptor with a source field is copied
		 * whole; otherwise the field is built from UID, type and value interpretation with default
		 * flags. Names, rating entries and additional properties are applied in both cases.
		 */
		private CatalogField createFieldDataEntry(CatalogFieldList catalogFieldList, LanguageManager languageManager, String noLangName, FieldDescriptor fieldDescriptor, int fieldType, int valueInterpretation)
		{
			boolean sortedIndex;
			boolean containsIndex;
			boolean containsNoWordBreakIndex;
			boolean isUserEditable = false;

			GUID fieldUID;

			if(fieldDescriptor != null)
			{
				fieldUID = new GUID(fieldDescriptor.getFieldUID());

				// indexKind is a bit mask: value 1 means sort, 2 contains, and 8 contains without
				// word breaks. Example: 11 (1+2+8) sets all three, while 4 sets none of them.
				int indexKind = fieldDescriptor.getIndexKind();
				sortedIndex = (indexKind & 1) > 0;
				containsIndex = (indexKind & 2) > 0;
				containsNoWordBreakIndex = (indexKind & 8) > 0;

				isUserEditable = fieldDescriptor.isUserEditable();
			}
			else
			{
				// Custom fields start not user editable and without contains indexes.
				fieldUID = new GUID();

				sortedIndex = fieldTypesHelper.hasSortIndex(fieldType, valueInterpretation);
				containsIndex = false;
				containsNoWordBreakIndex = false;
			}
			
			CatalogField catalogField = null;
			
			// A copy from a template source takes over that field's settings, so the flags
			// computed above apply only to the fallback path below.
			if(fieldDescriptor instanceof CatalogTemplateFieldDescriptor)
			{
				CatalogTemplateFieldDescriptor catalogTemplateFieldDescriptor = (CatalogTemplateFieldDescriptor)fieldDescriptor;
				CatalogField catalogFieldSource = catalogTemplateFieldDescriptor.getCatalogField();
				if(catalogFieldSource != null)
				{
					catalogField = catalogFieldList.createCatalogField(catalogFieldSource);
				}
			}
			
			// Also reached for a template descriptor whose source field is null.
			if(catalogField == null)
			{
				catalogField = catalogFieldList.createCatalogField(fieldUID, fieldType, valueInterpretation);
			
				catalogField.setAutoExtendMatchingFieldList(true);
			
				// Use settings from copyFrom dialog.
				catalogField.setSortedIndex(sortedIndex);
				catalogField.setContainsIndex(containsIndex);
				catalogField.setContainsIndexWithoutWordBreaks(containsNoWordBreakIndex);
				catalogField.setUserEditable(isUserEditable);
			
				// Fixed defaults for new fields: when-adding and when-updating on; read-all for
				// both and when-saving off.
				catalogField.setReadAllWhenAdding(false);
				catalogField.setReadAllWhenUpdating(false);
				catalogField.setWhenAdding(true);
				catalogField.setWhenUpdating(true);
			
				catalogField.setWhenSaving(false);
			}
			
			// Name for no language
			catalogField.setName(0, noLangName);
			
			// Names longer than 25 characters are also written to every language; shorter ones are
			// set only for language 0 here. Example: a 30-character name is copied to each
			// language, and createField may still replace individual ones afterwards.
			if(noLangName.length() > 25)
			{
				// Long field name: set it explicitly for every language
				List<LanguageManager.LanguageDescriptor> languages = languageManager.getLanguages();
				for(LanguageManager.LanguageDescriptor languageDescriptor : languages)
				{
					int languageID = languageDescriptor.getLanguageID();
				
					catalogField.setName(languageID, noLangName);
				}
			}
			
			// Rating fields other than the built-in rating get the values 1 to 5.
			if((valueInterpretation == 9) && !fieldUID.equals(GUID.UID_REC_RATING))
			{
				// For value interpretation 9 on any field other than GUID.UID_REC_RATING, five
				// enum entries named 1 to 5 are created in that order.
				CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
				for(int i = 0; i < 5; i++)
				{
					catalogFieldEnumListValueContainer.createEnumEntry(String.valueOf(i + 1));
				}
			}
			
			// Set properties from pack
			if(fieldDescriptor != null)
			{
				// Additional properties are applied only when the pack holds a field value mode of
				// 1. The formula, error mode and fallback value are then each copied if present.
				JPack fieldProperties = fieldDescriptor.getAdditionalFieldProperties();
						
				if(fieldProperties != null)
				{
					// A NoSuchElementException from the pack is logged and ends the copying.
					// Settings applied before it stay on the field.
					try {			
						// Support the following additional properties
						int KEY_FIELDVALUE_MODE_VALUE = JPack.buildKey("FVMd");
						int KEY_DYNAMIC_FIELDVALUE_FORMULA_VALUE = JPack.buildKey("DFFm");
						int KEY_DYNAMIC_FIELDVALUE_ERROR_MODE_VALUE = JPack.buildKey("DEFB");
						int KEY_FALLBACK_VALUE = JPack.buildKey("FalV");
						
						if(fieldProperties.hasItem(KEY_FIELDVALUE_MODE_VALUE)
							&& fieldProperties.getInt(KEY_FIELDVALUE_MODE_VALUE) == 1)
						{
							catalogField.setFieldValueMode(1);

							if(fieldProperties.hasItem(KEY_DYNAMIC_FIELDVALUE_FORMULA_VALUE))
							{
								catalogField.setDynamicFieldValueFormula(fieldProperties.getString(KEY_DYNAMIC_FIELDVALUE_FORMULA_VALUE));
							}
							if(fieldProperties.hasItem(KEY_DYNAMIC_FIELDVALUE_ERROR_MODE_VALUE))
							{
								catalogField.setDynamicFieldValueErrorMode(fieldProperties.getInt(KEY_DYNAMIC_FIELDVALUE_ERROR_MODE_VALUE));
							}
							if(fieldProperties.hasItem(KEY_FALLBACK_VALUE))
							{
								catalogField.setFallbackValue(fieldProperties.getString(KEY_FALLBACK_VALUE));
							}
						}
					} catch(JPack.NoSuchElementException e) {
						log.error(e.getMessage(), e);
					}
				}
			}
			
			return catalogField;
		}
	}

	/**
	 * Deletes either the selected rows or, when nothing is selected, fields picked in a dialog.
	 * Both paths confirm first and remove each field from catalogFieldList and from the table
	 * model.
	 */
	class DeleteFieldAction extends AbstractAction
	{
		public DeleteFieldAction()
		{
			super(getDeleteFieldLabel());
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> entries = actionTable.getSelectedEntries();

			if(!entries.isEmpty())
			{
				doSelectionDelete();
			}
			else
			{
				doModuleSelectionDelete();
			}
		}

		/**
		 * The warning text depends on whether the layout is a live catalog (CatalogSettingsRoot)
		 * or a template.
		 */
		private void doSelectionDelete()
		{						
			boolean fieldOfLiveCatalog = catalogTemplateLayout instanceof CatalogSettingsRoot;

			JLabel label = new JLabel(fieldOfLiveCatalog ? getDeleteFieldFromCatalogWarning() : getDeleteFieldFromTemplateWarning());

			if(JOptionPane.showConfirmDialog(null, label, getDeleteFieldWarningTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// The selection is read again after the confirmation dialog returns.
				List<CatalogField> entries = actionTable.getSelectedEntries();
				TableSorter tableSorter = actionTable.getTableModel();
				FieldViewConfigTableModel fieldViewConfigTableModel = (FieldViewConfigTableModel)tableSorter.getModel();

				for(CatalogField catalogField : entries)
				{
					// Non-deletable fields are skipped only for live catalogs; in templates every
					// selected field is removed.
					if(!catalogField.isDeletable() && fieldOfLiveCatalog)
					{
						continue;
					}

					// Removed from the backing list first, then from the table model, so the list
					// and the rows stay in step.
					catalogFieldList.remove(catalogField);
					fieldViewConfigTableModel.removeElement(catalogField);
				}
			}

			// Bring root dialog to the front.
			preferences.toFront();
		}

		/**
		 * Uses AddFieldDialog without the custom tab as a picker for fields to delete. After
		 * confirmation it removes each chosen field that exists and is deletable, for live
		 * catalogs and templates alike.
		 */
		private void doModuleSelectionDelete()
		{
			FieldProvider fieldProvider = new FieldProvider()
			{
				// Offers the module-registry fields already in this list. For a live catalog it
				// also offers the remaining catalog-specific fields found in its AssetRecords or
				// Categories layout.
				public List<? extends FieldDescriptor> getAvailableFields()
				{
					// All available fields in this catalog.
					Collection<String> existingFields = getFields();
					Collection<String> existingFieldsFound = new ArrayList<String>(existingFields.size());

					// All fields which are found in the known modules.
					List<FieldListEntry> availableFields;

					if(forRecordFields)
					{
						availableFields = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(preferences.getCumulusSession());
					}
					else
					{
						availableFields = ModuleRegistry.getInstance().getAvailableCategoryFieldsAsList(preferences.getCumulusSession());
					}

					// The fields offered for deletion.
					List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(availableFields.size());

					for(FieldListEntry fieldListEntry : availableFields)
					{
						String uidFound = fieldListEntry.getFieldUID().toString();

						if(existingFields.contains(uidFound))
						{
							fieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
							// Avoids duplicate UIDs, so removeAll below leaves exactly the listed
							// fields that no module provides.
							if(!existingFieldsFound.contains(uidFound))
							{
								existingFieldsFound.add(uidFound);
							}
						}
					}

					// Unable to identify this field so it must be catalog specific.
					existingFields.removeAll(existingFieldsFound);

					// Without a catalog only module fields can be offered.
					if(catalog == null)
					{
						return fieldList;
					}

					String catalogName = catalog.getName();
					Layout layout;

					if(forRecordFields)
					{
						layout = catalog.getLayout("AssetRecords");
					}
					else
					{
						layout = catalog.getLayout("Categories");
					}

					for(String uid : existingFields)
					{
						// A UID that fails to parse or look up is logged and skipped, so one bad
						// entry does not stop the rest of the list.
						try {
							GUID guid = new GUID(uid);
							if(layout.hasFieldDefinition(guid))
							{
								FieldDefinition fieldDefinition = layout.getFieldDefinition(guid);

								// No source CatalogField is attached here, unlike the add path.
								fieldList.add(new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, null));
							}
						} catch(Exception e) {
							log.error(e.getMessage(), e);
						}
					}

					return fieldList;
				}

				// Any custom type is accepted, since the dialog is opened without the custom tab.
				public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
					return true;
				}
			};

			AddFieldDialog addFieldDialog = new AddFieldDialog(preferences, getDeleteFieldSelectionPopupTitle(), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);

			addFieldDialog.showDialogAndKeepMinimumSize();

			if(addFieldDialog.isDoneWithOk())
			{
				JLabel label = new JLabel(catalogTemplateLayout instanceof CatalogSettingsRoot ? getDeleteFieldFromCatalogWarning() : getDeleteFieldFromTemplateWarning());

				if(JOptionPane.showConfirmDialog(null, label, getDeleteFieldWarningTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					Collection<FieldDescriptor> fields = addFieldDialog.getResultingFields();

					TableSorter tableSorter = actionTable.getTableModel();
					FieldViewConfigTableModel fieldViewConfigTableModel = (FieldViewConfigTableModel)tableSorter.getModel();

					for(FieldDescriptor fieldDescriptor : fields)
					{
						// Looks up the field by UID in this list. A null result or a non-deletable
						// field is skipped without notice.
						CatalogField catalogField = catalogFieldList.getCatalogField(fieldDescriptor.getFieldUID());
						if(catalogField != null && catalogField.isDeletable())
						{
							catalogFieldList.remove(catalogField);
							fieldViewConfigTableModel.removeElement(catalogField);
						}
					}
				}

				// Bring root dialog to the front.
				preferences.toFront();
			}
		}
	}

	/**
	 * Renders a cell's text in a monospaced font with the table's selection colours; it is bound
	 * to the GUID column.
	 */
	public static class MonospacedCellRenderer extends JLabel implements TableCellRenderer
	{
		/** No focus border. */
		private static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		/** Focus border. */
		private static Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");

		public MonospacedCellRenderer()
		{
			setOpaque(true);

			Font font = getFont();
			// Keeps the style and size of the inherited font and only switches the family to the
			// logical monospaced font.
			setFont(new Font("monospaced", font.getStyle(), font.getSize()));
		}

		/** @return the component used for rendering the cell contents. */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A null value renders as empty text. The same label instance is returned for every
			// cell, so each call must set all of its visual state.
			setText(value != null ? value.toString() : "");

			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			setBorder(hasFocus ? focusBorder : noFocusBorder);

			return this;
		}
	}

	/**
	 * Draws one field property as a centred checkbox. The type decides which property is shown and
	 * when the box is enabled.
	 */
	public class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer
	{
		/**
		 * One of the TYPE_ constants, fixed for each instance.
		 */
		private int type;

		/** Type For Sort Index. */
		public static final int TYPE_SORT = 1;

		/** Type For Contains Index. */
		public static final int TYPE_CONTAINS = 2;

		/** Type For Allow User Edit. */
		public static final int TYPE_USER_EDITABLE = 4;
		
		/**
		 * Used for the multilingual column in the simple view.
		 */
		public static final int TYPE_MULTILINGUAL = 8;

		public CheckBoxCellRenderer(int type)
		{
			this.type = type;

			setHorizontalAlignment(SwingConstants.CENTER);
			setOpaque(true);
		}

		/** @return the component used for rendering the cell contents. */
		public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col)
		{
			// Finds the field from the row through actionTable.getEntry and ignores the cell value
			// passed in.
			Object potentialObject = actionTable.getEntry(row);
			if(potentialObject instanceof CatalogField)
			{
				CatalogField handlingEntry = (CatalogField)potentialObject;

				int fieldType = handlingEntry.getFieldType();
				// The base enabled state requires an enabled table and a field that is not
				// read-only. The type branches may narrow it further.
				boolean isEnabled = table.isEnabled() && !handlingEntry.isReadOnly();
				GUID guid = handlingEntry.getGUID();
				int valueInterpretation = handlingEntry.getValueInterpretation();

				if(type == TYPE_SORT)
				{
					boolean hasSortIndex = fieldTypesHelper.supportsChangingSortIndexing(guid, fieldType, valueInterpretation);

					// Sort and contains boxes are enabled only when the helper allows changing
					// that index and canChangeIndexing is set. Otherwise they are disabled
					// whatever the table state.
					if(hasSortIndex)
					{
						isEnabled &= canChangeIndexing;
					}
					else
					{
						isEnabled = false;
					}

					setSelected(handlingEntry.isSortedIndex());
				}
				else if(type == TYPE_CONTAINS)
				{
					boolean containsIndex = fieldTypesHelper.supportsChangingContainsIndexing(guid, fieldType, valueInterpretation);
					if(containsIndex)
					{
						isEnabled &= canChangeIndexing;
					}
					else
					{
						isEnabled = false;
					}

					setSelected(handlingEntry.isContainsIndex());
				}
				else if(type == TYPE_USER_EDITABLE)
				{
					int fieldValueMode = handlingEntry.getFieldValueMode();
					// Editable fields show their flag. Value mode 1 shows a disabled, unchecked
					// box, and any other non-editable field shows its flag disabled.
					if(fieldTypesHelper.isUserEditable(handlingEntry))
					{
						setSelected(handlingEntry.isUserEditable());
					}
					// Formula fields are shown as not user editable.
					else if(fieldValueMode == 1)
					{
						isEnabled = false;
						setSelected(false);
					}
					else
					{
						isEnabled = false;
						setSelected(handlingEntry.isUserEditable());
					}
				}
				else if (type == TYPE_MULTILINGUAL)
				{
					setSelected(handlingEntry.getMultipleLanguagesFieldType() != MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE);
	
					// Here the enabled state comes only from the helper's multilingual support
					// check.
					isEnabled = fieldTypesHelper.isSupportingMultipleLanguages(handlingEntry.getGUID(), handlingEntry.getFieldType(), handlingEntry.getValueInterpretation());
				}

				setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
				setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
				// Applied last, after the type-specific branch, so the returned component carries
				// the final state.
				setEnabled(isEnabled);
			}

			return this;
		}
	}

	/**
	 * Descriptor for the properties action that adds a read-only rule to the base activity check.
	 */
	class PropertiesActionDescriptor extends ActionDescriptor
	{
		public PropertiesActionDescriptor(Action action)
		{
			super(action, true);
		}

		/**
		 * Active only when the base check passes and no selected entry is read-only. One read-only
		 * field in a multi-selection is enough to disable it.
		 */
		public boolean isActive(int[] selectedRows)
		{
			boolean prep = super.isActive(selectedRows);

			if(prep)
			{
				boolean isActive = true;

				List<CatalogField> entries = actionTable.getSelectedEntries();

				for(CatalogField catalogField : entries)
				{
					if(catalogField.isReadOnly())
					{
						isActive = false;
						break;
					}
				}

				return isActive;
			}

			return false;
		}
	}

	/**
	 * Base of the context menu toggles. The label and the enable flag come from the constructor
	 * argument, and subclasses apply the flag to every selected field that qualifies.
	 */
	public abstract class BaseSelectionAction extends AbstractAction
	{
		protected boolean enable;

		/**
		 * @param enable True if we want to enable selected rows,
		 *               false if we want to disable selected rows.
		 */
		public BaseSelectionAction(boolean enable)
		{
			super(enable ? bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.option.enable.label") :
				bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.fields.popup.option.disable.label"));

			this.enable = enable;
		}
	}

	/**
	 * Sets the searchable flag on each selected field that has a sort index according to the
	 * helper. Other selected fields are left unchanged.
	 */
	private class SortFieldFindWindow extends BaseSelectionAction
	{
		public SortFieldFindWindow(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.hasSortIndex(catalogField.getFieldType(), catalogField.getValueInterpretation()))
				{
					catalogField.setSearchable(enable);
				}
			}

			// Only repaints; no table model event is fired.
			actionTable.repaint();
		}
	}

	/**
	 * Hides or shows each qualifying field in the catalog view's sortable field list. The setter
	 * hides, so the flag is inverted: enable true passes false.
	 */
	private class SortFieldPopupAction extends BaseSelectionAction
	{
		public SortFieldPopupAction(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.hasSortIndex(catalogField.getFieldType(), catalogField.getValueInterpretation()))
				{
					catalogField.hideInCatalogViewSortableFieldlist(!enable);
				}
			}

			actionTable.repaint();
		}
	}

	/**
	 * Changes only fields the helper reports as user editable, the same test CheckBoxCellRenderer
	 * uses for that column.
	 */
	private class UserEditableAction extends BaseSelectionAction
	{
		public UserEditableAction(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.isUserEditable(catalogField))
				{
					catalogField.setUserEditable(enable);
				}
			}

			actionTable.repaint();
		}
	}		

	/**
	 * Qualifies fields with the helper's hasWordIndex, which takes only the GUID and type, without
	 * the value interpretation.
	 */
	private class WordSearchIndexAction extends BaseSelectionAction
	{
		public WordSearchIndexAction(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.hasWordIndex(catalogField.getGUID(), catalogField.getFieldType()))
				{
					catalogField.setWordIndex(enable);
				}
			}

			actionTable.repaint();
		}
	}

	/**
	 * Uses the same helper check as the contains checkbox renderer. This menu item is created only
	 * when canChangeIndexing is true.
	 */
	private class ContainsIndexAction extends BaseSelectionAction
	{
		public ContainsIndexAction(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.supportsChangingContainsIndexing(catalogField.getGUID(), catalogField.getFieldType(), catalogField.getValueInterpretation()))
				{
					catalogField.setContainsIndex(enable);
				}
			}

			actionTable.repaint();
		}
	}

	/**
	 * Changes the sort index only where the helper allows it, matching the test used by the sort
	 * checkbox renderer.
	 */
	private class SortIndexAction extends BaseSelectionAction
	{
		public SortIndexAction(boolean enable)
		{
			super(enable);
		}

		public void actionPerformed(ActionEvent e)
		{
			List<CatalogField> selectedEntries = actionTable.getSelectedEntries();

			for(CatalogField catalogField : selectedEntries)
			{
				if(fieldTypesHelper.supportsChangingSortIndexing(catalogField.getGUID(), catalogField.getFieldType(), catalogField.getValueInterpretation()))
				{
					catalogField.setSortedIndex(enable);
				}
			}

			actionTable.repaint();
		}
	}
}
