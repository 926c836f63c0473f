/*
 * Sends the window's close box through AdfCheckWindow.exit, so closing behaves like the close
 * button: it clears the downloaded file reference and either ends the process or hands the window
 * to the parent MainWindow.
 */
package com.ixvano.dojaemu.ktoolbar.adfcheck;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * ADFチェックツールウィンドウのウィンドウアダプタです。
 * 
 */
class AdfCheckWindowWindowAdapter extends WindowAdapter {

    /** ADFチェックツールウィンドウ */
    private AdfCheckWindow window;

    // /////////////////////////////////////////////////////////////////////////////////
    // メソッド
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * コンストラクタ
     * 
     * @param window
     *            ADFチェックツールのメイン画面
     */
    AdfCheckWindowWindowAdapter(AdfCheckWindow window) {
	this.window = window;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent e) {
	window.exit();
    }
}
