/*
 * Validates and normalises gesture records held as strings, in one of two layouts chosen by the
 * type argument. TYPE_ROLL expects X, Y and a quality value; TYPE_SHAKE expects a single shake
 * value. verify checks the field count for the type and then each field. It throws
 * DoJaImportException with the field index and a code: 1 for empty, too long or unparsable input,
 * 2 for a value out of range. adjust is meant for a record that verify has accepted with the same
 * type, and strips whitespace and leading zeros from each field through zeroSuppress.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

/**
 * ジェスチャーデータの形式チェックおよび補正を行うクラスです。
 *
 */
public class DoJaVerifyGestureTekData {

	///ロール用データであることを表します
	public static final int TYPE_ROLL = 0;
	///シェイク用データであることを表します
	public static final int TYPE_SHAKE = 1;

	/**
	 * Field positions per layout; INDEX_SHAKE shares position 0 with INDEX_DIR_X because a shake
	 * record holds only one field.
	 */
	private static final int INDEX_DIR_X = 0;
	private static final int INDEX_DIR_Y = 1;
	private static final int INDEX_QUALITY = 2;
	private static final int INDEX_SHAKE = 0;

	/**
	 * ジェスチャーデータのチェックを行います。
	 * @param data データ内容
	 * @param type ロール/シェイクの区分
	 * @throws DoJaImportException チェック結果がNGの場合
	 */
	public static void verify(String[] data, int type) throws DoJaImportException {
		// The count check covers only the two known types; any other type value skips it.
		if ((type == TYPE_ROLL && data.length != 3)
		|| (type == TYPE_SHAKE && data.length != 1)) {
			throw new DoJaImportException(-1, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_value_num"));
		}
		if (type == TYPE_ROLL) {
			verifyRoll(data[0], INDEX_DIR_X);
			verifyRoll(data[1], INDEX_DIR_Y);
			verifyQuality(data[2], INDEX_QUALITY);
		} else {
			// Every type other than TYPE_ROLL is validated as a shake record.
			verifyShake(data[0], INDEX_SHAKE);
		}
	}
	/**
	 * ジェスチャーデータの補正を行い、補正したデータを返します。
	 * @param data データ内容
	 * @param type ロール/シェイクの区分
	 * @return 補正したデータ内容
	 */
	public static String[] adjust(String[] data, int type) {
		// For a shake record only fix[0] is written, while the array keeps the input's length.
		String[] fix = new String[data.length];
		if (type == TYPE_ROLL) {
			fix[0] = adjustRoll(data[0], INDEX_DIR_X);
			fix[1] = adjustRoll(data[1], INDEX_DIR_Y);
			fix[2] = adjustQuality(data[2], INDEX_QUALITY);
		} else {
			fix[0] = adjustShake(data[0], INDEX_SHAKE);
		}
		return fix;
	}
	/**
	 * ロールデータ(X,Y)の形式チェックを行います。
	 * X,Yとも形式は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyRoll(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		long val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// The X and Y limits match an int: at most eleven characters, the width of -2147483648.
		if (len > 11) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			// Parsing as long lets values past the int range, such as 2147483648, be reported with
			// code 2 rather than as a format error.
			val = Long.parseLong(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		if (val < Integer.MIN_VALUE || Integer.MAX_VALUE < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * ロールデータ(X,Y)の補正を行います。
	 * X,Yとも補正内容は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustRoll(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * 信頼性(quality)の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyQuality(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Quality is a single character, so after the isHalfNumber test it can only be one digit.
		if (len > 1) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isHalfNumber()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			val = Integer.parseInt(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		// Only 0 to 3 are accepted; for example 4 is rejected with code 2.
		if (val < 0 || 3 < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 信頼性(quality)の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustQuality(String target, int index) {
		return zeroSuppress(target);
	}

	/**
	 * シェイクデータの形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyShake(String target, int index)
			throws DoJaImportException {

		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Three characters cover the largest allowed value, 511.
		if (len > 3) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isHalfNumber()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			val = Integer.parseInt(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		// A value such as 999 passes the length check but is rejected here with code 2, as is 512.
		if (val < 0 || 511 < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * Normalises the shake value through zeroSuppress, so 007 becomes 7 and 000 becomes 0.
	 */
	private static String adjustShake(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * 先頭の0を削除します。
	 * @param string
	 * @return
	 */
	private static String zeroSuppress(String string) {
		// Works on the trimmed string; a leading minus sign is kept and at least the last
		// character is always left in place.
		boolean minusSign = false;
		String target = string.trim();
		char ch[] = target.toCharArray();
		int i;

		// The loop stops one short of the end so the last digit survives: 007 runs to i = 2 and
		// gives 7. A '-' at index 0 is noted and skipped, so -0012 breaks at the 1 and gives -12.
		for (i = 0; i < ch.length - 1; i++) {
			if ((i == 0) && (ch[i] == '-')) {
				// 文字列の先頭がマイナス記号の場合
				minusSign = true;
			} else if (ch[i] != '0') {
				break;
			}
		}
		// The sign is put back in front of the kept tail; an empty string comes back empty.
		return (minusSign ? "-" : "") + target.substring(i, ch.length);
	}
}
