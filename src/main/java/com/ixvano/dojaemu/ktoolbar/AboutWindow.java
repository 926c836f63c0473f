/*
 * Builds the modal About dialog: an icon on the left, a single column of resource-text rows in the
 * centre and an OK button below. Two version byte arrays from JAMManager decide whether one or two
 * extra rows are appended, and the grid is sized up front to fit them. Pressing OK sends the
 * command "ok" through ActionDispatcher, matching ok(), which asks the parent window to close this
 * dialog.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 *	バージョン情報ウィンドウ
 */
class AboutWindow extends AbstractWindow {
	AboutWindow(MainWindow parent) {
		super(parent, Resource.getString("ABOUT_WINDOW_TITLE"));
		addWindowListener();
		Container c = getContentPane();
		c.setLayout(new BorderLayout());


		byte[] fi = JAMManager.getFeliCaVersion();
		byte[] sl = JAMManager.getSoundLibVersion();

		// Counts the optional rows; with both arrays non-empty the grid gets 14 + 2 = 16 rows,
		// with both empty just 14.
		int additional = 0;
		if (fi.length != 0)
			additional++;
		if (sl.length != 0)
			additional++;

		// The icon path is built from the emu.home system property; if that property is unset,
		// concatenation yields a path starting with the text null.
		String iconfile = System.getProperty("emu.home");
		iconfile += File.separator + "lib" + File.separator +
			"icons" + File.separator + "i.gif";

		JLabel ai = new JLabel (new ImageIcon (iconfile), SwingConstants.LEFT);
		JLabel al1 = new JLabel(Resource.getString("ABOUT_1"), SwingConstants.CENTER);
		JLabel al2 = new JLabel(Resource.getString("ABOUT_2"), SwingConstants.CENTER);
		JSeparator jsep = new JSeparator();
		JLabel al3 = new JLabel(Resource.getString("ABOUT_3"), SwingConstants.LEFT);
		JLabel al_space = new JLabel(" ", SwingConstants.LEFT);
		JLabel al4 = new JLabel(Resource.getString("ABOUT_4"),SwingConstants.LEFT);
		JLabel al5 = new JLabel(Resource.getString("ABOUT_5"), SwingConstants.CENTER);
		JLabel al6 = new JLabel(" ", SwingConstants.LEFT);
		JLabel al7 = new JLabel(Resource.getString("ABOUT_6"), SwingConstants.LEFT);
		JLabel al8 = new JLabel(Resource.getString("ABOUT_7"), SwingConstants.LEFT);
		JLabel al9 = new JLabel(Resource.getString("ABOUT_8"), SwingConstants.LEFT);
		JLabel al10 = new JLabel(Resource.getString("ABOUT_9"), SwingConstants.LEFT);
		JLabel al11 = new JLabel(Resource.getString("ABOUT_10"), SwingConstants.LEFT);
		JLabel als = new JLabel(" ", SwingConstants.LEFT);

		JButton b = new JButton(Resource.getString("OK"));
		b.setActionCommand("ok");
		b.addActionListener(new ActionDispatcher(this));

		JPanel ip = new JPanel();
		JPanel tp = new JPanel();
		JPanel bp = new JPanel();
		// The 14 matches the fixed components added below (two titles, a separator and eleven more
		// labels), so adding a fixed row means raising this count.
		tp.setLayout(new GridLayout(14 + additional, 1));
		
		ip.add(ai);

		tp.add(al1);
		tp.add(al2);
		tp.add(jsep);
		tp.add(al3);
		tp.add(al_space);
		tp.add(al4);
		tp.add(al5);
		tp.add(al6);
		tp.add(al7);
		tp.add(al8);
		tp.add(al9);
		tp.add(al10);
		tp.add(al11);
		tp.add(als);

		if(0 != fi.length){
			// Bytes are decoded with the platform default charset.
			String fiver = new String(fi, 0, fi.length);
			tp.add(new JLabel(Resource.format("ABOUT_11", fiver), SwingConstants.LEFT));
		}

		if(0 != sl.length){
			String slver = new String(sl, 0, sl.length);
			tp.add(new JLabel("+ "+slver, SwingConstants.LEFT));
		}
		
		bp.add(b);

		c.add(BorderLayout.WEST, ip);
		c.add(BorderLayout.CENTER, tp);
		c.add(BorderLayout.SOUTH, bp);

		setResizable(false);
		pack();
	}
	
	void ok() {
		parent.closeWindow(this);
	}

}
