/*
 * Builds the general user-settings page, where a scrolling icon list on the left picks which
 * settings panel is shown in the content area. The first list entry is a built-in panel of
 * application options, and each of its controls writes every change straight into the shared
 * general settings pack. The other entries come from registered general EJPs that offer a
 * preference panel, sorted by name ignoring case. initComponents fills the list and an
 * index-to-EJP map, registerPanels turns that map into panels keyed by list index, and the
 * selection listener swaps the matching panel in. Each EJP panel gets a pack listener that copies
 * its edits back into its module preferences on save, and prepareToSavePack stores the checkout
 * location, the one value not written on change.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.PackConverter;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.filechooser.FileChooser;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.constants.MeasurementUnit;
import com.norridex.cumulus.modules.RegistryManager;
import com.norridex.cumulus.modules.ejpregistries.EJPPreferencePanel;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJP;
import com.norridex.cumulus.modules.ejpregistries.general.GeneralEJPRegistryImpl;
import com.norridex.cumulus.prefs.ModulePreferences;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.JPack;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Panels are keyed by icon list index: 0 for the application panel, the following indexes for EJP
 * panels, and -1 for an empty fallback panel.
 */
public class General extends ReconfigurablePanel {
	private static final Logger log = Logging.getLogger(General.class);

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(General.class.getClassLoader(), "preferences");
	/**
	 * Index of the built-in application entry; it is added to the icon list before any EJP entry,
	 * so it sits first.
	 */
	private static final int ICONLIST_APPLICATION = 0;

	/**
	 * Holds the panel matching the current list selection; it is emptied and refilled on every
	 * selection change.
	 */
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private IconList iconList;
	/**
	 * Shared settings pack from UserSettings; the application panel's listeners write into it
	 * directly.
	 */
	private UserSettingsGeneralPack generalSettings;
	/**
	 * Stays null in single-user mode, because the checkout location controls are only built
	 * otherwise; prepareToSavePack relies on that null check.
	 */
	private FileChooser checkoutLocationField;
	private UserSettings userSettings;

	/**
	 * Creates the general user settings panel.
	 *
	 * @param userSettings
	 */
	public General(UserSettings userSettings) {
		this.userSettings = userSettings;
		// Must be set before initComponents, because the application panel reads its initial
		// control values from it.
		this.generalSettings = userSettings.getGeneralSettings();
		initComponents();
	}

