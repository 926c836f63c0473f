/*
 * Shows one day's pedometer detail records in a table and lets the user edit rows, change the date
 * and interval, and save them. The detail rows live in listDRecord, and the table is always
 * rebuilt from that list by updateTable. The constructor loads the list from a per-date ".dat"
 * file before any widget exists, so createContents must fill the interval label before updateTable
 * parses it. On set, the row values are summed into sRecord and the list is written back under the
 * current date. If the date changed, the file for the earlier date is deleted first.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.DoJaAbstractDialog2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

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
 * 歩数計データ一覧編集画面ウインドウクラス
 */
public class DoJaPedometerListWindow extends DoJaAbstractDialog2 {

	/** データファイルの拡張子 */
	private static final String PEDOM_DAT_EXT = ".dat";

	/** 登録データ情報のリスト */
	private List<PedometerSummaryCsvRecord> listSRecord = new ArrayList<PedometerSummaryCsvRecord>();

	/** 歩数計サマリーレコード */
	private PedometerSummaryCsvRecord sRecord = new PedometerSummaryCsvRecord();

	/** 歩数計詳細レコードのリスト */
	private List<PedometerDetailCsvRecord> listDRecord = new ArrayList<PedometerDetailCsvRecord>();

	/** 歩数計詳細レコード */
	private PedometerDetailCsvRecord dRecord = new PedometerDetailCsvRecord();

	/** 日付情報(yyyy/mm/dd形式) */
	private String dateKey = null;

	/**
	 * Date the detail file was last loaded or saved under; performSet deletes that file when the
	 * date changes, then resets this to the new date.
	 */
	private String originalDateKey = null;

	/** 表表示単位 */
	private String intervalKey = null;

	/** テーブルヘッダ */
	private static final String[] COLUMNCAPTION = {
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.time"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat"),
			IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie") };

	/** テーブルヘッダアライメント */
	private static final int[] COLUMNALIGNMENT = new int[] {
			SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT,
			SWT.LEFT, SWT.LEFT, SWT.LEFT };

	/** テーブルヘッダ項目サイズ */
	private static final int[] COLUMNWIDTH = new int[] {
			50, 50, 65, 118, 118, 82, 82 };

	/** ウィンドウサイズ：横 */
	private static final int DISP_SIZE_WIDTH = 600;

	/** ウィンドウサイズ：縦 */
	private static final int DISP_SIZE_HEIGHT = 500;

	/** コンポーネント幅 */
	private static final int COMPONENTWIDTH = 50;

	/** 歩数計データ:年ラベル */
	private Label lblDateYear = null;

	/** 歩数計データ:月ラベル */
	private Label lblDateMonth = null;

	/** 歩数計データ:日ラベル */
	private Label lblDateDay = null;

	/** 歩数計データ:間隔ラベル */
	private Label lblInterval = null;

	/** 歩数計データテーブル */
	private Table pedometerTable = null;

	/** 編集ボタン */
	private Button editButton = null;

	/** 設定パネルボタン */
	private Button settingButton = null;

	/** 設定ボタン */
	private Button setButton = null;

	/** Pedometerディレクトリ */
	private static final File PEDOM_BASE_DIR = new File(Const.PATH_LIB_PEDOM);

	/**
	 * コンストラクタ
	 * @param parent 親となる要素
	 * @param dKey 日付情報(yyyy/mm/dd形式)
	 * @param iKey 表表示単位
	 * @param originalDateKey 最初の日付情報
	 */
	public DoJaPedometerListWindow(Shell parent, String dKey, String iKey, String originalDateKey) {
		super(parent, false);
		this.setTitle(IAppliDevKitPlugin.getResourceString("DoJaPedometerDataList.title"));
		this.noSetCancelButton();
		dateKey = dKey;
		intervalKey = iKey;
		this.originalDateKey = originalDateKey;
		// readCsv builds the file name from dateKey, so it runs only after dateKey is assigned;
		// with no date the list stays empty until the setting window supplies one.
		if (dKey != null) {
			readCsv();
		}
	}

	/*
	 * (非 Javadoc)
	 * @see com.ixvano.eclipse.swt.DoJaAbstractDialog2#setSize()
	 */
	@Override
	protected void setSize() {
		// Fixed dialog size in pixels, used in place of a computed size.
		cshell.setSize(DISP_SIZE_WIDTH, DISP_SIZE_HEIGHT);
	}

