/*
 * Keeps the caret of a styled text pane on meaningful characters. After each mouse press or
 * release, each drag and each key event, it selects the single character at the caret. It then
 * calls skipSpace to slide that selection off blank characters and skipRowNumber to step out of
 * the row-number columns at the start of each row. Both helpers rely on rowlength and
 * rownumberlen, which must be set to usable values before the first event, since skipRowNumber
 * divides by rowlength outside its try block. Keys for editing, paste, cut and select-all are
 * consumed before the superclass sees them.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

//==============================================================
// キャレットの動きを制限するJTextPaneのラッパークラス
//==============================================================

class FaverChipViewPane extends JTextPane implements MouseMotionListener {

    public FaverChipViewPane( StyledDocument doc ) {
        super( doc );
        // キーイベントを処理することによって擬似的にキャレットの動きを制限する
        addMouseMotionListener( this );
        // With input methods off, characters arrive as plain key events and go through the filter
        // in processKeyEvent instead of being composed elsewhere.
        enableInputMethods( false );
    }

    //--------------------------------------------------------------------------------
    // キャレットが直接移動された場合に指定した位置に移動する
    //--------------------------------------------------------------------------------
    public synchronized void mouseDragged( MouseEvent ev ) {
        // Clamps the caret to the last character, then selects from caret+1 back to caret. For
        // example, with length 10 and caret 10 this selects [9,10). This assumes a non-empty
        // document and gives skipSpace the selection it needs.
        int caret_pos = getCaretPosition();
        if( getDocument().getLength() <= caret_pos ) {
            caret_pos = getDocument().getLength()-1;
        }
        setCaretPosition( caret_pos+1 );
        moveCaretPosition( caret_pos  );
        skipSpace( BACK );
        skipRowNumber( FORWARD );
        // Marks the drag as handled after the caret has been realigned.
        ev.consume();
    }
    
    //--------------------------------------------------------------------------------
    // 何もしない
    //--------------------------------------------------------------------------------
    public void mouseMoved( MouseEvent ev ) {
    }

    //--------------------------------------------------------------------------------
    // キャレットが直接移動された場合に指定した位置に移動する
    //--------------------------------------------------------------------------------
    protected synchronized void processMouseEvent( MouseEvent ev ) {
        int mouse_event_id   = ev.getID();
        
        // Only press, release and click reach the superclass; entered and exited events are
        // dropped. Press and release are followed by the same single-character selection and
        // skipping as a drag.
        if( mouse_event_id == MouseEvent.MOUSE_PRESSED ||
            mouse_event_id == MouseEvent.MOUSE_RELEASED ) {
            super.processMouseEvent( ev );
            int caret_pos = getCaretPosition();
            if( getDocument().getLength() <= caret_pos ) {
                caret_pos = getDocument().getLength()-1;
            }
            setCaretPosition( caret_pos+1 );
            moveCaretPosition( caret_pos  );
            skipSpace( BACK );
            skipRowNumber( FORWARD );
        } else if( mouse_event_id == MouseEvent.MOUSE_CLICKED ) {
            super.processMouseEvent( ev );
        }
    }

    //--------------------------------------------------------------------------------
    // 編集用のキー入力を無効にし、キャレットを表示位置に合わせて移動する
    //--------------------------------------------------------------------------------
    protected synchronized void processKeyEvent( KeyEvent ev ) {
        char ky = ev.getKeyChar();
        int  keyCode = ev.getKeyCode();
        int  modifiers = ev.getModifiers();

        // These ranges cover every printable character except '0'-'9', 'A'-'F' and 'a'-'f', so
        // only hex digits and non-printing keys get past. Backspace, return, space and DEL are
        // consumed too.
        if( (ky >= '!'  && ky <= '/'  ) ||
            (ky >= ':'  && ky <= '@' ) ||
            (ky >= 'G'  && ky <= '`' ) ||
            (ky >= 'g'  && ky <= 127  ) ||
            ky == KeyEvent.VK_BACK_SPACE ||
            ky == '\r' ||
            ky == KeyEvent.VK_SPACE ||
            ky == 127 
        ) {
            // バイト列変更用キーイベント
            ev.consume();
	    return;
        } else if( ( keyCode == KeyEvent.VK_V && modifiers == KeyEvent.CTRL_MASK   ) ||     // ctrl-v
                   ( keyCode == KeyEvent.VK_INSERT && modifiers == KeyEvent.SHIFT_MASK ) ||     // shift-insert
                   ( keyCode == KeyEvent.VK_X && modifiers == KeyEvent.CTRL_MASK   ) ||     // ctrl-x
                   ( keyCode == KeyEvent.VK_A && modifiers == KeyEvent.CTRL_MASK   ) ) {     // ctrl-a
            // ペースト、カット、全選択
            ev.consume();
	    return;
        }

        // With a selection, every remaining event goes to the superclass. Without one, navigation
        // keys pass through, Enter and Tab pass and return without realignment, and any other key
        // passes only its KEY_RELEASED event.
        if( getSelectedText() != null ) {
            // テキストが選択されている場合
            super.processKeyEvent( ev );
        } else {
            // 選択されていないの場合
            if( keyCode == KeyEvent.VK_LEFT ||
                keyCode == KeyEvent.VK_RIGHT ||
                keyCode == KeyEvent.VK_UP ||
                keyCode == KeyEvent.VK_DOWN ||
                keyCode == KeyEvent.VK_PAGE_UP ||
                keyCode == KeyEvent.VK_PAGE_DOWN ||
                keyCode == KeyEvent.VK_HOME ||
                keyCode == KeyEvent.VK_END ) {
                // AWTに従った処理
                super.processKeyEvent( ev );
            } else if( keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB ) {
                super.processKeyEvent( ev );
                return;
            } else if( ev.getID() == ev.KEY_RELEASED ) {
                super.processKeyEvent( ev );
            }
        }
            
        int caret_pos = getCaretPosition();
        if( getDocument().getLength() <= caret_pos ) {
            caret_pos = getDocument().getLength()-1;
        }
        setCaretPosition( caret_pos+1 );
        moveCaretPosition( caret_pos  );
        // Left, Up, PageUp and End search backwards for a valid position; every other key searches
        // forwards.
        if( keyCode == KeyEvent.VK_LEFT ||
            keyCode == KeyEvent.VK_UP ||
            keyCode == KeyEvent.VK_PAGE_UP ||
            keyCode == KeyEvent.VK_END ) {
            skipSpace( BACK );
            skipRowNumber( BACK );
        } else {
            skipSpace( FORWARD );
            skipRowNumber( FORWARD );
        }
    }

    final int FORWARD = 0;
    final int BACK    = 1;
    
    /**
     * Characters per row; skipRowNumber uses caret % rowlength to find the column within a row.
     */
    int rowlength;
    /**
     * Width of the row-number prefix; columns below this value count as inside it.
     */
    int rownumberlen;
    void skipRowNumber( int dir ) {
        int caret_pos = getCaretPosition();
        // Example with rowlength 56 and rownumberlen 4: caret 113 gives mod 1. Forward moves to
        // 113+4-1+1=117, five past the row start at 112. Backward moves to 112-2=110 on the
        // previous row, and any caret at or below 4 goes to 5. Positions the document rejects are
        // swallowed, and the caret stays put.
        int mod = caret_pos % rowlength;
        try {
            if( mod < rownumberlen ) {
                if( dir == FORWARD ) {
                    setCaretPosition( caret_pos + rownumberlen - mod + 1 );
                } else {
                    if( caret_pos <= rownumberlen ) {
                        setCaretPosition( rownumberlen + 1 );
                    } else {
                        setCaretPosition( caret_pos - mod - 2 );
                    }
                }
            }
        } catch( Exception e ) {
        }
    }
    
    void skipSpace( int dir ) {
        try {
            int caret_pos = getCaretPosition();
            // Loops while the selected character trims to nothing. Forward selects the character
            // at caret+1, and backward selects the one at caret-1. The loop ends when a non-blank
            // character is selected, or when a bad position or a missing selection throws and is
            // swallowed at either end of the document.
            while( 0 == getSelectedText().trim().length() ) {
                caret_pos = getCaretPosition();
                if( dir == FORWARD ) {
                    setCaretPosition( caret_pos + 2 );
                    moveCaretPosition( caret_pos + 1 );
                } else {
                    setCaretPosition( caret_pos );
                    moveCaretPosition( caret_pos - 1 );
                }
            }
        } catch( Exception e ) {
        }
    }
}
