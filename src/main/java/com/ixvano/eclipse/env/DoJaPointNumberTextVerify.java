/*
 * Vetoes SWT text edits unless the inserted text has only single-byte characters, each a digit or
 * a dot. Backspace and delete keys always pass.
 */
package com.ixvano.eclipse.env;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * 
 * バリデーションチェック(数値と"." )用クラス
 */
public class DoJaPointNumberTextVerify implements VerifyListener {



	/**
	 * 数値チェック処理.<br>
	 * 
	 * @param e 内部状態に応じたイベントクラス
	 */
	public void verifyText(VerifyEvent e) {
		try {
			char keychar = e.character;
			String text = e.text;
			if (keychar == SWT.BS || keychar == SWT.DEL) {
				return;
			}
			if (text == null || text.equals("")) {
				return; // 入力なし
			}

			// Text whose default-charset byte count equals its char count counts as single-byte;
			// any other text is rejected outright. Dots are not counted, so "1.2.3" passes.
			if (text.length() == text.getBytes().length) {

				// 1バイトコードの場合
				// 数値チェックを行う。
				char[] ch = text.toCharArray();
				for (int i = 0; i < ch.length; ++i) {
					if (Character.isDigit(ch[i]) || ch[i] == '.') {
						// 半角数字
						continue;
					}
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
