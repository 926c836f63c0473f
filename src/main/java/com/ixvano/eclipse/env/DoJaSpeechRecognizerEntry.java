/*
 * Keeps one speech recognition entry's settings and result in memory and stores them as text files
 * under the emulator's lib/recog folder. Each entry id has its own four-digit folder, and a
 * settinEntry.dat file holds the currently selected id. The value in entryId picks the folder that
 * every per-entry load and save uses, so setEntryId or loadMasterEntry must come before
 * loadRecogSettingEntry, saveSetting, loadRecogRes or saveRecogRes. init fills in defaults, and
 * each load/save pair reads and writes the same line order. listDirEntry and sortEntryId walk all
 * entry folders through these same fields, leaving entryId and the settings at whatever was
 * handled last.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class DoJaSpeechRecognizerEntry {

	/**
	 * Base folder, built once at construction from the emulator path; saveSetting and saveRecogRes
	 * create it when it is missing, before they create the entry folder inside it.
	 */
	File RECOG_BASE_DIR = new File(
			IAppliDevKitPlugin.getEmuPath()
					+ File.separator + "lib" + File.separator
					+ "recog");

	private String settingEntryFileName = "settinEntry.dat";

	private String recogSettingFileName = "recogSetting.dat";

	private String recogResultFileName = "recogResult.dat";

	/**
	 * Added to an id whose first digit is then stripped to form the zero-padded folder name: id 7
	 * gives 10007 and then "0007", which keeps four digits for ids 0 through 9999. sortEntryId
	 * also uses it as its iteration cap.
	 */
	private int entryLen = 10000;

	/**
	 * Selects the folder that each per-entry load and save uses; 0 means no entry is selected.
	 */
	private int entryId = 0;

	// 認識設定
	private String settingTitle = null;

	private String settingDDP = null;

	private String settingNegoRes = null;

	private String settingSendRes = null;

	private String settingSendTime = null;

	private String settingResultRes = null;

	private String settingCancelRes = null;

	private String settingEndRes = null;

	// 認識設定
	private String settingOther = null;

	// 認識スレッド設定
	private String settingName = null;

	// 認識スレッド設定
	private String settingAvailableCode = null;

	// 認識スレッド設定
	private String settingMaxSpeechTime = null;

	// 認識スレッド設定
	private String settingMaxFeatureSize = null;

	// 認識スレッド設定
	private String settingFrameTime = null;

	// 認識スレッド設定
	private String settingReadyTime = null;

	// 認識スレッド設定
	private String settingPadding = null;

	// 認識スレッド設定
	private String settingLevel = null;

	// 認識スレッド設定
	private String settingSN = null;

	// 認識スレッド設定
	private String settingVad = null;

	// 認識結果
	private String recogRes = null;

	// 認識結果
	private String featureData = null;

	// 認識結果
	private String settingResultStatus = null;

	// 認識結果
	private String settingRecoginized = null;

	// 認識結果
	private String settingResultType = null;

	// 認識結果
	private String settingResultInformation = null;

	/**
	 * Set only by listDirEntry: one more than the highest entry it accepted, and 0 until then.
	 */
	private int nextId = 0;

	public DoJaSpeechRecognizerEntry() {
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public int getEntryId() {
		return this.entryId;
	}

	public int getNextId() {
		return this.nextId;
	}

	public void setSettingTitle(String x) {
		this.settingTitle = x;
	}

	public String getSettingTitle() {
		return this.settingTitle;
	}

	private void setRecoginized(String x) {
		this.settingRecoginized = x;
	}

	private String getRecoginized() {
		return this.settingRecoginized;
	}

	/**
	 * Also derives the Y/N recognized flag: a status below 200 gives "Y", so "0" gives "Y" and
	 * "200" gives "N". A null or non-numeric string makes Integer.parseInt throw
	 * NumberFormatException after the status field has already been stored.
	 */
	public void setSettingResultStatus(String x) {
		this.settingResultStatus = x;

		int recoginized = Integer.parseInt(x);

		if (recoginized < 200) {
			this.settingRecoginized = "Y";
		} else {
			this.settingRecoginized = "N";
		}
	}

	public String getSettingResultStatus() {
		return this.settingResultStatus;
	}

	public void setSettingResultType(String x) {
		this.settingResultType = x;
	}

	/**
	 * Always returns "N-BEST" whatever setSettingResultType stored, so saveRecogRes writes that
	 * text as the type line.
	 */
	public String getSettingResultType() {
		return "N-BEST";
	}

	// DDP
	public void setSettingDDP(String x) {
		this.settingDDP = x;
	}

	public String getSettingDDP() {
		return this.settingDDP;
	}

	// NegoRes
	public void setSettingNegoRes(String x) {
		this.settingNegoRes = x;
	}

	public String getSettingNegoRes() {
		return this.settingNegoRes;
	}

	// SendRes
	public void setSettingSendRes(String x) {
		this.settingSendRes = x;
	}

	public String getSettingSendRes() {
		return this.settingSendRes;
	}

	// SendTime
	public void setSettingSendTime(String x) {
		this.settingSendTime = x;
	}

	public String getSettingSendTime() {
		return this.settingSendTime;
	}

	// ResultRes
	public void setSettingResultRes(String x) {
		this.settingResultRes = x;
	}

	public String getSettingResultRes() {
		return this.settingResultRes;
	}

	// CancelRes
	public void setSettingCancelRes(String x) {
		this.settingCancelRes = x;
	}

	public String getSettingCancelRes() {
		return this.settingCancelRes;
	}

	// EndRes
	public void setSettingEndRes(String x) {
		this.settingEndRes = x;
	}

	public String getSettingEndRes() {
		return this.settingEndRes;
	}

	// 認識設定
	public void setSettingOther(String x) {
		this.settingOther = x;
	}

	public String getSettingOther() {
		return this.settingOther;
	}

	// 認識スレッド設定
	public void setSettingName(String x) {
		this.settingName = x;
	}

	public String getSettingName() {
		return this.settingName;
	}

	// 認識スレッド設定
	public void setSettingAvailableCode(String x) {
		this.settingAvailableCode = x;
	}

	public String getSettingAvailableCode() {
		return this.settingAvailableCode;
	}

	// 認識スレッド設定
	public void setSettingMaxSpeechTime(String x) {
		this.settingMaxSpeechTime = x;
	}

	public String getSettingMaxSpeechTime() {
		return this.settingMaxSpeechTime;
	}

	// 認識スレッド設定
	public void setSettingMaxFeatureSize(String x) {
		this.settingMaxFeatureSize = x;
	}

	public String getSettingMaxFeatureSize() {
		return this.settingMaxFeatureSize;
	}

	// 認識スレッド設定
	public void setSettingFrameTime(String x) {
		this.settingFrameTime = x;
	}

	public String getSettingFrameTime() {
		return this.settingFrameTime;
	}

	// 認識スレッド設定
	public void setSettingReadyTime(String x) {
		this.settingReadyTime = x;
	}

	public String getSettingReadyTime() {
		return this.settingReadyTime;
	}

	// 認識スレッド設定
	public void setSettingPadding(String x) {
		this.settingPadding = x;
	}

	public String getSettingPadding() {
		return this.settingPadding;
	}

	// 認識スレッド設定
	public void setSettingLevel(String x) {
		this.settingLevel = x;
	}

	public String getSettingLevel() {
		return this.settingLevel;
	}

	// 認識スレッド設定
	public void setSettingSN(String x) {
		this.settingSN = x;
	}

	public String getSettingSN() {
		return this.settingSN;
	}

	// 認識スレッド設定
	public void setSettingVad(String x) {
		this.settingVad = x;
	}

	public String getSettingVad() {
		return this.settingVad;
	}

	// 認識結果
	public void setFeatureData(String x) {
		this.featureData = x;
	}

	public String getFeatureData() {
		return this.featureData;
	}

	// 認識結果
	public void setSettingResultInformation(String x) {
		this.settingResultInformation = x;
	}

	public String getSettingResultInformation() {
		return this.settingResultInformation;
	}

	// 認識結果
	public void setRecogRes(String x) {
		this.recogRes = x;
	}

	public String getRecogRes() {
		return this.recogRes;
	}

	public void init() {

		// An id of 0 becomes 1 so the defaults belong to a real folder; a positive id is kept as
		// it is.
		if (entryId <= 0) {
			entryId++;
		}
		// 認識設定
		setSettingTitle("");

		// Status "0" is under 200, so this also sets the recognized flag to "Y".
		setSettingResultStatus("0");

		setSettingDDP("0");

		setSettingNegoRes("200");

		setSettingSendRes("200");

		setSettingSendTime("1");

		setSettingResultRes("200");

		setSettingCancelRes("200");

		setSettingEndRes("200");

		// 認識結果
		setRecogRes("");

		// 認識設定
		this.settingOther = "";
		// Default thread settings, one value per line, then an empty line and the result file
		// name; saveSetting writes this block after the eight fixed lines, and
		// loadRecogSettingEntry reads it back unchanged.
		this.settingOther += "AP-FDFE/1.0" + System.getProperty("line.separator");
		this.settingOther += "DCM-DSR" + System.getProperty("line.separator");
		this.settingOther += "30000" + System.getProperty("line.separator");
		this.settingOther += "140" + System.getProperty("line.separator");
		this.settingOther += "240" + System.getProperty("line.separator");
		this.settingOther += "100" + System.getProperty("line.separator");
		this.settingOther += "42" + System.getProperty("line.separator");
		this.settingOther += "100" + System.getProperty("line.separator");
		this.settingOther += "100" + System.getProperty("line.separator");
		this.settingOther += "1" + System.getProperty("line.separator");
		this.settingOther += System.getProperty("line.separator");
		this.settingOther += recogResultFileName + System.getProperty("line.separator");

	}

	public boolean loadMasterEntry() throws Exception {

		// A null result means settinEntry.dat is missing or empty; that is reported as false, and
		// entryId is left unchanged.
		String readBuffer = loadMasterEntryData();

		if (readBuffer == null)
			return false;

		// A non-numeric first line throws NumberFormatException; "0007" parses to 7.
		setEntryId(Integer.parseInt(readBuffer));
		return true;

	}

	/**
	 * Returns the first line of settinEntry.dat, or null when the file is missing, is not a
	 * regular file or has no lines; any later lines are read and ignored.
	 */
	public String loadMasterEntryData() throws Exception {
		File MASTER_SETTING_FILE = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator + this.settingEntryFileName);

		BufferedReader br = null;
		String retStr = null;
		int lineCounter = 0;

		if (MASTER_SETTING_FILE.exists() && MASTER_SETTING_FILE.isFile()) {
			try {
				// 設定ファイルのオープン
				br = new BufferedReader(new FileReader(
						MASTER_SETTING_FILE));

				String readBuffer = null;

				// ファイル読み込み
				while ((readBuffer = br.readLine()) != null) {
					lineCounter++;

					if (lineCounter == 1) {
						retStr = readBuffer;
					}
				}
			} catch (Exception e) {
				throw e;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
			MASTER_SETTING_FILE = null;
		}
		return retStr;
	}

	public boolean loadRecogSettingEntry() throws Exception {
		File RECOG_SETTING_FILE = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator
						+ Integer.toString(this.entryLen + getEntryId())
								.substring(1)
						+ File.separator
						+ this.recogSettingFileName);

		BufferedReader br = null;
		boolean retFlag = false;
		String lineBuf = "";

		// Cleared before the existence check, so a missing file leaves this block empty and
		// returns false while the eight fixed fields keep their previous values.
		this.settingOther = "";

		if (RECOG_SETTING_FILE.exists() && RECOG_SETTING_FILE.isFile()) {
			// The first eight lines map to title, DDP, NegoRes, SendRes, SendTime, ResultRes,
			// CancelRes and EndRes, in the order saveSetting writes them; a shorter file sets the
			// missing ones to null because readLine returns null at end of file.
			try {
				// 設定ファイルのオープン
				br = new BufferedReader(new FileReader(
						RECOG_SETTING_FILE));

				// 認識設定
				setSettingTitle(br.readLine());

				setSettingDDP(br.readLine());

				setSettingNegoRes(br.readLine());

				setSettingSendRes(br.readLine());

				setSettingSendTime(br.readLine());

				setSettingResultRes(br.readLine());

				setSettingCancelRes(br.readLine());

				setSettingEndRes(br.readLine());

				// ファイル読み込み
				while ((lineBuf = br.readLine()) != null) {
					// 認識設定
					this.settingOther += lineBuf + System.getProperty("line.separator");
				}

				// Reached only when every line was read without an exception, so true means the
				// file existed and its values are now in the fields.
				retFlag = true;

			} catch (Exception e) {
				// 設定ファイルの読み込みでエラーが発生した
				//
				// 不正な設定ファイルのため、読み込んだ情報は破棄
				init();

				// Before the error propagates, init has also turned an id of 0 into 1 and restored
				// the default settingOther block.
				throw e;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
			RECOG_SETTING_FILE = null;
		}
		return retFlag;
	}

	/**
	 * 現在起動しているエントリに対して保存を行う
	 * 
	 */
	public void saveSetting() throws IOException, Exception {

		BufferedWriter writer = null;

		File RECOG_SETTING_DIR = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator
						+ Integer.toString(this.entryLen + getEntryId())
								.substring(1));
		
		String writePath = RECOG_SETTING_DIR.getPath() + File.separator
							+ this.recogSettingFileName;
		File RECOG_SETTING_FILE = new File(RECOG_SETTING_DIR, this.recogSettingFileName);
		
		try {
			// mkdir makes only one level, so the base folder is created first and the entry folder
			// inside it second.
			if (!RECOG_BASE_DIR.exists()) {
				RECOG_BASE_DIR.mkdir();
			}
			if (!RECOG_SETTING_DIR.exists()) {
				RECOG_SETTING_DIR.mkdir();
			}

			if(!RECOG_SETTING_FILE.exists()){
				RECOG_SETTING_FILE.createNewFile();
			}
			// Append is false, so any earlier content of the file is replaced rather than
			// extended.
			writer = new BufferedWriter(new FileWriter(writePath, false));

			// 認識設定
			writer.write(getSettingTitle() + System.getProperty("line.separator"));

			writer.write(getSettingDDP() + System.getProperty("line.separator"));

			writer.write(getSettingNegoRes() + System.getProperty("line.separator"));

			writer.write(getSettingSendRes() + System.getProperty("line.separator"));

			writer.write(getSettingSendTime() + System.getProperty("line.separator"));

			writer.write(getSettingResultRes() + System.getProperty("line.separator"));

			writer.write(getSettingCancelRes() + System.getProperty("line.separator"));

			writer.write(getSettingEndRes() + System.getProperty("line.separator"));

			// Every line of settingOther already ends with a separator, so nothing is added after
			// it; loadRecogSettingEntry collects these lines back into settingOther.
			writer.write(this.settingOther);

			writer.write("");
			
			writer.flush();
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
				throw ex;
			}
		}
		RECOG_SETTING_DIR = null;
		RECOG_SETTING_FILE = null;
	}

	/**
	 * 現在起動しているエントリの認識結果を読み込む
	 * 
	 */
	public void loadRecogRes() throws Exception {
		File RECOG_SETTING_FILE = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator
						+ Integer.toString(this.entryLen + getEntryId())
								.substring(1)
						+ File.separator
						+ this.recogResultFileName);

		BufferedReader br = null;
		String tmpStr = "";
		String lineBuf = null;

		// When the result file is missing, no field changes and no error is raised.
		if (RECOG_SETTING_FILE.exists() && RECOG_SETTING_FILE.isFile()) {
			try {
				// 設定ファイルのオープン
				br = new BufferedReader(new FileReader(
						RECOG_SETTING_FILE));

				// 認識結果
				setRecoginized(br.readLine());

				// Line one went into the recognized flag, but setting the status from line two
				// recomputes that flag from the number, so a status of 150 gives "Y" whatever line
				// one held.
				setSettingResultStatus(br.readLine());

				// Stored, but getSettingResultType ignores it and returns "N-BEST".
				setSettingResultType(br.readLine());

				int i = 0;

				// ファイル読み込み
				while ((lineBuf = br.readLine()) != null) {
					// Remaining lines are joined with the platform separator between them and none
					// after the last, which drops the final separator that saveRecogRes writes.
					if (i != 0) {
						tmpStr += System.getProperty("line.separator");
					}
					tmpStr += lineBuf;
					i++;
				}

				this.recogRes = tmpStr;

			} catch (Exception e) {
				throw e;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
		}
	}

	/**
	 * 現在起動しているエントリの認識結果を保存する
	 * 
	 */
	public void saveRecogRes() throws IOException, Exception {

		BufferedWriter writer = null;

		File RECOG_SETTING_DIR = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator
						+ Integer.toString(this.entryLen + getEntryId())
								.substring(1));
		
		String writePath = RECOG_SETTING_DIR.getPath() + File.separator
							+ this.recogResultFileName;

		File RECOG_SETTING_FILE = new File(RECOG_SETTING_DIR, this.recogResultFileName);
		
		try {
			if (!RECOG_BASE_DIR.exists()) {
				RECOG_BASE_DIR.mkdir();
			}
			if (!RECOG_SETTING_DIR.exists()) {
				RECOG_SETTING_DIR.mkdir();
			}
			if(!RECOG_SETTING_FILE.exists()){
				RECOG_SETTING_FILE.createNewFile();
			}
				
			writer = new BufferedWriter(new FileWriter(writePath, false));

			// 認識結果
			writer.write(getRecoginized() + System.getProperty("line.separator"));

			writer.write(getSettingResultStatus() + System.getProperty("line.separator"));

			writer.write(getSettingResultType() + System.getProperty("line.separator"));

			// recogRes is followed by one separator, which loadRecogRes strips when it joins the
			// lines, so a save followed by a load gives back the same lines.
			writer.write(this.recogRes);
			writer.write(System.getProperty("line.separator"));
			
			writer.flush();
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
				throw ex;
			}
		}
	}

	/**
	 * 現在起動しているエントリのIDを保存する
	 * 
	 */
	public void saveEntry() throws IOException, Exception {

		// Ids of zero or less mean no selection, the value sortEntryId leaves when nothing can be
		// sorted, so nothing is written.
		if (getEntryId() <= 0) {
			return;
		}
		saveEntry(getEntryId());
	}

	/**
	 * 指定されたエントリのIDを保存する
	 * 
	 */
	public void saveEntry(int entryId) throws IOException, Exception {

		BufferedWriter writer = null;
		File RECOG_SETTING_DIR = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog");
		// The file is written straight into the recog folder without creating that folder, so
		// FileWriter throws IOException when the folder is missing.
		String writePath = RECOG_SETTING_DIR.getPath()
						+ File.separator + this.settingEntryFileName;

		try {
			writer = new BufferedWriter(
					new FileWriter(writePath, false));

			// Stored as the same four-digit name as the folder, so 3 becomes "0003", with no line
			// separator; loadMasterEntryData reads it back as the first line.
			writer.write(Integer.toString(this.entryLen + entryId)
					.substring(1));

			writer.write("");

			writer.flush();
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
				throw ex;
			}
			RECOG_SETTING_DIR = null;
		}
	}

	/**
	 * Scans the recog folder and keeps each subfolder whose name parses as an integer and whose
	 * recogSetting.dat loads, then returns their names sorted by number, or null when the folder
	 * is missing or nothing qualifies. entryId and the settings fields are left at the last folder
	 * tried, and nextId changes only when something qualifies.
	 */
	public String[] listDirEntry() {
		String[] dirList = null;
		String[] tmpList = null;
		File ENTRY_LIST_DIR = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog");

		if (ENTRY_LIST_DIR.isDirectory()) {
			dirList = ENTRY_LIST_DIR.list();
			int tmpDirInt = 0;
			Vector vec = new Vector();
			
			for (int i = 0; i < dirList.length; i++) {
				// ファイルならば
				if (!(new File(ENTRY_LIST_DIR, dirList[i])).isDirectory()) {
					continue;
				}// ディレクトリならば
				try {
					// "0004" parses to 4, which rebuilds the same padded path; a name that does
					// not parse, or a settings file that fails to load, is skipped through the
					// catch.
					tmpDirInt = Integer.parseInt(dirList[i]);
					setEntryId(tmpDirInt);
					if (loadRecogSettingEntry()) {
						vec.add(dirList[i]);
					}
				} catch (Exception e) {
					continue;
				}
			}
			
			if (vec.size() > 0) {
				// Compares parsed numbers rather than strings, so the last element is the highest
				// id.
				Collections.sort(vec, new Comparator() {
					public int compare(Object a, Object b) {
						int x = Integer.parseInt((String) a);
						int y = Integer.parseInt((String) b);
						return x < y ? -1 : (x == y ? 0 : 1);
					}
				});
				// The next ID is one more than the highest accepted folder, e.g.
				// folders 0001 and 0004 give 5.
				this.nextId = Integer.parseInt((String)vec.get(vec.size()-1))+1;
				tmpList = (String[])vec.toArray(new String[0]);
			}
			
			ENTRY_LIST_DIR = null;
			return tmpList;
		}
		return tmpList;
	}

	/**
	 * エントリのIDを解析し、
	 * 連番にします
	 * 
	 */
	public void sortEntryId() throws Exception {
		String[] tmpEntryId = null;
		int counterBuf = 0;
		String selectedEntry;
		int i_selectedEntry;

		// The list arrives in ascending order, which lets the loop fill slots 1, 2, 3 in turn; a
		// null list, or a missing master file below, leaves entryId at 0 and renames nothing.
		tmpEntryId = listDirEntry();

		if (tmpEntryId == null) {
			this.entryId = 0;
			return;
		}
		selectedEntry = loadMasterEntryData();
		if (selectedEntry == null) {
			this.entryId = 0;
			return;
		}
		i_selectedEntry = Integer.parseInt(selectedEntry);

		// i is the target slot and counterBuf the next listed entry: an entry already numbered i+1
		// stays, and any other is renamed to i+1, so entries 0002 and 0005 become 0001 and 0002. A
		// failed rename leaves counterBuf in place, so that entry is tried again at the next slot.
		for (int i = 0; counterBuf < tmpEntryId.length; i++) {

			setEntryId(Integer.parseInt(tmpEntryId[counterBuf]));
			// Stops once i passes 10000, which ends the loop even when renames or loads keep
			// failing and counterBuf never reaches the end.
			if (i > this.entryLen) {
				return;
			}

			if (loadRecogSettingEntry()) {
				if (Integer.parseInt(tmpEntryId[counterBuf]) == (i + 1)) {
					counterBuf++;
				} else {
					// 移動
					File motoFile = new File(
							IAppliDevKitPlugin.getEmuPath()
									+ File.separator + "lib" + File.separator
									+ "recog" + File.separator
									+ Integer.toString(this.entryLen + getEntryId())
											.substring(1));

					if (motoFile
							.renameTo(new File(
									IAppliDevKitPlugin.getEmuPath()
											+ File.separator + "lib"
											+ File.separator
											+ "recog"
											+ File.separator
											+ Integer.toString(
													this.entryLen + i + 1)
													.substring(1)))) {
						// entryId still holds the old number here, so the master file is updated
						// to follow the selected entry to its new slot.
						if (i_selectedEntry == getEntryId()) {
							saveEntry(i+1);
						}
						counterBuf++;
					}
					motoFile = null;
				}
			}
		}
	}

	/**
	 * 指定エントリを削除します。
	 * 
	 * @param entryId
	 *            削除するエントリID
	 * @return 削除の成功/失敗
	 */
	public boolean deleteSettingEntry(String entryId) {
		boolean compFlg = false;
		String[] dirList = null;

		// The argument is used as the folder name exactly as given, so it must be the padded form,
		// such as "0003", to match the folders the other methods create.
		File ENTRY_LIST_DIR = new File(
				IAppliDevKitPlugin.getEmuPath()
						+ File.separator + "lib" + File.separator
						+ "recog" + File.separator + entryId);

		if (ENTRY_LIST_DIR.isDirectory()) {
			dirList = ENTRY_LIST_DIR.list();

			// Only files directly inside are deleted; if anything remains, such as a nested folder
			// or a file that could not be removed, the folder delete below fails and false is
			// returned.
			for (int i = 0; i < dirList.length; i++) {
				new File(ENTRY_LIST_DIR, dirList[i]).delete();
			}

			if (ENTRY_LIST_DIR.delete()) {
				compFlg = true;
			}
			ENTRY_LIST_DIR = null;
			return compFlg;
		}
		return compFlg;
	}

}
