package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * MakeDocWindowのボタンのアクションリスナー
 */
class MakeDocActionDispatcher implements ActionListener {
	private MakeDocWindow window;

	MakeDocActionDispatcher(MakeDocWindow window) {
		this.window = window;
	}//MakeDocActionDispatcher(MakeDocWindow window)

	/**
	 * Each action command calls the MakeDocWindow method of the same name.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();

		// These strings must equal the buttons' action commands. Any other command does nothing.
		if (command.equals("selectSource")) {
			window.selectSource();
		} else if (command.equals("selectOutputDoc")) {
			window.selectOutputDoc();
		} else if (command.equals("save")) {
			window.save();
		} else if (command.equals("close")) {
			window.close();
		} else if (command.equals("doJavadoc")) {
			window.doJavadoc();
		} else if (command.equals("clear")) {
			window.clear();
		}
	}//actionPerformed(ActionEvent event)
}
