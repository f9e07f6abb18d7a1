/*
 * Stores and reads display preferences through the getOption and setOption methods inherited from
 * BaseManager, with each option addressed by an int key that JPack.buildKey computes from a
 * four-character code. Every getter passes its own default next to the key, so each option's
 * default is visible in its accessor here. Most accessors are plain get/set pairs on one key. The
 * exception is PREVIEW_WINDOW_ADDITIONAL, an int used as a bit set that the enlarge-smaller
 * accessors read and rewrite through setValue. Colors are kept as packed RGB ints, and some
 * getters wrap them back into Color objects.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.usersettings;

import com.norridex.cumulus.prefs.BaseManager;
import com.norridex.cumulus.utils.JPack;

import java.awt.Color;

/**
 * 
 * user prefs: DisplayPack
 * 
 * this class handles the display preference value persistence and describes internal (numeric) keys and
 * default values.
 */
public class UserSettingsDisplayPack extends BaseManager {
	/**
	 * The keys are computed once, when the class is initialized, from their code strings. The
	 * public ones can also be used by other code, for instance passed to setPlainOption.
	 */
	public static final int ALARM_COLOR = JPack.buildKey("ALCO");
	public static final int PREVIEW_DISPLAY = JPack.buildKey("PvDs");
	public static final int PRINTER_PROFILE = JPack.buildKey("PrPr");
	public static final int USE_GRID_FOR_RESIZING = JPack.buildKey("USGR");
	public static final int PREVIEW_SIZE_SMALL = JPack.buildKey("PVSS");
	public static final int PREVIEW_SIZE_MEDIUM = JPack.buildKey("PVSM");
	public static final int PREVIEW_SIZE_LARGE = JPack.buildKey("PVSL");
	public static final int THUMBNAIL_SIZE_SMALL = JPack.buildKey("THSS");
	public static final int THUMBNAIL_SIZE_MEDIUM = JPack.buildKey("THSM");
	public static final int THUMBNAIL_SIZE_LARGE = JPack.buildKey("THSL");
	public static final int PREVIEW_HIDE_TOOLBAR_IN_FULLSCREEN = JPack.buildKey("HidT");
	public static final int PREVIEW_IMAGE_SIZE = JPack.buildKey("PvIS");
	/**
	 * PREVIEW_VIEW_IMAGE_SIZE and the keys ending in _PREVIEW_VIEW are the preview-view
	 * counterparts of the preview keys next to them. Each pair has separate accessors that pass
	 * the same default, so changing a default for one side leaves the other unchanged.
	 */
	public static final int PREVIEW_VIEW_IMAGE_SIZE = JPack.buildKey("pvIS");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE = JPack.buildKey("PESm");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE_PREVIEW_VIEW = JPack.buildKey("pESm");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE = JPack.buildKey("PRBg");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE_PREVIEW_VIEW = JPack.buildKey("pRBg");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH = JPack.buildKey("FWSm");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH_PREVIEW_VIEW = JPack.buildKey("fWSm");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH = JPack.buildKey("FWBg");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH_PREVIEW_VIEW = JPack.buildKey("fWBg");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT = JPack.buildKey("FHSm");
	public static final int PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT_PREVIEW_VIEW = JPack.buildKey("fHSm");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT = JPack.buildKey("FHBg");
	public static final int PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT_PREVIEW_VIEW = JPack.buildKey("fHBg");
	public static final int PREVIEW_IMAGE_SIZE_OTHER = JPack.buildKey("PROt");
	public static final int PREVIEW_IMAGE_SIZE_OTHER_PREVIEW_VIEW = JPack.buildKey("pROt");
	public static final int PREVIEW_VIEW_PREDEFINED_SIZE = JPack.buildKey("pRdS");
	public static final int PREVIEW_WINDOW_SIZE = JPack.buildKey("PVWS");
	/**
	 * Separate from PREVIEW_WINDOW_SIZE and read with a different default (1 instead of 0). The
	 * two keys are read and written independently by their own accessor pairs.
	 */
	public static final int PREVIEW_WINDOW_SIZE_2 = JPack.buildKey("PvSz");
	public static final int PREVIEW_WINDOW_SIZE_DONT_CHANGE_SIZE_FOR_NAVI_OR_ZOOM = JPack.buildKey("DnCh");
	public static final int PREVIEW_WINDOW_SIZE_OTHER = JPack.buildKey("PVWO");

