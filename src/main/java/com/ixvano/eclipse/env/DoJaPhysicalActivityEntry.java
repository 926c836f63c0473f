/*
 * Holds a physical activity store kept as an ini file under the emulator's lib directory: a METs
 * value, a record count, a limit, and per-day records keyed by "yyyy/MM/dd" strings. load() reads
 * the monitor section and then sections PHYSICALACTIVITYDATA_1 to PHYSICALACTIVITYDATA_count into
 * the data table. Each record holds its date parts, calorie totals, interval, size, and a grid of
 * time rows by filter columns. save() builds a new ini entity from data and writes the records
 * oldest first. delete() removes one date and saves at once, and sort() with DataComparator gives
 * the newest-first key order that save() walks backwards.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

/**
 * 
 * 身体活動量保存データの実体
 */
public class DoJaPhysicalActivityEntry {

	/**
	 * セクション：身体活動量
	 */
	public static final String SECTION_KEY_MONITOR = "PHYSICALACTIVITYMONITOR";

	/**
	 * セクション：活動量データ
	 */
	public static final String SECTION_KEY_DATA = "PHYSICALACTIVITYDATA_";

	/**
	 * セクション：身体活動量のキー1
	 */
	public static final String S_KEY_MONITOR_COUNT = "COUNT";

	/**
	 * セクション：身体活動量のキー2
	 */
	public static final String S_KEY_MONITOR_METS = "METS";

	/**
	 * セクション：身体活動量のキー3
	 */
	public static final String S_KEY_MONITOR_LIMIT = "LIMIT";

	/**
	 * データのキー1
	 */
	public static final String S_KEY_DATA_YEAR = "YEAR";

	/**
	 * データのキー2 
	 */
	public static final String S_KEY_DATA_MONTH = "MONTH";

	/**
	 * データのキー3
	 */
	public static final String S_KEY_DATA_DAY = "DATE";

	/**
	 * データのキー4
	 */
	public static final String I_KEY_DATA_SIZE = "EXERCISESIZE";

	/**
	 * データのキー5
	 */
	public static final String S_KEY_DATA_GROSS = "EXERCISE_GROSS";

	/**
	 * データのキー6
	 */
	public static final String S_KEY_DATA_AEROB_GROSS = "EXERCISE_AEROBICS_GROSS";

	/**
	 * データのキー7
	 */
	public static final String S_KEY_DATA_INTERVAL = "INTERVAL";

	/**
	 * 分割測定データのキー
	 */
	public static final String S_KEY_DATA_EXERCISE = "EXERCISE_";

	/**
	 * 測定日時のキー
	 */
	public static final String S_KEY_DATA_DATE = "EXERCISE_DATE";

	/**
	 * 分割測定データ(2次元配列)のキー
	 */
	public static final String KEY_EXERCISE_DATA = "EXERCISE_DATA";
	
	/**
	 * ファイル名
	 */
	public static final String PHYSICAL_ACTIVITY_DAT = "physicalactivity.dat";
	
	/**
	 * ファイルパス
	 */
	private static final String PHYSICAL_ACTIVITY_PATH = 
		 IAppliDevKitPlugin.getEmuPath() + File.separator + "lib"+File.separator+ PHYSICAL_ACTIVITY_DAT;
	

	/**
	 * フィルタ設定無し(生データ)
	 */
	public static final int FILTER_NONE = 0;

	/**
	 * エアロビクスフィルタ
	 */
	public static final int FILTER_AEROBICS = 1;

	/**
	 * サポートしているフィルタ一覧
	 */
	public static final int SUPPORTED_FILTER = 1;

	/**
	 * 初期値：METs値
	 */
	private static final String PHYSICAL_ACTIVITY_METS = "1.5";

	/**
	 * 保存データ件数
	 */
	private static final int PHYSICAL_ACTIVITY_COUNT = 0;
	
	/**
	 * 保存可能件数
	 */
	private static final int PHYSICAL_ACTIVITY_LIMIT = 1;
	
	/**
	 * METs値
	 */
	private String mets = PHYSICAL_ACTIVITY_METS;

	/**
	 * 保存件数
	 */
	private int count = PHYSICAL_ACTIVITY_COUNT;

	/**
	 * 保存可能件数
	 */
	private int limit = PHYSICAL_ACTIVITY_LIMIT;
	