	/*
	 * (非 Javadoc)
	 * @see com.ixvano.eclipse.swt.DoJaAbstractDialog2#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);

		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		createDate(composite);      // 日付入力パネルの作成

		createCombo(composite);     // 表表示単位パネルの作成

		createTable(composite);     // テーブルの作成

		createButton(composite);    // 編集ボタンパネルの作成

		createBottomButton(composite);

		// With no date the labels stay blank; the list is then empty, so updateTable never reaches
		// its Integer.parseInt of the blank interval label.
		if (dateKey != null && intervalKey != null) {
			String[] YMDStrings = PedometerUtil.getYMDStrings(dateKey);
			lblDateYear.setText(YMDStrings[0]);
			lblDateMonth.setText(YMDStrings[1]);
			lblDateDay.setText(YMDStrings[2]);
			lblInterval.setText(intervalKey);
		}

		// Runs after the labels are filled because each row's time column is derived from the
		// interval label text.
		updateTable();	// 一覧表の更新

		changeEnabled();

		return composite;

	}

	/**
	 * 日付入力パネルの作成
	 * @param composite 子要素を所有可能な親
	 */
	private void createDate(Composite composite) {

		Composite dateCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		// Seven cells: the date caption, then three value and unit pairs for year, month and day.
		gl.numColumns = 7;
		dateCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		dateCmp.setLayoutData(gd);

		// 日付
		Label dateLbl = new Label(dateCmp, SWT.NONE);
		dateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date"));

		// 歩数計データ:年ラベル
		lblDateYear = new Label(dateCmp, SWT.CENTER);
		Label dateYearLbl = new Label(dateCmp, SWT.NONE);
		dateYearLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateYear"));
		gd = new GridData();
		gd.widthHint = 40;
		lblDateYear.setLayoutData(gd);

		// 歩数計データ:月ラベル
		lblDateMonth = new Label(dateCmp, SWT.CENTER);
		Label dateMonthLbl = new Label(dateCmp, SWT.NONE);
		dateMonthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateMonth"));
		gd = new GridData();
		gd.widthHint = 20;
		lblDateMonth.setLayoutData(gd);

		// 歩数計データ:日ラベル
		lblDateDay = new Label(dateCmp, SWT.CENTER);
		Label dateDayLbl = new Label(dateCmp, SWT.NONE);
		dateDayLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateDay"));
		gd = new GridData();
		gd.widthHint = 20;
		lblDateDay.setLayoutData(gd);

	}

