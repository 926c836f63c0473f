/*
 * A settings tab for the path of the external source editor. The text field starts with the
 * parent's current editor, and any later change to its text is reported to the tab listener, if
 * one is registered, as tabPanelEvent(this, 1, 0). set() clears the setting on blank input,
 * rejects a path that is not an existing file with a warning, and otherwise stores the path. The
 * select button fills the field from a file chooser, which counts as a change.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * エディタ設定タブ
 */

class EditorWindow extends TabPanel implements DocumentListener {

    /** 既定のエディタ */
    public static final String NOTEPAD = "NOTEPAD.EXE";
    
    /** エディタ入力欄 */
    private JTextField editorField;
    
    /**
     * コンストラクタ
     */
    EditorWindow(AbstractWindow abwin) {
        super(abwin);
        JLabel editorLabel = new JLabel(Resource.getString("EDITOR"));
        JButton setButton = new JButton(Resource.getString("SET"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));
        JButton selectButton = new JButton(Resource.getString("FILE_SELECT"));
        selectButton.setMnemonic('R');
        editorField = new JTextField(24);
        // The initial text is set before the document listener is added, so filling the field does
        // not report a change.
        editorField.setText(parent.getSourceEditor());
        editorField.getDocument().addDocumentListener(this);
    
        setLayout(new BorderLayout());
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(editorLabel);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel2.add(editorField);
        panel2.add(selectButton);
        add("North", panel1);
        add("Center", panel2);

        // アクションコマンド
        selectButton.setActionCommand("select");

        //　アクションリスナーの登録
        ActionDispatcher dispatcher = new ActionDispatcher(this);
        selectButton.addActionListener(dispatcher);
    }

    /**
     * 入力されたエディタを設定する
     *
     * @return 設定できた場合 true
     */
    boolean set() {
        String editor = editorField.getText();
        // Whitespace-only input counts as blank. Any other input is stored untrimmed.
        if (editor.trim().length() == 0) {
            // 空欄なら設定を消す
            parent.setSourceEditor("");
            return true;
        } else if (!new File(editor).isFile()) {
            try {
                // A failure while showing the warning is ignored; the method still returns false,
                // so the caller knows the editor was not set.
                parent.showDialog(Resource.getString("NOT_EDITOR_WNG"), tabwin, JOptionPane.WARNING_MESSAGE);
            } catch (Exception ex) {
            }
            return false;
        } else {
            parent.setSourceEditor(editor);
            return true;
        }
    }
    
    /** キャンセル時の処理 */
    void cancel() {
    }

    /** エディタを選択する */
    void select() {
        String srcPath = editorField.getText();
        JFileChooser dialog = new JFileChooser(new File(srcPath).getAbsolutePath());
        dialog.setDialogTitle(Resource.getString("EDITOR_DIALOG"));
        dialog.setDialogType(JFileChooser.OPEN_DIALOG);
        // A directory can be picked here, but set() will reject it.
        dialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dialog.setFileFilter(new EditorFileFilter());
        dialog.setMultiSelectionEnabled(false);
        
        int returnVal = dialog.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File fp = dialog.getSelectedFile();
            // setText fires the document events below, so picking a file also notifies the
            // listener.
            editorField.setText(fp.toString());
        }
    }

    /**
     * 入力欄に文字が挿入されたことを通知する
     */
    public void insertUpdate(DocumentEvent e) {
        // All three document handlers send the same event, so the listener cannot tell an insert
        // from a removal or an attribute change.
        if (listener != null) listener.tabPanelEvent(this, 1, 0);
    }

    /**
     * 入力欄の文字が削除されたことを通知する
     */
    public void removeUpdate(DocumentEvent e) {
        if (listener != null) listener.tabPanelEvent(this, 1, 0);
    }

    /**
     * 入力欄が変更されたことを通知する
     */
    public void changedUpdate(DocumentEvent e) {
        if (listener != null) listener.tabPanelEvent(this, 1, 0);
    }
}