	/**
	 * Holds an int read as a bit set rather than a single value. PREVIEW_ENLARGE_SMALLER, value 1,
	 * is the only bit this class tests or changes.
	 */
	public static final int PREVIEW_WINDOW_ADDITIONAL = JPack.buildKey("PVAS");

	public static final int RECORD_WINDOW_SHOWS_ONE_ASSET_OR_ALL = JPack.buildKey("RWAS");
	public static final int RECORD_WINDOW_SYNCHRONIZE = JPack.buildKey("RASS");
	public static final int RECORD_WINDOW_ON_TOP = JPack.buildKey("RWAT");
	public static final int RECORD_WINDOW_PLAY_FIRST_AUDIO = JPack.buildKey("RWAA");
	public static final int RECORD_WINDOW_AUDIO_SETTINGS = JPack.buildKey("RWSA");
	public static final int RECORD_VIEW_PLAY_FIRST_AUDIO = JPack.buildKey("RVAA");
	public static final int RECORD_VIEW_AUDIO_SETTINGS = JPack.buildKey("RVSA");
	public static final int CATEGORY_WINDOW_SHOWS_ONE_ASSET_OR_ALL = JPack.buildKey("CWAS");
	public static final int CATEGORY_WINDOW_SYNCHRONIZE = JPack.buildKey("CASS");
	public static final int CATEGORY_WINDOW_ON_TOP = JPack.buildKey("CWAT");
	public static final int CATEGORY_WINDOW_PLAY_FIRST_AUDIO = JPack.buildKey("CWAA");
	public static final int CATEGORY_WINDOW_AUDIO_SETTINGS = JPack.buildKey("CWSA");
	public static final int PREVIEW_WINDOW_PLAY_FIRST_AUDIO = JPack.buildKey("PWAA");
	public static final int PREVIEW_VIEW_PLAY_FIRST_AUDIO = JPack.buildKey("PVAA");

	// bit in PREVIEW_WINDOW_ADDITIONAL: set = enlarge smaller assets
	private final static int PREVIEW_ENLARGE_SMALLER = 1;
	
	/**
	 * These private keys are reachable only through the accessors below, or through setPlainOption
	 * if a caller passes an equal int.
	 */
	private final static int LINK_VIEW_SETS = JPack.buildKey("LkVS");
	private final static int SHOW_ACTIVE_SUBVIEW = JPack.buildKey("ShAV");
	private final static int ACTIVE_SUBVIEW_BG_COLOR = JPack.buildKey("AVBC");

	/**
	 * Computed once as the packed ARGB int of the opaque Color(255, 222, 165).
	 * getActiveSubviewBackgroundColor returns it as a raw int, not a Color.
	 */
	private final static int ACTIVE_SUBVIEW_BGCOLOR_FALLBACK_VALUE = new Color(255, 222, 165).getRGB();

	private final static int RECORD_WINDOW_MERGE_SELECTION = JPack.buildKey("RWMS");
	private final static int CATEGORY_WINDOW_MERGE_SELECTION = JPack.buildKey("CWMS");
	private final static int PREVIEW_WINDOW_STAY_ON_TOP = JPack.buildKey("PWOT");
	private final static int PREVIEW_WINDOW_NAVIGATION_MODE = JPack.buildKey("PWNM");
	private final static int PREVIEW_VIEW_NAVIGATION_MODE = JPack.buildKey("PVNM");
	private final static int PREVIEW_WINDOW_SHOW_ERROR = JPack.buildKey("PWEr");
	private final static int PREVIEW_VIEW_SHOW_ERROR = JPack.buildKey("PVEr");
	private final static int PREVIEW_TRANSPARENCY_GRID = JPack.buildKey("PTGr");
	private final static int PREVIEW_TRANSPARENCY_GRID_SIZE = JPack.buildKey("PTGS");
	private final static int THUMBNAIL_TRANSPARENCY_GRID = JPack.buildKey("TTGr");
	private final static int THUMBNAIL_TRANSPARENCY_GRID_SIZE = JPack.buildKey("TTGS");
	private final static int TRANSPARENCY_GRID_LIGHT_COLOR = JPack.buildKey("TGLC");
	private final static int TRANSPARENCY_GRID_DARK_COLOR = JPack.buildKey("TGDC");
	
	/**
	 * Passes the pack to BaseManager with null as the second argument. All option reads and writes
	 * in this class go through the inherited getOption and setOption.
	 */
	public UserSettingsDisplayPack(JPack pack) {
		super(pack, null);
	}

