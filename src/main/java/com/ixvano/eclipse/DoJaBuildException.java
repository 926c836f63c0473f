/*
 * Checked exception signalling a failure during a build, created with or without a message.
 */
package com.ixvano.eclipse;

/**
 * ビルド中に例外が発生した場合に使用するException
 */
public class DoJaBuildException extends Exception {

	/**
	 * コンストラクタ
	 */
	public DoJaBuildException() {
		super();
	}

	/**
	 * コンストラクタ
	 */
	public DoJaBuildException(String message) {
		super(message);
	}

}
