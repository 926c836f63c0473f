/*
 * Base type for checkers: subclasses use path and return their findings from doCheck.
 */
package com.ixvano.eclipse.buildcheck.starfileschecker;

abstract class AbstractChecker {

	protected String path = null;

	public abstract String[] doCheck();
	
}
