/*
 * Preference page for editing compass correction records kept in a CSV file in the library
 * location. init loads the file into listRecord before any control exists, and listRecord then
 * feeds the table, which updateTable rebuilds so that table row i is list element i. The add, edit
 * and delete buttons change listRecord and call writeCsvAndUpdateTable, so each accepted change is
 * saved to the file at once rather than on OK. A read that fails partway sets readFailed, and from
 * then on every write shows a warning and leaves the file alone.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * コンパス補正データ用プロパティページ
 * 
 */
public final class DoJaPreferencePageCompass extends PreferencePage implements IWorkbenchPreferencePage {
    private static final String COMPASS_FILE = "compass.dat";

    private static final String COMPASS_FILE_PATH = Const.PATH_LIB_LOCATION + COMPASS_FILE;

    /**
     * Holds CompassCsvRecord objects in file order.
     */
    private final ArrayList listRecord = new ArrayList();

    /**
     * Set when the file could not be read in full, so that a write does not replace it with the
     * partial list.
     */
    private boolean readFailed = false;

    /**
     * The Y axis comes first, matching the cell order built in updateTable; the captions are
     * looked up when the class is loaded.
     */
    private static final String[] COLUMNCAPTION = { IAppliDevKitPlugin.getResourceString("Compass.table.yAxis"),  IAppliDevKitPlugin.getResourceString("Compass.table.xAxis") };
    private static final int[] COLUMNALIGNMENT = { SWT.LEFT, SWT.LEFT };
    private static final int[] COLUMNWIDTH = { 200, 200 };

    private Table compassTbl;
    private Button addBtn;

    private Button modBtn;

    private Button delBtn;

    /**
     * コンストラクタ
     */
    public DoJaPreferencePageCompass() {
        super();
    }

    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
        // Hides the Defaults and Apply buttons, since edits are written to the file as they are
        // made.
        super.noDefaultAndApplyButton();        
        
        // Reading here, before createContents, means the list is ready when updateTable first
        // fills the table.
        readCsv();
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        initTable(composite);

        Composite composite_button = new Composite(composite, SWT.NULL);
        gl = new GridLayout();
        gl.numColumns = 7;
        composite_button.setLayout(gl);
        gd = new GridData();
        composite_button.setLayoutData(gd);

        initAddButton(composite_button);
        initModButton(composite_button);
        initDelButton(composite_button);

        // Must come after the buttons are created, because updateTable ends by enabling or
        // disabling them.
        updateTable();

