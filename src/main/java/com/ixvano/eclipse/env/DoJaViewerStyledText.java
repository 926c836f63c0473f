package com.ixvano.eclipse.env;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * StyledText that always selects a single character, skips spaces and row numbers, <br>
 * and ignores invalid keys.
 */
public class DoJaViewerStyledText extends StyledText
{
	/**
	 * Must be set to a nonzero value before any key or mouse event reaches skipRowNumber, whose
	 * modulo runs outside its try block.
	 */
	public int rowLength ;
	public int rowNumberLen;

	private final int FORWARD = 0;
	private final int BACK = 1;

	private boolean mouseDownUp = false;

	/**
	 * DoJaViewerStyledText Constructor<br>
	 * StyledText Constructor is used, and a listener is set.<br>
	 *@param parent		parent composite
	 *@param style		layout style
	 */
	public DoJaViewerStyledText(Composite parent,int style) {
		super(parent , style);
		this.addVerifyKeyListener(verifyKeyListener);
		this.addKeyListener(keyAdapter);
		this.addMouseListener(mouseAdapter);
		this.addMouseMoveListener(mouseMoveListener);
	}
	
	private VerifyKeyListener verifyKeyListener = new VerifyKeyListener() {
		public void verifyKey(VerifyEvent e) {
			// With empty text every key is rejected, so no later step works with a negative
			// offset.
			if (getText().length() <= 0) {
				e.doit = false;
				return;
			}
			chkInvalidEvent(e);
		}
	};
	
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			oneSelectKey(e);
		}
		public void keyReleased(KeyEvent e) {
			oneSelectKey(e);
		}
	};
	
	private MouseAdapter mouseAdapter = new MouseAdapter() {
		public void mouseDown(MouseEvent e) {
			// While the button is held, each mouse move reselects a single character.
			mouseDownUp = true;
			oneSelect();
		}
		public void mouseDoubleClick(MouseEvent e) {
			oneSelect();
		}
		public void mouseUp(MouseEvent e) {
			mouseDownUp = false;
		}
	};
	
	private MouseMoveListener mouseMoveListener = new MouseMoveListener() {
		public void mouseMove(MouseEvent e) {
			if (mouseDownUp) {
				oneSelect();
			}
		}
	};
	
	/**
	 * Ignore the input of return code and tab code.<br>
	 *@param e verify event
	 */
	private void chkInvalidEvent(VerifyEvent e) {
		char c=e.character;
		int keycode=e.keyCode;
		int mask=e.stateMask;
		
		// (ignore symbols, letters other than hex digits, and control characters)
		if ( ( (c>='!' && c<='/') || (c>=':' && c<='@') ||
				(c>='G' && c<='`') || (c>='g' && c<='\u007F') ||
				c == '\b' || c == '\r' || c == ' ' || c == '\u007F')) {
			e.doit = false;
			return;
		}
		// (ignore paste, cut and select all)
		if ((c==0x16 && (mask & SWT.MODIFIER_MASK)==SWT.CTRL)	 ||
			(keycode==SWT.INSERT&& (mask & SWT.MODIFIER_MASK)==SWT.SHIFT) ||
			(c==0x18 && (mask & SWT.MODIFIER_MASK)==SWT.CTRL)    ||
			(c==0x01 && (mask & SWT.MODIFIER_MASK)==SWT.CTRL))
		{
			e.doit=false;
			return;
		}
		// (in case of character input)
		if (getSelectionText()==null || getSelectionText().length()!=1) {
			int caret=getCaretOffset();
			// Start greater than end leaves the caret on the left edge, which skipSpace and
			// skipRowNumber read as the current position.
			setSelection(caret+1,caret);		
			skipSpace(FORWARD);
			skipRowNumber(FORWARD);
		}
		// (In case of arrow key, end/home/pageup/pagedown)
		if (keycode==SWT.ARROW_DOWN || keycode==SWT.ARROW_RIGHT ||
			keycode==SWT.ARROW_UP || keycode==SWT.ARROW_LEFT	||
			keycode==SWT.HOME || keycode==SWT.END		||
			keycode==SWT.PAGE_DOWN||keycode==SWT.PAGE_UP){
			// The selection collapses to the caret so the key moves from there; keyPressed and
			// keyReleased then reselect one character.
			e.doit=true;
			int caret=getCaretOffset();
			setSelection(caret,caret);
		}
		else if (keycode==SWT.CR || keycode==SWT.LF || keycode==SWT.TAB ) {
			e.doit=false;
		}
	}
	
	/**
	 * When a key event occurs, single character is selected.<br>
	 *@param e event
	 */
	private void oneSelectKey(KeyEvent e) {
		int keycode=e.keyCode;
		if (getText().length()<=0) {
			return ;
		}
		int pos = getCaretOffset();
		// A caret at the end of the text is pulled back to select the last character.
		if ( getText().length() <= pos ) {
			pos = getText().length() - 1;
		}
		setSelection(pos+1,pos);
		// These keys skip backward; every other key skips forward.
		if (keycode==SWT.ARROW_LEFT || keycode==128 || 
			keycode==SWT.PAGE_UP || keycode==SWT.END) 
		{
			skipSpace(BACK);
			skipRowNumber(BACK);
		}
		else {
			skipSpace(FORWARD);
			skipRowNumber(FORWARD);
		}
		showSelection();
	}

	/**
	 * In case of Mouse event, single character is selected.<br>
	 */
	private void oneSelect() {
		if ( getText().length() <= 0 ) {
			return ;
		}
		int pos = getCaretOffset();
		if ( getText().length() <= pos ) {
			pos = getText().length() - 1;
		}
		setSelection(pos+1,pos);
		// A click skips spaces backward but row numbers forward.
		skipSpace(BACK);
		skipRowNumber(FORWARD);
		showSelection();
	}
	
	/**
	 * Skip a space character.<br>
	 *@param direction	FORWARD or BACK
	 */
	public void skipSpace(int direction) {
		int caretpos = 0;
		try {
			caretpos = getCaretOffset();
			// Steps one character at a time while the selected character is whitespace. Any
			// exception ends the skip silently.
			while ( getSelectionText().trim().length() == 0 )
			{
				caretpos = getCaretOffset();
				if ( direction == FORWARD ) {
					setSelection(	caretpos + 2,caretpos + 1);
				}
				else {
					setSelection(	caretpos ,caretpos - 1);	
				}
			}
			showSelection();
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Skip a row number.<br>
	 * @param direction	FORWARD or BACK
	 */
	public void skipRowNumber(int direction) {
		int caretpos = getCaretOffset();
		int linepos = caretpos % rowLength;
		int caret = caretpos;
		try {
			// Example: rowLength 60, rowNumberLen 8, caret 123 gives linepos 3, so forward goes to
			// 123 + 8 - 3 + 1 = 129.
			if ( linepos < rowNumberLen ) {
				if ( direction == FORWARD ) {
					caret = caretpos + rowNumberLen - linepos + 1 ;
				}
				else {
					// Inside the first row's number, backward goes to rowNumberLen + 1. Otherwise
					// it goes to linepos + 2 before the caret, e.g. 123 to 118.
					if ( caretpos <= rowNumberLen )
						caret = rowNumberLen + 1 ;
					else
						caret = caretpos - linepos -2 ;
				}
				setCaretOffset( caret );
				setSelection(  caret + 1 , caret);
				showSelection();
			}
		}
		catch( Exception e ){
		}
	}
}
