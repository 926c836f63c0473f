package com.ixvano.eclipse.env;

/**
 * ノード系処理の例外
 * DoJaFaverChipNodeException
 *
 */
public class DoJaFaverChipNodeException extends Exception {

	/**
	 * コンストラクタ - 引数で指定したメッセージを利用する
	 * @param message メッセージ
	 */
	public DoJaFaverChipNodeException(String message) {
		// The message may be null.
		super(message);
	}

	/**
	 * コンストラクタ - メッセージを利用しない
	 */
	public DoJaFaverChipNodeException() {
		// Delegates with a null message.
		this(null);
	}
}
