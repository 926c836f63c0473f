/*
 * Validates and normalises a seven-field survey record held as strings: latitude, longitude,
 * altitude, position reliability level, time, datum and method. verify checks the field count
 * first and then each field in order. It stops at the first DoJaImportException, which carries the
 * field index and a code: 1 for empty, too long or badly formed input, 2 for a value out of range,
 * 3 for a missing N/S or E/W prefix. adjust rewrites each field into a canonical form, padding
 * coordinates to six decimals and stripping leading zeros from the rest. adjust reads all seven
 * entries without a length check, so it relies on a record that verify has accepted.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

/**
 * DoJa Importモジュールで使用するクラスです。
 * サーベイデータ用のデータチェックと、補正を行います。
 *
 */
public class DoJaVerifySurveyData {

	/// 緯度データのインデックス
	private static final int INDEX_LATITUDE = 0;
	/// 経度データのインデックス
	private static final int INDEX_LONGITUDE = 1;
	/// 高度データのインデックス
	private static final int INDEX_ALTITUDE = 2;
	/// 位置の信頼性データのインデックス
	private static final int INDEX_LEVEL = 3;
	/// 時間データのインデックス
	private static final int INDEX_TIME = 4;
	/// 座標系データのインデックス
	private static final int INDEX_DATUM = 5;
	/// 測位方式データのインデックス
	private static final int INDEX_METHOD = 6;
	
