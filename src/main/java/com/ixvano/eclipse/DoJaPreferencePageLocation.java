/*
 * Preference page that lists stored location survey entries in a table and lets the user add,
 * edit, delete, reorder, import and export them. Each entry lives in its own ".srv" file under the
 * survey data directory, and a separate order list of entry IDs fixes the display order.
 * loadSurveyData rebuilds surveyArray from that order list, and setTableItem redraws the table
 * from surveyArray and then refreshes which buttons are enabled. Every button handler first
 * changes the files or the order list through DoJaSurveyData, then calls loadSurveyData followed
 * by setTableItem, so table row i keeps matching surveyArray element i. The page passes itself to
 * the import/export dialog and implements check, add and delete for import and get for export.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaExportListener;
import com.ixvano.eclipse.env.DoJaImExportListener;
import com.ixvano.eclipse.env.DoJaImportException;
import com.ixvano.eclipse.env.DoJaImportListener;
import com.ixvano.eclipse.env.DoJaSurveyData;
import com.ixvano.eclipse.env.DoJaVerifySurveyData;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 位置情報設定画面に表示される内容
 */
public class DoJaPreferencePageLocation extends PreferencePage implements
        IWorkbenchPreferencePage, DoJaImportListener, DoJaExportListener{

    // メンバ変数
    private static final String[] COLUMNCAPTION = { IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageLocation.label.latitude"),
            IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageLocation.label.longitude"),
            IAppliDevKitPlugin
                    .getResourceString("DoJa.Location.label.altitude"),
            IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageLocation.label.locLevel"),
            IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageLocation.label.dataTime"),
            IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageLocation.label.datum"),
            IAppliDevKitPlugin
                    .getResourceString("DoJaPreferencePageLocation.label.method"), };

    /**
     * Parallel to COLUMNCAPTION and COLUMNWIDTH: all three hold seven entries in the same column
     * order as the data array built in setTableItem and the export line built in get.
     */
    private static final int[] COLUMNALIGNMENT = { SWT.LEFT, SWT.LEFT,
            SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT  };

    /**
     * Column widths in pixels, indexed the same way as COLUMNCAPTION.
     */
    private static final int[] COLUMNWIDTH = { 80, 80, 80, 70, 80, 70, 80 };

    /**
     * Loaded entries in order-list order, leaving out any entry whose load gave a null file name;
     * the edit, delete, up and down handlers use a table row index directly as an index into this
     * vector.
     */
    private Vector surveyArray = new Vector();

    /**
     * 表
     */
    private Table surveyTbl;

    /**
     * 追加ボタン
     */
    private Button addBtn;

    /**
     * 編集ボタン
     */
    private Button editBtn;

    /**
     * 削除ボタン
     */
    private Button delBtn;

    /**
     * ↑ボタン
     */
    private Button upBtn;

    /**
     * ↓ボタン
     */
    private Button downBtn;

    /**
     * インポートボタン
     */
    private Button impBtn;

    /**
     * エクスポートボタン
     */
    private Button expBtn;

    /**
     * 初期化処理
     *
     * @param workbench
     *            ワークベンチ
     * @return なし
     */
    public void init(IWorkbench workbench) {
        // DefaultボタンとApplyボタンを表示させない
        super.noDefaultAndApplyButton();

        // Loading here fills surveyArray before createContents runs, so the setTableItem call at
        // the end of createContents has data to draw.
        loadSurveyData();
    }  // of init

    /**
     * 画面構成を作る
     *
     * @param parent
     *            パレント
     * @return 画面構成
     */
    protected Control createContents(Composite parent) {
        // ベースとなるコンポジットを作成
        Composite composite = new Composite(parent, SWT.NONE);

        // A single column stacks the table above the row of buttons.
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);

        // Fill and grab in both directions so the page's content area takes the space the
        // preference dialog gives it.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL
                | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL);
        composite.setLayoutData(gd);

        // 基点テーブルを作成
        createTable(composite);

        //ボタンリスト作成
        Composite composite_button = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
        // Eight columns fit the five edit buttons, the spacer label and the two import/export
        // buttons on one row.
        gl.numColumns = 8;
        composite_button.setLayout(gl);

        gd = new GridData();
        composite_button.setLayoutData(gd);

        //ボタン作成
        //追加
        createAddButton(composite_button);

        //編集
        createEditButton(composite_button);

        //削除
        createDelButton(composite_button);

        //↑
        createUpButton(composite_button);

        //↓
        createDownButton(composite_button);

        //spacer
        Label barLbl = new Label(composite_button, SWT.NONE);
        // Two blank characters separate the list-editing buttons from the import/export buttons.
        barLbl.setText("  ");

        //インポート
        createImpButton(composite_button);

        //エクスポート
        createExpButton(composite_button);

        // Must run after every button is created, because setTableItem ends in
        // changeButtonEnabled, which calls setEnabled on each button field.
        this.setTableItem();

        return composite;
    }  // of createContents

    /**
     * 基点リスト作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createTable(Composite composite) {
        // MULTI lets several rows be chosen for delete; the edit, up and down handlers act only
        // when exactly one row is selected.
        surveyTbl = new Table(composite, SWT.FULL_SELECTION | SWT.MULTI
                | SWT.BORDER | SWT.V_SCROLL);
        surveyTbl.setLinesVisible(true);
        surveyTbl.setHeaderVisible(true);

        GridData gd = new GridData( GridData.FILL_HORIZONTAL
                | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_VERTICAL );
        surveyTbl.setLayoutData(gd);

        TableColumn column;

        // Relies on COLUMNCAPTION, COLUMNWIDTH and COLUMNALIGNMENT having the same length.
        for (int i = 0; i < DoJaPreferencePageLocation.COLUMNCAPTION.length; i++) {
            column = new TableColumn(surveyTbl, SWT.NONE);
            column.setText(DoJaPreferencePageLocation.COLUMNCAPTION[i]);
            column.setWidth(DoJaPreferencePageLocation.COLUMNWIDTH[i]);
            column.setAlignment(COLUMNALIGNMENT[i]);
        }
    }  // of createTable

    /**
     * 追加ボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createAddButton(Composite composite) {
        addBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 50;
        addBtn.setLayoutData(gd);
        addBtn.setText(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.label.add"));
        addBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // 基点のエントリデータ
                    DoJaSurveyData newSurveyData = new DoJaSurveyData();

                    // 基点エントリ追加ダイアログを開く
                    DoJaSurveyDialog dlg = new DoJaSurveyDialog(getShell(),
                                                               newSurveyData);
                    // The dialog fills newSurveyData in place, so its entry ID is read from that
                    // same object below once isSaved reports a save.
                    dlg.open();
                    //ダイアログで保存された時のみ実行
                    if ( dlg.isSaved() ) {
                        //orderデータ更新(orderファイルのエントリIDをテーブルに追加)
                        String oldOrder[] = DoJaSurveyData
                                            .readOrderStringArray();
                        // Rewrites every existing ID with a trailing newline and then appends the
                        // new ID, so the new entry becomes the last row; for order {"3","5"} and
                        // new ID "7" the text is "3\n5\n7\n".
                        String newOrder = "";
                        for ( int i = 0; i < oldOrder.length; i++ ) {
                            newOrder += oldOrder[i] + '\n';
                        }
                        newOrder += newSurveyData.getEntryId() + '\n';
                        DoJaSurveyData.writeOrderString(newOrder);
                    }
                    // The reload runs even when the dialog was cancelled, which leaves the table
                    // as it was.
                    loadSurveyData();
                    setTableItem();
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {}

        });  // of addSelectionListener
    }  // of createAddButton

    /**
     * 編集ボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createEditButton(Composite composite) {
        editBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 50;
        editBtn.setLayoutData(gd);
        editBtn.setText(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.label.edit"));
        editBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // The dialog receives the very surveyArray element shown in the selected row,
                    // since rows and vector elements share indices.
                    if ( surveyTbl.getSelectionCount() == 1 ) {
                        DoJaSurveyDialog dlg = new DoJaSurveyDialog(getShell(),
                           (DoJaSurveyData)surveyArray.get(
                                   surveyTbl.getSelectionIndex()));
                        dlg.open();
                        //リスト更新
                        loadSurveyData();
                        setTableItem();
                    }
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createEditButton

    /**
     * 削除ボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createDelButton(Composite composite) {
        delBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 50;
        delBtn.setLayoutData(gd);
        delBtn.setText(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.label.del"));
        delBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // 選択されているアイテムのインデックスを取得
                    int idxs[] = surveyTbl.getSelectionIndices();
                    // An empty selection does nothing and shows no confirmation.
                    if (idxs.length >= 1) {
                        // 削除確認ダイアログ
                        int ret = openMessageBox(
                            IAppliDevKitPlugin.format(
                                "DoJaPreferencePageLocation.warn.delete",
                                    String.valueOf(idxs.length)),
                            IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.confirmation"),
                            SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
                        // OKが選択された場合
                        if (ret == SWT.OK) {
                            //ファイル削除
                            DoJaSurveyData info = null;
                            //orderデータ作成
                            String oldOrder[]=DoJaSurveyData.readOrderStringArray();
                            //ファイル削除
                            for ( int i = idxs.length - 1; i >= 0; i-- ) {
                                // Indices are walked from last to first so that removing from
                                // surveyArray never shifts a row still to be handled; with
                                // selection {1,3}, row 3 is removed before row 1, whereas
                                // ascending order would move row 3 to index 2 after the first
                                // removal. getOrderIndex is called before surveyArray.remove
                                // because it reads the file name of that row.
                                info = (DoJaSurveyData)surveyArray.get(idxs[i]);
                                // Blanks the order line of this entry instead of removing it.
                                // Blank slots are skipped when the text is rebuilt below.
                                oldOrder[getOrderIndex(oldOrder, idxs[i])] = "";
                                info.remove();
                                surveyArray.remove(idxs[i]);
                            }
                            // Rebuilding the order text drops the blanked slots, so deleted IDs
                            // vanish from the list while the rest keep their relative order.
                            String newOrder = "";
                            for ( int j = 0; j < oldOrder.length; j++ ) {
                                if ( !oldOrder[j].equals("") ) {
                                    newOrder +=oldOrder[j] + '\n';
                                }
                            }
                            DoJaSurveyData.writeOrderString(newOrder);
                            // Reload and redraw so the table and button states reflect the
                            // remaining entries.
                            loadSurveyData();
                            setTableItem();
                        }
                    }
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createDelButton

    /**
     * ↑ボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createUpButton(Composite composite) {
        upBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 50;
        upBtn.setLayoutData(gd);
        upBtn.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageLocation.label.up"));
        upBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    int idx = surveyTbl.getSelectionIndex();
                    // idx greater than zero guarantees a row above to swap with.
                    if ( surveyTbl.getSelectionCount() == 1 && idx > 0) {
                        //orderデータ読み込み
                        String oldOrder[]=DoJaSurveyData.readOrderStringArray();
                        //前後チェンジ
                        int prev = getOrderIndex(oldOrder, idx - 1);
                        // The swap uses the order-list positions of the two rows rather than the
                        // row numbers, since the list can hold lines with no row; with order
                        // {"2","4","9"} where entry 4 gives no row, rows 0 and 1 map to positions
                        // 0 and 2, and moving row 1 up gives {"9","4","2"}.
                        int cur = getOrderIndex(oldOrder, idx);
                        String tmp = oldOrder[prev];
                        oldOrder[prev] = oldOrder[cur];
                        oldOrder[cur] = tmp;
                        //新しいorderテキスト作成
                        String newOrder = "";
                        // Every slot is written back, including any lines that have no row, so
                        // only the two swapped lines change position.
                        for ( int i = 0; i < oldOrder.length; i++ ) {
                            newOrder += oldOrder[i] + '\n';
                        }
                        //orderファイル出力
                        DoJaSurveyData.writeOrderString(newOrder);
                        loadSurveyData();
                        setTableItem();
                        // Reselects the moved entry at its new row so repeated clicks keep moving
                        // the same entry.
                        surveyTbl.setSelection( idx - 1 );
                    }
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createUpButton

    /**
     * ↓ボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createDownButton(Composite composite) {
        downBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 50;
        downBtn.setLayoutData(gd);
        downBtn.setText(IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageLocation.label.down"));
        downBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    int idx = surveyTbl.getSelectionIndex();
                    // The upper bound ensures a row below exists to swap with.
                    if ( surveyTbl.getSelectionCount() == 1 &&
                         idx < (surveyTbl.getItemCount() - 1) ) {
                        //orderデータ読み込み
                        String oldOrder[]=DoJaSurveyData.readOrderStringArray();
                        //前後チェンジ
                        int next = getOrderIndex(oldOrder, idx + 1);
                        // Same position lookup as the up handler, swapping with the following
                        // row's order line instead of the preceding one.
                        int cur = getOrderIndex(oldOrder, idx);
                        String tmp = oldOrder[next];
                        oldOrder[next] = oldOrder[cur];
                        oldOrder[cur] = tmp;
                        //新しいorderテキスト作成
                        String newOrder = "";
                        for ( int i = 0; i < oldOrder.length; i++ ) {
                            newOrder += oldOrder[i] + '\n';
                        }
                        //orderファイル出力
                        DoJaSurveyData.writeOrderString(newOrder);
                        loadSurveyData();
                        setTableItem();
                        // Keeps the moved entry selected at its new row.
                        surveyTbl.setSelection( idx + 1 );
                    }
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createDownButton

    /**
     * インポートボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createImpButton(Composite composite) {
        impBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 80;
        impBtn.setLayoutData(gd);
        impBtn.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaImExport.common.import"));
        impBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    //インポートダイアログ起動
                    DoJaImExportDialog inDialog
                        = new DoJaImExportDialog( getShell(),
                                        getImExportListner(),
                                        0 );
                    // The dialog is given this page as its listener through getImExportListner.
                    inDialog.open();

                    //orderデータ更新(orderファイルを書き直す)
                    String oldOrder[] = DoJaSurveyData.readOrderStringArray();
                    String newOrder = "";
                    for ( int i = 0; i < oldOrder.length; i++ ) {
                        newOrder += oldOrder[i] + '\n';
                    }
                        //orderファイル出力
                    DoJaSurveyData.writeOrderString(newOrder);

                    loadSurveyData();
                    setTableItem();
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createImpButton

    /**
     * エクスポートボタン作成
     *
     * @param composite
     *            パレント
     * @return なし
     */
    private void createExpButton(Composite composite) {
        expBtn = new Button(composite, SWT.PUSH);

        GridData gd = new GridData();
        gd.widthHint = 80;
        expBtn.setLayoutData(gd);
        expBtn.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaImExport.common.export"));

        expBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    //エクスポートダイアログ起動
                    DoJaImExportDialog exDialog
                        = new DoJaImExportDialog(
                                getShell(),
                                getImExportListner(),
                                1 );
                    // Export needs no reload because get only reads surveyArray.
                    exDialog.open();
                } catch ( Exception ex ) {
                    //エラーメッセージ表示
                    System.err.println( ex.toString() );
                }
            }  // of widgetSelected

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });  // of addSelectionListener
    }  // of createExpButton


    /**
     * INPORT/EXPORT のリスナを返すメソッド
     *
     * @return インスタンス自身
     */
    private DoJaImExportListener getImExportListner(){
        // Inside the anonymous SelectionListener classes, this refers to the listener, so the
        // handlers call this method to hand the page itself to the dialog.
        return this;
    }

    /**
     * 表データを画面に設定するメソッド
     *
     * @return Boolean
     */
    private boolean setTableItem() {
        // Returns true only if the whole fill loop finished; on an exception it returns false with
        // the table possibly partly filled, but button states are still refreshed.
        boolean bRet = false;
        try {
            DoJaSurveyData info = null;
            // Clearing first keeps rows from piling up across repeated reloads; rows are then
            // inserted at consecutive indices starting from 0.
            surveyTbl.removeAll();
            int idx = 0;
            Enumeration enu = surveyArray.elements();
            while ( enu.hasMoreElements() ) {
                info = (DoJaSurveyData)enu.nextElement();
                TableItem item = new TableItem( surveyTbl, SWT.NONE, idx++ );
                //測地系表示用変換
                String dispDatum = info.getDatum();
                // Datum codes "0" and "1" are replaced by their resource labels for display; any
                // other value is shown as stored.
                if(dispDatum.equals("0"))
                        dispDatum =  IAppliDevKitPlugin.getResourceString(
                        "DoJaPreferencePageLocation.datum.combo1");
                else if(dispDatum.equals("1"))
                        dispDatum =  IAppliDevKitPlugin.getResourceString(
                        "DoJaPreferencePageLocation.datum.combo2");
                //測位方式表示用変換
                String dispMethod = info.getMethod();
                // Only method code "0" is given a display label; other values appear as stored.
                if (dispMethod.equals("0"))
                        dispMethod =  IAppliDevKitPlugin.getResourceString(
                        "DoJaPreferencePageLocation.method.gps");
                //表データ設定
                String data[] = {   info.getLatitude(),
                                    info.getLongitude(),
                                    info.getAltitude(),
                                    info.getLocLevel(),
                                    info.getTime(),
                                    dispDatum,
                                    dispMethod  };

                // The array order matches the column order of COLUMNCAPTION.
                item.setText(data);
            }
            bRet = true;
        } catch ( Exception e ) {
        }

        changeButtonEnabled();

        return bRet;
    }  // of setTableItem

    /**
     * An order line whose survey file fails to load gets no table row, so the order line of a row
     * is found by the file the row was loaded from.
     *
     * @param order
     *            orderファイルの行
     * @param row
     *            テーブルの行
     * @return orderファイルの行番号、見つからない場合は-1
     */
    private int getOrderIndex(String order[], int row) {
        // Builds the comparison from the same directory, ID and ".srv" parts loadSurveyData uses,
        // so a match needs getFileName to return the path in that form; with no match the result
        // is -1.
        String fileName = ((DoJaSurveyData)surveyArray.get(row)).getFileName();
        for ( int i = 0; i < order.length; i++ ) {
            if ( fileName.equals( DoJaSurveyData.getSurveyDataPath() + order[i] + ".srv" ) ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Surveyファイルリストを設定ファイルからロードす
     *
     * @return Boolean
     */
    private boolean loadSurveyData() {
        boolean ret = false;
        File file;
        String filePath;
        DoJaSurveyData info;
        String orderList[] = null;

        file = new File(DoJaSurveyData.getSurveyDataPath());

        try {
            // Cleared before reading so a reload replaces the list instead of appending to it.
            surveyArray.clear();
            orderList = DoJaSurveyData.readOrderStringArray();
            for ( int i = 0; i < orderList.length; i++ ) {
                filePath = DoJaSurveyData.getSurveyDataPath()
                    + orderList[i] + ".srv";
                info = new DoJaSurveyData(filePath);
                // An entry whose getFileName is null is skipped; the result is true once at least
                // one entry is added.
                if (info.getFileName() != null) {
                    surveyArray.add(info);
                    ret = true;
                }
            }
        } catch (Exception e) {
            // On an exception surveyArray keeps whatever entries were added before the failure.
            ret = false;
        }
        return ret;
    }  // of loadSurveyData

    /**
     * メッセージボックスを開く
     *
     * @param msg
     *            メッセージ
     * @param title
     *            タイトル
     * @param style
     *            スタイル
     * @return 選択されたボタンのID
     */
    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL is always added to the caller's style.
        MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL );
        msgBox.setMessage(msg);
        msgBox.setText(title);
        // Returns the SWT constant of the pressed button, such as SWT.OK, which the delete handler
        // compares against.
        return msgBox.open();
    }  // of openMessageBox

    /**
     * ボタンのEnabled切り替え
     *
     * @return なし
     */
    private void changeButtonEnabled() {
        // Enabling depends only on how many entries are loaded, not on the selection: edit, delete
        // and export need one or more, up and down need two or more; the handlers check the
        // selection themselves.
        if ( surveyArray != null && surveyArray.size() > 0 ) {
            editBtn.setEnabled( true );
            delBtn.setEnabled( true );
            expBtn.setEnabled( true );
            if ( surveyArray.size() >= 2 ) {
                upBtn.setEnabled( true );
                downBtn.setEnabled( true );
            } else {
                upBtn.setEnabled(false);
                downBtn.setEnabled(false);
            }
        } else {
            editBtn.setEnabled( false );
            delBtn.setEnabled( false );
            upBtn.setEnabled(false);
            downBtn.setEnabled(false);
            expBtn.setEnabled( false );
        }
    }

    /**
     * インポート処理
     * IMPORT DATA AND WRITE TO FILE
     *
     * @param line
     *          String[] : 1行分のデータ
     * @return int
     *          新しく割り振られたセーブファイルネーム
     * @throws DoJaImportException
     *          INPORT エラーの時に発生させる
     */
    public int add( String[] line ,int lineNumber)
                        throws DoJaImportException {
        //INPORTデータを調整
        String[] fix = DoJaVerifySurveyData.adjust(line);
        //情報ファイル作成
        DoJaSurveyData entry = new DoJaSurveyData();
        // Positions 0 to 6 of the adjusted line follow the column order that get writes, so an
        // exported line can be imported back field for field.
        entry.setLatitude(fix[0]);
        entry.setLongitude(fix[1]);
        entry.setAltitude(fix[2]);
        entry.setLocLevel(fix[3]);
        entry.setTime(fix[4]);
        entry.setDatum(fix[5]);
        entry.setMethod(fix[6]);
        //エントリ保存
        if (!entry.save()){
            // A failed save stops the import of this line before the order list is touched.
            throw new DoJaImportException( -1, -1,
                    IAppliDevKitPlugin.format(
                    "DoJaProjectSetting.error.save",
                    entry.getEntryId() + ".srv") );
        }
        //orderデータ更新(orderファイルのエントリIDをテーブルに追加)
        String oldOrder[] = DoJaSurveyData.readOrderStringArray();
        String newOrder = "";
        for ( int i = 0; i < oldOrder.length; i++ ) {
            newOrder += oldOrder[i] + '\n';
        }
        // Appends the new ID last, as the add button does.
        newOrder += entry.getEntryId() + '\n';
        DoJaSurveyData.writeOrderString(newOrder);

        // Returns the entry ID as a number; Integer.parseInt throws NumberFormatException if the
        // ID is not a decimal integer.
        return Integer.parseInt( entry.getEntryId() );
    }

    /**
     * INPORTするとこの文字列があっているか確認するメソッド
     *
     * @param line　String[] : 1行分のデータ
     * @param lineNumber int インポート開始地点を保持
     * @return void
     * @throws DoJaImportException
     *          文字列が正しくない時に発生
     */
    public void check(String[] line, int lineNumber) throws DoJaImportException {
        // Validation is delegated entirely to DoJaVerifySurveyData.verify.
        DoJaVerifySurveyData.verify(line);
    }

    /**
     * EXPORT時に自分の保持しているデータを返すメソッド
     *
     * @return ArrayList :　EXPORT文字列のArrayList
     */
    public ArrayList get() {
        // One comma-separated line per loaded entry, in display order; datum and method are
        // written as their stored codes, not the labels setTableItem shows.
        ArrayList newList = new ArrayList();
        //EXPORT１行データ文字列設定
        for(int i = 0;i < surveyArray.size();i++) {
            DoJaSurveyData data = (DoJaSurveyData)surveyArray.get(i);
            String line = "";
            line = data.getLatitude() + ","
                + data.getLongitude() + ","
                + data.getAltitude() + ","
                + data.getLocLevel() + ","
                + data.getTime() + ","
                + data.getDatum() + ","
                + data.getMethod();
            newList.add(line);
        }
        return newList;
    }

    /**
     * UNDO実行時の削除ファイル対処
     *
     * @param entryID
     *      Importの始めに保存した保存ファイル
     * @return int
     *      何ファイル削除したか、戻す
     */
    public int delete( int entryID )
                    throws DoJaImportException {
        String entryFileName = "";
        // Starts at entryID and walks upward through consecutive numeric IDs.
        int counter = entryID;
        File entryFile;
        // Stops at the first ID with no file; if files 12, 13 and 14 exist but 15 does not, a call
        // with 12 removes three entries and returns 3.
        while ( true ) {
            entryFileName = Integer.toString( counter ) +
                            ".srv";
            try{
                entryFile
                    = new File(DoJaSurveyData.getSurveyDataPath(),
                                entryFileName );
                if ( entryFile.exists() ) {
                    entryFile.delete();
                } else {
                    break;
                }
                //orderファイルのデータ削除
                String oldOrder[]=DoJaSurveyData.readOrderStringArray();
                //新しいorderテキスト作成
                String newOrder = "";
                for ( int i = 0; i < oldOrder.length; i++ ) {
                    // Drops every order line equal to the current ID, keeping all others in their
                    // original order.
                    if ( !oldOrder[i].equals( Integer.toString( counter ) ) ) {
                        newOrder += oldOrder[i] + '\n';
                    }
                }
                DoJaSurveyData.writeOrderString(newOrder);
            } catch ( Exception e) {
                // Any failure while deleting a file or rewriting the order list is rethrown with
                // the name of the file being handled.
                throw new DoJaImportException( -1, -1,
                    IAppliDevKitPlugin.format(
                        "DoJaImExport.common.delete_err",
                        entryFileName ) );
            }
            counter++;
        }
        // The count of IDs handled, which is zero when the file for entryID is already missing.
        return ( counter - entryID );
    }
}
