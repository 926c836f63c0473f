/*
 * Limits a Swing text field's length by refusing any insert once the text already holds maxLen
 * characters; the no-argument form uses Integer.MAX_VALUE.
 */
package com.ixvano.dojaemu.ktoolbar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**********************************************************************
 *   文字列長を制限するための、ＪＴｅｘｔＦｉｅｌｄに渡すＤｏｃｕｍｅｎｔ
 */

public class StringDocument extends PlainDocument {
	private int maxLen;
	public StringDocument(){
		this(java.lang.Integer.MAX_VALUE);
	}
	public StringDocument(int l){
		maxLen=l;
	}
	/** 以下のメソッドのみoverrideして制限を実現する
	 */
	public void insertString(int offs, String str, AttributeSet a)
	throws BadLocationException {
		//挿入前の文字列長が maxLen 以上の時は挿入しない
		if(maxLen-1 < this.getLength()) return;
		super.insertString(offs, str, a);
	}
}
