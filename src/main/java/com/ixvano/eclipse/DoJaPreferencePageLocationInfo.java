/*
 * Preference page that lists the stored location-info entries in a two-column table and lets the
 * user add, edit, delete, delete all, and attach picture or phone data to them. init loads every
 * entry from the location directory into locationArray, sorted by the number before the first dot
 * of each file name. createContents then builds the table and six buttons. Each table row sits at
 * the same index as its entry in locationArray, so handlers map the selected row straight to an
 * entry. Add and edit reload from disk after their dialog closes; the other actions change the
 * in-memory list and only redraw the table.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaLocationInfo;

import java.io.File;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 測位情報登録用プリファレンスページをクラス。<br>
 */
public class DoJaPreferencePageLocationInfo extends PreferencePage
        implements IWorkbenchPreferencePage {

    // コンポーネント。
    // テーブル
    private static final String[] COLUMNCAPTION = { IAppliDevKitPlugin
            .getResourceString("DoJaPreferencePageLocationInfo.table.entryid"), //$NON-NLS-1$
            IAppliDevKitPlugin .getResourceString("DoJaPreferencePageLocationInfo.table.datumdate") }; //$NON-NLS-1$
    /**
     * Parallel to COLUMNCAPTION: index i of the caption, alignment and width arrays describe the
     * same column, so all three must keep the same length.
     */
    private static final int[] COLUMNALIGNMENT = { SWT.LEFT, SWT.LEFT };
    private static final int[] COLUMNWIDTH = { 100, 200 };
    /**
     * Holds DoJaLocationInfo objects in table-row order; getTableList rebuilds the rows from it,
     * and changeButtonEnabled reads its size.
     */
    private Vector locationArray = new Vector();
    private Table locationTbl;

    // ボタン
    private Button addBtn;
    private Button modBtn;
    private Button delBtn;
    private Button allDelBtn;
    private Button setPictBtn;
    private Button setPhoneBtn;

    public DoJaPreferencePageLocationInfo() {

    }

    /**
     * {@inheritDoc}
     */
    public void init(IWorkbench workbench) {
        // The page saves nothing through Apply or Defaults; each button acts on the stored entries
        // at once.
        super.noDefaultAndApplyButton();

        // Fills locationArray before createContents runs, so the table can be drawn from it when
        // it is built.
        getLocationInfoArray();
    }

    /**
     * {@inheritDoc}
     */
    protected Control createContents(Composite parent) {
        GridLayout gl;
        GridData gd;

        // Widget 作成
        // 大枠のグリッドレイアウトを設定。
        Composite composite = new Composite(parent, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);

        gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        // リスト作成
        initTable(composite);

        // ボタンペインを作成。
        Composite composite_button = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
        // Seven columns give six buttons room in one row, with one cell left empty.
        gl.numColumns = 7;
        composite_button.setLayout(gl);

        gd = new GridData();
        composite_button.setLayoutData(gd);

        // 追加ボタン作成。
        initAddButton(composite_button);

        // 編集ボタン作成。
        initModButton(composite_button);

        // 削除ボタン作成。
        initDelButton(composite_button);

        // 全削除ボタン作成。
        initAllDelButton(composite_button);

        // 絵文字登録ボタン
        initSetPictButton(composite_button);

        // 端末名登録ボタン
        initSetPhoneButton(composite_button);

        // ボタンの状態を変更
        changeButtonEnabled();
        
        return composite;
    }

    /**
     * テーブルを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initTable(Composite composite) {
        GridData gd;
        TableColumn column;

        // SINGLE selection means getSelectionIndex gives exactly one row, or -1 when nothing is
        // selected, which is the index the handlers use into locationArray.
        locationTbl = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER
                | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
        locationTbl.setLinesVisible(true);
        locationTbl.setHeaderVisible(true);

        gd = new GridData(GridData.FILL_BOTH);
        locationTbl.setLayoutData(gd);

        for (int i = 0; i < COLUMNCAPTION.length; i++) {
            column = new TableColumn(locationTbl, SWT.NONE);
            column.setText(COLUMNCAPTION[i]);
            column.setWidth(COLUMNWIDTH[i]);
            column.setAlignment(COLUMNALIGNMENT[i]);
        }
        // Fills the rows before the buttons are created; changeButtonEnabled skips the null
        // buttons at this point.
        getTableList();
    }

    /**
     * 追加ボタンを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initAddButton(Composite composite) {
        GridData gd;
        addBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        addBtn.setLayoutData(gd);

        // 文字設定
        addBtn.setText(IAppliDevKitPlugin
                .getResourceString("DoJaProjectSetting.label.add")); //$NON-NLS-1$

        addBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // A fresh DoJaLocationInfo is handed to the dialog for the new entry.
                    DoJaLocationDialog dlg = new DoJaLocationDialog(
                            getShell(), new DoJaLocationInfo());
                    dlg.open();
                    // The list is reloaded from disk and redrawn whether the dialog was confirmed
                    // or cancelled, so the table shows whatever is stored.
                    getLocationInfoArray();
                    getTableList();
                } catch (Exception ex) {
                    System.err.println(ex.toString());
                }

            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * 編集ボタンを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initModButton(Composite composite) {
        GridData gd;
        modBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        modBtn.setLayoutData(gd);

        // 文字設定
        modBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit")); //$NON-NLS-1$

        modBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // With no row selected the index is -1, Vector.get throws, and the empty catch
                    // ends the handler without opening a dialog.
                    DoJaLocationDialog dlg = new DoJaLocationDialog(
                            getShell(), (DoJaLocationInfo) locationArray.get(locationTbl.getSelectionIndex()));
                    dlg.open();

                    // Reloading from disk picks up any change the dialog stored for the selected
                    // entry.
                    getLocationInfoArray();
                    getTableList();
                } catch (Exception ex) {

                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }


    /**
     * 削除ボタンを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initDelButton(Composite composite) {
        GridData gd;
        delBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        delBtn.setLayoutData(gd);

        // 文字設定
        delBtn.setText(IAppliDevKitPlugin .getResourceString("DoJaProjectSetting.label.del")); //$NON-NLS-1$

        delBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    int idx = locationTbl.getSelectionIndex();
                    // Only acts when a row is selected; with no selection the click does nothing.
                    if (idx != -1) {
                        int result = openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.warn.delete"), //$NON-NLS-1$
                                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), //$NON-NLS-1$
                                SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);

                        if (result == SWT.OK) {
                            DoJaLocationInfo info = (DoJaLocationInfo)locationArray.get(idx);
                            // The stored entry is removed first, then its in-memory copy at the
                            // same index, which keeps the vector aligned with the rows that
                            // getTableList redraws.
                            info.remove();
                            locationArray.remove(idx);

                            getTableList();
                        }
                    }

                } catch (Exception ex) {

                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * 全削除ボタンを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initAllDelButton(Composite composite) {
        GridData gd;
        allDelBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        allDelBtn.setLayoutData(gd);

        // 文字設定
        allDelBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.alldel")); //$NON-NLS-1$

        allDelBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {

                    // Asks even when the list is empty; the button is then normally disabled by
                    // changeButtonEnabled.
                    int result = openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.warn.delete.all"), //$NON-NLS-1$
                            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), //$NON-NLS-1$
                            SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);

                    if (result == SWT.OK) {
                        DoJaLocationInfo info;
                        // If any remove() throws, the catch skips the rest of the loop, the clear
                        // and the redraw, so the vector and table still list every entry.
                        for (int i=0 ; i < locationArray.size(); i++) {
                            info = (DoJaLocationInfo)locationArray.get(i);
                            info.remove();
                        }
                        locationArray.removeAllElements();

                        getTableList();
                    }
                } catch (Exception ex) {

                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * 絵文字登録ボタンを生成する。
     *
     * @param composite
     *            親となる {@link Composite}。
     */
    private void initSetPictButton(Composite composite) {
        GridData gd;
        setPictBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        setPictBtn.setLayoutData(gd);

        // 文字設定
        setPictBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set.picture")); //$NON-NLS-1$

        setPictBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    int idx = locationTbl.getSelectionIndex();

                    // The bounds check covers both -1 (no selection) and a row beyond the vector.
                    if ((idx >= 0) && (idx < locationArray.size())) {
                        DoJaLocationInfo info = (DoJaLocationInfo)locationArray.get(idx);
                        // The last argument is 0 here and 1 in the phone-name handler; these two
                        // handlers differ only in that value and the dialog title.
                        DoJaLocationExInfoDialog dlg = new DoJaLocationExInfoDialog(getShell(), info, 0);
                        dlg.setTitle(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set.picture")); //$NON-NLS-1$
                        dlg.open();

                        // Redraws from memory only, without reloading from disk.
                        getTableList();
                    }

                } catch (Exception ex) {
                    System.err.println(ex.toString());
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });        
    }

    /**
     * 端末名登録ボタンを生成する。
     *
     * @param composite
     *            親となる Composite。
     */
    private void initSetPhoneButton(Composite composite) {
        GridData gd;
        setPhoneBtn = new Button(composite, SWT.PUSH);
        gd = new GridData();
        setPhoneBtn.setLayoutData(gd);

        // 文字設定
        setPhoneBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set.phone")); //$NON-NLS-1$

        setPhoneBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    int idx = locationTbl.getSelectionIndex();

                    // Same bounds check as the picture handler: -1 or an index beyond the vector
                    // ends the handler without opening the dialog.
                    if ((idx >= 0) && (idx < locationArray.size())) {
                        DoJaLocationInfo info = (DoJaLocationInfo)locationArray.get(idx);
                        DoJaLocationExInfoDialog dlg = new DoJaLocationExInfoDialog(getShell(), info, 1);
                        dlg.setTitle(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set.phone")); //$NON-NLS-1$
                        dlg.open();

                        getTableList();
                    }

                } catch (Exception ex) {
                    System.err.println(ex.toString());
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });        
    }

    /**
     * テーブルにリストを取得し表示します。<br>
     *
     * <dl>
     * <dt> 返り値の型 : boolean
     * <dd> true 正常に成功した場合 false エラーの場合
     * </dl>
     */
    private boolean getTableList() {
        boolean bRet = false;
        TableItem item;

        try {
            // Clears all rows and rebuilds them from locationArray, inserting each at the next
            // index so row i shows element i.
            locationTbl.removeAll();
            int idx = 0;
            DoJaLocationInfo info;
            Enumeration enu = locationArray.elements();

            while (enu.hasMoreElements()) {
                info = (DoJaLocationInfo)enu.nextElement();
                item = new TableItem(locationTbl, SWT.NONE, idx++);

                String[] data = new String[COLUMNCAPTION.length];

                // Fills exactly two cells, matching the two columns of COLUMNCAPTION.
                data[0] = info.getEntryId();
                data[1] = info.getStringDateName();

                item.setText(data);
            }

            bRet = true;
        } catch (Exception e) {

        }

        // Runs even when building the rows failed, so the button states always follow the current
        // size of locationArray.
        changeButtonEnabled();

        return bRet;
    }

    /** ソート後の文字列配列を取得します。<br>
     *
     * @param data
     *            ソート前の値
     *
     * @return
     *      ソート後の値
     */
    private String[] sortNumericStringArray(final String[] data) {
        // Sorts data in place by the integer before the first dot and returns the same array, in
        // ascending order.
        try {
            int[] numericArray = new int[data.length];
            for(int i=0; i < data.length; i++) {
                // A name with no dot gives indexOf -1 and substring throws; a non-numeric prefix
                // throws NumberFormatException. Either way the catch returns data unsorted, and a
                // null array also lands there and comes back as null.
                numericArray[i] = Integer.parseInt(data[i].substring(0, data[i].indexOf(".")));
            }
            // Selection sort from the end: each pass moves the largest key in 0..i to position i
            // and swaps the name along with it. Example: 10.x, 2.x, 7.x has keys 10, 2, 7; pass
            // i=2 swaps 10 to the end to give 7, 2, 10; pass i=1 swaps 7 to give 2, 7, 10.
            for (int i = numericArray.length - 1; i >= 0; i--) {
                int max = i;
                for (int j = i - 1; j >= 0; j--) {
                    if (numericArray[j] > numericArray[max]) {
                        max = j;
                    }
                }
                int temp = numericArray[i];
                numericArray[i] = numericArray[max];
                numericArray[max] = temp;

                String entryId = data[i];
                data[i] = data[max];
                data[max] = entryId;
            }
            return data;
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        return data;
    }

    /**
     * 測位情報配列を取得します。<br>
     */
    private boolean getLocationInfoArray() {
        boolean ret = false;
        String[] locationFileList = null;

        File file = new File(DoJaLocationInfo.getLocationInfoPath());

        try {
            // ファイル一覧を取得。
            locationArray.clear();

            // File.list returns null when the directory cannot be read; the sort passes it back as
            // null, and the length read below throws into the catch, which returns false.
            locationFileList = file
                    .list(new DoJaLocationInfo.LocationFileFilter());
            locationFileList = sortNumericStringArray(locationFileList);

            for (int i = 0; i < locationFileList.length; i++) {
                String filePath = DoJaLocationInfo.getLocationInfoPath()
                        +File.separator+ locationFileList[i];

                DoJaLocationInfo info = new DoJaLocationInfo(filePath);
                // An entry is kept only when the loaded object reports the same full path it was
                // built from; the result is true once at least one entry is kept.
                if (info.getFileName().equals(filePath) == true) {
                    locationArray.add(info);
                    ret = true;
                }
            }

            return ret;
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * メッセージダイアログを表示します。<br>
     *
     * @param msg
     *      メッセージに表示する文字列
     *
     * @param title
     *      タイトル・バーに表示する文字列
     *
     * @return int
     *      取得したボタンの押下情報
     */
    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL blocks the parent window until the box closes; open returns the SWT id of
        // the button pressed, such as SWT.OK or SWT.CANCEL.
        MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);

        return msgBox.open();
    }

    /**
     * ボタンの状態を変更します。<br>
     */
    private void changeButtonEnabled() {
        // Only edit, delete and delete-all depend on there being entries; add, picture and phone
        // stay enabled. The null checks matter because getTableList calls this before the buttons
        // are created.
        if(locationArray != null && locationArray.size() > 0) {
            if(modBtn != null) {
                modBtn.setEnabled(true);
            }

            if(delBtn != null) {
                delBtn.setEnabled(true);
            }

            if(allDelBtn != null) {
                allDelBtn.setEnabled(true);
            }
        }
        else {
            if(modBtn != null) {
                modBtn.setEnabled(false);
            }

            if(delBtn != null) {
                delBtn.setEnabled(false);
            }

            if(allDelBtn != null) {
                allDelBtn.setEnabled(false);
            }
        }
    }
}
