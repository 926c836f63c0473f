/*
 * Uppercases every inserted string before storing it, so hex typed in lower case appears as A to F
 * in the text.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/** FaverChipViewerテキストドキュメント(大文字表示にする) */
class FaverChipViewDocument extends DefaultStyledDocument {

    public synchronized void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
        str = str.toUpperCase();
        super.insertString(offs, str, a);
    }
}
