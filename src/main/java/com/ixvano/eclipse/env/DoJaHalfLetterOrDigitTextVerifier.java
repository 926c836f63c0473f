/*
 * SWT verify listener that vetoes inserted text unless every character is single-byte and a letter
 * or digit; Delete, Backspace and empty text pass unchecked.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaHalfLetterOrDigitTextVerifier implements VerifyListener{
	/**
	 * コンストラクタ<br />
	 * 半角英数字以外入力できないようにします。
	 */
	public DoJaHalfLetterOrDigitTextVerifier() {
	}
   public void verifyText(VerifyEvent e) {
		try {
			//キーコードを得る
			char keychar = e.character;
			String text = e.text;
			//DELキー、BSキーのときはチェックしない
			if (keychar == '\u007F' || keychar == '\b' || text == null || text.equals("")) return;
			if (text.length() == text.getBytes().length) {
				char[] ch = text.toCharArray();

				for ( int i = 0; i < ch.length; i++ ) {
					// One bad character vetoes the whole insertion, e.g. pasting "ab_c" is refused
					// outright.
					if ( ! Character.isLetterOrDigit(ch[i]) ) {
						e.doit = false;
					}
				}
			} else {
				e.doit = false;
			}
		} catch (Exception ex) {
			e.doit = false;
		}
   }
}
