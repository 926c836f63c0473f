/*
 * Loads and saves a list of ATF project records kept in atfdata.dat under the emulator's lib
 * directory, reading and writing through DoJaIniFileEntity. The COUNT attribute of section
 * ATFDATAPROPERTY gives the number of records. Record n lives in section ATFDATA_n, numbered from
 * 1, with the six S_KEY_DATA_* attributes. load turns each record into a Hashtable keyed by those
 * names and appends it to data; save writes the first count entries of data back along with COUNT,
 * and delete removes one row and then saves.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * ATFデータエントリクラス
<pre>
ＡＴＦ設定をおこなったプロジェクトのリスト
</pre>
 */
public class DoJaAtfDataEntry {

	public static final String SECTION_KEY_PROPERTY = "ATFDATAPROPERTY";
	public static final String SECTION_KEY_DATA = "ATFDATA_";

	public static final String S_KEY_PROPERTY_COUNT = "COUNT";
	public static final String S_KEY_DATA_PROJECT = "PROJECT_NAME";
	public static final String S_KEY_DATA_APP = "APP_NAME";
	public static final String S_KEY_DATA_URL = "URL";
	public static final String S_KEY_DATA_STOPTIME = "STOP_TIME";
	public static final String S_KEY_DATA_DESCRIPTION = "DESCRIPTION";
	public static final String S_KEY_DATA_STATUS = "STATUS";

	public static final String ATF_DATA_DAT = "atfdata.dat";

	private static final String ATF_DATA_PATH = IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "atfdata.dat";

	private static final int ATF_DATA_COUNT = 0;
	/**
	 * count and data are kept in step by load and delete. save reads data.get(i) for every i below
	 * count, so data must hold at least count entries before save is called.
	 */
	private int count = ATF_DATA_COUNT;
	private ArrayList data = null;

	/**
	 * COUNT ATTRIBUTEの値を取得
	 * @return int ATFDATA_*で設定された項目数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * COUNT ATTRIBUTEの値を格納
	 * @param setData ATFDATA_*で設定された項目数
	 */
	public void setCount(int setData) {
		this.count = setData;
	}

	/**
	 * ATF設定したプロジェクト情報を取得
	 * @return ArrayList 詳細はloadメソッドを参照
	 */
	public ArrayList getData() {
		return this.data;
	}


	/**
	 * atfdata.datを読み込み、値をセットする
	 */
	public void load() throws IOException {
		// 読み込む
		DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(ATF_DATA_PATH);
		iniEntity.read();
		// ATF_DATA_COUNT, which is 0, is passed as the fallback value for COUNT.
		int count = iniEntity.getSectionAttributeInt(SECTION_KEY_PROPERTY, S_KEY_PROPERTY_COUNT, ATF_DATA_COUNT);
		this.count = count;
		// カウント数が0なら読み込みを終わる
		if(count <= 0) {
			// data is left untouched here, so it stays null if no earlier load created it, and
			// getData then returns null.
			return;
		}
		data = new ArrayList();
		Hashtable value;
		String projectName, appName, url, stopTime, description, status;
		for(int i = 0; i < count; i++) {
			// 初期化
			value = new Hashtable();
			// A missing key is stored as an empty string, so every entry is kept and the list
			// holds count items.
			try {
				// 各項目を読み込む
				projectName = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_PROJECT);
				// Section numbers are 1-based, so i = 0 reads ATFDATA_1. If any of these reads
				// throws, the empty catch drops that record and the list ends up shorter than
				// count.
				value.put(S_KEY_DATA_PROJECT, projectName != null ? projectName : "");
				appName = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_APP);
				value.put(S_KEY_DATA_APP, appName != null ? appName : "");
				url = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_URL);
				value.put(S_KEY_DATA_URL, url != null ? url : "");
				stopTime = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_STOPTIME);
				value.put(S_KEY_DATA_STOPTIME, stopTime != null ? stopTime : "");
				description = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_DESCRIPTION);
				value.put(S_KEY_DATA_DESCRIPTION, description != null ? description : "");
				status = iniEntity.getSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_STATUS);
				value.put(S_KEY_DATA_STATUS, status != null ? status : "");
				// リストに追加
				data.add(value);
			} catch (Exception e) {
				// 何もしない
			}
		}
	}

	/**
	 * atfdata.datに保存する
	 */
	public void save() throws IOException {
		DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(ATF_DATA_PATH);
		// カウント数分
		Hashtable value;
		String projectName, appName, url, stopTime, description, status;
		for(int i = 0; i < count; i++) {
			value = (Hashtable) data.get(i);
			projectName = (String)value.get(S_KEY_DATA_PROJECT);
			appName = (String)value.get(S_KEY_DATA_APP);
			url = (String)value.get(S_KEY_DATA_URL);
			stopTime = (String)value.get(S_KEY_DATA_STOPTIME);
			description = (String)value.get(S_KEY_DATA_DESCRIPTION);
			status = (String)value.get(S_KEY_DATA_STATUS);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_PROJECT, projectName);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_APP, appName);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_URL, url);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_STOPTIME, stopTime);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_DESCRIPTION, description);
			iniEntity.setSectionAttribute(SECTION_KEY_DATA + (i + 1), S_KEY_DATA_STATUS, status);
		}
		// COUNT is written from the field, so the field must already match data, as delete
		// ensures.
		iniEntity.setSectionAttribute(SECTION_KEY_PROPERTY, S_KEY_PROPERTY_COUNT, Integer.toString(count));
		iniEntity.save();
	}

	/**
	 * 指定行のデータを削除して保存する
	 * @param rowSelect
	 * @throws IOException
	 */
	public void delete(int rowSelect) throws IOException {
		// Rows are removed by 0-based list index and later rows shift down, so save renumbers
		// them. With three rows, delete(0) writes the old rows 2 and 3 as ATFDATA_1 and ATFDATA_2
		// and sets COUNT to 2.
		data.remove(rowSelect);
		int val = getCount();
		setCount(--val);
		this.save();
	}
}