	/**
	 * Returns a packed RGB int, not a Color. The default argument Color.red.getRGB() is
	 * 0xFFFF0000, which is a negative int in Java.
	 */
	public int getAlarmColor() {
		return getOption(ALARM_COLOR, Color.red.getRGB());
	}

	public void setAlarmColor(int color) {
		setOption(ALARM_COLOR, color);
	}

	public String getPrinterProfile() {
		// The cast selects the String-typed getOption overload; a bare null would not say which
		// overload is meant.
		return getOption(PRINTER_PROFILE, (String) null);
	}

	public void setPrinterProfile(String val) {
		setOption(PRINTER_PROFILE, val);
	}
	
	public boolean getUseGridForResizing() {
		return getOption(USE_GRID_FOR_RESIZING, true);
	}

	public void setUseGridForResizing(boolean uses) {
		setOption(USE_GRID_FOR_RESIZING, uses);
	}

	public int getPreviewDisplay() {
		return getOption(PREVIEW_DISPLAY, 0);
	}

	public void setPreviewDisplay(int display) {
		setOption(PREVIEW_DISPLAY, display);
	}

	/**
	 * Pairs with setPreviewSizeSmall, which writes the same key under a different name. The small,
	 * medium and large defaults 128, 256 and 512 each double the one before.
	 */
	public int getPreviewViewSizeSmall() {
		return getOption(PREVIEW_SIZE_SMALL, 128);
	}

	public void setPreviewSizeSmall(int size) {
		setOption(PREVIEW_SIZE_SMALL, size);
	}

	public int getPreviewViewSizeMedium() {
		return getOption(PREVIEW_SIZE_MEDIUM, 256);
	}

	public void setPreviewSizeMedium(int size) {
		setOption(PREVIEW_SIZE_MEDIUM, size);
	}

	public int getPreviewViewSizeLarge() {
		return getOption(PREVIEW_SIZE_LARGE, 512);
	}

	public void setPreviewSizeLarge(int size) {
		setOption(PREVIEW_SIZE_LARGE, size);
	}

	/**
	 * The thumbnail defaults 64, 128 and 256 also double at each step. They are stored under keys
	 * separate from the preview sizes, even where the numbers match.
	 */
	public int getThumbnailSizeSmall() {
		return getOption(THUMBNAIL_SIZE_SMALL, 64);
	}

	public void setThumbnailSizeSmall(int size) {
		setOption(THUMBNAIL_SIZE_SMALL, size);
	}

	public int getThumbnailSizeMedium() {
		return getOption(THUMBNAIL_SIZE_MEDIUM, 128);
	}

	public void setThumbnailSizeMedium(int size) {
		setOption(THUMBNAIL_SIZE_MEDIUM, size);
	}

	public int getThumbnailSizeLarge() {
		return getOption(THUMBNAIL_SIZE_LARGE, 256);
	}

	public void setThumbnailSizeLarge(int size) {
		setOption(THUMBNAIL_SIZE_LARGE, size);
	}

	public int getPreviewWindowSize() {
		return getOption(PREVIEW_WINDOW_SIZE, 0);
	}
	
	public int getPreviewWindowSize2() {
		return getOption(PREVIEW_WINDOW_SIZE_2, 1);
	}

	public void setPreviewWindowSize(int size) {
		setOption(PREVIEW_WINDOW_SIZE, size);
	}

	public void setPreviewWindowSize2(int size) {
		setOption(PREVIEW_WINDOW_SIZE_2, size);
	}

	/**
	 * Default 1024, kept under its own key, apart from the two preview window size values above.
	 */
	public int getPreviewWindowSizeOther() {
		return getOption(PREVIEW_WINDOW_SIZE_OTHER, 1024);
	}

	public void setPreviewWindowSizeOther(int size) {
		setOption(PREVIEW_WINDOW_SIZE_OTHER, size);
	}

	/**
	 * An int rather than a boolean, with default 1. The category window counterpart below uses the
	 * same default.
	 */
	public int getRecordWindowShowsOneOrAllAssets() {
		return getOption(RECORD_WINDOW_SHOWS_ONE_ASSET_OR_ALL, 1);
	}

	public void setRecordWindowShowsOneOrAllAssets(int val) {
		setOption(RECORD_WINDOW_SHOWS_ONE_ASSET_OR_ALL, val);
	}

