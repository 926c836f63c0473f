/*
 * Holds one bookmark as a URL, a display name and an entry number, and fills the URL and name from
 * a file whose first line is the URL and second line the name. The setters turn null into an empty
 * string, so the getters never return null. load reports its outcome as a status code rather than
 * throwing.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * DoJaBookmarkのうち、１エントリを保持するクラス
 */
public class DoJaBookmarkEntry {

	// 1エントリの名前
	private String bookmarkName = "";
	// URL
	private String url = "";
	// エントリ番号
	private int no = 0;

	/**
	 * コンストラクタ
	 */
	public DoJaBookmarkEntry () {

	}

	/*************************************************************************
	 *
	 * 1エントリの名前
	 *
	 *************************************************************************/

	/**
	 * 1エントリの名前を設定する。
	 */
	public void setBookmarkName(String bookmarkName) {
		// For a file with only a URL line, readLine returns null here, so the name becomes empty.
		if(bookmarkName == null) {
			this.bookmarkName = "";
		} else {
			this.bookmarkName = bookmarkName;
		}
	}

	/**
	 * 1エントリの名前を取得する。
	 */
	public String getBookmarkName() {
		return bookmarkName;
	}

	/*************************************************************************
	 *
	 * URL
	 *
	 *************************************************************************/

	/**
	 * URLを設定する。
	 */
	public void setUrl(String url) {
		if(url == null) {
			this.url = "";
		} else {
			this.url = url;
		}
	}

	/**
	 * URLを取得する。
	 */
	public String getUrl() {
		return url;
	}

	/*************************************************************************
	 *
	 * エントリ番号
	 *
	 *************************************************************************/

	/**
	 * エントリ番号を設定する。
	 */
	public void setNo(int no) {
		this.no = no;
	}

	/*************************************************************************
	 *
	 * 指定されたファイルからエントリを読み込む
	 * <引数>
	 * path : ファイルパス
	 * <返り値>
	 * 0 : 正常終了
	 * 1 : ファイルが見つからない
	 * 2 : IOExceptionが発生した
	 * 3 : その他の例外が発生した(URL行がない場合を含む)
	 *
	 *************************************************************************/

	/**
	 * 指定されたファイルを読み込む。
	 */
	public int load(String path) {
		int retVal = 0;

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(path)));

			// 1行目	URL
			String readUrl = reader.readLine();
			if(readUrl == null) {
				// An empty file has no URL line; this exception is caught by the last catch and
				// yields 3.
				throw new IllegalArgumentException();
			}
			this.setUrl(readUrl);
			// 2行目	お気に入り名
			this.setBookmarkName(reader.readLine());

			reader.close();

		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so its catch must come first to
			// be reachable and return 1.
			retVal = 1;

		} catch (IOException e) {
			retVal = 2;

		} catch (Exception e) {
			retVal = 3;
		}

		// After a failure the fields may be partly updated: if reading the name throws, the URL
		// has already been set.
		return retVal;
	}

}
