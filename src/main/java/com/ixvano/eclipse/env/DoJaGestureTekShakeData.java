/*
 * Keeps one shake gesture record in a ".ges" text file in the emulator's gesture/shake library
 * folder: a single value stored under a "shake" key, plus an entry id. A new record takes the next
 * free numeric id, found by scanning that folder, and names its file after it. Loading an existing
 * file reads its first data line and takes the id from the file name. save rewrites the file and
 * keeps its leading '#' comment lines, while remove deletes the file and clears the path. Static
 * helpers read and overwrite the separate gesture_shake_order file line by line.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

public class DoJaGestureTekShakeData {

	private String filePath;
	/**
	 * Holds the entry id and the shake value as strings; initShakeData replaces the whole table,
	 * so any reset discards both.
	 */
	private Hashtable shakeData;

	private static final String SHAKE_DATA_FILE_PATH = IAppliDevKitPlugin.getEmuPath()
	+ File.separator + "lib" + File.separator + "gesture" + File.separator + "shake" + File.separator;
	private static final String SHAKE_ORDER_FILE_PATH = IAppliDevKitPlugin.getEmuPath()
	+ File.separator + "lib" + File.separator + "gesture" + File.separator + "shake" + File.separator + "gesture_shake_order";


	// キーの定義
	private static final String HASH_KEY_ENTRYID = "entryId";
	private static final String HASH_KEY_SHAKE = "shake";

	public static final String FILE_EXT = ".ges";
	public static final String FILE_ENCORDING = "SJIS";
	// ファイル内のデータを定義します。
	private static final String[] FILE_PATTERN = { HASH_KEY_SHAKE };

	/**
	 * 新規作成 shake用
	 */
	public DoJaGestureTekShakeData() {
		initShakeData();
		// The file name comes from the id just computed, e.g. id "4" gives ".../shake/4.ges";
		// nothing is written to disk until save is called.
		this.setFileName(getShakeDataPath() + this.getEntryId() + FILE_EXT);
	}

	/**
	 * 既存データ読み込み shake用
	 */
	public DoJaGestureTekShakeData(String file) {
		initShakeData();
		// When loading fails the file path is cleared, so a later save returns false until a file
		// name is set.
		if (!this.load(file)) {
			this.filePath = null;
		}
	}

	public static String getShakeDataPath() {
		return SHAKE_DATA_FILE_PATH;
	}

	public static String getShakeOrderPath() {
		return SHAKE_ORDER_FILE_PATH;
	}

	public String getFileName() {
		return this.filePath;
	}

	public void setFileName(String file) {
		this.filePath = file;
	}

	/**
	 * 現状のデータファイルを削除
	 */
	public boolean remove() {
		boolean ret = false;
			try {
				// The path is cleared in the finally block even when the delete fails or throws,
				// so this object no longer points at any file whatever the outcome.
				File file = new File(this.filePath);
				ret = file.delete();
			} catch (Exception e) {
			} finally {
				this.filePath = null;
			}
		return ret;
	}

	public boolean load(String file) {
		this.setFileName(file);
		return load();
	}

	private boolean load() {
		boolean ret = false;
		BufferedReader br = null;
		try {
			File file = new File(this.filePath);
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
			int hashIdx;
			String line;
			String[] fields;
			while ( ( line = br.readLine() ) != null ) {
				// A '#' that is not the first character of a line throws here, and the catch turns
				// that into a reset and a false result.
				hashIdx = line.indexOf('#');
				// 最初のデータ行を読み込んで終了
				if (-1 == hashIdx) {
					fields = IAppliDevKitPlugin.split(line.trim(), ",");
					// When split yields a field count other than the pattern's single entry, the
					// load fails here without resetting the table; the finally block still closes
					// the reader.
					if (fields.length != FILE_PATTERN.length) return false;
					for (int i = 0; i < FILE_PATTERN.length; i++) {
						shakeData.put(FILE_PATTERN[i], fields[i]);
					}
					// The id is the file name less ".ges", e.g. "12.ges" gives "12"; a name with
					// any other ending keeps the id computed by initShakeData.
					String name = file.getName();
					if (name.endsWith(FILE_EXT)) {
						shakeData.put(HASH_KEY_ENTRYID, name.substring(0, name.length() - FILE_EXT.length()));
					}
					ret = true;
					break;
				} else if (hashIdx != 0) {
					// 先頭が'#'の行のみコメントとして読み飛ばす
					throw new IOException("Invalid Parameter");
				}
			}
		} catch (Exception e) {
			// An unreadable or malformed file resets the table to a fresh id and shake "0"; a file
			// holding only comment lines instead leaves the table untouched and returns false.
			this.initShakeData();
			ret = false;
		} finally {
			try {
				if (br != null) br.close();
			} catch (Exception err) {

			}
		}
		return ret;
	}

	public boolean save() {
		if (this.filePath == null) return false;
		return save(new File(this.filePath));
	}

	private boolean save(File file) {
		boolean ret = false;
		BufferedWriter bw = null;
		BufferedReader br = null;
		String commentLine = "";
		String dataLine = "";
		try {

			// 既存のファイルをチェック＆読み取り
			// ※コメントアウトの内容を取得
			if (file.exists()) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
				String line = null;
				while ( ( line = br.readLine() ) != null ) {
					// Only lines beginning with '#' carry over to the rewritten file; every
					// earlier data line is replaced by the single line built below.
					if (line.indexOf('#') == 0) {
						commentLine = commentLine + line + "\r\n";
					}
				}
				br.close();
			} else {
				// A new file has nothing to read, so its output holds just the data line.
				file.createNewFile();
			}

			// 保存データを作成
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING));
			// Kept comments are written with CRLF endings ahead of the data line, and the data
			// line itself ends with no line break.
			if (!commentLine.equals("")) bw.write(commentLine);

			// コメントライン以外の行を作成
			for (int i = 0; i < FILE_PATTERN.length-1; i++) {
				// With one pattern entry this loop runs zero times, so the data line is just the
				// shake value, e.g. "3".
				dataLine = dataLine + shakeData.get(FILE_PATTERN[i]) + ",";
			}
			dataLine = dataLine + shakeData.get(FILE_PATTERN[FILE_PATTERN.length-1]);

			bw.write(dataLine);

			ret = true;
		} catch (Exception e) {
			ret = false;
		} finally {
			try {
				if (bw != null) bw.close();
				if (br != null) br.close();
			} catch (Exception err) {

			}
		}
		return ret;
	}

	private void initShakeData() {
		shakeData = new Hashtable(FILE_PATTERN.length);
		// The id is worked out again on every reset; a successful load then takes the id from
		// the file name.
		shakeData.put(HASH_KEY_ENTRYID, this.getNextEntryId());
		// A fresh record starts with shake "0".
		shakeData.put(HASH_KEY_SHAKE, "0");
	}

	public String getEntryId() {
		return (String) shakeData.get(HASH_KEY_ENTRYID);
	}

	public String getShake() {
		return (String) shakeData.get(HASH_KEY_SHAKE);
	}

	public boolean setShake(String data) {
		boolean bRet = false;

		try {
			shakeData.put(HASH_KEY_SHAKE, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 次のIDを取得する
	 */
	public String getNextEntryId() {
		String entryId = null;
		File file;
		String[] shakeFileList = null;
		file = new File(SHAKE_DATA_FILE_PATH);
		// id starts at 1, rises to the largest number found before the first '.' of any ".ges"
		// name, then gets one added, e.g. "2.ges" and "9.ges" give "10"; names that do not parse
		// are ignored.
		int id = 1;
		try {
			shakeFileList = file.list(new ShakeFileFilter());
			// An empty folder leaves id at 1. A missing folder makes list return null, so the
			// length check throws and the catch answers "1".
			if (shakeFileList.length > 0) {
				int temp = 0;
				for (int i = 0; i < shakeFileList.length; i++) {
					try {
						temp = Integer.parseInt(shakeFileList[i].substring(0, shakeFileList[i].indexOf(".")));
						if (temp > id) {
							id = temp;
						}
					} catch (Exception e) {

					}
				}
				id++;
			}
			entryId = new String(Integer.toString(id));
		} catch (Exception e) {
			entryId = "1";
		}
		return entryId;
	}

	/**
	 * gesture_shake_order ファイルから文字列の配列を読み込んで返します。<br />
	 * 失敗した場合は、長さ0の配列を返却します。
	 * @return 読み込んだ文字列の配列。
	 */
	public static String[] readOrderStringArray() {
		// The array is filled only after the whole file is read, so a failure partway through
		// still returns the empty array.
		String[] retData = new String[0];
		BufferedReader br = null;
		try {
			File orderFile = new File(getShakeOrderPath());
			if (!orderFile.exists()) return retData;
			br = new BufferedReader(new InputStreamReader(new FileInputStream(orderFile), FILE_ENCORDING));
			Vector buff = new Vector();
			String strLine = null;
			while ( ( strLine = br.readLine() ) != null ) {
				buff.add(strLine);
			}
			retData = new String[buff.size()];
			for (int i = 0; i < buff.size(); i++) {
				retData[i] = (String)buff.get(i);
			}
		} catch (Exception e) {

		} finally {
			try {
				if (br != null) br.close();
			} catch (Exception err) {
			}
		}
		return retData;
	}

	/**
	 * gesture_shake_order ファイルに文字列を書き込みます。<br />
	 * 既にファイルがある場合は、上書きします。
	 * @param data 書き込む文字列。
	 */
	public static void writeOrderString(String data) {
		BufferedWriter bw = null;
		try {
			File orderFile = new File(getShakeOrderPath());
			// The file is truncated and rewritten with exactly the given text; errors are
			// swallowed, so the caller gets no sign of failure.
			if (!orderFile.exists()) {
				orderFile.createNewFile();
			}
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(orderFile), FILE_ENCORDING));
			bw.write(data);
		} catch (Exception e) {

		} finally {
			try {
				if (bw != null) bw.close();
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Used by getNextEntryId to pick out the ".ges" files when it lists the shake folder.
	 */
	public static class ShakeFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			boolean bRet = false;

			// Only names in the shake data folder itself are accepted; the same name in any other
			// folder is rejected.
			if ( dir.equals( new File( SHAKE_DATA_FILE_PATH ) ) ) {
				bRet = name.endsWith(FILE_EXT);
			}
			return bRet;
		}
	}
}
