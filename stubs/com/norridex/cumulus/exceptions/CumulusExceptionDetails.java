/* Replacement for the Cumulus Java classes' details of an error that the server reports. */
package com.norridex.cumulus.exceptions;

public interface CumulusExceptionDetails {

	String getMessageFormatString();

	int getErrorNumber();

	String getModuleName();

	String getFileName();

	int getLineNumber();
}
