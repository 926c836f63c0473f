/*
 * A settings tab that lists COM port entries in a read-only table and lets the user add, edit and
 * mark entries for removal, then writes them back when set() is called. refreshComPortHash loads
 * the list from JAMManager into comPortHash, keyed by each entry's Integer position.
 * createComPortTable turns the live entries into rows and records each row's key in initPortTable,
 * so that a selected row can be mapped back to its hash key. add, edit and remove work on
 * comPortHash, then discard and rebuild the table. remove stores a marker instead of deleting, so
 * saveSetting can issue a delete for that key.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Com^|[gݒwB
 */
class ComPortWindow extends TabPanel {
	private static final int FRAME_WIDTH = 450;
	private static final int FRAME_HEIGHT = 200;

	private static final int BUTTON_WIDTH = 10;
	private static final int BUTTON_HEIGHT = 10;
	private static final int BUTTON_INTERVAL = 5;

	private JTable comPortTable;
	/**
	 * Passed to JAMManager.getComPortSettingList as its only argument when the hash is loaded.
	 */
	public static final int MAX_PORT_COUNT = 1;
	/**
	 * Maps the Integer position of each loaded entry to its port name String; entries marked with
	 * REMOVED_PORT_NAME stay in the map, so saveSetting can still see them.
	 */
	private Hashtable comPortHash;
	/**
	 * Marker stored by remove(); createComPortTable hides entries holding it, and saveSetting
	 * turns it into a delete call.
	 */
	private static final String REMOVED_PORT_NAME = "removed";
	/**
	 * Runs parallel to the table rows: element i is the comPortHash key shown in row i. It is
	 * rebuilt every time the table is built.
	 */
	private Vector initPortTable;
	private JScrollPane scrollpane;

	ComPortWindow(AbstractWindow parent) {
		super(parent);

		// reCAECEg̍쐬
		setLayout(new java.awt.BorderLayout());
		JPanel centerPanel = new JPanel();
		JPanel eastPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		eastPanel.setLayout(new BoxLayout(eastPanel, BoxLayout.X_AXIS));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		// {^I|Wg̍쐬
		ActionDispatcher dispatcher = new ActionDispatcher(this);
		JButton addButton = new JButton(Resource.getString("ADD"));
		JButton editButton = new JButton(Resource.getString("EDIT"));
		JButton removeButton = new JButton(Resource.getString("REMOVE"));
		addButton.setActionCommand("add");
		editButton.setActionCommand("edit");
		removeButton.setActionCommand("remove");

		// {^Ƀ{^I|XijÜj
		addButton.addActionListener(dispatcher);
		editButton.addActionListener(dispatcher);
		removeButton.addActionListener(dispatcher);

		// {^̃TCY
		addButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		editButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		removeButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);

		// {^Ƀp[pl[
		buttonPanel.add(Box.createVerticalStrut(BUTTON_INTERVAL));
		buttonPanel.add(addButton);
		buttonPanel.add(Box.createVerticalStrut(BUTTON_INTERVAL));
		buttonPanel.add(editButton);
		buttonPanel.add(Box.createVerticalStrut(BUTTON_INTERVAL));
		buttonPanel.add(removeButton);
		buttonPanel.add(Box.createHorizontalStrut(BUTTON_INTERVAL * 2));

		// gւ̒ǉ
		eastPanel.add(Box.createHorizontalStrut(BUTTON_INTERVAL));
		eastPanel.add(buttonPanel);
		eastPanel.add(Box.createHorizontalStrut(BUTTON_INTERVAL));

