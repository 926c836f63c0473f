/*
 * SWT verify listener that passes inserted text only when every character is a single-byte
 * hexadecimal digit; Delete, Backspace and empty text pass unchecked, and any error vetoes the
 * edit.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaHalfHexCharVerifier implements VerifyListener{
	/**
	 * コンストラクタ<br />
	 * 16進数の半角英数字以外入力できないようにします。
	 */
	public DoJaHalfHexCharVerifier() {
	}
   public void verifyText(VerifyEvent e) {
		try {
			//キーコードを得る
			char keychar = e.character;
			String text = e.text;
			//DELキー、BSキーのときはチェックしない
			if (keychar == '\u007F' || keychar == '\b' || text == null || text.equals("")) return;
			if (text.length() == text.getBytes().length) {
				try {
					char[] textArray = text.toCharArray();
					for (int i = 0; i < textArray.length; i++) {
						// Each character is parsed alone in base 16, e.g. "1aF" passes while "g"
						// or "-" is refused.
						Integer.parseInt(Character.toString(textArray[i]), 16);
					}
				} catch (NumberFormatException e1) {
					e.doit = false;
				}
			} else {
				e.doit = false;
			}
		} catch (Exception ex) {
			e.doit = false;
		}
   }
}
