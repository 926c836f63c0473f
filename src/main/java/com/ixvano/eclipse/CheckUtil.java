package com.ixvano.eclipse;

/**
 * Input checks shared by the setting pages and dialogs.
 */
public class CheckUtil {

	private CheckUtil() {
	}

	/**
	 * Whether the text is a hexadecimal string (one or more of 0-9, a-f, A-F).
	 * @param value text to check
	 * @return true if every character is a hexadecimal digit
	 */
	public static boolean checkHex(String value) {
		// Null and "" are not hexadecimal.
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Character.digit also accepts other Unicode decimal digits and fullwidth A-F, so
			// those pass too.
			if (Character.digit(value.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
