/*
 * Builds the General tab of the catalog settings dialog and writes each user change straight into
 * the shared CatalogSettingsRoot taken from the DefaultView. The constructor picks the combo-box
 * model before initComponents builds the catalog, sharing and central asset location (CAL)
 * sections. The CAL is stored as packed bytes, parsed into an AssetReference for display and
 * checked part by part against the static module map. That check decides whether the mode combo
 * offers the third "exclusive" entry. Browsing for a new CAL and the exclusiveness check both run
 * inside SwingWorker instances, and their results update the label and the combo.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.listchooser.ListChooser;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.Asset;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.DefaultView;
import com.norridex.cumulus.fieldvalue.AssetReference;
import com.norridex.cumulus.fieldvalue.AssetReferencePart;
import com.norridex.cumulus.fieldvalue.DataSizeFieldValue;
import com.norridex.cumulus.modules.AssetStorageModule;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.CatalogInfo;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class General extends JPanel {
	
	private static final Logger log = Logging.getLogger(General.class);
	
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(General.class.getClassLoader(), "preferences");
	
	/**
	 * Not final: in single-user mode the constructor points this field at modelWithoutExclusive.
	 * Both fields then share the same two-entry model, so the exclusive option can never appear.
	 */
	private ComboBoxModel	modelWithExclusive	= new DefaultComboBoxModel(
		new Object[] {
			bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.asinassethandlingset.label"),
			bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.always.label"),
			bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.alwaysexclusive.label"),
	});
	
	private final ComboBoxModel	modelWithoutExclusive	= new DefaultComboBoxModel(
		new Object[] {
			bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.asinassethandlingset.label"),
			bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.always.label"),
	});
	
	/**
	 * Static map of all Asset Storage modules of the system, keyed by module ID.
	 */
	private static final Map<String, AssetStorageModule> allStorages = new HashMap<String, AssetStorageModule>();
	
	static { /* static initialiser */
		CumulusSession cs = new CumulusSession();
		Collection<Module> assetStorageModules = ModuleRegistry.getInstance().getAssetStorageModules(cs);
		// Each module is keyed by getID(), and a later module with the same ID replaces an earlier
		// one.
		for (Module startorageModule : assetStorageModules) {
			AssetStorageModule assetStorageModule = (AssetStorageModule) startorageModule;
			allStorages.put(assetStorageModule.getID(), assetStorageModule);
		}
	}
	
	/**
	 * The container of this panel.
	 */
	private DefaultView			defaultView;
	
	/**
	 * Catalog settings data.
	 */
	private CatalogSettingsRoot	catalogSettings;
	
	/**
	 * Both the settings root and the model swap must be in place before initComponents, because
	 * the panel construction reads catalogSettings and hands modelWithExclusive to the CAL mode
	 * combo.
	 */
	public General(DefaultView defaultView) {
		super();
		this.defaultView = defaultView;
		this.catalogSettings = defaultView.getCatalogSettingsRoot();
		if (defaultView.getPreferences().isSingleUser()) {
			this.modelWithExclusive = this.modelWithoutExclusive;
		}
		initComponents();
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		add(createCumulusApplicationDisplayPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Creates and returns a new {@link JPanel} that forms the display part of this {@link General}
	 * tab in the preferences dialog. The panel contains all available settings that also affect
	 * the display of the Cumulus interface:
	 * <ul>
	 * <li>Catalog location and name
	 * <li>Central asset location and supplemental options
	 * <li>Supplemental catalog information
	 * </ul>
	 * 
	 * @return A new {@link JPanel} with said settings.
	 */
	private JPanel createCumulusApplicationDisplayPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		JTextField catalogLocationField;
		GridBagConstraints gbc;
		
		// Catalog Settings
		JPanel catalogPanel = new JPanel(new GridBagLayout());
		int currentRow = 0;
		
		// ---- Catalog Location
		JLabel catalogLocationLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.location.label", false));
		catalogPanel.add(catalogLocationLabel, new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		// The location is shown read-only; only the name field below writes back to the settings.
		catalogLocationField = new JTextField(catalogSettings.getCatalogLocation());
		catalogLocationField.setEditable(false);
		catalogPanel.add(catalogLocationField, new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 3, 5), 0, 0));
		
		// ---- Catalog Name
		JLabel catalogNameLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.name.label", false));
		catalogPanel.add(catalogNameLabel, new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		final JTextField catalogNameField = new JTextField(catalogSettings.getCatalogName());
		// the name cannot be edited while the CAL mode is "always exclusive" (3)
		catalogNameField.setEditable(catalogSettings.getCentralAssetLocationSetting() != 3);
		catalogNameField.getDocument().addDocumentListener(new DocumentListener() {
			
			// Runs on every insert, remove or attribute change, so the name in catalogSettings and
			// in the view-set chooser's selected CatalogDescriptor follow each keystroke. The
			// descriptor is renamed in place, the model is told through dataChanged, and the item
			// is reselected so the chooser shows the new text. Focus is then requested back on the
			// name field.
			private void update() {
				String catalogName = catalogNameField.getText();
				catalogSettings.setCatalogName(catalogName);
				
				@SuppressWarnings ("unchecked")
				JComboBox viewSetChooser = defaultView.getCatalogSettings().getViewSetChooser();
				CatalogSettings.MyComboBoxModel cbm = (CatalogSettings.MyComboBoxModel) viewSetChooser.getModel();
				// Assumes the chooser's selected item is a CatalogDescriptor, since the cast is
				// unchecked by any test.
				Preferences.CatalogDescriptor catalogDescriptor = (Preferences.CatalogDescriptor) cbm.getSelectedItem();
				catalogDescriptor.setName(catalogName);
				cbm.dataChanged(catalogDescriptor);
				
				viewSetChooser.setSelectedItem(catalogDescriptor);
				viewSetChooser.revalidate();
				viewSetChooser.repaint();
				
				catalogNameField.requestFocus();
			}
			
			public void insertUpdate(DocumentEvent e) {
				update();
			}
			
			public void removeUpdate(DocumentEvent e) {
				update();
			}
			
			public void changedUpdate(DocumentEvent e) {
				update();
			}
		});
		catalogPanel.add(catalogNameField, new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		
		CatalogInfo catalogInfo = catalogSettings.getInfo();
		
		/* display database version */
		if (catalogInfo.getDatabaseFormatVersion() != null) {
			// ---- Catalog Format
			JLabel catalogFormatLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.statistics.catalogformat.label"));
			catalogPanel.add(catalogFormatLabel, new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
			catalogPanel.add(
					new JLabel(catalogInfo.getDatabaseFormatVersion()),
					new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 5, 5), 0, 0)
					);
		}
		
		// Catalog Statistics
		/* start display database statistics */
		if (catalogInfo.getCurrentDatabaseSize() != 0 && catalogInfo.getMaxDatabaseSize() != 0) {
			// ---- Catalog Size
			JLabel catalogSizeLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.statistics.catalogsize.label"));
			catalogPanel.add(catalogSizeLabel, new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			
			long currentDatabaseSize = catalogInfo.getCurrentDatabaseSize();
			long maxDatabaseSize = catalogInfo.getMaxDatabaseSize();
			String catalogSizes = new DataSizeFieldValue(currentDatabaseSize).getDisplayString(null, true) + " / " + new DataSizeFieldValue(maxDatabaseSize).getDisplayString(null, true);
			BigInteger maxScale = new BigInteger(String.valueOf(Integer.MAX_VALUE));
			
			// The bar ranges over the full int scale; the used share is computed with BigInteger
			// so that large sizes do not overflow.
			JProgressBar jProgressBar = new JProgressBar(0, Integer.MAX_VALUE);
			
			// Bar value = Integer.MAX_VALUE * current / max. For example, 50 and 200 give
			// 2147483647 * 50 = 107374182350, divided by 200 = 536870911 after truncation, which
			// is a quarter of the bar.
			BigInteger temp = maxScale.multiply(new BigInteger(String.valueOf(currentDatabaseSize)));
			temp = temp.divide(new BigInteger(String.valueOf(maxDatabaseSize)));
			
			jProgressBar.setValue(temp.intValue());
			// The painted string shows the two sizes as formatted data sizes rather than a
			// percentage.
			jProgressBar.setString(catalogSizes);
			jProgressBar.setStringPainted(true);
			catalogPanel.add(jProgressBar, new GridBagConstraints(1, currentRow++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		}
		
		// ---- Keep Categories Unique
		final JCheckBox keepCategoriesUnique = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.keepcategoriesunique.label"), catalogSettings.keepCategoriesUnique());
		keepCategoriesUnique.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				catalogSettings.setKeepCategoriesUnique(keepCategoriesUnique.isSelected());
			}
		});
		catalogPanel.add(keepCategoriesUnique, new GridBagConstraints(0, currentRow++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// ---- Use Journaling
		if (defaultView.isCuDBEngineCatalog()) {
			final JCheckBox useJournaling = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.usejournaling.label"), catalogSettings.getUseJournaling());
			useJournaling.addItemListener(new ItemListener() {
				
				public void itemStateChanged(ItemEvent e) {
					catalogSettings.setUseJournaling(useJournaling.isSelected());
				}
			});
			catalogPanel.add(useJournaling, new GridBagConstraints(0, currentRow++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		catalogPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.border.label", false)));
		panel.add(catalogPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Access & Sharing
		Preferences preferences = defaultView.getPreferences();
		// The whole sharing section is skipped in single-user mode, so grid row 1 of the outer
		// panel stays empty there.
		if (preferences.isSingleUser() == false) {
			
			JPanel accessAndSharingPanel = new JPanel();
			accessAndSharingPanel.setLayout(new BoxLayout(accessAndSharingPanel, BoxLayout.X_AXIS));
			
			// Sharing settings
			JPanel sharingPanel = new JPanel(new GridBagLayout());
			
			// ---- Share Catalog
			final JCheckBox shareCatalog = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.sharing.sharecatalog.label", false), catalogSettings.getShareCatalog());
			boolean isRemoteCatalog = defaultView.getCatalog().getIsRemoteCatalog();
			sharingPanel.add(shareCatalog, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			
			// ---- Publish to Internet
			final JCheckBox publishToInternet = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.sharing.publishtointernet.label", false), catalogSettings.getPublishToInternet());
			// Listeners are attached only for remote catalogs, so for other catalogs the check
			// boxes never write to catalogSettings. Unchecking sharing also disables the publish
			// option.
			if (isRemoteCatalog) {
				shareCatalog.addItemListener(new ItemListener() {
					
					public void itemStateChanged(ItemEvent e) {
						catalogSettings.setShareCatalog(shareCatalog.isSelected());
						publishToInternet.setEnabled(shareCatalog.isSelected());
					}
				});
				
				publishToInternet.addItemListener(new ItemListener() {
					
					public void itemStateChanged(ItemEvent e) {
						catalogSettings.setPublishToInternet(publishToInternet.isSelected());
					}
				});
			} else {
				shareCatalog.setEnabled(false);
				publishToInternet.setEnabled(false);
			}
			// The publish box starts enabled only when the share box is initially selected.
			publishToInternet.setEnabled(shareCatalog.isSelected());
			sharingPanel.add(publishToInternet, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
			
			sharingPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.sharing.border.label", false)));
			accessAndSharingPanel.add(sharingPanel);
			panel.add(accessAndSharingPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		// Central Asset Location (CAL)
		JPanel calPanel = new JPanel(new GridBagLayout());
		
		// The CAL setting is an int: 0 means no CAL, and 1 to 3 select the mode entries at indices
		// 0 to 2.
		final int calSetting = catalogSettings.getCentralAssetLocationSetting();
		final JCheckBox useCAL = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.usecal.label"), calSetting != 0);
		int calRow = 0;
		
		final CumulusSession cumulusSession = preferences.getCumulusSession();
		final UserContext userContext = cumulusSession.getUserContext();
		// Without this permission, no listeners are attached below and the whole CAL panel is
		// disabled recursively.
		final boolean changeCALPermission = userContext.hasPermission("$ModifyCentralAssetLocation", defaultView.getCatalog());
		
		AssetReference currentAssetReference = null;
		byte[] coreData = catalogSettings.getCentralAssetLocation();
		// A null or empty byte array leaves the reference null, and the label then shows only its
		// header row. A parse failure is logged with the packed text and also falls back to null.
		if (coreData != null && coreData.length > 0) {
			try {
				currentAssetReference = new AssetReference(cumulusSession, new JPack(coreData).toString(), "");
			} catch (Exception exc) {
				log.error(new JPack(coreData).toString(), exc);
			}
		}
		
		final JLabel calLocLabel = new JLabel(createCentralAssetLocationHTMLView(currentAssetReference));
		calLocLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.black, 1), BorderFactory.createEmptyBorder(0, 0, 2, 4)));
		calLocLabel.setOpaque(true);
		calLocLabel.setBackground(Color.white);
		final JButton browseCAL = new JButton(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.browse.label"));
		browseCAL.setMargin(new Insets(1, 5, 1, 5));
		
		final JComboBox calMode = new JComboBox(modelWithExclusive);
		int selectedIndex = 0;
		// settings 1..3 map to combo box entries 0..2; 0 means the CAL is not used
		switch (calSetting) {
			case 1:
			case 2:
			case 3: {
				selectedIndex = Math.min(calSetting - 1, calMode.getItemCount() - 1);
				calMode.setSelectedIndex(selectedIndex);
				// Runs asynchronously and may swap the combo's model to the two-entry one,
				// clamping the selection set just before.
				checkCentralAssetLocationForExclusiveness(currentAssetReference, calMode);
				break;
			}
			default: {
				selectedIndex = 0;
				calMode.setSelectedIndex(selectedIndex);
				break;
			}
		}
		
		if (changeCALPermission) {
			// only listen for interactions if the user has permission to change the settings
			useCAL.addItemListener(new ItemListener() {
				
				// Checking the box writes the combo's current index plus 1 as the setting, and
				// unchecking writes 0. The combo's own selection is kept, so re-enabling restores
				// the previous mode.
				public void itemStateChanged(ItemEvent e) {
					boolean selected = useCAL.isSelected();
					calMode.setEnabled(selected);
					browseCAL.setEnabled(selected);
					calLocLabel.setOpaque(selected);
					calLocLabel.repaint();
					if (selected) {
						int selectedIndex = calMode.getSelectedIndex();
						catalogSettings.setCentralAssetLocationSetting(selectedIndex + 1);
					} else {
						catalogSettings.setCentralAssetLocationSetting(0);
					}
				}
			});
			calMode.addItemListener(new ItemListener() {
				
				public void itemStateChanged(ItemEvent e) {
					
					// JComboBox fires a DESELECTED event for the old item as well. Filtering on
					// SELECTED makes the setting be written once per change.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						int modeValue = calMode.getSelectedIndex() + 1;
						catalogSettings.setCentralAssetLocationSetting(modeValue);
						// Mode 3 is the exclusive mode, in which the catalog name may not be
						// edited, matching the initial rule set when the field was created.
						catalogNameField.setEditable(modeValue != 3);
						
						// Re-reads the stored CAL bytes rather than the one parsed at build time,
						// so a location chosen through browsing is the one checked.
						ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
							
							public void run() {
								byte[] data = catalogSettings.getCentralAssetLocation();
								AssetReference assetReference = (data != null && data.length > 0) ? new AssetReference(cumulusSession, new JPack(data).toString(), "") : null;
								checkCentralAssetLocationForExclusiveness(assetReference, calMode);
							}
						});
					}
				}
			});
			browseCAL.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					browseForNewCentralAssetLocation(cumulusSession, calLocLabel, calMode);
				}
			});
			// Clicking the location label opens the same browse flow as the button, but only while
			// the CAL is in use.
			calLocLabel.addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(MouseEvent e) {
					if (useCAL.isSelected()) {
						browseForNewCentralAssetLocation(cumulusSession, calLocLabel, calMode);
					}
				}
			});
		}
		
		// Sets the initial enabled state from the stored setting, since the item listener only
		// reacts to later changes. The label's white background shows only while the CAL is in
		// use.
		calMode.setEnabled(useCAL.isSelected());
		browseCAL.setEnabled(useCAL.isSelected());
		calLocLabel.setOpaque(useCAL.isSelected());
		calLocLabel.repaint();
		
		// Overall panel
		// ---- Use CAL
		calPanel.add(useCAL, new GridBagConstraints(0, calRow++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// ---- CAL Location display field
		JLabel calLocationLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.cal.location.label"));
		calPanel.add(calLocationLabel, new GridBagConstraints(0, calRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
		calPanel.add(calLocLabel, new GridBagConstraints(1, calRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		calPanel.add(browseCAL, new GridBagConstraints(2, calRow++, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		
		// ---- CAL Mode selector
		JLabel calMethodLabel = new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.cal.mode.label"));
		calPanel.add(calMethodLabel, new GridBagConstraints(0, calRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
		calPanel.add(calMode, new GridBagConstraints(1, calRow++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 0), 0, 0));
		// Spans all three columns with horizontal weight so the CAL controls stay packed to the
		// left.
		calPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, calRow++, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
		
		calPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.border.label")));
		if (!changeCALPermission) {
			// disable the settings for users that have no modify permission
			ComponentHelper.setEnabledRecursive(calPanel, false);
		}
		// Row 3 is used even though row 2 is never filled, and GridBagLayout collapses the empty
		// row.
		panel.add(calPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// The vertical glue takes all the extra height, keeping the sections at the top of the
		// tab.
		panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 4, 1, 1, 0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		
		return panel;
	}
	
	/**
	 * Lets the user select a new CAL and stores it in the CatalogSettingsRoot instance if a
	 * new CAL was chosen. Updates the given {@link JLabel} so that it contains the new
	 * location.
	 * 
	 * @param cumulusSession
	 * 
	 * @param calLocLabel
	 *            - Contains the current location as an HTML table. Will be changed to the new
	 *            location.
	 * @param calMode
	 *            <p>
	 *            - The combo box used to select the behaviour setting.
	 *            </p>
	 *            <p>
	 *            Its entries are updated depending on whether the new CAL is valid for exclusive use.
	 *            </p>
	 */
	private void browseForNewCentralAssetLocation(final CumulusSession cumulusSession, final JLabel calLocLabel, final JComboBox calMode) {
		
		/* get all storages */
		final Map<String, AssetStorageModule> reg = new HashMap<String, AssetStorageModule>();
		final Collection<Module> assetStorageModules = ModuleRegistry.getInstance().getAssetStorageModules(cumulusSession);
		
		for (Module assetStorageModule1 : assetStorageModules) {
			AssetStorageModule assetStorageModule = (AssetStorageModule) assetStorageModule1;
			if (assetStorageModule.canBrowseForAsset(true, false)) {
				reg.put(assetStorageModule.getName(), assetStorageModule);
			}
		}
		List<String> names = new ArrayList<String>(reg.keySet());
		
		/* storage chooser dialog */
		if (!names.isEmpty()) {
			
			final ListChooser<String> listChooser = new ListChooser<String>(
					defaultView.getPreferences(),
					bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.listchooser.title.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.listchooser.list.border.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.listchooser.dialog.ok.label"),
					bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.listchooser.dialog.cancel.label"),
					names);
			
			listChooser.showDialogAndKeepMinimumSize(new Dimension(300, 200));
			if (listChooser.isDoneWithOk()) {
				final String storeName = listChooser.getSelection();
				
				// Cancel, or OK with an empty selection, leaves the stored CAL and the label
				// unchanged.
				if (Str.isEmpty(storeName) == false) {
					SwingWorker sw = new SwingWorker() {
						
						public Object construct() {
							// The glass pane blocks the preferences dialog while the module's
							// browse UI is open, and it is cleared again after the browse step.
							defaultView.getPreferences().setGlassPaneEnabled(true);
							AssetStorageModule assetStorageModule = reg.get(storeName);
							Asset asset = assetStorageModule.browseForAsset(cumulusSession, true, false, bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.browser.title.label"),
									catalogSettings.getCatalogName());
							// A null asset means the browse was abandoned, so the setting, combo
							// and label stay as they were.
							if (asset != null) {
								JPack listPack = JPack.newListPack();
								// Iterates every asset storage module, not only the browsable one
								// chosen. Each module that can build reference data for the asset
								// contributes one record holding its module ID as a GUID and its
								// raw reference bytes, so the stored CAL can contain several
								// parts.
								for (Module assetStorageModule1 : assetStorageModules) {
									AssetStorageModule storageModule = (AssetStorageModule) assetStorageModule1;
									byte[] coreReference = storageModule.createAssetReferenceData(cumulusSession, asset);
									if (coreReference != null) {
										JPack item = JPack.newRecordPack();
										item.putGUID(JPack.buildKey("ClID"), new GUID(storageModule.getID()));
										item.putItemData(JPack.buildKey("Data"), 1115255909, coreReference);
										listPack.putPackageAt(item);
									}
								}
								byte[] data = listPack.getData();
								// The packed list is saved first and then re-parsed the same way
								// the constructor path parses it, so display and exclusiveness see
								// the stored form.
								catalogSettings.setCentralAssetLocation(data);
								AssetReference assetReference = new AssetReference(cumulusSession, new JPack(data).toString(), "");
								checkCentralAssetLocationForExclusiveness(assetReference, calMode);
								calLocLabel.setText(createCentralAssetLocationHTMLView(assetReference));
							}
							defaultView.getPreferences().setGlassPaneEnabled(false);
							// Raises the preferences window again after the storage module's
							// browse UI.
							defaultView.getPreferences().toFront();
							return null;
						}
					};
					sw.start();
				}
			}
		}
	}
	
	/**
	 * Checks if the given reference is valid for exclusive use by the asset storages.
	 * If so the <code>calMode</code> combo box is filled with all three entries.
	 * 
	 * @param assetReference
	 * @param calMode
	 */
	private void checkCentralAssetLocationForExclusiveness(final AssetReference assetReference, final JComboBox calMode) {
		SwingWorker swingWorker = new SwingWorker() {
			
			public Object construct() {
				// Starts true only for a non-null reference, then ANDs in each part's verdict from
				// the module registered under that part's storage GUID. A null reference yields
				// false, and a reference with zero parts yields true.
				boolean isValidExclusiveForCatalog = assetReference != null;
				if (assetReference != null) {
					int parts = assetReference.countParts();
					for (int i = 0; i < parts; i++) {
						AssetReferencePart referencePart = assetReference.getPart(i);
						final GUID assetStorageUID = referencePart.getAssetStorageUID();
						AssetStorageModule module = allStorages.get(assetStorageUID.toString());
						isValidExclusiveForCatalog = isValidExclusiveForCatalog && module.isValidExclusiveAssetReferenceForCatalog(defaultView.getPreferences().getCumulusSession(), referencePart, catalogSettings.getCatalogName());
					}
				}
				return isValidExclusiveForCatalog;
			}
			
			public void finished() {
				// The worker's result is unboxed here, after construct has produced the Boolean.
				final boolean isValidExclusiveForCatalog = (Boolean) getValue();
				
				if (isValidExclusiveForCatalog) {
					// --- the asset reference is valid for exclusive use,
					// --- so we show also the 3. entry in the combo box
					int selectedIndex = calMode.getSelectedIndex();
					calMode.setModel(modelWithExclusive);
					calMode.setSelectedIndex(selectedIndex);
				} else {
					// --- the asset reference is NOT valid for exclusive use,
					// --- so we show only 2 entries in the combo box
					int selectedIndex = calMode.getSelectedIndex();
					// Clamps to the last index of the two-entry model: "always exclusive" at index
					// 2 becomes index 1, and indices 0 and 1 are kept.
					selectedIndex = Math.min(1, selectedIndex);
					calMode.setModel(modelWithoutExclusive);
					calMode.setSelectedIndex(selectedIndex);
				}
			}
		};
		swingWorker.start();
	}
	
	/**
	 * Creates and returns an HTML view of the given central asset location.
	 * 
	 * @param centralAssetLocationAssetReference
	 *            - The {@link AssetReference} of the CAL.
	 * @return A {@link String} that contains the CAL as an HTML table.
	 */
	private String createCentralAssetLocationHTMLView(AssetReference centralAssetLocationAssetReference) {
		// Non-breaking spaces indent the location column, because HTML collapses ordinary spaces.
		final String placeholderShort = "&nbsp;&nbsp;&nbsp;";
		StringBuilder calLocation = new StringBuilder();
		calLocation.append("<html><table><tr><td><i>");
		calLocation.append(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.cal.display.module.label"));
		calLocation.append("</i></td><td><i>").append(placeholderShort);
		calLocation.append(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.centralassetlocation.cal.display.location.label"));
		calLocation.append("</i></td></tr>");
		
		// A null reference produces a table with only the header row. Otherwise one row per part
		// shows the part's name and display string.
		if (centralAssetLocationAssetReference != null) {
			int referencePartCounter = centralAssetLocationAssetReference.countParts();
			for (int i = 0; i < referencePartCounter; i++) {
				AssetReferencePart assetReferencePart = centralAssetLocationAssetReference.getPart(i);
				calLocation.append("<tr><td>").append(assetReferencePart.getName()).append("</td><td>").append(placeholderShort).append(assetReferencePart.getDisplayString()).append("</td></tr>");
			}
		}
		calLocation.append("</table></html>");
		return calLocation.toString();
	}
	
	/**
	 * Only removes child components; the settings root and the static module map are left
	 * untouched.
	 */
	public void destroy() {
		removeAll();
	}
}
