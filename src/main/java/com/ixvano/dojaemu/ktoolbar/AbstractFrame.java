/*
 * Base JFrame for toolbar windows that keeps a MainWindow parent; addWindowListener, once a
 * subclass calls it, routes the window-closing event to parent.closeWindow with this frame as
 * argument.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

abstract class AbstractFrame extends JFrame {
	protected MainWindow parent;
	AbstractFrame(String name) {
		this(null, name);
	}
	
	AbstractFrame(MainWindow parent, String name) {
		super(name);
		this.parent = parent;
	}	
	
	protected void addWindowListener() {
		addWindowListener(new AbstractFrameWindowListener(this));
	}	
	
	private class AbstractFrameWindowListener extends WindowAdapter {
		private AbstractFrame aw;
		AbstractFrameWindowListener(AbstractFrame aw) {
			this.aw = aw;
		}
		public void windowClosing(WindowEvent e) {
			parent.closeWindow(aw);
		}
	}	
}
