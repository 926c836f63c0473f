/*
 * A Swing PlainDocument that accepts only hexadecimal digits, in upper or lower case, up to an
 * optional maximum length, and truncates inserts that would exceed it.
 */
package com.ixvano.eclipse;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;

/**
 * 16進数入力バリデータクラス
 * @see javax.swing.text.PlainDocument
 */
public class DoJaHexDocument extends PlainDocument {
    /** 最大文字数 */
    private int     maxLen;

    /**
     * コンストラクタ
     */
    public DoJaHexDocument() {
        // Integer.MAX_VALUE acts as no length limit.
        this(Integer.MAX_VALUE);
    }
    
    /**
     * コンストラクタ
     * @param maxLen 最大文字数
     */
    public DoJaHexDocument(int maxLen) {
        super();
        this.maxLen = maxLen;
    }

    @Override
    public void insertString(int offset, String s, AttributeSet attr) 
            throws BadLocationException {
        int curLength = getLength();
        // IME変換中の文字列はそのまま挿入
        if (attr != null && attr.isDefined(StyleConstants.ComposedTextAttribute)) {
            super.insertString(offset, s, attr);
            return;
        }
        // すでに文字数オーバーの場合
        if (maxLen <= curLength) {
            return;
        }
        char[] charArray = s.toCharArray();
        // A single non-hex character rejects the whole inserted string, not just that character.
        for (int i = 0; i < charArray.length; i++) {
            if ((charArray[i] < '0' || charArray[i] > '9') &&
                (charArray[i] < 'A' || charArray[i] > 'F') &&
                (charArray[i] < 'a' || charArray[i] > 'f')) {
                return;
            }
        }
        int sLen = s.length();
        String inStr = null;
        // Keeps only the room that is left. For example, with maxLen 4 and a current length of 2,
        // inserting "ABCD" inserts "AB".
        if (maxLen < curLength + sLen) {
            inStr = s.substring(0, maxLen - curLength);
        } else {
            inStr = s;
        }
        super.insertString(offset, inStr, attr);
    }
}
