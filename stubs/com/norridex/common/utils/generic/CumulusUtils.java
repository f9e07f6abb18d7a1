/* Stand-in for the maker's Swing library (com.norridex.common.utils): helpers on Cumulus objects. */
package com.norridex.common.utils.generic;

import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.prefs.ServerRoot;

public final class CumulusUtils {

	private CumulusUtils() {
	}

	/** @return the path of the preferences of the session's user in the server's preferences tree */
	public static StringBuilder createPreferencesPathForUser(CumulusSession cumulusSession) {
		ServerRoot root = (ServerRoot) cumulusSession.getPreferences().getPreferences("/");
		return new StringBuilder("/USRS/[UID ]:[").append(root.getCurrentActiveUserUID()).append(']');
	}

	/**
	 * An estimate of the JPEG data of a thumbnail: its pixels (size x size) times the bytes of a pixel
	 * (1/8 line art, 1 grayscale, 3 colour) over the compression (10:1 normal, 4:1 high quality);
	 * optimized thumbnails have more contrast and compress a tenth less.
	 *
	 * @param colorMode 0 line art, 1 grayscale, 2 colour
	 * @return the bytes
	 */
	public static int calculatePictureDataSize(int size, int colorMode, boolean highQuality, boolean optimized) {
		double bytesPerPixel = colorMode == 0 ? 1.0 / 8 : colorMode == 1 ? 1 : 3;
		double bytes = (double) size * size * bytesPerPixel / (highQuality ? 4 : 10);
		return (int) Math.round(optimized ? bytes * 1.1 : bytes);
	}
}
