/* Replacement for the Cumulus preferences model's font of a printed field: family, style (Font.BOLD, Font.ITALIC, 4 = underlined), size and RGB colour. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

public class FontDetail extends BaseManager {

	private static final int KEY_NAME = JPack.buildKey("Name");
	private static final int KEY_STYLE = JPack.buildKey("Styl");
	private static final int KEY_SIZE = JPack.buildKey("Size");
	private static final int KEY_COLOR = JPack.buildKey("Colr");

	public FontDetail(JPack coreData) {
		super(coreData, null);
	}

	public String getName() {
		return getOption(KEY_NAME, "SansSerif");
	}

	public void setName(String name) {
		setOption(KEY_NAME, name);
	}

	public int getStyle() {
		return getOption(KEY_STYLE, 0);
	}

	public void setStyle(int style) {
		setOption(KEY_STYLE, style);
	}

	public int getSize() {
		return getOption(KEY_SIZE, 9);
	}

	public void setSize(int size) {
		setOption(KEY_SIZE, size);
	}

	public int getColor() {
		return getOption(KEY_COLOR, 0xFF000000);
	}

	public void setColor(int rgb) {
		setOption(KEY_COLOR, rgb);
	}
}
