/*
 * Dialog that adds or edits one entry of the port-number-to-name table used for UART debugging.
 * The caller passes the table, which set() updates in place, plus the current number and name; a
 * null number means a new entry, and a non-null one locks the number box. The number box offers
 * only "0" and the name box COM1 to COM10, each preselected from the given values. set() rejects
 * duplicates, stores the pair, marks the dialog edited and hides it; the caller reads isEdited()
 * afterwards.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class ComPortEditWindow extends AbstractWindow {
    private static final int FRAME_WIDTH  = 200;
    private static final int FRAME_HEIGHT = 100;
    private static final int MAX_PORT_NAME_COUNT = 10;


    // The Com Port No. - ComPort Name hashtable for UART debug
    private Hashtable comPortHash;
    // The current selected port No.
    private Integer portNo;
    // The current selected port name
    private String portName;
    private MainWindow parent;
    private JComboBox portNoList;
    private JComboBox	portNameList;
    /**
     * Stays false unless set() stores a pair; cancel leaves it unchanged.
     */
    private boolean edited = false;

    ComPortEditWindow(MainWindow parent, Integer portNo, String portName, Hashtable comPortHash) {
        super(parent, Resource.getString("COM_PORT_EDIT_FOR_UART_WINDOW_TITLE"));

        this.parent = parent;
        this.comPortHash = comPortHash;
        this.portNo = portNo;
        this.portName = portName;

        addWindowListener();

        ActionDispatcher dispatcher = new ActionDispatcher(this);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // ポートNo.＋ポート名リスト
        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        portNoList = new JComboBox();
        getPortNoList();
        comboPanel.add(portNoList);
        portNameList = new JComboBox();
        getPortNameList();
        comboPanel.add(portNameList);
        // Gives the number box the name box's preferred size so the two boxes match.
        Dimension pane = new Dimension(
                portNameList.getPreferredSize().width, portNameList.getPreferredSize().height);
        portNoList.setPreferredSize(pane);

        // ボタンリスト
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JButton glayinButton = new JButton(Resource.getString("SET"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));
        // The action commands "set" and "cancel" match the set() and cancel() methods.
        glayinButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");

        // ActionListener
        glayinButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);

        buttonPanel.add(glayinButton);
        buttonPanel.add(cancelButton);

        JPanel bPanel = new JPanel();
        bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.Y_AXIS));
        bPanel.add(comboPanel);
        JPanel buttonbPanel = new JPanel();
        buttonbPanel.add(buttonPanel);
        contentPane.add("Center",bPanel);
        contentPane.add("South",buttonbPanel);

        setResizable(false);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * [SET]ボタンを押したときの処理
     */
    void set() {
        // Nothing happens unless both boxes have a selection.
        if (-1 == portNoList.getSelectedIndex() || -1 == portNameList.getSelectedIndex())
            return;

        try {
            // Items are strings, so the number is parsed back. Any exception in this method is
            // swallowed and the dialog stays open.
            Integer newPortNo = Integer.valueOf((String)portNoList.getSelectedItem());
            String  newPortName = (String)portNameList.getSelectedItem();

            // When editing, only the name is checked: it may not equal the name of any other port
            // number. The entry being edited is skipped, so keeping its own name is allowed.
            if (null != portNo) { // 既存ポートの編集の場合、他のポートとの名前の重複を調べる
                for (Enumeration en = comPortHash.keys(); en.hasMoreElements();) {
                    Object obj = null;
                    if ((obj = en.nextElement()) != null && obj instanceof Integer) {
                        Integer ePortNo = (Integer)obj;
                        if (newPortNo.equals(ePortNo))
                            continue;
                        if (newPortName.equals((String)comPortHash.get(ePortNo))) {
                            parent.showDialog(Resource.getString("COM_PORT_NAME_DUPLICATION"), this, JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                }
            } else { // 新規追加の場合
                // When adding, an existing number is a conflict only if its name starts with
                // "COM". Hashtable.contains then checks the values, so a name already used by any
                // port is refused.
                if (comPortHash.containsKey(newPortNo) && ((String)comPortHash.get(newPortNo)).startsWith("COM")) {
                    // ポート番号が重複する場合
                    parent.showDialog(Resource.getString("COM_PORT_NO_DUPLICATION"), this, JOptionPane.WARNING_MESSAGE);
                    return;
                }
                if (comPortHash.contains(newPortName)) {
                    parent.showDialog(Resource.getString("COM_PORT_NAME_DUPLICATION"), this, JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            // Replaces any existing name for this number, then hides the dialog rather than
            // disposing it, so the caller can still read isEdited().
            comPortHash.put(newPortNo, newPortName);
            edited = true;
            setVisible(false);
        } catch (Exception ex) {
            return;
        }
    }

    boolean isEdited() {
        return edited;
    }

    /**
     * [CANCEL]ボタンを押したときの処理
     */
    void cancel() {
        // Hides without touching the table, so edited keeps its value.
        setVisible(false);
    }

    /**
     * ポート番号リストを作成する
     */
    private void getPortNoList() {
        Integer currentNo = null;
        int currentIndex = 0;
        // The loop runs once, so "0" is the only number offered; a given portNo other than 0 still
        // leaves index 0 selected.
        for (int i=0; i<1; i++) { // デフォルトのポート番号は０
            currentNo = new Integer(i);
            portNoList.addItem(currentNo.toString());
            if (null != portNo && currentNo.equals(portNo)) {
                currentIndex = i;
            }
        }
        portNoList.setSelectedIndex(currentIndex);
        // Editing an existing port locks the number so only the name can change.
        if (portNo != null) {
            portNoList.setEnabled(false);
        }
    }
    /**
     * ポート名リストを作成する
     */
    private void getPortNameList() {
        int currentIndex = 0;
        String currentName = null;
        // Offers COM1 to COM10. "COM3" selects index 2, and a given name outside that set leaves
        // COM1 selected.
        for (int i=0; i<MAX_PORT_NAME_COUNT; i++) {
            currentName = "COM" + (i + 1);
            portNameList.addItem(currentName);
            if (null != portName && currentName.equals(portName)) {
                currentIndex = i;
            }
        }
        portNameList.setSelectedIndex(currentIndex);
    }
}
