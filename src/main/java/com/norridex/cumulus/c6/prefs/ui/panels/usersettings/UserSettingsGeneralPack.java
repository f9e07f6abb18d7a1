/*
 * Stores the user's general preferences as keyed options in a JPack, reading each one with a
 * built-in default and writing it back through BaseManager's getOption and setOption. Simple asset
 * handling, printer and checkout location settings each sit in their own nested record pack,
 * wrapped in a small child manager. Each child manager is created on first use and registered
 * under its key, so every later call reuses the same instance. The advanced asset handling list is
 * read straight from coreData as a list pack, with an empty list used when the key is absent.
 * Checkout settings keep a separate path and on/off flag for each platform, and the platform is
 * checked again on every call.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.log.Logging;
import com.norridex.cumulus.constants.MeasurementUnit;
import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import org.apache.log4j.Logger;

public class UserSettingsGeneralPack extends BaseManager {
	private static final Logger log = Logging.getLogger(UserSettingsGeneralPack.class);

	/**
	 * Every key is an int built from a four-character tag. A key only has to be unique within the
	 * pack it is read from, because each pack is read on its own.
	 */
	public static final int DOUBLE_CLICK_ON_RECORD = JPack.buildKey ("DBOR");

	public static final int CHECKOUT_LOCATION = JPack.buildKey ("COLO");
	/**
	 * These keys are read inside the CHECKOUT_LOCATION subpack. Each platform has one path key and
	 * one use-flag key, and three-letter tags are padded with a space to make four characters.
	 */
	public static final int CHECKOUT_LOCATION_WIN = JPack.buildKey ("WIN ");
	public static final int CHECKOUT_LOCATION_MAC = JPack.buildKey ("MAC ");
	public static final int CHECKOUT_LOCATION_UNIX = JPack.buildKey ("UNIX");
	public static final int CHECKOUT_LOCATION_WIN_USE = JPack.buildKey ("UWIN");
	public static final int CHECKOUT_LOCATION_MAC_USE = JPack.buildKey ("UMAC");
	public static final int CHECKOUT_LOCATION_UNIX_USE = JPack.buildKey ("UUNX");
	
	public static final int AFTER_CATALOGING = JPack.buildKey ("AFCA");
	public static final int WHILE_CATALOGING = JPack.buildKey ("WHCA");
	public static final int CATALOG_INTO_FRONTMOST_COLLECTION = JPack.buildKey ("CACl");
	
	public static final int MEASUREMENT			= JPack.buildKey("MEAS");
	public static final int LANGUAGE			= JPack.buildKey("LANG");
	public static final int AT_STARTUP			= JPack.buildKey("ATST");
	public static final int ENABLE_AUTO_COLLECTION = JPack.buildKey("DACl");
	public static final int PRINTER_SETTINGS_CONTAINER = JPack.buildKey("PRSC");
	public static final int PRINTER_USE_HIRES	= JPack.buildKey("HIRS"); // useHighResolutionOnPrint
	/**
	 * This key is built from the same tag as SIMPLE_ASSET_HANDLING_SET_CATALOGING. It is read in
	 * the top-level pack, while the other is read only inside the simple-mode subpack, so the two
	 * values stay apart.
	 */
	public static final int ASSET_HANDLING_SET_CHOICE	= JPack.buildKey("AHSC");
	
	public static final int SIMPLE_ASSET_HANDLING_SET_MODE = JPack.buildKey("AHSS");
	public static final int SIMPLE_ASSET_HANDLING_SET_CATALOGING	= JPack.buildKey("AHSC");
	/**
	 * This shares its tag with ADVANCED_ASSET_HANDLING_SET. This key is read inside the
	 * simple-mode subpack, while the advanced list sits under that key in the top-level pack.
	 */
	public static final int SIMPLE_ASSET_HANDLING_SET_ACCESS = JPack.buildKey("AHSA");
	
	public static final int ASK_FOR_CATALOGIN_ASSET_HANDLING_SET = JPack.buildKey("AskC");
	public static final int ADVANCED_ASSET_HANDLING_SET = JPack.buildKey("AHSA");
	public static final int SIMPLE_PERMISSION_TEMPLATE_CATALOGING = JPack.buildKey("PTmC");

	public static final int FORCE_UPDATE = JPack.buildKey("FrcU");
	public static final int UPDATE_CONTAINED_ASSET = JPack.buildKey("UpCA");
	public static final int DELETE_NO_LONGER_CONTAINED_ASSET = JPack.buildKey("DNCA");
	public static final int SHOW_AUTO_CATALOGING_WINDOW = JPack.buildKey("SACW");
	
	/**
	 * The nested managers below pass the same null second argument. They are linked to this
	 * instance only through register.
	 */
	public UserSettingsGeneralPack(JPack pack) {
		super(pack, null);   
	}
	
	// Default: null
	public String getSimpleAssetHandlingSetForCataloging(){
		SimpleMode simpleMode = getSimpleMode();
		return simpleMode.getCatalogingAHS();
	}
	
	// lazy creates subpack for quick settings
	private SimpleMode getSimpleMode(){
		// getBaseManager gives null until register has run for this key, so the subpack is wrapped
		// once and every later call gets the same SimpleMode.
		SimpleMode simpleMode = (SimpleMode)getBaseManager(SIMPLE_ASSET_HANDLING_SET_MODE);
		if (simpleMode == null) {
			// Reads the stored record pack, or uses a fresh empty record pack when nothing is
			// stored. A new pack is allocated on the first call in either case.
			JPack simplePack = getOption(SIMPLE_ASSET_HANDLING_SET_MODE, JPack.newRecordPack());
			simpleMode = new SimpleMode(this, simplePack);
			// Registering under the key the pack was read from is what makes the null check above
			// fail on later calls.
			register(SIMPLE_ASSET_HANDLING_SET_MODE, simpleMode);
		}
		return simpleMode;

	}
	
	// lazy creates subpack for printer settings
	private PrinterSettings getPrinterSettings(){
		// This follows the same lazy pattern as getSimpleMode: the first call wraps the stored or
		// fresh record pack, and later calls get the registered instance.
		PrinterSettings printerSettings = (PrinterSettings)getBaseManager(PRINTER_SETTINGS_CONTAINER);
		if (printerSettings == null) {
			JPack printerPack = getOption(PRINTER_SETTINGS_CONTAINER, JPack.newRecordPack());
			printerSettings = new PrinterSettings(this, printerPack);
			register(PRINTER_SETTINGS_CONTAINER, printerSettings);
		}
		return printerSettings;
	}
	
	// Default: true
	public boolean isAutoCollectionEnabled(){
		return getOption(ENABLE_AUTO_COLLECTION, true);
	}
	
	public void setAutoCollectionEnabled(boolean enabled){
		setOption(ENABLE_AUTO_COLLECTION, enabled);
	}
	
	// Default: false
	public boolean isHiResPrintingEnabled(){
		// The flag lives under PRINTER_USE_HIRES inside PRINTER_SETTINGS_CONTAINER, not in the
		// top-level pack.
		PrinterSettings print = getPrinterSettings();
		return print.isHiResPrintingEnabled();
	}
	
	public void setHiResPrintingEnabled(boolean value){
		PrinterSettings print = getPrinterSettings();
		print.setHiResPrintingEnabled(value);
	}

	// Default: null
	public String getSimpleAssetHandlingSetForAccess(){
		SimpleMode simpleMode = getSimpleMode();
		return simpleMode.getSimpleAssetHandlingSetForAccess();
	}

	public void setSimpleAssetHandlingSetForCataloging(String value){
		SimpleMode simpleMode = getSimpleMode();
		simpleMode.setSimpleAssetHandlingSetForCataloging(value);
	}

	// Default: null
	public String getSimplePermissionTemplateForCataloging(){
		SimpleMode simpleMode = getSimpleMode();
		return simpleMode.getCatalogingPT();
	}
	
	public void setSimpleAssetHandlingSetForAccess(String value){
		SimpleMode simpleMode = getSimpleMode();
		simpleMode.setSimpleAssetHandlingSetForAccess(value);
	}
	
	public boolean getSimpleAskAssetHandlingSetForCataloging(){
		SimpleMode simpleMode = getSimpleMode();
		return simpleMode.getSimpleAskAssetHandlingSetForCataloging();
	}
	
	public void setSimpleAskAssetHandlingSetForCataloging(boolean value){
		SimpleMode simpleMode = getSimpleMode();
		simpleMode.setSimpleAskAssetHandlingSetForCataloging(value);
	}
	
	// lazy creates sublist for advanced settings
	public AssetHandlingSetsAdvancedSettingsList getAdvancedSettingsList(){
		// Unlike the record-pack settings, the list is read from coreData directly. A missing key
		// therefore shows up as NoSuchElementException rather than as a default value.
		AssetHandlingSetsAdvancedSettingsList assetHandlingSetsAdvancedSettingsList = (AssetHandlingSetsAdvancedSettingsList)getBaseManager(ADVANCED_ASSET_HANDLING_SET);
		if (assetHandlingSetsAdvancedSettingsList == null) {
			JPack core = null;
			try {
				 core = coreData.getPackage(ADVANCED_ASSET_HANDLING_SET);
			}
			catch(JPack.NoSuchElementException e){
				log.debug("Couldn't read ADVANCED_ASSET_HANDLING_SET");
				// A missing list is logged only at debug level and replaced by an empty list pack,
				// so a missing key still yields a list object to callers.
				core = JPack.newListPack();
			}
			// Unlike SimpleMode and PrinterSettings, this manager is not passed in; the list is
			// linked to it only through register.
			assetHandlingSetsAdvancedSettingsList = new AssetHandlingSetsAdvancedSettingsList(core);
			register(ADVANCED_ASSET_HANDLING_SET, assetHandlingSetsAdvancedSettingsList);
		}	
		return assetHandlingSetsAdvancedSettingsList;
	}
	
	// Default: 0
	public int getDoubleClickOnRecord() {
		return getOption (DOUBLE_CLICK_ON_RECORD, 0);
	}

	public void setDoubleClickOnRecord (int val) {
		setOption (DOUBLE_CLICK_ON_RECORD, val);
	}

	// Default: inch
	public MeasurementUnit getMeasurement() {
		// The option holds the unit's ID, as written by setMeasurement via getID. When nothing is
		// stored, ID 0 is passed to find.
		return MeasurementUnit.find(getOption (MEASUREMENT, 0));
	}

	public void setMeasurement(MeasurementUnit val) {
		// A null unit fails here on getID before anything is written.
		setOption (MEASUREMENT, val.getID());
	}

	// Default: 1
	public int getLanguage() {
		return getOption (LANGUAGE, 1);
	}

	public void setLanguage (int val) {
		setOption (LANGUAGE, val);
	}

	// Default: false
	public boolean getAfterCataloging () {
		return getOption (AFTER_CATALOGING, false);
	}

	public void setAfterCataloging (boolean val) {
		setOption (AFTER_CATALOGING, val);
	}
	
	// Default: true
	public boolean isCatalogIntoFrontmostCollection () {
		return getOption (CATALOG_INTO_FRONTMOST_COLLECTION, true);
	}

	public void setCatalogIntoFrontmostCollection (boolean val) {
		setOption (CATALOG_INTO_FRONTMOST_COLLECTION, val);
	}
	
	// Default: false
	public boolean getShowProgressWhileCataloging () {
		return getOption (WHILE_CATALOGING, false);
	}

	// Default: false
	public void setShowProgressWhileCataloging (boolean val) {
		setOption (WHILE_CATALOGING, val);
	}

	// Default: 0
	public int getAssetHandlingSetModeChoice(){
		return getOption (ASSET_HANDLING_SET_CHOICE, 0);
	}

	public void setAssetHandlingSetModeChoice(int value){
		setOption (ASSET_HANDLING_SET_CHOICE, value);
	}

	// Default: false
	public boolean isShowAutoCatalogingWindow () {
		return getOption (SHOW_AUTO_CATALOGING_WINDOW, false);
	}

	public void setShowAutoCatalogingWindow (boolean val) {
		setOption (SHOW_AUTO_CATALOGING_WINDOW, val);
	}

	// Default: false
	public boolean getForceUpdate() {
		return getOption (FORCE_UPDATE, false);
	}

	public void setForceUpdate(boolean val) {
		setOption (FORCE_UPDATE, val);
	}

	// Default: true
	public boolean getUpdateContainedAsset() {
		return getOption (UPDATE_CONTAINED_ASSET, true);
	}

	public void setUpdateContainedAsset(boolean val) {
		setOption (UPDATE_CONTAINED_ASSET, val);
	}

	// Default: false
	public boolean getDeleteNoLongerContainedAssetAfterUpdate() {
		return getOption (DELETE_NO_LONGER_CONTAINED_ASSET, false);
	}

	public void setDeleteNoLongerContainedAssetAfterUpdate(boolean val) {
		setOption (DELETE_NO_LONGER_CONTAINED_ASSET, val);
	}

	// lazy creates subpack for CheckoutLocation
	private CheckoutLocation getCheckoutLocationObj() {
		// This follows the same lazy wrap-and-register pattern as getSimpleMode, so all four
		// checkout methods share one CheckoutLocation.
		CheckoutLocation pd = (CheckoutLocation)getBaseManager(CHECKOUT_LOCATION);
		if (pd == null) {
			JPack pack = getOption(CHECKOUT_LOCATION, JPack.newRecordPack());
			pd = new CheckoutLocation(this, pack);
			register(CHECKOUT_LOCATION, pd);
		}
		return pd;	
	}

	// Default: false
	public boolean getUseCheckoutLocation() {
	
		CheckoutLocation coloc = getCheckoutLocationObj();
		// Mac is tested first, then Windows, and any other OS uses the Unix key. Each platform
		// therefore keeps its own flag, and a value set on one platform is not seen on another.
		if (OSTools.isMac()) {
			 return coloc.getOption (CHECKOUT_LOCATION_MAC_USE, false);
		}
		else if (OSTools.isWin()) {
			 return coloc.getOption (CHECKOUT_LOCATION_WIN_USE, false);
		}
		else {
			 return coloc.getOption (CHECKOUT_LOCATION_UNIX_USE, false);
		}
	}

	public void setUseCheckoutLocation (boolean val) {
		CheckoutLocation coloc = getCheckoutLocationObj();
		// The platform tests run in the same order as in getUseCheckoutLocation, so a value is
		// written under the key it will later be read from.
		if (OSTools.isMac()) {
			coloc.setOption (CHECKOUT_LOCATION_MAC_USE, val);
		}
		else if (OSTools.isWin()) {
			coloc.setOption (CHECKOUT_LOCATION_WIN_USE, val);
		}
		else {
			coloc.setOption (CHECKOUT_LOCATION_UNIX_USE, val);
		}
	}
	
	// Default: empty string
	public String getCheckoutLocation() {
		CheckoutLocation coloc = getCheckoutLocationObj();
		if (OSTools.isMac()) {
			// The path defaults to an empty string rather than null, so callers get a String even
			// before any location is set.
			return coloc.getOption (CHECKOUT_LOCATION_MAC, "");
		}
		else if (OSTools.isWin()) {
			return coloc.getOption (CHECKOUT_LOCATION_WIN, "");
		}
		else {
			return coloc.getOption (CHECKOUT_LOCATION_UNIX, "");
		}
	}

	public void setCheckoutLocation(String val) {
		CheckoutLocation coloc = getCheckoutLocationObj();
		if (OSTools.isMac()) {
			coloc.setOption(CHECKOUT_LOCATION_MAC, val);
		}
		else if (OSTools.isWin()) {
			coloc.setOption(CHECKOUT_LOCATION_WIN, val);
		}
		else {
			coloc.setOption(CHECKOUT_LOCATION_UNIX, val);
		}
	}
	
	// Default: true
	public boolean getReopenAtAtartup(){
		return getOption(AT_STARTUP, true);
	}

	public void setReopenAtAtartup (boolean val) {
		setOption(AT_STARTUP, val);
	}
    
	private static class CheckoutLocation extends BaseManager {
		private final UserSettingsGeneralPack generalPack;
		
		public CheckoutLocation(UserSettingsGeneralPack generalPack, JPack coreData) {
			super(coreData, null);
			this.generalPack = generalPack;
		}
		
		/**
		 * These overrides only hand off to BaseManager. Because they are declared in this nested
		 * class, they are the methods the enclosing class's checkout methods call on this manager.
		 */
		protected boolean getOption(int key, boolean defval){
			return super.getOption(key, defval);
		}
		
		protected void setOption(int key, boolean val){
			super.setOption(key, val);
		}
		
		protected String getOption(int key, String defval){
			return super.getOption(key, defval);
		}
		
		protected void setOption (int key, String val){
			super.setOption(key, val);
		}
	}
	
	private static class PrinterSettings extends BaseManager {
		private final UserSettingsGeneralPack generalPack;
		
		public PrinterSettings(UserSettingsGeneralPack generalPack, JPack coreData) {
			super(coreData, null);
			this.generalPack = generalPack;
		}
		
		public boolean isHiResPrintingEnabled(){
			// The key is looked up inside the printer subpack that this manager wraps, not in the
			// top-level pack.
			return getOption(UserSettingsGeneralPack.PRINTER_USE_HIRES, false);
		}
		
		public void setHiResPrintingEnabled(boolean value){
			setOption(UserSettingsGeneralPack.PRINTER_USE_HIRES, value);
		}
	
	}
	
	private static class SimpleMode extends BaseManager {
		private final UserSettingsGeneralPack generalPack;
		
		public SimpleMode(UserSettingsGeneralPack generalPack, JPack coreData) {
			super(coreData, null);
			this.generalPack = generalPack;
		}
		
		// Default: null
		public String getCatalogingAHS(){
			// The (String) cast selects the String overload of getOption, because a bare null
			// would not say which default type is meant.
			return getOption(UserSettingsGeneralPack.SIMPLE_ASSET_HANDLING_SET_CATALOGING, (String)null);
		}
		
		// Default: null
		public String getSimpleAssetHandlingSetForAccess(){
			return getOption(UserSettingsGeneralPack.SIMPLE_ASSET_HANDLING_SET_ACCESS, (String)null);
		}

		// Default: null
		public String getCatalogingPT(){
			return getOption(UserSettingsGeneralPack.SIMPLE_PERMISSION_TEMPLATE_CATALOGING, (String)null);
		}
		
		public void setSimpleAssetHandlingSetForCataloging(String value){
			setOption(UserSettingsGeneralPack.SIMPLE_ASSET_HANDLING_SET_CATALOGING, value);
		}
		
		// Default: null
		public void setSimpleAssetHandlingSetForAccess(String value){
			setOption(UserSettingsGeneralPack.SIMPLE_ASSET_HANDLING_SET_ACCESS, value);
		}
		
		// Default: true
		public boolean getSimpleAskAssetHandlingSetForCataloging(){
			// Unlike the string settings in this subpack, this flag reads as true when no value is
			// stored.
			return getOption(UserSettingsGeneralPack.ASK_FOR_CATALOGIN_ASSET_HANDLING_SET, true);
		}
		
		public void setSimpleAskAssetHandlingSetForCataloging(boolean value){
			setOption(UserSettingsGeneralPack.ASK_FOR_CATALOGIN_ASSET_HANDLING_SET, value);
		}
	}
}
