/*
 * Checked exception that StarFilesChecker throws when it cannot build its checker.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

public class StarFilesCheckerException extends Exception {

	public StarFilesCheckerException() {
		super();
	}
	
	public StarFilesCheckerException( String message ) {
		super( message );
	}
}
