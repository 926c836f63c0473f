/*
 * Shows one table row per DecoMail entry file (names ending ".dmt" in
 * DoJaDecomailEntry.DECOMAIL_DIR) and lets the user add, edit or delete entries. loadTableItem
 * rebuilds two pieces of shared state each time it runs: decomailHash, which maps an entry ID to
 * its entry, and idList, the IDs sorted ascending. Because table row i shows idList[i], a
 * selection index can be turned into an entry through idList and then decomailHash. Add and edit
 * open a DoJaDecomailDialog on an entry, and delete removes the selected entries' files after a
 * confirmation. Each of these then reloads everything from disk, so the table always reflects the
 * files rather than in-memory edits.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecomailEntry;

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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/** DecoMail Preference Page**/
public class DoJaPreferencePageDecomail extends PreferencePage
    implements IWorkbenchPreferencePage {
    /**
     * Entry IDs sorted ascending; index i is table row i, and the last element is the largest ID,
     * which add relies on.
     */
    private int[]                   idList;
    /**
     * Integer entry ID to DoJaDecomailEntry; if two files yield the same ID, the later put
     * replaces the earlier one.
     */
    private Hashtable               decomailHash;

    private Table                   decomailTable;
    private Button                  addButton;
    private Button                  editButton;
    private Button                  delButton;

    
    /**
     * Pixel widths passed to TableColumn.setWidth.
     */
    private static final int ENTRY_COL_WIDTH                 = 60;   // 入口番号カラム幅
    private static final int TITLE_COL_WIDTH                 = 240;  // タイトルカラム幅

    public DoJaPreferencePageDecomail() {
        super();
    }

    public void init(IWorkbench workbench) {
    }

    /**
     * Builds a single-column GridLayout holding the table over a three-column row of
     * Add/Edit/Delete buttons, then fills the table.
     */
    protected Control createContents(Composite parent) {
        // メインコンポジットの生成
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        composite.setLayout(gl);
        
        // テーブル生成
        decomailTable = new Table(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        decomailTable.setLinesVisible(true);    /* 罫線表示 */
        decomailTable.setHeaderVisible(true);   /* ヘッダ行表示 */
        GridData gd = new GridData(
            GridData.FILL_HORIZONTAL |
            GridData.FILL_VERTICAL);
        decomailTable.setLayoutData(gd);
        
        // テーブルカラムの設定
        TableColumn entryCol = new TableColumn(decomailTable, SWT.NONE);
        entryCol.setWidth(ENTRY_COL_WIDTH);
        entryCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDecomail.label.entryid"));
        TableColumn titleCol = new TableColumn(decomailTable, SWT.NONE);
        titleCol.setWidth(TITLE_COL_WIDTH);
        titleCol.setText(IAppliDevKitPlugin.getResourceString("DoJaDecomail.label.title"));
        // ボタンのコンポジットの生成
        Composite buttonComposite = new Composite(composite, SWT.NULL);
        gl = new GridLayout();
        gl.numColumns = 3;
        buttonComposite.setLayout(gl);
        
        // 追加ボタン
        addButton = new Button(buttonComposite, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        addButton.setLayoutData(gd);
        addButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        addButton.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                add();
            }
        });
        // 編集ボタン
        editButton = new Button(buttonComposite, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        editButton.setLayoutData(gd);
        editButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
        editButton.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                edit();
            }
        });
        // 削除ボタン
        delButton = new Button(buttonComposite, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        delButton.setLayoutData(gd);
        delButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        delButton.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                delete();
            }
        });

        // Must come after the buttons exist, because loadTableItem ends in updateButtonEnabled,
        // which would hit null buttons if called earlier.
        loadTableItem();
        
        return composite;
    }
    
    /**
     * テーブルに情報をロード
     */
    private void loadTableItem() {
        // DeceMail情報提供元ファイル取得
        decomailHash = new Hashtable();
        // File.list returns null when the directory is missing or cannot be read, which leaves the
        // table empty instead of failing.
        String[] decomailFiles = new File(DoJaDecomailEntry.DECOMAIL_DIR).list(new DecomailFilter());
        if (null != decomailFiles) {
            for (int i = 0; i < decomailFiles.length; ++i) {
                try {
                    DoJaDecomailEntry entry = new DoJaDecomailEntry();
                    // The ID is derived from the file name before the file is loaded, so a name
                    // that yields no valid ID throws and skips the file.
                    entry.setEntryID(DoJaDecomailEntry.fName2entryNum(decomailFiles[i]));
                    entry.load(decomailFiles[i]);
                    decomailHash.put(new Integer(entry.getEntryID()), entry);
                } catch (Exception e) {
                    // 誤ってプリファレンス追加対象外のファイルを読み込んだ場合
                    // は何もしない。
                }
            }
        }
        
        // IDソート
        idList = new int[decomailHash.size()];
        // Hashtable enumeration order is unspecified, hence the sort; keys {9, 2, 5} become idList
        // [2, 5, 9], so row 0 shows entry 2.
        Enumeration keyList = decomailHash.keys();
        for (int i = 0; i < idList.length; ++i) {
            idList[i] = ((Integer)keyList.nextElement()).intValue();
        }
        Arrays.sort(idList);

        // テーブル情報のリロード
        decomailTable.removeAll();
        for (int i = 0; i < idList.length; ++i) {
            DoJaDecomailEntry entry = (DoJaDecomailEntry)decomailHash.get(new Integer(idList[i]));
            TableItem item = new TableItem(decomailTable, SWT.NONE);
            // Column order matches the headers: entry ID, then title.
            String[] itemData = {
                String.valueOf(entry.getEntryID()), 
                entry.getTitle()};
            item.setText(itemData);
        }
        
        // 各ボタンの有効/無効設定
        updateButtonEnabled();
    }
    
    /**
     * ボタンの有効/無効設定
     */
    private void updateButtonEnabled() {
        // Edit and Delete need at least one row; Add stays enabled in every case.
        if (1 <= decomailTable.getItemCount()) {
            editButton.setEnabled(true);
            delButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
            delButton.setEnabled(false);
        }
    }
    
    /**
     * プリファレンス追加
     */
    private void add() {
        DoJaDecomailEntry entry = new DoJaDecomailEntry();

        // DeComailエントリ取得
        int nextID = 1;
        // With idList sorted, the new ID is the largest plus one; for [2, 5, 9] it is 10, gaps
        // such as 3 are not reused, and an empty list gives 1.
        if (0 < idList.length) {
            nextID = idList[idList.length - 1] + 1;
        }
        entry.setEntryID(nextID);
        
        DoJaDecomailDialog dlg = new DoJaDecomailDialog(getShell(),
            entry, IAppliDevKitPlugin.getResourceString("DoJaDecomail.title.add"));
        // The page reloads whatever the dialog's outcome, so only what the dialog stored on disk
        // shows up.
        dlg.open();
        
        // テーブルのリロード
        loadTableItem();
    }
    
    /**
     * プリファレンス編集
     */
    private void edit() {
        // 選択行ID取得
        if (1 != decomailTable.getSelectionCount()) {
            // Editing needs exactly one selected row; none or several do nothing.
            return;
        }
        // The selection index is a row index, and rows follow idList order.
        DoJaDecomailEntry entry = (DoJaDecomailEntry)decomailHash.get(
            new Integer(idList[decomailTable.getSelectionIndex()]));

        DoJaDecomailDialog dlg = new DoJaDecomailDialog(getShell(), entry,
            IAppliDevKitPlugin.getResourceString("DoJaDecomail.title.edit"));
        dlg.open();
        
        // テーブルのリロード
        loadTableItem();
    }
    
    /**
     * プリファレンス削除
     */
    private void delete() {
        // 選択行ID取得
        int[] idxs = decomailTable.getSelectionIndices();
        
        // 選択行変換
        if (0 < idxs.length) {
            // The confirmation message is formatted with the number of selected rows.
            int rc = openMessageBox(getShell(), 
                IAppliDevKitPlugin.format("DoJaDecomail.warn.delete", String.valueOf(idxs.length)),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
                SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
            if ((SWT.OK == rc)) {
                try {
                    // 選択情報削除
                    for (int i = idxs.length - 1; i >= 0; --i) {
                        // Each selected row index is mapped to its entry, and the file name is
                        // rebuilt from the entry ID. The reload happens only after the loop.
                        DoJaDecomailEntry entry = (DoJaDecomailEntry)decomailHash.get(
                            new Integer(idList[idxs[i]]));
                        String fileName = DoJaDecomailEntry.entryNum2fName(entry.getEntryID());
                        entry.remove(fileName);
                    }   
                    // テーブルのリロード
                    loadTableItem();
                } catch (Exception e) {
                    // An exception ends the loop, so later selections stay and the reload is
                    // skipped; the table keeps showing the old rows.
                    System.err.println(e.toString());
                }
            }
        }
    }
    
    // ダイアログの表示
    private int openMessageBox(Shell shell, String msg, String title, int style) {
        // PRIMARY_MODAL is added so the box blocks its parent shell; open returns the SWT id of
        // the pressed button, such as SWT.OK.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
    
    /**
     * Accepts a name only when it ends in ".dmt" and its directory equals DECOMAIL_DIR by
     * File.equals path comparison.
     */
    private static class DecomailFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            if (dir.equals(new File(DoJaDecomailEntry.DECOMAIL_DIR))) {
                return name.endsWith(".dmt");
            } else {
                return false;
            }
        }
    }
}
