package com.ixvano.eclipse.env;

/**
 * ImportListener interfac<br>
 */
public interface DoJaImportListener extends DoJaImExportListener {
	/**
	 * チェックします。
	 * @param path の文字列配列
	 * @param select 選択インデックス値
	 * @exception DoJaImportException エラー発生時
	 */
	public void check( String path[] , int select ) throws DoJaImportException;


	/**
	 * 追加します。
	 * @param path の文字列配列
	 * @param select 選択インデックス値
	 * @return 登録数
	 * @exception DoJaImportException エラー発生時
	 */
	public int add( String path[] , int select ) throws DoJaImportException;


	/**
	 * 削除します。
	 * @param select 選択インデックス値
	 * @return 削除数
	 * @exception DoJaImportException エラー発生時
	 */
	public int delete( int select ) throws DoJaImportException;
};
