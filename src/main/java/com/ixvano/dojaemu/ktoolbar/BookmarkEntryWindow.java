/*
 * Shows a dialog for entering a bookmark's name and URL, and on confirmation validates the URL and
 * writes the given entry to a numbered .bmk file. The caller supplies a BookmarkEntry whose number
 * is already set, and set() copies both fields into it before saving it as <number>.bmk under the
 * bookmark directory. The Set and Cancel buttons carry the action commands "set" and "cancel",
 * which are handled by an ActionDispatcher. A failed check keeps the dialog open, while a finished
 * save closes and disposes it, even when the save reports an error.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ブックマーク登録ウインドウ
 * 
 */
class BookmarkEntryWindow extends AbstractWindow {
    private static final int FRAME_WIDTH = 480;
    private static final int FRAME_HEIGHT = 200;

    private JTextField nameField;
    private JTextField urlField;

    /**
     * Built once at class load from the emu.home system property. It is the same path
     * BookmarkWindow scans, so a file saved here is listed there.
     */
    private static final File bookmarkDir = new File(
            System.getProperty("emu.home") + File.separator
                    + "lib" + File.separator + "bookmark");

    /**
     * Entry passed in by the caller. Its number decides the file name, and set() overwrites its
     * name and URL.
     */
    private BookmarkEntry entry;

    /**
     * コンストラクタ。
     * 
     * @param target 親ウインドウ
     * @param entry ブックマークエントリ
     */
    BookmarkEntryWindow(MainWindow target, BookmarkEntry entry) {
        super(target, Resource.getString("BOOKMARK_ENTRY_WINDOW_TITLE"));
        this.entry = entry;
        addWindowListener();
        ActionDispatcher listener = new ActionDispatcher(this);

        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        JLabel nameLabel = new JLabel(Resource.getString("BOOKMARK_NAME"));
        JLabel urlLabel = new JLabel(Resource.getString("BOOKMARK_URL"));

        nameField = new JTextField(32);
        urlField = new JTextField(32);

        JButton setButton = new JButton(Resource.getString("SET"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));

        setButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");
        setButton.addActionListener(listener);
        cancelButton.addActionListener(listener);

        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        namePanel.add(nameLabel);
        namePanel.add(nameField);
        urlPanel.add(urlLabel);
        urlPanel.add(urlField);
        buttonPanel.add(setButton);
        buttonPanel.add(cancelButton);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(namePanel);
        mainPanel.add(urlPanel);
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(buttonPanel);

        pane.add(BorderLayout.CENTER, mainPanel);
        pane.add(BorderLayout.SOUTH, bottomPanel);

        setResizable(true);

        pack();
    }

    /**
     * 登録ボタン押下時の処理。
     */
    void set() {
        // Only the URL is required. An empty name is accepted and saved as it is.
        if (urlField.getText().length() == 0) {
            parent.showDialog(Resource.format("INPUT_EMPTY_ERR",
                    Resource.getString("BOOKMARK_NAME")), this,
                    2);
        } else {
            String url = urlField.getText();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                parent.showDialog(Resource.format("INPUT_FORMAT_ERR",
                        Resource.getString("BOOKMARK_URL")), this,
                        2);
            } else if (url.getBytes().length > 256) {
                // Length is counted in bytes of the platform default encoding. A 257-character
                // ASCII URL is rejected here, and one of exactly 256 passes.
                parent.showDialog(Resource.format("INPUT_LENGTH_ERR",
                        Resource.getString("BOOKMARK_URL")), this,
                        2);
            } else if (!isAscii(url)) {
                parent.showDialog(Resource.format("INPUT_FORMAT_ERR",
                        Resource.getString("BOOKMARK_URL")), this,
                        2);
            }else {
                entry.setBookmarkName(nameField.getText());
                entry.setUrl(urlField.getText());
    
                // For entry number 5 this gives <bookmark dir>/5.bmk, the name BookmarkWindow
                // parses back into the number 5.
                String bmkFile = bookmarkDir + File.separator
                        + String.valueOf(entry.getNo()) + ".bmk";
                // A non-zero return from save counts as failure. The dialog shows the path, but
                // the window still closes below.
                if (entry.save(bmkFile) != 0) {
                    parent.showDialog(Resource.format("WRITE_ERR",
                            bmkFile), this,
                            2);
                }
    
                setVisible(false);
                dispose();
            }
        }
    }

    /**
     * キャンセルボタン押下時の処理。
     */
    void cancel() {
        setVisible(false);
        dispose();
    }
    
    /**
     * 文字列がASCII文字のみで構成されているかチェックする
     * 
     * @param target 評価対象の文字列
     * @return 評価結果（ASCII文字のみで構成されている場合はtrue、それ以外はfalse）
     */
    private boolean isAscii(String target) {
        // Any char above 127 fails, for example 'é' (233). An empty string passes, though set()
        // only gets here with a non-empty URL.
        for (int i = 0; i < target.length(); i++) {
            if (target.charAt(i) > 127) {
                return false;
            }
        }
        
        return true;
    }
}
