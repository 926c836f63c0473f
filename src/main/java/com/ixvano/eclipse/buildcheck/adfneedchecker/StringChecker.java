/*
 * Tests a stored string one character at a time against fixed ASCII classes: letters a–z and A–Z,
 * digits 0–9, file-name characters (those plus '_' and '.'), and printable ASCII. The string is
 * set through a constructor or setString, and each test rescans it. Because their loops never run,
 * isHalfAlphabetNumber, isHalfNumber, isFileName and isAscii return true for an empty string.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

public class StringChecker {

	// 文字列
	private String string = null;

	// コンストラクタ
	StringChecker() {
	}

	public StringChecker(String string) {
		this.string = string;
	}

	// setString
	void setString(String string) {
		this.string = string;
	}

	// 判定メソッド
	// 英数字
	boolean isHalfAlphabetNumber() {
		char[] target = this.string.toCharArray();

		for (int i = 0; i < target.length; i++) {
			if (!(isHalfAlphabet(target[i]) || isHalfNumber(target[i])))  {
				return false;
			}
		}
		return true;
	}

	// 数字
	boolean isHalfNumber() {
		char[] target = this.string.toCharArray();

		for (int i = 0; i < target.length; i++) {
			if (!isHalfNumber(target[i]))  {
				return false;
			}
		}
		return true;
	}

	// 先頭の文字が英字か
	boolean isFirstCharAlphabet() {
		char[] target = this.string.toCharArray();
		return isHalfAlphabet(target[0]);
	}

	// ファイル名か
	public boolean isFileName() {
		char[] target = this.string.toCharArray();

		for (int i = 0; i < target.length; i++) {
			// Example: "app_v1.jar" passes, but "my-file" fails at '-'.
			if (!(isHalfAlphabet(target[i]) || isHalfNumber(target[i]) || (target[i] == '_') || (target[i] == '.') )) {
				return false;
			}
		}
		return true;
	}

	// クラス名か
	boolean isClassName() {
		char[] target = this.string.toCharArray();
		for (int i = 0; i < target.length; i++) {
			if (!(isHalfAlphabet(target[i]) || isHalfNumber(target[i]) || (target[i] == '_') || (target[i] == '.') )) {
				return false;
			}
		}
		// Same character set as isFileName plus a leading letter, so "Main.Sub_1" passes and
		// "1Main" fails.
		return this.isFirstCharAlphabet();
	}

	// 印字可能なASCII文字のみか
	boolean isAscii() {
			char[] target = this.string.toCharArray();
		for (int i = 0; i < target.length; i++) {
			if (!isAscii(target[i]))  {
				return false;
			}
		}
		return true;
	}

	// 半角数字かどうかの判定
	private boolean isHalfNumber(char ch) {
		if ((ch >= '0') && (ch <= '9'))	{
			return true;
		} else  {
			return false;
		}
	}

	// 半角英字かどうかの判定
	private boolean isHalfAlphabet(char ch)	{
		if (((ch >= 'a') && (ch <= 'z')) || (('A' <= ch) && (ch <= 'Z'))) {
			return true;
		} else {
			return false;
		}
	}

	// 印字可能なASCII文字かどうかの判定
	private boolean isAscii(char ch) {
		// ' ' to '~' is 0x20 to 0x7E, so tab, newline and any non-ASCII character fail.
		if ((' ' <= ch) && (ch <= '~')) {
			return true;
		} else {
			return false;
		}
	}
}