	@SuppressWarnings({"unchecked", "HardCodedStringLiteral"})
	private void initComponents() {
		setLayout(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(contentPanel, BorderLayout.CENTER);
		iconList = new IconList(getClass().getName());
		iconList.addItem(
				new DefaultListItem(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.iconlist.application.label", false),
						bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.general.iconlist.application.image")));
		// Number of entries before the EJP items, so the first EJP gets list index offset (1 when
		// the list started empty), which becomes its key in ejpRegistry.
		int offset = iconList.getModel().getSize();

		// get a list of all registered general EJPs and put them into the iconlist.
		GeneralEJPRegistryImpl generalEJPRegistry = (GeneralEJPRegistryImpl) RegistryManager.getInstance().getGeneralEJPRegistry();
		Collection registeredGeneralEJPs = generalEJPRegistry.getRegisteredEJPs();
		Icon defaultIcon = null;
		// Maps icon list index to EJP; registerPanels uses the same keys for the panels, so
		// selection index and panel line up.
		Map<Integer, GeneralEJP> ejpRegistry = new HashMap<>(registeredGeneralEJPs.size());
		// Sorted by displayed name ignoring case; two EJPs whose panel names differ only in case
		// compare equal, so the later one replaces the earlier value and only one list entry
		// remains.
		SortedMap<DefaultListItem, GeneralEJP> sortedMapOfGeneralEJPs = new TreeMap<>(
				new Comparator<DefaultListItem>() {
					public int compare(DefaultListItem g1, DefaultListItem g2) {
						return g1.getText().compareToIgnoreCase(g2.getText());
					}
				});
		for (Object registeredGeneralEJP : registeredGeneralEJPs) {
			GeneralEJP generalEJP = (GeneralEJP) registeredGeneralEJP;
			EJPPreferencePanel ejpPreferencePanel = null;
			try {
				ejpPreferencePanel = generalEJP.getPreferencePanel();
			} catch (Exception e) {
				// an EJP without a usable preference panel is left out of the list
			}

			// A null panel also leaves the EJP out, so only EJPs with a panel take list indexes.
			if (ejpPreferencePanel != null) {
				Icon icon = ejpPreferencePanel.getIcon();
				if (icon == null) {
					// if we have no icon, take the default.
					if (defaultIcon == null) {
						// The generic icon is loaded at most once and shared by every EJP panel
						// that has no icon of its own.
						defaultIcon = bundleHelper.getImageIconFromBundle("prefs.dialog.usersettings.general.iconlist.generic.image");
					}
					icon = defaultIcon;
				}
				sortedMapOfGeneralEJPs.put(new DefaultListItem(ejpPreferencePanel.getName(), icon), generalEJP);
			}
		}
		// collection of possible targets needed for jumpTo function
		List<String> jumpTargets = new ArrayList<>();
		// Placeholder at index 0 so that each EJP's ID sits at the same index as its icon list
		// entry; for example the second sorted EJP is at index 2 in both lists.
		jumpTargets.add("dummyStringForAppSettings");
		for (Map.Entry<DefaultListItem, GeneralEJP> entry : sortedMapOfGeneralEJPs.entrySet()) {
			DefaultListItem defaultListItem = entry.getKey();
			GeneralEJP generalEJP = entry.getValue();
			iconList.addItem(defaultListItem);
			// offset++ assigns consecutive indexes in sorted order, matching the order in which
			// the items were just added to the list.
			ejpRegistry.put(offset++, generalEJP);
			jumpTargets.add(generalEJP.getID());
		}
		iconList.setVisibleRowCount(5);
		JScrollPane scrollPane = new JScrollPane(iconList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.WEST);

		// Panels must be registered before the selection listener and the initial selection below,
		// since showing a selection looks the panel up by index.
		registerPanels(ejpRegistry);

		Preferences preferences = userSettings.getPreferences();

		// Added before the initial selection is set, so setting the selection below can show its
		// panel through this listener.
		iconList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selection = iconList.getSelectedIndex();
				// Index 0 shows the application panel; any other index, including -1 when nothing
				// is selected, takes the default branch.
				switch (selection) {
					case ICONLIST_APPLICATION:
						contentPanel.removeAll();
						contentPanel.add(getPanel(ICONLIST_APPLICATION), BorderLayout.NORTH);

						break;
					default:
						contentPanel.removeAll();
						// An EJP whose panel failed to register has no panel here, so a null
						// result falls back to the -1 panel from registerPanels.
						JPanel panel = getPanel(selection);
						if (panel != null) {
							contentPanel.add(panel, BorderLayout.NORTH);
						} else {
							// fall back to the empty default panel
							contentPanel.add(getPanel(-1), BorderLayout.NORTH);
						}
						break;
				}
				// Swapping children does not relayout by itself, so the panel is validated and
				// repainted, and the dialog is asked to recheck its size for the new content.
				contentPanel.validate();
				contentPanel.repaint();
				preferences.checkSize();
			}
		});
		// select the EJP panel requested by a pending jump target
		String jumpTo = preferences.peekJumpToTarget();
		// A target not in the list gives -1 and falls through to the last selection; a matching
		// EJP ID gives its list index, which always lies within 0 to the number of EJPs.
		int jumpToPosition = jumpTargets.indexOf(jumpTo);
		if ((jumpToPosition >= 0) && (jumpToPosition <= sortedMapOfGeneralEJPs.size())) {
			try {
				// The target is removed only when it matched here; an unmatched target stays
				// pending, since peek does not remove it.
				preferences.popJumpToTarget();
				iconList.setSelectedIndex(jumpToPosition);
			} catch (Exception e) {
				// restore iconlist state from last time if the jump fails
				iconList.loadLastSelection();
			}
		} else {
			// otherwise restore iconlist state from last time
			iconList.loadLastSelection();
		}
	}

	/**
	 * Calls {@link com.norridex.common.utils.ui.swing.helper.ComponentHelper#setEnabledRecursive(java.awt.Component, boolean)}
	 * for every registered panel.
	 *
	 * @param value
	 */
	public void setChildsEnabled(boolean value) {
		for (JPanel panel : panelRegistry.values()) {
			ComponentHelper.setEnabledRecursive(panel, value);
		}
	}

