/*
 * Forwards button action commands to the window: "update", "reload", "close" and "change" each
 * call the method of the same name, and any other command does nothing.
 */
package com.ixvano.eclipse.env;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 画面パーツリスナー実装
 *
 */
class DoJaFaverChipViewButtonListener implements ActionListener {
	
	/**
	 * DoJaFaverChipViewBaseクラス
	 */
	private DoJaFaverChipViewBase window;
	
	/**
	 * コンストラクタ
	 * @param window DoJaFaverChipViewBaseクラス
	 */
	DoJaFaverChipViewButtonListener(DoJaFaverChipViewBase window) {
		// The window is fixed at construction and receives every forwarded call.
		this.window = window;
	}
	
	/**
	 * アクション実行メソッド
	 * @param ae ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {	

	    String command = ae.getActionCommand();

	    if( command.equals("update")){
			window.update();
	    } else if(command.equals("reload")){
			window.reload();
	    } else if(command.equals("close")){
			window.close();
	    } else if(command.equals("change")) {
	    	window.change();
	    }
	}
}
