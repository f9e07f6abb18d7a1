/*
 * Part of the Cumulus server stand-in: the sample server, with one catalog of a few records, the
 * users "admin" (password "admin", role "Administrators": every permission) and "editor" (password
 * "editor", role "Editors": a few), the role "Catalog Viewers" of no user, and a preferences tree with
 * a few sets of each kind.
 */
package com.norridex.cumulus.server;

import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.Layout;
import com.norridex.cumulus.modules.Module;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetAction;
import com.norridex.cumulus.prefs.AssetActionProcessors;
import com.norridex.cumulus.prefs.AssetActionSaver;
import com.norridex.cumulus.prefs.AssetActionSavers;
import com.norridex.cumulus.prefs.AssetActionsList;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.AssetHandlingSetList;
import com.norridex.cumulus.prefs.CatalogTemplateList;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.prefs.CategoryViewSetList;
import com.norridex.cumulus.prefs.Item;
import com.norridex.cumulus.prefs.MetadataTemplateEntryList;
import com.norridex.cumulus.prefs.MetadataTemplatesList;
import com.norridex.cumulus.prefs.PermissionTemplate;
import com.norridex.cumulus.prefs.PermissionTemplatesList;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.PrintSetsList;
import com.norridex.cumulus.prefs.Query;
import com.norridex.cumulus.prefs.RecordFieldList;
import com.norridex.cumulus.prefs.RecordFilter;
import com.norridex.cumulus.prefs.RecordFiltersList;
import com.norridex.cumulus.prefs.RecordQueriesList;
import com.norridex.cumulus.prefs.RecordViewSet;
import com.norridex.cumulus.prefs.RecordViewSetList;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.ui.ViewMode;
import com.norridex.cumulus.utils.JPack;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;

public final class SampleServer {

