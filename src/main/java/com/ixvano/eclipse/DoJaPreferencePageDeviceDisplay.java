/*
 * Lists every file in DoJaDeviceDisplayEntry.DEVICE_INFO_DIR as a device-display entry in a
 * six-column table: name, main and sub screen width and height, and keyboard type. loadTableItem
 * rebuilds deviceDisplayVec in file-listing order and adds rows in that same order, so a table
 * selection index is also an index into the Vector. Add and edit open a DoJaDeviceDisplayDialog on
 * an entry, and delete removes the selected entries by device name after a confirmation. Each of
 * them reloads the table from disk afterwards. Edit and delete first call isTemplateSelected,
 * which refuses rows whose device name is one of TEMPLATE_DEVICE_NAME. It also stores the matched
 * name in currentDevice for the warning text, so it must run before that warning is built.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDeviceDisplayEntry;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.io.File;
import java.util.Vector;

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
 * Device Display page
 */
public class DoJaPreferencePageDeviceDisplay extends PreferencePage implements IWorkbenchPreferencePage {
    /**
     * Loaded entries in directory-listing order; element i is table row i, rebuilt on each load.
     */
    private Vector                  deviceDisplayVec;

    private Table                   deviceDisplayTbl;
    private Button                  addBtn;
    private Button                  editBtn;
    private Button                  deleteBtn;
    
    /**
     * Device names whose rows cannot be edited or deleted; matching is exact and case-sensitive
     * via String.equals.
     */
    private static final String[]   TEMPLATE_DEVICE_NAME =
                                        {"device1", "device2"};  // テンプレート定義
    /**
     * Set by isTemplateSelected to the template name it matched and used in the warning text; it
     * starts as "device1" before any match.
     */
    private String                  currentDevice = "device1";
    /**
     * Keyboard-type value shown with the full-keyboard label; any other value, including null, is
     * shown with the 12-key label.
     */
    public static final String      FULL_KEYBOARD = "1";        // フルキーの定義


    private static final int NAME_COL_WIDTH              = 80;  // Nameカラム幅
    private static final int MAINW_COL_WIDTH             = 80;  // 実機メイン画面幅カラム幅
    private static final int MAINH_COL_WIDTH             = 80;  // 実機メイン画面高さカラム幅
    private static final int SUBW_COL_WIDTH              = 80;  // 実機サブ画面幅カラム幅
    private static final int SUBH_COL_WIDTH              = 80;  // 実機サブ画面高さカラム幅
    private static final int KEYBOARD_COL_WIDTH          = 80;  // keyboardカラム幅

    public DoJaPreferencePageDeviceDisplay() {
        super();
    }

    public void init(IWorkbench workbench) {
    }