	/**
	 * The synchronize and on-top options default to true for both record and category windows.
	 * Every play-first-audio option in this class defaults to false.
	 */
	public boolean getRecordWindowSynchronize() {
		return getOption(RECORD_WINDOW_SYNCHRONIZE, true);
	}

	public void setRecordWindowSynchronize(boolean synz) {
		setOption(RECORD_WINDOW_SYNCHRONIZE, synz);
	}

	public boolean getRecordWindowOnTop() {
		return getOption(RECORD_WINDOW_ON_TOP, true);
	}

	public void setRecordWindowOnTop(boolean onTop) {
		setOption(RECORD_WINDOW_ON_TOP, onTop);
	}

	public boolean getRecordWindowAutoPlayFirstAudio() {
		return getOption(RECORD_WINDOW_PLAY_FIRST_AUDIO, false);
	}

	public void setRecordWindowAutoPlayFirstAudio(boolean autoPlay) {
		setOption(RECORD_WINDOW_PLAY_FIRST_AUDIO, autoPlay);
	}

	public JPack getRecordWindowAudioSettings() {
		// JPack.newRecordPack() runs on every call, because Java evaluates the argument before
		// getOption runs, even when a pack is already stored. The same holds for the record view
		// and category audio getters.
		return getOption(RECORD_WINDOW_AUDIO_SETTINGS, JPack.newRecordPack());
	}

	public void setRecordWindowAudioSettings(JPack val) {
		setOption(RECORD_WINDOW_AUDIO_SETTINGS, val);
	}

	public boolean getRecordViewAutoPlayFirstAudio() {
		return getOption(RECORD_VIEW_PLAY_FIRST_AUDIO, false);
	}

	public void setRecordViewAutoPlayFirstAudio(boolean autoPlay) {
		setOption(RECORD_VIEW_PLAY_FIRST_AUDIO, autoPlay);
	}

	public JPack getRecordViewAudioSettings() {
		return getOption(RECORD_VIEW_AUDIO_SETTINGS, JPack.newRecordPack());
	}

	public void setRecordViewAudioSettings(JPack val) {
		setOption(RECORD_VIEW_AUDIO_SETTINGS, val);
	}

	public int getCategoryWindowShowsOneOrAllAssets() {
		return getOption(CATEGORY_WINDOW_SHOWS_ONE_ASSET_OR_ALL, 1);
	}

	public void setCategoryWindowShowsOneOrAllAssets(int val) {
		setOption(CATEGORY_WINDOW_SHOWS_ONE_ASSET_OR_ALL, val);
	}

	public boolean getCategoryWindowSynchronize() {
		return getOption(CATEGORY_WINDOW_SYNCHRONIZE, true);
	}

	public void setCategoryWindowSynchronize(boolean synz) {
		setOption(CATEGORY_WINDOW_SYNCHRONIZE, synz);
	}

	public boolean getCategoryWindowOnTop() {
		return getOption(CATEGORY_WINDOW_ON_TOP, true);
	}

	public void setCategoryWindowOnTop(boolean onTop) {
		setOption(CATEGORY_WINDOW_ON_TOP, onTop);
	}

	/**
	 * Uses the CATEGORY_WINDOW_ keys, although the accessor names leave out Window. The same is
	 * true of the category audio-settings pair.
	 */
	public boolean getCategoryAutoPlayFirstAudio() {
		return getOption(CATEGORY_WINDOW_PLAY_FIRST_AUDIO, false);
	}

	public void setCategoryAutoPlayFirstAudio(boolean autoPlay) {
		setOption(CATEGORY_WINDOW_PLAY_FIRST_AUDIO, autoPlay);
	}

	public boolean getPreviewWindowAutoPlayFirstAudio() {
		return getOption(PREVIEW_WINDOW_PLAY_FIRST_AUDIO, false);
	}

	public void setPreviewWindowAutoPlayFirstAudio(boolean autoPlay) {
		setOption(PREVIEW_WINDOW_PLAY_FIRST_AUDIO, autoPlay);
	}

	public boolean getPreviewViewAutoPlayFirstAudio() {
		return getOption(PREVIEW_VIEW_PLAY_FIRST_AUDIO, false);
	}

	public void setPreviewViewAutoPlayFirstAudio(boolean autoPlay) {
		setOption(PREVIEW_VIEW_PLAY_FIRST_AUDIO, autoPlay);
	}