	/**
	 * サーベイデータのチェックを行います。
	 * @param data データ内容
	 * @throws DoJaImportException チェック結果がNGの場合
	 */
	public static void verify(String[] data) throws DoJaImportException {
		// Index -1 marks a count error rather than an error in one field.
		if (data.length != 7) {
			throw new DoJaImportException(-1, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_value_num"));
		}
		verifyIdoKeido(data[0], INDEX_LATITUDE);
		verifyIdoKeido(data[1], INDEX_LONGITUDE);
		verifyAltitude(data[2], INDEX_ALTITUDE);
		verifyLevel(data[3], INDEX_LEVEL);
		verifyTime(data[4], INDEX_TIME);
		verifyDatum(data[5], INDEX_DATUM);
		verifyMethod(data[6], INDEX_METHOD);
	}
	/**
	 * サーベイデータの補正を行い、補正したデータを返します。
	 * @param data データ内容
	 * @return 補正したデータ内容
	 */
	public static String[] adjust(String[] data) {
		String fix[] = new String[data.length];
		fix[0] = adjustIdoKeido(data[0], INDEX_LATITUDE);
		fix[1] = adjustIdoKeido(data[1],INDEX_LONGITUDE);
		fix[2] = adjustAltitude(data[2], INDEX_ALTITUDE);
		fix[3] = adjustLevel(data[3], INDEX_LEVEL);
		fix[4] = adjustTime(data[4], INDEX_TIME);
		fix[5] = adjustDatum(data[5], INDEX_DATUM);
		fix[6] = adjustMethod(data[6], INDEX_METHOD);
		return fix;
	}

	/**
	 * 緯度経度の形式チェックを行います。
	 * 緯度、経度とも形式は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyIdoKeido(String target, int index) throws DoJaImportException {
		// Length is measured on the trimmed value, but the prefix test and the number split below
		// read target as given.
		int len = target.trim().length();
		double val = 0;
		// Both tables are indexed by the field index, so this method works only for INDEX_LATITUDE
		// (0) and INDEX_LONGITUDE (1). Latitude takes N or S and must lie in -90 to 90; longitude
		// takes E or W and must lie in -180 up to but not including 180.
		String pre[][] = {
				{"N", "S"},
				{"E", "W"},
		};
		double lim[][] = {
				{-90, 90},
				{-180, 180},
		};
		boolean minus = false;

		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_value_num"));
		}
		// 緯度と経度では文字数の最大が異なる
		if ((index == INDEX_LATITUDE && 10 < len) ||
			(index == INDEX_LONGITUDE && 11 < len)) {
			// Ten characters fit a latitude such as N35.123456 (prefix, two integer digits, point,
			// six decimals), and eleven fit a longitude such as E139.123456.
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		// The first character must be one of the two prefix letters. This is tested before the
		// ASCII check, so a value such as 35.0 with no letter fails with code 3.
		if (!target.startsWith(pre[index][0]) &&
			!target.startsWith(pre[index][1])) {
			throw new DoJaImportException(index, 3, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_prefix"));
		}
		
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		// S and W mean negative; the sign is applied only after the unsigned number has been
		// parsed.
		minus = !target.startsWith(pre[index][0]);
		int point = target.indexOf(".");
		try {
			String integer = null;
			String decimal = null;

			// When a point is followed by at least one digit, the integer part is the text between
			// the prefix and the point, and the decimal part is cut to six digits, so N1.1234567
			// is read as 1.123456. Otherwise everything after the prefix is parsed as it is, as
			// for N35.
			if (point >= 0 && len > (point + 1)) {
				integer = target.substring(1, point);
				if ((len - (point + 1)) > 6) {
					decimal = target.substring(point + 1, point + 1 + 6);
				} else {
					decimal = target.substring(point + 1);
				}
				val = Double.parseDouble(integer +
						"." + decimal);
			} else {
				integer = target.substring(1);
				val = Double.parseDouble(integer);
			}
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		// A sign written inside the number, as in N-10, parses to a negative value and is rejected
		// here, so the direction can come only from the prefix letter.
		if (val < 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		
		if (minus) val *= -1;

		// 緯度と経度では範囲が異なる
		if ((index == INDEX_LATITUDE && (val < lim[index][0] || lim[index][1] < val)) ||
			(index == INDEX_LONGITUDE && (val < lim[index][0] || lim[index][1] <= val))) {
			// For example W180 becomes -180 and passes, E180 is 180 and fails, and S90.000001
			// becomes -90.000001 and fails.
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 緯度経度の補正を行います。
	 * N/S,E/W,整数部から上位0の削除、小数部の補完を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustIdoKeido(String target, int index) {
		String pre[][] = {
				{"N", "S"},
				{"E", "W"},
		};
		String integer = null;
		String decimal = null;
		String rStr = null;
		// Unlike verifyIdoKeido, the value is trimmed before splitting, so the point position and
		// the prefix are taken from the trimmed text.
		String sval = target.trim();
		int point = sval.indexOf(".");
		int len = sval.length();
		
		// The split follows verifyIdoKeido: decimals beyond six are cut off, and with no point the
		// decimal part becomes six zeros.
		if (point >= 0 && len > (point + 1)) {
			integer = sval.substring(1, point);
			if ((len - (point + 1)) > 6) {
				decimal = sval.substring(point + 1, point + 1 + 6);
			} else {
				decimal = sval.substring(point + 1);
			}
		} else {
			integer = sval.substring(1);
			decimal = "000000";
		}
		
		// Shorter decimal parts are padded on the right to six digits, so S035.5 becomes
		// S35.500000 and N35 becomes N35.000000.
		for(int i = decimal.length(); i < 6; i++) {
			decimal += "0";
		}
		// Any prefix other than the first table entry is written as the second entry, so the
		// output letter relies on verify having allowed only N/S or E/W. Leading zeros are removed
		// from the integer part only.
		rStr = (sval.startsWith(pre[index][0]) ? pre[index][0] : pre[index][1]) +
				zeroSuppress(integer) + "." + decimal;
		
		return rStr;
	}
	
	/**
	 * 高度の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyAltitude(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		long val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Eleven characters and the long parse below allow the full int range; a value just beyond
		// it, such as -2147483649, parses and is rejected with code 2.
		if (len > 11) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			val = Long.parseLong(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		if (val < Integer.MIN_VALUE || Integer.MAX_VALUE < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 高度の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustAltitude(String target, int index) {
		// A negative altitude keeps its sign: -0050 becomes -50.
		return zeroSuppress(target);
	}
	
	/**
	 * 位置の信頼性の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyLevel(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// The level is a single character, so after the isHalfNumber test it can only be one
		// digit.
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
		// Only 1 to 3 are accepted, so 0 is rejected with code 2.
		if (val < 1 || 3 < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 位置の信頼性の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustLevel(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * 計測時刻の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyTime(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		long val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Up to ten characters are allowed, which covers every non-negative int.
		if (len > 10) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isHalfNumber()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		
		try {
			// Parsing as long lets a ten-digit value above the int range, such as 2147483648, be
			// rejected as out of range instead of failing to parse. The accepted range is 0 to
			// Integer.MAX_VALUE.
			val = Long.parseLong(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		if (val < 0 || Integer.MAX_VALUE < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 計測時刻の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustTime(String target, int index) {
		// Leading zeros are dropped, so 0000000123 becomes 123.
		return zeroSuppress(target);
	}
	
	/**
	 * 座標系の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyDatum(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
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
		// Only 0 is accepted; any other single digit fails with code 2.
		if (val != 0) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 座標系の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustDatum(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * 測位方式の形式チェックを行います。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyMethod(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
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
		// As with the datum, only 0 is accepted, and any other digit fails with code 2.
		if (val != 0) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * 測位方式の補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustMethod(String target, int index) {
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
		// gives 7, and 000 gives 0. A '-' at index 0 is noted and skipped, so -0012 breaks at the
		// 1 and gives -12.
		for (i = 0; i < ch.length - 1; i++) {
			if ((i == 0) && (ch[i] == '-')) {
				// 文字列の先頭がマイナス記号の場合
				minusSign = true;
			} else if (ch[i] != '0') {
				break;
			}
		}
		// The sign is put back in front of the kept tail. An empty string comes back empty, and -0
		// stays -0 because the loop never reaches its 0.
		return (minusSign ? "-" : "") + target.substring(i, ch.length);
	}
}
