/* Stand-in for the maker's Swing library (com.norridex.common.utils): shows a Cumulus error in a message box with texts from a bundle. */
package com.norridex.common.utils.ui.swing.helper;

import com.norridex.cumulus.CumulusException;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class ExceptionHelper {

	private ExceptionHelper() {
	}

	/**
	 * Shows an error message box: the title is the text of <code>titleKey</code>, the message the text of
	 * <code>messageKey</code> with the exception's message as <code>{0}</code>.
	 */
	public static void showCumulusExceptionFromBundle(Component parent, BundleHelper bundleHelper, String messageKey, String titleKey,
			CumulusException e) {
		String detail = e == null || e.getMessage() == null ? "" : e.getMessage();
		String message = bundleHelper.getStringFromBundle(messageKey, new Object[] {detail});
		String title = bundleHelper.getStringFromBundle(titleKey);
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}
}
