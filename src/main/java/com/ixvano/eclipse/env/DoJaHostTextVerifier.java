/*
 * SWT verify listener for host-name fields: inserted text must be single-byte and made only of
 * letters, digits, '-' and '.'; Delete, Backspace and empty text pass unchecked.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaHostTextVerifier implements VerifyListener{
	/**
	 * コンストラクタ<br />
	 * アルファベット、数字、半角の"-"、"."以外入力できないようにします。
	 */
	public DoJaHostTextVerifier() {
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
					// Any other character vetoes the whole insertion, e.g. "a-b.c" passes but
					// "a_b" or "a b" is refused.
					if ( ! Character.isLetterOrDigit(ch[i]) && ch[i] != '-' && ch[i] != '.'  ) {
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
