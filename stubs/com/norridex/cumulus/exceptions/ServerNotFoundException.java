/* Replacement for the Cumulus Java classes' exception thrown when no server of the given name answers. */
package com.norridex.cumulus.exceptions;

import com.norridex.cumulus.CumulusException;

public class ServerNotFoundException extends CumulusException {

	public ServerNotFoundException(String message) {
		super(message, 1);
	}
}
