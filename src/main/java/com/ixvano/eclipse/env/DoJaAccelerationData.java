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

/**
 * <p>
 * 加速度センサファイルにアクセスするための汎用関数群です<br>
 * </p>
 * 
 */

public class DoJaAccelerationData {
	// 加速度センサファイル定数クラス
	public static final String FILE_EXT = ".acc";
	/**
	 * Every acceleration file and the order file are read and written in this charset, so files
	 * written in another encoding will not round-trip.
	 */
	public static final String FILE_ENCORDING = "SJIS";

	// 加速度センサファイル格納ディレクトリのパス
	private static final String ACC_DATA_FILE_PATH = IAppliDevKitPlugin.getEmuPath()
			+ File.separator + "lib" + File.separator + "location" //$NON-NLS-2$ //$NON-NLS-1$
			+ File.separator + "acceleration" + File.separator; //$NON-NLS-2$ //$NON-NLS-1$
	/**
	 * The order file sits in the same directory as the .acc files but has no .acc extension, so
	 * the file filter and getNextEntryId never see it.
	 */
	private static final String ACC_ORDER_FILE_PATH = IAppliDevKitPlugin.
	getEmuPath() + File.separator + "lib" //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
			+ File.separator + "location" + File.separator + "acceleration" + File.separator //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
			+ "acceleration_order"; //$NON-NLS-1$

	private static final String HASH_KEY_ENTRYID = "entryId"; //$NON-NLS-1$
	private static final String HASH_KEY_ACC_X = "accelerationX"; //$NON-NLS-1$
	private static final String HASH_KEY_ACC_Y = "accelerationY"; //$NON-NLS-1$
	private static final String HASH_KEY_ACC_Z = "accelerationZ"; //$NON-NLS-1$
	private static final String HASH_KEY_ROLL_ANGLE = "roll"; //$NON-NLS-1$
	private static final String HASH_KEY_PITCH_ANGLE = "pitch"; //$NON-NLS-1$
	private static final String HASH_KEY_SCREEN_ORIENT = "screenOrientation"; //$NON-NLS-1$
	/**
	 * This gives the column order of the one data line in an .acc file, and load and save both
	 * depend on it. The entry ID is not in this list, so it is never read from or written to the
	 * file.
	 */
	private static final String[] FILE_PATTERN = { HASH_KEY_ACC_X,
			HASH_KEY_ACC_Y, HASH_KEY_ACC_Z, HASH_KEY_ROLL_ANGLE,
			HASH_KEY_PITCH_ANGLE, HASH_KEY_SCREEN_ORIENT };

	/** 加速度センサデータファイルのフルパス */
	private String filePath;

