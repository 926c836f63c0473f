/*
 * Checks that a file is a numbered image entry inside a data-box directory and returns its number.
 * check runs existence, location, extension and name tests in that order. It throws an Exception
 * carrying a message at the first test that fails. getSuffix and getFileName split the file name
 * at its last dot, and check uses both to do its tests.
 */
package com.ixvano.eclipse;

import java.io.File;
import java.io.IOException;

/**
 * DataBoxImageEntry抽出時共通クラス． 存在，存在場所，拡張子，ファイル名のチェックまで行う．
 */
public final class DataBoxImageEntryUtil {

	/**
	 * ファイル名が「FILE_NAME_FIRST_STR」の文字で始まるというチェック用固定文字列.
	 */
	private static final String FILE_NAME_FIRST_STR = "Image";

	/**
	 * ファイル名の「Image」以外の「8」桁数字チェック用固定数値.
	 */
	private static final int FILE_NAME_NUMBER_LENGTH = 8;

	/**
	 * コンストラクタ.
	 */
	private DataBoxImageEntryUtil() {
	}

	/**
	 * ファイル名の数字部分を返す、存在，存在場所，拡張子，ファイル名のチェックもする．
	 * 
	 * @param targetPath
	 *            対象ファイルのフルパス．
	 * @param dataBoxPath
	 *            データボックスの位置
	 * @return 数字
	 * @exception Exception
	 *                異常(異常時理由はthrow先で．)
	 */
	public static int check(final String targetPath, String dataBoxPath)
			throws Exception {
		File file = null;
		file = new File(targetPath);
		// 存在チェック
		if (!file.exists()) {
			throw new Exception("存在チェックエラー");
		}

		// 存在場所チェック
		String filePath;
		try {
			filePath = file.getCanonicalPath();
			// 正規化ファイルパスとってきたらファイル名を取る．
			filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
			// ファイルパスをすべてCase_Lowerチェンジ(一致判定で比較してCase出力させないため.)
			filePath = filePath.toLowerCase();
		} catch (IOException ioe) {

			// 正規化パスが取得できなければ異常終了.
			throw new Exception("存在場所チェックエラー " + ioe.getMessage());
		}

		// This is a case-insensitive substring test on the parent path, not an equality test. A
		// file in any subdirectory below dataBoxPath passes. dataBoxPath must be non-null.
		if (filePath.indexOf(dataBoxPath.toLowerCase()) == -1) {
			throw new Exception("存在場所チェックエラー");
		}

		// 拡張子チェック (gif, jpg, jpeg のみ有効)
		String fileExtension = DataBoxImageEntryUtil.getSuffix(file);

		if (fileExtension == null) {
			throw new Exception("拡張子取得エラー");
		}
		// Only gif, jpg and jpeg pass, compared without regard to case.
		if (!(fileExtension.equalsIgnoreCase("gif")
				|| fileExtension.equalsIgnoreCase("jpg") || fileExtension
					.equalsIgnoreCase("jpeg"))) {
			throw new Exception("拡張子チェックエラー");
		}

		// ファイル名チェック (「Image」部分，＋数字桁チェック)
		String filename = getFileName(file);

		if (filename == null) {
			throw new Exception("ファイル名取得エラー");
		}

		// The base name must be exactly 13 characters: "Image" plus 8 characters. Example:
		// "Image00000012.jpg" gives the base "Image00000012", length 13.
		if (filename.length() != (FILE_NAME_FIRST_STR.length() + FILE_NAME_NUMBER_LENGTH)) {
			throw new Exception("ファイル名文字数エラー");
		}

		if (!filename.substring(0, FILE_NAME_FIRST_STR.length())
				.equalsIgnoreCase(FILE_NAME_FIRST_STR)) {
			// データチェックNG
			throw new Exception("ファイル名のプリフィクスエラー");
		}

		String fileNameNumber = filename.substring(FILE_NAME_FIRST_STR
				.length());

		// Only ASCII digits pass. With exactly 8 of them the largest value is 99999999, which fits
		// in an int. Example: "00000012" parses to 12.
		if (!fileNameNumber.matches("[0-9]+")) {
			throw new Exception("ファイル名の数値桁エラー");
		}

		try {
			return Integer.parseInt(fileNameNumber);
		} catch (NumberFormatException e) {
			throw new Exception("ファイル名 数値変換エラー");
		}

	}

	/**
	 * 拡張子の取得.
	 * 
	 * @param file
	 *            引数ファイル
	 * @return ファイル名の拡張子(無ければnull)
	 */
	public static String getSuffix(File file) {
		if (file == null) {
			return null;
		}
		String fileName = file.getName();
		// Splitting at the last dot means "a.b.jpg" yields "jpg". A name ending in a dot yields an
		// empty suffix, which then fails the extension test.
		int point = fileName.lastIndexOf(".");
		if (point == -1) {
			return null;
		}
		return fileName.substring(point + 1);
	}

	/**
	 * 拡張子を除いたファイル名を返す.
	 * 
	 * @param file
	 *            引数ファイル
	 * @return ファイル名(拡張子なし)
	 */
	public static String getFileName(File file) {
		if (file == null) {
			return null;
		}
		String fileName = file.getName();
		// Uses the same last-dot split as getSuffix, so "Image00000012.jpg" gives "Image00000012".
		// A name with no dot gives null.
		int p = fileName.lastIndexOf(".");
		if (p == -1) {
			return null;
		}
		return fileName.substring(0, p);
	}
}