	@SuppressWarnings({"UtilityClass", "Singleton"})
	private void registerPanels(Map<Integer, GeneralEJP> ejpRegistry) {
		// Registered under index 0, matching ICONLIST_APPLICATION's position in the list.
		JPanel appPanel = createCumulusApplicationContentPanel();
		registerPanel(ICONLIST_APPLICATION, appPanel);

		for (Map.Entry<Integer, GeneralEJP> entry : ejpRegistry.entrySet()) {
			try {
				Integer offset = entry.getKey();
				GeneralEJP generalEJP = entry.getValue();

				ModulePreferences modulePreferences = userSettings.getUserModulePreferencesList().createModulePreferences(generalEJP.getID(), 1);

				// The preference panel is fetched again here; initComponents used it only for the
				// name and icon.
				EJPPreferencePanel preferencePanel = generalEJP.getPreferencePanel();
				// The listener needs both the JPack and its Pack copy set before any save, since
				// its prepareToSavePack uses both.
				GeneralEJPPackListener listener = new GeneralEJPPackListener(userSettings.getPreferences(), preferencePanel);
				JPack settings = modulePreferences.getGeneralPrefs(listener);
				// The panel edits this converted Pack, not the JPack; the listener copies the Pack
				// data back into the JPack when saving.
				Pack prefsPack = PackConverter.toPack(settings);
				listener.setJPack(settings);
				listener.setPack(prefsPack);

				JPanel panel = preferencePanel.getPanel(prefsPack);
				if (panel != null) {
					registerPanel(offset, panel);
				} else {
					// Without a panel nothing can edit prefsPack, so the listener is detached and
					// never copies back; selecting this entry then shows the fallback panel.
					modulePreferences.removePackListener(listener);
				}
			} catch (Exception e) {
				// A failure for one EJP is logged and skips only that EJP; the loop goes on with
				// the rest.
				log.error(e.getMessage(), e);
			}
		}
		// Fallback under -1, shown when the selected index has no panel; it holds only an empty
		// label.
		JPanel defaultPanel = new JPanel();
		defaultPanel.add(new JLabel());
		registerPanel(-1, defaultPanel);
	}

	@SuppressWarnings({"HardCodedStringLiteral", "NonThreadSafeLazyInitialization"})
	private JPanel createCumulusApplicationContentPanel() {
		JPanel content = new JPanel(new GridBagLayout());
		// Each section takes the next GridBagLayout row through row++, so sections stack in the
		// order they are added.
		int row = 0;

		JPanel doubleClickOnRecords = new JPanel(new GridLayout(4, 1));
		// Each radio button starts selected when the stored double-click value matches its code 0
		// to 3; a stored value outside that range selects none.
		final JRadioButton openAssetInformation = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.dblclickonrecords.openassetinfo.label"), (generalSettings.getDoubleClickOnRecord() == 0));
		final JRadioButton openAssetPreview = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.dblclickonrecords.openassetpreview.label"), (generalSettings.getDoubleClickOnRecord() == 1));
		final JRadioButton openCreatingApplication = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.dblclickonrecords.openeditingapp.label"), (generalSettings.getDoubleClickOnRecord() == 2));
		final JRadioButton openViewingApplication = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.dblclickonrecords.openviewapp.label"), (generalSettings.getDoubleClickOnRecord() == 3));
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(openCreatingApplication);
		buttonGroup.add(openAssetPreview);
		buttonGroup.add(openAssetInformation);
		buttonGroup.add(openViewingApplication);
		doubleClickOnRecords.add(openAssetInformation);
		doubleClickOnRecords.add(openAssetPreview);
		doubleClickOnRecords.add(openCreatingApplication);
		doubleClickOnRecords.add(openViewingApplication);
		doubleClickOnRecords.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.dblclickonrecords.bordertitle.label", false)));
		content.add(doubleClickOnRecords, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// Runs on every selection and deselection event in the group and recomputes the code from
		// the current state, so switching from preview to information ends with 0; with nothing
		// selected it also writes 0.
		ItemListener itemListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int select = 0;
				if (openAssetPreview.isSelected()) {
					select = 1;
				} else if (openCreatingApplication.isSelected()) {
					select = 2;
				} else if (openViewingApplication.isSelected()) {
					select = 3;
				}
				generalSettings.setDoubleClickOnRecord(select);
			}
		};

