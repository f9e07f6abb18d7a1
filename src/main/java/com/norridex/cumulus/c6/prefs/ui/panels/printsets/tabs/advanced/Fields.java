/*
 * Builds the Swing panel that edits the record fields listed in a print set's advanced settings,
 * along with the layout options that apply to those fields. The panel wraps each RecordField of
 * PrintSetAdvanced in a table entry, resolved against the global GUID-to-FieldDefinition map, and
 * shows the entries in an ActionTable. The properties, add and remove actions change the
 * RecordFieldList and the table model together, so both keep the same rows in the same order.
 * Below the table, radio groups, numeric text fields, a color chooser and a checkbox write edits
 * into PrintSetAdvanced from their listeners. Distances are shown in the print set's display unit
 * and converted by DocumentSettings each way.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.ColorChooser;
import com.norridex.common.utils.ui.swing.widgets.NumbersOnlyTextField;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultKeyListener;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.FontChooser;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.NumberDocument;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.DocumentSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.Layout;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldListEntryFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableModel;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableModelEntry;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist.RecordFieldListTableMover;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.FontDetail;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.RecordField;
import com.norridex.cumulus.prefs.RecordFieldList;
import com.norridex.cumulus.utils.Str;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This panel contains a set of individually configurable record fields
 * to be added to the print set.
 */
public class Fields extends JPanel {
	/** This panel's bundle helper. */
	private final static BundleHelper bundleHelper = BundleHelper.getInstance(Fields.class.getClassLoader(), "preferences");

	/** The layout tab this panel belongs to. */
	private Layout layout;
	/** The print set being edited. */
	private PrintSet printSet;
	/** The print set advanced object in which we store the fields. */
	private PrintSetAdvanced printSetAdvanced;
	/** The table displaying the field properties. */
	private ActionTable<RecordFieldListTableModelEntry> actionTable;
	/** The color chooser to be used to change background color. */
	private ColorChooser colorChooser;
	/** The line spacing text field. */
	private JTextField lineSpaceField;
	/** The margin to thumbnail text field. */
	private JTextField thumbnailMarginToFields;
	/** The margin to frame text field. */
	private JTextField fieldsMarginToFrame;

