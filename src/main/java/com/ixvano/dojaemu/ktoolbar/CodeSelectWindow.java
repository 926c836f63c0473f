/*
 * Lets the user pick one .dat file from lib/multimedia under the emu.home system property and open
 * it in a CodeReaderWindow. The list listener keeps the chosen name in datName. The Read and
 * Cancel buttons carry the action commands "read" and "cancel", matching read() and cancel().
 * read() needs a selection, closes this window and shows the reader.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ADGファイル選択画面
 *
 */
class CodeSelectWindow extends AbstractWindow {
    /** ADGファイル名 */
    private String datName = null;
    /** ADGファイルパス */
    private String datPath = null;
    /** ADGファイル一覧 */
    private JList readList;

    // 画面サイズ
    private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * コンストラクタ
     *
     * emu.home配下のlib/multimediaディレクトリにあるdatファイルを一覧表示し、
     * 読み込みボタンから実行できるようにする。
     *
     * @param parent MainWindow
     */
    CodeSelectWindow(MainWindow parent) {
        super(parent, Resource.getString("CODE_SELECT_WINDOW_TITLE"));
        addWindowListener();

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Search the dat file directory.
        datPath = System.getProperty("emu.home") + File.separator + "lib" + File.separator + "multimedia";
        File f = new File(datPath);

        String[] datFiles = f.list(
                new AndFilenameFilter(new FileFilenameFilter(),
                        new SuffixFilenameFilter("dat")));

        // File.list returns null when the directory is missing or cannot be read; an empty array
        // keeps the list usable.
        if (datFiles == null) {
            datFiles = new String[0];
        }
        readList = new JList(datFiles);
        readList.setVisibleRowCount(12);
        readList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane listScroll = new JScrollPane(readList);

        JButton readButton = new JButton(Resource.getString("READ2"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));

        readButton.setActionCommand("read");
        cancelButton.setActionCommand("cancel");

        readList.addListSelectionListener(new WindowListSelectionListener());

        ActionDispatcher dispatcher = new ActionDispatcher(this);
        readButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);

        JPanel bPanel = new JPanel();
        bPanel.add(readButton);
        bPanel.add(cancelButton);
        contentPane.add("Center", listScroll);
        contentPane.add("South", bPanel);

        pack();
    }

    void read() {
        if (datName == null) {
            parent.showDialog(Resource.getString("SELECT_CODE_WNG"), this, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // This window closes before the reader is built. The reader is kept on parent.crw and
        // placed where parent.getShowLocation returns for its size, and any exception is
        // swallowed.
        parent.closeWindow(this);

        try {
            parent.crw = new CodeReaderWindow(parent, datPath + java.io.File.separator + datName);

            Point showPoint = parent.getShowLocation(parent.crw.getWidth(), parent.crw.getHeight(), parent);
            parent.crw.setLocation(showPoint);

            JAMManager.exitChild();
            parent.crw.setVisible(true);
        } catch (Exception ex) {
            return;
        }
    }

    void cancel() {
        parent.closeWindow(this);
    }

    /**
     * リスト選択
     */
    class WindowListSelectionListener implements ListSelectionListener {
        /**
         * 選択したファイル名を保持する
         */
        public void valueChanged(ListSelectionEvent evt) {
            // Skips events fired while the selection is still changing. getSelectedValue gives
            // null when the selection is cleared, which makes read() warn again.
            if (evt.getValueIsAdjusting()) {
                return;
            }
            datName = (String)readList.getSelectedValue();
        }
    }
}
