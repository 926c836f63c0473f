/*
 * Shows a fixed-size dialog listing the component jars recorded in the project's component.list
 * file, and lets the user add, remove and tick them. The constructor first makes sure the list
 * file exists. setCompEntryDir then rewrites it so that listed jars that fail checkCompJar are
 * dropped and valid jars found under emu.home/lib/component are appended. createComponetTable
 * reads the rewritten file into two vectors: compListVector holds path and flag pairs, and
 * compItemVector holds six display strings per row. registration, cancel and checkbox edits change
 * those vectors and call setList, which rewrites the whole file by pairing the vectors by index.
 * The nested table model reads compItemVector directly and listens to its own events so that it
 * saves after each change.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

// 選択コンポーネント画面
class SelectComponentWindow extends AbstractWindow {
    /**
     * FRAME_WIDTH equals the sum of CEL_WIDTH (30+150+70+120+90+90 = 550), so the fixed-width
     * columns exactly fill the window, which cannot be resized.
     */
    private final int FRAME_WIDTH = 550; // フレームの幅
    private final int FRAME_HEIGHT = 300; // フレームの高さ
    private JTable componentJTable; // 選択コンポーネントのテーブル
    private MainWindow parent;
    private JScrollPane scrollpane;
    private Container cp;
    
    // テーブルのセルの幅
    private final int[] CEL_WIDTH = {30, 150, 70, 120, 90, 90};

    /**
     * Holds the same JTable as componentJTable, because createComponetTable stores the table here
     * and also returns it; the action methods work through this field.
     */
    private JTable scwTable;
    /**
     * Created in createComponetTable; registration and cancel fire row events on it so that the
     * JTable re-reads compItemVector.
     */
    SelectCompTblModel tableModel;
    
    // コンポーネントリストファイル名
    private final String entryListName  = "component.list";
    
    // コンポーネントエントリーディレクトリ
    private final File compEntryDir = new File(
    		System.getProperty("emu.home") + File.separator
    				+ "lib" + File.separator  + "component");

    // テーブルのカラム名
    private final  String[] columnNames = 
        {
            Resource.getString("SELCT_COMP_COL_USE"),
            Resource.getString("SELCT_COMP_COL_NAME"),
            Resource.getString("SELCT_COMP_COL_VERSION"),
            Resource.getString("SELCT_COMP_COL_AUTHOR"),
            Resource.getString("SELCT_COMP_COL_DOJAPROF"),
            Resource.getString("SELCT_COMP_COL_LASTMODI")
        }; 

    /**
     * Points to component.list in the current project's directory; the constructor creates it
     * empty if it is missing, and close deletes it if it is still empty.
     */
    private File componentPath;             // コンポーネントリストファイルのパス
    /**
     * Each element is a String[2] holding a jar path and a one-character use flag; registration
     * and cancel change it at the same index as compItemVector, and saveListFile pairs the two
     * vectors by index.
     */
    private Vector compListVector;          // コンポーネントリスト
    /**
     * Each element is a String[6] in column order: the use flag, then the name, version, author
     * and profile strings from the jar, then its last-modified string; the table model reads and
     * writes these arrays in place.
     */
    private Vector compItemVector;          // コンポーネント情報ベクタ

    // Object クラスのキャッシュ
    static Class objectClass;

    SelectComponentWindow(MainWindow parent) {
        super(parent, Resource.getString("SELCT_COMP_WINDOW_TITLE"));
        this.parent = parent;
        addWindowListener();
        cp = getContentPane();  
        cp.setLayout(new BorderLayout());

        // ボタンを配置するパネル作成
        JPanel buttonPanel = new JPanel();
        JPanel buttonPanel1 = new JPanel();
        JButton registrationButton; // 追加ボタン
        JButton cancelButton; // 削除ボタン
        JButton closeButton; // 閉じるボタン
        // The three action command strings are the same as the names of the public methods
        // registration, cancel and close.
        ActionDispatcher dispatcher = new ActionDispatcher(this);
        registrationButton = new JButton(Resource.getString("SELCT_COMP_BTN_REGIST")); 
        cancelButton = new JButton(Resource.getString("SELCT_COMP_BTN_CANCEL")); 
        closeButton = new JButton("  " + Resource.getString("CLOSE") + "  "); 
        // コマンドの設定
        registrationButton.setActionCommand("registration");
        cancelButton.setActionCommand("cancel");
        closeButton.setActionCommand("close");
        // アクションの設定
        registrationButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);
        closeButton.addActionListener(dispatcher);
        // ボタンパネルの作成
        buttonPanel1.add(registrationButton);
        buttonPanel1.add(cancelButton);
        buttonPanel1.add(closeButton);

        // リストのインスタンス作成
        componentPath = new File(parent.getProjectPath(parent.getProjectName())
                + File.separator + entryListName);
        // Creates an empty list file when it is missing, so that later canWrite checks and loads
        // find a file; an IOException here is ignored, and the file is then left absent.
        try {
            if (!componentPath.exists()) {
                componentPath.createNewFile();
            }
        } catch (IOException e) {
        }
        // Must run before createComponetTable, because the table is loaded from the file that this
        // call rewrites: entries whose jar no longer passes checkCompJar are dropped, and new jars
        // from the component directory are added with flag 0.
        setCompEntryDir();
        //テーブル部分
        componentJTable = createComponetTable();
        // スクロールペインを作成
        scrollpane = new JScrollPane(componentJTable); 
        //各パネルを配置
        cp.add(BorderLayout.SOUTH, buttonPanel1);
        cp.add(BorderLayout.CENTER, scrollpane);
        setResizable(false);

        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * 追加ボタンの処理を行う。
     */
    public void registration() {
        // 追加
        // ファイル選択ダイアログの取得
        JFileChooser fileChooser = new JFileChooser(
                new File(parent.getSelectCompPath()));
        // ダイアログのタイトル
        fileChooser.setDialogTitle(Resource.getString("SELCT_COMP_DLG_SEL_JAR"));
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY );
        // The filter lets directories through for navigation and shows only files ending in .jar,
        // in any letter case.
        fileChooser.setFileFilter(new CompJarFilter(this));
        fileChooser.setMultiSelectionEnabled(false);

        // Nothing happens unless the user approves a file; cancelling leaves the table and the
        // list file unchanged.
        int globalReturnVal = fileChooser.showOpenDialog(this);
        if (globalReturnVal == JFileChooser.APPROVE_OPTION) {
            String selectedFilePath = fileChooser.getSelectedFile().toString();
            
            // コンポーネントリストファイルの書き込みができない場合は
            // 処理を中止
            if (!componentPath.canWrite()) {
                showWngMessage(Resource.getString("SELCT_COMP_LIST_SV_ERR")
                    , Resource.getString("WNG"));
                return;
            }

            // 選択ディレクトリを保存
            parent.setSelectCompPath(
                    fileChooser.getCurrentDirectory().getPath());

            // 作成中のコンポーネント選択を行っていないかチェック
            if (parent.getBuildSwitch() == 1) {
                // The selection is compared with the jar the project itself builds,
                // bin/<componentName>.jar under the project directory, but only when the parent's
                // build switch is 1.
                if (isCreatingComp(selectedFilePath)) { 
                    // 作成中のコンポーネントは追加できないことをメッセージ表示
                    showInfoMessage(Resource.getString("SELCT_COMP_EDLG_M_SAME")
                            , Resource.getString("SELCT_COMP_EDLG_T_NO_LJ"));
                    return;
                }
            }
            
            // 選択されたファイルがすでにテーブルに登録されていないかチェック
            if (isRegisteredFile(selectedFilePath)) {
                showInfoMessage(Resource.getString("SELCT_COMP_EDLG_M_OL"),
                        Resource.getString("SELCT_COMP_EDLG_T_OL"));
                return;
            }

            // 選択されたファイルがコンポーネントか確認をマニュフェストから
            // 確認し、内容を取得
            JarAccess jarAccess = new JarAccess(selectedFilePath);
            // JarAccess must find a manifest; otherwise the file is reported as not a component
            // and nothing is added.
            if (!jarAccess.isManifest()) {
                showInfoMessage(Resource.getString("SELCT_COMP_EDLG_M_NO_LJ"),
                        Resource.getString("SELCT_COMP_EDLG_T_NO_LJ"));
                return;
            }
                try {
                    String[] items = jarAccess.getRowItems();
                    // Builds the row in column order; a new entry always starts unticked, with
                    // flag 0.
                    String[] setItem = new String[6];
                    setItem[0] = "0";
                    setItem[1] = items[0];
                    setItem[4] = items[4];
                    // The name (items[0]) and profile (items[4]) are required, which is the same
                    // pair checkCompJar requires, so a jar accepted here also passes the next
                    // setCompEntryDir run.
                    if (setItem[1] == null || setItem[1].equals("") ||
                            setItem[4] == null || setItem[4].equals("")) {
                        showInfoMessage(Resource.getString("SELCT_COMP_EDLG_M_NO_NV"),
                                Resource.getString("SELCT_COMP_EDLG_T_NO_NV"));
                        return;
                    }
                    setItem[2] = items[1];
                    setItem[3] = items[3];
                    setItem[5] = jarAccess.lastModified();

                    // テーブルに追加
                    compItemVector.insertElementAt(setItem, 0);
                    String[] listItem = new String[2];
                    listItem[0] = selectedFilePath;
                    listItem[1] = setItem[0];
                    compListVector.add(0, listItem);
                    // Saves the whole list before the table is notified.
                    setList();
                    // The model also listens to this event. Its column is ALL_COLUMNS and its last
                    // row equals the new size, so tableChanged flips no flag and only saves the
                    // list again.
                    tableModel.fireTableRowsInserted(0, compItemVector.size());
                    scwTable.repaint();
                } catch (Exception e) {
                }
        }
    }

    /**
     * 取り消しボタンの処理を行う。
     */
    public void cancel() {
        // 取り消し

        // コンポーネントリストファイルの書き込みができない場合は
        // 処理を中止
        if (!componentPath.canWrite()) {
            showWngMessage(Resource.getString("SELCT_COMP_LIST_SV_ERR")
                , Resource.getString("WNG"));
            return;
        }

        // 選択行を取得
        int [] selectedRowIndexies = scwTable.getSelectedRows();

        // getSelectedRows returns an empty array when nothing is selected, and the button then
        // does nothing; with SINGLE_SELECTION set in createComponetTable, at most one index comes
        // back.
        if (selectedRowIndexies != null && selectedRowIndexies.length > 0) {
            // 選択行を削除する
            for (int i = (selectedRowIndexies.length)-1; i >= 0; i--) {
                // Removing from the highest selected index down keeps the lower indices valid:
                // selected rows 1 and 3 would remove 3 first, then 1, from both vectors.
                compItemVector.removeElementAt(selectedRowIndexies[i]);
                compListVector.remove(selectedRowIndexies[i]);
            }
            setList();
            // テーブルの場合は明示的にテーブルデータ変更を通知
            tableModel.fireTableRowsDeleted(0, compItemVector.size());
            scwTable.repaint();
        }
    }

    /**
     * 編集内容をコンポーネントリストファイルに保存する。
     */
    public void setList() {
        // saveListFile writes from both compListVector and compItemVector, so callers must update
        // both before calling this.
        saveListFile(componentPath);
    }

    /**
     * 閉じるボタンの処理を行う。
     */
    public void close() {
        // 0byteのファイルは削除
        try {
            // A zero-length list file holds no entries, so it is removed rather than left in the
            // project directory; any failure here is ignored.
            if (componentPath.length() == 0) {
                componentPath.delete();
            }
        } catch (Exception e) {
        }

        parent.closeWindow(this);
    }

    /**
     * 選択されたファイルが作成中のコンポーネントの場合trueを返す。
     * @return 作成中のコンポーネントの場合は true
     */
    boolean isCreatingComp(String selectedFilePath) {
        // Reads componentName from the project settings file through Setting; a missing file, a
        // missing or empty key, or any exception counts as not the component being built.
        try {
            // プロジェクト設定を読み込む
            File projectSetting = new File(parent.getProjectSettingPath(
                    parent.getProjectName()));
            com.ixvano.dojaemu.ktoolbar.Setting sProperty
                = new com.ixvano.dojaemu.ktoolbar.Setting(projectSetting);

            String componentName = sProperty.getProperty("componentName");
            if (componentName == null || componentName.length() == 0) { 
                return false;
            }

            String currentProjectPath = parent.getProjectPath(
                    parent.getProjectName());
            // The expected path is <project>/bin/<componentName>.jar, compared by exact string
            // equality with the chooser's path: componentName Foo matches only .../bin/Foo.jar.
            String comp = currentProjectPath
                        + File.separator + "bin" + File.separator
                        + componentName + ".jar";
            if (selectedFilePath.equals(comp)) {
                return true;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * すでにテーブルに登録されたファイルの場合trueを返す。
     * @return 登録されたファイルだった場合は true
     */
    boolean isRegisteredFile(String selectedFilePath) {
        // Compares by exact string equality with the path held in each String[2] of
        // compListVector; an empty list returns false.
        for (int i = 0; i < compListVector.size(); i++) {
            String[] setItem = (String[])compListVector.get(i);
            if (setItem[0].equals(selectedFilePath)) {
                return true;
            }
        }
        return false;
    }


    /**
     * コンポーネントリストのテーブルを作成する。
     * @return 作成したテーブル
     */
    private JTable createComponetTable() {
        // テーブルモデルの作成
        compItemVector = new Vector();
        // loadListFile returns null on a read error; an empty list is used then.
        compListVector = loadListFile(componentPath);
        if (compListVector == null) {
            compListVector = new Vector();
        }

        // リストのjarのマニュフェストよりデータを取得して表示
        for (int i = 0; i < compListVector.size(); i++) {
            String[] listItem = (String[])compListVector.get(i);
            // Rows that are not exactly a path and a flag are skipped and get no table row.
            if (listItem.length != 2
                    || listItem[0] == null || listItem[1] == null) {
                // 行データが不正
                continue;
            }
            JarAccess jarAccess = new JarAccess(listItem[0]);
            // A listed jar without a manifest still gets a row of six empty strings; its empty
            // flag shows as ticked, because getValueAt maps only "0" to false.
            if (jarAccess.isManifest() == false) {
                System.err.println(Resource.format("READ_ERR", entryListName));
                String[] rowData = {"", "", "", "", "", ""}; 
                compItemVector.addElement(rowData);
            } else {
                try {
                    String[] items = jarAccess.getRowItems();
                    String[] setItem = new String[6];
                    // The flag comes from the list file, but the other columns are re-read from
                    // the jar each time the window opens, so the version and date reflect the
                    // current file.
                    setItem[0] = listItem[1];
                    setItem[1] = items[0];
                    setItem[2] = items[1];
                    setItem[3] = items[3];
                    setItem[4] = items[4];
                    setItem[5] = jarAccess.lastModified();
                    compItemVector.addElement(setItem);
                } catch (Exception e) {
                    // 一行分は表示しない
                    continue;
                }
            }
        }
        compItemVector.trimToSize();

        // テーブル作成部分
        tableModel = new SelectCompTblModel(this);
        // The JTable reads every cell through the model, which reads compItemVector, so the vector
        // must be filled before this point.
        scwTable = new JTable(tableModel);
        // カラムの移動禁止
        scwTable.getTableHeader().setReorderingAllowed(false);
        // Header resizing is off and each column below gets equal minimum and maximum widths, so
        // the widths stay at CEL_WIDTH. The custom renderer registered next applies to
        // Object-class columns; when rows exist, column 0 reports Boolean and keeps JTable's
        // checkbox renderer and editor.
        scwTable.getTableHeader().setResizingAllowed(false);
        // カラムのカスタムレンダラを作成
        scwTable.setDefaultRenderer(
                (objectClass == null) 
                        ? objectClass = classForName("java.lang.Object")
                        : objectClass,
                    new SelectCompTblRenderer(this));
        // 選択モードの設定
        scwTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // セルの幅を設定
        for (int i = 0; i < columnNames.length; i++) {
            // CEL_WIDTH has one entry for each column name, six in all, so the loop index serves
            // both arrays.
            TableColumn column = scwTable.getColumnModel().getColumn(i);
            column.setMinWidth(CEL_WIDTH[i]);
            column.setMaxWidth(CEL_WIDTH[i]);
            if (i == 0) { // チェックボックスの場合
                column.setResizable(false);
            } else {
                column.setResizable(false);
            }
        }
        // グリッドを表示しない
        scwTable.setShowGrid(false);
        return scwTable;
    }

    /**
     * コンポーネントエントリーのリストを読み込む。
     * リストファイル書式(コンポーネントjarファイルパス)(空白)(1 or 0)\n
     * @param listFile リストファイル
     * @return リストデータ String[2]が複数ならベクタ
     */
    Vector loadListFile(File listFile) {
        int r; // 行
        Vector fileListVec = new Vector();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(listFile)));
            String row = null;
            String fpath;
            String useFlag;
            r = 0;
            while ((row = reader.readLine()) != null) {
                // 1行読み込み
                row = row.trim();
                // Splitting at the last space lets paths contain spaces: "lib/my comp.jar 1" gives
                // the path "lib/my comp.jar" and the flag "1".
                int index = row.lastIndexOf(' ');

                if (index >= 0) {
                    fpath = row.substring(0, index).trim();
                    useFlag = row.substring(index + 1);
                    // Only a one-character flag is accepted; lines with no space, or with a longer
                    // last token, are dropped without notice.
                    if (useFlag.length() == 1) {
                        String[] rowItem = new String[2];
                        rowItem[0] = fpath;
                        rowItem[1] = useFlag;
                        fileListVec.addElement(rowItem);
                    }
                }
                r++;
            }
        } catch (FileNotFoundException e) {
            // Any read failure returns null instead of a partial list; createComponetTable treats
            // null as no entries, and setCompEntryDir then skips its rewrite.
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // reader is still null if the file could not be opened; the exception this raises
                // is swallowed here.
                reader.close();
            } catch (Exception e) {
            }
        }
        return fileListVec;
    }

    /**
     * 編集データを保存する。
     * @param listFile リストファイル
     */
    void saveListFile(File listFile) {
        //コンポーネントリストファイルの書き込み
        BufferedWriter writer = null;
        try {
            // Opening a FileOutputStream truncates the file, so the whole list is rewritten from
            // the vectors each time.
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(listFile)));
            // Entry i pairs the path from compListVector with the current flag from
            // compItemVector, so a checkbox change reaches the file through that row's String[6].
            for (int i = 0; i < compListVector.size(); i++) {
                String[] f = (String[])compListVector.get(i);
                String[] t = (String[])compItemVector.get(i);
                if (f != null && t != null) {
                    // コンポーネントjarファイルパス チェック
                    writer.write(f[0]
                             + " " + t[0] + "\n"); //リストファイル出力
                }
            }
        } catch (Exception e1) {
            // Any exception while opening or writing the file is reported with the save warning.
            showWngMessage(Resource.getString("SELCT_COMP_LIST_SV_ERR")
                    , Resource.getString("WNG"));
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }

    }

    
    /**
     * jarファイル選択用のFileFilter
     */
    static class CompJarFilter extends FileFilter {
        private final SelectComponentWindow owner;

        CompJarFilter(SelectComponentWindow owner) {
            this.owner = owner;
        }
    
        /**
         * 引数で指定したファイルを受け付けるかどうかを判定する。
         * @param f File クラスのインスタンスです。
         * @return 受け付ける場合は true、受け付けない場合は false を返します。
         */
        public boolean accept(File f) {
            // ディレクトリは受け付ける
            if (f.isDirectory()) {
                return true;
            } else if (f.isFile()) {
                // The whole path is lowercased before the extension check, so .JAR and .Jar also
                // pass; anything that is neither a directory nor a file is rejected.
                if (f.getPath().toLowerCase().endsWith(".jar")) {
                    // 最後が ".jar"なら true    
                    return true;
                }
            }
            return false;
        }
    
        /**
         * 説明文を返す。
         * @return CompJarFilterの説明文
         */
        public String getDescription() {
            return Resource.getString("SELCT_COMP_FILTER_DESC");
        }
    }

    // テーブル表示用レンダリング
    static class SelectCompTblRenderer extends JLabel implements TableCellRenderer {
        private final SelectComponentWindow owner;

        SelectCompTblRenderer(SelectComponentWindow owner) {
            this.owner = owner;
        }
    
        /**
         * One JLabel instance is reused for every cell, so the colours are reset on each call;
         * selected cells are drawn white on black.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            setOpaque(true);
            setHorizontalAlignment(JLabel.LEFT);
            if (isSelected) {
                setBackground(Color.black);
                setForeground(Color.white);
            } else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
            // Column 0's text is left unchanged; when rows exist, that column is Boolean and
            // JTable's checkbox renderer draws it instead.
            if (column != 0){
                setText((String) value);
                setToolTipText((String) value);
            }
            return this;
        }
    }

    static class SelectCompTblModel extends AbstractTableModel
        implements TableModelListener {
        private final SelectComponentWindow owner;

        /**
         * The model registers itself as its own listener, so every event it fires, from row
         * inserts to flag edits, ends in tableChanged and a save of the list file.
         */
        SelectCompTblModel(SelectComponentWindow owner) {
            this.owner = owner;
            addTableModelListener(this);
        }
        // 編集可能なセル
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Only the use column is editable; because of getColumnClass it is edited as a
            // checkbox.
            if (colIndex != 0) {
                return false;
            }
            return true;
        }

        // 行数
        public int getRowCount() {
            return (owner.compItemVector != null) ? owner.compItemVector.size()
                    : 0;
        }
    
        // 列数
        public int getColumnCount() {
            return owner.columnNames.length;
        }
    
        // カラム名
        public String getColumnName(int column) {
            if(column < owner.columnNames.length) {
                return owner.columnNames[column];
            } else {
                return null;
            }
        }

        public Object getValueAt(int rowIndex, int colIndex) {
            // Column 0 turns the stored flag into a Boolean: "0" is false and any other string is
            // true. A row index out of range yields a plain Object.
            if (rowIndex < owner.compItemVector.size()) {
                String[] rowItems = (String[])owner.compItemVector.get(rowIndex);
                if (colIndex == 0) {
                    if (rowItems[colIndex].equals("0")) {
                        return new Boolean(false);
                    } else {
                        return new Boolean(true);
                    }
                } else {
                    return rowItems[colIndex]; 
                }
            }
            return new Object();
        }

        // カラムクラスを返す
        public Class getColumnClass(int column) {
            // The class is taken from row 0; with no rows, getValueAt returns a plain Object, so
            // every column reports Object and uses the custom renderer.
            Object value = getValueAt(0, column);
            return (value != null) ? value.getClass() : String.class;
        }

        // 指定したカラムにデータをセット
        public void setValueAt(Object o, int rowIndex, int colIndex) {

            String[] rowItems =
                (String[])owner.compItemVector.get(rowIndex);
            if (colIndex == 0) {
                // １カラム目は
                if (o instanceof Boolean) {
                    // Stores the opposite string, so true becomes "0". fireTableCellUpdated then
                    // calls tableChanged, which flips the flag, so a ticked box ends up stored as
                    // "1" and an unticked one as "0".
                    if (new Boolean(true).equals(o)) {
                        rowItems[colIndex] = "0";
                    } else {
                        rowItems[colIndex] = "1";
                    }
                    owner.compItemVector.setElementAt(rowItems, rowIndex);
                }
            }
            fireTableCellUpdated(rowIndex, colIndex);
        }
    
        // テーブルの値が変化したんでコンポーネントファイルに書き込む
        public void tableChanged(TableModelEvent evt) {
            // Cell updates name the edited column and row. The row insert and delete events fired
            // by registration and cancel carry ALL_COLUMNS and a lastRow equal to the vector size,
            // so only cell edits reach the flag flip.
            int column = evt.getColumn();
            int lastRow = evt.getLastRow();
            if (lastRow < owner.compItemVector.size()) {
                String[] rowDt = (String[])owner.compItemVector.get(lastRow);
                if (column == 0) {
                    // If the list file cannot be written, the warning is shown and nothing is
                    // saved.
                    if (!owner.componentPath.canWrite()) {
                        // リストファイルに書き込めない場合
                        owner.showWngMessage(
                                Resource.getString("SELCT_COMP_LIST_SV_ERR")
                                , Resource.getString("WNG"));
                        return;
                    }
                    if (rowDt[column].equals("0")) {
                        rowDt[column] = "1";
                    } else {
                        rowDt[column] = "0";
                    }
                }
            }
            // Events of every other kind also rewrite the list file here.
            owner.setList();
        }
    }

    /**
     * 警告ダイアログを表示する。
     * @param message 表示メッセージ
     * @param title タイトル
     */
    private void showWngMessage(String message, String title) {
        JOptionPane.showMessageDialog(this, message, title,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * メッセージ表示ダイアログを表示する。
     * @param msg 表示メッセージ
     * @param title タイトル
     */
    private void showInfoMessage(String msg, String title) {
        JOptionPane.showMessageDialog(this, msg, title,
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * 設定ファイルより、コンポージェントリストとの整合性をとって、値を格納する。
     */
    private void setCompEntryDir() {
        // A null result means the file could not be read, and the file is then left as it is.
        Vector compList = loadListFile(componentPath);
        if (compList == null) {
            return;
        }
        Vector newVec = new Vector();
        for (int i = 0; i < compList.size(); i++) {
            String[] compInfo = (String[])compList.get(i);
            // Keeps only the listed entries whose jar still passes checkCompJar, with their flags
            // unchanged.
            if (checkCompJar(new File(compInfo[0]))) {
                newVec.addElement(compInfo);
            } 
        }
        newVec.trimToSize();
        // getJarInDir walks the component directory recursively; it returns null when the
        // directory is missing or holds no files, and then no new entries are added.
        File[] compDir = getJarInDir(compEntryDir);
        Vector newDir = new Vector();
        if (compDir != null) {
            // ディレクトリ内のjarファイルを調べる
            for (int i = 0; i < compDir.length; i++) {
                if (checkCompJar(compDir[i])) {
                    newDir.addElement(compDir[i].getPath());
                } 
            }
            for (int i = 0; i < newVec.size(); i++) {
                String[] compInfo = (String[])newVec.get(i);
                // Jars that are already listed are removed from the candidates by exact path
                // string, so they are not written twice.
                int index = newDir.indexOf(compInfo[0]);
                if (index != -1) {
                    newDir.removeElementAt(index);
                }
            }
        }
        newDir.trimToSize();
        
        //コンポーネントリストファイルの書き込み
        BufferedWriter writer = null;
        try {
            // The list file is truncated and rewritten: the kept entries come first in their
            // previous order, then the new jars with flag 0 in the order getJarInDir returned
            // them.
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(componentPath)));
            for (int j = 0; j < newVec.size(); j++) {
                String[] listItem = (String[])newVec.get(j);
                if (listItem != null || !listItem[0].equals("")
                    || !listItem[1].equals("")) {
                // コンポーネントjarファイルパス チェック
                    writer.write(listItem[0] + " " + listItem[1] + "\n");
                }
            }
            for (int j = 0; j < newDir.size(); j++) {
                String jarName = (String)newDir.get(j);
                if (jarName != null || !jarName.equals("")) {
                // コンポーネントjarファイルパス チェック
                    writer.write(jarName + " " + "0" + "\n");
                }
            }
        } catch (Exception e1) {
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 引数に指定したディレクトリ以下にあるファイルを返す。
     * @param path ディレクトリ
     * @return ディレクトリ内のファイル
     */
    private File[] getJarInDir(File path) {
        Vector vc = new Vector();
        // listFiles returns null for a path that is not a readable directory; both that case and
        // an empty directory return null rather than an empty array, so callers must check for
        // null.
        File[] files = path.listFiles();
        if (files == null) {
            return null;
        } else if (files.length == 0) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            // Subdirectories are flattened into the result, so files at any depth are returned;
            // non-jar files are included too and are filtered later by checkCompJar.
            if (files[i].isDirectory()) {
                // ディレクトリなので、ディレクトリ内のファイルを調べる
                File[] dirFiles = getJarInDir(files[i]);
                if (dirFiles != null) {
                    // ファイルが存在したら
                    for (int j = 0; j < dirFiles.length; j++) {
                        vc.addElement(dirFiles[j]);
                    }
                }
            } else {
                vc.addElement(files[i]);
            }
        }
        vc.trimToSize();
        if (vc.size() == 0) {
            return null;
        } else {
            return (File[])vc.toArray(new File[0]);
        }
    }

    /**
     * Directories are rejected and existing files must end in .jar. JarAccess must then find a
     * manifest whose name (items[0]) and profile (items[4]) values are both non-empty; any
     * exception while reading them counts as not a component.
     */
    private boolean checkCompJar(File compPath) {
        if (compPath.isDirectory()) {
            // ディレクトリはコンポーネントではない
            return false;
        } else if (compPath.isFile()) {
            if (!compPath.exists()) {
                return false;
            } else if (!compPath.getPath().toLowerCase().endsWith(".jar")) {
                return false;
            }
        }
        JarAccess jarAccess = new JarAccess(compPath.toString());
        if (!jarAccess.isManifest()) {
            // マニュフェストが存在しないので、コンポーネントでない
            return false;
        } 
        try {
            String[] items = jarAccess.getRowItems();
            String[] setItem = new String[2];
            setItem[0] = items[0];
            if (setItem[0] == null || setItem[0].equals("")) {
                return false;
            }
            setItem[1] = items[4];
            if (setItem[1] == null || setItem[1].equals("")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }
        
    // staticメソッドの中から、クラスリテラルを返すメソッド
    static Class classForName(String className) {
        // Wraps Class.forName so that the lookup can be used inside an expression; a missing class
        // becomes a NoClassDefFoundError.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