	/**
	 * Create the fields panel.
	 */
	public Fields(Layout layout, PrintSet printSet) {
		// These fields must be set before initComponents, because that method reads
		// printSetAdvanced and layout to build the table and the editors.
		this.layout = layout;
		this.printSet = printSet;
		printSetAdvanced = printSet.getPrintSetAdvanced();
		initComponents();


		// Only the line spacing text is refreshed when the view size changes; the two margin
		// fields keep their text. setText fires that field's document listener, so the refreshed
		// text is converted back and stored again through setFieldSpacing.
		layout.getDefaultView().addSizeChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				lineSpaceField.setText(DocumentSettings.convertToDisplay(printSetAdvanced.getFieldSpacing(), printSet.getDisplayUnit()));
			}
		});
	}

	/**
	 * Initialize components.
	 */
	private void initComponents() {
		setLayout(new GridBagLayout());

		// Rows of the outer grid: the field table goes in row 0 and the property panel in row 1.
		int coreRow = 0;

		RecordFieldList recordFieldList = printSetAdvanced.getRecordFieldList();
		List<RecordField> fields = recordFieldList.getRecordFields();
		List<RecordFieldListTableModelEntry> tableModelEntries = new ArrayList<RecordFieldListTableModelEntry>(fields.size());

		// Keyed by the GUID string of each field; every table entry uses this map to resolve its
		// field definition.
		Map<String, FieldDefinition> guid2fieldDefinition = layout.getDefaultView().getPreferences().getGlobalRecordFieldDefinitionMap();

		for (RecordField field : fields) {
			tableModelEntries.add(new RecordFieldListTableModelEntry(field, guid2fieldDefinition));
		}

		RecordFieldListTableModel tableModel = new RecordFieldListTableModel(tableModelEntries, Fields.class.getName());

		List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(3);
		actions.add(new ActionDescriptor(new PropertiesAction(), true, true));
		actions.add(new ActionDescriptor(new AddAction(), false));
		actions.add(new ActionDescriptor(new RemoveAction(), true, true));

		// A second PropertiesAction instance is passed here as the table's default action,
		// separate from the one in the action list.
		actionTable = new ActionTable<RecordFieldListTableModelEntry>(tableModel, 2, actions, new PropertiesAction(), 2, bundleHelper);
		actionTable.setKeyListener(new DefaultKeyListener(layout.getDefaultView().getPreferences(), actionTable, bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.prefix.label"), bundleHelper.getStringFromBundle("prefs.dialog.utils.typeahead.message.suffix.label")));
		// The mover works on the same RecordFieldList that the add and remove actions change.
		actionTable.setMover(new RecordFieldListTableMover(recordFieldList));
		actionTable.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.border.label")), BorderFactory.createEmptyBorder(0, 5, 5, 0)));

		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		// Rows of fieldsPanel. In each section the label goes in column 0 with the current row,
		// and the editor goes in column 1 with row++, so both share one row before the counter
		// moves on.
		int row = 0;

		// ALIGNMENT
		JPanel alignment = new JPanel();
		alignment.setLayout(new BoxLayout(alignment, BoxLayout.X_AXIS));

		// A button starts selected when the stored alignment equals its index, 0 for left, 1 for
		// center and 2 for right; a stored value outside 0 to 2 leaves none of them selected.
		final JRadioButton leftAlign = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.left.label"), printSetAdvanced.getFieldAlignment() == 0);
		final JRadioButton centerAlign = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.center.label"), printSetAdvanced.getFieldAlignment() == 1);
		final JRadioButton rightAlign = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.right.label"), printSetAdvanced.getFieldAlignment() == 2);

		alignment.add(leftAlign);
		alignment.add(centerAlign);
		alignment.add(rightAlign);

		// The group keeps at most one button selected, which the shared listener below relies on.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(leftAlign);
		buttonGroup.add(centerAlign);
		buttonGroup.add(rightAlign);

		// The listener ignores the event and reads the state of the group, so the deselect and
		// select events from one change both write a value. The last event leaves the new choice
		// stored. When neither left nor center is selected, the value falls through to 2.
		ItemListener alignmentListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				printSetAdvanced.setFieldAlignment(leftAlign.isSelected() ? 0 : centerAlign.isSelected() ? 1 : 2);
			}
		};

		leftAlign.addItemListener(alignmentListener);
		centerAlign.addItemListener(alignmentListener);
		rightAlign.addItemListener(alignmentListener);

		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.align.title.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		fieldsPanel.add(alignment, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));

		// ALIGNMENT TO THUMBNAIL
		JPanel alignToThumbnail = new JPanel();
		alignToThumbnail.setLayout(new BoxLayout(alignToThumbnail, BoxLayout.X_AXIS));

		// Uses the same index scheme as the alignment group: 0 for right of the thumbnail, 1 for
		// below, 2 for above.
		final JRadioButton rightToThumbnail = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.aligntothumbnail.rightof.label"), printSetAdvanced.getFieldToThumbnailAlignment() == 0);
		final JRadioButton belowThumbnail = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.aligntothumbnail.below.label"), printSetAdvanced.getFieldToThumbnailAlignment() == 1);
		final JRadioButton aboveThumbnail = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.aligntothumbnail.above.label"), printSetAdvanced.getFieldToThumbnailAlignment() == 2);

		alignToThumbnail.add(rightToThumbnail);
		alignToThumbnail.add(belowThumbnail);
		alignToThumbnail.add(aboveThumbnail);

		ButtonGroup buttonGroup2 = new ButtonGroup();
		buttonGroup2.add(rightToThumbnail);
		buttonGroup2.add(belowThumbnail);
		buttonGroup2.add(aboveThumbnail);

		ItemListener alignToThumbnailListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Decides as the alignment listener does: 0 if rightToThumbnail is selected, else
				// 1 if belowThumbnail is selected, otherwise 2.
				printSetAdvanced.setFieldToThumbnailAlignment(rightToThumbnail.isSelected() ? 0 :
					belowThumbnail.isSelected() ? 1 : 2);
			}
		};

		rightToThumbnail.addItemListener(alignToThumbnailListener);
		belowThumbnail.addItemListener(alignToThumbnailListener);
		aboveThumbnail.addItemListener(alignToThumbnailListener);

		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.aligntothumbnail.title.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		fieldsPanel.add(alignToThumbnail, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));

		// MARGIN TO THUMBNAIL
		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.margintothumbnail.title.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		thumbnailMarginToFields = new JTextField();
		// The document is replaced before the text is set and the listener is added after it, so
		// filling in the initial value does not write anything back to the print set.
		thumbnailMarginToFields.setDocument(new NumberDocument(true));
		thumbnailMarginToFields.setText(DocumentSettings.convertToDisplay(printSetAdvanced.getThumbnailMarginToFields(), printSet.getDisplayUnit()));
		thumbnailMarginToFields.getDocument().addDocumentListener(new DocumentListener() {
			NumberFormat format = NumberFormat.getInstance();

			// All three document events go through the same update, so typing, deleting and
			// attribute changes are treated alike.
			public void changedUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFields);
			}

			public void insertUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFields);
			}

			public void removeUpdate(DocumentEvent e) {
				updateValue(thumbnailMarginToFields);
			}

			private void updateValue(JTextField field) {
				String text = field.getText();
				// Empty text is skipped, so clearing the field keeps the last stored margin rather
				// than storing zero. Text that fails to parse is also ignored. Typing "12" fires
				// two insert events, which store the converted value of "1" and then of "12".
				if (!Str.isEmpty(text)) {
					try {
						// convertToStore turns text in the display unit into the stored unit and
						// throws ParseException for text it cannot read.
						double marginValue = DocumentSettings.convertToStore(text, printSet.getDisplayUnit());
						printSetAdvanced.setThumbnailMarginToFields(marginValue);
					} catch (ParseException ignore) {
					}
				}
			}
		});
		fieldsPanel.add(thumbnailMarginToFields, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

		// MARGIN TO FRAME
		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.margintoframe.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		fieldsMarginToFrame = new JTextField();
		// Set up in the same order as the thumbnail margin: document, then initial text, then
		// listener, so the initial text is not stored back.
		fieldsMarginToFrame.setDocument(new NumberDocument(true));
		fieldsMarginToFrame.setText(DocumentSettings.convertToDisplay(printSetAdvanced.getFieldsMarginToFrame(), printSet.getDisplayUnit()));
		fieldsMarginToFrame.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateValue(fieldsMarginToFrame);
			}

			public void insertUpdate(DocumentEvent e) {
				updateValue(fieldsMarginToFrame);
			}

			public void removeUpdate(DocumentEvent e) {
				updateValue(fieldsMarginToFrame);
			}

			// Follows the same rules as the thumbnail margin update: empty or unparsable text
			// leaves the stored value unchanged.
			private void updateValue(JTextField field) {
				String text = field.getText();
				if (!Str.isEmpty(text)) {
					try {
						double marginValue = DocumentSettings.convertToStore(text, printSet.getDisplayUnit());
						printSetAdvanced.setFieldsMarginToFrame(marginValue);
					} catch (ParseException ignore) {
					}
				}
			}
		});
		fieldsPanel.add(fieldsMarginToFrame, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 15, 0, 5), 0, 0));

		// LINE SPACE
		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.linespacing.title.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
		lineSpaceField = new JTextField();
		lineSpaceField.setDocument(new NumberDocument(true));
		// The constructor's size-change listener rewrites this text later from the stored field
		// spacing.
		lineSpaceField.setText(DocumentSettings.convertToDisplay(printSetAdvanced.getFieldSpacing(), printSet.getDisplayUnit()));
		lineSpaceField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				save(lineSpaceField);
			}

			public void insertUpdate(DocumentEvent e) {
				save(lineSpaceField);
			}

			public void removeUpdate(DocumentEvent e) {
				save(lineSpaceField);
			}

			// The parameter shadows the field of the same name and is always called with that
			// field.
			private void save(JTextField lineSpaceField) {
				String text = lineSpaceField.getText();
				// Empty or unparsable text leaves the stored spacing unchanged, as with the margin
				// fields.
				if (!Str.isEmpty(text)) {
					try {
						double marginValue = DocumentSettings.convertToStore(text, printSet.getDisplayUnit());
						printSetAdvanced.setFieldSpacing(marginValue);
					} catch (ParseException ignore) {
					}
				}
			}
		});
		fieldsPanel.add(lineSpaceField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 15, 0, 5), 0, 0));

		// BACKGROUND COLOR
		fieldsPanel.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.backgroundcolor.title.label")), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// The stored value is an int RGB; Color(int) builds an opaque color from it and ignores
		// any alpha bits.
		colorChooser = new ColorChooser(new Color(printSetAdvanced.getFieldBackgroundColor()), bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.backgroundcolor.popup.title.label"));
		colorChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// getRGB returns ARGB, so the stored int carries an alpha byte of 0xFF for the
				// opaque colors built above.
				printSetAdvanced.setFieldBackgroundColor(colorChooser.getColor().getRGB());
			}
		});
		fieldsPanel.add(colorChooser, new GridBagConstraints(1, row++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

		// SHOW NAMES
		final JCheckBox drawFieldNames = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.showfieldnames.title.label"), printSetAdvanced.drawFieldNames());
		drawFieldNames.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				printSetAdvanced.setDrawFieldNames(drawFieldNames.isSelected());
			}
		});
		// The checkbox has no separate label, so it spans both grid columns.
		fieldsPanel.add(drawFieldNames, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 5), 0, 0));

		fieldsPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.additionalproperties.border.label")));

		// ADD COMPONENTS
		add(actionTable, new GridBagConstraints(0, coreRow++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
		add(fieldsPanel, new GridBagConstraints(0, coreRow++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
	}

	/**
	 * Return the preferred size of this panel.
	 *
	 * @return The preferred size of this panel.
	 */
	@Override
    public Dimension getPreferredSize() {
		// With the preferred size equal to the minimum, containers that honor preferred sizes lay
		// this panel out at its smallest size.
		return getMinimumSize();
	}

	/** Properties action for the fields table. */
	private class PropertiesAction extends AbstractAction {
		/**
		 * Create a Properties action for the table.
		 */
		public PropertiesAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.actions.properties.label"));
		}

		/**
		 * Show the font dialog to allow the user to select the fonts.
		 *
		 * @param e The action event.
		 */
		public void actionPerformed(ActionEvent e) {
			// When several rows are selected, they are all edited together in the font dialog,
			// whatever their types, starting from the first entry's font. A single selection is
			// dispatched by field type instead.
			List<RecordFieldListTableModelEntry> entries = actionTable.getSelectedEntries();
			if (entries.size() > 1) {
				showProperties(entries.toArray(new RecordFieldListTableModelEntry[entries.size()]), null);
			} else {
				Object entry = actionTable.getSelectedEntry();
				if ((entry != null) && (entry instanceof RecordFieldListTableModelEntry)) {
					RecordFieldListTableModelEntry recordFieldListTableModelEntry = (RecordFieldListTableModelEntry) entry;
					// Types 1, 2, 3, 4 and 9 get the font dialog only, type 0 also gets the
					// line-count panel, and type 7 depends on its value interpretation. Any other
					// type opens nothing.
					switch (recordFieldListTableModelEntry.getType()) {
						case 1 :
						case 2 :
						case 3 :
						case 4 :
						case 9 :
							showProperties(new RecordFieldListTableModelEntry[] {recordFieldListTableModelEntry}, null);
							break;
						case 0 :
							showStringProperties(recordFieldListTableModelEntry);
							break;
						case 7 :
							// Only interpretation 7 of type 7 gets the line-count panel; every
							// other interpretation gets the plain font dialog.
							switch (recordFieldListTableModelEntry.getValueInterpretation()) {
								case 7 :
									showStringProperties(recordFieldListTableModelEntry);
									break;
								default :
									showProperties(new RecordFieldListTableModelEntry[] {recordFieldListTableModelEntry}, null);
									break;
							}
							break;
						default :
							break;
					}
				}
			}
			// Repaints so the table shows any font values that were just changed.
			actionTable.repaint();
		}

		/**
		 * Show the font dialog to set the font properties.
		 *
		 * @param entries
		 *            The table model entries.
		 * @return Whether the font dialog was closed with OK.
		 */
		private boolean showProperties(RecordFieldListTableModelEntry[] entries, JPanel panel) {
			// The dialog starts from the first entry's font. On OK, every entry receives the same
			// color, name, size and style.
			FontDetail fontField = entries[0].getRecordField().getFont();
			// A Font only knows bold and italic, so the stored style is masked with Font.BOLD |
			// Font.ITALIC (3), and bit 4 is passed on its own. For a stored style of 5 the dialog
			// gets Font style 1 and underline value 4. The panel's current background color and
			// the optional extra panel are passed along as well.
			FontChooser.FontDescriptor result = FontChooser.showDialog(null, bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.actions.properties.fontchooser.title.label"), new Font(fontField.getName(), fontField.getStyle() & (Font.BOLD | Font.ITALIC), fontField.getSize()), new Color(fontField.getColor()), fontField.getStyle() & 4, 4, colorChooser.getColor(), panel, bundleHelper);
			if (result != null) {
				Font font = result.getFont();
				for (RecordFieldListTableModelEntry entry : entries) {
					FontDetail fontFieldToSet = entry.getRecordField().getFont();
					fontFieldToSet.setColor(result.getColor().getRGB());
					fontFieldToSet.setName(font.getName());
					fontFieldToSet.setSize(font.getSize());
					// font.getStyle() carries only bold and italic; the underline bit is rebuilt
					// from the dialog result. Bold with underline gives 1 | 4 = 5, and italic
					// without underline stays 2.
					int style = font.getStyle();
					// Bit 4 of the stored style marks underlined text
					if (result.isUnderline()) {
						style |= 4;
					} else {
						style &= ~4;
					}
					fontFieldToSet.setStyle(style);
				}
			}

			// Brings the preferences window forward again after the dialog closes, whether the
			// dialog ended with OK or was cancelled.
			layout.getDefaultView().getPreferences().toFront();
			return result != null;
		}

		/**
		 * Show all the string properties.
		 *
		 * @param entry
		 *            The string entry.
		 */
		private void showStringProperties(RecordFieldListTableModelEntry entry) {
			// The extra panel is embedded in the font dialog, so the line count is edited in the
			// same dialog as the font.
			JPanel customPanel = new JPanel(new GridBagLayout());

			JLabel numberoflines = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.numberoflines.label"));
			NumbersOnlyTextField lot = new NumbersOnlyTextField(entry.getRecordField().getTextNumberOfLines(), 5);

			customPanel.add(numberoflines, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			customPanel.add(lot, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			// The glue in column 2 takes all the extra width (weightx 1.0), which keeps the label
			// and the number field at the left.
			customPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			customPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.defaultview.actions.properties.string.border.label")), BorderFactory.createEmptyBorder(0, 5, 0, 5)));

			// The line count is stored only when the dialog ends with OK, and it is clamped to the
			// range 1 to 150: 0 becomes 1 and 300 becomes 150.
			if (showProperties(new RecordFieldListTableModelEntry[] {entry}, customPanel)) {
				entry.getRecordField().setTextNumberOfLine(Math.min(150, Math.max(1, lot.getValue())));
			}
		}
	}

	/** Add callback. */
	private class AddAction extends AbstractAction {
		/**
		 * Construct an action.
		 */
		public AddAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.actions.add.label"));
		}

		/**
		 * Ask the user to add field(s).
		 */
		public void actionPerformed(ActionEvent e) {
			// With a row selected, the new fields go right after it; selected row 2 inserts at 3.
			// With no selection they are appended at the current row count.
			Object entry = actionTable.getSelectedEntry();
			int row = actionTable.getTable().getSelectedRow();
			if (entry != null) {
				insertFields(row + 1);
			} else {
				insertFields(actionTable.getTable().getRowCount());
			}
		}

		/**
		 * Field types 5, 6, 8 and 10 are never offered for adding; every other type is allowed.
		 */
		private boolean isValidFieldType(int type) {
			switch (type) {
				case 5 :
				case 6 :
				case 8 :
				case 10 :
					return false;
				default :
					return true;
			}
		}

		/**
		 * Add new fields.
		 *
		 * @param row The row index.
		 */
		protected void insertFields(int row) {
			Preferences preferences = layout.getDefaultView().getPreferences();
			Map<String, FieldDefinition> guid2fielddef = preferences.getGlobalRecordFieldDefinitionMap();
			DefaultTableModel model = actionTable.getCoreTableModel();

			// Compute fields already added and allowed to be added again
			final int added = model.getRowCount();
			// Used as a set, with each GUID mapped to itself. It starts with every global field of
			// an allowed type and shrinks as getAvailableFields works through it.
			final Map<GUID, GUID> newFieldsAvailableForAdding = new HashMap<GUID, GUID>();

			for (FieldDefinition fieldDefinition : guid2fielddef.values()) {
				if (isValidFieldType(fieldDefinition.getFieldType())) {
					final GUID fieldUID = fieldDefinition.getFieldUID();
					newFieldsAvailableForAdding.put(fieldUID, fieldUID);
				}
			}

			// GUIDs of the fields already shown, built from the lowercased UID strings; fields in
			// this list are left out of all three passes below.
			final List<GUID> oldFieldsAlreadyAdded = new ArrayList<GUID>(added);
			for (int i = 0; i < added; i++) {
				RecordFieldListTableModelEntry viewEntry = (RecordFieldListTableModelEntry)model.getElement(i);
				String uid = viewEntry.getRecordField().getUID().toLowerCase();
				oldFieldsAlreadyAdded.add(new GUID(uid));
			}

			FieldProvider fieldProvider = new FieldProvider() {
				// Builds the offer list in three passes: registry fields, then global fields the
				// registry did not list, then per-catalog fields. This method removes GUIDs from
				// newFieldsAvailableForAdding, a map shared by every call on this provider.
				public List getAvailableFields() {
					Collection<FieldListEntry> fl = ModuleRegistry.getInstance().getAvailableRecordFieldsAsList(preferences.getCumulusSession());
					Set<GUID> alreadyAdded = new HashSet<GUID>();

					List<FieldDescriptor> fieldList = new ArrayList<FieldDescriptor>(fl.size());
					// A registry field is offered only if it is not shown yet and is in the global
					// allowed set. Its first appearance removes it from the map and records it in
					// alreadyAdded, so repeated registry entries for the same GUID are all listed.
					// Fields already shown are removed from the map so the second pass skips them.
					for (FieldListEntry f : fl) {
						GUID fieldUID = f.getFieldUID();
						if (!oldFieldsAlreadyAdded.contains(fieldUID)) {
							if (newFieldsAvailableForAdding.containsKey(fieldUID) || alreadyAdded.contains(fieldUID)) {
								fieldList.add(new FieldListEntryFieldDescriptor(f));
								if (newFieldsAvailableForAdding.remove(fieldUID) != null) {
									alreadyAdded.add(fieldUID);
								}
							}
						} else {
							newFieldsAvailableForAdding.remove(fieldUID);
						}
					}

					// Whatever is left in the map is a global allowed field that the registry did
					// not list. It is looked up by its string form, which must match the keys of
					// guid2fielddef.
					for (GUID uid : newFieldsAvailableForAdding.keySet()) {
						String uidString = uid.toString();
						if (!oldFieldsAlreadyAdded.contains(uid)) {
							FieldDefinition f = guid2fielddef.get(uidString);
							fieldList.add(new FieldDefinitionFieldDescriptor(f));
						}
					}

					MultiRecordItemCollection multiRecordItemCollection = preferences.getMultiRecordItemCollection();
					Map<Integer, Map<String, FieldDefinition>> globalRecordFieldDefinitionMapForCatalogs = preferences.getGlobalRecordFieldDefinitionMapForCatalogs();
					// Catalog fields are checked only against the fields already shown, not
					// against the first two passes, so a GUID can appear again under a catalog
					// name.
					for (Map.Entry<Integer, Map<String, FieldDefinition>> entry : globalRecordFieldDefinitionMapForCatalogs.entrySet()) {
						Integer catalogID = entry.getKey();
						Map<String, FieldDefinition> fieldDefinitions = entry.getValue();
						// Retrieve Catalog name
						Catalog catalog = multiRecordItemCollection.getItemCollection(catalogID).getCatalog();
						String catalogName = catalog.getName();

						for (FieldDefinition fieldDefinition : fieldDefinitions.values()) {
							if (!oldFieldsAlreadyAdded.contains(fieldDefinition.getFieldUID())) {
								if (isValidFieldType(fieldDefinition.getFieldType())) {
									fieldList.add(new FieldDefinitionFieldDescriptor(catalogName, fieldDefinition, null));
								}
							}
						}
					}
					return fieldList;
				}
				// Accepts every custom field type and value interpretation.
				public boolean isValidCustomFieldType(int fieldType, int valueInterpretation) {
					return true;
				}
			};

			AddFieldDialog addFieldDialog = new AddFieldDialog(preferences, bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.actions.add.popup.label"), AddFieldDialog.TABS_WITHOUT_CUSTOM, fieldProvider);
			addFieldDialog.showDialogAndKeepMinimumSize();

			// Nothing changes unless the dialog ends with OK. Each chosen field is looked up in
			// the global map, and a field with no entry there is not inserted.
			if (addFieldDialog.isDoneWithOk()) {
				Collection<FieldDescriptor> fieldsToAdd = addFieldDialog.getResultingFields();
				for (FieldDescriptor fieldDescriptor : fieldsToAdd) {
					FieldDefinition fieldDefinition = guid2fielddef.get(fieldDescriptor.getFieldUID());
					if (fieldDefinition != null) {
						// insert can return null, in which case the table is left alone. row
						// advances only on success, so the chosen fields land one after another in
						// dialog order: two fields inserted at 3 end up in rows 3 and 4.
						RecordField rf = printSetAdvanced.getRecordFieldList().insert(fieldDefinition, row);
						if (rf != null) {
							model.insertElement(new RecordFieldListTableModelEntry(rf, guid2fielddef), row++);
						}
					}
				}
			}

			// Brings the preferences window forward again whether the dialog was confirmed or
			// cancelled.
			preferences.toFront();
		}
	}

	/** Call back for remove action. */
	private class RemoveAction extends AbstractAction {
		/**
		 * Construct an action.
		 */
		public RemoveAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.printsets.layout.useadvanced.fields.actions.remove.label"));
		}

		/**
		 * Remove the selected fields.
		 *
		 * @param e The action event.
		 */
		public void actionPerformed(ActionEvent e) {
			// Each selected entry is removed from both the stored RecordFieldList and the table
			// model, so the two stay matched; an empty selection removes nothing.
			List<RecordFieldListTableModelEntry> entries = actionTable.getSelectedEntries();

			RecordFieldList recordFieldList = printSetAdvanced.getRecordFieldList();
			DefaultTableModel<RecordFieldListTableModelEntry> model = actionTable.getCoreTableModel();
			for (RecordFieldListTableModelEntry entry : entries) {
				recordFieldList.remove(entry.getRecordField());
				model.removeElement(entry);
			}
		}
	}
}
