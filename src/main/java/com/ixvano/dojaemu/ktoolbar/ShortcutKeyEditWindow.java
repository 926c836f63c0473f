/*
 * A dialog that assigns a keyboard shortcut, an optional Ctrl plus a letter from A to Z, to one
 * item of the main window's menu bar. The constructor lists every menu item in a combo box; when
 * an item is passed in, it preselects that item's current key, ticks Ctrl if the shortcut uses it,
 * and locks the item choice. set builds the key stroke and refuses it with a warning if another
 * item in the shared table already uses it. Otherwise set puts the key stroke on the item, records
 * the item in the table under its action command and hides the window. After the window closes,
 * the caller can read isEdited to learn whether anything changed.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class ShortcutKeyEditWindow extends AbstractWindow {
  private static final int FRAME_WIDTH = 480;
  private static final int FRAME_HEIGHT = 200;

  private static final String[] KEY_LIST = {
    "A", "B", "C", "D", "E", "F", "G", "H",
    "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
    "W", "X", "Y", "Z",
  };

  /**
   * A table shared with the caller and keyed by action command; set scans its values for clashes
   * and writes the edited item into it.
   */
  private Hashtable shortcutKeyHash;
  /**
   * commandTable and menuItemTable run parallel to operationList: the same index names the same
   * menu item in all three.
   */
  private Vector<String> commandTable;
  private Vector<JMenuItem> menuItemTable;
  private JMenuItem entry;
  private MainWindow parent;
  private JComboBox operationList;
  private JComboBox keyList;
  private JCheckBox ctrlCheckBox;
  /**
   * Becomes true only after set stores a key; cancel leaves it unchanged.
   */
  private boolean edited;

  ShortcutKeyEditWindow(
    MainWindow parent,
    JMenuItem entry,
    Hashtable shortcutKeyHash) {
    super(parent, Resource.getString("SHORTCUT_KEY_EDIT_WINDOW_TITLE"));

    this.parent = parent;
    this.shortcutKeyHash = shortcutKeyHash;
    this.entry = entry;
    edited = false;

    addWindowListener();
    ActionDispatcher dispatcher = new ActionDispatcher(this);

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    // operation
    JPanel operationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    operationPanel.setBorder(
      new TitledBorder(new EtchedBorder(), Resource.getString("OPERATION")));
    operationList = new JComboBox<String>();
    // operationList must exist and entry must already be assigned before this call, because
    // getOperationList fills this combo box and looks for entry in it.
    getOperationList();
    operationPanel.add(operationList);
    // key stroke
    JPanel keyStrokePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    keyStrokePanel.setBorder(
      new TitledBorder(new EtchedBorder(), Resource.getString("KEY_STROKE")));
    ctrlCheckBox =
      new JCheckBox(KeyEvent.getKeyModifiersText(InputEvent.CTRL_MASK));
    keyStrokePanel.add(ctrlCheckBox);
    keyList = new JComboBox<String>(KEY_LIST);
    keyStrokePanel.add(keyList);
    // editing preparation
    if (entry != null) {
      KeyStroke accelerator = null;
      String key = null;
      accelerator = entry.getAccelerator();
      // With or without Ctrl, the key text comes from the accelerator's key code; for example, the
      // code for C gives "C", which is matched against KEY_LIST below.
      if ((accelerator.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK) {
        ctrlCheckBox.setSelected(true);
        key = KeyEvent.getKeyText(accelerator.getKeyCode());
      } else {
        ctrlCheckBox.setSelected(false);
        key = KeyEvent.getKeyText(accelerator.getKeyCode());
      }

      // A key that is not in KEY_LIST, such as a digit, leaves the key box at its default first
      // entry, A.
      for (int i = 0; i < KEY_LIST.length; i++) {
        if (KEY_LIST[i].equals(key)) {
          keyList.setSelectedIndex(i);
        }
      }
    }
    // buttons
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton okButton = new JButton(Resource.getString("SET"));
    JButton cancelButton = new JButton(Resource.getString("CANCEL"));

    // set dispatcher
    okButton.setActionCommand("set");
    cancelButton.setActionCommand("cancel");
    okButton.addActionListener(dispatcher);
    cancelButton.addActionListener(dispatcher);

    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // layout
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(operationPanel);
    panel.add(keyStrokePanel);

    JPanel bottomPanel = new JPanel();
    bottomPanel.add(buttonPanel);

    // root
    contentPane.add(BorderLayout.CENTER, panel);
    contentPane.add(BorderLayout.SOUTH, bottomPanel);

    setResizable(true);
    pack();
  }

  // ショートカットキーを設定します。
  void set() {
    // ショートカットキーを設定できるかチェック
    if (-1 == operationList.getSelectedIndex()
      || -1 == keyList.getSelectedIndex())
      return;

    try {
      String command = commandTable.get(operationList.getSelectedIndex());
      String keyStr = (String) keyList.getSelectedItem();
      // Re-reads the item at the selected index; when editing, the box is locked on the passed
      // item, so this is that same item.
      entry = menuItemTable.get(operationList.getSelectedIndex());

      KeyStroke keyStroke = null;
      if (ctrlCheckBox.isSelected()) {
        // The char widens to an int key code, and uppercase letters equal their virtual key codes,
        // so 'C' (67) becomes VK_C with the Ctrl mask.
        keyStroke =
          KeyStroke.getKeyStroke(keyStr.toCharArray()[0], InputEvent.CTRL_MASK);
      } else {
        // Without Ctrl, the letter is parsed as a key name, so "C" gives a plain C key stroke.
        keyStroke = KeyStroke.getKeyStroke(keyStr);
      }

      // 重複しているかチェック
      Enumeration e = shortcutKeyHash.elements();
      while (e.hasMoreElements()) {
        Object token = null;
        token = e.nextElement();

        if (token != null && token instanceof JMenuItem) {
          JMenuItem item = (JMenuItem) token;
          // The item that owns the chosen command is skipped, so keeping its own current key does
          // not count as a clash.
          if (command.equals(item.getActionCommand())) {
            continue;

          } else if (keyStroke.equals(item.getAccelerator())) {
            // 重複していたらエラーメッセージ
            parent.showDialog(Resource.getString("SETTING_DUPLICATION"), this,
              JOptionPane.WARNING_MESSAGE);
            // The window stays open after the warning so that another key can be chosen.
            return;
          }
        }
      }

      // ショートカットキーの設定
      entry.setAccelerator(keyStroke);
      // The item is stored under its action command, replacing any earlier value for that command.
      shortcutKeyHash.put(command, entry);
      edited = true;
      setVisible(false);
    } catch (Exception e) {}
  }

  boolean isEdited() {
    return edited;
  }

  void cancel() {
    setVisible(false);
  }

  // ショートカットキー設定の対象となるメニュー項目のリストを作成します。
  private void getOperationList() {
    // Walks every menu of the parent's bar; JMenu.getItem returns null for separators, and these
    // are left out.
    JMenuBar menuBar = parent.getJMenuBar();

    commandTable = new Vector<String>();
    menuItemTable = new Vector<JMenuItem>();

    int index = 0;
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      JMenu menu = menuBar.getMenu(i);
      for (int j = 0; j < menu.getItemCount(); j++) {
        JMenuItem menuItem = menu.getItem(j);

        if (menuItem != null) {
          menuItemTable.add(menuItem);
          operationList.addItem(menuItem.getText());
          commandTable.add(menuItem.getActionCommand());

          if (menuItem.equals(entry)) {
            index = operationList.getItemCount() - 1;
          }
        }
      }
    }
    // Selects the position where entry was found; if entry is null or not in any menu, the first
    // item, index 0, is selected.
    operationList.setSelectedIndex(index);
    // 編集対象のメニュー項目が指定されている場合は操作を変更不可にする
    if (entry != null) {
      // Editing locks the operation so that the key can only go to the item that was passed in.
      operationList.setEnabled(false);
    } 
  }
}
