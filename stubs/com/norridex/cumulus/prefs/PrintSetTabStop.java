/* Replacement for the Cumulus preferences model's tab stop: position in points, alignment and leader as javax.swing.text.TabStop has them. */
package com.norridex.cumulus.prefs;

import com.norridex.cumulus.utils.JPack;

import javax.swing.text.TabStop;

public class PrintSetTabStop extends BaseManager {

	private static final int KEY_POSITION = JPack.buildKey("Pos ");
	private static final int KEY_ALIGNMENT = JPack.buildKey("Algn");
	private static final int KEY_LEADER = JPack.buildKey("Lead");

	public PrintSetTabStop(JPack coreData) {
		super(coreData, null);
	}

	static JPack newPack(TabStop tabStop) {
		JPack pack = JPack.newRecordPack();
		pack.putDouble(KEY_POSITION, tabStop.getPosition());
		pack.putInt(KEY_ALIGNMENT, tabStop.getAlignment());
		pack.putInt(KEY_LEADER, tabStop.getLeader());
		return pack;
	}

	public float getPosition() {
		return (float) getOption(KEY_POSITION, 0.0);
	}

	public int getAlignment() {
		return getOption(KEY_ALIGNMENT, TabStop.ALIGN_LEFT);
	}

	public int getLeader() {
		return getOption(KEY_LEADER, TabStop.LEAD_NONE);
	}
}
