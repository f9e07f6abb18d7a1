/*
 * Replacement for the Cumulus Java classes' module registry: the client's modules and the fields
 * they know. The stand-in client has two asset storage modules, two filters (images; documents)
 * with the asset formats they read, two metadata modules (one whose fields the sample catalog uses,
 * besides one it doesn't), and the processors, packers and savers of asset actions, some with
 * options of their own. The asset formats of an asset handling set are
 * those its filters read: the registry adds new ones to the set's list when the set asks for it.
 */
package com.norridex.cumulus.modules;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.FieldListEntry;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.AssetFormatsList;
import com.norridex.cumulus.prefs.FormatListModuleEntry;
import com.norridex.cumulus.prefs.ModulePreferencesList;
import com.norridex.cumulus.utils.JPack;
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
				// the label colours (RGB) that a label field starts with
				.addRecordField(SampleServer.UID_LABEL, "Label", 7, 8, "16711680", "16753920", "65280", "255")
				.addCategoryField(SampleServer.UID_CATEGORY_DESCRIPTION, "Description", 0, 0);
		FilterModule images = new FilterModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000002}"), "Image Filter")
				.addFormat("JPEG", "jpg", "JPEG", "image/jpeg").addFormat("TIFF", "tif", "TIFF", "image/tiff").addFormat("PNG", "png", "PNGf", "image/png");
		FilterModule documents = new FilterModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000005}"), "Document Filter")
				.addFormat("PDF", "pdf", "PDF ", "application/pdf").addFormat("EPS", "eps", "EPSF", "application/postscript");
		modules = Arrays.asList(new AssetStorageModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000001}"), "File System", true),
				new AssetStorageModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000006}"), "Web Server", false), images, documents, metadata,
				new Module(new GUID("{7c1d2e3f-0000-4000-8000-000000000007}"), "XMP Metadata", TYPE_METADATA),
				new AssetActionProcessorModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000008}"), "Color Converter"),
				new AssetActionProcessorModule(new GUID("{7c1d2e3f-0000-4000-8000-000000000009}"), "Scale").addOption("Wdth", "Width (pixels)", 1, 10000, 800)
						.addOption("Hght", "Height (pixels)", 1, 10000, 600),
				new AssetActionProcessorModule(new GUID("{7c1d2e3f-0000-4000-8000-00000000000a}"), "Sharpen").addOption("Amnt", "Amount (%)", 1, 100, 50),
				new AssetActionPackerModule(new GUID("{7c1d2e3f-0000-4000-8000-00000000000b}"), "ZIP Archive").addOption("Levl", "Compression level", 0, 9, 6),
				new AssetActionPackerModule(new GUID("{7c1d2e3f-0000-4000-8000-00000000000c}"), "Folder"),
				new AssetActionSaverModule(new GUID("{7c1d2e3f-0000-4000-8000-00000000000d}"), "JPEG File").addOption("Qlty", "Quality", 1, 100, 80),
				new AssetActionSaverModule(new GUID("{7c1d2e3f-0000-4000-8000-00000000000e}"), "TIFF File"));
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

	public List<Module> getAssetStorageModules(CumulusSession cumulusSession) {
		return getModules(cumulusSession, TYPE_ASSET_STORAGE);
	}

	public List<Module> getAssetProcessorModules(CumulusSession cumulusSession) {
		return getModules(cumulusSession, TYPE_ASSET_PROCESSOR);
	}

	public List<Module> getAssetMetadataModules(CumulusSession cumulusSession) {
		return getModules(cumulusSession, TYPE_METADATA);
	}

	/** @return the filter modules, each a {@link FilterModule} */
	public List<Module> getFilterModules(CumulusSession cumulusSession) {
		return getModules(cumulusSession, TYPE_FILTER);
	}

	/**
	 * Marks each format of the list as available or not (whether a filter reads it); with autoAdd,
	 * appends the formats the filters read and the list lacks, active.
	 *
	 * @param modulePreferencesList the settings of the set's modules; the stand-in's filters have none
	 */
	public void updateAssetFormatsList(CumulusSession cumulusSession, AssetFormatsList assetFormatsList, boolean autoAdd,
			ModulePreferencesList modulePreferencesList) {
		for (FormatListModuleEntry entry : assetFormatsList.getEntries()) {
			entry.setFormatIsAvailable(findFormat(entry) != null);
		}
		if (autoAdd) {
			getAvailableAssetFormats(cumulusSession, assetFormatsList, modulePreferencesList);
		}
	}

	/** Appends the formats the filters read and the list lacks, active. */
	public void getAvailableAssetFormats(CumulusSession cumulusSession, AssetFormatsList assetFormatsList, ModulePreferencesList modulePreferencesList) {
		for (Module module : getFilterModules(cumulusSession)) {
			List<String[]> formats = ((FilterModule) module).getFormats();
			for (int position = 0; position < formats.size(); position++) {
				String[] format = formats.get(position);
				if (assetFormatsList.getEntry(module.getID(), format[0]) == null) {
					assetFormatsList.append(module.getID(), format[0], format[1], format[2], format[3], position);
				}
			}
		}
	}

	/**
	 * @param list a list pack to fill
	 * @return the list with the file formats of all filters, each a record pack whose "FFID" is the format's name
	 */
	private JPack getAvailableAssetFormats1(JPack list) {
		for (Module module : getFilterModules(null)) {
			for (String[] format : ((FilterModule) module).getFormats()) {
				JPack entry = JPack.newRecordPack();
				entry.putString(JPack.buildKey("FFID"), format[0]);
				list.putPackageAt(entry);
			}
		}
		return list;
	}

	private String[] findFormat(FormatListModuleEntry entry) {
		for (Module module : getFilterModules(null)) {
			if (module.getID().equalsIgnoreCase(entry.getUID())) {
				for (String[] format : ((FilterModule) module).getFormats()) {
					if (format[0].equals(entry.getFileFormatName())) {
						return format;
					}
				}
			}
		}
		return null;
	}

	/** @return the name of a module type bit, as the about dialog of a module names its kind */
	static String getTypeName(int type) {
		switch (type) {
		case TYPE_ASSET_STORAGE:
			return "Asset storage module";
		case TYPE_FILTER:
			return "Filter module";
		case TYPE_METADATA:
			return "Metadata module";
		default:
			return "Asset processing module";
		}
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
