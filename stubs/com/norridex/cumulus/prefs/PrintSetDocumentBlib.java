/*
 * Replacement for the Cumulus preferences model's part of a header or footer document (see
 * PrintSetDocumentStore): a nested store with its tab stops, or a run of text with font family,
 * size, bold, italic, underline and RGB colour, or an image (its file's bytes) with its alignment.
 */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import javax.swing.text.TabSet;

public class PrintSetDocumentBlib extends BaseManager {

	private static final int KEY_STORE = JPack.buildKey("Stor");
	private static final int KEY_TAB_SET = JPack.buildKey("TabS");
	private static final int KEY_TEXT = JPack.buildKey("Text");
	private static final int KEY_FONT = JPack.buildKey("Font");
	private static final int KEY_FONT_SIZE = JPack.buildKey("FSiz");
	private static final int KEY_BOLD = JPack.buildKey("Bold");
	private static final int KEY_ITALIC = JPack.buildKey("Ital");
	private static final int KEY_UNDERLINE = JPack.buildKey("Undl");
	private static final int KEY_FONT_COLOR = JPack.buildKey("FCol");
	private static final int KEY_IMAGE = JPack.buildKey("Imag");
	private static final int KEY_IMAGE_ALIGNMENT = JPack.buildKey("ImAl");

	public PrintSetDocumentBlib(JPack coreData) {
		super(coreData, null);
	}

	public boolean isStore() {
		return coreData.hasItem(KEY_STORE);
	}

	public PrintSetDocumentStore getDocumentStore() {
		return new PrintSetDocumentStore(getOption(KEY_STORE, JPack.newListPack()));
	}

	PrintSetDocumentStore setDocumentStore(TabSet tabSet) {
		JPack tabStops = JPack.newListPack();
		for (int i = 0; tabSet != null && i < tabSet.getTabCount(); i++) {
			tabStops.putPackageAt(PrintSetTabStop.newPack(tabSet.getTab(i)));
		}
		setOption(KEY_TAB_SET, tabStops);
		setOption(KEY_STORE, JPack.newListPack());
		return getDocumentStore();
	}

	public PrintSetTabSet getPrintSetTabSet() {
		return new PrintSetTabSet(getOption(KEY_TAB_SET, JPack.newListPack()));
	}

	public String getText() {
		return getOption(KEY_TEXT, "");
	}

	void setText(String text) {
		setOption(KEY_TEXT, text);
	}

	/** @return the font family, or null for the default font */
	public String getFont() {
		return getOption(KEY_FONT, (String) null);
	}

	public void setFont(String family) {
		setOption(KEY_FONT, family);
	}

	public int getFontSize() {
		return getOption(KEY_FONT_SIZE, 12);
	}

	public void setFontSize(int size) {
		setOption(KEY_FONT_SIZE, size);
	}

	public boolean getBold() {
		return getOption(KEY_BOLD, false);
	}

	public void setBold(boolean bold) {
		setOption(KEY_BOLD, bold);
	}

	public boolean getItalic() {
		return getOption(KEY_ITALIC, false);
	}

	public void setItalic(boolean italic) {
		setOption(KEY_ITALIC, italic);
	}

	public boolean getUnderline() {
		return getOption(KEY_UNDERLINE, false);
	}

	public void setUnderline(boolean underline) {
		setOption(KEY_UNDERLINE, underline);
	}

	public int getFontColor() {
		return getOption(KEY_FONT_COLOR, 0xFF000000);
	}

	public void setFontColor(int rgb) {
		setOption(KEY_FONT_COLOR, rgb);
	}

	/** @return the bytes of the image file, or null for a part of text */
	public byte[] getImageData() {
		return coreData.hasItem(KEY_IMAGE) ? coreData.getBytes(KEY_IMAGE) : null;
	}

	public void setImageData(byte[] data) {
		coreData.putBytes(KEY_IMAGE, data);
	}

	/** @return 0 left, 1 centred, 2 right */
	public int getImageAlignment() {
		return getOption(KEY_IMAGE_ALIGNMENT, 0);
	}

	public void setImageAlignment(int alignment) {
		setOption(KEY_IMAGE_ALIGNMENT, alignment);
	}
}
