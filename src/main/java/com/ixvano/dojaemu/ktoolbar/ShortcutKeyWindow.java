package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Settings tab that lists every menu item carrying an accelerator and lets the user add, edit or
 * remove those shortcuts; changes go to the menu items at once and are persisted by saveSetting.
 */
class ShortcutKeyWindow
extends TabPanel
{
	private static final int FRAME_WIDTH	= 480;
	private static final int FRAME_HEIGHT = 200;
	private static final int BUTTON_WIDTH	= 10;
	private static final int BUTTON_HEIGHT= 10;

	private static final int BUTTON_INTERVAL = 5;

	private JTable shortcutKeyTable;
	private Hashtable shortcutKeyHash;
	private Vector commandTable;

	private JScrollPane scrollpane;

	ShortcutKeyWindow(AbstractWindow p)
	{
		super(p);
		
		// レイアウトを定義
		setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();
		JPanel wrapPanel = new JPanel();
		
		wrapPanel.setLayout( new BoxLayout(wrapPanel, BoxLayout.X_AXIS) );
		buttonPanel.setLayout( new BoxLayout(buttonPanel, BoxLayout.Y_AXIS) );

		// Create action listener.
		ActionDispatcher listener = new ActionDispatcher(this);
		
		// Create buttons.
		JButton addButton		= new JButton(Resource.getString("ADD"));
		JButton editButton	= new JButton(Resource.getString("EDIT"));
		JButton removeButton= new JButton(Resource.getString("REMOVE"));

		addButton.setActionCommand("add");
		editButton.setActionCommand("edit");
		removeButton.setActionCommand("remove");

		addButton.addActionListener(listener);
		editButton.addActionListener(listener);
		removeButton.addActionListener(listener);

		addButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		editButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		removeButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		
		// Create panel.
		buttonPanel.add( Box.createVerticalStrut(BUTTON_INTERVAL) );
		buttonPanel.add(addButton);
		buttonPanel.add( Box.createVerticalStrut(BUTTON_INTERVAL) );
		buttonPanel.add(editButton);		
		buttonPanel.add( Box.createVerticalStrut(BUTTON_INTERVAL) );
		buttonPanel.add(removeButton);
		buttonPanel.add( Box.createHorizontalStrut(BUTTON_WIDTH) );

		wrapPanel.add( Box.createHorizontalStrut(BUTTON_INTERVAL) );
		wrapPanel.add(buttonPanel);
		wrapPanel.add( Box.createHorizontalStrut(BUTTON_INTERVAL) );

		refreshShortcutKeyHash();
		
		shortcutKeyTable = createShortcutKeyTable();
		scrollpane = new JScrollPane(shortcutKeyTable);
		
		add("East", wrapPanel);
		add("Center", scrollpane);
	}

	/**
	 * Return the preferred size of this panel.
	 * @return Dimension object
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	/**
	 * Create a short-cut key table.
	 */
	private JTable createShortcutKeyTable()
	{
		// Create table model.
		String[] tableHeader = { Resource.getString("OPERATION"),
														 Resource.getString("KEY_STROKE") };
		ShortcutKeyTableModel model = new ShortcutKeyTableModel(this, tableHeader, 0);

		KeyStroke keyStroke = null;

		// commandTable is rebuilt in the same order as the table rows, so row index i maps to
		// commandTable element i; edit and remove rely on this pairing.
		this.commandTable = new Vector();		
		
		// Hashtable enumeration order is unspecified, so row order can change after each rebuild;
		// selection indexes are only valid until the next rebuild.
		Enumeration allKeys = shortcutKeyHash.elements();
		while ( allKeys.hasMoreElements() )
		{
			// The current menu item
			JMenuItem menuItem = null;
			Vector curData = null;
		
			// Get the element
			Object obj = allKeys.nextElement();
			if ( obj != null && obj instanceof JMenuItem )
			{
				// Create a current data object
				menuItem = (JMenuItem)obj;
				keyStroke = menuItem.getAccelerator();

				// Create a current data vector
				curData = new Vector();
				curData.addElement(menuItem.getText());
				
				// Extract the text of key stroke.
				String keyText = null;
				// Only the Ctrl modifier is tested; a stroke with other modifiers but no Ctrl
				// shows just the key name, e.g. Shift+F5 shows "F5".
				if ( (keyStroke.getModifiers() & KeyEvent.CTRL_MASK)
						 == KeyEvent.CTRL_MASK )
				{
					StringBuffer sb = new StringBuffer();
					sb.append(KeyEvent.getKeyModifiersText( keyStroke.getModifiers() ));
					sb.append(" + ");
					sb.append(KeyEvent.getKeyText( keyStroke.getKeyCode() ));
					keyText = sb.toString();
				}
				else
				{
					keyText = KeyEvent.getKeyText( keyStroke.getKeyCode() );
				}
				curData.addElement(keyText);

				// Add the option to the table.
				model.addRow(curData);

				// Add the command.
				commandTable.add( menuItem.getActionCommand() );
				
			}// end if
			
		}// end while

		JTable newTable = new JTable(model);
		newTable.getTableHeader().setReorderingAllowed(false);
		newTable.getTableHeader().setResizingAllowed(false);
		
		// objectClass is loaded lazily on first use and cached in the static field, so every
		// column is drawn by the custom renderer.
		newTable.setDefaultRenderer( objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass,
			                           new ShortcutKeyTableCellRenderer(this) );

		newTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		
		return newTable;
	}

	/**
	 * Refresh the short-cut key hash.
	 */
	private void refreshShortcutKeyHash()
	{
		// Keys are action commands, so two menu items with the same command keep only the last one
		// seen; items without an accelerator are never listed.
		JMenuBar oldBar = parent.getJMenuBar();
		shortcutKeyHash = new Hashtable();
		
		// Add the short-cut keys to the list.
		for (int i=0; i<oldBar.getMenuCount(); i++)
		{
			JMenu menu = oldBar.getMenu(i);

			for (int k=0; k<menu.getItemCount(); k++)
			{
				JMenuItem current = menu.getItem(k);
				if ( current != null && current.getAccelerator() != null )
				{
					current.getActionCommand();
					shortcutKeyHash.put(current.getActionCommand(), current);
				}// end if
			}// end for

		}// end for
	}

	/**
	 * Add a shortcut key.
	 */
	void add()
	{
		// A null item opens the edit window in add mode; the shared hash is passed in, presumably
		// so the dialog can check for duplicate keys.
		ShortcutKeyEditWindow aWindow = new ShortcutKeyEditWindow(parent, null, shortcutKeyHash);
		aWindow.setLocation( parent.getShowLocation(aWindow.getWidth(), aWindow.getHeight(), tabwin) );
		aWindow.setVisible(true);
		
		// setVisible(true) is expected to block until the dialog closes; otherwise isEdited would
		// be read before the user acts.
		if ( aWindow.isEdited() )
			if ( listener != null )
			listener.tabPanelEvent(this, 2, 0);
		
		aWindow.dispose();
		aWindow = null;
		// Update the table.
		this.setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		shortcutKeyTable = null;
		shortcutKeyTable = createShortcutKeyTable();
		scrollpane = new JScrollPane(shortcutKeyTable);
		add("Center", scrollpane);
		this.setVisible(true);
	}

	/**
	 * Edit the selected shortcut key.
	 */
	void edit()
	{
		// Get the selected row
    int index = shortcutKeyTable.getSelectedRow();
		if (index < 0) return;

		// Row index is mapped to its command through commandTable; this works only while the table
		// has not been re-sorted or rebuilt since selection.
		String cmd = (String)commandTable.get(index);
		JMenuItem selectedItem = null;

		// Get the menu item registered to shortcut key table.
		Object obj = shortcutKeyHash.get(cmd);
		if ( obj == null || !(obj instanceof JMenuItem) ) return;
		selectedItem = (JMenuItem)obj;

		// Edit the short-cut key
		ShortcutKeyEditWindow aWindow = new ShortcutKeyEditWindow(parent, selectedItem, shortcutKeyHash);
		aWindow.setLocation( parent.getShowLocation(aWindow.getWidth(), aWindow.getHeight(), tabwin) );
		aWindow.setVisible(true);
		if ( aWindow.isEdited() )
			if ( listener != null )
			listener.tabPanelEvent(this, 2, 0);
		
		aWindow.dispose();
		aWindow = null;
		// Update the table.
		this.setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		shortcutKeyTable = null;
		shortcutKeyTable = createShortcutKeyTable();
		scrollpane = new JScrollPane(shortcutKeyTable);
		add("Center", scrollpane);
		this.setVisible(true);
	}

	/**
	 * Remove a shortcut key.
	 */	
	void remove()
	{
		// Get the selected row
    int index = shortcutKeyTable.getSelectedRow();
		if (index < 0) return;

		String cmd = (String)commandTable.get(index);
		JMenuItem selectedItem = null;

		// Get the menu item registered to shortcut key table.
		Object obj = shortcutKeyHash.remove(cmd);
		if ( obj == null || !(obj instanceof JMenuItem) ) return;
		selectedItem = (JMenuItem)obj;

		selectedItem.setAccelerator( null );
		
		// Update the table.
		this.setVisible(false);
		remove(scrollpane);
		scrollpane = null;
		shortcutKeyTable = null;
		shortcutKeyTable = createShortcutKeyTable();
		scrollpane = new JScrollPane(shortcutKeyTable);
		add("Center", scrollpane);
		this.setVisible(true);
		
		if ( listener != null )
			// Notify the event to the listener.
			listener.tabPanelEvent(this, 2, 0);
	}

	/**
	 * Cancel the editing of short cut key.
	 */
	void cancel()
	{
		// Discarding edits is delegated to the parent window, which reapplies accelerators there.
		parent.setAccelerator();
	}

	/**
	 * Store the changes.
	 */	
	boolean set()
	{
		// Save the shortcut keys.
		saveSetting();

		return true;
	}

	/**
	 * Save the shortcut keys of all menu items through JAMManager.
	 */
	void saveSetting()
	{
		JMenuBar oldBar = null;
		JMenu menu = null;
		JMenuItem current = null;
		
		oldBar = parent.getJMenuBar();

		String cmd = null;
		int keyCode = 0x00;
	  KeyStroke keyStroke = null;	
				
		// Add the short-cut keys to the list.
		for (int i=0; i<oldBar.getMenuCount(); i++)
		{
			// Get the menu
			menu = oldBar.getMenu(i);

			for (int k=0; k<menu.getItemCount(); k++)
			{
				// Get the menu item
				current = menu.getItem(k);
				if ( current == null ) continue;

				// Get the action command
				cmd = current.getActionCommand();

				// Get the key stroke
				keyStroke = current.getAccelerator();
				if ( keyStroke != null )
				{
					// Calculate the key code.
					if ( (keyStroke.getModifiers() & KeyEvent.CTRL_MASK) ==
										 KeyEvent.CTRL_MASK )
					{
						// A Ctrl stroke is stored by setting bit 0x80 on the key code; e.g. Ctrl+A
						// (code 0x41) is saved as 0xC1. Other modifiers are dropped.
						keyCode = (keyStroke.getKeyCode() | 0x80);
					}//end if
					else
					{
						keyCode = keyStroke.getKeyCode();
					}//end if
					
					// The command name is sent as a NUL-terminated byte string in the platform
					// default charset.
					JAMManager.setShortcutSetting( new StringBuffer().append(cmd).append('\0').toString().getBytes(), keyCode );
				}//end if
				else
				{
					// Delete the key.
					JAMManager.delShortcutSetting( new StringBuffer().append(cmd).append('\0').toString().getBytes() );
				}//end else

			}// end for

		}// end for
	}
	
	/**
	 * Table model of the shortcut key table; its cells are not editable.
	 */
	static class ShortcutKeyTableModel
	extends DefaultTableModel
	{
		private final ShortcutKeyWindow owner;
		ShortcutKeyTableModel(ShortcutKeyWindow owner, String[] columnIdentifiers, int rows)
		{
			super(columnIdentifiers, rows);

			this.owner = owner;
		}
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	}
	
	/**
	 * This class provides the cell renderer of the shortcut key table.
	 */
	static class ShortcutKeyTableCellRenderer
	extends JLabel
	implements TableCellRenderer
	{
		private final ShortcutKeyWindow owner;
		ShortcutKeyTableCellRenderer(ShortcutKeyWindow owner)
		{
			this.owner = owner;
		}
		
		/**
		 * One label instance is reused for every cell, so colours and text are reset on each call;
		 * value is cast to String, and the model holds only strings.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
																									 boolean isSelected, boolean hasFocus,
																									 int row, int column)
		{
			setOpaque(true);
			setHorizontalAlignment(JLabel.LEFT);
			if ( isSelected )
			{
				setBackground(Color.black);
				setForeground(Color.white);
			}// end if
			else
			{
				setBackground(Color.white);
				setForeground(Color.black);
			}// end else
			
			setText((String)value);
			return this;
		}
	}

	/**
	 * Load a class by name; a missing class raises NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName (className);

		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
	static Class objectClass;	
	
}// end class
