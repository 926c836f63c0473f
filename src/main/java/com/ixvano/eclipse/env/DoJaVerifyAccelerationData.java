/*
 * Validates and normalises a six-field acceleration record held as strings: three axis values,
 * then roll, pitch and orientation. verify checks the field count first and then each field in
 * order. It stops at the first DoJaImportException, which carries the field index (or -1 for a
 * wrong count) and a code: 1 for empty, too long or unparsable input, 2 for a value out of range.
 * adjust then rewrites every field through zeroSuppress, dropping surrounding whitespace and
 * leading zeros. adjust reads entries 0 to 5 without checking the length, so it expects an array
 * that verify has accepted.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

/**
 * 加速度センサデータの形式チェックおよび補正を行うクラスです。
 *
 */
public class DoJaVerifyAccelerationData {

	/**
	 * Field positions in the record; they are also passed to DoJaImportException so that an error
	 * names the failing field.
	 */
	private static final int INDEX_DIR_X = 0;
	private static final int INDEX_DIR_Y = 1;
	private static final int INDEX_DIR_Z = 2;
	private static final int INDEX_ROLL = 3;
	private static final int INDEX_PITCH = 4;
	private static final int INDEX_ORIENTATION = 5;
	
	/**
	 * 加速度センサデータのチェックを行います。
	 * @param data データ内容
	 * @throws DoJaImportException チェック結果がNGの場合
	 */
	public static void verify(String[] data) throws DoJaImportException {
		// A wrong count is reported before any field is read, with index -1 because no single
		// field is at fault.
		if (data.length != 6) {
			throw new DoJaImportException(-1, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_value_num"));
		}
		verifyAcceleration(data[0], INDEX_DIR_X);
		verifyAcceleration(data[1], INDEX_DIR_Y);
		verifyAcceleration(data[2], INDEX_DIR_Z);
		verifyAngle(data[3], INDEX_ROLL);
		verifyAngle(data[4], INDEX_PITCH);
		verifyOrientation(data[5], INDEX_ORIENTATION);
	}
	/**
	 * 加速度センサデータの補正を行い、補正したデータを返します。
	 * @param data データ内容
	 * @return 補正したデータ内容
	 */
	public static String[] adjust(String[] data) {
		// The result keeps the input's length, but only entries 0 to 5 are written, matching the
		// six fields verify requires.
		String[] fix = new String[data.length];
		fix[0] = adjustAcceleration(data[0], INDEX_DIR_X);
		fix[1] = adjustAcceleration(data[1], INDEX_DIR_Y);
		fix[2] = adjustAcceleration(data[2], INDEX_DIR_Z);
		fix[3] = adjustAngle(data[3], INDEX_ROLL);
		fix[4] = adjustAngle(data[4], INDEX_PITCH);
		fix[5] = adjustOrientation(data[5], INDEX_ORIENTATION);
		return fix;
	}
	/**
	 * Xyzの形式チェックを行います。
	 * 各Xyzとも形式は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyAcceleration(String target, int index)
			throws DoJaImportException {
		// Length is taken after trimming, so whitespace-only input counts as empty and surrounding
		// blanks do not count toward the limit.
		int len = target.trim().length();
		long val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Eleven characters is the longest decimal int, as in -2147483648.
		if (len > 11) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			// Parsing as long lets a value just past the int range, such as 2147483648 (ten
			// characters, so it passes the length check), parse cleanly and be reported with code
			// 2 instead of as a format error.
			val = Long.parseLong(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		if (val < Integer.MIN_VALUE || Integer.MAX_VALUE < val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * Xyzの補正を行います。
	 * 各Xyzとも補正内容は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustAcceleration(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * RollPitchの形式チェックを行います。
	 * Roll、Pitchとも形式は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyAngle(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Four characters fit the widest allowed value, -180, so a four-character Integer.parseInt
		// below cannot overflow.
		if (len > 4) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			val = Integer.parseInt(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		// The accepted range is -180 inclusive to 180 exclusive: -180 passes and 180 is rejected
		// with code 2.
		if (val < -180 || 180 <= val) {
			throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
		}
	}
	
	/**
	 * RollPitchの補正を行います。
	 * Roll、Pitchとも補正内容は同じため、ここにまとめています。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustAngle(String target, int index) {
		return zeroSuppress(target);
	}
	
	/**
	 * Orientationの形式チェックを行います。
	 * -1、または0～270の90の倍数のみ許可します。
	 * @param target
	 * @param index
	 * @throws DoJaImportException
	 */
	private static void verifyOrientation(String target, int index)
			throws DoJaImportException {
		int len = target.trim().length();
		int val = 0;
		if (len <= 0) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.no_value"));
		}
		// Three characters are enough for -1 and for 270.
		if (len > 3) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.num_over"));
		}
		if(!new DoJaStringChecker(target.trim()).isAscii()) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}

		try {
			val = Integer.parseInt(target.trim());
		} catch (NumberFormatException e) {
			throw new DoJaImportException(index, 1, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.invalid_format"));
		}
		// -1 is accepted on its own; any other value must be 0, 90, 180 or 270. For example 45
		// fails the multiple-of-90 test, -90 fails the lower bound, and 090 parses as 90 and
		// passes.
		if (val != -1) {
			if (val < 0 || 270 < val || val % 90 != 0) {
				throw new DoJaImportException(index, 2, IAppliDevKitPlugin.getResourceString("DoJaImExport.check.outside_range"));
			}
		}
	}
	
	/**
	 * Orientationの補正を行います。
	 * @param target
	 * @param index
	 * @return
	 */
	private static String adjustOrientation(String target, int index) {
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
