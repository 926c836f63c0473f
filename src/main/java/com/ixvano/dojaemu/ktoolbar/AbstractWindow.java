/*
 * Base JDialog for toolbar dialogs that keeps a MainWindow parent. The name-only constructor makes
 * a non-modal dialog with no owner, the two-argument one a modal dialog owned by the parent;
 * addWindowListener sends window closing to parent.closeWindow.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * ウィンドウ
 */
abstract class AbstractWindow extends JDialog {
	protected MainWindow parent;
	AbstractWindow(String name) {
		this(null, name, false);
	}	
	
	AbstractWindow(MainWindow parent, String name) {
		this(parent, name, true);
	}	
	
	AbstractWindow(MainWindow parent, String name, boolean modal) {
		super(parent, name, modal);
		this.parent = parent;
	}
	
	protected void addWindowListener() {
		addWindowListener(new AbstractWindowWindowListener(this));
	}
	
	private class AbstractWindowWindowListener extends WindowAdapter {
		private AbstractWindow aw;
		AbstractWindowWindowListener(AbstractWindow aw) {
			this.aw = aw;
		}
		public void windowClosing(WindowEvent e) {
			parent.closeWindow(aw);
		}	
	}	
}