    protected Control createContents(Composite parent) {
        // メインコンポジットの生成
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        // Two columns: the table on the left, a vertical button stack on the right.
        gl.numColumns = 2;
        composite.setLayout(gl);
        
        // テーブル生成
        deviceDisplayTbl = new Table(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        deviceDisplayTbl.setLinesVisible(true); //罫線表示
        deviceDisplayTbl.setHeaderVisible(true); //ヘッダ行表示
        // Only FILL_VERTICAL is set, so the table stretches in height but not in width.
        GridData gd = new GridData(
            GridData.FILL_VERTICAL);
        deviceDisplayTbl.setLayoutData(gd);

        //カラム設定
        //0:DeviceName カラム
        TableColumn nameCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        nameCol.setWidth(NAME_COL_WIDTH);
        nameCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.name"));
        //1:MainWidth カラム
        TableColumn mainWCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        mainWCol.setWidth(MAINW_COL_WIDTH);
        mainWCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.mainW"));
        //2:MainHeight カラム
        TableColumn mainHCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        mainHCol.setWidth(MAINH_COL_WIDTH);
        mainHCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.mainH"));
        //3:SubWidth カラム
        TableColumn subWCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        subWCol.setWidth(SUBW_COL_WIDTH);
        subWCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.subW"));
        //4:SubHeight カラム
        TableColumn subHCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        subHCol.setWidth(SUBH_COL_WIDTH);
        subHCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.subH"));
        //5:キーボード要否 カラム
        TableColumn keyboardCol = new TableColumn(deviceDisplayTbl, SWT.NONE);
        keyboardCol.setWidth(KEYBOARD_COL_WIDTH);
        keyboardCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.keyboard"));

        //ボタンコンポジットの生成
        Composite buttonCmp = new Composite(composite, SWT.NULL);
        gl = new GridLayout();
        gl.numColumns = 1;
        buttonCmp.setLayout(gl);
        gd = new GridData();
        // Keeps the button stack at the top of its cell rather than centred beside the table.
        gd.verticalAlignment = SWT.BEGINNING;
        buttonCmp.setLayoutData(gd);
        
        // 追加ボタン
        addBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        addBtn.setLayoutData(gd);
        addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        addBtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                add();
            }
        });
        // 編集ボタン
        editBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        editBtn.setLayoutData(gd);
        editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
        editBtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                edit();
            }
        });
        // 削除ボタン
        deleteBtn = new Button(buttonCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        deleteBtn.setLayoutData(gd);
        deleteBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        deleteBtn.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                delete();
            }
        });

        // Runs after the buttons are created, because loadTableItem ends in updateButtonEnabled,
        // which uses them.
        loadTableItem();
        
        return composite;
    }
    
    /**
     * テーブルに情報をロード
     */
    private void loadTableItem() {
        // 実機情報ファイル取得
        deviceDisplayVec = new Vector();
        // No filter is applied, so every name in the directory is tried as an entry; a null result
        // from a missing or unreadable directory leaves the table empty.
        String[] deviceDisplayFiles = new File(DoJaDeviceDisplayEntry.DEVICE_INFO_DIR).list();
        if (null != deviceDisplayFiles) {
            for (int i = 0; i < deviceDisplayFiles.length; ++i) {
                try {
                    DoJaDeviceDisplayEntry entry = new DoJaDeviceDisplayEntry();
                    entry.load(deviceDisplayFiles[i]);
                    deviceDisplayVec.addElement(entry);
                } catch (Exception e) {
                    // A file that fails to load produces one error box per failure and is left
                    // out, while the loop continues. The message names the directory, not the
                    // file.
                    MessageBoxUtil.openError(getShell(),
                        IAppliDevKitPlugin.format("DoJaProjectSetting.error.read", new File(DoJaDeviceDisplayEntry.DEVICE_INFO_DIR).toString()));
                }
            }
        }
        
        // テーブル情報のリロード
        deviceDisplayTbl.removeAll();
        for (int i = 0; i < deviceDisplayVec.size(); ++i) {
            DoJaDeviceDisplayEntry entry = (DoJaDeviceDisplayEntry)deviceDisplayVec.elementAt(i);
            TableItem item = new TableItem(deviceDisplayTbl, SWT.NONE);
            String keyboardType = null;
            String orgKeyboardType = entry.getKeyboardType();
            // FULL_KEYBOARD.equals is used rather than orgKeyboardType.equals, so a null keyboard
            // type falls to the 12-key label without an exception.
            if (FULL_KEYBOARD.equals(orgKeyboardType)){
                keyboardType = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.fullKeyboardData");
            }else{//12Key
                keyboardType = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.12KeyboardData");
            }
            // Cell order matches the column headers 0 to 5; the width and height values go in
            // unchanged, as returned by the entry.
            String[] itemData = {
                entry.getDeviceName(), 
                entry.getMainWidth(),
                entry.getMainHeight(),
                entry.getSubWidth(),
                entry.getSubHeight(),
                keyboardType
                };
            item.setText(itemData);
        }
        
        // 各ボタンの有効/無効設定
        updateButtonEnabled();
    }

    
    /**
     * ボタンの有効/無効設定
     */
    private void updateButtonEnabled() {
        // Edit and Delete need at least one row, while Add always stays enabled.
        if (1 <= deviceDisplayTbl.getItemCount()) {
            editBtn.setEnabled(true);
            deleteBtn.setEnabled(true);
        } else {
            editBtn.setEnabled(false);
            deleteBtn.setEnabled(false);
        }
    }
    
    /**
     * プリファレンス追加
     */
    private void add() {
        DoJaDeviceDisplayEntry entry = new DoJaDeviceDisplayEntry();
        
        // A fresh entry is passed in; the reload after the dialog picks up whatever the dialog
        // saved.
        DoJaDeviceDisplayDialog dlg = new DoJaDeviceDisplayDialog(getShell(), entry);
        dlg.open();
        // テーブルのリロード
        loadTableItem();
    }
    
    /**
     * プリファレンス編集
     */
    private void edit() {
        // 選択行ID取得
        int[] idxs = deviceDisplayTbl.getSelectionIndices();
        // 複数選択、もしくは未選択の場合は何もしない
        if (1 != idxs.length) {
            // Editing needs exactly one selected row.
            return;
        }
        
        // 編集不可のテンプレートが選択されているかチェック
        if (isTemplateSelected(idxs)) {
            // The message uses currentDevice, which isTemplateSelected has just set to the matched
            // template name.
            openMessageBox(getShell(), 
                IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.notEdit",currentDevice),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.OK | SWT.ICON_WARNING);
            return;
        }
        
        // Because rows follow Vector order, the selection index reads the entry directly.
        DoJaDeviceDisplayEntry entry = (DoJaDeviceDisplayEntry)deviceDisplayVec.elementAt(idxs[0]);

        DoJaDeviceDisplayDialog dlg = new DoJaDeviceDisplayDialog(getShell(), entry);
        dlg.open();
        // テーブルのリロード
        loadTableItem();
    }
    
    /**
     * プリファレンス情報の削除
     */
    private void delete() {
        // 選択行ID取得
        int[] idxs = deviceDisplayTbl.getSelectionIndices();
        
        // 未選択の場合は終了
        if (0 >= idxs.length) {
            // No selection means there is nothing to delete.
            return;
        }
        
        // 削除不可のテンプレートが選択されているかチェック
        if (isTemplateSelected(idxs)) {
            openMessageBox(getShell(), 
                IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.notEdit",currentDevice),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.OK | SWT.ICON_WARNING);
            return;
        }
        
        // The confirmation message is formatted with the number of selected rows; any answer other
        // than OK cancels the deletion.
        int rc = openMessageBox(getShell(), 
            IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.delete", String.valueOf(idxs.length)),
            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
            SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
        if (SWT.OK != rc) {
            return;
        }
        // 選択情報削除
        for (int i = idxs.length - 1; i >= 0; --i) {
            // entry取得
            DoJaDeviceDisplayEntry entry = (DoJaDeviceDisplayEntry)deviceDisplayVec.elementAt(idxs[i]);
            // The device name doubles as the file name passed to remove. Entries are read from the
            // Vector, which is not rebuilt until loadTableItem runs after the loop.
            String fileName = entry.getDeviceName();
            entry.remove(fileName);
        }
        // テーブルのリロード
        loadTableItem();
    }
    
    /**
     * 選択した項目に、編集不可の項目が含まれているかどうか
     * @param selected 選択項目のインデックス
     * @return 選択項目にテンプレート(編集不可)が含まれているかどうか｡trueなら含まれている｡falseなら含まれていない｡
     */
    private boolean isTemplateSelected(int[] selected) {
        // Returns at the first match and records it in currentDevice. For selected rows 0 and 3
        // where row 3 is named "device2", currentDevice becomes "device2" and the result is true;
        // with no match the result is false.
        boolean isTemplate = false;
        for(int i=0; i < selected.length; i++){
            DoJaDeviceDisplayEntry entry =
                (DoJaDeviceDisplayEntry)deviceDisplayVec.elementAt(selected[i]);
            for(int devCnt=0; devCnt<TEMPLATE_DEVICE_NAME.length; devCnt++){
                if(entry.getDeviceName().equals(TEMPLATE_DEVICE_NAME[devCnt])){
                        currentDevice = TEMPLATE_DEVICE_NAME[devCnt];
                        return true;
                }
            }
        }
        return isTemplate;
    }
    
    /**
     * ダイアログの表示
     * @param shell 親のシェル
     * @param msg メッセージ
     * @param title タイトル
     * @param style ダイアログの形式
     * @return 選択したボタン
     */
    private int openMessageBox(Shell shell, String msg, String title, int style) {
        // PRIMARY_MODAL makes the box block its parent shell; the return value is the SWT id of
        // the button pressed, such as SWT.OK or SWT.CANCEL.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);

        return msgBox.open();
    }
}
