package com.ixvano.dojaemu.ktoolbar;

import javax.swing.SwingUtilities;

/**
 * Starts the toolbar: loads the launcher library and opens the main window on the event thread.
 * Needs -Demu.home=&lt;install home&gt; and -Djava.library.path=&lt;folder of libktoolbar&gt;.
 */
public class Main {
	public static void main(String[] args) {
		// libktoolbar must be on java.library.path, or this throws UnsatisfiedLinkError before any
		// window opens.
		System.loadLibrary("ktoolbar");
		// The main window is built and shown on the event thread.
		SwingUtilities.invokeLater(() -> new MainWindow().start(true));
	}
}
