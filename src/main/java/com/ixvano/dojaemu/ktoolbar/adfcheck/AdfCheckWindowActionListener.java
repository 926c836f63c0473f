/*
 * Routes the action commands set in makeAdfCheckWindow to the window: "downLoad" from the URL
 * field's Enter key or the download button goes to downLoad, and "adfCheck" goes to adfCheck.
 */
package com.ixvano.dojaemu.ktoolbar.adfcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ADFチェックツールウィンドウのアクションリスナクラスです。
 * 
 */
class AdfCheckWindowActionListener implements ActionListener {
    /** ADFチェックツールウィンドウ */
    private AdfCheckWindow window;

    // /////////////////////////////////////////////////////////////////////////////////
    // メソッド
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * コンストラクタ
     * 
     * @param window
     *            ADFチェックツールウィンドウ
     */
    AdfCheckWindowActionListener(AdfCheckWindow window) {
	this.window = window;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	if (cmd.equals("downLoad")) {
	    window.downLoad();
	} else if (cmd.equals("adfCheck")) {
	    window.adfCheck();
	} else {
	    // Any other command, here only "exit" from the close button, ends the tool, so a new
	    // command string needs its own branch above.
	    window.exit();
	}
    }
}