		// Ei[ɗ̍쐬
		refreshComPortHash();
		comPortTable = createComPortTable();
		scrollpane = new JScrollPane(comPortTable);
		add(BorderLayout.EAST, eastPanel);
		add(BorderLayout.CENTER, scrollpane);
	}

	/**
	 *
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Fixed preferred size of 450 by 200, whatever the number of rows.
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * Com^|[gݒpe[bݒOʂpʂ̍쐬
	 * @return com^|[gx
	 */
	private JTable createComPortTable() {

		// e[ũ{fÛ̃J^
		String[] comPortColNames = new String[2];
 		comPortColNames[0] =  Resource.getString("COM_PORT_NO");
 		comPortColNames[1] =  Resource.getString("COM_PORT_NAME");
		ComPortTableModel comPortModel = new ComPortTableModel(this, comPortColNames, 0);

		// e[Ƀf[^Zbg
		Vector comPortData = null;
		String strComPortName = null;
		initPortTable = new Vector();
		// Hashtable enumeration order is unspecified, so rows need not follow key order;
		// initPortTable keeps the real order, which is why edit and remove never use the row
		// number as a key.
		Enumeration enumeration = comPortHash.keys();
		while(enumeration.hasMoreElements()) {
			comPortData = new Vector();
			Object key = enumeration.nextElement();
			Object strElement = null;
			if(key != null && key instanceof Integer) {
				Integer index = (Integer)key;
				strElement = null;
				strElement = comPortHash.get(index);
				if(strElement != null && strElement instanceof String) {
					strComPortName = (String)strElement;
					// Skips empty names and the removal marker; for example {0="COM1",
					// 1="removed"} yields the single row "0","COM1" and initPortTable [0].
					if(0 < strComPortName.length() && !REMOVED_PORT_NAME.equals(strComPortName)) {
						comPortData.addElement(index.toString());
						comPortData.addElement(strComPortName);
						comPortModel.addRow(comPortData);
						initPortTable.add(index);
					}
				}
			}
		}

		// JTable쐬
		JTable table = new JTable(comPortModel);
		// Columns cannot be dragged or resized, so column 0 always holds the index and column 1
		// the name.
		table.getTableHeader().setReorderingAllowed(false); // ű_֎~
		table.getTableHeader().setResizingAllowed(false);   // TCYύX֎~
		// Caches Object's Class in the static objectClass on first use; DefaultTableModel reports
		// Object for every column, so the renderer applies to all cells.
		table.setDefaultRenderer((objectClass == null) ? 
				(objectClass = classForName("java.lang.Object")) : objectClass, 
				new ComPortTableCellRenderer(this));
		// Single selection, so getSelectedRow names the one row that edit and remove act on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // P̑IՃ[h

		return table;
	}

	/**
	 * Com^|[gݒpnbV̍X
	 */
	private void refreshComPortHash() {
		// The result is cast to Vector; element i becomes the value under key i, so the keys run
		// from 0 to size-1.
		Vector comPortList = (Vector)JAMManager.getComPortSettingList(MAX_PORT_COUNT);
		comPortHash = new Hashtable();
		for(int i = 0; i < comPortList.size(); i++) {
			comPortHash.put(new Integer(i), comPortList.get(i));
		}
	}

	/**
	 * Com^|[gݒǉ
	 */
	void add() {
		// Unlike edit(), passes a null index and a null name, together with the shared hash.
		ComPortEditWindow comPortEditWindow = new ComPortEditWindow(parent, null, null, comPortHash);
		comPortEditWindow.setLocation(parent.getShowLocation(comPortEditWindow.getWidth(), 
				comPortEditWindow.getHeight(), tabwin));
		comPortEditWindow.setVisible(true);
		// The listener hears of the change only when the dialog reports an edit.
		if(comPortEditWindow.isEdited() && listener != null) {
			listener.tabPanelEvent(this, 1, 0);
		}
		comPortEditWindow.dispose();

		// e[̍쐬
		setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		comPortTable = null;
		comPortTable = createComPortTable();
		scrollpane = new JScrollPane(comPortTable);
		add(BorderLayout.CENTER, scrollpane);
		setVisible(true);
	}

	/**
	 * Com^|[gݒҏW
	 */
	void edit() {

		// e[őIĂꂽƂ̂݃_CAOJ
		int selectedRow = comPortTable.getSelectedRow();
		// getSelectedRow gives -1 when nothing is selected, so no dialog opens.
		if(selectedRow < 0) {
			return;
		}

		// Translates the row position to its hash key through initPortTable.
		Integer indexInteger = (Integer)initPortTable.get(selectedRow);
		String strComPortName = null;
		Object strElement = null;
		strElement = comPortHash.get(indexInteger);
		// A missing or non-String value ends the edit without a dialog.
		if(strElement != null && strElement instanceof String) {
			strComPortName = (String)strElement;
		} else {
			return;
		}
		ComPortEditWindow comPortEditWindow = new ComPortEditWindow(parent, indexInteger, strComPortName, comPortHash);
		comPortEditWindow.setLocation(parent.getShowLocation(comPortEditWindow.getWidth(), 
				comPortEditWindow.getHeight(), tabwin));
		comPortEditWindow.setVisible(true);
		if(comPortEditWindow.isEdited() && listener != null) {
			listener.tabPanelEvent(this, 1, 0);
		}
		comPortEditWindow.dispose();

		// e[̍쐬
		setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		comPortTable = null;
		comPortTable = createComPortTable();
		scrollpane = new JScrollPane(comPortTable);
		add(BorderLayout.CENTER, scrollpane);
		setVisible(true);
	}

	/**
	 * Com^|[gݒ폜
	 */
	void remove() {
		int selectedRow = comPortTable.getSelectedRow();
		if(selectedRow < 0) {
			return;
		}

		Integer indexInteger = (Integer)initPortTable.get(selectedRow);
		// Marks the entry rather than removing it, so saveSetting can still delete the stored
		// setting for this key; the rebuilt table omits it.
		comPortHash.put(indexInteger, REMOVED_PORT_NAME);

		// e[̍
		setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		comPortTable = null;
		comPortTable = createComPortTable();
		scrollpane = new JScrollPane(comPortTable);
		add(BorderLayout.CENTER, scrollpane);
		setVisible(true);
		// Unlike add and edit, notifies the listener on every removal that has a selected row.
		if(listener != null) {
			listener.tabPanelEvent(this, 1, 0);
		}
	}

	/**
	 * L
	 * @see com.ixvano.dojaemu.ktoolbar.TabPanel#cancel()
	 */
	void cancel() {
	}

	/**
	 * Com^|[gݒZbggphCNV[h
	 * @see com.ixvano.dojaemu.ktoolbar.TabPanel#set()
	 */
	boolean set() {
		// Always reports success after writing the settings.
		saveSetting();
		return true;
	}

	/**
	 * Com^|[gݒۑ
	 */
	void saveSetting() {
		Vector comPortSettingVector = null;
		Object strElement = null;
		String strComPortName = null;
		// Every Integer key with a non-empty String value becomes one JAMManager call: a delete
		// for the marker, otherwise a set. Keys and names are sent as NUL-terminated bytes in the
		// default charset, so key 0 is sent as the bytes of "0\0".
		Enumeration enumeration = comPortHash.keys();
		while(enumeration.hasMoreElements()) {
			comPortSettingVector = new Vector();
			Object key = enumeration.nextElement();
			strElement = null;
			if(key != null && key instanceof Integer) {
				Integer index = (Integer)key;
				strElement = null;
				strElement = comPortHash.get(index);
				if(strElement != null && strElement instanceof String) {
					strComPortName = (String)strElement;
					// Empty names are neither saved nor deleted.
					if(0 >= strComPortName.length()) {
						continue;
					}
					if(REMOVED_PORT_NAME.equals(strComPortName)) {
						// ݒ폜
						JAMManager.delComPortSetting((index.toString() + '\0').getBytes());
					} else {
						// ݒۑ
						JAMManager.setComPortSetting((index.toString() + '\0').getBytes(), (strComPortName + '\0').getBytes());
					}
				}
			}
		}
	}

	/**
	 * com^|[gxpe[u_[X
	 */
	static class ComPortTableCellRenderer extends JLabel implements TableCellRenderer {

		private final ComPortWindow comPortWindow;

		/**
		 * RXgN^
		 * @param   comPortWindow R^|[ge[ubvC
		 */
		ComPortTableCellRenderer(ComPortWindow comPortWindow) {
			this.comPortWindow = comPortWindow;
		}

		/**
		 * e[JĝZw
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			// The same JLabel paints every cell, so opacity and colours must be reset on each
			// call; selected cells are white on black, the others black on white.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			if(isSelected) {
				setBackground(Color.black);
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}
			// The cast relies on every row holding Strings, as createComPortTable adds them.
			setText((String)value);
			return this;
		}
	}

	/**
	 * Êe[p^TableModel
	 */
	static class ComPortTableModel extends DefaultTableModel {
		private final ComPortWindow comPortWindow;

		/**
		 * RXgN^
		 * @param   columnNames J̖O
		 * @param   rowCount s
		 */
		ComPortTableModel(ComPortWindow comPortWindow, String[] columnNames, int rowCount) {
			super(columnNames, rowCount);
			this.comPortWindow = comPortWindow;
		}

		/**
		 * ҏWpۂԂӖ 
		 * @param   row s
		 * @param   column 
		 * @return 펞false
		 */
		public boolean isCellEditable(int row, int column) {
			// Cells are never editable in place; changes go only through the edit dialog.
			return false;
		}
	}

	private static Class objectClass;
	/**
	 * A ClassNotFoundException is rethrown as NoClassDefFoundError, so callers need no
	 * checked-exception handling.
	 */
	private static Class classForName(String className) {
		try {
		    return Class.forName(className);
		} catch (ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
