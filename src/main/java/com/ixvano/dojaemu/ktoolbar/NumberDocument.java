/*
 * Plain text document for Swing fields that accepts an insert only when the whole inserted string
 * parses as an int and the document holds fewer than maxLen characters.
 */
package com.ixvano.dojaemu.ktoolbar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 *<pre>
 *  NumberDocumentはテキストフィールドに0～9の数字しか入力できなくするクラスです。
 *</pre>
 */
public class NumberDocument extends PlainDocument {

	private int maxLen;

	/**
	 *<pre>
	 *  インスタンスを作成します。<br>
	 *  最大長は無限です。

	 *</pre>
	 */
	public NumberDocument() {
		this(Integer.MAX_VALUE);
	}

	/**
	 *<pre>
	 *  インスタンスを作成します。<br>
	 *  maxLen 最大の長さを指定します。

	 *</pre>
	 */
	public NumberDocument(int maxLen) {
		this.maxLen = maxLen;
	}

	public void insertString(int offset, String str, AttributeSet attributeset)
			throws BadLocationException {
		try {
			// Empty, null and out-of-int-range strings fail parsing and are dropped, while a
			// signed string such as -5 parses.
			Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			return;
		}
		if (maxLen - 1 < this.getLength())
			return;
		super.insertString(offset, str, attributeset);
	}
}
