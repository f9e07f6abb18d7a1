/*
 * Modal dialog showing a table with one row per language, where the user views and edits a field's
 * name and, when the provider supports it, its description. Every cell edit goes straight to the
 * NameProvider and the dialog keeps no copy, so undoing a cancelled session relies on the caller's
 * pushPack/popPack. Rows are FieldEntry objects bound to a language descriptor, and
 * NameEditorTableModel maps columns to their getters and setters. Both minimum and preferred size
 * are held at no less than 300 by 200.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.nameeditor;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public class NameEditorDialog extends AbstractDialog {

	private static final Logger log = Logging.getLogger(NameEditorDialog.class);

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(NameEditorDialog.class.getClassLoader(), "preferences");

	private static final String TABLE_HEADER_LANGUAGE = bundleHelper.getStringFromBundle("prefs.dialog.nameeditor.table.header.language.label");
	private static final String TABLE_HEADER_NAME = bundleHelper.getStringFromBundle("prefs.dialog.nameeditor.table.header.name.label");
	private static final String TABLE_HEADER_DESCRIPTION = bundleHelper.getStringFromBundle("prefs.dialog.nameeditor.table.header.description.label");

	private NameProvider nameProvider;

	private ActionTable actionTable;

	/**
	 * The whole content is built in the constructor, and the default closing actions are installed
	 * after it.
	 */
	public NameEditorDialog(Dialog parent, NameProvider nameProvider) {

		super(parent, true);

		this.nameProvider = nameProvider;

		setTitle(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.nameeditor.title.label", false));

		initComponents();

		installDefaultClosingActions();
	}

	protected void initComponents() {

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		LanguageManager languageManager = LanguageManager.getInstance();

		List<LanguageManager.LanguageDescriptor> languageDescriptorList = languageManager.getLanguages();

		// One row per configured language, in the order LanguageManager returns them.
		List<FieldEntry> entries = new ArrayList<FieldEntry>(languageDescriptorList.size());

		for (LanguageManager.LanguageDescriptor languageDescriptor : languageDescriptorList) {
			entries.add(new FieldEntry(languageDescriptor));
		}

		// The no-language row is added last, and only when the provider allows it and the
		// PrefsShowNoLanguageNameEditor setting is true.
		if (nameProvider.supportNoLanguage()) {
			if (Configuration.getBooleanValue("PrefsShowNoLanguageNameEditor")) {
				entries.add(new FieldEntry());
			}
		}

		actionTable = new ActionTable(new NameEditorTableModel(entries), 0, Collections.emptyList(), 0, bundleHelper);

		contentPane.add(actionTable, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

		// Made the root pane's default button, so Enter triggers it.
		JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
		getRootPane().setDefaultButton(okButton);

		contentPane.add(ComponentHelper.createButtonGroup(new JButton[]{okButton, new JButton(EXECUTE_ESCAPE_ACTION)}),
		                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	}

	/**
	 * Table row for one language. Each getter and setter forwards to the outer dialog's provider
	 * using the row's language ID.
	 */
	class FieldEntry {

		private LanguageManager.LanguageDescriptor languageDescriptor;

		public FieldEntry(LanguageManager.LanguageDescriptor languageDescriptor) {
			this.languageDescriptor = languageDescriptor;
		}

		/**
		 * Row for the no-language case, which uses language ID 0.
		 */
		public FieldEntry() {
			this.languageDescriptor = new LanguageManager.LanguageDescriptor(0, "en", "Default Language", true);
		}

		public String getName() {
			return nameProvider.getName(languageDescriptor.getLanguageID());
		}

		/**
		 * Writes for language ID 0 are dropped, so a name typed in the no-language row is not
		 * stored, while its description still is.
		 */
		public void setName(String name) {
			if (languageDescriptor.getLanguageID() != 0) {
				nameProvider.setName(languageDescriptor.getLanguageID(), name);
			}
		}

		public String getLanguage() {
			return languageDescriptor.getDisplayName();
		}

		public String getDescription() {
			return nameProvider.getDescription(languageDescriptor.getLanguageID());
		}

		public void setDescription(String value) {
			nameProvider.setDescription(languageDescriptor.getLanguageID(), value);
		}
	}

	/**
	 * Shows language and name columns, plus a description column only when the provider supports
	 * descriptions.
	 */
	class NameEditorTableModel extends DefaultTableModel<FieldEntry> {

		public NameEditorTableModel(List<FieldEntry> entries) {

			super((nameProvider.supportsDescription()) ? new String[]{TABLE_HEADER_LANGUAGE, TABLE_HEADER_NAME, TABLE_HEADER_DESCRIPTION} : new String[]{TABLE_HEADER_LANGUAGE, TABLE_HEADER_NAME}, entries);
		}

		public Object getValueAtInternal(FieldEntry handlingEntry, int col) {
			switch (col) {
				case 0:
					return handlingEntry.getLanguage();
				case 1:
					return handlingEntry.getName();
				case 2:
					return handlingEntry.getDescription();
				default:
					return "";
			}
		}

		public Class getColumnClassInternal(int columnIndex) {
			switch (columnIndex) {
				case 0:
				case 1:
				case 2:
					return String.class;
				default:
					return Object.class;
			}
		}

		public void setValueAtInternal(FieldEntry handlingEntry, Object value, int col) {
			switch (col) {
				case 1:
					handlingEntry.setName((String) value);
					break;
				case 2:
					handlingEntry.setDescription((String) value);
					break;
				default:
					break;
			}
		}

		/**
		 * The language column is read-only. Name and description are editable only if the provider
		 * is, so for example a catalog field whose name is not editable yields a fully read-only
		 * table.
		 */
		public boolean isCellEditableInternal(int row, int col) {
			switch (col) {
				case 0:
					return false;
				case 1:
				case 2:
					return nameProvider.isEditable();
				default:
					return false;
			}
		}
	}

	/**
	 * Raises each dimension that falls short, e.g. a computed 250 by 400 becomes 300 by 400.
	 */
	public Dimension getMinimumSize() {
		Dimension min = super.getMinimumSize();
		if (min.width < 300) {
			min.width = 300;
		}
		if (min.height < 200) {
			min.height = 200;
		}
		return min;
	}

	/**
	 * Returning the clamped minimum makes the dialog open at that size instead of the layout's own
	 * preference.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
