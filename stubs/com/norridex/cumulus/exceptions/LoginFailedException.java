/* Replacement for the Cumulus Java classes' exception thrown when the login name or the password is wrong. */
package com.norridex.cumulus.exceptions;

import com.norridex.cumulus.CumulusException;

public class LoginFailedException extends CumulusException {

	public LoginFailedException(String message) {
		super(message, 2);
	}
}
