/*
 * Lets the user review and edit one day's exercise record, held in the Hashtable dispData, before
 * writing it into the shared DoJaPhysicalActivityEntry. The constructor picks dispData for an
 * existing key, or starts an empty table when the key is null (a new entry). createContents then
 * builds the widgets and fills them from dispData. Two child dialogs change dispData: the basic
 * dialog (new entries only) and the per-row exercise dialog. After each one closes, the table is
 * rebuilt and the button states are recomputed. performSet sums both exercise columns, stores
 * dispData under the key and saves the entry.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhysicalActivityEntry;

import java.io.IOException;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * プロジェクト設定の運動量画面上「編集」押下時のダイアログクラス。
 * 
 */
public class DoJaPhysicalActivityEditDialog extends DoJaAbstractDialog {

	/**
	 * テーブルタイトル
	 */
	private static final String COLUMNCAPTION[] = {
		IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.time"),
		IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.exercise"),
		IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.aerobics.exercise")};
	
	/**
	 * Alignment for each column, indexed in step with COLUMNCAPTION, so all three arrays must keep
	 * the same length.
	 */
	private static final int COLUMNALIGNMENT[] = {SWT.LEFT, SWT.LEFT, SWT.LEFT};
	
	/**
	 * Pixel widths per column in COLUMNCAPTION order; together they take 375 of the 450-pixel
	 * dialog width.
	 */
	private static final int COLUMNWIDTH[] = {100, 125, 150};

	/** ダイアログサイズ（幅） */
	private static final int DISP_SIZE_WIDTH = 450;

	/** ダイアログサイズ（高さ） */
	private static final int DISP_SIZE_HEIGHT = 500;

	/** 各コンポーネントの幅 */
	private static final int COMPONENTWIDTH = 50;
	
	/** 歩数格納用クラス */
	private DoJaPhysicalActivityEntry pae = null;
	
	/** ハッシュテーブルキー */
	private String key = null;
	
	/** 表示用歩数データ */
	private Hashtable dispData = null;
	
	/** 年 */
	private Label lblDateYear = null;

	/** 月 */
	private Label lblDateMonth = null;

	/** 日 */
	private Label lblDateDay = null;
	
	/** インターバル */
	private Label lblInterval = null;
	
	/** 運動量テーブル */
	private Table exerciseTable = null;
	
	/** 編集ボタン */
	private Button editButton = null;
	
	/** 設定ボタン */
	private Button settingButton = null;

	/** 設定ボタン（ボトム側） */
	private Button setButton = null;
	
	/**
	 * コンストラクタ。
	 * @param shell 親ウィンドウ
	 * @param pPae 歩数格納用データ
	 * @param pKey ハッシュキー
	 */
	public DoJaPhysicalActivityEditDialog(Shell shell, DoJaPhysicalActivityEntry pPae, String pKey) {
		// Dialog state is fixed here: with a null key the dialog creates a new entry, otherwise it
		// edits the record stored under that key.
		super(shell, false);
		super.setTitle(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.title"));
		super.noSetCancelButton();
		this.pae = pPae;
		this.key = pKey;
		// For a known key, dispData is the very Hashtable held in the entry's data under that key,
		// not a copy made here. An unknown or null key gets an empty table, so the later lookups
		// simply find nothing.
		Hashtable dateData = pae.getData();
		if (key == null) {
			dispData = new Hashtable();
		} else {
			if (dateData.containsKey(key)) {
				dispData = (Hashtable)dateData.get(key);
			} else {
				dispData = new Hashtable();
			}
		}
	}
		
	/**
	 * 親クラスの抽象メソッドを実装。<br>
	 */
	@Override
	protected void setSize() {
		// Fixed size of 450 by 500 pixels.
		cshell.setSize(DISP_SIZE_WIDTH, DISP_SIZE_HEIGHT);
	}
	
	/**
	 * 親クラスの抽象メソッドを実装。<br>
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		// Order matters: every widget must exist before initDispItem, setTableItem and
		// changeEnabled write to the labels, table and buttons.
		createDate(composite);
		createCombo(composite);
		createTable(composite);
		createButton(composite);
		createBottomButton(composite);
		initDispItem();
		setTableItem();
		changeEnabled();
		return composite;
	}
	
	/**
	 * 日付領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createDate(Composite composite) {
		Composite dateCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		// Seven columns: the caption plus three value/unit label pairs for year, month and day.
		gl.numColumns = 7;
		dateCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		dateCmp.setLayoutData(gd);
		
		Label dateLbl = new Label(dateCmp, SWT.NONE);
		dateLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date"));
		
		lblDateYear = new Label(dateCmp, SWT.CENTER);
		Label dateYearLbl = new Label(dateCmp, SWT.NONE);
		dateYearLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_year"));
		gd = new GridData();
		// Width hints are 40 pixels for the year and 20 each for month and day.
		gd.widthHint = COMPONENTWIDTH - 10;
		lblDateYear.setLayoutData(gd);
		
		lblDateMonth = new Label(dateCmp, SWT.CENTER);
		Label dateMonthLbl = new Label(dateCmp, SWT.NONE);
		dateMonthLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_month"));
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH - 30;
		lblDateMonth.setLayoutData(gd);
		
		lblDateDay = new Label(dateCmp, SWT.CENTER);
		Label dateDayLbl = new Label(dateCmp, SWT.NONE);
		dateDayLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_day"));
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH - 30;
		lblDateDay.setLayoutData(gd);
	}

	/**
	 * インターバル領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createCombo(Composite composite) {
		Composite comboCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		// Four columns: caption, interval value, unit label and the setting button.
		gl.numColumns = 4;
		comboCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		comboCmp.setLayoutData(gd);
		
		Label intervalLbl = new Label(comboCmp, SWT.NONE);
		intervalLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.interval"));
		
		lblInterval = new Label(comboCmp, SWT.CENTER);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH + 30;
		lblInterval.setLayoutData(gd);
		
		Label intervalUnitLbl = new Label(comboCmp, SWT.NONE);
		intervalUnitLbl.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.interval.unit"));
		
		settingButton = new Button(comboCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		settingButton.setLayoutData(gd);
		settingButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaPhysical.label.settingbtn"));
		settingButton.addSelectionListener(new SelectionListener() {
			/**
			 * 親クラスの抽象メソッドを実装。<br>
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			/**
			 * 親クラスの抽象メソッドを実装。<br>
			 */
			
			public void widgetSelected(SelectionEvent e) {
				// The basic dialog is reachable only for a new entry; changeEnabled also disables
				// this button whenever key is set.
				if (key != null) {
					return;
				} else  {
					// 基本設定画面へ遷移
					DoJaPhysicalActivityBasicDialog dlg = new DoJaPhysicalActivityBasicDialog(cshell, dispData, pae);
					dlg.open();
					setTableItem();
					// Labels are refreshed from the YEAR, MONTH, DATE and INTERVAL values the
					// basic dialog may have put into the shared dispData. Any missing or
					// non-String value shows as an empty label.
					Object year = dispData.get("YEAR");
					if (year != null && year instanceof String) {
						lblDateYear.setText((String)year);
					} else {
						lblDateYear.setText("");
					}
					Object month = dispData.get("MONTH");
					if (month != null && month instanceof String) {
						lblDateMonth.setText((String)month);
					} else {
						lblDateMonth.setText("");
					}
					Object day = dispData.get("DATE");
					if (day != null && day instanceof String) {
						lblDateDay.setText((String)day);
					} else {
						lblDateDay.setText("");
					}
					Object interval = dispData.get("INTERVAL");
					if (interval != null && interval instanceof String) {
						lblInterval.setText((String)interval);
					} else {
						lblInterval.setText("");
					}
					// Recomputed because the basic dialog may have supplied EXERCISESIZE, which
					// enables the set button.
					changeEnabled();
				}
			}
		});
	}

	/**
	 * テーブル領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createTable(Composite composite) {
		Composite tableCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		tableCmp.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The same GridData object is given to both the wrapper composite and the table below.
		gd.widthHint = 250;
		tableCmp.setLayoutData(gd);
		exerciseTable = new Table(tableCmp, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		exerciseTable.setLinesVisible(true);
		exerciseTable.setHeaderVisible(true);
		exerciseTable.setLayoutData(gd);
		
		for (int i = 0; i < COLUMNCAPTION.length; i++) {
			TableColumn column = new TableColumn(exerciseTable, SWT.NONE);
			column.setText(COLUMNCAPTION[i]);
			column.setWidth(COLUMNWIDTH[i]);
			column.setAlignment(COLUMNALIGNMENT[i]);
		}
	}

	/**
	 * 下ボタン領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createBottomButton(Composite composite) {
		// Built on cshell, not on the composite argument, so these buttons live outside the
		// content composite.
		Composite composite_bottom = new Composite(cshell, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite_bottom.setLayout(gl);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		composite_bottom.setLayoutData(gd);
		
		setButton = new Button(composite_bottom, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		setButton.setLayoutData(gd);
		setButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
		setButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog closes only when performSet accepts the data; a false result leaves
				// it open.
				if (performSet()) {
					performCancel();
				}
			}
		});
		
		Button cancelButton = new Button(composite_bottom, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		cancelButton.setLayoutData(gd);
		cancelButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performCancel();
			}
		});
	}
	
	/**
	 * ボタン領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createButton(Composite composite) {
		Composite btnCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		btnCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		btnCmp.setLayoutData(gd);
		
		editButton = new Button(btnCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		editButton.setLayoutData(gd);
		editButton.setText(
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		editButton.addSelectionListener(new SelectionListener() {
			/**
			 * 親クラスの抽象メソッドを実装。<br>
			 */
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			/**
			 * 親クラスの抽象メソッドを実装。<br>
			 */
			
			public void widgetSelected(SelectionEvent e) {
				// Acts only when exactly one row is selected; the table style allows at most one.
				if (exerciseTable.getSelectionCount() == 1) {
					TableItem rowSelect = exerciseTable.getItem(exerciseTable.getSelectionIndex());
					// Column 0 is the time that the exercise dialog uses to find the row. Columns
					// 1 and 2 are its current values, shown as the initial text.
					String time = rowSelect.getText(0);
					String[]value = new String[2];
					value[0] = rowSelect.getText(1);
					value[1] = rowSelect.getText(2);
					DoJaPhysicalActivityExerciseDialog dlg = new DoJaPhysicalActivityExerciseDialog(cshell, dispData, time, value);
					dlg.open();
					// The exercise dialog writes into dispData's EXERCISE_DATA array, so the table
					// is rebuilt from it afterwards.
					setTableItem();
					changeEnabled();
				}
			}
		});
	}

	/**
	 * テーブルアイテムを設定。<br>
	 */
	private void setTableItem() {
		// アイテムを削除
		exerciseTable.removeAll();
		
		// Without an Integer EXERCISESIZE or a String[][] EXERCISE_DATA, the table is left empty.
		Object exeSize = dispData.get("EXERCISESIZE");
		if (exeSize == null || !(exeSize instanceof Integer)) {
			return;
		}
		Object exeData = dispData.get("EXERCISE_DATA");
		if (exeData == null || !(exeData instanceof String[][])) {
			return;
		}
		String[][] exercise = (String[][])exeData;
		int idx = 0;
		// テーブルに1行分のデータをセットするための配列
		String[] lineData = new String[COLUMNCAPTION.length];
		int filterNum = DoJaPhysicalActivityEntry.getNumOfFilter();
		// Row count is EXERCISESIZE divided by the filter count. For example, a size of 48 with 2
		// filters gives 24 rows, and any remainder is dropped.
		int limit = ((Integer)exeSize).intValue() / filterNum;
		for (int i = 0; i < limit; i++) {
			// Each row takes the time from column 0, then one value per filter in the following
			// columns. The same lineData array is refilled for every row.
			TableItem item = new TableItem(exerciseTable, SWT.NULL, idx++);
			lineData[0] = exercise[i][0];
			for (int j = 0; j < filterNum; j++) {
				lineData[1 + j] = exercise[i][1 + j];
			}
			item.setText(lineData);
		}
	}

	/**
	 * ダイアログ表示項目を初期化
	 */
	private void initDispItem(){
		// Labels are filled only when editing a key that exists in the entry's data. A new entry
		// leaves them blank until the basic dialog supplies values.
		if (key == null) {
			return;
		}
		Hashtable dateData = pae.getData();

		if (dateData.containsKey(key)) {
			String year = (String)dispData.get("YEAR");
			String month = (String)dispData.get("MONTH");
			String day = (String)dispData.get("DATE");
			String interval = (String)dispData.get("INTERVAL");

			lblDateYear.setText(year);
			lblDateMonth.setText(month);
			lblDateDay.setText(day);
			lblInterval.setText(interval);				
		}
	}
	
	
	/**
	 * 親クラスの抽象メソッドを実装。<br>
	 */
	@Override
	public boolean performSet() {
		// Refuses to save until EXERCISESIZE is present, the same condition that enables the set
		// button.
		if (!exerciseCheaker()) {
			return false;
		}
		// A new entry raises the entry's count by one and takes its key from dispData's
		// EXERCISE_DATE. From then on, key is non-null for this dialog.
		if (key == null) {
			int val = pae.getCount();
			val++;
			pae.setCount(val);
			key = (String)dispData.get("EXERCISE_DATE");
		}
		Hashtable saveData = pae.getData();
		if (saveData == null) {
			saveData = new Hashtable();
		}
		int rowCount = exerciseTable.getItemCount();
		String obj = null;
		float gross = 0;
		float gross2 = 0;
		// Sums each row's first filter column into gross and its second into gross2. For example,
		// rows of 0.5 and 1.25 give a gross of 1.75, stored as "1.75".
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < DoJaPhysicalActivityEntry.getNumOfFilter(); j++) {
				obj = exerciseTable.getItem(i).getText(1 + j);
				if (j == 0) {
					gross += Float.parseFloat(obj);
				} else if (j == 1) {
					gross2 += Float.parseFloat(obj);
				}
			}
		}
		dispData.put("EXERCISE_GROSS", Float.toString(gross));
		dispData.put("EXERCISE_AEROBICS_GROSS", Float.toString(gross2));
		// dispData, now carrying both totals, replaces whatever was stored under the key before
		// the whole table is handed back to the entry.
		saveData.put(key, dispData);
		pae.setData(saveData);
		try {
			pae.save();
		} catch (IOException e) {
			// A failed write only shows a warning. The method still returns true, so the set
			// button closes the dialog.
			openMessageBox(
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", "physicalactivity.dat"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
		}
		return true;
	}
	
	/** 
	 * ボタン有効無効設定
	 */
	private void changeEnabled() {
		if (exerciseTable.getItemCount() > 0) {
			editButton.setEnabled(true);
		} else {
			editButton.setEnabled(false);
		}
		// Set is enabled only once exerciseCheaker reports an Integer EXERCISESIZE.
		if (exerciseCheaker()) {
			setButton.setEnabled(true);
		} else {
			setButton.setEnabled(false);
		}
		if (key == null) {
			settingButton.setEnabled(true);
		} else {
			settingButton.setEnabled(false);
		}
	}
	
	/**
	 * Treats dispData as ready when EXERCISESIZE holds an Integer. The exercise data array itself
	 * is not checked here.
	 */
	private boolean exerciseCheaker() {
		Object exeSize = dispData.get("EXERCISESIZE");
		if (exeSize == null || !(exeSize instanceof Integer)) {
			return false;
		}
		return true;
	}
	
	/**
	 * メッセージボックスを表示。<br>
	 * @param msg メッセージ
	 * @param title ダイアログのタイトル
	 * @param style メッセージボックスのスタイル
	 * @return 選択されたボタン
	 */
	private int openMessageBox(final String msg, final String title, final int style) {
		// The message box is primary-modal over this dialog's shell.
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

}