	/**
	 * データ
	 */
	private Hashtable data = null;

	/**
	 * METs値を取得します.<br>
	 * 
	 * @return String METs値
	 */
	public String getMETs() {
		return mets;
	}

	/**
	 * METs値を設定します.<br>
	 * 
	 * @param setData METs値
	 */
	public void setMETs(String setData) {
		mets = setData;
	}

	/**
	 * 件数を取得します.<br>
	 * 
	 * @return int 件数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 件数を設定します.<br>
	 * 
	 * @param setData 件数
	 */
	public void setCount(int setData) {
		count = setData;
	}

	/**
	 * フィルタの数を取得します.<br>
	 * 
	 * @return int フィルタ数
	 */
	public static int getNumOfFilter() {

		int c = 1;// 生データも含むため初期値は1

		// (1 >> i) is 1 only when i is 0, so exactly one bit matches and the method returns 2: the
		// raw column plus the aerobics column. load() and save() size and index every exercise
		// grid with this value.
		for (int i = 0; i < 32; i++) {
			if (((1 >> i) & 1) == 1) {
				c++;
			}
		}
		return c;
	}

	/**
	 * データを取得します.<br>
	 * 
	 * @return Hashtable データ情報
	 */
	public Hashtable getData() {
		return data;
	}

	/**
	 * データを設定します.<br>
	 * 
	 * @param setData データ
	 */
	public void setData(Hashtable setData) {
		data = setData;
	}