	/** 加速度センサデータファイルに出力するデータ格納Hashtable */
	private Hashtable accData;

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサデータファイルリスト格納ディレクトリフルパス取得<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String 加速度ファイル格納ディレクトリフルパス</li>
	 * </ul>
	 * </div>
	 */
	public static String getAccDataPath() {
		return ACC_DATA_FILE_PATH;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサデータインスタンス生成<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void ファイルを選択せずインスタンスを生成</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * </div>
	 */
	public DoJaAccelerationData() {
		// The ID must be generated before the path is built, because the file name is the next
		// free ID plus ".acc". For example, with 3.acc and 7.acc present the path ends in 8.acc.
		super();
		initAccelerationData();
		this.setFileName(getAccDataPath()+getEntryId()+FILE_EXT);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサデータインスタンス生成<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String 読み込む加速度センサファイルのフルパス</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * </div>
	 */
	public DoJaAccelerationData(String file) {
		super();
		// Reset to defaults first, so that a failed load leaves zero values rather than stale
		// ones.
		initAccelerationData();

		// After a failed load, getFileName returns null and save returns false until a path is
		// set again.
		if (this.load(file) == false) {
			// 異常ファイル時は、未選択状態にする
			this.filePath = null;
		}

		return;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 並び順オーダーファイルパス取得<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String 並び順オーダーファイルフルパス文字列</li>
	 * </ul>
	 * </div>
	 */
	public static String getAccOrderPath() {
		return ACC_ORDER_FILE_PATH;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 対象ファイルパス取得<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String 対象ファイルフルパス文字列</li>
	 * </ul>
	 * </div>
	 */
	public String getFileName() {
		return this.filePath;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 対象ファイルのパスをセット<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String 対象ファイルフルパス</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * </div>
	 */
	public void setFileName(String file) {
		this.filePath = file;
		return;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ファイル削除<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 正常:true 異常false</li>
	 * </ul>
	 * </div>
	 */
	public boolean remove() {
		// The path is cleared even when deletion fails. A null path makes the File constructor
		// throw, and the method then returns false.
		boolean ret = false;
		try {
			File file = new File(this.filePath);

			// 対象ファイルの削除を実行
			ret = file.delete();

		} catch (Exception e) {
			// 例外発生
			ret = false;
		} finally {
			// パスを未選択状態にする
			this.filePath = null;
		}
		return ret;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 指定ファイルを読み込み<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String 読み込むファイルのフルパス</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean load(String file) {
		// ファイルパスをセット
		setFileName(file);
		// The path is stored before loading, so it stays set even if the load fails; only the
		// constructor clears it.
		return load();
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサファイルロード<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 正常:true 異常false</li>
	 * </ul>
	 * </div>
	 */
	private boolean load() {
		// This stays false unless a valid data line is found, so a file with only comment lines or
		// no lines also fails.
		boolean ret = false;
		BufferedReader br = null;
		int metaPos = 0;
		try {
			File file = new File(this.filePath);
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), DoJaAccelerationData.FILE_ENCORDING));

			String tempLine = null;
			while ((tempLine = br.readLine()) != null) {
				// 先頭が'#'の行はコメントとして読み飛ばす
				metaPos = tempLine.indexOf('#');
				if (-1 == metaPos) {
					String[] strBuff = IAppliDevKitPlugin.split(
							tempLine.trim(), ","); //$NON-NLS-1$

					// 設定内容はFILE_PATTERNで定義
					if (strBuff.length != FILE_PATTERN.length) {
						return false;
					}
					for (int idx = 0; idx < FILE_PATTERN.length; idx++) {
						this.accData.put(FILE_PATTERN[idx], strBuff[idx]);
					}
					String name = file.getName();
					if (name.endsWith(FILE_EXT)) {
						this.accData.put(HASH_KEY_ENTRYID, name.substring(0, name.length() - FILE_EXT.length()));
					}
					ret = true;
					// Only the first data line is read; any lines after it are ignored.
					break;
				} else if (metaPos > 0) {
					// 行の途中に'#'がある場合は不正データ
					throw new IOException("Invalid Parameter"); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// On an exception, the object goes back to all-zero values with a fresh entry ID, so
			// no partly loaded fields survive.
			initAccelerationData();
		} finally {
			try {
				// 開いたものを確実に閉じる
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				// finallyでのException無視
			}
		}
		return ret;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサファイルセーブ<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 正常:true 異常false</li>
	 * </ul>
	 * </div>
	 */
	public boolean save() {
		// This overwrites the file the object was loaded from or created for; a null path makes it
		// return false.
		if (this.filePath == null) {
			return false;
		}
		return save(new File(this.filePath));
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサファイルセーブ<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>File 保存ファイルのFileインスタンス</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 正常:true 異常false</li>
	 * </ul>
	 * </div>
	 */
	private boolean save(File file) {
		// 戻り値初期化
		boolean ret = false;
		BufferedWriter bw = null;
		BufferedReader br = null;
		String commentLine = ""; //$NON-NLS-1$
		String dataLine = ""; //$NON-NLS-1$

		try {
			// Comment lines are collected before the file is reopened for writing, because opening
			// the output stream truncates it. The reader must be closed first for the same reason.
			if (file.exists()) {
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(file),
						DoJaAccelerationData.FILE_ENCORDING));
				String line = null;

				while ((line = br.readLine()) != null) {
					// Only lines starting with '#' are kept, and each is rewritten with CRLF. Old
					// data lines are dropped, so the file ends up with one data line.
					if (line.indexOf('#') == 0) {
						commentLine += line + "\r\n";
					}
				}
				br.close();
			} else {
				file.createNewFile();
			}
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file),
					DoJaAccelerationData.FILE_ENCORDING));

			if (!commentLine.equals("")) {
				bw.write(commentLine);
			}
			// The fields are joined with commas in FILE_PATTERN order with no trailing newline.
			// For example, the defaults give "0,0,0,0,0,0".
			for (int i = 0; i < FILE_PATTERN.length - 1; i++) {
				dataLine += this.accData.get(FILE_PATTERN[i]) + ",";
			}
			dataLine += this.accData.get(FILE_PATTERN[FILE_PATTERN.length - 1]);
			bw.write(dataLine);
			ret = true;
		} catch (Exception e) {
			// 戻り値変更
			ret = false;
		} finally {
			try {
				// 開いたものを確実に閉じる
				if (bw != null) {
					bw.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				// finallyでのException無視
			}
		}

		// 結果を返す
		return ret;
	}

	/**
	 * 内容に使用する変数を初期化する
	 */
	private void initAccelerationData() {
		// accData初期化
		accData = new Hashtable<String, String>(FILE_PATTERN.length);
		accData.put(HASH_KEY_ENTRYID, getNextEntryId());
		accData.put(HASH_KEY_ACC_X, "0");
		accData.put(HASH_KEY_ACC_Y, "0");
		accData.put(HASH_KEY_ACC_Z, "0");
		accData.put(HASH_KEY_ROLL_ANGLE, "0");
		accData.put(HASH_KEY_PITCH_ANGLE, "0");
		accData.put(HASH_KEY_SCREEN_ORIENT, "0");
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータのエントリIDを取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getEntryId() {
		return (String) accData.get(HASH_KEY_ENTRYID);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータの加速度X取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getAccX() {
		return (String) accData.get(HASH_KEY_ACC_X);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度X設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setAccX(String data) {
		// The only failure shown is a null argument, because Hashtable rejects null values. The
		// old value is kept in that case.
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_ACC_X, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータの加速度Y取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getAccY() {
		return (String) accData.get(HASH_KEY_ACC_Y);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度Y設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setAccY(String data) {
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_ACC_Y, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータの加速度Z取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getAccZ() {
		return (String) accData.get(HASH_KEY_ACC_Z);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度Z設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setAccZ(String data) {
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_ACC_Z, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロール角取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * </div>
	 */
	public String getRollAngle() {
		return (String) accData.get(HASH_KEY_ROLL_ANGLE);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロール角設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setRollAngle(String data) {
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_ROLL_ANGLE, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータのピッチ角取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getPitchAngle() {
		return (String) accData.get(HASH_KEY_PITCH_ANGLE);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ピッチ角設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setPitchAngle(String data) {
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_PITCH_ANGLE, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * ロードされているデータのスクリーン向き取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getScreenOrient() {
		return (String) accData.get(HASH_KEY_SCREEN_ORIENT);
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * スクリーン向き角設定
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean 設定正常:true 異常:false</li>
	 * </ul>
	 * </div>
	 */
	public boolean setScreenOrient(String data) {
		boolean bRet = false;
		try {
			this.accData.put(HASH_KEY_SCREEN_ORIENT, data);
			bRet = true;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 次に使用されるエントリーIDを取得
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String</li>
	 * </ul>
	 * </div>
	 */
	public String getNextEntryId() {
		String entryId = null;
		String[] accFileList = null;
		// IDs are the number before the first '.' in each .acc name. The result is the largest one
		// plus one, so 2.acc, 9.acc and x.acc give "10".
		File file = new File(ACC_DATA_FILE_PATH);
		// Starting at 1 means that a directory holding only 0.acc still yields "2", and an empty
		// directory yields "1".
		int id = 1;

		try {

			accFileList = file.list(new AccelerationFileFilter());

			// If the directory is missing, list returns null, this line throws, and the catch
			// block falls back to "1".
			if (accFileList.length > 0) {
				int temp = 0;
				for (int i = 0; i < accFileList.length; i++) {
					try {
						temp = Integer
								.parseInt(accFileList[i].substring(0,
										accFileList[i].indexOf(".")));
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
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 表示順番ファイルを読み込み(並び替え機能)<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>String[] 並び順オーダー配列(取得できなかった場合は要素数0の配列)</li>
	 * </ul>
	 * </div>
	 */
	public static String[] readOrderStringArray() {
		// Each line of the order file becomes one element in file order. A missing or unreadable
		// file gives an empty array, never null.
		String[] retData = new String[0];
		BufferedReader br = null;

		try {
			File orderFile = new File(getAccOrderPath());

			// ファイルが存在しない場合、処理を打ち切る
			if (orderFile.exists() == false) {
				return new String[0];
			}
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					orderFile), DoJaAccelerationData.FILE_ENCORDING));

			Vector lines = new Vector();
			String strLine = null;
			while ((strLine = br.readLine()) != null) {
				lines.add(strLine);
			}
			retData = new String[lines.size()];
			for ( int i = 0; i < lines.size(); i++ ) {
				retData[i] = (String)lines.get(i);
			}
			
		} catch (Exception e) {
			retData = new String[0];
		} finally {
			try {
				// 開いたものを確実に閉じる
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				// finallyでのException無視
			}
		}

		return retData;
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 表示順番ファイルを保存<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>String 順番分離文字列</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>void</li>
	 * </ul>
	 * </div>
	 */
	public static void writeOrderString(String data) {
		BufferedWriter bw = null;

		// This replaces the whole order file with the given string. Errors are ignored, so a
		// caller cannot tell whether the write succeeded.
		try {
			File orderFile = new File(getAccOrderPath());
			if (orderFile.exists() == false) {
				orderFile.createNewFile();
			}

			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(orderFile),
					DoJaAccelerationData.FILE_ENCORDING));
			bw.write(data);
		} catch (Exception e) {
		} finally {
			try {
				// 開いたものを確実に閉じる
				if (bw != null) {
					bw.close();
				}
			} catch (Exception e) {
				// finallyでのException無視
			}
		}
	}

	/**
	 * <div align="left"><b>【機能】</b></div>
	 * <p>
	 * 加速度センサファイルリスト参照FileFilter<br>
	 * </p>
	 * <div align="left">
	 * <p>
	 * <b>【引数】</b>
	 * <ul>
	 * <li>File ディレクトリ</li>
	 * <li>String ファイル名</li>
	 * </ul>
	 * <br>
	 * <b>【戻り値】</b>
	 * <ul>
	 * <li>boolean true:対象ファイル false:対象外</li>
	 * </ul>
	 * </div>
	 */
	public static class AccelerationFileFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Only names inside exactly this directory are accepted; the same filter used on any
			// other directory accepts nothing.
			if (dir.equals(new File(ACC_DATA_FILE_PATH))) {
				return name.endsWith(FILE_EXT);
			}
			return false;
		}
	}

}
