/* Replacement for the Cumulus Java classes' exception thrown when the password of the user has expired. */
package com.norridex.cumulus.exceptions;

import com.norridex.cumulus.CumulusException;

public class PasswordExpiredException extends CumulusException {

	public PasswordExpiredException(String message) {
		super(message, 3);
	}
}
