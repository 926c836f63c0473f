/*
 * SWT verify listener for non-negative whole numbers: typed digits, Delete, Backspace and empty
 * text pass at once, and any other text must be single-byte and parse as an int of zero or more.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

public class DoJaHalfNumberTextVerifier implements VerifyListener{
	/**
	 * コンストラクタ<br />
	 * 半角数値以外入力できないようにします。
	 */
	public DoJaHalfNumberTextVerifier() {
	}
   public void verifyText(VerifyEvent e) {
		try {
			//キーコードを得る
			char keychar = e.character;
			String text = e.text;
			//DELキー、BSキーのときはチェックしない
			//1キーから0キーまでのときはチェックしない
			if (keychar == '\u007F'
				|| keychar == '\b' || (keychar >= '0' && keychar <= '9') ) return;
			// IME入力・コピー・貼り付け
			if (text != null
				&& text.equals("")) return;
			// Null text reaches this length call, throws, and is vetoed by the catch.
			if (text.length() == text.getBytes().length) {
				// Pasted "12" passes, while "-3", "1.5" or text beyond int range is refused.
				int i = Integer.parseInt(text);
				if (i < 0) {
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
