/*
 * Lists saved bookmarks in a read-only table and lets the user add or delete them, keeping the
 * table in step with the .bmk files in the bookmark directory. createBookmarkTable reads all the
 * state: it scans the directory, loads each numerically named file into bookmarkHash, puts the
 * numbers into idList in ascending order, derives the next free number, and adds table rows in
 * that same order. Because row i always shows bookmark idList[i], delete maps the selected row
 * straight to its file. add and delete change the files first, then discard the table and build a
 * new one from disk.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * ブックマークタブ
 * 
 */
class BookmarkWindow extends TabPanel {
    /**
     * Fixed preferred size returned by getPreferredSize, whatever the table holds.
     */
    private static final int FRAME_WIDTH = 500;

    private static final int FRAME_HEIGHT = 200;

    /**
     * Static, so all instances share it. Each rebuild overwrites it with the current directory
     * listing.
     */
    private static String[] bookmarkFiles;

    private JTable bookmarkTable;

    /**
     * Maps a bookmark number to its loaded BookmarkEntry. It holds only files whose name parsed as
     * a number and whose load returned 0.
     */
    private Hashtable bookmarkHash;

    /**
     * Bookmark numbers in ascending order. Index i is table row i.
     */
    private int idList[];

    /**
     * Number for the next added bookmark: one above the highest loaded number, or 1 when none
     * loaded.
     */
    private int next;

    private JScrollPane scrollpane;

    private JButton deleteButton;

    private static final File bookmarkDir = new File(
            System.getProperty("emu.home") + File.separator + "lib"
                    + File.separator + "bookmark");

    private static final String EXTENSION_BOOKMARK = ".bmk";

    /**
     * コンストラクタ
     * 
     * @param target
     */
    BookmarkWindow(AbstractWindow target) {
        super(target);
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        JPanel buttonPanel = new JPanel();

        // Must exist before createBookmarkTable runs, because that method calls
        // changeButtonEnabled, which sets this button's state.
        deleteButton = new JButton(Resource.getString("DELETE"));
        deleteButton.setActionCommand("delete");
        ActionDispatcher listener = new ActionDispatcher(this);
        deleteButton.addActionListener(listener);
        buttonPanel.add(deleteButton);

        bookmarkTable = createBookmarkTable();
        scrollpane = new JScrollPane(bookmarkTable);
        add(BorderLayout.CENTER, scrollpane);
        add(BorderLayout.SOUTH, buttonPanel);
    }

