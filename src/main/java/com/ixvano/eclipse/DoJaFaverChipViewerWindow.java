/*
 * Switches between the hierarchy dialog and the binary dialog for one chip file, with all state
 * held in static fields. getFaverChipWindow opens the first dialog. When a dialog calls
 * changeWindow, that method stores the current position and an on-screen location, sets
 * DispChangeFlag and disposes the dialog's shell. Once open returns, the loop sees the flag and
 * opens the other dialog at the saved location and position. The loop depends on open returning
 * only after the dialog has closed.
 */
package com.ixvano.eclipse;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * FCToolWindow
 */
public class DoJaFaverChipViewerWindow  {
	/**
	 * An instance field, unlike MODE_BINARY, so callers read it through an instance.
	 */
	public final int MODE_HIERARCHY = 0;
	public static final int MODE_BINARY = 1;

    /**	バイナリ表示ダイアログ */
    public static DoJaFCDialog BinaryDialog = null;

    /**	階層表示ダイアログ */
    public static DoJaFaverChipViewHierarchy HierarcyDialog = null;

    /**
     * Set by changeWindow and cleared before each new dialog opens; a false flag after a dialog
     * closes ends the loop.
     */
    private static boolean DispChangeFlag = false;
    private static Point location;
    private static File fcFile = null;
    private static int version;
    private static int emuDiv;
    private static int mode;
    /**
     * Block position passed to the next dialog so it opens on the same block.
     */
    private static int index = 0;

    public DoJaFaverChipViewerWindow(){
    	super();
    }

    public void getFaverChipWindow(Shell shell, File pFcFile, int pEmudiv, int pVersion, int pMode) {
    	fcFile = pFcFile;
		emuDiv = pEmudiv;
		version = pVersion;
		mode = pMode;
       // Only chip version 1 gets the hierarchy view and the switching loop; any other version
       // opens the binary dialog once.
       if (version == 1) {
    	   if(mode == MODE_HIERARCHY){
	           HierarcyDialog = new DoJaFaverChipViewHierarchy(shell, fcFile, emuDiv, version, 0);
	           HierarcyDialog.open();
	    	   // Alternates hierarchy, binary, hierarchy, and so on while each dialog asks for a
	    	   // change before closing.
	    	   while (DispChangeFlag){
	    	   	   DispChangeFlag = false;
		    	   BinaryDialog = new DoJaFCDialog(shell, fcFile, emuDiv, version, index);
		           BinaryDialog.cshell.setLocation(location);
		           BinaryDialog.open();
		    	   if (DispChangeFlag){
		    	   	   DispChangeFlag = false;
			           HierarcyDialog = new DoJaFaverChipViewHierarchy(shell, fcFile, emuDiv, version, index);
			           HierarcyDialog.cshell.setLocation(location);
			           HierarcyDialog.open();
		    	   } else {
		    	       break;
		    	   }
	    	   }
    	   } else {
            BinaryDialog = new DoJaFCDialog(shell, fcFile, emuDiv, version, 0);
            BinaryDialog.open();
    	   }
        } else {
            BinaryDialog = new DoJaFCDialog(shell, fcFile, emuDiv, version, 0);
            BinaryDialog.open();
        }
    }

    

	/**
     * 画面遷移を切り替える
     * @param shell
     * @param pDialog
     */  
    public static void changeWindow(Shell shell, File FCFile, DoJaAbstractFaverDialog pDialog, int mEmudiv, int mVersion, int pos) {
    	// The dialog's type decides which static dialog supplies the position and location before
    	// its shell is disposed.
    	if (pDialog instanceof DoJaFaverChipViewHierarchy) {
            DispChangeFlag = true;
            index = HierarcyDialog.getSelectPos();
    		location = getShowLocation(HierarcyDialog);
    		HierarcyDialog.cshell.dispose();
        } else if (pDialog instanceof DoJaFCDialog) {
            DispChangeFlag = true;
            index = BinaryDialog.getInitialPos();
    		location = getShowLocation(BinaryDialog);
            BinaryDialog.cshell.dispose();
        }
    }

	/**
	 * Moves the dialog so it fits on the screen. Example: on a 1920 px wide screen, a 650 px
	 * dialog at x=1500 moves to x=1270. Because the right and bottom checks run last, a dialog
	 * larger than the screen can end up with a negative coordinate.
	 */
	private static Point getShowLocation(final DoJaAbstractFaverDialog pDialog ){
		Point size = pDialog.cshell.getSize();
		Point point = pDialog.cshell.getLocation();

		//画面サイズを取得
		Dimension screen_size =
			Toolkit.getDefaultToolkit().getScreenSize();
		int x = point.x;
		int y = point.y;
		int width = size.x;
		int height = size.y;
		//左右下のチェック
		if ( x < 0 ){
			x = 0;
		}
		if ( x + width >screen_size.width ){
			x = screen_size.width - width;
		}
		if ( y < 0 ){
			y = 0;
		}
		if ( y + height > screen_size.height) {
			y = screen_size.height - height;
		}
		return new Point( x, y );
	}
	

    /**
     * Shows a modal box and returns the id of the button that closed it.
     */
    public static int openMessageBox(final Shell shell, final String msg, final String title,
            final int style) {
        // メッセージボックス表示
        MessageBox msgBox = new MessageBox(shell, SWT.PRIMARY_MODAL | style);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
}
