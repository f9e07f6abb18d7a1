/*
 * Builds the preferences panel for one record view set: an icon list of view types on the left, a
 * content area showing the selected view's field-list editor, and a strip for the automatic view
 * switch setting. A list position is turned into a view code through currentIconList. The
 * asset-record set (empty table name) has nine entries, while sub-table sets have seven, without
 * palette and calendar. The constructor registers the per-view panels before wiring the listeners,
 * and its initial selection fires the listener that fills the content area. The selected position
 * is saved when the preferences dialog closes and is restored when no view is requested.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.recordviewsets;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.Preferences;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.c6.prefs.ui.panels.BaseSubView;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.c6.prefs.ui.utils.ViewDescriptor;
import com.norridex.cumulus.prefs.RecordViewSetTable;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContentPanel extends ReconfigurablePanel implements BaseSubView {
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(ContentPanel.class.getClassLoader(), "preferences");

	/**
	 * View codes. They serve as keys both for the registered panels and for
	 * registeredDefaultViews, and each name without the prefix is a name a caller can jump to.
	 */
	private static final int ICONLIST_THUMBNAIL_VIEW = 0;
	private static final int ICONLIST_REPORT_VIEW = 1;
	private static final int ICONLIST_DETAILS_VIEW = 2;
	private static final int ICONLIST_INFO_VIEW = 3;
	private static final int ICONLIST_INFO_WINDOW = 4;
	private static final int ICONLIST_PALETTE_MODE = 5;
	private static final int ICONLIST_PREVIEW_VIEW = 6;
	private static final int ICONLIST_PREVIEW_WINDOW = 7;
	private static final int ICONLIST_CALENDAR_PANE = 8;

	/**
	 * Maps a list position to a view code for asset records. Its order must match the order of the
	 * addItem calls in the constructor, or a click would open the wrong editor.
	 */
	private static int[] ICONLIST_ENTRIES_ASSET_RECORDS = { ICONLIST_THUMBNAIL_VIEW, ICONLIST_REPORT_VIEW, ICONLIST_DETAILS_VIEW, ICONLIST_INFO_VIEW, ICONLIST_INFO_WINDOW, ICONLIST_PALETTE_MODE, ICONLIST_PREVIEW_VIEW, ICONLIST_PREVIEW_WINDOW, ICONLIST_CALENDAR_PANE };
	/**
	 * Sub-table version without palette and calendar, so position 5 is the preview view (code 6)
	 * and position 6 is the preview window (code 7).
	 */
	private static int[] ICONLIST_ENTRIES_SUB_TABLES = { ICONLIST_THUMBNAIL_VIEW, ICONLIST_REPORT_VIEW, ICONLIST_DETAILS_VIEW, ICONLIST_INFO_VIEW, ICONLIST_INFO_WINDOW, ICONLIST_PREVIEW_VIEW, ICONLIST_PREVIEW_WINDOW };

	/**
	 * Jump name to view code, filled by reflection, for example "REPORT_VIEW" maps to 1 and
	 * "CALENDAR_PANE" maps to 8.
	 */
	private static final Map<String, Integer> JUMP_TO_MANAGER = new HashMap<String, Integer>();
	static {
		Class clazz = ContentPanel.class;
		Field[] fields = clazz.getDeclaredFields();
		String iconListPrefix = "ICONLIST_";
		for (Field f : fields) {
			String sName = f.getName();
			// The int type check leaves out the two int[] tables, which share the prefix but are
			// not view codes.
			if (sName.startsWith(iconListPrefix) && f.getType() == int.class) {
				String name = sName.substring(iconListPrefix.length());
				try {
					// The fields are static, so getInt takes null as the receiver; a field that
					// cannot be read is skipped without an entry.
					JUMP_TO_MANAGER.put(name, f.getInt(null));
				} catch (SecurityException se) {
				} catch (IllegalAccessException ignored) {
				}
			}

		}
	}

	// the preferences object for the last selected record view 
	private Preferences preferencesLRU = Preferences.userNodeForPackage(getClass());
	/**
	 * Preference key for the last selected list position of this view set, built in the
	 * constructor from the table name.
	 */
	private String lruKey;
	private static final String LRU_PREFIX = "SELVIEW";

	private JPanel contentPanel;
	private RecordViewSetTable recordViewSetTable;	
	private RecordViewSets recordViewSets;
	/**
	 * Holds one DefaultView per registered view code, so the popup actions and destroy can reach
	 * each editor by its code.
	 */
	private Map<Integer, DefaultView> registeredDefaultViews = new HashMap<Integer, DefaultView>(8);
	private JPanel setPropertiesPanel;
	private IconList iconList;
	private String tableName;

	private int[] currentIconList;

	public ContentPanel(RecordViewSets recordViewSets, RecordViewSetTable recordViewSetTable, String jumpToView) {
		this.recordViewSets = recordViewSets;
		this.recordViewSetTable = recordViewSetTable;
		tableName = recordViewSetTable.getTableName();

		// An empty table name marks the asset-record set, which also gets the palette and calendar
		// entries.
		currentIconList = (Str.isEmpty(tableName)) ? ICONLIST_ENTRIES_ASSET_RECORDS : ICONLIST_ENTRIES_SUB_TABLES;

		// Only the last 70 characters are kept, so the key has at most 77 characters. For a
		// 100-character name, characters 30 to 99 are used. A null name yields "SELVIEWnull"
		// through string concatenation.
		if (tableName != null && tableName.length() > 70) {
			lruKey = LRU_PREFIX + tableName.substring(tableName.length() - 70);
		} else {
			lruKey = LRU_PREFIX + tableName;
		}

		// Panels must exist before the initial selection below asks getPanel for one.
		registerPanels();

		recordViewSets.getPreferences().addCloseListener(new CloseListener() {
			@Override
			public void closing(CloseEvent e) {
				if (iconList != null) {
					int selectedItem = iconList.getSelectedIndex();
					if (selectedItem != -1) {
						// Stores the list position, not the view code, so the restored position is
						// only meaningful for a set of the same kind with the same list length.
						preferencesLRU.putInt(lruKey, selectedItem);
					}
				}
			}

			public void closed(CloseEvent e) {
			}
		});

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		iconList = new IconList(getClass().getName());
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.thumbnails.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.thumbnails.image")));
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.report.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.report.image")));
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.details.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.details.image")));
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.info.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.info.image")));
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.infowindow.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.infowindow.image")));

		// This condition and the one below mirror the entries of ICONLIST_ENTRIES_ASSET_RECORDS,
		// so list positions stay aligned with the table.
		if (Str.isEmpty(tableName)) {
			iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.palette.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.palette.image")));
		}
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewview.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewview.image")));
		iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewwindow.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewwindow.image")));
		if (Str.isEmpty(tableName)) {
			iconList.addItem(new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.calendarpane.label"), bundleHelper.getImageIconFromBundle("prefs.dialog.recordviewsets.iconlist.application.calendarpane.image")));
		}

		iconList.setVisibleRowCount(5);
		final JScrollPane scrollPane = new JScrollPane(iconList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// The list sits in column 0 of row 0 and stretches vertically only; the content area takes
		// column 1.
		add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 3, 0, 0), 0, 0));

		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());

		setPropertiesPanel = buildSetPropertiesPanel();
		// The set properties strip spans both columns in row 1, beneath the list and the content
		// area.
		add(setPropertiesPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

		iconList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Translates the selected position into a view code, for example position 5 for a
				// sub-table set gives code 6, the preview view.
				int selection = currentIconList[iconList.getSelectedIndex()];
				switch (selection) {
					case ICONLIST_THUMBNAIL_VIEW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_THUMBNAIL_VIEW), BorderLayout.CENTER);
						break;
					case ICONLIST_REPORT_VIEW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_REPORT_VIEW), BorderLayout.CENTER);
						break;
					case ICONLIST_DETAILS_VIEW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_DETAILS_VIEW), BorderLayout.CENTER);
						break;
					case ICONLIST_INFO_VIEW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_INFO_VIEW), BorderLayout.CENTER);
						break;
					case ICONLIST_INFO_WINDOW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_INFO_WINDOW), BorderLayout.CENTER);
						break;
					case ICONLIST_PALETTE_MODE:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_PALETTE_MODE), BorderLayout.CENTER);
						break;
					case ICONLIST_PREVIEW_VIEW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_PREVIEW_VIEW), BorderLayout.CENTER);
						break;
					case ICONLIST_PREVIEW_WINDOW:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_PREVIEW_WINDOW), BorderLayout.CENTER);
						break;
					case ICONLIST_CALENDAR_PANE:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_CALENDAR_PANE), BorderLayout.CENTER);
						break;
					// Shows the empty placeholder panel registered under key -1.
					default:
						contentPanel.removeAll();
						contentPanel.add(getPanel(-1), BorderLayout.NORTH);
						break;
				}

				// Components were swapped after the panel was shown, so layout must be redone and
				// the area repainted before the new editor appears.
				contentPanel.validate();
				contentPanel.repaint();

				// let the preferences dialog adjust its size to the new content
				recordViewSets.getPreferences().checkSize();
			}
		});

		iconList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				if (ComponentHelper.isRightMouseButton(e)) {
					// locationToIndex returns the nearest cell, so a right click below the last
					// item targets that last item.
					final int selection = currentIconList[iconList.locationToIndex(e.getPoint())];

					// Only views with an editable field list get the context menu; the preview
					// view and the calendar pane leave target at -1 and no menu opens.
					int target = -1;
					switch (selection) {
						case ICONLIST_THUMBNAIL_VIEW:
						case ICONLIST_REPORT_VIEW:
						case ICONLIST_DETAILS_VIEW:
						case ICONLIST_INFO_VIEW:
						case ICONLIST_INFO_WINDOW:
						case ICONLIST_PALETTE_MODE:
						case ICONLIST_PREVIEW_WINDOW:
							target = selection;
							break;
					}
					if (target > -1) {
						final DefaultView targetView = registeredDefaultViews.get(target);
						JPopupMenu popupMenu = new JPopupMenu();
						ListModel listModel = iconList.getModel();
						final int modelSize = listModel.getSize();

						JMenu copyFrom = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.contextmenu.menu.copyfrom.label"));
						popupMenu.add(copyFrom);
						// Offers every other list entry as a source, except the target itself, the
						// preview view and the calendar pane. Each action looks up its source
						// editor by code when it runs.
						for (int i = 0; i < modelSize; i++) {
							final int sourceIndex = currentIconList[i];
							if (sourceIndex != target && sourceIndex != ICONLIST_PREVIEW_VIEW && sourceIndex != ICONLIST_CALENDAR_PANE) {
								DefaultListItem item = (DefaultListItem) listModel.getElementAt(i);
								copyFrom.add(new AbstractAction(item.getText()) {
									public void actionPerformed(ActionEvent e) {
										DefaultView srcView = registeredDefaultViews.get(sourceIndex);
										// false marks the copy variant; the replace menu below
										// passes true to the same method.
										targetView.copyFieldListFromDefaultView(srcView, false);
									}
								});
							}
						}

						JMenu replaceFrom = new JMenu(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.contextmenu.menu.replacefrom.label"));
						popupMenu.add(replaceFrom);
						for (int i = 0; i < modelSize; i++) {
							final int sourceIndex = currentIconList[i];
							if (sourceIndex != target && sourceIndex != ICONLIST_PREVIEW_VIEW && sourceIndex != ICONLIST_CALENDAR_PANE) {
								DefaultListItem item = (DefaultListItem) listModel.getElementAt(i);
								replaceFrom.add(new AbstractAction(item.getText()) {
									public void actionPerformed(ActionEvent e) {
										DefaultView srcView = registeredDefaultViews.get(sourceIndex);
										targetView.copyFieldListFromDefaultView(srcView, true);
									}
								});
							}
						}
						// The popup opens at the click point for the item under the mouse, whether
						// or not that item is selected.
						popupMenu.show(iconList, e.getX(), e.getY());
					}
				}
			}
		});

		// check if a certain field list has been requested
		int jumpToPosition = 0;
		// A requested name such as "PREVIEW_WINDOW" maps to code 7, found at position 6 in a
		// sub-table list. A name that is unknown, or whose view is absent from this list, leaves
		// position 0. Without a name, the saved position is read, defaulting to 0.
		jumpLookup:
		{
			if (!Str.isEmpty(jumpToView)) {
				for (Map.Entry<String, Integer> entry : JUMP_TO_MANAGER.entrySet()) {
					String entryName = entry.getKey();
					if (entryName.equals(jumpToView)) {
						for (int j = 0; j < currentIconList.length; j++) {
							if (currentIconList[j] == entry.getValue().intValue()) {
								jumpToPosition = j;
							}
						}
						// Leaves the whole labeled block after the first matching name, whether or
						// not its view was found in the list.
						break jumpLookup;
					}
				}
			} else {
				// if no special field list has been requested try to go to the last selected one
				jumpToPosition = preferencesLRU.getInt(lruKey, 0);
			}
		}

		// A saved position beyond the current list length can make the call fail, in which case
		// the first entry is selected. Either call fires the selection listener that fills the
		// content area.
		try {
			iconList.setSelectedIndex(jumpToPosition);
		} catch (Exception e) {
			iconList.setSelectedIndex(0);
		}

		// The content area is added last, once the selection has already placed an editor in it.
		add(contentPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Builds the auto switch row: a checkbox that turns the feature on and a combo box that picks
	 * the view to switch to. Both write straight into recordViewSetTable.
	 */
	private JPanel buildSetPropertiesPanel() {
		final JPanel conn = new JPanel(new BorderLayout());
		final JPanel setProps = new JPanel(new GridBagLayout());

		final JCheckBox autoSwitch = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.setproperties.autoswitchtoview.label"), recordViewSetTable.getUseAutoSwitchViewMode());
		setProps.add(autoSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));

		// Six choices: info window, preview window and calendar pane cannot be switch targets.
		Object[] views = new Object[6];
		int i = 0;
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.thumbnails.label"), "com.norridex.recordviewsets.views.ThumbnailView");
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.report.label"), "com.norridex.recordviewsets.views.ReportView");
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.details.label"), "com.norridex.recordviewsets.views.DetailsView");
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.info.label"), "com.norridex.recordviewsets.views.InfoView");
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.palette.label"), "com.norridex.recordviewsets.views.PaletteMode");
		views[i++] = new ViewDescriptor(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.iconlist.application.previewview.label"), "com.norridex.recordviewsets.views.PreviewView");

		final JComboBox viewChooser = new JComboBox(new DefaultComboBoxModel(views));
		// Starts with no choice, so a stored mode that matches no entry leaves the box empty.
		viewChooser.setSelectedIndex(-1);
		setProps.add(viewChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
		conn.add(setProps, BorderLayout.WEST);
		conn.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.recordviewsets.setproperties.border.label")));

		// The combo box is usable only while the switch is on, and the flag is written on every
		// toggle.
		autoSwitch.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				final boolean selected = autoSwitch.isSelected();
				viewChooser.setEnabled(selected);
				recordViewSetTable.setUseAutoSwitchViewMode(selected);
			}
		});

		// Item events fire for both deselection and selection, but both read the current item, so
		// writing only when the ID differs from the stored name avoids a repeated write.
		viewChooser.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				final Object selectedItem = viewChooser.getSelectedItem();
				if (selectedItem != null && selectedItem instanceof ViewDescriptor) {
					final ViewDescriptor viewDescriptor = (ViewDescriptor) selectedItem;
					final String viewID = viewDescriptor.getViewID();
					final String autoSwitchViewModeName = recordViewSetTable.getAutoSwitchViewModeName();

					if (Str.isEmpty(autoSwitchViewModeName) || !viewID.equals(autoSwitchViewModeName)) {
						recordViewSetTable.setAutoSwitchViewModeName(viewID);
					}
				}
			}
		});

		// Finds the entry whose view ID equals the stored mode. The listener above is already
		// attached, so the selection made below fires it, but the equal ID means nothing is
		// written back.
		int pos = -1;
		String chosenMode = recordViewSetTable.getAutoSwitchViewModeName();
		if (!Str.isEmpty(chosenMode)) {
			for (int j = 0; j < views.length; j++) {
				ViewDescriptor view = (ViewDescriptor) views[j];
				if (view.getViewID().equals(chosenMode)) {
					pos = j;
					break;
				}
			}
		}

		if (pos > -1) {
			viewChooser.setSelectedIndex(pos);
		}
		// Sets the initial enabled state, since the checkbox listener only runs on later changes.
		viewChooser.setEnabled(autoSwitch.isSelected());

		return conn;
	}

	/**
	 * Enables or disables the properties strip and every registered panel, including the empty
	 * placeholder.
	 */
	public void setChildsEnabled(boolean value) {
		if (setPropertiesPanel != null) {
			ComponentHelper.setEnabledRecursive(setPropertiesPanel, value);
		}

		for (JPanel panel : panelRegistry.values()) {
			ComponentHelper.setEnabledRecursive(panel, value);
		}
	}

	public RecordViewSets getRecordViewSets() {
		return recordViewSets;
	}

	public RecordViewSetTable getRecordViewSetTable() {
		return recordViewSetTable;
	}

	/**
	 * Palette and calendar editors exist only for asset records, matching the list entries. Key -1
	 * holds an empty placeholder panel.
	 */
	private void registerPanels() {
		registerPanel(ICONLIST_THUMBNAIL_VIEW, createViewPanel(ICONLIST_THUMBNAIL_VIEW));
		registerPanel(ICONLIST_REPORT_VIEW, createViewPanel(ICONLIST_REPORT_VIEW));
		registerPanel(ICONLIST_DETAILS_VIEW, createViewPanel(ICONLIST_DETAILS_VIEW));
		registerPanel(ICONLIST_INFO_VIEW, createViewPanel(ICONLIST_INFO_VIEW));
		registerPanel(ICONLIST_INFO_WINDOW, createViewPanel(ICONLIST_INFO_WINDOW));
		registerPanel(ICONLIST_PREVIEW_VIEW, createViewPanel(ICONLIST_PREVIEW_VIEW));
		registerPanel(ICONLIST_PREVIEW_WINDOW, createViewPanel(ICONLIST_PREVIEW_WINDOW));

		if (Str.isEmpty(tableName)) {
			registerPanel(ICONLIST_PALETTE_MODE, createViewPanel(ICONLIST_PALETTE_MODE));
			registerPanel(ICONLIST_CALENDAR_PANE, createViewPanel(ICONLIST_CALENDAR_PANE));
		}

		registerPanel(-1, new JPanel());
	}

	/**
	 * Creates the field-list editor for one view code, records it by that code and wraps it in a
	 * padded panel, which is what gets registered and shown.
	 */
	private JPanel createViewPanel(int viewtype) {
		DefaultView defaultView = new DefaultView(this, viewtype);
		registeredDefaultViews.put(Integer.valueOf(viewtype), defaultView);

		final JPanel dynP = new JPanel(new BorderLayout());
		dynP.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));
		dynP.add(defaultView, BorderLayout.CENTER);

		return dynP;
	}

	/**
	 * Releases every editor created by createViewPanel before removing this panel's children.
	 */
	public void destroy() {
		for (final DefaultView defaultView : registeredDefaultViews.values()) {
			defaultView.destroy();
		}
		removeAll();
	}
}