	public JPack getCategoryAudioSettings() {
		return getOption(CATEGORY_WINDOW_AUDIO_SETTINGS, JPack.newRecordPack());
	}

	public void setCategoryAudioSettings(JPack val) {
		setOption(CATEGORY_WINDOW_AUDIO_SETTINGS, val);
	}

	public boolean isPreviewWindowFitToMainEnlargeSmallerAssets() {
		// Passes PREVIEW_ENLARGE_SMALLER itself as the default, so if getOption returns the
		// default the test 1 & 1 == 1 gives true. With a stored 4 (only bit 2 set), 4 & 1 is 0 and
		// the result is false.
		int val = getOption(PREVIEW_WINDOW_ADDITIONAL, PREVIEW_ENLARGE_SMALLER);
		return (val & PREVIEW_ENLARGE_SMALLER) == PREVIEW_ENLARGE_SMALLER;
	}

	public void setPreviewWindowFitToMainEnlargeSmallerAssets(boolean val) {
		// Reads with default 0, so any bits other than bit 0 start cleared, and then stores the
		// whole int back. This read-modify-write keeps other bits already stored. Example: stored
		// 5 with val false gives 5 & ~1 = 4, and stored 4 with val true gives 4 | 1 = 5.
		int option = getOption(PREVIEW_WINDOW_ADDITIONAL, 0);
		setOption(PREVIEW_WINDOW_ADDITIONAL, setValue(option, PREVIEW_ENLARGE_SMALLER, val));
	}

	/**
	 * Sets or clears every bit of value in option and returns the new int. Because option is a
	 * primitive passed by value, the caller must store the result. With option 6 and value 1, bOn
	 * true yields 7, and bOn false yields 6, since clearing a bit that is not set changes nothing.
	 */
	private int setValue(int option, int value, boolean bOn) {
		if (bOn)
			option |= value;
		else
			option &= ~value;
		return option;
	}
	
	public boolean dontChangeWindowSizeForNavigationOrZoom() {
		return getOption(PREVIEW_WINDOW_SIZE_DONT_CHANGE_SIZE_FOR_NAVI_OR_ZOOM, false);
	}
	
	public void setDontChangeWindowSizeForNavigationOrZoom(boolean selected) {
		setOption(PREVIEW_WINDOW_SIZE_DONT_CHANGE_SIZE_FOR_NAVI_OR_ZOOM, selected);
	}
	
	public int getPreviewImageSize() {
		// An int selector with default 1, stored apart from getPreviewViewImageSize although both
		// share that default.
		return getOption(PREVIEW_IMAGE_SIZE, 1);
	}
	
	public int getPreviewViewImageSize() {
		return getOption(PREVIEW_VIEW_IMAGE_SIZE, 1);
	}
	
	
	public void setPreviewImageSize(int size) {
		setOption(PREVIEW_IMAGE_SIZE, size);
	}
	
	public void setPreviewViewImageSize(int size) {
		setOption(PREVIEW_VIEW_IMAGE_SIZE, size);
	}
	
