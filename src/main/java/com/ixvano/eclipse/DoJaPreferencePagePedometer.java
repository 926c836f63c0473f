/*
 * Shows the daily pedometer summary records from the summary file in the pedometer directory as a
 * table, and lets the user add, edit and delete them. init reads the file into listSRecord before
 * createContents builds the table, so the first updateTable already has data. Each button handler
 * changes the list, then writeCsvAndUpdateTable rewrites the whole file and rebuilds the table.
 * Row i of the table always comes from list element i, so the handlers use a table selection index
 * directly as a list index. If reading fails, readFailed blocks every later write for this page
 * instance.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 歩数計の設定頁です.
 *
 */
public class DoJaPreferencePagePedometer extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Row order of pedoTbl matches this list's order. Add, edit and delete keep that match,
	 * because they change the list and then rebuild the table from it.
	 */
	private ArrayList<PedometerSummaryCsvRecord> listSRecord = new ArrayList<PedometerSummaryCsvRecord>();
	
	/**
	 * Joined to PEDOM_BASE_DIR by getFilePath.
	 */
	private static final String SUMMARY_DAT = "summary.dat";
	
	/*	テーブル情報 */	
	private static final String[] COLUMNCAPTION = new String[] {
		IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.date"),		//$NON-NLS-1$
		IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.steps"),		//$NON-NLS-1$
		IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.distance"),	//$NON-NLS-1$
		IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.fat"),		//$NON-NLS-1$
		IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.calorie")		//$NON-NLS-1$
	};

	/**
	 * Parallel to COLUMNCAPTION and COLUMNWIDTH. createTable indexes all three with the same i, so
	 * each needs one entry per column.
	 */
	private static final int[] COLUMNALIGNMENT = new int[] {
		SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT,
	};

	private static final int[] COLUMNWIDTH = new int[] {
		120, 80, 80, 80, 80, 
	};
	
	private Table pedoTbl;
	
	private Button addBtn;
	private Button editBtn;
	private Button delBtn;
	
	/**
	 * Holds both the summary file and the per-day detail files that the delete handler removes.
	 */
	private static final File PEDOM_BASE_DIR = new File(Const.PATH_LIB_PEDOM);

	/** true when the summary file could not be read completely */
	private boolean readFailed = false;
	
	/**
	 * 初期化処理を行います.
	 */
	public void init(IWorkbench workbench) {
		// The page has no Restore Defaults or Apply buttons. Changes reach the file as soon as a
		// button handler finishes.
		super.noDefaultAndApplyButton();
		
		readCsv();
	}

	/**
	 * 全てのコントロールの初期化を行います.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		createTable(composite);
		
		Composite composite_button = new Composite(composite, SWT.NULL);
		gl = new GridLayout();
		// Eight grid columns for four children (three buttons and the spacer label) keep them all
		// on one row.
		gl.numColumns = 8;
		composite_button.setLayout(gl);
		gd = new GridData();
		composite_button.setLayoutData(gd);

		createAddButton(composite_button);
		createEditButton(composite_button);
		createDelButton(composite_button);
		Label barLbl = new Label(composite_button, SWT.NULL);
		barLbl.setText("  ");	//$NON-NLS-1$
		
		// Needs both the table and the buttons, because it ends by enabling or disabling edit and
		// delete.
		updateTable();
		
		return composite;
	}
	
	/*
	 * テーブル
	 */
	private void createTable(Composite composite) {
		int i;
		
		// SWT.MULTI lets several rows be selected, but the edit and delete handlers act only when
		// exactly one row is selected.
		pedoTbl = new Table(composite, SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		pedoTbl.setLinesVisible(true);
		pedoTbl.setHeaderVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		pedoTbl.setLayoutData(gd);
		
		/* カラム 挿入 */		
		for(i=0; i<COLUMNCAPTION.length; i++) {
			TableColumn column = new TableColumn(pedoTbl, SWT.NULL);
			column.setText(COLUMNCAPTION[i]);
			column.setWidth(COLUMNWIDTH[i]);
			column.setAlignment(COLUMNALIGNMENT[i]);			
		}
	}
	
	/*
	 * 追加ボタン
	 */
	private void createAddButton(Composite composite) {
		addBtn = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		addBtn.setLayoutData(gd);
		addBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));	//$NON-NLS-1$
		addBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				DoJaPedometerListWindow dpdw = new DoJaPedometerListWindow(getShell(), null,null, null);
				dpdw.open();
				if(!dpdw.isCanceled()) {
					// The new record goes to the end of the list, so it becomes the last row
					// whatever its date.
					listSRecord.add(dpdw.getSRecord());
					writeCsvAndUpdateTable();
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});		
	}
	
	/*
	 * 編集ボタン
	 */
	private void createEditButton(Composite composite) {
		editBtn = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		editBtn.setLayoutData(gd);
		editBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));	//$NON-NLS-1$
		editBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (pedoTbl.getSelectionCount() == 1) {
					PedometerSummaryCsvRecord sRecord = listSRecord.get(pedoTbl.getSelectionIndex());
					// TableItem.getText() returns the first column, the formatted date. The same
					// string is passed twice to the window.
					String date = pedoTbl.getItem(pedoTbl.getSelectionIndex()).getText();
					// The interval is not shown in the table, so it is taken from the stored
					// record.
					String interval = String.valueOf(sRecord.getInterval());
					DoJaPedometerListWindow dpdw = 
						new DoJaPedometerListWindow(getShell(), date, interval, date);
					dpdw.open();
					if(!dpdw.isCanceled()) {
						// The old record is removed and the replacement is inserted at the same
						// selection index, so the row keeps its position. For example, editing row
						// 2 of 5 leaves the new record at index 2.
						listSRecord.remove(sRecord);
						listSRecord.add(pedoTbl.getSelectionIndex(), dpdw.getSRecord());
						writeCsvAndUpdateTable();
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});	
	}
	
	/*
	 * 削除ボタン
	 */
	private void createDelButton(Composite composite) {
		delBtn = new Button(composite, SWT.PUSH);
		GridData gd = new GridData();
		gd.widthHint = 50;
		delBtn.setLayoutData(gd);
		delBtn.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));	//$NON-NLS-1$
		delBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Despite its name, this holds the number of selected rows. Deletion goes ahead
				// only for a single selection.
				int index = pedoTbl.getSelectionCount();
				if (index == 1) {
					if (SWT.OK == openMessageBox(
							IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.warn.delete"),	//$NON-NLS-1$
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),	//$NON-NLS-1$
							SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION)) {
						String strDate = pedoTbl.getItem(pedoTbl.getSelectionIndex()).getText();
						// Stripping every "/" from the first-column date and appending ".dat"
						// gives that day's detail file name. The result of delete() is ignored, so
						// a missing detail file does not stop the summary row from being removed.
						String date = strDate.replace("/", "");	//$NON-NLS-1$ //$NON-NLS-2$
						String fileName = date.concat(".dat");	//$NON-NLS-1$
						// 日付ごとの詳細ファイルも削除する
						File file = new File(PEDOM_BASE_DIR.getPath(), fileName);
						file.delete();
						listSRecord.remove(pedoTbl.getSelectionIndex());
						writeCsvAndUpdateTable();
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});	
	}
	
	/*
	 * テーブルの更新
	 */
	private void updateTable() {
		
		pedoTbl.setRedraw(false);
		// The table is rebuilt from scratch, so after any change it mirrors listSRecord exactly.
		// Turning redraw off stops it repainting once per inserted row.
		pedoTbl.removeAll();
		
		for(int i=0; i < listSRecord.size(); i++) {
			PedometerSummaryCsvRecord sRecord = listSRecord.get(i);
			TableItem item = new TableItem(pedoTbl, SWT.NULL, i);
			String data[] = new String [] {
					PedometerUtil.dateToString(sRecord.getDate()),
					Integer.toString(sRecord.getNumberOfSteps()),
					Integer.toString(sRecord.getDistance()),
					Integer.toString(sRecord.getAmountOfCombustionFat()),
					Integer.toString(sRecord.getConsumptionCalorie())
			};
			item.setText(data);
		}
		pedoTbl.setRedraw(true);
		
		changeButtonEnabled();
	}
	
	/*
	 * オープンメッセージボックス
	 */	
	private int openMessageBox(String msg, String title, int style) {
		// PRIMARY_MODAL blocks the parent shell until the box closes. The returned button id, such
		// as SWT.OK, is what the delete handler compares.
		MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	/*
	 * 編集ボタンと削除ボタンを使用可能にするか否かをチェック
	 */
	private void changeButtonEnabled() {
		if (listSRecord != null && listSRecord.size() > 0) {
			editBtn.setEnabled(true);
			delBtn.setEnabled(true);
		} else {
			// レコードが0件のとき
			editBtn.setEnabled(false);
			delBtn.setEnabled(false);
		}
	}
	
	/*
	 * CSVファイルを読み込みます. ファイルが無い場合は空のCSVを作成します.
	 */
    private void readCsv() {
		FileReader fr = null;
		BufferedReader br = null;
		
		PedometerSummaryCsvReader csvReader = null;
        try {
			// An absent summary file raises FileNotFoundException, which is handled below by
			// creating an empty file.
			fr = new FileReader(getFilePath());

			// CSVを読み込み.
			br = new BufferedReader(fr);
			csvReader = new PedometerSummaryCsvReader(br);
			
			// Clearing first means a second read cannot duplicate records.
			listSRecord.clear();
			PedometerSummaryCsvRecord record;
			while(true) {
				record = csvReader.readRecord();
				// readRecord returning null marks the end of the data.
				if (record == null) break;
				listSRecord.add(record);
			}
		} catch (FileNotFoundException e) {
			listSRecord.clear();
			// This runs during init, before the page has controls. That is why writeCsv checks
			// getControl() before showing a warning.
			writeCsv();
		} catch (IOException e) {
			// Records read before the error stay in the list. The flag stops writeCsv from
			// replacing the file with this partial list.
			readFailed = true;
		} finally {
			try {
				// Closes from the outermost wrapper inward. Any exception while closing is
				// swallowed.
				csvReader.close();
				br.close();
				fr.close();
			} catch (Exception e) {}
		}
	}

	/*
	 * ArrayListの内容をCSVに出力
	 */
	private void writeCsv() {
		FileWriter fw = null;
		BufferedWriter bw = null;
		PedometerSummaryCsvWriter outCsv = null;
		
		// A partly read file must not be overwritten with the records read so far
		if (readFailed) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaPedometer.error.write", getFilePath()),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
			// readFailed is never reset, so every later add, edit or delete shows this warning and
			// leaves the file unchanged, while the table still shows the in-memory change.
			return;
		}
		
		try {
			// FileWriter without append truncates the file, so every call rewrites the full list.
			fw = new FileWriter(getFilePath());
			bw = new BufferedWriter(fw);
			outCsv = new PedometerSummaryCsvWriter(bw);
			
			for(int i=0; i < listSRecord.size(); i++) {
				PedometerSummaryCsvRecord record = listSRecord.get(i);
				outCsv.writeRecord(record);
			}
			bw.flush();
		} catch (IOException e) {
			// Called from init (missing file) before the page has a shell; no warning there
			if (getControl() != null) {
				openMessageBox(IAppliDevKitPlugin.format("DoJaPedometer.error.write", getFilePath()),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
			}
		} finally {
			try {
				outCsv.close();
				bw.close();
				fw.close();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * The file is written before the table is rebuilt. Write errors are reported in writeCsv, and
	 * the table is refreshed either way.
	 */
	private void writeCsvAndUpdateTable() {
		writeCsv();
		updateTable();
	}
	
	private static String getFilePath() {
		return PEDOM_BASE_DIR.getPath() + File.separator + SUMMARY_DAT;
	}
	
}
