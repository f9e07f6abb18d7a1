package com.norridex.cumulus.c6.prefs.ui;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetActions;
import com.norridex.cumulus.c6.prefs.ui.panels.AssetHandlingSets;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.MetadataTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.PermissionTemplates;
import com.norridex.cumulus.c6.prefs.ui.panels.PrintSets;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordFilters;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.UserSettings;
import com.norridex.cumulus.c6.prefs.ui.utils.events.SetChangeManager;
import com.norridex.cumulus.db.permissions.PermissionManager;
import com.norridex.cumulus.prefs.ItemManager;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.prefs.ServerSettings;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.LanguageManager;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * The Preferences dialog: the list of the preference pages on one side, the
 * chosen page beside it, OK and Cancel below. The dialog works on a copy of
 * the server's preferences tree; OK writes the copy back to the server,
 * Cancel drops it.
 */
public class Preferences extends AbstractDialog {

	// logging
	private static final Logger log = Logging.getLogger(Preferences.class);

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Preferences.class.getClassLoader(), "preferences");

	/** The language in which names are shown. */
	public static final int CUMULUS_LANGUAGE_ID = LanguageManager.getInstance().getCumulusLanguageID();

	// remembers the last selected page
	private static final String LRU_SELECTED_PAGE = "LRU_SELECTED_PAGE";
	private final com.norridex.common.utils.generic.Preferences preferencesLRU = com.norridex.common.utils.generic.Preferences.userNodeForPackage(Preferences.class);

	private final Server server;
	private final ServerRoot serverRoot;
	private final MultiRecordItemCollection multiRecordItemCollection;
	private final CumulusSession cumulusSession;
	private final LinkedList<String> jumpToTargets = new LinkedList<String>();
	private final SetChangeManager setChangeManager = new SetChangeManager();
	private final List<CloseListener> closeListeners = new ArrayList<CloseListener>();

	// the pages by their keys, in the order of the list; each panel joins here when it enters the build
	private final Map<String, Supplier<JPanel>> pageFactories = new LinkedHashMap<String, Supplier<JPanel>>();
	private final Map<String, JPanel> pages = new HashMap<String, JPanel>();
	private PermissionManager permissionManager;
	private JList pageList;
	private JPanel pageHolder;

	/**
	 * Creates the dialog.
	 *
	 * @param parent the parent frame, may be <code>null</code>
	 * @param server the server, <code>null</code> for a single user client
	 * @param serverAddress the address of the server, shown in the title of a remote dialog
	 * @param modal whether the dialog is modal
	 * @param serverRoot the root of the server's preferences tree; the dialog works on it and saves it on OK
	 * @param multiRecordItemCollection the records of the catalogs the dialog offers
	 * @param cumulusSession the session of the user
	 * @param jumpToList a list pack of strings: the key of the first page to show, then targets within it; may be <code>null</code>
	 */
	public Preferences(Frame parent, Server server, String serverAddress, boolean modal, ServerRoot serverRoot,
			MultiRecordItemCollection multiRecordItemCollection, CumulusSession cumulusSession, JPack jumpToList) {
		super(parent, modal);

		this.server = server;
		this.serverRoot = serverRoot;
		this.multiRecordItemCollection = multiRecordItemCollection;
		this.cumulusSession = cumulusSession;

		if (jumpToList != null) {
			for (int i = 0; i < jumpToList.countItems(); i++) {
				jumpToTargets.add(jumpToList.getStringAt(i));
			}
		}

		pageFactories.put("UserSettings", () -> new UserSettings(this, getUserRoot()));
		pageFactories.put("AssetHandlingSets", () -> new AssetHandlingSets(this));
		pageFactories.put("PrintSets", () -> new PrintSets(this));
		pageFactories.put("AssetActions", () -> new AssetActions(this));
		pageFactories.put("CatalogSettings", () -> new CatalogSettings(this));
		pageFactories.put("CatalogTemplates", () -> new CatalogTemplates(this));
		pageFactories.put("MetadataTemplates", () -> new MetadataTemplates(this));
		pageFactories.put("CategoryViewSets", () -> new CategoryViewSets(this));
		pageFactories.put("RecordViewSets", () -> new RecordViewSets(this));
		pageFactories.put("RecordFilters", () -> new RecordFilters(this));
		pageFactories.put("PermissionTemplates", () -> new PermissionTemplates(this));

		initComponents();

		String title = bundleHelper.getStringFromBundle("prefs.dialog.title.label");
		setTitle(Str.isEmpty(serverAddress) ? title : bundleHelper.getStringFromBundle("prefs.dialog.title.server.label", new Object[] { title, serverAddress }));
		installDefaultClosingActions();
	}

	private void initComponents() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		pageHolder = new JPanel(new CardLayout());
		pageList = new JList(pageFactories.keySet().toArray());
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.setCellRenderer(new PageRenderer());
		pageList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && pageList.getSelectedValue() != null) {
				showPage((String) pageList.getSelectedValue());
			}
		});
		JScrollPane pageListScrollPane = new JScrollPane(pageList);
		pageListScrollPane.setPreferredSize(new Dimension(180, 400));

		JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
		okButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.ok.label"));
		JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
		cancelButton.setText(bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"));
		getRootPane().setDefaultButton(okButton);
		JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] { okButton, cancelButton });
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, OSTools.isMac() ? 15 : 8));

		contentPane.add(pageListScrollPane, BorderLayout.WEST);
		contentPane.add(pageHolder, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// the first page: the jump target, else the page last shown
		String firstPage = peekJumpToTarget();
		if (firstPage != null && pageFactories.containsKey(firstPage)) {
			popJumpToTarget();
		} else {
			firstPage = preferencesLRU.get(LRU_SELECTED_PAGE, "");
		}
		if (pageFactories.containsKey(firstPage)) {
			pageList.setSelectedValue(firstPage, true);
		} else if (!pageFactories.isEmpty()) {
			pageList.setSelectedIndex(0);
		}
	}

	private void showPage(String key) {
		getPage(key);
		((CardLayout) pageHolder.getLayout()).show(pageHolder, key);
		checkSize();
	}

	/** @return the page of the key, made the first time it is asked for */
	private JPanel getPage(String key) {
		JPanel page = pages.get(key);
		if (page == null) {
			log.debug("Creating page " + key);
			page = pageFactories.get(key).get();
			pages.put(key, page);
			pageHolder.add(page, key);
		}
		return page;
	}

	private class PageRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			return super.getListCellRendererComponent(list, bundleHelper.getStringFromBundle("prefs.dialog.pages." + value + ".label"), index, isSelected,
					cellHasFocus);
		}
	}

	// -------------------------------------------------------------------------------
	// closing

	@Override
	protected boolean processOk() {
		fireClosing();
		serverRoot.save();
		if (pages.containsKey("CatalogSettings")) {
			getCatalogSettings().save();
		}
		return true;
	}

	@Override
	protected boolean processCancel() {
		fireClosing();
		return true;
	}

	@Override
	protected void cleanupDialog() {
		CloseEvent event = new CloseEvent(this);
		for (CloseListener closeListener : new ArrayList<CloseListener>(closeListeners)) {
			closeListener.closed(event);
		}
	}

	private void fireClosing() {
		Object selectedPage = pageList.getSelectedValue();
		if (selectedPage != null) {
			preferencesLRU.put(LRU_SELECTED_PAGE, selectedPage.toString());
		}
		CloseEvent event = new CloseEvent(this);
		for (CloseListener closeListener : new ArrayList<CloseListener>(closeListeners)) {
			closeListener.closing(event);
		}
	}

	/**
	 * Adds a listener that is told when the dialog closes, with OK or Cancel.
	 */
	public void addCloseListener(CloseListener closeListener) {
		closeListeners.add(closeListener);
	}

	// -------------------------------------------------------------------------------
	// jump targets

	/**
	 * Takes the next target of the jump-to list.
	 *
	 * @return the target, or <code>null</code> when the list is used up
	 */
	public String popJumpToTarget() {
		return jumpToTargets.poll();
	}

	/**
	 * @return the next target of the jump-to list without taking it, or <code>null</code>
	 */
	public String peekJumpToTarget() {
		return jumpToTargets.peek();
	}

	// -------------------------------------------------------------------------------
	// window helpers

	/**
	 * Blocks or frees the input of the dialog while a long task runs.
	 */
	public void setGlassPaneEnabled(boolean enabled) {
		Component glassPane = getGlassPane();
		if (enabled && glassPane.getMouseListeners().length == 0) {
			// swallow the mouse events while the glass pane is shown
			glassPane.addMouseListener(new MouseAdapter() {
			});
		}
		glassPane.setCursor(Cursor.getPredefinedCursor(enabled ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(enabled);
	}

	/**
	 * Enlarges the dialog when its content grew beyond its size, as far as the screen allows.
	 */
	public void checkSize() {
		Dimension preferred = getPreferredSize();
		Dimension size = getSize();
		if (isShowing() && (preferred.width > size.width || preferred.height > size.height)) {
			Rectangle screen = getGraphicsConfiguration().getBounds();
			setSize(Math.min(Math.max(preferred.width, size.width), screen.width), Math.min(Math.max(preferred.height, size.height), screen.height));
			setLocation(Math.max(screen.x, Math.min(getX(), screen.x + screen.width - getWidth())),
					Math.max(screen.y, Math.min(getY(), screen.y + screen.height - getHeight())));
		}
	}

	// -------------------------------------------------------------------------------
	// getters

	public CumulusSession getCumulusSession() {
		return cumulusSession;
	}

	public MultiRecordItemCollection getMultiRecordItemCollection() {
		return multiRecordItemCollection;
	}

	public ServerRoot getServerRoot() {
		return serverRoot;
	}

	/**
	 * @return the preferences of the user of the session
	 */
	public User getUserRoot() {
		return serverRoot.getUsers().getUserByUID(serverRoot.getCurrentActiveUserUID());
	}

	/**
	 * @return the Catalog Settings page, whose settings of the catalogs the field lists of the other pages use
	 */
	public CatalogSettings getCatalogSettings() {
		return (CatalogSettings) getPage("CatalogSettings");
	}

	/**
	 * @return the users and roles of the server, for the permissions of fields
	 */
	public PermissionManager getPermissionManager() {
		if (permissionManager == null) {
			permissionManager = new PermissionManager(multiRecordItemCollection.getServer());
		}
		return permissionManager;
	}

	public SetChangeManager getSetChangeManager() {
		return setChangeManager;
	}

	/**
	 * @return whether the client runs without a server
	 */
	public boolean isSingleUser() {
		return server == null;
	}

	/**
	 * @return whether the session is connected to a server's database
	 */
	public boolean isRemoteConnection() {
		return cumulusSession.isRemoteSession();
	}

	public boolean isSuperClient() {
		return Application.getInstance().getApplicationType() == 5;
	}

	/**
	 * @return the collator that sorts names in the language of the client
	 */
	public static Collator getCollator() {
		return Collator.getInstance();
	}

	// -------------------------------------------------------------------------------
	// the names of the sets: shared and the user's own, sorted

	private List<String> getNames(Function<ServerSettings, ItemManager> shared, Function<User, ItemManager> own) {
		Collection<String> names = new LinkedHashSet<String>(shared.apply(serverRoot.getServerSettings()).getItemIDs());
		User user = getUserRoot();
		if (own != null && user != null) {
			names.addAll(own.apply(user).getItemIDs());
		}
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted, getCollator());
		return sorted;
	}

	public List<String> getAssetHandlingSetNames() {
		return getNames(ServerSettings::getAssetHandlingSetList, User::getAssetHandlingSetList);
	}

	public List<String> getAssetActionNames() {
		return getNames(ServerSettings::getAssetActionsList, User::getAssetActionsList);
	}

	public List<String> getCatalogTemplateNames() {
		return getNames(ServerSettings::getCatalogTemplates, User::getCatalogTemplates);
	}

	public List<String> getCategoryViewSetNames() {
		return getNames(ServerSettings::getCategoryViewSetList, User::getCategoryViewSetList);
	}

	public List<String> getRecordViewSetNames() {
		return getNames(ServerSettings::getRecordViewSetList, User::getRecordViewSetList);
	}

	public List<String> getMetadataTemplateNames() {
		return getNames(ServerSettings::getMetadataTemplatesList, User::getMetadataTemplatesList);
	}

	public List<String> getPermissionTemplateNames() {
		return getNames(ServerSettings::getPermissionTemplatesList, User::getPermissionTemplatesList);
	}

	public List<String> getPrintSetNames() {
		return getNames(ServerSettings::getPrintSetsList, User::getPrintSetsList);
	}

	public List<String> getRecordFilterNames() {
		return getNames(ServerSettings::getRecordFiltersList, User::getRecordFiltersList);
	}

	public List<String> getRecordQueryNames() {
		return getNames(ServerSettings::getRecordQueriesList, null);
	}

	public List<String> getCategoryQueryNames() {
		return getNames(ServerSettings::getCategoryQueriesList, null);
	}

	// -------------------------------------------------------------------------------
	// catalogs and their fields

	private List<Catalog> getCatalogs() {
		List<Catalog> catalogs = new ArrayList<Catalog>();
		for (int catalogID : multiRecordItemCollection.getCatalogIDs()) {
			catalogs.add(multiRecordItemCollection.getItemCollection(catalogID).getCatalog());
		}
		return catalogs;
	}

	private Map<Integer, Map<String, FieldDefinition>> getFieldDefinitionMapForCatalogs(String tableName) {
		Map<Integer, Map<String, FieldDefinition>> result = new LinkedHashMap<Integer, Map<String, FieldDefinition>>();
		for (Catalog catalog : getCatalogs()) {
			Map<String, FieldDefinition> fields = new LinkedHashMap<String, FieldDefinition>();
			for (FieldDefinition fieldDefinition : catalog.getLayout(tableName)) {
				fields.put(fieldDefinition.getFieldUID().toString(), fieldDefinition);
			}
			result.put(catalog.getID(), fields);
		}
		return result;
	}

	private Map<String, FieldDefinition> getFieldDefinitionMap(String tableName) {
		Map<String, FieldDefinition> result = new LinkedHashMap<String, FieldDefinition>();
		for (Map<String, FieldDefinition> fields : getFieldDefinitionMapForCatalogs(tableName).values()) {
			for (Map.Entry<String, FieldDefinition> entry : fields.entrySet()) {
				if (!result.containsKey(entry.getKey())) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return result;
	}

	/**
	 * @return the record fields of all catalogs by their GUIDs; a field that several catalogs hold counts once
	 */
	public Map<String, FieldDefinition> getGlobalRecordFieldDefinitionMap() {
		return getFieldDefinitionMap(Catalog.TABLE_RECORDS);
	}

	/**
	 * @return per catalog ID the record fields of the catalog by their GUIDs
	 */
	public Map<Integer, Map<String, FieldDefinition>> getGlobalRecordFieldDefinitionMapForCatalogs() {
		return getFieldDefinitionMapForCatalogs(Catalog.TABLE_RECORDS);
	}

	public Map<String, FieldDefinition> getGlobalCategoryFieldDefinitionMap() {
		return getFieldDefinitionMap(Catalog.TABLE_CATEGORIES);
	}

	public Map<Integer, Map<String, FieldDefinition>> getGlobalCategoryFieldDefinitionMapForCatalogs() {
		return getFieldDefinitionMapForCatalogs(Catalog.TABLE_CATEGORIES);
	}

	/**
	 * @return the names of the master categories of all catalogs
	 */
	public Collection<String> getMasterCategories() {
		Collection<String> names = new LinkedHashSet<String>();
		for (Catalog catalog : getCatalogs()) {
			names.addAll(getMasterCategories(catalog));
		}
		return names;
	}

	public Collection<String> getMasterCategories(Catalog catalog) {
		return catalog.getMasterCategoryNames();
	}

	/**
	 * @return the catalogs whose settings the dialog shows
	 */
	public List<CatalogDescriptor> getViewableCatalogNames() {
		List<CatalogDescriptor> catalogDescriptors = new ArrayList<CatalogDescriptor>();
		for (Catalog catalog : getCatalogs()) {
			catalogDescriptors.add(new CatalogDescriptor(catalog.getID(), catalog.getName()));
		}
		return catalogDescriptors;
	}

	public Comparator<CatalogDescriptor> getCatalogDescriptorComparator() {
		return (d1, d2) -> getCollator().compare(d1.getName(), d2.getName());
	}

	/**
	 * A catalog as the catalog choosers show it.
	 */
	public static class CatalogDescriptor {
		private final int id;
		private String name;

		public CatalogDescriptor(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