	/**
	 * The enlarge options default to false and the reduce options to true. This holds for the
	 * image, width and height variants alike, and for both the preview and preview-view keys.
	 */
	public boolean enlargeSmallerFitImage() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE, false);
	}
	
	public boolean enlargeSmallerFitImagePreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE_PREVIEW_VIEW, false);
	}

	public boolean reduceBiggerFitImage() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE, true);
	}
	
	public boolean reduceBiggerFitImagePreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE_PREVIEW_VIEW, true);
	}

	public boolean enlargeSmallerFitWidth() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH, false);
	}
	
	public boolean enlargeSmallerFitWidthPreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH_PREVIEW_VIEW, false);
	}
	
	public boolean reduceBiggerFitWidth() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH, true);
	}
	
	public boolean reduceBiggerFitWidthPreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH_PREVIEW_VIEW, true);
	}

	public boolean enlargeSmallerFitHeight() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT, false);
	}
	
	public boolean enlargeSmallerFitHeightPreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT_PREVIEW_VIEW, false);
	}
	
	public boolean reduceBiggerFitHeight() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT, true);
	}
	
	public boolean reduceBiggerFitHeightPreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT_PREVIEW_VIEW, true);
	}

	public void setEnlargeSmallerFitImage(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE, selected);
	}
	
	public void setEnlargeSmallerFitImagePreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_IMAGE_PREVIEW_VIEW, selected);
	}
	
	public void setReduceBiggerFitImage(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE, selected);
	}
	
	public void setReduceBiggerFitImagePreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_IMAGE_PREVIEW_VIEW, selected);
	}
	
	public void setEnlargeSmallerFitWidth(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH, selected);
	}
	
	public void setEnlargeSmallerFitWidthPreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_WIDTH_PREVIEW_VIEW, selected);
	}
	
	public void setReduceBiggerFitWidth(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH, selected);
	}
	
	public void setReduceBiggerFitWidthPreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_WIDTH_PREVIEW_VIEW, selected);
	}

	public void setEnlargeSmallerFitHeight(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT, selected);
	}
	
	public void setEnlargeSmallerFitHeightPreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_ENLARGE_SMALLER_FIT_HEIGHT_PREVIEW_VIEW, selected);
	}
	
	public void setReduceBiggerFitHeight(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT, selected);
	}
	
	public void setReduceBiggerFitHeightPreviewView(boolean selected) {
		setOption(PREVIEW_IMAGE_SIZE_REDUCE_BIGGER_FIT_HEIGHT_PREVIEW_VIEW, selected);
	}
	
	/**
	 * Both keys are public, so callers can write these int options through setPlainOption. The
	 * getters default to 1024, the same as getPreviewWindowSizeOther.
	 */
	public int getPreviewImageSizeOther() {
		return getOption(PREVIEW_IMAGE_SIZE_OTHER, 1024);
	}
	
	public int getPreviewImageSizeOtherPreviewView() {
		return getOption(PREVIEW_IMAGE_SIZE_OTHER_PREVIEW_VIEW, 1024);
	}
	
	
	public boolean hideToolbarInFullscreen() {
		return getOption(PREVIEW_HIDE_TOOLBAR_IN_FULLSCREEN, false);
	}
	
	public void setHideToolbarInFullscreen(boolean selected) {
		setOption(PREVIEW_HIDE_TOOLBAR_IN_FULLSCREEN, selected);
	}
	
	/**
	 * Reads and writes PREVIEW_VIEW_PREDEFINED_SIZE with default 1, a key separate from
	 * PREVIEW_IMAGE_SIZE and PREVIEW_VIEW_IMAGE_SIZE.
	 */
	public int getPredefinedImageSize() {
		return getOption(PREVIEW_VIEW_PREDEFINED_SIZE, 1);
	}
	
	public void setPredefinedImageSize(int selected) {
		setOption(PREVIEW_VIEW_PREDEFINED_SIZE,selected);
	}
	
	/**
	 * The key is not checked against the constants declared here. Callers must pass a key whose
	 * option holds an int, because the value is always written through the int setOption.
	 */
	public void setPlainOption(int key, int value) {
		setOption(key, value);
	}
	
	public boolean getLinkViewSets() {
		return getOption(LINK_VIEW_SETS, true);
	}

	public void setLinkViewSets(boolean linkViewSets) {
		setOption(LINK_VIEW_SETS, linkViewSets);
	}

	public boolean getShowActiveSubview() {
		return getOption(SHOW_ACTIVE_SUBVIEW, true);
	}

	public void setShowActiveSubview(boolean showActiveSubview) {
		setOption(SHOW_ACTIVE_SUBVIEW, showActiveSubview);
	}
	
	/**
	 * Returns the raw packed int, unlike the transparency-grid color getters, which wrap their
	 * values in Color.
	 */
	public int getActiveSubviewBackgroundColor() {
		return getOption(ACTIVE_SUBVIEW_BG_COLOR, ACTIVE_SUBVIEW_BGCOLOR_FALLBACK_VALUE);
	}

	public void setActiveSubviewBackgroundColor(int activeSubviewBgColor) {
		setOption(ACTIVE_SUBVIEW_BG_COLOR, activeSubviewBgColor);
	}

	// Default: false
	public boolean getRecordWindowMergeSelection() {
		return getOption(RECORD_WINDOW_MERGE_SELECTION, false);
	}

	public void setRecordWindowMergeSelection(boolean merge) {
		setOption(RECORD_WINDOW_MERGE_SELECTION, merge);
	}

	// Default: false
	public boolean getCategoryWindowMergeSelection() {
		return getOption(CATEGORY_WINDOW_MERGE_SELECTION, false);
	}

	public void setCategoryWindowMergeSelection(boolean merge) {
		setOption(CATEGORY_WINDOW_MERGE_SELECTION, merge);
	}

	// Default: false
	public boolean getPreviewWindowStayOnTop() {
		return getOption(PREVIEW_WINDOW_STAY_ON_TOP, false);
	}

	public void setPreviewWindowStayOnTop(boolean onTop) {
		setOption(PREVIEW_WINDOW_STAY_ON_TOP, onTop);
	}

	// Default: 0 (records), 1 = pages
	public int getPreviewWindowNavigationMode() {
		return getOption(PREVIEW_WINDOW_NAVIGATION_MODE, 0);
	}

	public void setPreviewWindowNavigationMode(int mode) {
		setOption(PREVIEW_WINDOW_NAVIGATION_MODE, mode);
	}

	// Default: 0 (records), 1 = pages
	public int getPreviewViewNavigationMode() {
		return getOption(PREVIEW_VIEW_NAVIGATION_MODE, 0);
	}

	public void setPreviewViewNavigationMode(int mode) {
		setOption(PREVIEW_VIEW_NAVIGATION_MODE, mode);
	}

	// Default: true
	public boolean showErrorMessagePreviewWindow() {
		return getOption(PREVIEW_WINDOW_SHOW_ERROR, true);
	}

	public void setShowErrorMessagePreviewWindow(boolean show) {
		setOption(PREVIEW_WINDOW_SHOW_ERROR, show);
	}

	// Default: true
	public boolean showErrorMessagePreviewView() {
		return getOption(PREVIEW_VIEW_SHOW_ERROR, true);
	}

	public void setShowErrorMessagePreviewView(boolean show) {
		setOption(PREVIEW_VIEW_SHOW_ERROR, show);
	}

	// Default: true
	public boolean getUsePreviewTransparencyGrid() {
		// The preview and thumbnail grid options use separate keys with matching defaults, true
		// and 8, so changing one leaves the other unchanged.
		return getOption(PREVIEW_TRANSPARENCY_GRID, true);
	}

	public void setUsePreviewTransparencyGrid(boolean use) {
		setOption(PREVIEW_TRANSPARENCY_GRID, use);
	}

	// Default: 8 (pixels of a square)
	public int getPreviewTransparencyGridSize() {
		return getOption(PREVIEW_TRANSPARENCY_GRID_SIZE, 8);
	}

	public void setPreviewTransparencyGridSize(int size) {
		setOption(PREVIEW_TRANSPARENCY_GRID_SIZE, size);
	}

	// Default: true
	public boolean getUseThumbnailTransparencyGrid() {
		return getOption(THUMBNAIL_TRANSPARENCY_GRID, true);
	}

	public void setUseThumbnailTransparencyGrid(boolean use) {
		setOption(THUMBNAIL_TRANSPARENCY_GRID, use);
	}

	// Default: 8 (pixels of a square)
	public int getThumbnailTransparencyGridSize() {
		return getOption(THUMBNAIL_TRANSPARENCY_GRID_SIZE, 8);
	}

	public void setThumbnailTransparencyGridSize(int size) {
		setOption(THUMBNAIL_TRANSPARENCY_GRID_SIZE, size);
	}

	// Default: white (light gray grid)
	public Color getTransparencyGridLightColor() {
		// new Color(int) treats the value as opaque RGB and ignores the top byte, so any alpha the
		// setter stored is dropped on read. The white default comes back as (255, 255, 255).
		return new Color(getOption(TRANSPARENCY_GRID_LIGHT_COLOR, Color.white.getRGB()));
	}

	public void setTransparencyGridLightColor(Color color) {
		// color must not be null, because getRGB is called on it. The full ARGB int, alpha
		// included, is what gets stored.
		setOption(TRANSPARENCY_GRID_LIGHT_COLOR, color.getRGB());
	}

	// Default: 204, 204, 204 (light gray grid)
	public Color getTransparencyGridDarkColor() {
		// A new default Color is built on every call before getOption runs. As with the light
		// color, the Color(int) constructor ignores any alpha in a stored value.
		return new Color(getOption(TRANSPARENCY_GRID_DARK_COLOR, new Color(204, 204, 204).getRGB()));
	}

	public void setTransparencyGridDarkColor(Color color) {
		// Like the light-color setter, this throws NullPointerException when color is null and
		// stores the full ARGB int.
		setOption(TRANSPARENCY_GRID_DARK_COLOR, color.getRGB());
	}
}