		openAssetInformation.addItemListener(itemListener);
		openAssetPreview.addItemListener(itemListener);
		openCreatingApplication.addItemListener(itemListener);
		openViewingApplication.addItemListener(itemListener);

		JPanel measurement = new JPanel();
		measurement.setLayout(new BoxLayout(measurement, BoxLayout.X_AXIS));
		measurement.add(Box.createHorizontalStrut(5));
		measurement.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.unit.label", false)));
		measurement.add(Box.createHorizontalStrut(5));
		// Label order must match MeasurementUnit IDs, since the index is set from getID and turned
		// back with find; for example ID 1 selects the second label.
		final JComboBox measurementsCombobox = new JComboBox<>(new Object[] {
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.inch.label", false),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.cm.label", false),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.mm.label", false),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.point.label", false),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.pixel.label", false),
				bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.pica.label", false)
		});
		// Selected before the listener is attached, so setting the initial value does not write
		// back to the settings; the checkboxes below likewise take their initial state in the
		// constructor.
		measurementsCombobox.setSelectedIndex(generalSettings.getMeasurement().getID());
		measurement.add(measurementsCombobox);
		measurement.add(Box.createHorizontalGlue());
		measurement.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.measurement.bordertitle.label", false)));
		content.add(measurement, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		measurementsCombobox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setMeasurement(MeasurementUnit.find(measurementsCombobox.getSelectedIndex()));
			}
		});

		JPanel whileCataloging = new JPanel(new GridLayout(3, 1));
		final JCheckBox showProgressBar = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whilecataloging.showprogressbar.label", false), generalSettings.getShowProgressWhileCataloging());
		final JCheckBox alwaysCatalogIntoFrontCollection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whilecataloging.catalogintofrontcollection.label"), generalSettings.isCatalogIntoFrontmostCollection());
		final JCheckBox showAutoCatalogingWindow = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whilecataloging.showautocatalogingwindow.label"), generalSettings.isShowAutoCatalogingWindow());
		whileCataloging.add(showProgressBar);
		whileCataloging.add(alwaysCatalogIntoFrontCollection);
		whileCataloging.add(showAutoCatalogingWindow);
		whileCataloging.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whilecataloging.bordertitle.label", false)));
		content.add(whileCataloging, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		showProgressBar.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setShowProgressWhileCataloging(showProgressBar.isSelected());
			}
		});
		alwaysCatalogIntoFrontCollection.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setCatalogIntoFrontmostCollection(alwaysCatalogIntoFrontCollection.isSelected());
			}
		});
		showAutoCatalogingWindow.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setShowAutoCatalogingWindow(showAutoCatalogingWindow.isSelected());
			}
		});


		JPanel whenUpdating = new JPanel(new GridBagLayout());
		int updateRow = 0;
		final JCheckBox forceUpdate = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.forceupdate.label"), generalSettings.getForceUpdate());
		final JCheckBox updateContainedAssets = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.updatecontained.label"), generalSettings.getUpdateContainedAsset());
		final JCheckBox deleteNoLongerContainedAssets = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.deletenolongercontained.label"), generalSettings.getDeleteNoLongerContainedAssetAfterUpdate());
		// The delete option depends on updating contained assets; it starts disabled when that is
		// off but keeps its stored value.
		deleteNoLongerContainedAssets.setEnabled(updateContainedAssets.isSelected());
		whenUpdating.add(forceUpdate, new GridBagConstraints(0, updateRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		whenUpdating.add(updateContainedAssets, new GridBagConstraints(0, updateRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		whenUpdating.add(deleteNoLongerContainedAssets, new GridBagConstraints(0, updateRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		whenUpdating.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenupdating.bordertitle.label")));
		content.add(whenUpdating, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		forceUpdate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setForceUpdate(forceUpdate.isSelected());
			}
		});
		updateContainedAssets.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean selected = updateContainedAssets.isSelected();
				generalSettings.setUpdateContainedAsset(selected);
				// Keeps the delete option's enabled state in step with this checkbox; the delete
				// option's checked value is left unchanged.
				deleteNoLongerContainedAssets.setEnabled(selected);
			}
		});
		deleteNoLongerContainedAssets.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setDeleteNoLongerContainedAssetAfterUpdate(deleteNoLongerContainedAssets.isSelected());
			}
		});

		Preferences preferences = userSettings.getPreferences();
		// The checkout location section exists only in multi-user mode; in single-user mode
		// checkoutLocationField stays null.
		if (!preferences.isSingleUser()) {

			JPanel checkoutLocation = new JPanel(new GridLayout(2, 1));
			final JCheckBox useCheckoutLocation = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.checkoutlocation.usecheckoutlocation.label", false), generalSettings.getUseCheckoutLocation());
			checkoutLocation.add(useCheckoutLocation);
			// The path is read from the settings at build time; later edits are written back only
			// in prepareToSavePack, not by a listener.
			checkoutLocationField = new FileChooser(content, new File(generalSettings.getCheckoutLocation()), true, bundleHelper, General.class.getName());
			checkoutLocationField.setBorder(BorderFactory.createEmptyBorder(0, 4, 5, 5));
			checkoutLocation.add(checkoutLocationField);
			useCheckoutLocation.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					boolean selected = useCheckoutLocation.isSelected();
					checkoutLocationField.setEnabled(selected);
					generalSettings.setUseCheckoutLocation(selected);
				}
			});
			// The initial enabled state follows the stored checkbox value, because the listener
			// only runs on later changes.
			checkoutLocationField.setEnabled(useCheckoutLocation.isSelected());
			checkoutLocation.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.checkoutlocation.bordertitle.label", false)));
			content.add(checkoutLocation, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		}

		JPanel whenStarting = new JPanel(new GridLayout(1, 1));
		final JCheckBox loadAutoCollection = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenstarting.disableautocollection.label", false), generalSettings.isAutoCollectionEnabled());
		whenStarting.add(loadAutoCollection);
		whenStarting.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.usersettings.general.whenstarting.bordertitle.label", false)));
		content.add(whenStarting, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		loadAutoCollection.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				generalSettings.setAutoCollectionEnabled(loadAutoCollection.isSelected());
			}
		});

		return content;
	}

	public void destroy() {
		// Drops all child components, including the icon list scroll pane and the content panel.
		this.removeAll();
	}

	public void prepareToSavePack() {
		// The field exists only in multi-user mode, and its path is copied here because no
		// listener saves it on change.
		if (checkoutLocationField != null) {
			generalSettings.setCheckoutLocation(checkoutLocationField.getFile().getAbsolutePath());
		}
	}

	/**
	 * Links one EJP preference panel to its module preferences; it is created per EJP in
	 * registerPanels and given the JPack and Pack through the setters before any save.
	 */
	private static class GeneralEJPPackListener implements PackListener {
		private final EJPPreferencePanel preferencePanel;
		private JPack settings;
		private Pack prefsPack;

		public GeneralEJPPackListener(Preferences preferences, EJPPreferencePanel preferencePanel) {
			this.preferencePanel = preferencePanel;
			// Panels that implement CloseListener receive the dialog's closing and closed events
			// through a wrapper registered on the preferences.
			if (preferencePanel instanceof CloseListener) {
				preferences.addCloseListener(new CloseListener() {
					public void closing(CloseEvent event) {
						((CloseListener) preferencePanel).closing(event);
					}

					public void closed(CloseEvent event) {
						((CloseListener) preferencePanel).closed(event);
					}

				});
			}
		}

		public void prepareToSavePack() {
			// Order matters: the panel first writes its edits into prefsPack, then that data is
			// copied into the JPack so the module preferences hold the new values; both setters
			// must have run before this or it fails on null.
			preferencePanel.savePreferences();
			settings.initializeFromData(prefsPack.getData());
		}

		/**
		 * Nothing to do after a save.
		 */
		public void packSaved() {
		}

		public void setJPack(JPack settings) {
			this.settings = settings;
		}

		public void setPack(Pack prefsPack) {
			this.prefsPack = prefsPack;
		}
	}
}