	/**
	 * パスからヘルスケアデータの実体を生成します.<br>
	 * 
	 */
	public void load() throws IOException {

		DoJaIniFileEntity iniEntity = null;
		iniEntity = new DoJaIniFileEntity(PHYSICAL_ACTIVITY_PATH);
		// ファイル読み込み
		iniEntity.read();

		// METs
		String c_mets = iniEntity.getSectionAttribute(SECTION_KEY_MONITOR,
				S_KEY_MONITOR_METS);
		// A missing or empty METs value falls back to "1.5", but a value Float cannot parse is
		// replaced by an empty string rather than by the default.
		if (c_mets == null || c_mets.length() == 0) {
			c_mets = PHYSICAL_ACTIVITY_METS;
		} else {
			// METsのフォーマットチェック
			try {
				Float n = Float.parseFloat(c_mets);
			} catch (Exception e) {
				// フォーマットNG
				c_mets = "";
			}
		}

		mets = c_mets;

		// COUNT
		count = iniEntity.getSectionAttributeInt(SECTION_KEY_MONITOR,
				S_KEY_MONITOR_COUNT, PHYSICAL_ACTIVITY_COUNT);

		// With no records the method returns before reading LIMIT or creating a table, so data
		// keeps whatever it held before, which is null on a new instance.
		if (count <= 0) {
			return;
		}

		// LIMIT
		limit = iniEntity.getSectionAttributeInt(SECTION_KEY_MONITOR,
				S_KEY_MONITOR_LIMIT, PHYSICAL_ACTIVITY_LIMIT);
		
		// データ読み込み
		data = new Hashtable();
		Hashtable value = null;
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

		// Record i comes from section PHYSICALACTIVITYDATA_(i+1). Any exception in the body, such
		// as a missing or non-numeric YEAR, skips only that record, and count is not lowered, so
		// count can exceed data.size().
		for (int i = 0; i < count; i++) {
			value = new Hashtable();
			try {
				// 年
				String year = iniEntity.getSectionAttribute(
						SECTION_KEY_DATA + (i + 1), S_KEY_DATA_YEAR);

				// 月
				String month = iniEntity.getSectionAttribute(
						SECTION_KEY_DATA + (i + 1), S_KEY_DATA_MONTH);
				// 日
				String date = iniEntity.getSectionAttribute(
						SECTION_KEY_DATA + (i + 1), S_KEY_DATA_DAY);

				// データ日時
				cal = Calendar.getInstance();
				// Calendar months are zero-based, hence month - 1. Hour and minute are set to 0 so
				// the grid's time column starts at 00:00.
				cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
						Integer.parseInt(date), 0, 0);

				// string化
				String keyDate = sdf.format(cal.getTime());
				// keyDate is also the key in data, so two sections with the same date leave only
				// the later one.
				value.put(S_KEY_DATA_DATE, keyDate);
				value.put(S_KEY_DATA_YEAR, year);
				value.put(S_KEY_DATA_MONTH, month);
				value.put(S_KEY_DATA_DAY, date);

				// 消費カロリー(日合計)
				String gross = iniEntity.getSectionAttribute(SECTION_KEY_DATA
						+ (i + 1), S_KEY_DATA_GROSS);
				// Hashtable rejects null values, so a record with no EXERCISE_GROSS throws here
				// and the outer catch skips it.
				value.put(S_KEY_DATA_GROSS, gross);

				// エアロビクス系消費カロリー(日合計)
				String aerobGross = iniEntity.getSectionAttribute(
						SECTION_KEY_DATA + (i + 1), S_KEY_DATA_AEROB_GROSS);
				// Unlike the day total, a missing aerobics total is replaced with "0.0", so the
				// record is kept.
				if (aerobGross == null) {
					aerobGross = "0.0";
				}
				value.put(S_KEY_DATA_AEROB_GROSS, aerobGross);

				// 測定間隔
				String interval = iniEntity.getSectionAttribute(
						SECTION_KEY_DATA + (i + 1), S_KEY_DATA_INTERVAL);

				int i_interval = 0;

				// 整数化
				try {
					// A missing or non-numeric INTERVAL is rethrown and drops the record.
					i_interval = Integer.parseInt(interval);
				} catch (Exception e) {
					throw e;
				}

				// 間隔情報保持
				value.put(S_KEY_DATA_INTERVAL, interval);

				// データ個数
				String size = iniEntity.getSectionAttribute(SECTION_KEY_DATA
						+ (i + 1), I_KEY_DATA_SIZE);

				int i_size = 0;

				// 整数化
				try {
					i_size = Integer.parseInt(size);

				} catch (Exception e) {
					/* iniファイルからのデータ破損対応 */
					throw e;
				}
				int filterNum = getNumOfFilter();

				/* データ破損対応 正しい値に修正 */
				int i_dataSize = (24 * 60 * 60 / i_interval) * filterNum;
				// The stored EXERCISESIZE is replaced by slots per day times filters. An interval
				// of 600 gives 86400 / 600 = 144 rows, and 144 times 2 filters is 288. An interval
				// of 0 throws ArithmeticException in the division and drops the record.
				if (i_dataSize != i_size) {
					i_size = i_dataSize;
				}
				value.put(I_KEY_DATA_SIZE, new Integer(i_size));

				// データ読み込み
				String[][] exercise = new String[i_size / filterNum][1
						+ filterNum];

				// Row j holds the slot's start time in column 0 and filter k's value in column 1 +
				// k. The calendar advances by interval seconds per row, so with 600 the rows read
				// 00:00, 00:10, and so on.
				for (int j = 0; j < i_size / filterNum; j++) {
					// 現状日時
					exercise[j][0] = sdfTime.format(cal.getTime());
					// 各フィルタ通過後のデータ
					for (int k = 0; k < filterNum; k++) {
						// Keys are laid out filter by filter. With 144 rows, filter 0 uses
						// EXERCISE_1 to EXERCISE_144, and filter 1 starts at EXERCISE_145 for row
						// 0. save() writes the same order.
						String exerValue = iniEntity.getSectionAttribute(
								SECTION_KEY_DATA + (i + 1), S_KEY_DATA_EXERCISE
										+ ((k * (i_size / filterNum)) + j + 1));
						if (exerValue == null) {
							/* iniファイルからのデータ破損対応 空データのときは0を設定 */
							exerValue = "0";
						}
						exercise[j][1 + k] = exerValue;
					}
					cal.add(Calendar.SECOND, i_interval);
				}
				value.put(KEY_EXERCISE_DATA, exercise);

				// データの追加
				data.put(keyDate, value);
			} catch (Exception e) {
				//エラーデータは読み飛ばす
			}

		}
	}

	/**
	 * ヘルスケアデータをファイルに保存します.<br>
	 * 
	 */
	public void save() throws IOException {

		DoJaIniFileEntity iniEntity = null;
		iniEntity = new DoJaIniFileEntity(PHYSICAL_ACTIVITY_PATH);

		// data保存
		int dateCnt = 1;
		// If count is 0 or less, no record sections are written, even if data still holds entries.
		if (count > 0) {
			
			// 日付でソート
			ArrayList entries = this.sort();

			// sort() returns newest first, so walking it backwards writes the oldest date as
			// section 1 and numbers the sections densely from 1.
			for (int i = entries.size() - 1; i >= 0; i--) {
				Hashtable value = (Hashtable) data.get(entries.get(i));
				String[][] exerData = (String[][]) value
						.get(KEY_EXERCISE_DATA);
				String year = (String) value.get(S_KEY_DATA_YEAR);
				String month = (String) value.get(S_KEY_DATA_MONTH);
				String day = (String) value.get(S_KEY_DATA_DAY);

				Integer dataSize = (Integer) value.get(I_KEY_DATA_SIZE);

				String gross = (String) value.get(S_KEY_DATA_GROSS); // 消費カロリー
				String aerobGross = (String) value.get(S_KEY_DATA_AEROB_GROSS); // エアロビクス系消費カロリー
				String interval = (String) value.get(S_KEY_DATA_INTERVAL); // 測定間隔

				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_GROSS, gross);
				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_AEROB_GROSS, aerobGross);
				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_INTERVAL, interval);

				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_YEAR, year);
				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_MONTH, month);
				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						S_KEY_DATA_DAY, day);
				iniEntity.setSectionAttribute(SECTION_KEY_DATA + dateCnt,
						I_KEY_DATA_SIZE, dataSize.toString());

				int filterNum = DoJaPhysicalActivityEntry.getNumOfFilter();
				int exerCnt = 1;

				// Only the value columns are written; load() rebuilds the time column from
				// INTERVAL. exerCnt runs on across both filters, which matches load()'s key
				// layout.
				for (int k = 0; k < filterNum; k++) {
					for (int j = 0; j < dataSize.intValue() / filterNum; j++) {
						iniEntity.setSectionAttribute(SECTION_KEY_DATA
								+ dateCnt, S_KEY_DATA_EXERCISE + exerCnt,
								exerData[j][1 + k]);
						exerCnt++;
					}

				}
				// dateCnt ends one past the number of records written, and that number, not the
				// count field, becomes COUNT.
				dateCnt++;
			}
		}

		// METs保存
		iniEntity.setSectionAttribute(SECTION_KEY_MONITOR, S_KEY_MONITOR_METS,
				mets);

		// データ件数保存(以下、基準はdateCnt以降件数も同じ)
		iniEntity.setSectionAttribute(SECTION_KEY_MONITOR,
				S_KEY_MONITOR_COUNT, Integer.toString(dateCnt - 1)); // 行件数格納

		// データ保存可能件数保存
		iniEntity.setSectionAttribute(SECTION_KEY_MONITOR,
				S_KEY_MONITOR_LIMIT, Integer.toString(limit));
		
		
		// 保存
		iniEntity.save();
	}

	/**
	 * データ削除処理<br>
	 * 
	 * @param String date 日付"yyyy/mm/dd"
	 */
	public void delete(String date) throws IOException {

		// データ削除
		data.remove(date);
		// カウント
		int val = getCount();
		// count is decremented and saved whether or not the date was a key in data. save() then
		// writes COUNT from the records actually present.
		val--;
		setCount(val);

		// 保存
		this.save();
	}

	/**
	 * 日付の新しい順でソート<br>
	 * 
	 * @return ArrayList ソート後キーArray
	 */
	public ArrayList sort() {
		
		//ソート対象キー群
		ArrayList entries = new ArrayList(data.keySet());
		
		//ソート
		Collections.sort(entries, new DataComparator());
		
		return entries;
	}

	/**
	 * データキー(日付)のソート<br>
	 */
	class DataComparator implements Comparator {
		/**
		 * Parses both keys as yyyy/MM/dd and compares pe2 to pe1, so a later day passed as arg1
		 * gives a negative result and sorts first. Keys that are not strings, or that cannot be
		 * parsed, compare as equal.
		 */
		public int compare(Object arg1, Object arg2) {

			if (arg1 instanceof String && arg2 instanceof String) {
				String pe1 = (String) arg1;
				String pe2 = (String) arg2;
				
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd");

				Date pe1Date = null;
				Date pe2Date = null;
				
				try {
			
					pe1Date = sdf.parse(pe1);
					pe2Date = sdf.parse(pe2);

				} catch (Exception e) {
		
					return 0;
				}

				return pe2Date.compareTo(pe1Date);

			}

			return 0;
		}

	}

}
