/* Stand-in for the maker's Swing library (com.norridex.common.utils): copies the bytes of one stream into another. */
package com.norridex.common.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {

	private StreamCopier() {
	}

	/** Copies all bytes of <code>in</code> up to its end into <code>out</code>; closes neither stream. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			out.write(buffer, 0, read);
		out.flush();
	}
}
