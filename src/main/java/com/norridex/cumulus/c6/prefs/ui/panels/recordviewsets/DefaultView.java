/*
 * Builds the preferences tab for one record view type of a record view set. The constructor
 * fetches that type's RecordView, then hands off to one of four layout builders. Each builder
 * wires Swing controls whose listeners write every change straight into the view's
 * RecordFieldOptions. The two grid layouts also build a field list table (an ActionTable) with
 * properties, add, optional separator and remove actions; these change the RecordFieldList and the
 * table model together so rows and list entries stay aligned. Background color choosers mirror
 * option changes back through a reentrancy flag. A PackListener copies the spacing text into the
 * options just before the pack is saved, so destroy must run to unregister it.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.recordviewsets;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.ColorChooser;
import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.common.utils.ui.swing.widgets.PopupEvent;
import com.norridex.common.utils.ui.swing.widgets.PopupListener;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultKeyListener;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.FontChooser;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.GenericFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameEditor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor.NameProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableModel;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableModelEntry;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableMover;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.prefs.RecordField;
import com.norridex.cumulus.prefs.RecordFieldList;
import com.norridex.cumulus.prefs.RecordFieldOptions;
import com.norridex.cumulus.prefs.RecordView;
import com.norridex.cumulus.prefs.RecordViewList;
import com.norridex.cumulus.prefs.RecordViewSetTable;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Default "empty" View class which is responsible for the handling of the GUI - Elements.
 *
 */
public class DefaultView extends JPanel
{
	/**
	 * The Log4j Logger.
	 */
	private static final Logger log = Logging.getLogger(DefaultView.class);

	/**
	 * BundleHelper which is used to obtain the language-dependent strings
	 * from the resource bundles.
	 *
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(DefaultView.class.getClassLoader(), "preferences");

	/**
	 * Type keys for the different view types.
	 */
	public static final int TYPE_THUMBNAIL = 0;
	/**
	 * The keys run from 0 to 8 without gaps. Both constructor switches,
	 * isValidFieldTypeForCurrentView and the property dialogs compare viewtype against them, and
	 * createFieldListTable appends the number to the class name to form the table model key.
	 */
	public static final int TYPE_REPORT = 1;
	public static final int TYPE_DETAILS = 2;
	public static final int TYPE_INFO_VIEW = 3;
	public static final int TYPE_INFO_WIN  = 4;
	public static final int TYPE_PALETTE = 5;
	public static final int TYPE_PREVIEW_VIEW = 6;
	public static final int TYPE_PREVIEW_WIN = 7;
	public static final int TYPE_CALENDAR_PANE = 8;

	/**
	 * The action table holding all the fields.
	 */
	private ActionTable<RecordFieldListTableModelEntry> actionTable;

	/**
	 * Color Chooser for Background-Colors.
	 */
	private ColorChooser colorChooser;

	/**
	 * Reference to the record view set table this view belongs to.
	 */
	private RecordViewSetTable recordViewSetTable;

	/**
	 * Reference to the content panel holding this tab.
	 */
	private ContentPanel contentPanel;

	/**
	 * Anchor ID of this view type. See the TYPE_* constants in this class.
	 */
	private int viewtype;

	/**
	 * The record view holding the data of this tab
	 * (record field list and options like colors).
	 */
	private RecordView recordView;

	/**
	 * Reference to the radio button specifying which kind of text shall be
	 * shown with label color.
	 */
	private JRadioButton recordNameIfAvailable;

	/**
	 * Reference to the radio button specifying which kind of text shall be
	 * shown with label color.
	 */
	private JRadioButton entireRecord;

	/**
	 * Reference to the check box selecting if the label color feature
	 * is active.
	 */
	private JCheckBox useLabelColor;

	/**
	 * This pack listener is used to persist the value of
	 * spacing fields.
	 */
	private PackListener packListener = null;

	/**
	 * Constructor for View-Objects. Inits the GUI-Elements depending on the in
	 * parameter.
	 *
	 * @param contentPanel The content panel to display.
	 * @param viewtype Anchor-ID of the View to create
	 */
	public DefaultView(final ContentPanel contentPanel, final int viewtype)
	{
		// Stored before any builder runs, because createFieldListTable, the color choosers and the
		// actions all reach the preferences window and the global field definitions through this
		// panel.
		this.contentPanel = contentPanel;

		this.viewtype = viewtype;

		// The view set table supplies the RecordViewList from which this tab's RecordView is
		// obtained by class name.
		recordViewSetTable = contentPanel.getRecordViewSetTable();

		// First switch: map the type key to the view class name passed to createRecordView. The
		// ColorCopierMouseAdapter calls createRecordView with the same names to reach the other
		// views' options. An unknown key leaves recordView null.
		switch (viewtype)
		{
		case TYPE_THUMBNAIL:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.ThumbnailView", 0);
			break;
		case TYPE_REPORT:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.ReportView", 0);
			break;
		case TYPE_DETAILS:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.DetailsView", 0);
			break;
		case TYPE_INFO_VIEW:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.InfoView", 0);
			break;
		case TYPE_INFO_WIN:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.InfoWindow", 0);
			break;
		case TYPE_PALETTE:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.PaletteMode", 0);
			break;
		case TYPE_PREVIEW_VIEW:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.PreviewView", 0);
			break;
		case TYPE_PREVIEW_WIN:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.PreviewWindow", 0);
			break;
		case TYPE_CALENDAR_PANE:
			recordView = recordViewSetTable.getRecordViewList().createRecordView("com.norridex.recordviewsets.views.CalendarPane", 0);
			break;

		default:
			break;
		}

		// Second switch: choose the layout, which must come after the first switch because every
		// builder reads recordView. Six types share the grid layout with a field table. The report
		// view gets its own layout, also with a field table. The preview view and the calendar
		// pane get only a property panel, so actionTable stays null for them.
		switch (viewtype)
		{
		case TYPE_THUMBNAIL:
		case TYPE_DETAILS:
		case TYPE_INFO_VIEW:
		case TYPE_INFO_WIN:
		case TYPE_PALETTE:
		case TYPE_PREVIEW_WIN:
			initNonPreviewViewComponents();
			break;

		case TYPE_PREVIEW_VIEW:
			initPreviewViewComponents();
			break;

		case TYPE_REPORT:
			initReportViewComponents();
			break;

		case TYPE_CALENDAR_PANE:
			initCalendarPaneComponents();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns the content panel holding this view.
	 *
	 * @return The content panel holding this view.
	 */
	public ContentPanel getContentPanel()
	{
		// Used by createFieldListTable to reach the preferences and the global field definition
		// map.
		return contentPanel;
	}

	/**
	 * Initialise DefaultView specific GUI-Elements.
	 */
	private void initNonPreviewViewComponents()
	{
		// A single-column grid; globalRow counts the rows added so far, so an optional panel at
		// the top shifts every later row down by one.
		setLayout(new GridBagLayout());

		int globalRow = 0;

		// Every control built below reads its initial state from this one options object, and its
		// listener writes back into the same object.
		final RecordFieldOptions recordFieldOptions = recordView.getRecordFieldOptions();
		// Built before the field name panel, because createFieldNameOptionPanelEntries enables or
		// disables actionTable and would find the field null if the order were swapped.
		actionTable = createFieldListTable(recordFieldOptions);

		// Only the preview window gets the field value and field name panel above the table, which
		// pushes the table to row 1.
		if (viewtype == TYPE_PREVIEW_WIN)
		{
			JPanel fieldNameHandlingPanel = createFieldNameOptionPanelEntries(recordFieldOptions);
			add(fieldNameHandlingPanel, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		}

		// Weighty 1.0 lets the table row absorb all extra vertical space, while the property
		// panels below keep their preferred heights.
		add(actionTable, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 5), 0, 0));

		// The details view shares the background color row with the other types. It adds an
		// alternate row color and a label color chooser, but no spacing, radio buttons, frame or
		// field-name controls.
		final boolean isDetailsView = viewtype == TYPE_DETAILS;

		// A nested grid with its own row counter, so controls added conditionally stack without
		// gaps.
		final JPanel additionalPropertiesPanel = new JPanel(new GridBagLayout());
		int additionalPropertiesPanelRow = 0;

		final JLabel backgroundColorLabel = new JLabel(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.backgroundcolor.label", false));
		additionalPropertiesPanel.add(backgroundColorLabel, new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		// Right-clicking the label opens a menu that copies the main background color into the
		// other views of the set; see ColorCopierMouseAdapter.
		backgroundColorLabel.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, false));

		// Kept in the field because the font dialogs opened later pass its current color to the
		// chooser as the background color argument.
		colorChooser = createAdditionalOptionsColorChooser(recordFieldOptions, false);
		additionalPropertiesPanel.add(colorChooser, new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		if (isDetailsView)
		{
			// Initial checked state comes from the stored alternate-row flag. The item listener
			// attached below reacts only to later changes.
			final JCheckBox useAlternateColorCheckBox = new JCheckBox(
					bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.alternatebackgroundcolor.label"),
					recordFieldOptions.getUseSecondColorForAlternateRows());

			additionalPropertiesPanel.add(useAlternateColorCheckBox, new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// Right-clicking the checkbox offers copying the alternate color instead of the main
			// one.
			useAlternateColorCheckBox.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, true));

			final ColorChooser colorChooserAlternate = createAdditionalOptionsColorChooser(recordFieldOptions, true);
			additionalPropertiesPanel.add(colorChooserAlternate, new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 1.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

			// Each toggle stores the flag and enables the alternate chooser to match, so the
			// chooser is editable only while alternate rows are on.
			useAlternateColorCheckBox.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					final boolean active = useAlternateColorCheckBox.isSelected();

					recordFieldOptions.setUseSecondColorForAlternateRows(active);

					colorChooserAlternate.setEnabled(active);
				}
			});
			// Sets the starting enabled state by hand, because constructing the checkbox with a
			// selected value does not fire the item listener.
			colorChooserAlternate.setEnabled(useAlternateColorCheckBox.isSelected());
		}

		additionalPropertiesPanel.setBorder(BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.border.label", false)));

		// Thumbnail, palette and details views get the label color block. Info views and the
		// preview window skip it, so useLabelColor and the radio button fields stay null for them.
		if (viewtype == TYPE_THUMBNAIL || viewtype == TYPE_PALETTE || isDetailsView)
		{
			// The spacing row is added only for thumbnail and palette views; details skips it.
			if (!isDetailsView)
			{
				additionalPropertiesPanel.add(
					new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.spacing.label", false)),
					new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(4, 5, 0, 0), 0, 0));

				// Seeded with the stored spacing. Setting the minimum size to the preferred size
				// keeps GridBagLayout from collapsing the field when space is short.
				final NumbersOnlyTextField spacing = new NumbersOnlyTextField(recordFieldOptions.getSpacing(), 5);
				spacing.setMinimumSize(spacing.getPreferredSize());

				additionalPropertiesPanel.add(spacing, new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 15, 0, 0), 0, 0));

