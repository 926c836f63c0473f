package com.ixvano.eclipse.swt;

/**
 * このインターフェースの実装者は、frame内の「保存」のボタンを押したかどうかをチェックするインターフェース
 */
public interface EditWindowInterface {

	/**
	 * キャンセルが実行されたか調べる
	 */
	public boolean isCanceled();

	/**
	 * 入力内容をチェックする。
	 * 必須・折り返し
	 * @exception Exception
	 */
	public void checkInput()throws Exception;

	/**
	 * 入力内容をチェックする。
	 * 書式
	 * @exception Exception
	 */
	public void checkFormat()throws Exception;
}
