/*
 * Builds a preferences tab where the user views and changes which modules an asset handling set
 * uses, split into four groups: asset storage, asset processor, metadata and filter. The
 * constructor takes the set and its four stored lists from the given view. It then builds an icon
 * list on the left whose selection swaps one of five registered panels into the content area. Each
 * group panel is an ActionList over a list model that merges stored module entries with the
 * modules the registry reports for the session, sorted by name. About, properties and
 * activate/deactivate actions act on the list's selection, and properties results are written back
 * into the set's module preferences.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.tabs;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.generic.PackConverter;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.widgets.actionlist.ActionList;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionDescriptor;
import com.norridex.common.utils.ui.swing.widgets.iconlist.DefaultListItem;
import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.Pack;
import com.norridex.cumulus.c6.prefs.ui.panels.assethandlingsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.panels.usersettings.ReconfigurablePanel;
import com.norridex.cumulus.modules.FilterModule;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetFiltersList;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.AssetHandlingSetModuleEntry;
import com.norridex.cumulus.prefs.AssetModuleList;
import com.norridex.cumulus.prefs.FilterListModuleEntry;
import com.norridex.cumulus.prefs.ModulePreferences;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.utils.JPack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class Modules extends ReconfigurablePanel {

	private static final Logger log = Logging.getLogger(Modules.class);
	/**
	 * All labels and icons in this tab are looked up by key from the preferences bundle, using
	 * this class's class loader.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Modules.class.getClassLoader(),"preferences");

	/**
	 * Indices of the icon list rows, in the order the items are added in initComponents; they are
	 * also the keys the matching panels are registered under, and -1 is the key of the empty
	 * fallback panel.
	 */
	private static final int ICONLIST_AS = 0;
	private static final int ICONLIST_AP = 1;
	private static final int ICONLIST_MD = 2;
	private static final int ICONLIST_FI = 3;

	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private DefaultView defaultView;
	/**
	 * Optional formats tab; it stays null until setAssetFormats is called, and the filter
	 * properties action reloads it only when it is set.
	 */
	private AssetFormats assetFormats;
	/**
	 * The three module lists and the filter list are the stored side of the merge in
	 * createListModel and createFilterListModel; entries are created and looked up through these
	 * same objects.
	 */
	private AssetModuleList assetStorageModuleList;
	private AssetModuleList assetProcessorModuleList;
	private AssetModuleList assetMetadataModuleList;
	private AssetHandlingSet assetHandlingSet;
	private AssetFiltersList assetFiltersList;


	public Modules(DefaultView defaultView) {
		super();
		this.defaultView = defaultView;
		assetFormats = null;
		assetHandlingSet = defaultView.getAssetHandlingSet();
		// These fields must be assigned before initComponents runs, because the panel builders it
		// calls read them.
		assetStorageModuleList = assetHandlingSet.getAssetStorageModuleList();
		assetProcessorModuleList = assetHandlingSet.getAssetProcessorModuleList();
		assetMetadataModuleList = assetHandlingSet.getAssetMetadataBridgesModuleList();
		assetFiltersList = assetHandlingSet.getAssetFiltersList();
		initComponents();
	}

	public void setAssetFormats(AssetFormats assetFormats) {
		this.assetFormats = assetFormats;
	}

	/**
	 * Applies the enabled state recursively to every registered panel, including the empty
	 * fallback panel, not only the one currently shown.
	 */
	public void setChildsEnabled(boolean value) {
		Iterator<JPanel> it = panelRegistry.values().iterator();
		while (it.hasNext()) {
			JPanel panel = it.next();
			ComponentHelper.setEnabledRecursive(panel, value);
		}
	}

	private void initComponents() {

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(contentPanel, BorderLayout.CENTER);

		// The four items must be added in the order of the ICONLIST_ constants, because the
		// selection listener maps the selected index straight to a panel key.
		final IconList iconList = new IconList(getClass().getName());
		iconList.addItem(new DefaultListItem(bundleHelper
			.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.modules.iconlist.assetstorage.label", false),
			bundleHelper
				.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.assetstorage.image")));
		iconList.addItem(new DefaultListItem(bundleHelper
			.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.modules.iconlist.assetprocessor.label", false),
			bundleHelper
				.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.assetprocessor.image")));
		iconList.addItem(new DefaultListItem(bundleHelper
			.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.metadata.label", false),
			bundleHelper.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.metadata.image")));
		iconList.addItem(new DefaultListItem(bundleHelper
			.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.filter.label", false),
			bundleHelper.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.iconlist.filter.image")));
		iconList.setVisibleRowCount(1);
		JScrollPane scrollPane = new JScrollPane(iconList,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.WEST);

		// Panels are registered before the listener is attached and before the last selection is
		// restored, so getPanel can already find every key when the first selection event arrives.
		registerPanels();

		iconList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selection = iconList.getSelectedIndex();
				// Indices 0 to 3 show their group panel; any other index, such as -1 when nothing
				// is selected, shows the empty fallback panel so the previous group panel does not
				// stay in the content area.
				switch (selection) {
					case ICONLIST_AS:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_AS)), BorderLayout.CENTER);
						break;
					case ICONLIST_AP:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_AP)), BorderLayout.CENTER);
						break;
					case ICONLIST_MD:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_MD)), BorderLayout.CENTER);
						break;
					case ICONLIST_FI:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(ICONLIST_FI)), BorderLayout.CENTER);
						break;
					default:
						contentPanel.removeAll();
						contentPanel.add(getPanel(Integer.valueOf(-1)), BorderLayout.CENTER);
						break;
				}
				// After the children are swapped the container is revalidated and repainted so the
				// old panel does not stay on screen; the preferences window is then asked to check
				// its size against the new content.
				contentPanel.validate();
				contentPanel.repaint();

				defaultView.getPreferences().checkSize();

			}
		});

		// Called last, so any selection it restores goes through the listener above and fills the
		// content area.
		iconList.loadLastSelection();
	}

	private void registerPanels() {
		registerPanel(ICONLIST_AS, createAssetStoragePanel());
		registerPanel(ICONLIST_AP, createAssetProcessorPanel());
		registerPanel(ICONLIST_MD, createMetadataPanel());
		registerPanel(ICONLIST_FI, createFilterPanel());
		JPanel defaultPanel = new JPanel();
		// The fallback panel shown for any unmatched icon list index is an empty panel registered
		// under -1.
		registerPanel(-1, defaultPanel);
	}

	private JPanel createAssetStoragePanel() {
		return createModulePanel(bundleHelper.getStringFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.modules.as.actions.about.label", false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.as.actions.properties.label",
					false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.as.actions.activate.label",
					false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.as.actions.deactivate.label",
					false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.as.border.label", false),
			createListModel(ModuleRegistry.getInstance().getAssetStorageModules(defaultView.getCumulusSession()),
				assetStorageModuleList));
	}

	private JPanel createAssetProcessorPanel() {
		return createModulePanel(bundleHelper.getStringFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.modules.ap.actions.about.label", false),
			bundleHelper
				.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.modules.ap.actions.properties.label",
					false),
			bundleHelper.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.modules.ap.actions.activate.label",
				false),
			bundleHelper.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.modules.ap.actions.deactivate.label",
				false),
			bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.ap.border.label",
				false),
			createListModel(ModuleRegistry.getInstance()
				.getAssetProcessorModules(defaultView.getCumulusSession()),
				assetProcessorModuleList));
	}

	private JPanel createMetadataPanel() {
		return createModulePanel(bundleHelper.getStringFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.modules.md.actions.about.label", false),
			bundleHelper
				.getStringFromBundle(
					"prefs.dialog.assethandlingsets.defaultview.modules.md.actions.properties.label",
					false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.md.actions.activate.label",
					false),
			bundleHelper
				.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.md.actions.deactivate.label",
					false),
			bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.md.border.label",
				false),
			createListModel(ModuleRegistry.getInstance()
				.getAssetMetadataModules(defaultView.getCumulusSession()),
				assetMetadataModuleList));
	}

	/**
	 * The filter group passes null for the activate and deactivate labels, which makes
	 * createModulePanel leave out the toggle action and the whitespace-key toggle.
	 */
	private JPanel createFilterPanel() {
		return createModulePanel(bundleHelper.getStringFromBundle(
			"prefs.dialog.assethandlingsets.defaultview.modules.fi.actions.about.label", false),
			bundleHelper.getStringFromBundle(
				"prefs.dialog.assethandlingsets.defaultview.modules.fi.actions.properties.label",
				false),
			null, null,
			bundleHelper.getStringFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.fi.border.label",
				false),
			createFilterListModel());
	}

	/**
	 * Merges the modules the registry reports for this session with the UIDs stored in the set. A
	 * stored UID that matches a live module gets a fresh entry from createModuleEntry and keeps
	 * that module. A stored UID with no live match reuses its stored entry with a null module, so
	 * it renders in italics. Live modules left over get new entries marked active. Example: live
	 * A, B and stored B, C give B (live), C (stored only), then A (new, active); sorting turns
	 * this into A, B, C.
	 */
	private MyListModel createListModel(Collection<Module> liveAssetStorages,
			AssetModuleList storedAssetModuleList) {
		MyListModel asCatModel = new MyListModel();

		Map<String, Module> liveCache = new HashMap<String, Module>(liveAssetStorages.size());
		for (Module assetModule : liveAssetStorages) {
			liveCache.put(assetModule.getID(), assetModule);
		}

		Collection<String> storedAssetStorages = storedAssetModuleList.getUIDs();

		for (String uid : storedAssetStorages) {
			// The module is removed from the map rather than read, so each live module is used
			// once; a UID stored twice finds nothing the second time and falls back to the stored
			// entry.
			Module assetModule = liveCache.remove(uid);
			AssetHandlingSetModuleEntry modulePackObj;
			if (assetModule != null) {
				modulePackObj = storedAssetModuleList.createModuleEntry(uid, assetModule);
			} else { /* module not available on this machine */
				modulePackObj = storedAssetModuleList.getModuleEntry(uid);
			}
			asCatModel.addElement(new AssetListEntry(assetModule, modulePackObj));
		}

		Iterator<Entry<String, Module>> it = liveCache.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Module> entry = it.next();
			Module assetModule = entry.getValue();
			AssetHandlingSetModuleEntry modulePackObj =
				storedAssetModuleList.createModuleEntry(assetModule.getID(), assetModule);
			// Modules found on this machine that the set does not yet list start out active.
			modulePackObj.setActive(true);
			asCatModel.addElement(new AssetListEntry(assetModule, modulePackObj));
		}

		// Sorting is by display name, ignoring case, so the merge order above does not survive;
		// names equal apart from case keep their relative order, because Arrays.sort on objects is
		// stable.
		asCatModel.sort(new Comparator() {

			public int compare(Object arg0, Object arg1) {
				AssetListEntry a1 = (AssetListEntry)arg0;
				AssetListEntry a2 = (AssetListEntry)arg1;
				return a1.getName().compareToIgnoreCase(a2.getName());
			}

		});

		return asCatModel;
	}

	/**
	 * Same merge as createListModel, but over the filter list. Leftover live filters get entries
	 * without being marked active, and FilterListEntry exposes no active state.
	 */
	private MyListModel createFilterListModel() {
		Collection<Module> liveFilters = ModuleRegistry.getInstance().getFilterModules(
			defaultView.getCumulusSession());
		MyListModel filterListModel = new MyListModel();

		Map<String, Module> liveCache = new HashMap<String, Module>(liveFilters.size());
		for (Module assetModule : liveFilters) {
			liveCache.put(assetModule.getID(), assetModule);
		}

		Collection<String> storedFilters = assetFiltersList.getUIDs();

		for (String uid : storedFilters) {
			// The cast assumes the registry's filter collection holds only FilterModule instances;
			// a null from remove passes through the cast and marks a stored filter that is missing
			// on this machine.
			FilterModule assetModule = (FilterModule)liveCache.remove(uid);
			FilterListModuleEntry modulePackObj;
			if (assetModule != null) {
				modulePackObj = assetFiltersList.createModuleEntry(uid, assetModule);
			} else { /* filter not available on this machine */
				modulePackObj = assetFiltersList.getModuleEntry(uid);
			}
			filterListModel.addElement(new FilterListEntry(assetModule, modulePackObj));
		}

		Iterator<Entry<String, Module>> it = liveCache.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Module> entry = it.next();
			FilterModule assetModule = (FilterModule)entry.getValue();
			FilterListModuleEntry modulePackObj = assetFiltersList
				.createModuleEntry(assetModule.getID(), assetModule);
			filterListModel.addElement(new FilterListEntry(assetModule, modulePackObj));
		}

		filterListModel.sort(new Comparator() {

			public int compare(Object arg0, Object arg1) {
				FilterListEntry f1 = (FilterListEntry)arg0;
				FilterListEntry f2 = (FilterListEntry)arg1;
				return f1.getName().compareToIgnoreCase(f2.getName());

			}

		});

		return filterListModel;
	}

	/**
	 * Builds one group panel. The about and properties actions are always present; the
	 * activate/deactivate action and its descriptor exist only when activateLabel is non-null, and
	 * deactivateLabel is then expected as well.
	 */
	private JPanel createModulePanel(String aboutLabel, String propertiesLabel, String activateLabel,
			String deactivateLabel, String borderLabel, MyListModel asCatModel) {
		JPanel content = new JPanel(new GridBagLayout());

		boolean useActivateAction = activateLabel != null;

		List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
		AboutAction aboutAction = new AboutAction(aboutLabel);
		PropertiesAction propertiesAction = new PropertiesAction(propertiesLabel);
		ActivateDeactivateAction activateDeactivateAction = null;
		if (useActivateAction) {
			activateDeactivateAction = new ActivateDeactivateAction(activateLabel, deactivateLabel);
		}
		AboutActionDescriptor aboutActionDescriptor = new AboutActionDescriptor(aboutAction);
		PropertiesActionDescriptor propertiesActionDescriptor = new PropertiesActionDescriptor(
			propertiesAction);
		actions.add(aboutActionDescriptor);
		actions.add(propertiesActionDescriptor);
		ActivateDeactivateActionDescriptor activateDeactivateActionDescriptor = null;
		if (useActivateAction) {
			activateDeactivateActionDescriptor = new ActivateDeactivateActionDescriptor(
				activateDeactivateAction, activateLabel, deactivateLabel);
			actions.add(activateDeactivateActionDescriptor);
		}

		// ActionList needs the actions when it is constructed, while the actions and descriptors
		// need the list to read its selection, so the list is handed to each of them afterwards;
		// the about and properties descriptors report inactive while they still have no list.
		final ActionList actionList = new ActionList(asCatModel, actions, propertiesAction,
			2, bundleHelper);

		aboutActionDescriptor.setActionList(actionList);
		aboutAction.setActionList(actionList);
		propertiesAction.setActionList(actionList);
		propertiesActionDescriptor.setActionList(actionList);
		if (useActivateAction) {
			activateDeactivateAction.setActionList(actionList);
			activateDeactivateActionDescriptor.setActionList(actionList);
		}

		JList coreJList = actionList.getList();
		// The custom renderer draws the on/off icon for module rows and uses italics for modules
		// missing on this machine.
		coreJList.setCellRenderer(new MyCellRenderer());
		coreJList.setVisibleRowCount(-1);

		// Copied to a final local so the anonymous key listener can use it; any whitespace key,
		// such as space, toggles the selected entries, passing a null event.
		final ActivateDeactivateAction toggleAction = activateDeactivateAction;
		if (useActivateAction) {
			coreJList.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent e) {
					char typedChar = e.getKeyChar();
					if ( Character.isWhitespace(typedChar) ) {
						toggleAction.actionPerformed(null);
					}
				}

			});
		}

		actionList.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(borderLabel),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		content.add(actionList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

		// Preselects the first row so the action states have a selection to work from; an empty
		// group stays unselected.
		if (asCatModel.getSize() > 0) {
			coreJList.setSelectedIndex(0);
		}

		return content;
	}

	/**
	 * One label is reused for every cell, so each branch resets text, icon, font, colours, border,
	 * enabled and opaque state; a value of any other type gets back the label as the previous cell
	 * left it.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {

		private ImageIcon iconOn = bundleHelper
			.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.icons.enabled.image");
		private ImageIcon iconOff = bundleHelper
			.getImageIconFromBundle("prefs.dialog.assethandlingsets.defaultview.modules.icons.disabled.image");
		private Font fontDefault;
		private Font fontItalic;
		private Border defaultBorder;
		private Border filterBorder;

		public MyCellRenderer() {
			// The label's initial border and font are captured before any cell changes them, so
			// each row can be reset to them.
			defaultBorder = getBorder();
			// Filter rows have no icon, so they get a small left inset instead of the default
			// border.
			filterBorder = BorderFactory.createEmptyBorder(1, 3, 1, 1);
			fontDefault = getFont();
			fontItalic = getFont().deriveFont(Font.ITALIC);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			if (value instanceof AssetListEntry) {
				AssetListEntry listEntry = (AssetListEntry)value;
				setText(listEntry.getName());
				if (listEntry.isActive()) {
					setIcon(iconOn);
				} else {
					setIcon(iconOff);
				}
				if (listEntry.isAvailableOnLocalMachine()) {
					setFont(fontDefault);
				} else {
					setFont(fontItalic);
				}
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				setBorder(defaultBorder);
				setEnabled(list.isEnabled());
				setOpaque(true);
			} else if (value instanceof FilterListEntry) {
				FilterListEntry listEntry = (FilterListEntry)value;
				setText(listEntry.getName());
				setIcon(null);
				if (listEntry.isAvailableOnLocalMachine()) {
					setFont(fontDefault);
				} else {
					setFont(fontItalic);
				}
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				setBorder(filterBorder);
				setEnabled(list.isEnabled());
				setOpaque(true);
			}
			return this;
		}

	}

	class MyListModel extends DefaultListModel {

		public MyListModel() {
			super();
		}

		/**
		 * fireContentsChanged is protected in the Swing base class; this override widens it to
		 * public so ActivateDeactivateAction can ask for a redraw of the whole list after
		 * toggling.
		 */
		public void fireContentsChanged(Object source, int index0, int index1) {
			super.fireContentsChanged(source, index0, index1);
		}

		/**
		 * Copies the elements out, sorts the copy and refills the model, which fires removal and
		 * addition events rather than a single change event.
		 */
		public void sort(Comparator comparator) {
			Object[] core = toArray();
			Arrays.sort(core, comparator);
			clear();
			for (Object o : core) {
				addElement(o);
			}
		}
	}

	/**
	 * Base for the three actions; actionList stays null until createModulePanel sets it, so
	 * actionPerformed must not run before that.
	 */
	abstract class ModuleAction extends AbstractAction {

		protected ActionList actionList;

		protected ModuleAction(String name) {
			super(name);
		}

		public void setActionList(ActionList actionList) {
			this.actionList = actionList;
		}

		public ActionList getActionList() {
			return actionList;
		}

	}

	class AboutAction extends ModuleAction {

		public AboutAction(String aboutLabel) {
			super(aboutLabel);
		}

		/**
		 * Works on the single selected entry; a row of either kind whose module is not installed
		 * locally does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			Object selection = getActionList().getSelectedEntry();
			Module assetModule = null;
			if (selection instanceof AssetListEntry) {
				assetModule = ((AssetListEntry)selection).assetModule;
			} else if (selection instanceof FilterListEntry) {
				assetModule = ((FilterListEntry)selection).assetModule;
			}
			if (assetModule != null) {
				final Module module = assetModule;
				final SwingWorker sw = new SwingWorker() {

					// The glass pane blocks the preferences window while the module's about dialog
					// is open; exceptions from the dialog are logged and swallowed so they do not
					// leave the glass pane switched on.
					public Object construct() {
						defaultView.getPreferences().setGlassPaneEnabled(true);
						try {
							module.showAboutDialog();
						} catch (Exception e) {
							log.warn(e.getMessage(), e);
						}
						defaultView.getPreferences().setGlassPaneEnabled(false);
						return null;
					}

					public void finished() {
						defaultView.getPreferences().toFront();
					}

				};
				sw.start();
			}

		}
	}

	class PropertiesAction extends ModuleAction {

		public PropertiesAction(String propertiesLabel) {
			super(propertiesLabel);
		}

		/**
		 * Opens the selected module's own preferences dialog, for module rows and filter rows
		 * alike, only when the module is installed locally and reports that it has such a dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			Object selection = getActionList().getSelectedEntry();
			if (selection instanceof AssetListEntry) {
				final AssetListEntry listEntry = (AssetListEntry)selection;
				final Module assetModule = listEntry.assetModule;
				if (assetModule != null) {
					if (assetModule.hasPreferencesDialog()) {
						final SwingWorker sw = new SwingWorker() {

							public Object construct() {
								defaultView.getPreferences().setGlassPaneEnabled(true);
								// Preferences are keyed by the UID of the row's stored entry, so a
								// module's settings sit under the same key whether its entry was
								// freshly created or reused.
								ModulePreferences modulePreferences = assetHandlingSet
									.getModulePreferencesList().createModulePreferences(
										listEntry.getModulePackObj().getUID(),
										0);
								PackListener pl = new PackListener() {

									public void packSaved() {

									}

									public void prepareToSavePack() {

									}
								};
								// The module edits a Pack converted from the general prefs, not
								// the JPack itself. A null result, which also happens when the
								// dialog threw and the error was logged, leaves the stored prefs
								// alone and only detaches the no-op listener.
								JPack generalPrefs = modulePreferences.getGeneralPrefs(pl);
								Pack workingPack = PackConverter.toPack(generalPrefs);
								Pack pack = null;
								try {
									pack = assetModule.showPreferencesDialog(workingPack);
								} catch (Throwable t) {
									log.error(t.getMessage(), t);
								}
								// On a non-null result the returned data is copied into the same
								// JPack, which is stored back through setGeneralPrefs with the
								// listener it was fetched with.
								if (pack != null) {
									generalPrefs.initializeFromData(pack.getData());
									modulePreferences.setGeneralPrefs(pl, generalPrefs);
								} else {
									modulePreferences.removePackListener(pl);
								}
								defaultView.getPreferences().setGlassPaneEnabled(false);
								defaultView.getPreferences().toFront();
								return null;
							}

						};
						sw.start();
					}
				}

			} else if (selection instanceof FilterListEntry) {
				final FilterListEntry listEntry = (FilterListEntry)selection;
				final FilterModule assetModule = listEntry.assetModule;
				if (assetModule != null) {
					if (assetModule.hasPreferencesDialog()) {
						final SwingWorker sw = new SwingWorker() {

							public Object construct() {
								defaultView.getPreferences().setGlassPaneEnabled(true);
								ModulePreferences modulePreferences = assetHandlingSet
									.getModulePreferencesList().createModulePreferences(
										listEntry.getFilterModuleEntry().getUID(),
										0);
								PackListener pl = new PackListener() {

									public void packSaved() {

									}

									public void prepareToSavePack() {

									}
								};
								JPack generalPrefs = modulePreferences.getGeneralPrefs(pl);
								Pack workingPack = PackConverter.toPack(generalPrefs);
								Pack pack = null;
								try {
									pack = assetModule.showPreferencesDialog(workingPack);
								} catch (Throwable t) {
									log.error(t.getMessage(), t);
								}
								if (pack != null) {
									generalPrefs.initializeFromData(pack.getData());
									modulePreferences.setGeneralPrefs(pl, generalPrefs);
									// Only the filter branch refreshes the formats tab, and only
									// when one has been attached; the reload is posted through the
									// event-dispatch helper instead of being run directly from the
									// worker.
									if (assetFormats != null) {
										ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
											public void run() {
												assetFormats.reloadAssetFormatsList(null);
											}
										});
									}
								} else {
									modulePreferences.removePackListener(pl);
								}
								defaultView.getPreferences().setGlassPaneEnabled(false);
								defaultView.getPreferences().toFront();
								return null;
							}

						};
						sw.start();
					}
				}
			}

		}
	}

	class ActivateDeactivateAction extends ModuleAction {

		protected String activateLabel;
		protected String deactivateLabel;

		public ActivateDeactivateAction(String activateLabel, String deactivateLabel) {
			super(activateLabel);
			this.activateLabel = activateLabel;
			this.deactivateLabel = deactivateLabel;
		}

		/**
		 * The current NAME decides the direction: the activate label means the selection is to be
		 * activated. The == check compares references, which works because the shown code only
		 * ever sets NAME to the activateLabel or deactivateLabel objects. Example: with the label
		 * Activate and three rows selected, all three entries become active and the label flips to
		 * Deactivate.
		 */
		public void actionPerformed(ActionEvent e) {
			String currentLabel = (String)this.getValue(AbstractAction.NAME);
			boolean activate = currentLabel == activateLabel;
			ActionList actionList = getActionList();
			Object[] entries = actionList.getSelectedEntries();
			// Only AssetListEntry rows are toggled; any other entry type in the selection is
			// skipped.
			for (Object entry : entries) {
				if (entry instanceof AssetListEntry) {
					AssetListEntry listEntry = (AssetListEntry)entry;
					listEntry.setActive(activate);
				}
			}
			this.putValue(AbstractAction.NAME, activate ? deactivateLabel : activateLabel);

			// Signals a change over the whole model so every row redraws its icon; with an empty
			// model the range is 0 to -1.
			ListModel model = actionList.getList().getModel();
			((MyListModel)model).fireContentsChanged(model, 0, model.getSize() - 1);
		}

	}

	/**
	 * Enabled only when a single row is selected whose module is installed locally and offers an
	 * about dialog; with no list attached yet it reports inactive.
	 */
	private class AboutActionDescriptor extends ActionDescriptor {

		private AboutAction aboutAction;
		private ActionList actionList;

		public AboutActionDescriptor(AboutAction aboutAction) {
			super(aboutAction, true);
			this.aboutAction = aboutAction;
		}

		public boolean isActive(int[] selectedRows) {
			if (actionList != null) {
				Object selection = actionList.getSelectedEntry();
				boolean multipleSelection = selectedRows.length > 1;
				if (selection != null) {
					if (selection instanceof AssetListEntry || selection instanceof FilterListEntry) {
						Module assetModule = null;
						if (selection instanceof AssetListEntry) {
							AssetListEntry assetListEntry = (AssetListEntry)selection;
							assetModule = assetListEntry.assetModule;
						} else {
							FilterListEntry filterListEntry = (FilterListEntry)selection;
							assetModule = filterListEntry.assetModule;
						}
						return assetModule != null && !multipleSelection
							&& assetModule.hasAboutDialog();
					}
				}
			}
			return false;
		}

		public void setActionList(ActionList actionList) {
			this.actionList = actionList;
		}

	}

	/**
	 * Enabled only when a single row is selected whose module is installed locally and offers a
	 * preferences dialog; with no list attached yet it reports inactive.
	 */
	private class PropertiesActionDescriptor extends ActionDescriptor {

		private ActionList actionList;

		public PropertiesActionDescriptor(PropertiesAction propertiesAction) {
			super(propertiesAction, true);
		}

		public boolean isActive(int[] selectedRows) {
			if (actionList != null) {
				Object selection = actionList.getSelectedEntry();
				boolean multipleSelection = selectedRows.length > 1;
				if (selection != null) {
					if (selection instanceof AssetListEntry || selection instanceof FilterListEntry) {
						Module assetModule = null;
						if (selection instanceof AssetListEntry) {
							AssetListEntry assetListEntry = (AssetListEntry)selection;
							assetModule = assetListEntry.assetModule;
						} else {
							FilterListEntry filterListEntry = (FilterListEntry)selection;
							assetModule = filterListEntry.assetModule;
						}
						return assetModule != null && !multipleSelection
							&& assetModule.hasPreferencesDialog();
					}
				}
			}
			return false;
		}

		public void setActionList(ActionList actionList) {
			this.actionList = actionList;
		}

	}

	private class ActivateDeactivateActionDescriptor extends ActionDescriptor {

		private ActionList actionList;
		private ActivateDeactivateAction activateDeactivateAction;
		private String activateLabel;
		private String deactivateLabel;

		public ActivateDeactivateActionDescriptor(
				ActivateDeactivateAction activateDeactivateAction, String activateLabel,
				String deactivateLabel) {
			super(activateDeactivateAction, true, true);
			this.activateDeactivateAction = activateDeactivateAction;
			this.activateLabel = activateLabel;
			this.deactivateLabel = deactivateLabel;
		}

		/**
		 * Before deferring to the base check, relabels the shared toggle action to match the entry
		 * returned by getSelectedEntry: the deactivate label if that entry is active, the activate
		 * label otherwise. With a mixed multi-selection the label, and so the direction of the
		 * next toggle, follows that one entry. Unlike the other descriptors it reads actionList
		 * without a null check, so setActionList must be called first.
		 */
		public boolean isActive(int[] selectedRows) {
			if (selectedRows.length > 0) {
				Object entry = actionList.getSelectedEntry();
				if (entry instanceof AssetListEntry) {
					AssetListEntry listEntry = (AssetListEntry)entry;
					activateDeactivateAction.putValue(AbstractAction.NAME,
						listEntry.isActive() ? deactivateLabel : activateLabel);
				}
			}
			return super.isActive(selectedRows);
		}

		public void setActionList(ActionList actionList) {
			this.actionList = actionList;
		}
	}

	/**
	 * Pairs a live module, null when it is not installed on this machine, with its stored entry in
	 * the set; the name falls back to the stored entry, and the active flag is read from and
	 * written to the stored entry.
	 */
	class AssetListEntry {
		private Module assetModule;
		private AssetHandlingSetModuleEntry modulePackObj;

		public AssetListEntry(Module assetModule, AssetHandlingSetModuleEntry modulePackObj) {
			this.assetModule = assetModule;
			this.modulePackObj = modulePackObj;
		}

		public String getName() {
			if (assetModule != null) {
				return assetModule.getName();
			} else {
				return modulePackObj.getName();
			}
		}

		public boolean isAvailableOnLocalMachine() {
			return assetModule != null;
		}

		public boolean isActive() {
			return modulePackObj.isActive();
		}

		public void setActive(boolean active) {
			modulePackObj.setActive(active);
		}

		public AssetHandlingSetModuleEntry getModulePackObj() {
			return modulePackObj;
		}

	}

	/**
	 * Pairs a live filter module, null when it is not installed on this machine, with its stored
	 * filter entry; the name falls back to the stored entry.
	 */
	class FilterListEntry {

		private FilterModule assetModule;
		private FilterListModuleEntry filterModuleEntry;

		public FilterListEntry(FilterModule assetModule, FilterListModuleEntry modulePackObj) {
			this.assetModule = assetModule;
			this.filterModuleEntry = modulePackObj;
		}

		public String getName() {
			if (assetModule != null) {
				return assetModule.getName();
			} else {
				return filterModuleEntry.getName();
			}
		}

		public boolean isAvailableOnLocalMachine() {
			return assetModule != null;
		}

		public FilterListModuleEntry getFilterModuleEntry() {
			return filterModuleEntry;
		}

	}

	/**
	 * Removes all child components of this panel; the registered panels themselves are not touched
	 * here.
	 */
	public void destroy() {
		this.removeAll();
	}

}