    public Dimension getPreferredSize() {
        return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * 設定ボタン押下時の処理。
     */
    boolean set() {
        return true;
    }

    /**
     * ブックマークテーブルを生成する。
     * 使用中のテーブルがある場合は参照を解除すること。
     * 
     * @return ブックマークテーブル
     */
    private JTable createBookmarkTable() {
        JTable table = null;

        String name = "";
        // list returns null when the directory is missing or cannot be read. An empty array is
        // used instead, so the loops below do nothing.
        bookmarkFiles = bookmarkDir.list(new BookmarkFilter());
        if (bookmarkFiles == null) {
            bookmarkFiles = new String[0];
        }
        String[] resultFiles = new String[bookmarkFiles.length];

        bookmarkHash = new Hashtable();
        for (int i = 0; i < bookmarkFiles.length; i++) {
            String bmkFile = bookmarkDir.getPath() + File.separator
                    + bookmarkFiles[i];
            // The filter ensures the name ends in .bmk, so a dot exists. The part before the first
            // dot must be an integer: "12.bmk" gives 12, and "home.bmk" is skipped.
            int dot = bookmarkFiles[i].indexOf('.');
            int no = 0;
            try {
                no = Integer.parseInt(bookmarkFiles[i].substring(0, dot));
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                BookmarkEntry entry = new BookmarkEntry();
                entry.setNo(no);
                // Only an entry whose load returns 0 is kept. Other return values drop the file
                // without a message, while exceptions are logged.
                if (entry.load(bmkFile) == 0) {
                    bookmarkHash.put(new Integer(no), entry);
                }
            } catch (Exception e) {
                // ブックマークファイルの読み込みに失敗した場合、パースエラーもキャッチする
                System.err.println(Resource.format("NOT_FOUND_ERR", bmkFile));
            }
        }
        idList = new int[bookmarkHash.size()];
        Enumeration e = bookmarkHash.keys();
        // Hashtable key order is unspecified, hence the sort that follows.
        for (int i = 0; i < idList.length; i++) {
            idList[i] = ((Integer) e.nextElement()).intValue();
        }
        Arrays.sort(idList);

        if (idList.length > 0) {
            // Files 1, 2 and 7 give next = 8. Gaps left by deletions are not reused.
            next = idList[idList.length - 1] + 1;
        } else {
            next = 1;
        }

        String[] tableColumns = { Resource.getString("BOOKMARK_NAME"),
                Resource.getString("BOOKMARK_URL") };

        DefaultTableModel model = new BookmarkTableModel(this,
                tableColumns, 0);
        BookmarkEntry entry = null;
        for (int i = 0; i < idList.length; i++) {
            entry = null;
            Vector data;
            Object obj = bookmarkHash.get(new Integer(idList[i]));
            if (obj != null && obj instanceof BookmarkEntry) {
                entry = (BookmarkEntry) obj;
                data = new Vector();
                data.addElement(entry.getBookmarkName());
                data.addElement(entry.getUrl());
                model.addRow(data);
            }
        }
        table = new JTable(model);
        // Column reordering and resizing are turned off, so column 0 stays the name column at a
        // fixed 200 pixels.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        // Installs the custom renderer for columns whose class is Object, which DefaultTableModel
        // reports for every column. The Class is looked up once and then cached in objectClass.
        table.setDefaultRenderer(
                objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass,
                new BookmarkTableCellRenderer(this));
        // Single selection lets delete act on exactly one row through getSelectedRow.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setMinWidth(200);
        table.getColumnModel().getColumn(0).setMaxWidth(200);

        // Delete is enabled only when at least one bookmark loaded.
        changeButtonEnabled();

        return table;
    }

    /**
     * ブックマーク追加ボタン押下時の処理。
     */
    void add() {
        // The new entry takes the precomputed next number, so its file name differs from every
        // loaded bookmark's.
        BookmarkEntry entry = new BookmarkEntry();
        entry.setNo(this.next);
        BookmarkEntryWindow ebew = new BookmarkEntryWindow(parent, entry);
        ebew.setLocation(parent.getShowLocation(ebew.getWidth(), ebew
                .getHeight(), this.tabwin));
        ebew.setVisible(true);

        // コンポーネントを再構築する
        this.setVisible(false);
        remove(scrollpane);
        scrollpane = null;
        bookmarkTable = null;
        bookmarkTable = createBookmarkTable();
        scrollpane = new JScrollPane(bookmarkTable);
        add(BorderLayout.CENTER, scrollpane);
        this.setVisible(true);
    }

    /**
     * ブックマーク削除ボタン押下時の処理。
     */
    void delete() {
        int selectedRow = bookmarkTable.getSelectedRow();
        // A value of -1 means no row is selected, and then nothing happens.
        if (selectedRow != -1) {
            JOptionPane deleteConfirm = new JOptionPane(Resource
                    .getString("BOOKMARK_DELETE_WNG"), JOptionPane.QUESTION_MESSAGE,
                    JOptionPane.YES_NO_OPTION);
            JDialog dialog = deleteConfirm.createDialog(this, Resource
                    .getString("CONFIRM"));
            dialog.setResizable(false);
            dialog.setVisible(true);
            Object answer = deleteConfirm.getValue();
            // getValue returns an Integer only when a button was pressed. Closing the dialog
            // leaves some other value, which cancels the delete.
            if (answer instanceof Integer
                    && ((Integer) answer).intValue() == JOptionPane.YES_OPTION) {
                // ファイルを削除
                File bmkFile = new File(BookmarkWindow.bookmarkDir,
                        String.valueOf(idList[selectedRow])
                                + BookmarkWindow.EXTENSION_BOOKMARK);
                bmkFile.delete();

                // コンポーネントを再構築する
                this.setVisible(false);
                remove(scrollpane);
                scrollpane = null;
                bookmarkTable = null;
                bookmarkTable = createBookmarkTable();
                scrollpane = new JScrollPane(bookmarkTable);
                add(BorderLayout.CENTER, scrollpane);
                this.setVisible(true);
            }
        }
    }

    /**
     * キャンセルボタン押下時の処理。
     */
    void cancel() {
    }
    
    /**
     * ボタンのenabled状態を変更する
     */
    private void changeButtonEnabled() {
        if (idList != null && idList.length > 0) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * ブックマークファイル（.bmk）を抽出するフィルタ。
     * 
     */
    class BookmarkFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // Accepts only names listed from the bookmark directory itself, compared as File
            // objects.
            if (dir.equals(bookmarkDir)) {
                return name.endsWith(BookmarkWindow.EXTENSION_BOOKMARK);
            } else {
                return false;
            }
        }
    }

    static class BookmarkTableCellRenderer extends JLabel implements
            TableCellRenderer {
        BookmarkTableCellRenderer(BookmarkWindow target) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
         *      java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean selected, boolean hasFocus, int row,
                int column) {
            // Opaque must be set for the JLabel to paint its background. Selection is shown by
            // switching to white text on black.
            setOpaque(true);
            setHorizontalAlignment(JLabel.LEFT);

            if (selected) {
                setBackground(Color.black);
                setForeground(Color.white);
            } else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            // Cells hold the values of getBookmarkName and getUrl, and this cast expects them to
            // be Strings.
            setText((String) value);
            return this;
        }
    }

    static class BookmarkTableModel extends DefaultTableModel {
        /**
         * コンストラクタ
         * @param target 外部クラスのインスタンス
         * @param column
         * @param row
         */
        BookmarkTableModel(BookmarkWindow target, String[] column, int row) {
            super(column, row);
        }

        public boolean isCellEditable(int param1, int param2) {
            // No cell can be edited in place. Changes only happen through add and delete.
            return false;
        }
    }
    
    /**
     * 指定されたクラス名からClassインスタンスを取得する。
     * 
     * @param className クラス名
     * @return Class
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an Error, so callers do not handle a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * java.lang.ObjectのClass（テーブルのセルレンダラー用）
     */
    static Class objectClass;
}
