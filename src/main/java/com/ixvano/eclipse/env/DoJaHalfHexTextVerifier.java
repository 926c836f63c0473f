/*
 * SWT verify listener that accepts inserted text only when it is single-byte and parses as one int
 * in base 16; Delete, Backspace and empty text pass unchecked.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaHalfHexTextVerifier implements VerifyListener{
	/**
	 * コンストラクタ<br />
	 * 16進数の半角数値以外入力できないようにします。
	 */
	public DoJaHalfHexTextVerifier() {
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
					// The whole text is parsed at once, so "7fffffff" passes but "80000000" is
					// refused as beyond int range.
					Integer.parseInt(text, 16);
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
