/*
 * Forwards a MakeDocWindow's window-closing event to its close method, so closing from the title
 * bar goes through that method.
 */
package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MakeDocWindowAdapter extends WindowAdapter {
	private MakeDocWindow window;

	MakeDocWindowAdapter(MakeDocWindow window) {
		this.window = window;
	}//MakeDocWindowAdapter(MakeDocWindow window)

	public void windowClosing(WindowEvent event) {
		window.close();
	}//windowClosing(WindowEvent event)
}
