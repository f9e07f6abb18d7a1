/* Replacement for the Cumulus Java classes' exception thrown for an argument that names nothing the catalog has. */
package com.norridex.cumulus.exceptions;

import com.norridex.cumulus.CumulusException;

public class InvalidArgumentException extends CumulusException {

	public InvalidArgumentException(String message) {
		super(message, 10);
	}
}
