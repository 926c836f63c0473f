/*
 * Loads, saves and filters the optional-feature support flags, which are kept in the
 * "Optional_function_Setting" section of an ini file through IniFileEntity. read starts from the
 * all-supported default list and switches off each entry whose value is "0". write emits "1" or
 * "0" for every bean in the list it is given. filter applies a case-insensitive name substring
 * match first, then a support-state filter. Which features exist is fixed by DeviceOptionProperty,
 * so keys in the file that are not in that list are never read.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.IniFileEntity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * オプショナル機能リスト操作Utilクラス.
 */
public final class DeviceOptionUtil {
	/**
	 * オプショナル機能が記述されている設定キー.
	 */
	private static final String OPTION_SECTION = "Optional_function_Setting";

	/**
	 * サポートしているときの値 value="1".
	 */
	private static final String SUPPORTED = "1";

	/**
	 * サポートしていないときの値 value="0".
	 */
	private static final String UNSUPPORTED = "0";

	/**
	 * サポートフィルタリング定数 on :サポート.
	 */
	public static final int FILTER_ON = 0;

	/**
	 * サポートフィルタリング定数 off:非サポート.
	 */
	public static final int FILTER_OFF = 1;

	/**
	 * サポートフィルタリング定数 all:全て.
	 */
	public static final int FILTER_ALL = 2;

	/**
	 * コントラクタ.
	 */
	private DeviceOptionUtil() {

	}

	/**
	 * 設定ファイル読み込み.
	 *
	 * @param optionFilePath
	 *            設定ファイルパス
	 * @return オプション項目DOBリスト
	 */
	public static ArrayList<DeviceOptionBean> read(String optionFilePath) {

		// Starting from the defaults means any feature missing from the file stays supported.
		ArrayList<DeviceOptionBean> dobList = DeviceOptionProperty
				.getDeviceOptionBeanDefaultList();

		IniFileEntity ife = new IniFileEntity(optionFilePath);
		try {
			ife.read();
			for (int i = 0; i < dobList.size(); i++) {

				String optionSupportParam = ife.getSectionAttribute(
						OPTION_SECTION, dobList.get(i).getOptionName());
				// A missing key, or any value other than exactly "0" (for example "1" or "yes"),
				// leaves the feature supported.
				if (optionSupportParam == null) {
					// 無い項目はtrueのまま.
				} else {
					if (optionSupportParam.equals(UNSUPPORTED)) {
						dobList.get(i).setSupport(false); // value="0"
					} else {
						// value="1"などはtrueのまま.
					}
				}
			}
		} catch (Exception e) {
			// Any exception, even one thrown partway through the loop, discards the partial
			// changes and returns a fresh all-supported list. The caller then sees the same result
			// as for a file with no "0" entries.
			dobList = DeviceOptionProperty.getDeviceOptionBeanDefaultList();
		}
		return dobList;
	}

	/**
	 * 設定ファイル書き込み.
	 *
	 * @param dobList
	 *            オプション項目DOBリスト
	 * @param optionFilePath
	 *            設定ファイルパス
	 * @throws IOException
	 *             設定ファイル書き込み失敗
	 */
	public static void write(ArrayList<DeviceOptionBean> dobList,
			String optionFilePath) throws IOException {

		// The entity is never read before saving. It holds only the section and attributes added
		// below when save is called.
		IniFileEntity ife = new IniFileEntity(optionFilePath);
		// The inner-class creation ife.new ties the section to this entity instance.
		IniFileEntity.IniSection optionSection = ife.new IniSection(
				OPTION_SECTION);

		ife.addSection(optionSection);

		for (int i = 0; i < dobList.size(); i++) {

			DeviceOptionBean dob = dobList.get(i);

			if (!dob.isSupport()) {
				ife.setSectionAttribute(OPTION_SECTION, dob.getOptionName(),
						UNSUPPORTED);
			} else {

				ife.setSectionAttribute(OPTION_SECTION, dob.getOptionName(),
						SUPPORTED);
			}
		}

		try {
			ife.save();
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * フィルタリング.
	 * 
	 * @param filterWord
	 *            文字列フィルタリング用文字列
	 * @param filterSupport
	 *            フィルタリング定数
	 * @param dobList
	 *            フィルタリング前DOBリスト
	 * @return フィルタリング後Dobリスト
	 */
	public static ArrayList<DeviceOptionBean> filter(String filterWord,
			int filterSupport, ArrayList<DeviceOptionBean> dobList) {

		ArrayList<DeviceOptionBean> filterResultdobList = new ArrayList<DeviceOptionBean>();

		// 文字列フィルタリング.
		filterResultdobList = wordFliter(dobList, filterWord);

		// サポートフィルタリング
		filterResultdobList = supportFilter(filterResultdobList, filterSupport);

		return filterResultdobList;
	}

	/**
	 * 文字列フィルタリング.
	 * 
	 * @param dobList
	 *            フィルタリング前DOBリスト
	 * @param filterWord
	 *            文字列フィルタリング用文字列
	 * @return フィルタリング結果DOBリスト
	 */
	private static ArrayList<DeviceOptionBean> wordFliter(
			ArrayList<DeviceOptionBean> dobList, String filterWord) {

		ArrayList<DeviceOptionBean> filterResultdobList = new ArrayList<DeviceOptionBean>();

		// A null or empty word skips matching and copies every entry.
		if (filterWord == null || !(filterWord.length() > 0)) {

			for (int i = 0; i < dobList.size(); i++) {
				filterResultdobList.add(dobList.get(i));
			}
			return filterResultdobList;
		}

		for (int i = 0; i < dobList.size(); i++) {
			// Both sides are lower-cased. Example: "gyro" matches GyroSensor, GyroSensor_Option
			// and GyroSensor_Option2.
			if (dobList.get(i).getOptionName().toLowerCase()
					.indexOf(filterWord.toLowerCase()) > -1) {
				filterResultdobList.add(dobList.get(i));
			}
		}

		return filterResultdobList;
	}

	/**
	 * サポートフィルタリング.
	 * 
	 * @param filterResultdobList
	 *            サポートフィルタリング前
	 * @param filterSupport
	 *            フィルタリング定数
	 * @return サポートフィルタリング後
	 */
	private static ArrayList<DeviceOptionBean> supportFilter(
			ArrayList<DeviceOptionBean> filterResultdobList, int filterSupport) {
		// int 0 or 1 のみを想定。それ以外は2に切り替え
		boolean filterType = true;

		// FILTER_ON keeps supported entries and FILTER_OFF keeps unsupported ones. Any other value
		// is treated as FILTER_ALL, and the list comes back unchanged.
		if (filterSupport == FILTER_ON) {
			filterType = true;
		} else if (filterSupport == FILTER_OFF) {
			filterType = false;
		} else {
			filterSupport = FILTER_ALL;
		}

		if (filterSupport != FILTER_ALL) {

			// リストからフィルタリングにかからないものを削除。
			for (int i = 0; i < filterResultdobList.size(); i++) {
				// i-- re-checks the index, because removal shifts the next entry into it. Example:
				// [A on, B off, C on] with FILTER_ON removes B at i=1, then checks C at index 1.
				if (filterResultdobList.get(i).isSupport() != filterType) {
					filterResultdobList
							.remove(filterResultdobList.get(i));
					i--;
				}
			}
			return filterResultdobList;
		}

		return filterResultdobList;

	}

}