	/**
	 * 表表示単位パネルの作成
	 * @param composite 子要素を所有可能な親
	 */
	private void createCombo(Composite composite) {

		Composite comboCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		// Four cells in a row: interval caption, interval value, unit text and the setting button.
		gl.numColumns = 4;
		comboCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		comboCmp.setLayoutData(gd);

		// 表表示単位
		Label intervalLbl = new Label(comboCmp, SWT.NONE);
		intervalLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.interval"));

		// 歩数計データ:間隔ラベル
		lblInterval = new Label(comboCmp, SWT.CENTER);
		gd = new GridData();
		gd.widthHint = 80;
		lblInterval.setLayoutData(gd);

		Label intervalUnitLbl = new Label(comboCmp, SWT.NONE);
		intervalUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.interval.unit"));

		// 設定パネルボタン
		settingButton = new Button(comboCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		settingButton.setLayoutData(gd);

		settingButton.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometer.label.settingbtn"));
		settingButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				// 歩数計連携設定パネルの表示
				DoJaPedometerBasicInfoWindow dpbiw =
					new DoJaPedometerBasicInfoWindow(cshell, dateKey, intervalKey, originalDateKey, listDRecord);
				dpbiw.open();
				// When a date already existed, the window's results are taken without checking for
				// cancel; when the dialog started with no date, only a result that was not
				// canceled is taken, so a cancel leaves the labels blank and the table empty.
				if (dateKey != null && intervalKey != null) {
					dateKey = dpbiw.getDateKey();
					String[] YMDStrings = PedometerUtil.getYMDStrings(dateKey);
					lblDateYear.setText(YMDStrings[0]);
					lblDateMonth.setText(YMDStrings[1]);
					lblDateDay.setText(YMDStrings[2]);
					intervalKey = dpbiw.getIntervalKey();
					lblInterval.setText(intervalKey);
					listDRecord = dpbiw.getListDRecord();
					updateTable();
				} else {
					if (!dpbiw.isCanceled()) {
						dateKey = dpbiw.getDateKey();
						String[] YMDStrings = PedometerUtil.getYMDStrings(dateKey);
						lblDateYear.setText(YMDStrings[0]);
						lblDateMonth.setText(YMDStrings[1]);
						lblDateDay.setText(YMDStrings[2]);
						intervalKey = dpbiw.getIntervalKey();
						lblInterval.setText(intervalKey);
						listDRecord = dpbiw.getListDRecord();
						updateTable();
					}
				}
				// Re-evaluated because the row count may have changed from zero to some or back.
				changeEnabled();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * テーブルの作成
	 * @param composite 子要素を所有可能な親
	 */
	private void createTable(Composite composite) {

		Composite tableCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		tableCmp.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The same GridData object is later given to the table as well, so both the holder and the
		// table fill the space they are given.
		gd.widthHint = 250;
		tableCmp.setLayoutData(gd);

		// 歩数計作成
		pedometerTable = new Table(tableCmp, SWT.SINGLE | SWT.V_SCROLL
				| SWT.FULL_SELECTION  | SWT.BORDER);
		pedometerTable.setLinesVisible(true);
		pedometerTable.setHeaderVisible(true);
		pedometerTable.setLayoutData(gd);

		// 歩数計ヘッダべた書き作成
		for (int i = 0; i < COLUMNCAPTION.length; i++) {
			TableColumn column = new TableColumn(pedometerTable, SWT.NONE);
			column.setText(COLUMNCAPTION[i]);
			column.setWidth(COLUMNWIDTH[i]);
			column.setAlignment(COLUMNALIGNMENT[i]);
		}

	}

	/**
	 * ダイアログ下部のボタンを作成する
	 * @param composite コンポジット
	 */
	private void createBottomButton(Composite composite) {
		// Made a child of the dialog shell, not of the passed composite, so the button row sits
		// below the whole content area.
		Composite composite_bottom =  new Composite(cshell, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite_bottom.setLayout(gl);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		composite_bottom.setLayoutData(gd);

		// 設定ボタン
		setButton = new Button(composite_bottom, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		setButton.setLayoutData(gd);

		setButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
		setButton.addSelectionListener(new SelectionAdapter() {

			/* (非 Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// performSet as written always returns true, so a click saves and then runs
				// performCancel.
				if (performSet()) {
					performCancel();		// 設定ボタンクリック後
				}
			}
		});

		// キャンセルボタン
		Button cancelButton = new Button(composite_bottom, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		cancelButton.setLayoutData(gd);

		cancelButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performCancel();
			}
		});
	}

	/**
	 * 編集ボタンパネルの作成
	 * @param composite 子要素を所有可能な親
	 */
	private void createButton(Composite composite) {

		Composite btnCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		btnCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		btnCmp.setLayoutData(gd);

		// 編集ボタン
		editButton = new Button(btnCmp, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = COMPONENTWIDTH;
		editButton.setLayoutData(gd);

		editButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
		editButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				// The table is SWT.SINGLE, so this allows an edit only when exactly one row is
				// selected.
				if (pedometerTable.getSelectionCount() == 1) {

					// 選択した行の詳細情報を取得
					dRecord = listDRecord.get(pedometerTable.getSelectionIndex());

					// 編集ウインドウを表示
					DoJaPedometerEditWindow dpew = new DoJaPedometerEditWindow(cshell, dRecord);
					dpew.open();
					// Table row i is built from list element i, so the selection index is also the
					// list index. The old record is removed and the edited one is inserted at that
					// index, which keeps the row order. The table is not refreshed until later, so
					// the selection index is still valid here.
					if (!dpew.isCanceled()) {
						listDRecord.remove(dRecord);
						listDRecord.add(pedometerTable.getSelectionIndex(), dpew.getdRecord());
					}

					// Rebuilt even after a cancel.
					updateTable();
					changeEnabled();

				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * 歩数計テーブルの更新を行う
	 */
	private void updateTable() {

		// Redraw is held off while every row is deleted and re-created, then turned on again after
		// the loop.
		pedometerTable.setRedraw(false);
		pedometerTable.removeAll();

		for (int i = 0; i < listDRecord.size(); i++) {
			// 詳細レコードを取得し、テーブルに表示する
			PedometerDetailCsvRecord dRecord = listDRecord.get(i);

			TableItem item = new TableItem(pedometerTable, SWT.NONE, i);

			String strInterval = lblInterval.getText();
			// The interval label must hold an integer; it is read again for every row.
			int interval = Integer.parseInt(strInterval);

			String strTime = "00:00";
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
			Date dateTime1 = null;
			try {
				// Parsing the constant gives midnight on the base day of SimpleDateFormat; only
				// the clock part is used, since the result is formatted with HH:mm.
				dateTime1 = sdfTime.parse(strTime);
			} catch (ParseException e) {
				openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.date"),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			}

			String time = null;
			Calendar cal = new GregorianCalendar();
			cal.setTime(dateTime1);
			// Row i shows midnight plus interval*i seconds: with interval 900 and i = 2 that is
			// 1800 s, shown as "00:30". Past 24 hours the clock wraps, so with 900 row 96 shows
			// "00:00" again.
			cal.add(Calendar.SECOND, (interval * i));
			Date dateTime2 = cal.getTime();

			time = sdfTime.format(dateTime2);

			// Column order must match COLUMNCAPTION; performSet reads cells 1 to 6 in this same
			// order to build the totals.
			String[] data = {
					time,
					Integer.toString(dRecord.getPeriodicNumberOfSteps()),
					Integer.toString(dRecord.getPeriodicDistance()),
					Integer.toString(dRecord.getPeriodicNumberOfAerobicsSteps()),
					Integer.toString(dRecord.getPeriodicAerobicsTime()),
					Integer.toString(dRecord.getPeriodicAmountOfCombustionFat()),
					Integer.toString(dRecord.getPeriodicConsumptionCalorie())};

			item.setText(data);

		}

		pedometerTable.setRedraw(true);

		changeEnabled();

	}

	/**
	 * メッセージボックスの表示
	 * @param msg メッセージボックスに表示するメッセージ
	 * @param title メッセージボックスのタイトル
	 * @param style メッセージボックスのスタイル
	 * @return 押されたボタンのID
	 */
	private int openMessageBox(String msg, String title, int style) {
		// PRIMARY_MODAL is added to whatever style the caller passes, so the box blocks the dialog
		// until it is closed.
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/*
	 * (非 Javadoc)
	 * @see com.ixvano.eclipse.swt.DoJaAbstractDialog2#performSet()
	 */
	@Override
	public boolean performSet() {

		// 日付入力
		String strYear = lblDateYear.getText();
		String strMonth = lblDateMonth.getText();
		String strDay = lblDateDay.getText();

		// All three labels must hold integers. This is only reachable when the set button is
		// enabled, which needs at least one row.
		int year = Integer.parseInt(strYear);
		int month = Integer.parseInt(strMonth);
		int date = Integer.parseInt(strDay);

		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, so month 3 is passed as 2. The default Calendar is
		// lenient, so a day past the month's end rolls over: month 2 with day 30 becomes a day in
		// March.
		cal.set(year, month - 1, date, 0, 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// keyDate is the normalised "yyyy/MM/dd" string; it names the file and is compared with
		// originalDateKey below.
		String keyDate = sdf.format(cal.getTime());

		Date dateKey = null;
		try {
			// Parsing the formatted string back drops the hour, seconds and milliseconds left over
			// from Calendar.getInstance, giving a Date at midnight.
			dateKey = sdf.parse(keyDate);
		} catch (ParseException e) {
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.date"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
		}

		// 表表示単位
		String strInterval = lblInterval.getText();
		int intervalKey = Integer.parseInt(strInterval);

		// 歩数，距離，健康歩数合計，運動時間合計，脂肪燃燒量合計，消費カロリー合計
		// これらの情報をテーブル内の情報から計算し、sRecordに設定
		int rowCount = pedometerTable.getItemCount();
		// Totals come from the displayed cell text, not from listDRecord. Cell j+1 feeds total j
		// in column order, and every cell must parse as an integer. For example, two rows with 120
		// and 80 steps give stepGross 200.
		String obj = null;

		int stepGross = 0;
		int distanceGross = 0;
		int aeroStepGross = 0;
		int aeroTimeGross = 0;
		int fatGross = 0;
		int calorieGross = 0;

		for (int i = 0; i < rowCount; i++) {

			for (int j = 0; j < 6; j++) {
				obj = pedometerTable.getItem(i).getText(j + 1);

				if (j == 0) {
					stepGross += Integer.parseInt(obj);
				} else if (j == 1) {
					distanceGross += Integer.parseInt(obj);
				} else if (j == 2) {
					aeroStepGross += Integer.parseInt(obj);
				} else if (j == 3) {
					aeroTimeGross += Integer.parseInt(obj);
				} else if (j == 4) {
					fatGross += Integer.parseInt(obj);
				} else if (j == 5) {
					calorieGross += Integer.parseInt(obj);
				}

			}

		}

		// Storing a date here is what makes isCanceled return false afterwards.
		sRecord.setDate(dateKey);
		sRecord.setInterval(intervalKey);
		sRecord.setNumberOfSteps(stepGross);
		sRecord.setDistance(distanceGross);
		sRecord.setNumberOfAerobicsSteps(aeroStepGross);
		sRecord.setAerobicsTime(aeroTimeGross);
		sRecord.setAmountOfCombustionFat(fatGross);
		sRecord.setConsumptionCalorie(calorieGross);

		// 日付を変更してOKボタンを押した時点元のデータファイルを削除
		if (originalDateKey != null && !originalDateKey.equals(keyDate)) {
			String fileName = originalDateKey.replace("/", "").concat(PEDOM_DAT_EXT);
			File file = new File(PEDOM_BASE_DIR.getPath(), fileName);
			file.delete();
		}

		// Both keys are updated before writing. writeCsv then targets the new file, and a second
		// set with the same date does not delete the file just written.
		this.dateKey = keyDate;
		originalDateKey = keyDate;

		writeCsv();

		changeEnabled();

		return true;

	}

	/**
	 * ファイルを読み込み、詳細レコードのリストを初期化する
	 */
	private void readCsv() {

		FileReader fr = null;
		BufferedReader br = null;
		PedometerDetailCsvReader csvReader = null;

		// Same name rule as writeCsv and performSet: the date with slashes removed, plus the
		// extension.
		String fileName = dateKey.replace("/", "").concat(PEDOM_DAT_EXT);

		try {

			fr = new FileReader(new File(PEDOM_BASE_DIR.getPath() + File.separator + fileName));
			br = new BufferedReader(fr);

			csvReader = new PedometerDetailCsvReader(br);

			// Records are collected in a fresh list that replaces the earlier one only after the
			// whole file is read, so on any read failure the earlier list is kept.
			List<PedometerDetailCsvRecord> readList = new ArrayList<PedometerDetailCsvRecord>();
			while (true) {
				PedometerDetailCsvRecord record = csvReader.readRecord();
				if (record == null) {
					break;
				}
				readList.add(record);
			}
			listDRecord = readList;

		} catch (FileNotFoundException e) {    // 初回new時は歩数計データファイルがないので例外処理
			// With no file for this date, the list is emptied and an empty file is created at
			// once, so the next read finds it.
			listDRecord.clear();
			writeCsv();
		} catch (Exception e) {
			// Other failures are only printed; listDRecord keeps its earlier contents.
			e.printStackTrace();
		} finally {
			// Closes in reverse order of opening; any exception during closing is ignored.
			try {
				csvReader.close();
				br.close();
				fr.close();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * ファイルに登録し、保存する
	 */
	private void writeCsv() {

		FileWriter fw = null;
		BufferedWriter bw = null;
		PedometerDetailCsvWriter csvWriter = null;

		String fileName = dateKey.replace("/", "").concat(PEDOM_DAT_EXT);

		try {

			// FileWriter opened without append truncates the file, so each save rewrites the whole
			// list.
			fw = new FileWriter(new File(PEDOM_BASE_DIR.getPath() + File.separator + fileName));
			bw = new BufferedWriter(fw);

			csvWriter = new PedometerDetailCsvWriter(bw);

			for (int i = 0; i < listDRecord.size(); i++) {
				PedometerDetailCsvRecord record = listDRecord.get(i);
				csvWriter.writeRecord(record);
			}

		} catch (IOException e) {
			// Write errors are shown to the user with the file name; no exception leaves this
			// method.
			openMessageBox(IAppliDevKitPlugin.format("DoJaPedometer.error.write", fileName),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
		} finally {
			try {
				csvWriter.close();
				bw.close();
				fw.close();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * キャンセルされたかどうかを返す
	 * @return 設定が行われていない場合true
	 */
	public boolean isCanceled() {
		// Reports canceled while sRecord has no date; performSet is the only shown code that sets
		// one.
		if (sRecord.getDate() == null) {
			return true;
		}
		return false;
	}

	/**
	 * ボタンの状態変更を行う.
	 */
	private void changeEnabled() {

		// Edit and set are enabled only with at least one row, so set never builds a summary from
		// an empty table.
		if (pedometerTable.getItemCount() > 0) {

			editButton.setEnabled(true);
			setButton.setEnabled(true);

		} else {

			editButton.setEnabled(false);
			setButton.setEnabled(false);

		}

	}

	/**
	 * @return 登録済みデータ情報を取得する
	 */
	public PedometerSummaryCsvRecord getSRecord() {
		// Returns the same sRecord instance that performSet fills, so callers see its latest
		// totals.
		return sRecord;
	}

	/**
	 * @return 全歩数計データ情報のリストを取得する
	 */
	public List<PedometerSummaryCsvRecord> getListSRecord() {
		// Returns the list object held by this window itself, not a copy of it.
		return listSRecord;
	}

}