				// The spacing field has no change listener. Its value is read only when the
				// options are about to be saved, through this listener.
				packListener = new PackListener()
				{
					public void packSaved()
					{
					}

					public void prepareToSavePack()
					{
						// If getValue throws, value stays 0 and that 0 is what gets compared and
						// possibly stored.
						int value = 0;
						try
						{
							value = spacing.getValue();
						}
						catch (final Throwable e)
						{
							// Ignore exception.
						}
						// The setter runs only when the number differs, so an untouched field
						// leaves the options unchanged. For example, stored 10 and typed 10 writes
						// nothing; typed 12 writes 12.
						if (recordFieldOptions.getSpacing() != value)
							recordFieldOptions.setSpacing(value);
					}
				};
				// Remembered in the packListener field so destroy can remove it from the options
				// again.
				recordFieldOptions.addPackListener(packListener);
			}

			final JPanel labelSettings = new JPanel(new GridBagLayout());

			// Read once so the checkbox, the field chooser and the radio buttons all start from
			// the same enabled state.
			final boolean useLabelColorSetting = recordFieldOptions.getUseLabelColorAsBackground();
			useLabelColor = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.label"),
					useLabelColorSetting);
			labelSettings.add(useLabelColor,
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			// The combo box is built by createLabelColorFieldChooser and writes the chosen field
			// UID into the options on its own.
			final JComboBox labelFieldChooser = createLabelColorFieldChooser(recordFieldOptions);
			labelFieldChooser.setEnabled(useLabelColorSetting);
			labelSettings.add(labelFieldChooser,
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			// The trailing text differs for the details view, which has no radio buttons below it.
			labelSettings.add(new JLabel(bundleHelper.getStringFromBundle(isDetailsView
				? "prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.detailsview.label"
				: "prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.label")),
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			// Radio buttons choose what the label color paints. They exist only outside the
			// details view.
			if (!isDetailsView)
			{
				// Stored mode 0 preselects entireRecord and mode 1 preselects
				// recordNameIfAvailable. Any other stored value leaves both unselected until the
				// user picks one.
				entireRecord = new JRadioButton(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.entirerecord.label"),
						recordFieldOptions.getLabelColorBackgroundMode() == 0);
				entireRecord.setEnabled(useLabelColorSetting);

				labelSettings.add(entireRecord, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 20, 0, 0), 0, 0));
				recordNameIfAvailable = new JRadioButton(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.recordname.label"),
						recordFieldOptions.getLabelColorBackgroundMode() == 1);
				recordNameIfAvailable.setEnabled(useLabelColorSetting);
				labelSettings.add(recordNameIfAvailable, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 20, 0, 0), 0, 0));

				// The group makes the two buttons exclusive, so one click produces item events on
				// both buttons.
				final ButtonGroup labelFieldBG = new ButtonGroup();
				labelFieldBG.add(entireRecord);
				labelFieldBG.add(recordNameIfAvailable);
			}

			// Enabling follows the checkbox. In the details view the radio button fields are null,
			// which is why they are touched only when isDetailsView is false.
			useLabelColor.addItemListener(new ItemListener()
			{
				public void itemStateChanged(final ItemEvent e)
				{
					final boolean selected = useLabelColor.isSelected();
					recordFieldOptions.setUseLabelColorAsBackground(selected);
					labelFieldChooser.setEnabled(selected);
					if (!isDetailsView)
					{
						entireRecord.setEnabled(selected);
						recordNameIfAvailable.setEnabled(selected);
					}
				}
			});
			if (!isDetailsView)
			{
				// Both radio listeners use the same expression, so whichever fires last writes the
				// mode implied by entireRecord: 0 when it is selected, 1 otherwise.
				entireRecord.addItemListener(new ItemListener()
				{
					public void itemStateChanged(final ItemEvent e)
					{
						recordFieldOptions.setLabelColorBackgroundMode(entireRecord.isSelected() ? 0 : 1);
					}
				});
				recordNameIfAvailable.addItemListener(new ItemListener()
				{
					public void itemStateChanged(final ItemEvent e)
					{
						recordFieldOptions.setLabelColorBackgroundMode(entireRecord.isSelected() ? 0 : 1);
					}
				});

				// When the record field list lacks the record name field, the record-name button
				// is disabled and entireRecord is selected. Because the listeners are already
				// attached, a change of selection here also writes mode 0 into the options.
				if (!containsRecordName(recordFieldOptions))
				{
					recordNameIfAvailable.setEnabled(false);
					entireRecord.setSelected(true);
				}
			}

			// The label settings span both columns. The top inset is 5 except in the details view,
			// where this block follows the alternate color row directly.
			additionalPropertiesPanel.add(labelSettings, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(isDetailsView ? 0 : 5, 0, 0, 0), 0, 0));

			if (!isDetailsView)
			{
				// Frame and field-name controls follow, only for thumbnail and palette views.
				final JCheckBox showFrame = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showframe.label", false),
						recordFieldOptions.getShowFrame());
				additionalPropertiesPanel.add(showFrame, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				showFrame.addItemListener(new ItemListener()
				{
					public void itemStateChanged(final ItemEvent e)
					{
						recordFieldOptions.setShowFrame(showFrame.isSelected());
					}
				});

				// The field-name checkbox gates the properties button that edits the field name
				// font.
				final JCheckBox showFieldNames = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showfieldnames.label", false),
						recordFieldOptions.getShowFieldNames());

				final JButton fieldNameLabelProperties = new JButton(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.label", false));
				// A narrow margin keeps the button close to the height of the checkbox beside it.
				fieldNameLabelProperties.setMargin(new Insets(1, 5, 1, 5));

				showFieldNames.addItemListener(new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						final boolean selected = showFieldNames.isSelected();

						recordFieldOptions.setShowFieldNames(selected);
						fieldNameLabelProperties.setEnabled(selected);
					}
				});
				// The initial enabled state is set by hand because the listener reacts only to
				// later changes.
				fieldNameLabelProperties.setEnabled(showFieldNames.isSelected());
				// Opens the font chooser for the shared field name font held by the options.
				fieldNameLabelProperties.addActionListener(new ActionListener()
				{
					public void actionPerformed(final ActionEvent e)
					{
						// The FontDetail is edited in place. Nothing is written when the dialog
						// returns null.
						final FontDetail fontField = recordFieldOptions.getFont();

						// Only the bold and italic bits go into the AWT Font. The underline bit 4
						// is passed separately as a value and a mask, and the current background
						// color is passed along.
						final FontChooser.FontDescriptor result = FontChooser.showDialog(null,
								bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.fontchooser.title.label", false),
								new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()),
								new Color(fontField.getColor()), fontField.getStyle() & 4, 4, colorChooser.getColor(),
								null, bundleHelper);

						if (result != null)
						{
							final Font font = result.getFont();
							fontField.setColor(result.getColor().getRGB());
							fontField.setName(font.getName());
							fontField.setSize(font.getSize());
							// The chooser's font carries only bold and italic, so bit 4 is set or
							// cleared from isUnderline. For example, bold (1) with underline gives
							// 1 | 4 = 5, and bold without underline gives 5 & ~4 = 1.
							int style = font.getStyle();
							if (result.isUnderline())
								style |= 4;
							else
								style &= ~4;
							fontField.setStyle(style);
						}
					}
				});

				additionalPropertiesPanel.add(showFieldNames, new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				additionalPropertiesPanel.add(fieldNameLabelProperties, new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
			}
		}

		// Info views build the additional panel but never add it. They show only the field table.
		if (viewtype != TYPE_INFO_WIN && viewtype != TYPE_INFO_VIEW)
			add(additionalPropertiesPanel, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
	}

	/**
	 * Initialise Report-View specific GUI-Elements.
	 */
	private void initReportViewComponents()
	{
		// The report layout stacks the field table, a colors panel and an additional properties
		// panel in rows 0, 1 and 2.
		setLayout(new GridBagLayout());

		int globalRow = 0;

		final RecordFieldOptions recordFieldOptions = recordView.getRecordFieldOptions();
		// Created before the panels so the field exists for the properties action and the mover.
		actionTable = createFieldListTable(recordFieldOptions);
		add(actionTable, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 5), 0, 0));

		// Colors and label color settings are grouped in their own titled panel here, unlike the
		// shared layout.
		final JPanel colorsPanel = new JPanel(new GridBagLayout());
		int colorsRow = 0;

		// Assigned to the field before use, because the field-name font dialog below passes its
		// color as the chooser background.
		colorChooser = createAdditionalOptionsColorChooser(recordFieldOptions, false);
		final JLabel backgroundColorLabel = new JLabel(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.backgroundcolor.label"));
		colorsPanel.add(backgroundColorLabel, new GridBagConstraints(0, colorsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));

		// Right-click copies the main background color to the other views.
		backgroundColorLabel.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, false));
		colorsPanel.add(colorChooser, new GridBagConstraints(1, colorsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		// The report view always offers the alternate row color, seeded from the stored flag.
		final JCheckBox useAlternateColorCheckBox = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.alternatebackgroundcolor.label"),
				recordFieldOptions.getUseSecondColorForAlternateRows());
		// Right-click on the checkbox copies the alternate color instead.
		useAlternateColorCheckBox.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, true));
		colorsPanel.add(useAlternateColorCheckBox, new GridBagConstraints(0, colorsRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		final ColorChooser colorChooserAlternate = createAdditionalOptionsColorChooser(recordFieldOptions, true);
		colorsPanel.add(colorChooserAlternate, new GridBagConstraints(1, colorsRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
		// Keeps the stored flag and the alternate chooser's enabled state in step.
		useAlternateColorCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				final boolean active = useAlternateColorCheckBox.isSelected();

				recordFieldOptions.setUseSecondColorForAlternateRows(active);

				colorChooserAlternate.setEnabled(active);
			}
		});

		// Initial enabled state, since constructing the checkbox selected fires no item event.
		colorChooserAlternate.setEnabled(useAlternateColorCheckBox.isSelected());

		final JPanel labelSettings = new JPanel(new GridBagLayout());

		// One read drives the starting enabled state of the checkbox, the combo box and both radio
		// buttons.
		final boolean useLabelColorSetting = recordFieldOptions.getUseLabelColorAsBackground();
		useLabelColor = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.label"),
				useLabelColorSetting);
		labelSettings.add(useLabelColor,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		final JComboBox labelFieldChooser = createLabelColorFieldChooser(recordFieldOptions);
		labelFieldChooser.setEnabled(useLabelColorSetting);
		labelSettings.add(labelFieldChooser,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		labelSettings.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.label")),
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// Mode 0 preselects entireRecord and mode 1 preselects recordNameIfAvailable. Other stored
		// values select neither.
		entireRecord = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.entirerecord.label"),
				recordFieldOptions.getLabelColorBackgroundMode() == 0);
		entireRecord.setEnabled(useLabelColorSetting);
		labelSettings.add(entireRecord,
				new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		recordNameIfAvailable = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.uselabelcolor.forbackgroundof.recordname.label"),
				recordFieldOptions.getLabelColorBackgroundMode() == 1);
		recordNameIfAvailable.setEnabled(useLabelColorSetting);
		labelSettings.add(recordNameIfAvailable,
				new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		// Grouping makes the buttons exclusive; a single click fires events on both.
		final ButtonGroup labelFieldBG = new ButtonGroup();
		labelFieldBG.add(entireRecord);
		labelFieldBG.add(recordNameIfAvailable);

		// Unlike the shared layout, both radio buttons always exist here, so no null guard is
		// needed.
		useLabelColor.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				final boolean selected = useLabelColor.isSelected();
				recordFieldOptions.setUseLabelColorAsBackground(selected);
				labelFieldChooser.setEnabled(selected);
				entireRecord.setEnabled(selected);
				recordNameIfAvailable.setEnabled(selected);
			}
		});
		// Both radio listeners write 0 when entireRecord is selected and 1 otherwise, so the order
		// in which they fire does not matter.
		entireRecord.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				recordFieldOptions.setLabelColorBackgroundMode(entireRecord.isSelected() ? 0 : 1);
			}
		});
		recordNameIfAvailable.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				recordFieldOptions.setLabelColorBackgroundMode(entireRecord.isSelected() ? 0 : 1);
			}
		});

		// Without the record name field in the list, the record-name option is disabled and
		// entireRecord is selected. With listeners attached, a change here stores mode 0.
		if (!containsRecordName(recordFieldOptions))
		{
			recordNameIfAvailable.setEnabled(false);
			entireRecord.setSelected(true);
		}

		// Label settings span both columns of the colors panel below the two color rows.
		colorsPanel.add(labelSettings, new GridBagConstraints(0, colorsRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		colorsPanel.setBorder(BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.colors.border.label")));

		final JPanel additionalPropertiesPanel = new JPanel(new GridBagLayout());
		int additionalPropertiesPanelRow = 0;

		additionalPropertiesPanel.setBorder(BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.border.label", false)));

		// The report thumbnail flag also gates the spacing field and the frame checkbox below.
		final boolean showReportThumbnail = recordFieldOptions.getShowReportThumbnail();
		final JCheckBox showThumbnail = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showthumbnail.label"), showReportThumbnail);
		// Spans both columns; the dependent rows below are indented by larger left insets.
		additionalPropertiesPanel.add(showThumbnail, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		additionalPropertiesPanel.add(
			new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.spacing.label", false)),
				new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 25, 0, 0), 0, 0));

		// Seeded from the stored spacing and kept at its preferred width as a minimum, so the grid
		// cannot collapse it.
		final NumbersOnlyTextField spacing = new NumbersOnlyTextField(recordFieldOptions.getSpacing(), 5);
		spacing.setMinimumSize(spacing.getPreferredSize());
		// Starts disabled when report thumbnails are off.
		spacing.setEnabled(showReportThumbnail);

		additionalPropertiesPanel.add(spacing, new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		// As in the shared layout, spacing is read only when the options are about to be saved. A
		// getValue failure leaves 0, and the setter runs only on a real change.
		packListener = new PackListener()
		{
			public void packSaved()
			{
			}

			public void prepareToSavePack()
			{
				int value = 0;
				try
				{
					value = spacing.getValue();
				}
				catch (final Throwable e)
				{
					// Ignore exception.
				}
				if (recordFieldOptions.getSpacing() != value)
					recordFieldOptions.setSpacing(value);
			}
		};
		// Kept in packListener so destroy can unregister it.
		recordFieldOptions.addPackListener(packListener);

		final JCheckBox showFrame = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showframe.label", false),
				recordFieldOptions.getShowFrame());
		// Enabled only while report thumbnails are shown.
		showFrame.setEnabled(showReportThumbnail);
		additionalPropertiesPanel.add(showFrame, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		showFrame.addItemListener(new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				recordFieldOptions.setShowFrame(showFrame.isSelected());
			}
		});

		// Field-name visibility gates the alignment buttons, the font source buttons and the font
		// properties button.
		final JCheckBox showFieldNames = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showfieldnames.label"),
				recordFieldOptions.getShowFieldNames());
		additionalPropertiesPanel.add(showFieldNames, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// A horizontal box so the two alignment buttons sit side by side in one grid cell.
		final JPanel alignment = new JPanel();
		alignment.setLayout(new BoxLayout(alignment, BoxLayout.X_AXIS));
		// Stored alignment 0 preselects left and 1 preselects right; other values select neither.
		final JRadioButton leftAlign = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.left.label"),
				recordFieldOptions.getFieldNameAlignment() == 0);
		final JRadioButton rightAlign = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.right.label"),
				recordFieldOptions.getFieldNameAlignment() == 1);
		alignment.add(leftAlign);
		alignment.add(rightAlign);
		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(leftAlign);
		buttonGroup.add(rightAlign);
		// One listener is shared by both buttons and writes 0 when left is selected, 1 otherwise,
		// so the event order within the group does not matter.
		final ItemListener alignmentListener = new ItemListener()
		{
			public void itemStateChanged(final ItemEvent e)
			{
				recordFieldOptions.setFieldNameAlignment(leftAlign.isSelected() ? 0 : 1);
			}
		};
		leftAlign.addItemListener(alignmentListener);
		rightAlign.addItemListener(alignmentListener);

		additionalPropertiesPanel.add(
			new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.title.label")),
				new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 25, 0, 0), 0, 0));
		additionalPropertiesPanel.add(alignment,
				new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 0, 5), 0, 0));

		// The two font source buttons start complementary from one flag, so exactly one is
		// selected.
		final JRadioButton useFieldFonts = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showfieldnames.usefieldfonts.label"),
				recordFieldOptions.getUseFieldFontsForFieldNames());
		additionalPropertiesPanel.add(useFieldFonts, new GridBagConstraints(0, additionalPropertiesPanelRow++, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		final JRadioButton useCustomFont = new JRadioButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.showfieldnames.usecustomfont.label"),
				!recordFieldOptions.getUseFieldFontsForFieldNames());
		additionalPropertiesPanel.add(useCustomFont, new GridBagConstraints(0, additionalPropertiesPanelRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		final JButton fieldNameLabelProperties = new JButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.label"));
		fieldNameLabelProperties.setMargin(new Insets(1, 5, 1, 5));
		additionalPropertiesPanel.add(fieldNameLabelProperties,
				new GridBagConstraints(1, additionalPropertiesPanelRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 15, 0, 0), 0, 0));

		// Stores whether field fonts are used. The properties button is enabled only when the
		// custom font is chosen and the field-name checkbox is both selected and enabled.
		final ItemListener fontNamesModeListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				recordFieldOptions.setUseFieldFontsForFieldNames(useFieldFonts.isSelected());

				fieldNameLabelProperties.setEnabled(useCustomFont.isSelected() && showFieldNames.isSelected() && showFieldNames.isEnabled());
			}
		};

		useFieldFonts.addItemListener(fontNamesModeListener);
		useCustomFont.addItemListener(fontNamesModeListener);
		// The group is formed after the listeners are attached; each switch fires the shared
		// listener for both buttons.
		final ButtonGroup fieldNameFontSourceGroup = new ButtonGroup();
		fieldNameFontSourceGroup.add(useFieldFonts);
		fieldNameFontSourceGroup.add(useCustomFont);

		// Toggling field names stores the flag and enables the font source buttons, the properties
		// button (only with a custom font) and every component in the alignment panel.
		showFieldNames.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				final boolean selected = showFieldNames.isSelected();

				recordFieldOptions.setShowFieldNames(selected);
				useFieldFonts.setEnabled(selected);
				useCustomFont.setEnabled(selected);
				fieldNameLabelProperties.setEnabled(selected && useCustomFont.isSelected());
				ComponentHelper.setEnabledRecursive(alignment, selected);
			}
		});

		// Toggling report thumbnails stores the flag and enables the spacing field and the frame
		// checkbox to match.
		showThumbnail.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				boolean active = showThumbnail.isSelected();

				recordFieldOptions.setShowReportThumbnail(active);

				spacing.setEnabled(active);
				showFrame.setEnabled(active);
			}
		});

		// Initial enabled states are applied here once, because the listeners above fire only on
		// later changes.
		useFieldFonts.setEnabled(showFieldNames.isSelected());
		useCustomFont.setEnabled(showFieldNames.isSelected());
		ComponentHelper.setEnabledRecursive(alignment, showFieldNames.isSelected());
		fieldNameLabelProperties.setEnabled(showFieldNames.isSelected() && useCustomFont.isSelected());

		// Same font dialog and underline handling as in the shared layout; only the options' main
		// FontDetail is edited.
		fieldNameLabelProperties.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				final FontDetail fontField = recordFieldOptions.getFont();

				final FontChooser.FontDescriptor result = FontChooser.showDialog(null,
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.fontchooser.title.label", false),
						new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()),
						new Color(fontField.getColor()), fontField.getStyle() & 4, 4, colorChooser.getColor(), null,
						bundleHelper);

				if (result != null)
				{
					final Font font = result.getFont();
					fontField.setColor(result.getColor().getRGB());
					fontField.setName(font.getName());
					fontField.setSize(font.getSize());
					int style = font.getStyle();
					if (result.isUnderline())
						style |= 4;
					else
						style &= ~4;
					fontField.setStyle(style);
				}
			}
		});

		// The colors panel goes below the table, then the additional panel, both stretching
		// horizontally.
		add(colorsPanel,
				new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		add(additionalPropertiesPanel, new GridBagConstraints(0, globalRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
	}

	/**
	 * Create a combo box to select which record field should
	 * be used for the background color.
	 * @param recordFieldOptions		The record field options to modify.
	 * @return							The filled combo box.
	 */
	private JComboBox createLabelColorFieldChooser(final RecordFieldOptions recordFieldOptions)
	{
		// UID of the field currently used as the label color source, possibly empty.
		final String uid = recordFieldOptions.getLabelColorBackgroundField();
		Set<FieldDescriptor> fieldSet;
		// A TreeSet ordered by collator on display names, so the list is sorted. Descriptors whose
		// names compare equal count as duplicates and only the first added is kept.
		fieldSet = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>()
		{
			Collator core = Preferences.getCollator();
			
			public int compare(FieldDescriptor o1, FieldDescriptor o2)
			{
				return core.compare(o1.getFieldName(), o2.getFieldName());
			}
		});
		
		// Candidates come from the global field definitions filtered in
		// createLabelColorFieldChooserFieldList.
		final List<FieldDescriptor> fieldList = createLabelColorFieldChooserFieldList();
		fieldSet.addAll(fieldList);
		
		boolean foundInList = false;
		// When a UID is stored but matches no candidate (ignoring case), a GenericFieldDescriptor
		// for it is added so the stored choice still appears and can be preselected.
		if (!Str.isEmpty(uid))
		{
			for (final FieldDescriptor fieldListEntry : fieldSet)
			{
				if (fieldListEntry.getFieldUID().equalsIgnoreCase(uid))
				{
					foundInList = true;
					break;
				}
			}
			if (!foundInList)
			{
				fieldSet.add(new GenericFieldDescriptor(uid));
			}
		}

		// JComboBox selects its first item automatically; setting -1 clears that, so nothing is
		// selected before the lookup below.
		final JComboBox labelFieldChooser = new JComboBox(fieldSet.toArray());
		labelFieldChooser.setSelectedIndex(-1);

		FieldDescriptor preSelection = null;
		// Finds the descriptor whose UID matches the stored one, ignoring case, to preselect it.
		if (!Str.isEmpty(uid))
		{
			for (final FieldDescriptor fieldListEntry : fieldSet)
			{
				if (!fieldListEntry.getFieldUID().equalsIgnoreCase(uid))
				{
					continue;
				}
				preSelection = fieldListEntry;
				break;
			}
		}
		// Preselection happens before the listener is attached, so restoring the saved choice does
		// not write it back.
		if (preSelection != null)
			labelFieldChooser.setSelectedItem(preSelection);

		// Each selection stores the chosen descriptor's UID. A null selection is ignored and
		// leaves the stored UID as it is.
		labelFieldChooser.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				final FieldDescriptor fl = (FieldDescriptor) labelFieldChooser.getSelectedItem();
				
				if (fl != null)
					recordFieldOptions.setLabelColorBackgroundField(fl.getFieldUID());
			}
		});

		// With no stored or matching field, the first entry is selected after the listener is
		// attached. That selection change fires the listener and stores the first field's UID at
		// once.
		if (preSelection == null && !fieldSet.isEmpty())
			labelFieldChooser.setSelectedIndex(0);
		
		return labelFieldChooser;
	}
	
	/**
	 * Create the list of fields the user can choose to use as label color field.
	 * 
	 * @return		List of fields the user can choose to use as label color field.
	 */
	private List<FieldDescriptor> createLabelColorFieldChooserFieldList()
	{
		// Keyed by GUID so several definitions sharing one UID produce a single descriptor; the
		// first one seen is kept.
		final Map<GUID, FieldDescriptor> fields = new HashMap<GUID, FieldDescriptor>();
		
		// The global definition map is keyed by string, while this result map is keyed by GUID.
		final Map<String, FieldDefinition> globalRecordFieldDefinitionMap = contentPanel.getRecordViewSets()
				.getPreferences().getGlobalRecordFieldDefinitionMap();

		for (final Map.Entry<String, FieldDefinition>entry : globalRecordFieldDefinitionMap.entrySet())
		{
			final FieldDefinition fieldDefinition = entry.getValue();
			
			// Keeps only definitions whose value interpretation equals 8.
			if (!fields.containsKey(fieldDefinition.getFieldUID()) && fieldDefinition.getValueInterpretation() == 8)
			{
				fields.put(fieldDefinition.getFieldUID(), new FieldDefinitionFieldDescriptor(fieldDefinition));
			}
		}
		
		// Order follows HashMap iteration and is unspecified; createLabelColorFieldChooser sorts
		// it.
		final List<FieldDescriptor> result = new ArrayList<FieldDescriptor>(fields.size());
		result.addAll(fields.values());
		
		return result;
	}
	
	/**
	 * Create a color chooser for the additional options. Whenever a new color is
	 * selected, it is stored in the record field options; changes of the stored
	 * color are reflected in the chooser.
	 * 
	 * @param recordFieldOptions	The record field options to modify.
	 * @param useAlternate			True means that we work on the alternate color. False means that we work on the main color.
	 * @return						The color chooser.
	 */
	private ColorChooser createAdditionalOptionsColorChooser(final RecordFieldOptions recordFieldOptions, final boolean useAlternate)
	{
		// Starts from the stored main or alternate color, held in the options as an int RGB value.
		final ColorChooser colorChooser = new ColorChooser(new Color(
				useAlternate ? recordFieldOptions.getBackgroundColorForAlternateRows() : recordFieldOptions.getBackgroundColor()),
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.backgroundcolor.chooser.label"));

		// A one-element array lets the anonymous listeners share a mutable flag. It marks chooser
		// updates that come from the options so they are not written back.
		final boolean isChanging[] = new boolean[] { false };

		// Closing the chooser popup brings the preferences window back to the front.
		colorChooser.addPopupListener(new PopupListener()
		{
			public void popupClosed(final PopupEvent event)
			{
				contentPanel.getRecordViewSets().getPreferences().toFront();
			}

			public void popupRequested(final PopupEvent event)
			{
			}
		});

		// A user pick writes the RGB into the main or alternate option and raises the preferences
		// window. The write is skipped while isChanging is set.
		colorChooser.addChangeListener(new ChangeListener()
		{
			public void stateChanged(final ChangeEvent e)
			{
				if (!isChanging[0])
				{
					if (useAlternate)
					{
						recordFieldOptions.setBackgroundColorForAlternateRows(colorChooser.getColor().getRGB());
					}
					else
					{
						recordFieldOptions.setBackgroundColor(colorChooser.getColor().getRGB());
					}

					contentPanel.getRecordViewSets().getPreferences().toFront();
				}
			}
		});
		
		// Listens to the pack entry for the chosen color. When that option changes, the chooser
		// shows the new color, and the flag set around setColor stops the resulting change event
		// from storing the same value again.
		recordFieldOptions.addChangeListener(JPack.buildKey(useAlternate ? "AlBC" : "BKCL"),
				new BaseManager.PackEntryChangeListener()
				{
					public void valueChanged()
					{
						isChanging[0] = true;
						colorChooser.setColor(new Color(
								useAlternate ? recordFieldOptions.getBackgroundColorForAlternateRows() : recordFieldOptions.getBackgroundColor()));
						isChanging[0] = false;
					}
				});

		return colorChooser;
	}

	/**
	 * Create the panel with the entries for field value
	 * and field name handling.
	 * 
	 * @param recordFieldOptions		Options to set the record field list.
	 * @return							The created panel.
	 */
	private JPanel createFieldNameOptionPanelEntries(final RecordFieldOptions recordFieldOptions)
	{
		// Three checkboxes in one column; the two dependent ones are indented by a left inset of
		// 20.
		JPanel fieldNameHandlingPanel = new JPanel(new GridBagLayout());

		// Each checkbox starts from the matching stored option.
		final JCheckBox showFieldValues = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldvalues.show.label"),
				recordFieldOptions.getShowFieldValues());
		final JCheckBox showFieldName = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldnames.show.label"),
				recordFieldOptions.getShowFieldNames());
		final JCheckBox useOverlay = new JCheckBox(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldvalues.useoverlay.label"),
				recordFieldOptions.getUseFieldValuesOverlay());

		// Unchecking show field values disables the other two checkboxes and the whole field
		// table, then stores the flag.
		showFieldValues.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				boolean selected = showFieldValues.isSelected();

				showFieldName.setEnabled(selected);
				useOverlay.setEnabled(selected);

				actionTable.setEnabled(selected);

				recordFieldOptions.setShowFieldValues(selected);
			}
		});

		// Applies the starting enabled state once. This needs actionTable to be assigned already,
		// which initNonPreviewViewComponents ensures by building the table first.
		boolean selected = showFieldValues.isSelected();

		showFieldName.setEnabled(selected);
		useOverlay.setEnabled(selected);

		actionTable.setEnabled(selected);

		// Stores the field-name flag on every toggle, even while the checkbox is disabled by the
		// code above.
		showFieldName.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				recordFieldOptions.setShowFieldNames(showFieldName.isSelected());
			}
		});

		// Stores the overlay flag on every toggle.
		useOverlay.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				recordFieldOptions.setUseFieldValuesOverlay(useOverlay.isSelected());
			}
		});

		fieldNameHandlingPanel.add(showFieldValues, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		fieldNameHandlingPanel.add(showFieldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
		fieldNameHandlingPanel.add(useOverlay, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));

		// The titled border groups the three options as one properties block.
		fieldNameHandlingPanel.setBorder(BorderFactory.createTitledBorder(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.previewwin.fullscreen.properties.border.label", false)));

		return fieldNameHandlingPanel;
	}

	/**
	 * Returns true if the given field option object contains
	 * the record name entry.
	 *
	 * @param recordFieldOptions	The field options to check.
	 * @return						True if the options contain the record name entry.
	 */
	private boolean containsRecordName(final RecordFieldOptions recordFieldOptions)
	{
		// Looks through the options' current record field list, so the answer reflects adds and
		// removes made in this tab.
		final RecordFieldList recordFieldList = recordFieldOptions.getRecordFieldList();
		final List<RecordField> fields = recordFieldList.getRecordFields();

		// Compared as strings ignoring case, because each record field keeps its UID as a string.
		String target = GUID.UID_REC_RECORD_NAME.toString();

		// Linear scan; an empty list yields false.
		for (final RecordField recordField : fields)
		{
			if (target.equalsIgnoreCase(recordField.getUID()))
				return true;
		}

		return false;
	}

	/**
	 * Create the field list table with the Properties, Add and Remove actions
	 * (and Add Separator for the info views).
	 *
	 * @param recordFieldOptions The record field options.
	 * @return The table.
	 */
	private ActionTable<RecordFieldListTableModelEntry> createFieldListTable(final RecordFieldOptions recordFieldOptions)
	{
		// Each RecordField is wrapped in a table entry that keeps a reference to it, so edits
		// through the table reach the list.
		final RecordFieldList recordFieldList = recordFieldOptions.getRecordFieldList();
		final List<RecordField> fields = recordFieldList.getRecordFields();
		final List<RecordFieldListTableModelEntry> tableModelEntries = new ArrayList<RecordFieldListTableModelEntry>(fields.size());
		// Each entry gets the global definition map to resolve its field's definition.
		Map<String, FieldDefinition> guid2fieldDefinition = getContentPanel().getRecordViewSets().getPreferences().getGlobalRecordFieldDefinitionMap();

		for (final RecordField recordField : fields)
		{
			tableModelEntries.add(new RecordFieldListTableModelEntry(recordField, guid2fieldDefinition));
		}

		// The second argument is the class name followed by the view type number. For example, the
		// details view passes DefaultView.class.getName() + 2.
		final RecordFieldListTableModel tableModel = new RecordFieldListTableModel(tableModelEntries, DefaultView.class.getName() + viewtype);
		final List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(2);
		// The properties action is added to the list and also passed to the ActionTable
		// separately.
		final PropertiesAction propertiesAction = new PropertiesAction();

		// In thumbnail, details and palette views, the selected entries are scanned in order. The
		// first with type 6 or 8 makes properties inactive. The first with type 7 decides by value
		// interpretation (inactive for 8 or 9). If none of these types appears, the base rule
		// applies.
		actions.add(new ActionDescriptor(propertiesAction, true, true)
				{
					@Override
					public boolean isActive(int[] selectedRows)
					{
						if (viewtype == TYPE_THUMBNAIL || viewtype == TYPE_DETAILS || viewtype == TYPE_PALETTE)
						{
							// The field stays null until the caller assigns this method's result,
							// so any check made before then falls through to the base rule.
							if (actionTable != null)
							{
								List<RecordFieldListTableModelEntry> data = actionTable.getSelectedEntries();
								
								for (RecordFieldListTableModelEntry recordFieldListTableModelEntry : data)
								{
									switch (recordFieldListTableModelEntry.getType())
									{
										case 6:
										case 8:
											return false;
			
										case 7:
											return recordFieldListTableModelEntry.getValueInterpretation() != 8
												&& recordFieldListTableModelEntry.getValueInterpretation() != 9;
								
										default:
									}
								}
							}
						}
						
						// For example, a selection of a type 0 entry only reaches this line,
						// whereas [type 0, type 7 with interpretation 3] returns true earlier
						// without consulting it.
						return super.isActive(selectedRows);
					}
				});

		// The add action is registered without the extra boolean that the properties and remove
		// actions pass.
		actions.add(new ActionDescriptor(new AddAction(), false));

		// Separators can be added only in the two info views.
		if (viewtype == TYPE_INFO_WIN || viewtype == TYPE_INFO_VIEW)
			actions.add(new ActionDescriptor(new AddSeparatorAction(), false));

		actions.add(new ActionDescriptor(new RemoveAction(), true, true));

		// This local shadows the actionTable field. The field is assigned only by the caller,
		// which is why isActive above checks it for null.
		final ActionTable<RecordFieldListTableModelEntry> actionTable = new ActionTable<RecordFieldListTableModelEntry>(tableModel, 10, actions, propertiesAction, 2, bundleHelper);
		actionTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.fieldlist.border.label", false)), BorderFactory.createEmptyBorder(0, 5, 5, 0)));

		// Typing in the table is handled by a type-ahead key listener that shows the bundled
		// prefix and suffix messages.
		actionTable.setKeyListener(new DefaultKeyListener(contentPanel.getRecordViewSets().getPreferences(), actionTable,
				bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.prefix.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.suffix.label")));
		// The mover works on the same RecordFieldList the rows wrap.
		actionTable.setMover(new RecordFieldListTableMover(recordFieldList));

		return actionTable;
	}

	/**
	 * Method which initialises Preview-View specific GUI-Elements.
	 */
	private void initPreviewViewComponents()
	{
		// BorderLayout with the panel in NORTH keeps it at its preferred height at the top of the
		// tab.
		setLayout(new BorderLayout());

		final RecordFieldOptions recordFieldOptions = recordView.getRecordFieldOptions();

		final JPanel backgroundColorPanel = new JPanel(new GridBagLayout());
		final JLabel backgroundColorLabel = new JLabel(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.backgroundcolor.label", false));

		// Right-click copies the preview view's background color to the other views.
		backgroundColorLabel.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, false));

		backgroundColorPanel.add(backgroundColorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));

		// A local chooser; the colorChooser field stays unset because this layout has no field
		// table or font dialog that would read it.
		final ColorChooser colorChooser = createAdditionalOptionsColorChooser(recordFieldOptions, false);
		backgroundColorPanel.add(colorChooser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 5, 0), 0, 0));

		// The outer empty border adds 5 pixels on the right, like the right insets used in the
		// grid layouts.
		backgroundColorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.properties.border.label", false))));

		add(backgroundColorPanel, BorderLayout.NORTH);
	}

	/**
	 * Method which initialises Calendar Pane-View specific GUI-Elements.
	 */
	private void initCalendarPaneComponents()
	{
		// Same top-anchored BorderLayout as the preview view, with a background color row and a
		// font row.
		setLayout(new BorderLayout());

		final RecordFieldOptions recordFieldOptions = recordView.getRecordFieldOptions();

		final JPanel bodyPanel = new JPanel(new GridBagLayout());
		int row = 0;

		final JLabel backgroundColorLabel = new JLabel(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.backgroundcolor.label", false));
		backgroundColorLabel.addMouseListener(new ColorCopierMouseAdapter(recordFieldOptions, false));
		bodyPanel.add(backgroundColorLabel,
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// A local chooser that mirrors the stored main background color.
		final ColorChooser colorChooser = createAdditionalOptionsColorChooser(recordFieldOptions, false);
		bodyPanel.add(colorChooser,
				new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 0), 0, 0));

		bodyPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.fontdefinition.label")),
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// Opens one font chooser that edits three FontDetails at once.
		final JButton fontProperties = new JButton(
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.label"));
		fontProperties.setMargin(new Insets(1, 5, 1, 5));

		fontProperties.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				// The chooser edits the main font fully. font2 and font3 get only bold and italic
				// from the extra checkboxes, which the bundle keys label as headers and found
				// days.
				final FontDetail fontField = recordFieldOptions.getFont();
				final FontDetail font2 = recordFieldOptions.getFont2();
				final FontDetail font3 = recordFieldOptions.getFont3();

				// The options panel for special options.
				JPanel options = new JPanel(new GridBagLayout());

				options.add(
					new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.headers.label")),
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// Each checkbox reads its bit from the stored style; for example, style 3 checks
				// both bold (1) and italic (2).
				final JCheckBox headersBold = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.bold.label"),
						(font2.getStyle() & Font.BOLD) > 0);
				options.add(headersBold,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				final JCheckBox headersItalic = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.italic.label"),
						(font2.getStyle() & Font.ITALIC) > 0);
				options.add(headersItalic,
						new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				options.add(
					new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.founddays.label")),
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				final JCheckBox hitDaysBold = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.bold.label"),
						(font3.getStyle() & Font.BOLD) > 0);
				options.add(hitDaysBold,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				final JCheckBox hitDaysItalic = new JCheckBox(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.italic.label"),
						(font3.getStyle() & Font.ITALIC) > 0);
				options.add(hitDaysItalic,
						new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

				// The options panel is passed into the chooser and shown inside its dialog.
				options.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
							bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.additional.options.calendarpane.fontdefinition.options.label", false)),
						BorderFactory.createEmptyBorder(0, 5, 0, 5)));

				// Both underline arguments are Font.PLAIN here, whereas the other font dialogs
				// pass the stored underline bit and mask 4.
				final FontChooser.FontDescriptor result = FontChooser.showDialog(null,
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.fontchooser.title.label"),
						new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()), new Color(fontField.getColor()),
						Font.PLAIN, Font.PLAIN, colorChooser.getColor(), options, bundleHelper);

				// All three fonts change only on OK; cancelling discards the checkbox changes.
				if (result != null)
				{
					final Font font = result.getFont();
					fontField.setColor(result.getColor().getRGB());
					fontField.setName(font.getName());
					fontField.setSize(font.getSize());
					// Bit 4 is set or cleared from isUnderline; for example, italic (2) with
					// underline becomes 6.
					int style = font.getStyle();
					if (result.isUnderline())
						style |= 4;
					else
						style &= ~4;
					fontField.setStyle(style);

					// font2 and font3 styles are rebuilt from the checkboxes alone. For example,
					// bold and italic give 1 | 2 = 3, and any other bits they held are dropped.
					font2.setStyle((headersBold.isSelected() ? Font.BOLD : Font.PLAIN) | (headersItalic.isSelected() ? Font.ITALIC : Font.PLAIN));
					font3.setStyle((hitDaysBold.isSelected() ? Font.BOLD : Font.PLAIN) | (hitDaysItalic.isSelected() ? Font.ITALIC : Font.PLAIN));
				}
			}
		});
		bodyPanel.add(fontProperties,
				new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

		bodyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5), BorderFactory.createTitledBorder(
			bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.properties.border.label", false))));

		add(bodyPanel, BorderLayout.NORTH);
	}

	/**
	 * Unregisters the pack listener and removes all components of this view.
	 */
	public void destroy()
	{
		// Only the layouts with a spacing field (thumbnail, palette and report) create a pack
		// listener, so the field may be null.
		if (packListener != null)
		{
			final RecordFieldOptions recordFieldOptions = recordView.getRecordFieldOptions();
			recordFieldOptions.removePackListener(packListener);
		}

		// Removes the Swing children; the listeners attached to the options by the choosers and
		// other controls are not touched here.
		removeAll();
	}

	/**
	 * Overriding {@link #getPreferredSize()} so that the size of the panel
	 * remains constant and does not stretch or shrink depending on the
	 * content the TabbedPane is displaying.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		/*
		 * Trick to make sure that that the size of the panel remains
		 * constant and does not stretch or shrink depending on the
		 * content the TabbedPane is displaying.
		 */
		return super.getMinimumSize();
	}

	/**
	 * Dispatch method which determines if a field with the given type is valid
	 * for the current view type.
	 *
	 * @param fieldUID			UID of the field to test.
	 * @param type				Field type to test.
	 * @param valueInterpretation	Value interpretation to test.
	 * @return					True if the field can be displayed.
	 */
	private boolean isValidFieldTypeForCurrentView(final GUID fieldUID, final int type, final int valueInterpretation)
	{
		// Field types not listed below are allowed in every view.
		switch (type)
		{
			case 5:
				// Type 5 outside the info views is allowed only in the preview view and calendar
				// pane. Inside the info views it is allowed when the value interpretation is 1 or
				// the UID is the related master or sub assets field.
				if (viewtype != TYPE_INFO_VIEW && viewtype != TYPE_INFO_WIN)
				{
					return viewtype != TYPE_THUMBNAIL && viewtype != TYPE_PALETTE && viewtype != TYPE_DETAILS && viewtype != TYPE_PREVIEW_WIN
							&& viewtype != TYPE_REPORT;
				}
				return valueInterpretation == 1 || GUID.UID_REC_RELATED_MASTER_ASSETS.equals(fieldUID)
						|| GUID.UID_REC_RELATED_SUB_ASSETS.equals(fieldUID);
				 
			// Type 6 is allowed everywhere except the report view.
			case 6:
				return viewtype != TYPE_REPORT;
			
			// Type 8 is allowed only in the info views, the preview view and the calendar pane.
			case 8:
				return viewtype != TYPE_THUMBNAIL && viewtype != TYPE_PALETTE && viewtype != TYPE_DETAILS && viewtype != TYPE_PREVIEW_WIN
						&& viewtype != TYPE_REPORT;
			
			// Type 10 is allowed only in the two info views.
			case 10:
				return viewtype == TYPE_INFO_VIEW || viewtype == TYPE_INFO_WIN;
			
			default:
				return true;
		}
	}

	/**
	 * Copies the entries of the field list of the handed over default view to the current view.
	 * If the handed over view contains fields which are not allowed in the current view, the field is not added.
	 *
	 * @param srcView						The default view from where we take over the field list.
	 * @param removeAllExistingEntries		If true, all existing fields are removed before the source list is inserted.
	 */
	public void copyFieldListFromDefaultView(DefaultView srcView, boolean removeAllExistingEntries)
	{
		// Passed to each new table entry so it can resolve its field definition.
		Map<String, FieldDefinition> guid2fielddef = contentPanel.getRecordViewSets().getPreferences().getGlobalRecordFieldDefinitionMap();

		// First, delete all entries if demanded.
		RecordFieldListTableModel ourTableModel = (RecordFieldListTableModel) actionTable.getCoreTableModel();
		// Removes row 0 once per original row, because each removal shifts the rest up. For
		// example, with 3 rows the loop removes the first row three times.
		if (removeAllExistingEntries)
		{
			int rows = ourTableModel.getRowCount();
			for (int i = 0; i < rows; i++)
			{
				removeFieldListEntry(ourTableModel.getElement(0));
			}
		}

		// Reads the source view's private table directly. The source must be a layout that built a
		// field table.
		RecordFieldListTableModel srcTableModel = (RecordFieldListTableModel) srcView.actionTable.getCoreTableModel();
		int rows = srcTableModel.getRowCount();
		RecordFieldList ourRecordFieldList = recordView.getRecordFieldOptions().getRecordFieldList();

		for (int i = 0; i < rows; ++i)
		{
			RecordFieldListTableModelEntry srcEntry = srcTableModel.getElement(i);
			
			// Skips entries not valid for this view. Separators are still copied when this view is
			// an info view.
			if (!isValidFieldTypeForCurrentView(new GUID(srcEntry.getRecordField().getUID()), srcEntry.getType(), srcEntry.getValueInterpretation()) &&
					!(srcEntry.getRecordField().isSeparator() && (viewtype == TYPE_INFO_WIN || viewtype == TYPE_INFO_VIEW)))
			{
				continue;
			}
			
			// Each accepted entry is appended at the current end, so copied fields keep the source
			// order after any existing rows.
			int rowCount = actionTable.getTable().getRowCount();
			RecordField field = srcEntry.getRecordField();
			// A UID already in this view's list is skipped, so repeating the copy without clearing
			// adds nothing new.
			if (ourRecordFieldList.getRecordField(field.getUID()) == null)
			{
				// The table row is inserted only when the list accepted the field, keeping list
				// and table aligned.
				RecordField rf = ourRecordFieldList.insert(field, rowCount);
				if (rf != null)
					ourTableModel.insertElement(new RecordFieldListTableModelEntry(rf, guid2fielddef), rowCount);
			}
		}
	}

	/**
	 * Action to show possible properties and settings for a record field list entry.
	 *
	 */
	class PropertiesAction extends AbstractAction
	{
		/**
		 * Default constructor to set the entry label.
		 *
		 */
		public PropertiesAction()
		{
			super(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.label", false));
		}

		/**
		 * Called whenever this action is triggered.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			// With several rows selected, all of them get the plain font dialog, with no
			// type-specific panel.
			final List<RecordFieldListTableModelEntry> entries = actionTable.getSelectedEntries();
			if (entries.size() > 1)
			{
				showProperties(entries.toArray(new RecordFieldListTableModelEntry[entries.size()]), null);
			}
			else
			{
				// With one row selected, the entry's kind decides which dialog opens; with none,
				// nothing opens.
				final Object entry = actionTable.getSelectedEntry();

				if (entry != null && entry instanceof RecordFieldListTableModelEntry)
				{
					RecordFieldListTableModelEntry recordFieldListTableModelEntry = (RecordFieldListTableModelEntry) entry;
					final RecordField recordField = recordFieldListTableModelEntry.getRecordField();

					// Separators are checked before the type switch, so their type never selects
					// the dialog.
					if (recordField.isSeparator())
					{
						showSeparatorProperties(recordFieldListTableModelEntry);
					}
					else
					{
						// Types 0, 5, 8 and 10 open the string dialog, 1 to 4 and 9 the plain font
						// dialog, 6 the thumbnail dialog and 7 the enum dialog. Other types open
						// nothing.
						switch (recordFieldListTableModelEntry.getType())
						{
							case 0:
								showStringProperties(recordFieldListTableModelEntry);
								break;
			
							case 1:
							case 2:
							case 3:
							case 4:
							case 9:
								showProperties(new RecordFieldListTableModelEntry[]{recordFieldListTableModelEntry}, null);
								break;
			
							case 5:
							case 8:
								String uid = recordField.getUID();
								if (uid.equalsIgnoreCase(GUID.UID_REC_ASSET_REFERENCE.toString()) ||
										uid.equalsIgnoreCase(GUID.UID_REC_RELATED_SUB_ASSETS.toString()) ||
										uid.equalsIgnoreCase(GUID.UID_REC_RELATED_MASTER_ASSETS.toString()) ||
										recordFieldListTableModelEntry.getValueInterpretation() == 1)
								{
									showStringProperties(recordFieldListTableModelEntry);
								}
								else
								{
									showStringProperties(recordFieldListTableModelEntry);
								}
								break;
			
							case 6:
								showThumbnailProperties(recordFieldListTableModelEntry);
								break;
								
							case 7:
								showEnumProperties(recordFieldListTableModelEntry);
								break;
			
							case 10:
								showStringProperties(recordFieldListTableModelEntry);
								break;
			
							default:
								break;
						}
					}
				}
			}

			// Repaints so changed fonts show in the table at once.
			actionTable.repaint();
		}

		/**
		 * Generic show properties which lets the user edit the font settings of the entries.
		 *
		 * @param entries The array of entries.
		 * @param customPanel An optional custom panel which is shown in the font dialog.
		 * @return True if the configuration is done with "OK", false if is was cancelled.
		 */
		private boolean showProperties(final RecordFieldListTableModelEntry[] entries, final JPanel customPanel)
		{
			// The dialog is seeded from the first entry's font only. On OK, every entry receives
			// the same color, name, size and style.
			final FontDetail fontField = entries[0].getRecordField().getFont();

			// Style bit 4 marks an underlined font.
			FontChooser.FontDescriptor result = FontChooser.showDialog(null,
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.fontchooser.title.label", false),
				new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()), new Color(fontField.getColor()),
				fontField.getStyle() & 4, 4, colorChooser.getColor(), customPanel, bundleHelper);

			// The chooser returns null when cancelled; that null is what decides the return value.
			boolean isDoneWithOk = result != null;

			if (result != null)
			{
				final Font font = result.getFont();

				for (final RecordFieldListTableModelEntry entry : entries)
				{
					// Set font values.
					FontDetail fontFieldToSet = entry.getRecordField().getFont();
					fontFieldToSet.setColor(result.getColor().getRGB());
					fontFieldToSet.setName(font.getName());
					fontFieldToSet.setSize(font.getSize());

					// Bold and italic come from the chosen font and bit 4 from isUnderline; for
					// example, plain with underline gives 4.
					int style = font.getStyle();
					if (result.isUnderline())
						style |= 4;
					else
						style &= ~4;
					fontFieldToSet.setStyle(style);
				}
			}

			// The preferences window is raised whether the dialog was confirmed or cancelled.
			contentPanel.getRecordViewSets().getPreferences().toFront();

			return isDoneWithOk;
		}

		/**
		 * Show the properties for a string field, including the number of lines
		 * for some view types.
		 *
		 * @param entry The entry.
		 */
		private void showStringProperties(final RecordFieldListTableModelEntry entry)
		{
			JPanel customPanel = null;
			NumbersOnlyTextField numberOfLinesField = null;

			// Only info views, the report and the details view get the number-of-lines panel;
			// other views see the plain dialog.
			switch (viewtype)
			{
				case TYPE_INFO_VIEW:
				case TYPE_INFO_WIN:
				case TYPE_REPORT:
				case TYPE_DETAILS:
					customPanel = new JPanel(new GridBagLayout());
					
					final JLabel numberoflines = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.numberoflines.label", false));
					// Seeded with the field's stored line count.
					numberOfLinesField = new NumbersOnlyTextField(entry.getRecordField().getTextNumberOfLines(), 5);
					customPanel.add(numberoflines, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					customPanel.add(numberOfLinesField, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
					customPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.border.label", false)), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
					break;
					
				default:
					break;
			}
			
			final boolean isDoneWithOk = showProperties(new RecordFieldListTableModelEntry[]{entry}, customPanel);
			
			// Stored only on OK and only when the panel was shown. The value is clamped to 1
			// through 50, so 0 becomes 1 and 75 becomes 50.
			if (isDoneWithOk && numberOfLinesField != null) 
			{
				entry.getRecordField().setTextNumberOfLine(Math.min(50, Math.max(1, numberOfLinesField.getValue())));
			}
		}

		/**
		 * Show the properties for a separator. In the info views, the separator
		 * names can be edited per language.
		 *
		 * @param entry The record field list entry.
		 */
		private void showSeparatorProperties(final RecordFieldListTableModelEntry entry)
		{
			JPanel customPanel = null;

			final RecordField recordField = entry.getRecordField();
			
			Map<Integer, String> names = null;
				
			// Only the info views offer per-language separator names; other views edit the font
			// alone.
			switch (viewtype)
			{
				case TYPE_INFO_VIEW:
				case TYPE_INFO_WIN:
					customPanel = new JPanel(new GridBagLayout());
					
					int row = 0;
					customPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.fieldeditor.general.details.name.label")), new GridBagConstraints(
							0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
					
					// One editable name is prepared per language the language manager lists.
					final LanguageManager languageManager = LanguageManager.getInstance();
					final List<LanguageManager.LanguageDescriptor> languages = languageManager.getLanguages();
					
					// A working copy of the current names by language ID; the record field itself
					// stays unchanged until OK.
					names = new HashMap<Integer, String>();
					for (final LanguageManager.LanguageDescriptor language : languages)
					{
						int languageID = language.getLanguageID();
						
						final String fieldName = recordField.getFieldName(languageID);
						names.put(languageID, fieldName);
					}
					
					// An effectively final alias so the anonymous NameProvider can reach the same
					// map.
					final Map<Integer, String> namesForEditor = names;
					
					final NameEditor nameEditor = new NameEditor(customPanel, new NameProvider()
							{
								// While a push is active, reads and writes go to pushedNames
								// instead of the working map.
								Map<Integer, String> pushedNames = null;
								
								public String getName(int cumulusLanguageID)
								{
									// Lookups use the pushed copy when present, otherwise the
									// working map.
									return pushedNames != null ? pushedNames.get(cumulusLanguageID) : namesForEditor.get(cumulusLanguageID);
								}
				
								public void setName(int cumulusLanguageID, String name)
								{
									if (pushedNames != null)
									{
										pushedNames.put(cumulusLanguageID, name);
									}
									else
									{
										namesForEditor.put(cumulusLanguageID, name);
									}
								}
								
								public boolean isEditable()
								{
									return true;
								}
								
								public void pushPack()
								{
									// Push copies the working map. For example, after push,
									// setting language 1 to a new name changes only the copy.
									pushedNames = new HashMap<Integer, String>(namesForEditor);
								}
				
								public void popPack()
								{
									// Pop drops the copy, so the names from before the push are
									// shown again.
									pushedNames = null;
								}
								
								public void forgetPush()
								{
									// forgetPush keeps the copy's values by moving them into the
									// working map and ends the push. This expects a push to be
									// active.
									namesForEditor.clear();
									namesForEditor.putAll(pushedNames);
									pushedNames = null;
								}
				
								public boolean supportNoLanguage()
								{
									return false;
								}
				
								public boolean supportsDescription()
								{
									return false;
								}
				
								public String getDescription(int cumulusLanguageID)
								{
									return null;
								}
				
								public void setDescription(int cumulusLanguageID, String description)
								{
									
								}
							});
					customPanel.add(nameEditor, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
					
					customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.border.label")), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
					break;
					
				default:
					break;
			}
			
			// Names are written back only when the dialog ends with OK; cancelling drops every
			// edit in the working map.
			if (showProperties(new RecordFieldListTableModelEntry[]{entry}, customPanel))
			{
				if (names != null)
				{
					for (final Map.Entry<Integer, String>nameEntry : names.entrySet())
					{
						// One setFieldName call per language collected above.
						recordField.setFieldName(nameEntry.getKey(), nameEntry.getValue());
					}
				}
			}
		}

		
		/**
		 * Show the properties for a enumeration field. Options concern the number
		 * of lines and how single values are shown.
		 *
		 * @param entry The record field list entry.
		 */
		private void showEnumProperties(final RecordFieldListTableModelEntry entry)
		{
			JPanel customPanel = null;
			
			NumbersOnlyTextField numberOfLinesField = null;
			
			final RecordField recordField = entry.getRecordField();
			
			int row = 0;
			
			// Built even when no panel uses it. Index 0 is drop-down and index 1 is radio buttons,
			// and the index is what gets stored.
			final JComboBox enumViewChooser = new JComboBox(new Object[]{
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.dropdown.label"),
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.radiobuttons.label")});

			// Info views and the report get the enum panel; unlike the string dialog, the details
			// view does not.
			switch (viewtype)
			{
				case TYPE_INFO_VIEW:
				case TYPE_INFO_WIN:
				case TYPE_REPORT:
					customPanel = new JPanel(new GridBagLayout());
					
					final JLabel numberoflines = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.numberoflines.label"));
					numberOfLinesField = new NumbersOnlyTextField(recordField.getTextNumberOfLines(), 5);
					customPanel.add(numberoflines, new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
					customPanel.add(numberOfLinesField, new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
					customPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

					customPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.showsinglevaluesusing.label")),
								new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));

					// The stored preference must be -1, 0 or 1, because JComboBox rejects other
					// indexes with IllegalArgumentException.
					enumViewChooser.setSelectedIndex(recordField.getPreferredSingleValueEnumView());
					customPanel.add(enumViewChooser,
							new GridBagConstraints(1, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 3, 0), 0, 0));

					customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.enum.border.label")), BorderFactory.createEmptyBorder(0, 5, 0, 5)));
					break;

				default:
					break;
			}

			final boolean isDoneWithOk = showProperties(new RecordFieldListTableModelEntry[]{entry}, customPanel);
		
			// Both values are saved only on OK and only when the panel was built. The line count
			// is clamped to 1 through 50 as in the string dialog.
			if (isDoneWithOk && numberOfLinesField != null) 
			{
				recordField.setTextNumberOfLine(Math.min(50, Math.max(1, numberOfLinesField.getValue())));
				recordField.setPreferredSingleValueEnumView(enumViewChooser.getSelectedIndex());
			}
		}

		/**
		 * Show the properties for a thumbnail.
		 *
		 * @param entry The record field list entry.
		 */
		private void showThumbnailProperties(final RecordFieldListTableModelEntry entry)
		{
			JPanel customPanel = null;

			JComboBox imageSizeChooser = null;
			NumbersOnlyTextField spacing = null;
			JCheckBox showFrame = null;

			// Show smaller custom options panel depending on current display mode.
			RecordField recordField = entry.getRecordField();
			// The details view opens the plain font dialog with no thumbnail options.
			if (viewtype == TYPE_DETAILS)
			{
				// Details View has no options for thumbnail. Keep customPanel null.
			}
			else
			{
				customPanel = new JPanel(new GridBagLayout());

				// Image size is offered only outside thumbnail, palette and details views; for
				// thumbnail and palette the panel is dropped again in the else branch.
				if ((viewtype != TYPE_THUMBNAIL) && (viewtype != TYPE_PALETTE) && (viewtype != TYPE_DETAILS))
				{
					customPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.label", false)), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
					imageSizeChooser = new JComboBox(new Object[] { bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.small.label", false),
							bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.medium.label", false),
							bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.imagesize.large.label", false) });

					try
					{
						// A stored 128 maps to index 1, and other values are used as the index
						// directly, so 2 selects the third entry. Any value the combo box rejects
						// falls back to index 0.
						int imageSize = recordField.getImageSize();
						if (imageSize == 128)
							imageSize = 1;
						
						imageSizeChooser.setSelectedIndex(imageSize);
					}
					catch (Exception e)
					{
						imageSizeChooser.setSelectedIndex(0);
					}

					customPanel.add(imageSizeChooser, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
				}
				else
				{
					customPanel = null;
				}

				if (customPanel != null)
					customPanel.setBorder(BorderFactory.createTitledBorder(
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.thumbnail.border.label", false)));
			}

			final boolean isDoneWithOk = showProperties(new RecordFieldListTableModelEntry[]{entry}, customPanel);

			// Saves the selected index, 0 to 2, only on OK. A stored 128 therefore becomes 1 after
			// confirming.
			if (isDoneWithOk && imageSizeChooser != null)
				recordField.setImageSize(imageSizeChooser.getSelectedIndex());

			if (spacing != null)
				recordField.setSpacing(spacing.getValue());

			if (showFrame != null)
				recordField.setShowFrame(showFrame.isSelected());
		}
	}

	/**
	 * Base class for the handling of adding fields to the list.
	 * 
	 */
	abstract class AddFieldAction extends AbstractAction
	{
		/**
		 * Constructor
		 * 
		 * @param name					Action name, shown in the menu or context menu.
		 */
		public AddFieldAction(String name)
		{
			// Subclasses choose the insert position and call insertFields.
			super(name);
		}

		/**
		 * Insert fields starting at the given row.
		 * @param	row		Index of the first row where we add entries.
		 */
		protected void insertFields(int row)
		{
			// Rows added from the dialog go into this model at the same positions as in the record
			// field list.
			final DefaultTableModel<RecordFieldListTableModelEntry> model = actionTable.getCoreTableModel();
			
			// The current row count, used to collect the UIDs already present.
			final int added = model.getRowCount();
			
			final List<GUID> oldFieldsAlreadyAdded = new ArrayList<GUID>(added);
			
			for (int i = 0; i < added; i++)
			{
				final RecordFieldListTableModelEntry viewEntry = (RecordFieldListTableModelEntry) model.getElement(i);
				
				// UIDs are lowercased before becoming GUIDs, so the contains checks below compare
				// one form.
				String uid = viewEntry.getRecordField().getUID().toLowerCase();
				oldFieldsAlreadyAdded.add(new GUID(uid));
			}

			//
			// First, we gather the list of fields which are available to add to the list.
			//

			Preferences preferences = contentPanel.getRecordViewSets().getPreferences();
			// Holds the open catalogs whose layouts are scanned below.
			final MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();
			final List<FieldDescriptor> resultingFieldList = new ArrayList<FieldDescriptor>();

			// Layout definitions are added to this map further down with putIfAbsent, so the
			// lookup after the dialog can also resolve fields known only from a layout.
			final Map<String, FieldDefinition> guid2fielddef = contentPanel.getRecordViewSets().getPreferences().getGlobalRecordFieldDefinitionMap();

			// Get the name of the table we work on.
			final String tableName = recordViewSetTable.getTableName();
			
			// Only when the view set table has no name are global definitions and module fields
			// offered; otherwise only catalog layout fields are.
			if (Str.isEmpty(tableName))
			{
				// Used as a set of UIDs whose global definitions are valid for this view.
				final Map<GUID, GUID> newFieldsAvailableForAdding = new HashMap<GUID, GUID>();
				
				for (final FieldDefinition fieldDefinition : guid2fielddef.values())
				{
					if (isValidFieldTypeForCurrentView(fieldDefinition.getFieldUID(), fieldDefinition.getFieldType(), fieldDefinition.getValueInterpretation()))
					{
						GUID fieldUID = fieldDefinition.getFieldUID();
						newFieldsAvailableForAdding.put(fieldUID, fieldUID);
					}
				}
				
				// Module fields come from the registry for the current session.
				List<FieldListEntry> fl = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(preferences.getCumulusSession());
				
				// UIDs matched once by a module entry, so later module entries with the same UID
				// are offered as well.
				Set<GUID> alreadyAdded = new HashSet<GUID>();
				
				// A module entry is offered when its UID is a candidate not in the table. The
				// first match moves the UID from the candidates into alreadyAdded. A UID already
				// in the table is dropped from the candidates. For example, two entries for a
				// valid field X both become descriptors.
				for (FieldListEntry fieldListEntry : fl)
				{
					GUID fieldUID = fieldListEntry.getFieldUID();
					
					if (!oldFieldsAlreadyAdded.contains(fieldUID))
					{
						if (newFieldsAvailableForAdding.containsKey(fieldUID) || alreadyAdded.contains(fieldUID))
						{
							resultingFieldList.add(new FieldListEntryFieldDescriptor(fieldListEntry));
							
							if (newFieldsAvailableForAdding.remove(fieldUID) != null)
							{
								alreadyAdded.add(fieldUID);
							}
						}
					}
					else
					{
						newFieldsAvailableForAdding.remove(fieldUID);
					}
				}
				
				// Candidates no module entry matched are offered from their global definitions,
				// looked up by the GUID's string form.
				for (final GUID uid : newFieldsAvailableForAdding.keySet())
				{
					String uidString = uid.toString();
					
					if (!oldFieldsAlreadyAdded.contains(uid))
					{
						final FieldDefinition fieldDefinition = guid2fielddef.get(uidString);
						resultingFieldList.add(new FieldDefinitionFieldDescriptor(fieldDefinition));
					}
				}
				
			}

			// Every open catalog contributes the fields of its layout.
			for (final int catalogID : (List<Integer>) multiRecordItemCollection.getCatalogIDs())
			{
				final ItemCollection itemCollection = multiRecordItemCollection.getItemCollection(catalogID);
				final Catalog catalog = itemCollection.getCatalog();
				final String catalogName = catalog.getName();
				
				Layout layout = null;
				try
				{
					// Uses the view set's table name, or "AssetRecords" when it is empty.
					layout = catalog.getLayout(Str.isEmpty(tableName) ? "AssetRecords" : tableName);
				}
				catch (final Exception e)
				{
					// The layout may be unknown, we just go over it.
				}

				// When getLayout threw, layout stays null and that catalog adds nothing.
				if (layout != null)
				{
					final Set<GUID> guids = layout.getFieldUIDs();

					for (final GUID guid : guids)
					{
						final FieldDefinition fieldDefinition = layout.getFieldDefinition(guid);
						// Registers each layout definition under its UID string unless one is
						// already there.
						guid2fielddef.putIfAbsent(fieldDefinition.getFieldUID().toString(), fieldDefinition);

						if (oldFieldsAlreadyAdded.contains(fieldDefinition.getFieldUID()))
						{
							continue;
						}
						
						if (isValidFieldTypeForCurrentView(fieldDefinition.getFieldUID(), fieldDefinition.getFieldType(),
								fieldDefinition.getValueInterpretation()))
						{
							// Descriptors carry the catalog name, so one field can be listed once
							// per catalog and once globally.
							resultingFieldList.add(new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, null));
						}
					}
				}
			}

			//
			// We continue with showing the add dialog...
			//

			FieldProvider fieldProvider = new FieldProvider()
			{
				/**
				 * {@inheritDoc}
				 */
				public List<? extends FieldDescriptor> getAvailableFields()
				{
					return resultingFieldList;
				}

				/**
				 * {@inheritDoc}
				 */
				public boolean isValidCustomFieldType(int fieldType, int valueInterpretation)
				{
					return true;
				}
			};
			// The dialog shows the tabs without the custom tab, and the provider accepts any
			// custom field type.
			AddFieldDialog addFieldDialog = new AddFieldDialog(contentPanel.getRecordViewSets().getPreferences(),
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.addfields.window.label", false), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);

			// Modal display; the result is read right after it returns.
			addFieldDialog.showDialogAndKeepMinimumSize();

			if (addFieldDialog.isDoneWithOk())
			{
				// Chosen fields are inserted in collator order by name. Descriptors whose names
				// compare equal collapse into one.
				Set<FieldDescriptor> sortedFieldList = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>()
					{
						Collator coll = Preferences.getCollator();
						
						public int compare(FieldDescriptor f1, FieldDescriptor f2)
						{
							return coll.compare(f1.getFieldName(), f2.getFieldName());
						}
					});
					
				sortedFieldList.addAll(addFieldDialog.getResultingFields());
				
				for (final FieldDescriptor fieldDescriptor : sortedFieldList)
				{
					// A descriptor with no definition under its UID is skipped.
					final FieldDefinition fieldDefinition = guid2fielddef.get(fieldDescriptor.getFieldUID());

					if (fieldDefinition != null)
					{
						// The list and the model get each field at the same row, and row advances
						// only on success. For example, inserting B and A at row 3 puts A at 3 and
						// B at 4.
						RecordField rf = recordView.getRecordFieldOptions().getRecordFieldList().insert(fieldDefinition, row);
						if (rf != null)
							model.insertElement(new RecordFieldListTableModelEntry(rf, guid2fielddef),
									row++);
					}
				}
			}

			// The preferences window is raised whether or not fields were added.
			contentPanel.getRecordViewSets().getPreferences().toFront();
		}
	}

	/**
	 * Action to add catalog field entries.
	 *
	 */
	class AddAction extends AddFieldAction
	{
		/**
		 * Constructor, sets the name of this action.
		 */
		public AddAction()
		{
			super(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.add.label", false));
		}

		/**
		 * add-Method.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			// With a selection, fields go just below the selected row; otherwise they are
			// appended.
			final Object entry = actionTable.getSelectedEntry();
			
			int row = actionTable.getTable().getSelectedRow();
			if (entry != null)
			{
				insertFields(row + 1);
			}
			else
			{
				insertFields(actionTable.getTable().getRowCount());
			}
			
			// Adding may bring in the record name field, so its button is enabled again to match
			// the label color checkbox. The button is null in layouts that have no radio buttons.
			if ((recordNameIfAvailable != null) && containsRecordName(recordView.getRecordFieldOptions()))
			{
				recordNameIfAvailable.setEnabled(useLabelColor.isSelected());
			}
		}
	}

	/**
	 * Action to remove a catalog field entry.
	 *
	 */
	class RemoveAction extends AbstractAction
	{
		/**
		 * Constructor, sets the name of this action.
		 */
		public RemoveAction()
		{
			super(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.remove.label", false));
		}

		/**
		 * Remove-Method.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			// A Shift-modified trigger runs a cleanup that keeps only fields found in chosen
			// catalogs, instead of removing the selection.
			if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
			{
				// "Cleanup" -> Determine all fields that are not available for the selected catalog layouts and remove them from the table.

				Preferences preferences = contentPanel.getRecordViewSets().getPreferences();

				// Get the list of viewable catalogs.
				final List<Preferences.CatalogDescriptor> catalogDescriptors = preferences.getViewableCatalogNames();
				// Lets the user pick several catalogs; cancelling leaves the table unchanged.
				ListChooser<Preferences.CatalogDescriptor> listChooser = new ListChooser<Preferences.CatalogDescriptor>(preferences,
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.remove.cleanup.selectcatalog.title.label"),
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.remove.cleanup.selectcatalog.border.label"),
						bundleHelper.getStringFromBundle("prefs.dialog.ok.label"),
						bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"),
						catalogDescriptors, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				// Shown with a minimum size of 400 by 300.
				listChooser.showDialogAndKeepMinimumSize(new Dimension(400, 300));
				if (listChooser.isDoneWithOk())
				{
					final List<Preferences.CatalogDescriptor> coreSelections = listChooser.getCoreSelections();

					final Set<GUID> validFieldUIDs = new HashSet<GUID>();
					// Collects the union of AssetRecords layout UIDs for every chosen catalog. A
					// catalog already open is taken from the item collection; any other is opened
					// through the server.
					for (final Preferences.CatalogDescriptor catalogDescriptor : coreSelections)
					{
						// Obtain all field UIDs that are valid for the selected catalog.
						final MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();

						final List<Integer> catalogIDs = multiRecordItemCollection.getCatalogIDs();
						final int catalogID = catalogDescriptor.getId();
						Catalog catalog;
						if (catalogIDs.contains(catalogID))
						{
							final ItemCollection itemCollection = multiRecordItemCollection.getItemCollection(catalogID);
							catalog = itemCollection.getCatalog();
						}
						else
						{
							catalog = multiRecordItemCollection.getServer().openCatalog(catalogID);
						}
						validFieldUIDs.addAll(catalog.getLayout("AssetRecords").getFieldUIDs());
					}

					final RecordFieldListTableModel tableModel = (RecordFieldListTableModel) actionTable.getCoreTableModel();
					final int count = tableModel.getRowCount();

					// Entries are collected first and removed afterwards, because removing while
					// walking by index would shift rows.
					final Set<RecordFieldListTableModelEntry> toDelete = new HashSet<RecordFieldListTableModelEntry>();
					for (int i = 0; i < count; ++i)
					{
						final RecordFieldListTableModelEntry tableModelEntry = tableModel.getElement(i);
						final GUID foundUID = new GUID(tableModelEntry.getRecordField().getUID());
						// Rows whose UID is in no chosen layout are removed. If OK is pressed with
						// no catalog chosen, the union is empty and every row goes.
						if (!validFieldUIDs.contains(foundUID))
							toDelete.add(tableModelEntry);
					}

					for (final RecordFieldListTableModelEntry recordFieldListTableModelEntry : toDelete)
					{
						removeFieldListEntry(recordFieldListTableModelEntry);
					}
				}
			}
			else
			{
				// Removes every selected entry from both the list and the table.
				final List<RecordFieldListTableModelEntry> entries = actionTable.getSelectedEntries();
				for (RecordFieldListTableModelEntry entry : entries)
				{
					removeFieldListEntry(entry);
				}
				// When the record name field is gone, its button is disabled and entireRecord is
				// selected, which stores mode 0 through the listener.
				if ((recordNameIfAvailable != null) && !containsRecordName(recordView.getRecordFieldOptions()))
				{
					recordNameIfAvailable.setEnabled(false);
					entireRecord.setSelected(true);
				}
			}
		}
	}

	/**
	 * Removes the given field list entry from the recordView and
	 * from the action table.
	 *
	 * @param entry				The entry to remove.
	 */
	private void removeFieldListEntry(final RecordFieldListTableModelEntry entry)
	{
		// Removes from the record field list first and then from the model, so rows and list
		// entries stay aligned.
		recordView.getRecordFieldOptions().getRecordFieldList().remove(entry.getRecordField());
		final DefaultTableModel<RecordFieldListTableModelEntry> model = actionTable.getCoreTableModel();
		model.removeElement(entry);
	}

	/**
	 * This Mouse Adapter offers a popup menu to copy the background color
	 * of the selected view into the other views of the record view set.
	 *
	 */
	private class ColorCopierMouseAdapter extends MouseAdapter
	{
		/**
		 * Records source.
		 */
		private final RecordFieldOptions recordFieldOptions;

		/**
		 * Signals if we work with the alternate background color (true) or not (false).
		 */
		private boolean useAlternate = false;

		/**
		 * Constructor.
		 *
		 * @param recordFieldOptions		The record field options holding the color to copy.
		 * @param useAlternate				True means that we work on the alternate color. False means that we work on the main color.
		 */
		public ColorCopierMouseAdapter(final RecordFieldOptions recordFieldOptions, boolean useAlternate)
		{
			// The options and the flag choose which color the menu items copy.
			this.recordFieldOptions = recordFieldOptions;
			this.useAlternate = useAlternate;
		}

		/**
		 * Mouse clicked processing. Right click opens menu with choices.
		 *
		 * @param e The mouse event.
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Only the right button opens the menu, and a new menu is built on each click.
			if (ComponentHelper.isRightMouseButton(e))
			{
				final JPopupMenu popupMenu = new JPopupMenu();
				
				// The first item runs the base copy into the seven non-preview views, then also
				// writes the color into the preview view and the preview window.
				popupMenu.add(new CopyColor(useAlternate ?
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.copyalternatebackgroundcolor.label") :
							bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.copybackgroundcolor.label"),
					recordFieldOptions, useAlternate)
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							super.actionPerformed(e);

							// The color is read again from the source options when the item runs,
							// so it reflects the latest pick.
							int color = useAlternate ? recordFieldOptions.getBackgroundColorForAlternateRows() : recordFieldOptions.getBackgroundColor();
							
							final RecordViewList viewList = contentPanel.getRecordViewSetTable().getRecordViewList();

							if (useAlternate)
							{
								RecordFieldOptions rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PreviewView", 0).getRecordFieldOptions();
								rfo.setBackgroundColorForAlternateRows(color);
								rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PreviewWindow", 0).getRecordFieldOptions();
								rfo.setBackgroundColorForAlternateRows(color);
							}
							else
							{
								RecordFieldOptions rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PreviewView", 0).getRecordFieldOptions();
								rfo.setBackgroundColor(color);
								rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PreviewWindow", 0).getRecordFieldOptions();
								rfo.setBackgroundColor(color);
							}
						}
					});
				// The second item copies into the seven non-preview views only.
				popupMenu.add(new CopyColor(useAlternate ?
						bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.copyalternatebackgroundcolor.withoutpreviewviews.label") :
							bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.copybackgroundcolor.withoutpreviewviews.label"),
					recordFieldOptions, useAlternate));
				// Shown at the click position on the component that was clicked.
				popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
			}
		}

		/**
		 * Action triggered when selecting the corresponding entry in the
		 * sub menu.
		 *
		 */
		private class CopyColor extends AbstractAction
		{
			/**
			 * Reference to the record field options object of the source view.
			 */
			RecordFieldOptions recordFieldOptions;

			/**
			 * Signals if we work with the alternate background color (true) or not (false).
			 */
			private boolean useAlternate = false;

			/**
			 * Constructor.
			 *
			 * @param name The action name.
			 * @param recordFieldOptions Reference to the source record field options.
			 * @param useAlternate Signals if we work with the alternate background color (true) or not (false).
			 */
			private CopyColor(String name, RecordFieldOptions recordFieldOptions, final boolean useAlternate)
			{
				// Name, options and flag are fixed when the menu is built.
				super(name);
				this.recordFieldOptions = recordFieldOptions;
				this.useAlternate = useAlternate;
			}

			/**
			 * Copies the color.
			 */
			public void actionPerformed(final ActionEvent e)
			{
				// Writes the main or alternate color into seven views: thumbnail, report, details,
				// both info views, palette and calendar pane. This includes the source view when
				// it is one of them.
				RecordFieldOptions rfo;

				if (useAlternate)
				{
					final int color = recordFieldOptions.getBackgroundColorForAlternateRows();
					final RecordViewList viewList = contentPanel.getRecordViewSetTable().getRecordViewList();

					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.ThumbnailView", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.ReportView", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.DetailsView", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.InfoView", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.InfoWindow", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PaletteMode", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.CalendarPane", 0).getRecordFieldOptions();
					rfo.setBackgroundColorForAlternateRows(color);
				}
				else
				{
					final int color = recordFieldOptions.getBackgroundColor();
					final RecordViewList viewList = contentPanel.getRecordViewSetTable().getRecordViewList();

					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.ThumbnailView", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.ReportView", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.DetailsView", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.InfoView", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.InfoWindow", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.PaletteMode", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);
					rfo = viewList.createRecordView("com.norridex.recordviewsets.views.CalendarPane", 0).getRecordFieldOptions();
					rfo.setBackgroundColor(color);

				}
			}
		}
	}

	/**
	 * Action to add a catalog separator entry.
	 *
	 */
	private class AddSeparatorAction extends AbstractAction
	{
		/**
		 * Constructor, sets the name of this action.
		 */
		public AddSeparatorAction()
		{
			// Registered only in the info views, where createFieldListTable adds this action.
			super(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.addseparator.label"));
		}

		/**
		 * Add-Method.
		 */
		public void actionPerformed(final ActionEvent e)
		{
			// Asks for the separator name, with the preferences window as parent.
			final String result = JOptionPane.showInputDialog(contentPanel.getRecordViewSets().getPreferences(),
				bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.addseparator.inputdialog.label"));

			// Only a name that Str.isEmpty accepts as non-empty inserts a separator.
			if (!Str.isEmpty(result))
			{
				final Object entry = actionTable.getSelectedEntry();
				final DefaultTableModel<RecordFieldListTableModelEntry> model = actionTable.getCoreTableModel();

				// Inserted just below the selected row, or at the end when nothing is selected.
				final int insertionRow = entry != null ? actionTable.getTable().getSelectedRow() + 1 : actionTable.getTable().getRowCount();
				// The separator is inserted into the record field list first, and the returned
				// field is wrapped for the table at the same row.
				model.insertElement(new RecordFieldListTableModelEntry(recordView.getRecordFieldOptions().getRecordFieldList().insertSeparator(result, insertionRow)),
						insertionRow);
			}
		}
	}
}