        return composite;
    }

    /**
     * 編集用テーブル初期化
     * 
     * @param composite
     *            親コンポジット
     */
    private void initTable(Composite composite) {
        // SWT.SINGLE allows at most one selected row, which the edit and delete handlers rely on
        // when they use getSelectionIndex as a list position.
        compassTbl = new Table(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
        compassTbl.setLinesVisible(true);
        compassTbl.setHeaderVisible(true);

        GridData gd = new GridData(GridData.FILL_BOTH);
        compassTbl.setLayoutData(gd);

        TableColumn column;
        for (int i = 0; i < COLUMNCAPTION.length; i++) {
            column = new TableColumn(compassTbl, SWT.NONE);
            column.setText(COLUMNCAPTION[i]);
            column.setWidth(COLUMNWIDTH[i]);
            column.setAlignment(COLUMNALIGNMENT[i]);
        }
    }

    /**
     * 追加ボタン初期化
     * 
     * @param composite
     *            親コンポジット
     */
    private void initAddButton(Composite composite) {
        addBtn = new Button(composite, SWT.PUSH);
        GridData gd = new GridData();
        gd.widthHint = 50;
        addBtn.setLayoutData(gd);
        addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        addBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // A new record goes to the edit window and is appended only when the window was
                // not cancelled, so a cancelled add leaves both list and file unchanged.
                CompassCsvRecord record = new CompassCsvRecord();
                DoJaCompassDataEditWindow dcdew = new DoJaCompassDataEditWindow(getShell(), record);
                dcdew.open();
                if (!dcdew.isCanceled()) {
                    listRecord.add(record);
                    writeCsvAndUpdateTable();
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * 変更ボタン初期化
     * 
     * @param composite
     *            親コンポジット
     */
    private void initModButton(Composite composite) {
        modBtn = new Button(composite, SWT.PUSH);
        GridData gd = new GridData();
        gd.widthHint = 50;
        modBtn.setLayoutData(gd);
        modBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
        modBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (compassTbl.getSelectionCount() == 1) {
                    // The row index works as the list index because updateTable inserts row i from
                    // element i. The record stays in the list as the same object, so whatever the
                    // window set on it is what gets written; nothing is written on cancel.
                    CompassCsvRecord record = (CompassCsvRecord) listRecord.get(compassTbl.getSelectionIndex());
                    DoJaCompassDataEditWindow dcdew = new DoJaCompassDataEditWindow(getShell(), record);
                    dcdew.open();
                    if (!dcdew.isCanceled()) {
                        writeCsvAndUpdateTable();
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * 削除ボタン初期化
     * 
     * @param composite
     *            親コンポジット
     */
    private void initDelButton(Composite composite) {
        delBtn = new Button(composite, SWT.PUSH);
        GridData gd = new GridData();
        gd.widthHint = 50;
        delBtn.setLayoutData(gd);
        delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        delBtn.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (compassTbl.getSelectionCount() == 1) {
                    // The record is removed only after the user confirms with OK; later records
                    // shift up one place, and the table is then rebuilt from the list.
                    int result = MessageBoxUtil.openConfirmOkCancel(getShell(), IAppliDevKitPlugin.getResourceString("Compass.delete.wng"));
                    if (result == SWT.OK) {
                        listRecord.remove(compassTbl.getSelectionIndex());
                        writeCsvAndUpdateTable();
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });
    }

    /**
     * テーブル更新
     */
    private void updateTable() {
        // Redraw is suspended while every row is removed and recreated, then turned back on.
        compassTbl.setRedraw(false);
        compassTbl.removeAll();
        CompassCsvRecord record;
        for (int i = 0; i < listRecord.size(); i++) {
            record = (CompassCsvRecord) listRecord.get(i);

            TableItem item = new TableItem(compassTbl, SWT.NONE, i);
            String[] data = { record.getYAxis().toString(), record.getXAxis().toString() };
            item.setText(data);
        }
        compassTbl.setRedraw(true);
        changeButtonEnabled();
    }

    /**
     * ボタン状態変更(有効-無効)
     */
    private void changeButtonEnabled() {
        // The add button is never disabled here; with an empty list only edit and delete are
        // turned off, since they need a row to act on.
        if (listRecord != null && listRecord.size() > 0) {
            addBtn.setEnabled(true);
            modBtn.setEnabled(true);
            delBtn.setEnabled(true);
        }
        else {
            modBtn.setEnabled(false);
            delBtn.setEnabled(false);
        }
    }

    /**
     * csv読み込み
     */
    private void readCsv() {
        FileReader fr = null;
        BufferedReader br = null;
        CompassCsvReader csvReader = null;
        try {
            fr = new FileReader(COMPASS_FILE_PATH);
            br = new BufferedReader(fr);
            csvReader = new CompassCsvReader(br);
            CompassCsvRecord record;
            // Cleared just before reading, so any earlier contents are dropped; records read
            // before an error stay in the list.
            listRecord.clear();
            while (true) {
                record = csvReader.readRecord();
                if (record == null) {
                    break;
                }
                listRecord.add(record);
            }
        }
        catch (FileNotFoundException e) {
            // A missing file counts as an empty list, and writing that empty list creates the
            // file.
            listRecord.clear();
            writeCsv();
        }
        catch (IOException ioe) {
            // This matches one specific reader message for a line that ended early. In that case a
            // single zero record is appended after the records already read. Any other IOException
            // keeps the partial list and blocks later writes. A null message would throw here.
            if (ioe.getMessage().equals("行の終端でないのにも関わらずデリミタが現れずに行が終了してしまいました。")) {
                // The zero record is built from "000.000000" and "0.0"; if either conversion
                // throws, its stack trace is printed and that axis is left as the new record had
                // it.
                CompassCsvRecord record = new CompassCsvRecord();
                try {
                    record.setYAxis(CompassDataUtil.toBigDecimal("000.000000"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    record.setXAxis(CompassDataUtil.toBigDecimal("0.0"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                listRecord.add(record);
            }
            else {
                // Only assigned here, so for the rest of this page's life writeCsv refuses to
                // save.
                readFailed = true;
            }
        }
        finally {
            try {
                csvReader.close();
                br.close();
                fr.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * csv書き込み
     */
    private void writeCsv() {
        FileWriter fw = null;
        BufferedWriter bw = null;
        CompassCsvWriter csvWriter = null;
        // Keeps a partly read file from being replaced by the shorter list; changes stay in memory
        // but are not saved.
        if (readFailed) {
            MessageBoxUtil.openWarning(getShell(), IAppliDevKitPlugin.format("Compass.error.write",
                    COMPASS_FILE_PATH));
            return;
        }
        try {
            fw = new FileWriter(COMPASS_FILE_PATH);
            bw = new BufferedWriter(fw);
            csvWriter = new CompassCsvWriter(bw);
            CompassCsvRecord rec;
            // Records are written in list order, which is also table order, and flushed before the
            // writers are closed.
            for (int i = 0; i < listRecord.size(); i++) {
                rec = (CompassCsvRecord) listRecord.get(i);
                csvWriter.writeRecord(rec);
            }
            bw.flush();
        }
        catch (IOException e) {
            // A write error shows the same warning as the readFailed case, and listRecord keeps
            // the change anyway.
            MessageBoxUtil.openWarning(getShell(), IAppliDevKitPlugin.format("Compass.error.write",
                    COMPASS_FILE_PATH));
        }
        finally {
            try {
                csvWriter.close();
                bw.close();
                fw.close();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * The table is rebuilt from the list whether or not the write succeeded, so it can show
     * changes the file lacks.
     */
    private void writeCsvAndUpdateTable() {
        writeCsv();
        updateTable();
    }
}
