/*
 * Shows speech recognizer setting entries in a two-column table and lets the user add, edit,
 * delete or choose the selected entry. Each button handler works on a DoJaSpeechRecognizerEntry
 * and then calls loadTableItem to rebuild the table from the entry directories. The shared
 * entryDir array maps a table row back to its directory name by position. loadTableItem also
 * refreshes next, the ID that add gives a new entry, and sets which buttons are enabled.
 * createContents must run before any handler, because it creates the table and buttons they use.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSpeechRecognizerEntry;

import java.io.IOException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 環境設定ページ（音声認識設定）のコントローラクラスです。<br>
 * 音声認識設定エントリの一覧表示と、対応する追加・編集・削除・選択ボタンの<br>
 * イベントハンドリングを行います。<br>
 */
public class DoJaPreferencePageSpeechRecognizer extends PreferencePage
    implements IWorkbenchPreferencePage {
    /** 音声認識設定一覧のためのテーブル */
    private Table ddpEmuTable;
    /** 次に割り当てるエントリID */
    private int next = 0;
    /** エントリのディレクトリ名一覧 */
    private String[] entryDir = null;
    /** 一覧に対する追加ボタン */
    private Button addButton;
    /** 一覧に対する編集ボタン */
    private Button editButton;
    /** 一覧に対する削除ボタン */
    private Button deleteButton;
    /** 一覧に対する選択ボタン */
    private Button selectButton;
    /** リストテーブルの選択第一列の幅 */
    private static final int SELECT_COL_WIDTH = 40;
    /** リストテーブルのエントリ名列の幅 */
    private static final int SETTINGNAME_COL_WIDTH = 280;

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
        // The outer grid has two columns: the table goes in the left cell and the button column in
        // the right one.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);

        // リストテーブルを生成
        ddpEmuTable = new Table(composite, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        // SWT.MULTI lets several rows be selected at once. Only delete handles several rows;
        // select and edit do nothing unless exactly one row is selected.
        ddpEmuTable.setLinesVisible(true);
        ddpEmuTable.setHeaderVisible(true);
        // FILL_VERTICAL stretches the table to the page height only; its width is not set to fill
        // the cell.
        GridData gd = new GridData(GridData.FILL_VERTICAL);
        ddpEmuTable.setLayoutData(gd);
        // Column 0 holds the check mark of the entry chosen in the master. delete reads this
        // column's text to tell whether a row is the chosen one.
        TableColumn selectCol = new TableColumn(ddpEmuTable, SWT.NONE);
        selectCol.setWidth(SELECT_COL_WIDTH);
        // 選択という文字列をリソースファイルから表示
        selectCol.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.select"));
        TableColumn nameCol = new TableColumn(ddpEmuTable, SWT.NONE);
        nameCol.setWidth(SETTINGNAME_COL_WIDTH);
        // 名前という文字列をリソースファイルから表示
        nameCol.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.name"));
 
        // ボタンを配置するためのコンポジットを生成
        Composite buttonCmp = new Composite(composite, SWT.NONE);
        // The button column is a one-column grid pinned to the top of its cell, so the four
        // buttons stack downward from the top of the table.
        gl = new GridLayout();
        gl.numColumns = 1;
        buttonCmp.setLayout(gl);
        gd = new GridData();
        gd.verticalAlignment = SWT.BEGINNING;
        buttonCmp.setLayoutData(gd);
        
        // 追加ボタンを生成
        addButton = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        addButton.setLayoutData(gd);
        // 追加という文字列をリソースファイルから表示
        addButton.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.add"));
        // Each listener only forwards to a handler method, and the handlers hold all the logic.
        addButton.addSelectionListener(new SelectionAdapter() {
            /** 追加ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                add();
            }
        });
        
        // 編集ボタンを生成
        editButton = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        editButton.setLayoutData(gd);
        // 編集という文字列をリソースファイルから表示
        editButton.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.edit"));
        editButton.addSelectionListener(new SelectionAdapter() {
            /** 編集ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                edit();
            }
        });
        
        // 削除ボタンを生成
        deleteButton = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        deleteButton.setLayoutData(gd);
        // 削除という文字列をリソースファイルから表示
        deleteButton.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.delete"));
        deleteButton.addSelectionListener(new SelectionAdapter() {
            /** 削除ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                delete();
            }
        });
        // 選択ボタンを生成
        selectButton = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        selectButton.setLayoutData(gd);
        // 選択という文字列をリソースファイルから表示
        selectButton.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageSpeechRecognizer.select"));
        selectButton.addSelectionListener(new SelectionAdapter() {
            /** 選択ボタン押下時のイベント */
            public void widgetSelected(final SelectionEvent e) {
                select();
            }
        });
        // The table is filled only after every button exists, because loadTableItem ends with
        // changeButtonEnabled, which sets the enabled state of the edit, delete and select
        // buttons.
        loadTableItem();
        return composite;
    }

    /**
     * 音声認識サーバ設定一覧を読み込み、画面テーブルに表示します。<br>
     */
    private void loadTableItem() {
        // One entry object is reused. It first reads the master entry, then is pointed at each
        // directory ID in turn, and finally supplies the next free ID.
        DoJaSpeechRecognizerEntry entryRec = new DoJaSpeechRecognizerEntry();
        // This stays 0 if the master entry does not load or throws. In that case a row gets the
        // mark only if its own ID equals 0.
        int tmpEntryId = 0;
        String selectItem = null;

        // マスタエントリから選択中のエントリIDを読込
        try {
            if (entryRec.loadMasterEntry()) {
                tmpEntryId = entryRec.getEntryId();
            }
        } catch (Exception e) {
            /* 例外発生時特に処理は無し */
        }
        // When the directory listing is null, entryDir becomes null and the table keeps its old
        // rows. Only the buttons are updated, so edit, delete and select end up disabled.
        if ((entryDir = entryRec.listDirEntry()) == null) {
            changeButtonEnabled();
            return;
        }

        // テーブルの内容を全削除して再構築
        ddpEmuTable.removeAll();
        try {
            for (int i = 0; i < entryDir.length; i++) {
                // Table rows are matched to entryDir by position in select, edit and delete, so
                // row i is expected to come from entryDir[i]. An entry whose settings fail to load
                // gets an empty row.
                entryRec.setEntryId(Integer.parseInt(entryDir[i]));
                TableItem item = new TableItem(ddpEmuTable, SWT.NONE);
                // A checked row's text is two spaces followed by the resource string, so it is
                // never empty. delete relies on this to recognise the chosen row.
                if (entryRec.loadRecogSettingEntry()) {
                    if (tmpEntryId == entryRec.getEntryId()) {
                        // マスタに登録されているエントリにチェック印を表示
                        selectItem = "  "
                            + IAppliDevKitPlugin.getResourceString(
                                "DoJaPreferencePageSpeechRecognizer.check");
                    } else {
                        selectItem = "";
                    }
                    String[] itemData = {
                        selectItem,
                        entryRec.getSettingTitle() };
                    item.setText(itemData);
                }
            }
        } catch (Exception e) {
            /* 例外発生時特に処理は無し */
        }
        // The value is clamped so that add never assigns an ID below 1; for example, a returned 0
        // or -1 becomes 1.
        this.next = entryRec.getNextId();
        if (next <= 0) {
            next = 1;
        }
        changeButtonEnabled();
    }

    /** 「選択」が押下された場合の処理を定義します。<br> */
    void select() {
        // 選択行が1行であることを前提とする
        if (ddpEmuTable.getSelectionCount() != 1) {
            return;
        }
        // The index is saved before the rebuild so the same row position can be reselected
        // afterward.
        int selno = ddpEmuTable.getSelectionIndex();
        DoJaSpeechRecognizerEntry entryRec = new DoJaSpeechRecognizerEntry();
        // The row index picks the directory name at the same position in entryDir, and that name
        // is parsed as the numeric entry ID.
        entryRec.setEntryId(Integer.parseInt(entryDir[ddpEmuTable.getSelectionIndex()]));
        try {
            // If the entry's settings cannot be loaded, nothing is saved and the table is not
            // rebuilt.
            if (!entryRec.loadRecogSettingEntry()) {
                return;
            }
            // saveEntry is called on the entry loaded for the chosen row. In the rebuild below,
            // loadTableItem compares each row's ID with the master entry's ID to place the check
            // mark.
            entryRec.saveEntry();
        } catch (Exception e) {
            /* 例外発生時特に処理は無し */
        }
        // Rebuilding clears the selection, so the saved index and the focus are restored after it.
        loadTableItem();
        ddpEmuTable.setSelection(selno);
        ddpEmuTable.setFocus();
    }

    /** 「追加」が押下された場合の処理を定義します。<br> */
    void add() {
        // The new entry takes the ID held in next, which loadTableItem and delete keep updated
        // from getNextId.
        DoJaSpeechRecognizerEntry entry = new DoJaSpeechRecognizerEntry();
        entry.setEntryId(next);
        entry.init();
        DoJaSpeechRecognizerDataDialog dlg = new DoJaSpeechRecognizerDataDialog(
            getShell(),
            entry,
            true);
        // The table is rebuilt after the dialog closes whether or not the dialog saved anything,
        // and this also refreshes next.
        dlg.open();
        loadTableItem();
    }

    /** 「編集」が押下された場合の処理を定義します。<br> */
    void edit() {
        // 選択行が1行であることを前提とする
        if (ddpEmuTable.getSelectionCount() != 1) {
            return;
        }
        // The index is saved so the same row position can be reselected after the rebuild.
        int selno = ddpEmuTable.getSelectionIndex();
        DoJaSpeechRecognizerEntry entryRec = new DoJaSpeechRecognizerEntry();
        entryRec.setEntryId(Integer.parseInt(entryDir[ddpEmuTable.getSelectionIndex()]));
        try {
            if (!entryRec.loadRecogSettingEntry()) {
                return;
            }
            // The loaded settings are written back before the dialog opens. An IOException at this
            // step returns early, so the dialog is not shown.
            entryRec.saveSetting();
        } catch (IOException e) {
            // 設定の保存に失敗した場合は警告を表示
            openMessageBox(getShell(),
                IAppliDevKitPlugin.getResourceString("DoJaFontSize.warn.noInput"),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.ICON_WARNING | SWT.OK);
            return;
        } catch (Exception e) {
            /* 例外発生時特に処理は無し */
        }
        // The dialog receives the entry object that was just loaded, so it starts from the
        // settings read from disk.
        DoJaSpeechRecognizerDataDialog dlg = new DoJaSpeechRecognizerDataDialog(
            getShell(),
            entryRec,
            true);
        dlg.open();
        loadTableItem();
        // Rebuilding clears the selection, so the saved row index and the focus are restored here.
        ddpEmuTable.setSelection(selno);
        ddpEmuTable.setFocus();
    }

    /** 「削除」が押下された場合の処理を定義します。<br> */
    void delete() {
        DoJaSpeechRecognizerEntry entryRec = null;
        int[] idxs = null;
        // With SWT.MULTI this array can hold several indices. They are read once, before any row
        // is removed.
        idxs = ddpEmuTable.getSelectionIndices();
        // idxsに何も無ければ何もしない。
        if (idxs.length < 1) {
            return;
        }
        // Deletion is refused while the table has one row or fewer, so the last listed entry
        // cannot be deleted here.
        if (ddpEmuTable.getItemCount() <= 1) {
            openMessageBox(getShell(),
                IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageSpeechRecognizer.warn.nodata"),
                IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageSpeechRecognizer.EDIR_S_R"),
                SWT.ICON_WARNING | SWT.OK);
            return;
        }
        // The text of each selected row's first column is checked. Any non-empty text
        // means it is the entry currently chosen in the master.
        String select = "";
        // For example, with rows 0 and 2 selected and row 2 checked, row 0 gives an empty string,
        // row 2 gives the mark, and the loop stops there.
        for (int i = 0; i < idxs.length && select.equals(""); i++) {
            select = ddpEmuTable.getItem(idxs[i]).getText();
        }
        // 選択状態のものは削除不可
        if (!select.equals("")) {
            openMessageBox(getShell(),
                IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageSpeechRecognizer.warn.select"),
                IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageSpeechRecognizer.EDIR_S_R"),
                SWT.ICON_WARNING | SWT.OK);
            return;
        }
        // 削除確認ダイアログを表示
        if (SWT.OK != openMessageBox(getShell(),
            IAppliDevKitPlugin.format(
                "DoJaPreferencePageSpeechRecognizer.warn.delete", String.valueOf(idxs.length)),
            IAppliDevKitPlugin
                .getResourceString("DoJaPreferencePageSpeechRecognizer.EDIR_S_R"),
            SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
            // Any answer other than OK, including closing the box, cancels the deletion.
            return;
        }
        entryRec = new DoJaSpeechRecognizerEntry();
        // Each selected row is mapped by its position to a directory name in entryDir, and that
        // name is passed to deleteSettingEntry.
        for (int i = 0; i < idxs.length; i++) {
            entryRec.deleteSettingEntry(entryDir[idxs[i]]);
        }
        // 行番号がずれないよう、選択行はまとめて削除する
        ddpEmuTable.remove(idxs);
        // ディレクトリ名の並びを直して次回ID取得
        try {
            // sortEntryId runs after the deletions and before getNextId. If either throws, next
            // keeps its old value.
            entryRec.sortEntryId();
            this.next = entryRec.getNextId();
        } catch (Exception e) {
            /* 例外が発生しても特に処理は無し */
        }
    }

    /** ボタンの押下可否を作り変えます。<br> */
    private void changeButtonEnabled() {
        // The add button is never disabled here. Edit, delete and select are enabled whenever at
        // least one entry directory was listed.
        if (entryDir == null || entryDir.length <= 0) {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            selectButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            deleteButton.setEnabled(true);
            if (entryDir.length >= 1) {
                selectButton.setEnabled(true);
            } else {
                selectButton.setEnabled(false);
            }
        }
    }

    /**
     * メッセージボックスを開きます。<br>
     * @param shell 親シェル
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return 押下されたボタン
     */
    private int openMessageBox(final Shell shell, final String msg,
        final String title, final int style) {
        // PRIMARY_MODAL is added to every style, so the box blocks input to its parent shell until
        // it closes. open returns the SWT constant of the pressed button, such as SWT.OK.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
}
