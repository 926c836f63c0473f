/*
 * Base panel for tabs of an AbstractWindow: subclasses implement set and cancel, and may report
 * events through the listener registered by setTabEventListener.
 */
package com.ixvano.dojaemu.ktoolbar;

import javax.swing.JPanel;

abstract class TabPanel extends JPanel {

	//-- variables --
	protected MainWindow         parent;
	protected AbstractWindow     tabwin;
	protected TabEventListener   listener;
	//-- constructor --
	TabPanel() {
	}

	TabPanel(AbstractWindow abw) {
		this.tabwin = abw;
		this.parent = abw.parent;
	}

	public void setTabEventListener(TabEventListener listener) {
		this.listener = listener;
	}

	//-- methods --
	abstract boolean set();
	abstract void   cancel();

} // class TabPanel
