/*
 * Replacement for the Cumulus Java classes' module registry: the client's modules and the fields
 * they know. The stand-in client has a file system storage module, an image filter and a metadata
 * module whose fields the sample catalog uses, besides one it doesn't.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.server.SampleServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ModuleRegistry {

	public static final int TYPE_ASSET_STORAGE = 1;
	public static final int TYPE_FILTER = 2;
	public static final int TYPE_METADATA = 4;
	public static final int TYPE_ASSET_PROCESSOR = 16;
	public static final int TYPE_ASSET_PACKER = 32;
	public static final int TYPE_ASSET_SAVER = 64;

	private static final ModuleRegistry instance = new ModuleRegistry();

	private final List<Module> modules;

	private ModuleRegistry() {
		Module metadata = new Module(new GUID("{7c1d2e3f-0000-4000-8000-000000000003}"), "Sample Metadata", TYPE_METADATA)
				.addRecordField(SampleServer.UID_DATE_CREATED, "Date Created", 4, 0)
				.addRecordField(SampleServer.UID_RESOLUTION, "Resolution", 3, 2)
				.addRecordField(SampleServer.UID_FILE_SIZE, "File Data Size", 9, 4)
				.addRecordField(SampleServer.UID_COLOR_MODE, "Color Mode", 7, 0)
				.addRecordField(new GUID("{7c1d2e3f-0000-4000-8000-000000000004}"), "Camera Model", 0, 0)
				.addCategoryField(SampleServer.UID_CATEGORY_DESCRIPTION, "Description", 0, 0);
		modules = Arrays.asList(new Module(new GUID("{7c1d2e3f-0000-4000-8000-000000000001}"), "File System", TYPE_ASSET_STORAGE),
				new Module(new GUID("{7c1d2e3f-0000-4000-8000-000000000002}"), "Image Filter", TYPE_FILTER), metadata);
	}

	public static ModuleRegistry getInstance() {
		return instance;
	}

	/**
	 * @param types the module type bits, ORed
	 */
	public List<Module> getModules(CumulusSession cumulusSession, int types) {
		List<Module> result = new ArrayList<Module>();
		for (Module module : modules) {
			if ((module.getType() & types) != 0) {
				result.add(module);
			}
		}
		return result;
	}

	public List<FieldListEntry> getAvailableRecordFieldsAsList(CumulusSession cumulusSession) {
		List<FieldListEntry> fields = new ArrayList<FieldListEntry>();
		for (Module module : modules) {
			fields.addAll(module.getRecordFields());
		}
		return fields;
	}

	public List<FieldListEntry> getAvailableCategoryFieldsAsList(CumulusSession cumulusSession) {
		List<FieldListEntry> fields = new ArrayList<FieldListEntry>();
		for (Module module : modules) {
			fields.addAll(module.getCategoryFields());
		}
		return fields;
	}
}
