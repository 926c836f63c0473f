/*
 * Lists ToruCa data files from DoJaToruCaEntry.TORUCA_DIR in a table, shows the selected entry's
 * fields in a read-only detail area, and offers add, edit and delete. loadTableItem reads every
 * .dat file into toruCaHash, keyed by entry ID. It then sorts the IDs into idList and builds one
 * table row per ID in that order, so a row index is also an index into idList. Each handler looks
 * up its entry through idList and toruCaHash and then calls loadTableItem again, which clears the
 * detail area and resets the buttons. createContents must run first, because it creates every
 * widget these methods update.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaToruCaEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 環境設定ページ(トルCa)のコントローラクラスです。<br>
 * トルCaのエントリの一覧表示、および対応する追加/編集/削除ボタンの<br>
 * イベントハンドリングを行います。<br>
 */
public class DoJaPreferencePageToruCa extends PreferencePage
    implements IWorkbenchPreferencePage {

    /** トルCaエントリIDを昇順に保持した配列 */
    private int[] idList;
    /** 登録済エントリを保持したハッシュ (キー:エントリID / 値:エントリ) */
    private Hashtable toruCaHash;

    /** トルCaのリストテーブル */
    private Table  toruCaTable;
    /** リストに対する追加ボタン */
    private Button addBtn;
    /** リストに対する編集ボタン */
    private Button editBtn;
    /** リストに対する削除ボタン */
    private Button deleteBtn;

    /** トルCaの詳細表示項目 */
    private Label  typeLbl;    // 種別
    private Label  categoryLbl;// 分類
    /**
     * The Text value widgets are made read-only in createContents. showSelectedDetail fills them
     * and clearDetail empties them.
     */
    private Text   urlTxt;     // URL
    private Text   data1Txt;   // データ1
    private Text   data2Txt;   // データ2
    private Text   data3Txt;   // データ3
    private Text   bodyTxt;    // HTML本文

    /** トルCaリストテーブルの種別列の幅 */
    private static final int TYPE_COL_WIDTH     = 60;
    /** トルCaリストテーブルの分類列の幅 */
    private static final int CATEGORY_COL_WIDTH = 60;
    /** トルCaリストテーブルのURL列の幅 */
    private static final int URL_COL_WIDTH      = 120;
    /** トルCaリストテーブルのデータ1列の幅 */
    private static final int DATA1_COL_WIDTH    = 120;

    /**
     * ワークベンチに対する初期化を行います。
     * @param workbench ワークベンチ
     */
    public void init(final IWorkbench workbench) {
    }

    /**
     * このページの画面表示を行います。<br>
     * @param parent 親コンポジット
     * @return 更新された画面要素のコントロール
     */
    protected Control createContents(final Composite parent) {
        Composite composite;    // 本パネルのコンテナ
        GridLayout gl;          // グリッドレイアウト
        GridData   gd;          // グリッドレイアウトデータ
        // トルCa
        Group      toruCaListGrp;
        // リスト
        TableColumn typeCol;    // 種別
        TableColumn categoryCol;// 分類
        TableColumn urlCol;     // URL
        TableColumn data1Col;   // データ1
        Composite  buttonCmp;   // 各ボタンのコンポジット
        // リスト詳細
        Group      toruCaDataGrp;
        // リスト詳細
        Label      typeTitleLbl;    // 種別（タイトル）
        Label      categoryTitleLbl;// 分類（タイトル）
        Label      urlLbl;          // URL
        Label      data1Lbl;        // データ1
        Label      data2Lbl;        // データ2
        Label      data3Lbl;        // データ3
        Label      bodyLbl;         // HTML本文
        // コンポジットのレイアウト設定
        composite = new Composite(parent, SWT.NONE);
        gl = new GridLayout();
        composite.setLayout(gl);
        // デフォルトの余白を持ったメインの入れ物を作成
        Composite mainCmp = new Composite(composite, SWT.NONE);
        // mainCmp stacks its two groups in a single-column grid, with the list group above the
        // detail group.
        gl = new GridLayout();
        mainCmp.setLayout(gl);
        gd = new GridData();
        mainCmp.setLayoutData(gd);
        //----- トルCa -----
        toruCaListGrp = new Group(mainCmp, SWT.NONE);
        toruCaListGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.listTitle"));
        gl = new GridLayout();
        // Two columns put the table on the left and the button column to its right.
        gl.numColumns = 2;
        toruCaListGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL); // 水平に拡張可能にする
        toruCaListGrp.setLayoutData(gd);
        // リストテーブルを生成
        toruCaTable = new Table(toruCaListGrp, SWT.SINGLE | SWT.V_SCROLL 
            | SWT.FULL_SELECTION | SWT.BORDER);
        // SWT.SINGLE allows only one selected row, so edit, delete and the detail view each work
        // from one selection index.
        toruCaTable.setLinesVisible(true);
        toruCaTable.setHeaderVisible(true);
        gd = new GridData();
        // An 80-pixel height hint fixes the visible list height, and further rows scroll
        // vertically.
        gd.heightHint = 80;
        toruCaTable.setLayoutData(gd);
        typeCol = new TableColumn(toruCaTable, SWT.NONE);
        typeCol.setWidth(TYPE_COL_WIDTH);// 種別
        typeCol.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.type"));
        categoryCol = new TableColumn(toruCaTable, SWT.NONE);
        categoryCol.setWidth(CATEGORY_COL_WIDTH);// 分類
        categoryCol.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.cat"));
        urlCol = new TableColumn(toruCaTable, SWT.NONE);
        urlCol.setWidth(URL_COL_WIDTH);// URL
        urlCol.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.url"));
        data1Col = new TableColumn(toruCaTable, SWT.NONE);
        data1Col.setWidth(DATA1_COL_WIDTH);// データ1
        data1Col.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data1"));
        // Selecting a row fills the detail area with that row's entry.
        toruCaTable.addSelectionListener(new SelectionAdapter() {
            /** リスト選択時のリスナ */
            public void widgetSelected(final SelectionEvent e) {
                showSelectedDetail();
            }
        });
        // 追加・編集・削除ボタン
        buttonCmp = new Composite(toruCaListGrp, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        buttonCmp.setLayout(gl);
        // The buttons stack in one column aligned to the top of the cell beside the table.
        gd = new GridData();
        gd.verticalAlignment = SWT.BEGINNING;
        buttonCmp.setLayoutData(gd);
        addBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        addBtn.setLayoutData(gd);
        addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        addBtn.addSelectionListener(new SelectionAdapter() {
            /** 追加ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                add();
            }
        });
        editBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        editBtn.setLayoutData(gd);
        editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
        editBtn.addSelectionListener(new SelectionAdapter() {
            /** 編集ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                edit();
            }
        });
        deleteBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        deleteBtn.setLayoutData(gd);
        deleteBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        deleteBtn.addSelectionListener(new SelectionAdapter() {
            /** 削除ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                delete();
            }
        });
        //----- トルCa詳細 -----
        toruCaDataGrp = new Group(mainCmp, SWT.NONE);
        toruCaDataGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.detailTitle"));
        gl = new GridLayout();
        // Each detail line is a title label in the first column followed by its value widget in
        // the second, so widgets must be created in title-then-value order.
        gl.numColumns = 2;
        toruCaDataGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL); // 水平に拡張可能にする
        toruCaDataGrp.setLayoutData(gd);
        typeTitleLbl = new Label(toruCaDataGrp, SWT.NONE);
        typeTitleLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.type"));
        // Type and category values are plain labels. The remaining values are Text widgets, which
        // show their content but cannot be edited.
        typeLbl = new Label(toruCaDataGrp, SWT.NONE);// 種別
        gd = new GridData();
        gd.widthHint = 60;
        typeLbl.setLayoutData(gd);
        categoryTitleLbl = new Label(toruCaDataGrp, SWT.NONE);
        categoryTitleLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.cat"));
        categoryLbl = new Label(toruCaDataGrp, SWT.NONE);// 分類
        gd = new GridData();
        gd.widthHint = 40;
        categoryLbl.setLayoutData(gd);
        urlLbl = new Label(toruCaDataGrp, SWT.NONE);
        urlLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.url"));
        urlTxt = new Text(toruCaDataGrp, SWT.SINGLE | SWT.BORDER);// URL
        gd = new GridData();
        gd.widthHint = 300;
        urlTxt.setLayoutData(gd);
        urlTxt.setEditable(false);
        data1Lbl   = new Label(toruCaDataGrp, SWT.NONE);
        data1Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data1"));
        data1Txt = new Text(toruCaDataGrp, SWT.SINGLE | SWT.BORDER);// データ1
        gd = new GridData();
        gd.widthHint = 300;
        data1Txt.setLayoutData(gd);
        data1Txt.setEditable(false);
        data2Lbl   = new Label(toruCaDataGrp, SWT.NONE);
        data2Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data2"));
        data2Txt = new Text(toruCaDataGrp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
            | SWT.BORDER);// データ2
        gd = new GridData();
        gd.widthHint = 300;
        // Data 2 and the HTML body are multi-line with both scroll bars, and they get taller
        // height hints (40 and 60 pixels) than the single-line fields.
        gd.heightHint = 40;
        data2Txt.setLayoutData(gd);
        data2Txt.setEditable(false);
        data3Lbl   = new Label(toruCaDataGrp, SWT.NONE);
        data3Lbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.data3"));
        data3Txt = new Text(toruCaDataGrp, SWT.SINGLE | SWT.BORDER);// データ3
        gd = new GridData();
        gd.widthHint = 300;
        data3Txt.setLayoutData(gd);
        data3Txt.setEditable(false);
        bodyLbl   = new Label(toruCaDataGrp, SWT.NONE);   // HTML本文
        bodyLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaToruCa.label.body"));
        bodyTxt = new Text(toruCaDataGrp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
            | SWT.BORDER);// HTML本文
        gd = new GridData();
        gd.widthHint = 300;
        gd.heightHint = 60;
        bodyTxt.setLayoutData(gd);
        bodyTxt.setEditable(false);
        //----- トルCa一覧を読み込み、テーブル項目を生成 -----
        loadTableItem();
        // The table is filled before the composite is returned, so the page shows the files on
        // disk when it first appears.
        return composite;
    }

    /**
     * トルCa一覧を読み込み、テーブルの内容を生成します。<br>
     */
    private void loadTableItem() {
        //----- エントリIDを保持した配列とハッシュを生成 -----
        toruCaHash = new Hashtable();
        // File.list returns null if the directory does not exist or cannot be read. In that case
        // the hash stays empty and the table ends up with no rows.
        String[] toruCaFiles = new File(DoJaToruCaEntry.TORUCA_DIR)
            .list(new ToruCaFilter());
        if (toruCaFiles != null) {
            for (int i = 0; i < toruCaFiles.length; i++) {
                try {
                    // A file whose name cannot be turned into an entry number, or whose load
                    // throws, is skipped, so one bad file does not stop the others from loading.
                    DoJaToruCaEntry entry = new DoJaToruCaEntry();
                    entry.setEntryID(
                        DoJaToruCaEntry.fName2entryNum(toruCaFiles[i]));
                    entry.load(toruCaFiles[i]);
                    // If two files give the same ID, the later put replaces the earlier entry and
                    // only one row appears for that ID.
                    toruCaHash.put(new Integer(entry.getEntryID()), entry);
                } catch (Exception e) {
                    continue;//例外なら無視
                }
            }
        }
        // Hashtable keys come in no fixed order, which is why they are sorted below. For example,
        // IDs 5, 2 and 9 become idList [2, 5, 9], and the rows appear in that order.
        idList = new int[toruCaHash.size()];
        Enumeration keyList = toruCaHash.keys();
        for (int i = 0; i < idList.length; i++) {
            idList[i] = ((Integer)keyList.nextElement()).intValue();
        }
        Arrays.sort(idList);

        //----- リストテーブルの内容を全削除して再構築 -----
        toruCaTable.removeAll();
        // Row i is built from idList[i]. The handlers depend on this to turn a selection index
        // back into an entry.
        for (int i = 0; i < idList.length; i++) {
            DoJaToruCaEntry entry = 
                (DoJaToruCaEntry)toruCaHash.get(new Integer(idList[i]));
            TableItem item = new TableItem(toruCaTable, SWT.NONE);
            String[] itemData = {entry.getTypeName(),
                                 entry.getCategory(),
                                 entry.getURL(),
                                 entry.getData1()};
            item.setText(itemData);
        }
        // The rebuilt table has no selection, so the detail area is cleared to match it.
        clearDetail();
        updateButtonEnabled();
    }

    /**
     * ボタンの押下可否を作り変えます。<br>
     * リストテーブルの内容がない時には、編集・削除ボタンを押下不可とします。<br>
     */
    private void updateButtonEnabled() {
        // The add button is not touched here and keeps its enabled state. Only edit and delete
        // depend on there being at least one row.
        if (toruCaTable.getItemCount() >= 1) {
            editBtn.setEnabled(true);
            deleteBtn.setEnabled(true);
        } else {
            editBtn.setEnabled(false);
            deleteBtn.setEnabled(false);
        }
    }

    /**
     * 「追加」が押下された場合の処理を定義します。<br>
     */
    private void add() {
        DoJaToruCaEntry entry = new DoJaToruCaEntry();
        // With idList [2, 5, 9] the new ID is 10, and with no entries it is 1. Gaps below the
        // largest ID are not reused.
        int nextID = 1;
        if (idList.length > 0) {
            nextID = idList[idList.length-1]+1;
        }
        entry.setEntryID(nextID);
        DoJaToruCaDialog dlg = new DoJaToruCaDialog(getShell(), entry,
            IAppliDevKitPlugin.getResourceString("DoJaToruCa.title.add"));
        // The list is reread from disk after the dialog closes, whether or not an entry was saved.
        dlg.open();
        loadTableItem();
    }

    /**
     * 「編集」が押下された場合の処理を定義します。<br>
     */
    private void edit() {
        // -1 means that no row is selected.
        int index = toruCaTable.getSelectionIndex();
        if (index == -1) {
            return;
        }
        // The row index leads to an ID through idList, and the ID leads to the entry held in
        // toruCaHash, which is the object given to the dialog.
        DoJaToruCaEntry entry
            = (DoJaToruCaEntry)toruCaHash.get(new Integer(idList[index]));
        DoJaToruCaDialog dlg = new DoJaToruCaDialog(getShell(), entry,
            IAppliDevKitPlugin.getResourceString("DoJaToruCa.title.edit"));
        dlg.open();
        // Rereading replaces both the hash and idList, so rows show what is stored on disk. The
        // selection and the detail area are cleared.
        loadTableItem();
    }

    /**
     * 「削除」が押下された場合の処理を定義します。<br>
     */
    private void delete() {
        int index = toruCaTable.getSelectionIndex();
        if (index == -1) {
            return;
        }
        // トルCaデータ削除の確認ダイアログを表示
        if (SWT.OK != openMessageBox(getShell(),
            IAppliDevKitPlugin.getResourceString("DoJaToruCa.warn.delete"),
            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting" +
                ".title.confirmation"),
            SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
            // Cancel, or closing the box, leaves the file on disk untouched.
            return;
        }
        DoJaToruCaEntry entry
            = (DoJaToruCaEntry)toruCaHash.get(new Integer(idList[index]));
        // The file name is derived again from the entry ID instead of being kept from the
        // directory listing.
        String fileName = DoJaToruCaEntry.entryNum2fName(entry.getEntryID());
        entry.remove(fileName);
        // Rereading the directory drops the removed entry's row and clears the detail area.
        loadTableItem();
    }

    /**
     * リストテーブル選択時の処理を定義します。<br>
     */
    private void showSelectedDetail() {
        // This is called from the table's selection listener. If no row is selected, the index is
        // -1 and the detail area is cleared.
        int index = toruCaTable.getSelectionIndex();
        if (index == -1) {
            clearDetail();
            return;
        }
        DoJaToruCaEntry entry
            = (DoJaToruCaEntry)toruCaHash.get(new Integer(idList[index]));
        // Each getter's result goes directly into its widget, in the same order as the title
        // labels built in createContents.
        typeLbl.setText(entry.getTypeName());
        categoryLbl.setText(entry.getCategory());
        urlTxt.setText(entry.getURL());
        data1Txt.setText(entry.getData1());
        data2Txt.setText(entry.getData2());
        data3Txt.setText(entry.getData3());
        bodyTxt.setText(entry.getBody());
    }
    
    /**
     * 選択詳細情報の内容をクリアします。<br>
     */
    private void clearDetail() {
        // Every value widget is set to an empty string, which leaves the title labels showing with
        // blank values.
        typeLbl.setText("");           // 種別
        categoryLbl.setText("");       // 分類
        urlTxt.setText("");            // URL
        data1Txt.setText("");          // データ1
        data2Txt.setText("");          // データ2
        data3Txt.setText("");          // データ3
        bodyTxt.setText("");           // HTML本文
    }

    /**
     * メッセージボックスを開きます。<br>
     * @param shell 親シェル
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return 押下されたボタン
     */
    private int openMessageBox(final Shell shell,
        final String msg, final String title, final int style) {
        // PRIMARY_MODAL is added to every style, so the box blocks its parent shell until it
        // closes. open returns the constant of the pressed button, and delete compares it with
        // SWT.OK.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }

    /**
     * トルCaの登録データ一覧生成時のフィルタクラス
     * <br>
     */
    private static class ToruCaFilter implements FilenameFilter {
        /** 
         * トルCaデータファイルのフィルタ判定
         * @param dir ディレクトリ
         * @param name ファイル名
         * @return 有効（true）無効（false）
         */
        public boolean accept(final File dir, final String name) {
            // File.list passes the directory it was called on, here new File(TORUCA_DIR), so this
            // comparison matches during that listing. endsWith is case-sensitive, so only names
            // ending in lowercase .dat are accepted.
            if (dir.equals(new File(DoJaToruCaEntry.TORUCA_DIR))) {
                return name.endsWith(".dat");
            }
            // Files listed from any other directory are all rejected.
            return false;
        }
    }
}