	public static final GUID UID_NOTES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f02}");
	public static final GUID UID_APPROVED = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f03}");
	public static final GUID UID_PAGES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f04}");
	public static final GUID UID_RESOLUTION = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f05}");
	public static final GUID UID_DATE_CREATED = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f06}");
	public static final GUID UID_FILE_SIZE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f07}");
	public static final GUID UID_COLOR_MODE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f08}");
	public static final GUID UID_RATING = GUID.UID_REC_RATING;
	/** The label field, whose default colours the sample metadata module brings. */
	public static final GUID UID_LABEL = new GUID("{dcf3a0ee-e89e-41a9-9037-cf1ad5f46973}");
	public static final GUID UID_VERSIONS = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f12}");
	public static final GUID UID_VERSION_NOTE = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f13}");
	/** The notes of the archive catalog: a field of the same name and type as the sample catalog's, of another GUID. */
	public static final GUID UID_ARCHIVE_NOTES = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f14}");
	public static final GUID UID_CATEGORY_NAME = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f10}");
	public static final GUID UID_CATEGORY_DESCRIPTION = new GUID("{5b2ae1f0-6c2e-4c55-9d0f-6a0e3c9d5f11}");

	public static final String CATALOG_NAME = "Sample Catalog";
	public static final String ARCHIVE_NAME = "Archive";

	private static final String[] SET_KINDS = { "AssetAction", "AssetHandlingSet", "CatalogTemplate", "CategoryViewSet", "MetadataTemplate",
			"PermissionTemplate", "PrintSet", "RecordFilter", "RecordViewSet" };
	private static final String[] LIST_KINDS = { "AssetActions", "AssetHandlingSets", "CatalogTemplates", "CategoryViewSets", "MetadataTemplates",
			"PermissionTemplates", "PrintSets", "RecordFilters", "RecordViewSets", "RecordQueries", "CategoryQueries", "Catalogs" };

	private static final GUID EDITORS_ROLE = new GUID("{0a1b2c3d-0000-4000-8000-000000000102}");

	private SampleServer() {
	}

	static CumulusServerStandIn create(String name) {
		Role administrators = new Role(new GUID("{0a1b2c3d-0000-4000-8000-000000000101}"), "Administrators", adminPermissions(), null);
		UserAccount admin = new UserAccount("admin", "admin", new GUID("{0a1b2c3d-0000-4000-8000-000000000001}"), "Administrator",
				Arrays.asList(administrators));
		Role editors = new Role(EDITORS_ROLE, "Editors", new HashSet<String>(Arrays.asList(
				"$ModifyUserSettingsGeneral", "$ModifyUserSettingsDisplay", "$ModifyUserSettingsSearch", "$ModifyUserSettingsPrint", "$ViewSharedPrintSet",
				"$ManageUserPrintSets", "$ViewCatalogSettings")), null);
		editors.allowSets("PrintSets", "Contact Sheet").allowSets("AssetHandlingSets", "Standard").allowSets("PermissionTemplates", "Everyone");
		editors.grantIn(CATALOG_NAME, Role.tablePermission(Catalog.TABLE_RECORDS, "$ViewItem"), Role.tablePermission(Catalog.TABLE_RECORDS, "$ModifyItem"),
				Role.tablePermission(Catalog.TABLE_CATEGORIES, "$ViewItem"));
		UserAccount editor = new UserAccount("editor", "editor", new GUID("{0a1b2c3d-0000-4000-8000-000000000002}"), "Editor", Arrays.asList(editors));
		// a role of no user yet (so the users are managed in advanced mode): views the approved records of the sample catalog
		Role viewers = new Role(new GUID("{0a1b2c3d-0000-4000-8000-000000000103}"), "Catalog Viewers",
				new HashSet<String>(Arrays.asList("$ModifyUserSettingsDisplay")), new HashSet<String>(Arrays.asList(CATALOG_NAME)));
		viewers.grantIn(CATALOG_NAME, "$OpenCatalog", Role.tablePermission(Catalog.TABLE_RECORDS, "$ViewItem"), Role.tablePermission(Catalog.TABLE_CATEGORIES, "$ViewItem"))
				.allowSets("PrintSets", "Contact Sheet").allowSetsIn(CATALOG_NAME, "RecordViewSets", "Compact")
				.setLiveFilter(CATALOG_NAME, UID_APPROVED + " == true");

		Catalog catalog = catalog();
		CumulusServerStandIn server = new CumulusServerStandIn(name, preferences(catalog, admin, editor));
		server.addRole(administrators);
		server.addRole(editors);
		server.addRole(viewers);
		server.addUser(admin);
		server.addUser(editor);
		server.addCatalog(catalog);
		server.addCatalog(archive());
		server.addBaseWebURL("Portal", "http://" + name + ":8080/portal");
		return server;
	}

	private static Set<String> adminPermissions() {
		Set<String> permissions = new HashSet<String>(Arrays.asList("$UserAdmin", "$BrowseUsers", "$ViewCatalogSettings", "$ModifyCatalogSettings",
				"$ModifyCentralAssetLocation", "$ManageCatalogMirroring", "$ModifyCatalogCategoryPermissions", "$ManageCatalogTriggers", "$OpenCatalog",
				"$OpenCatalogPortal", "$LogAdmin", "$MonitorAdmin", "$TriggerAdmin", "$ModifyUserSettingsGeneral", "$ModifyUserSettingsDisplay",
				"$ModifyUserSettingsSearch", "$ModifyUserSettingsPrint", "$ModifyUserSettingsAssetHandling"));
		for (String table : new String[] { Catalog.TABLE_RECORDS, Catalog.TABLE_CATEGORIES }) {
			for (String permission : new String[] { "$ViewItem", "$CreateItem", "$ModifyItem", "$DeleteItem" }) {
				permissions.add(Role.tablePermission(table, permission));
			}
		}
		for (String kind : SET_KINDS) {
			for (String action : new String[] { "$ViewShared", "$ModifyShared", "$CreateShared", "$DeleteShared", "$SetDefaultShared" }) {
				permissions.add(action + kind);
			}
			permissions.add("$ManageUser" + kind);
			permissions.add("$ManageUser" + kind + "s");
		}
		for (String kind : LIST_KINDS) {
			permissions.add("$CanAccessAll" + kind);
		}
		return permissions;
	}

	private static Catalog catalog() {
		Catalog catalog = new Catalog(1, CATALOG_NAME).setDisplayName(2, "Beispielkatalog");
		catalog.getLayout(Catalog.TABLE_RECORDS)
				.add(new FieldDefinition(GUID.UID_REC_RECORD_NAME, "Record Name", 0, 0, true).setName(2, "Datensatzname"))
				.add(new FieldDefinition(UID_NOTES, "Notes", 0, 0, true))
				.add(new FieldDefinition(UID_APPROVED, "Approved", 1, 0, true))
				.add(new FieldDefinition(UID_PAGES, "Pages", 2, 0, true))
				.add(new FieldDefinition(UID_RESOLUTION, "Resolution", 3, 2, false))
				.add(new FieldDefinition(UID_DATE_CREATED, "Date Created", 4, 0, false))
				.add(new FieldDefinition(UID_FILE_SIZE, "File Data Size", 9, 4, false))
				.add(new FieldDefinition(UID_COLOR_MODE, "Color Mode", 7, 0, true).addEnumValue(1, "RGB").addEnumValue(2, "CMYK").addEnumValue(3, "Grayscale"))
				.add(new FieldDefinition(UID_RATING, "Rating", 7, 9, true).addEnumValue(0, "0").addEnumValue(1, "1").addEnumValue(2, "2")
						.addEnumValue(3, "3").addEnumValue(4, "4").addEnumValue(5, "5"))
				.add(new FieldDefinition(UID_LABEL, "Label", 7, 8, true).addEnumValue(1, "14680064").addEnumValue(2, "16744448").addEnumValue(3, "41216")
						.addEnumValue(4, "3158271"))
				.add(new FieldDefinition(UID_VERSIONS, "Versions", 10, 0, false))
				.add(new FieldDefinition(GUID.UID_REC_CATEGORIES, "Categories", 0, 0, false));
		catalog.getOrCreateLayout("Versions").add(new FieldDefinition(UID_VERSION_NOTE, "Version Note", 0, 0, true));
		catalog.getLayout(Catalog.TABLE_CATEGORIES)
				.add(new FieldDefinition(UID_CATEGORY_NAME, "Category Name", 0, 0, true))
				.add(new FieldDefinition(UID_CATEGORY_DESCRIPTION, "Description", 0, 0, true));
		// categories 1 to 9: the master categories, then Places (4) with Harbour (5) and Coast (6), Sea (7), Light (8), Studio (9)
		catalog.addMasterCategory("$Categories").addMasterCategory("$Keywords").addMasterCategory("$Sources").addCategory(1, "Places").addCategory(4, "Harbour")
				.addCategory(4, "Coast").addCategory(2, "Sea").addCategory(2, "Light").addCategory(3, "Studio");
		int[][] categories = { { 5, 7 }, { 6, 8 }, {}, { 9 }, { 9 }, {} };

		Object[][] records = {
				{ "Harbour.jpg", "Morning light", true, 1, 300.0, 2019, 2480311L, 1, 4 },
				{ "Lighthouse.tif", "Cover picture", true, 1, 600.0, 2020, 18220544L, 2, 5 },
				{ "Brochure.pdf", "Spring issue", false, 24, 150.0, 2021, 5301120L, 2, 3 },
				{ "Team Photo.jpg", "Annual meeting", true, 1, 300.0, 2022, 3145728L, 1, 2 },
				{ "Logo.eps", "Company logo", true, 1, 1200.0, 2018, 412160L, 2, 5 },
				{ "Report.pdf", "Annual report", false, 48, 150.0, 2023, 9437184L, 3, 1 } };
		GUID[] fields = { GUID.UID_REC_RECORD_NAME, UID_NOTES, UID_APPROVED, UID_PAGES, UID_RESOLUTION, UID_DATE_CREATED, UID_FILE_SIZE, UID_COLOR_MODE,
				UID_RATING };
		for (int r = 0; r < records.length; r++) {
			Map<GUID, Object> values = new HashMap<GUID, Object>();
			for (int i = 0; i < fields.length; i++) {
				values.put(fields[i], fields[i] == UID_DATE_CREATED ? new GregorianCalendar((Integer) records[r][i], 4, 17, 9, 30).getTime() : records[r][i]);
			}
			values.put(GUID.UID_REC_CATEGORIES, new LinkedHashSet<Integer>(Arrays.stream(categories[r]).boxed().collect(Collectors.toList())));
			catalog.addRecord(values);
		}
		// the asset of the second record was edited since it was cataloged
		new ItemCollection(null, catalog).getItemByID(2).setAssetMetadata(UID_NOTES, "Cover picture, retouched");
		return catalog;
	}

	/** An empty catalog whose notes field has another GUID than the sample catalog's, as if made elsewhere. */
	private static Catalog archive() {
		Catalog archive = new Catalog(2, ARCHIVE_NAME);
		archive.getLayout(Catalog.TABLE_RECORDS).add(new FieldDefinition(GUID.UID_REC_RECORD_NAME, "Record Name", 0, 0, true))
				.add(new FieldDefinition(UID_ARCHIVE_NOTES, "Notes", 0, 0, true));
		archive.getLayout(Catalog.TABLE_CATEGORIES).add(new FieldDefinition(UID_CATEGORY_NAME, "Category Name", 0, 0, true));
		archive.addMasterCategory("$Categories");
		return archive;
	}

	private static JPack preferences(Catalog catalog, UserAccount... users) {
		Layout recordFields = catalog.getLayout(Catalog.TABLE_RECORDS);
		JPack serverSettings = JPack.newRecordPack();
		serverSettings.putPackage(AssetHandlingSetList.KEY, sets(set("Standard", true), writingSet("Write Metadata")));
		serverSettings.putPackage(PrintSetsList.KEY, sets(printSet("Contact Sheet", true, 1, recordFields), printSet("Client Layout", false, 0, recordFields)));
		serverSettings.putPackage(PermissionTemplatesList.KEY, sets(permissionTemplate("Everyone", true), set("Editors Only", false)));
		serverSettings.putPackage(AssetActionsList.KEY, sets(assetAction("Convert to JPEG", true)));
		serverSettings.putPackage(RecordViewSetList.KEY, sets(recordViewSet("Standard", true, recordFields), set("Compact", false)));
		serverSettings.putPackage(CategoryViewSetList.KEY, sets(categoryViewSet("Standard", true, catalog.getLayout(Catalog.TABLE_CATEGORIES))));
		serverSettings.putPackage(MetadataTemplatesList.KEY, sets(metadataTemplate("Copyright", true)));
		serverSettings.putPackage(CatalogTemplateList.KEY, catalogTemplates("Basic", catalog));
		serverSettings.putPackage(RecordQueriesList.KEY, sets(query("Approved Records", UID_APPROVED + " == true")));
		serverSettings.putPackage(RecordFiltersList.KEY, sets(recordFilter("Contained Assets", true, GUID.UID_ASSET_RELATION_CONTAINS, null),
				recordFilter("Versions", false, GUID.UID_ASSET_RELATION_RELATED_IN_TABLE, "Versions")));

		JPack userList = JPack.newListPack();
		for (UserAccount user : users) {
			JPack userPack = JPack.newRecordPack();
			userPack.putString(User.KEY_UID, user.getUniqueID().toString());
			userPack.putString(User.KEY_NAME, user.getName());
			userPack.putPackage(PrintSetsList.KEY, sets(printSet("Labels of " + user.getName(), false, 1, recordFields)));
			userPack.putPackage(AssetHandlingSetList.KEY, sets(set("Imports of " + user.getName(), false)));
			userList.putPackageAt(userPack);
		}

		JPack root = JPack.newRecordPack();
		root.putPackage(ServerRoot.KEY_SERVER_SETTINGS, serverSettings);
		root.putPackage(ServerRoot.KEY_USERS, userList);
		return root;
	}

	/** A record view set whose details view (the client's table) shows the record name, the notes and the approval. */
	private static JPack recordViewSet(String name, boolean isDefault, Layout recordFields) {
		RecordViewSet set = new RecordViewSet(set(name, isDefault), null);
		RecordFieldList recordFieldList = set.getRecordViewList().createRecordView(ViewMode.DETAILS.getViewModeLabel(), 0).getRecordFieldOptions()
				.getRecordFieldList();
		for (GUID field : new GUID[] { GUID.UID_REC_RECORD_NAME, UID_NOTES, UID_APPROVED }) {
			recordFieldList.insert(recordFields.getFieldDefinition(field), Integer.MAX_VALUE);
		}
		return set.getPack();
	}

	/** A category view set whose info window shows the category name. */
	private static JPack categoryViewSet(String name, boolean isDefault, Layout categoryFields) {
		CategoryViewSet set = new CategoryViewSet(set(name, isDefault), null);
		set.getCategoryFieldList().insert(categoryFields.getFieldDefinition(UID_CATEGORY_NAME), 0);
		return set.getPack();
	}

	/** A permission template by which the Editors role may view and modify new records. */
	private static JPack permissionTemplate(String name, boolean isDefault) {
		PermissionTemplate template = new PermissionTemplate(set(name, isDefault), null);
		template.addPermission("R:" + EDITORS_ROLE, "$ViewItem");
		template.addPermission("R:" + EDITORS_ROLE, "$ModifyItem");
		return template.getPack();
	}

	/** A record filter that finds the records of the relation, or (for GUID.UID_ASSET_RELATION_RELATED_IN_TABLE) of the table. */
	private static JPack recordFilter(String name, boolean isDefault, GUID relation, String tableName) {
		RecordFilter filter = new RecordFilter(set(name, isDefault), null);
		filter.setRelation(relation);
		filter.setTableName(tableName);
		filter.setTableDisplayName(tableName);
		return filter.getPack();
	}

	private static JPack query(String name, String queryString) {
		Query query = new Query(set(name, false), null);
		query.setQuery(queryString);
		return query.getPack();
	}

	/** A metadata template that writes a copyright note and approves the records. */
	private static JPack metadataTemplate(String name, boolean isDefault) {
		JPack set = set(name, isDefault);
		JPack entries = JPack.newListPack();
		MetadataTemplateEntryList entryList = new MetadataTemplateEntryList(entries, null);
		entryList.createEntry(UID_NOTES.toString(), "Notes", 0, 0).setStringValue("(c) Sample Studio");
		entryList.createEntry(UID_APPROVED.toString(), "Approved", 1, 0).setBooleanValue(true);
		set.putPackage(JPack.buildKey("MTEn"), entries);
		return set;
	}

	/** The catalog templates: one of the fields of the catalog, the default. */
	private static JPack catalogTemplates(String name, Catalog catalog) {
		JPack list = JPack.newListPack();
		CatalogTemplateList templates = new CatalogTemplateList(list, null);
		try {
			templates.setAsDefault(templates.copy(name, catalog.getProperties(), false, false));
		} catch (InvalidNameException e) {
			throw new IllegalStateException(e);
		}
		return templates.getPack();
	}

	private static JPack sets(JPack... sets) {
		JPack list = JPack.newListPack();
		for (JPack set : sets) {
			list.putPackageAt(set);
		}
		return list;
	}

	private static JPack set(String name, boolean isDefault) {
		JPack set = JPack.newRecordPack();
		set.putString(Item.KEY_NAME, name);
		set.putBoolean(Item.KEY_DEFAULT, isDefault);
		return set;
	}

	private static JPack writingSet(String name) {
		JPack set = set(name, false);
		set.putInt(AssetHandlingSet.KEY_WRITE_MD_TO_ASSETS, 1);
		return set;
	}

	/** An asset action that scales the assets and saves them as JPEG files. */
	private static JPack assetAction(String name, boolean isDefault) {
		JPack set = set(name, isDefault);
		JPack processors = JPack.newListPack();
		JPack savers = JPack.newListPack();
		for (Module module : ModuleRegistry.getInstance().getModules(null, ModuleRegistry.TYPE_ASSET_PROCESSOR | ModuleRegistry.TYPE_ASSET_SAVER)) {
			if (module.getName().equals("Scale")) {
				new AssetActionProcessors(processors, null).appendAssetActionProcessor(0, module.getID(), module.getName());
			} else if (module.getName().equals("JPEG File")) {
				AssetActionSaver saver = new AssetActionSavers(savers, null).createAssetActionSaver(0, 0);
				saver.setUID(module.getID());
				saver.setModuleName(module.getName());
			}
		}
		set.putPackage(AssetAction.KEY_PROCESSORS, processors);
		set.putPackage(AssetAction.KEY_SAVERS, savers);
		return set;
	}

	/** A print set of A4 paper, from before header and footer were styled, printing a few of the fields. */
	private static JPack printSet(String name, boolean isDefault, int printMode, Layout recordFields) {
		JPack set = set(name, isDefault);
		set.putInt(PrintSet.KEY_PRINT_MODE, printMode);
		set.putString(PrintSet.KEY_PAGE_FORMAT, "a4");
		set.putDouble(PrintSet.KEY_PAGE_WIDTH, 210);
		set.putDouble(PrintSet.KEY_PAGE_HEIGHT, 297);
		set.putDouble(PrintSet.KEY_PAGE_MARGIN_TOP, 12);
		set.putDouble(PrintSet.KEY_PAGE_MARGIN_LEFT, 15);
		set.putDouble(PrintSet.KEY_PAGE_MARGIN_BOTTOM, 12);
		set.putDouble(PrintSet.KEY_PAGE_MARGIN_RIGHT, 15);
		JPack advanced = JPack.newRecordPack();
		advanced.putBoolean(PrintSetAdvanced.KEY_PDF_ENABLED, true);
		advanced.putInt(PrintSetAdvanced.KEY_GRID_COLUMNS, 2);
		advanced.putInt(PrintSetAdvanced.KEY_GRID_ROWS, 2);
		advanced.putString(PrintSetAdvanced.KEY_HEADER_TEXT, "%catalogs");
		advanced.putString(PrintSetAdvanced.KEY_FOOTER_TEXT, "Page %page of %pages - %date");
		JPack fields = JPack.newListPack();
		RecordFieldList recordFieldList = new RecordFieldList(fields);
		for (GUID field : new GUID[] { GUID.UID_REC_RECORD_NAME, UID_NOTES, UID_DATE_CREATED, UID_FILE_SIZE }) {
			recordFieldList.insert(recordFields.getFieldDefinition(field), fields.countItems());
		}
		advanced.putPackage(PrintSetAdvanced.KEY_RECORD_FIELDS, fields);
		set.putPackage(PrintSet.KEY_ADVANCED, advanced);
		return set;
	}
}
