/*
 * Reads and writes the Bluetooth settings kept as INI files in a library folder, plus a
 * per-address HDP folder holding a CSV mdep.dat and per-MDEP-ID subfolders with input.dat. read()
 * builds a BluetoothBean from bluetooth.ini, one <address>.ini per listed device (readDevice,
 * which pulls MDEP entries through readMdep), and remotelaunch.ini; it swallows errors and falls
 * back to default values. write() runs writeBluetoothFile, writeRemoteLaunchFile and
 * writeDeviceFile in that order, and the last step calls write(bdb) for each HDP device to move or
 * create folders and files. Beans carry "original" addresses and MDEP-IDs that are reset once
 * folders are renamed, and delete lists that are cleared after the files are removed.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.IniFileEntity;
import com.ixvano.eclipse.env.IniFileEntity.IniSection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bluetooth管理ファイルを扱うクラス.
 */
public final class BluetoothManager {
	/**
	 * コンストラクタ.
	 */
	private BluetoothManager() {
		// 何もしない
	}

	/** MDEPファイル名. */
	private static final String MDEP_FILE_NAME = "mdep.dat";

	/** InputDataファイル名. */
	private static final String INPUT_FILE_NAME = "input.dat";

	/** COD値 PC. */
	public static final int COD_VALUE_PC = 260;

	/** COD値 携帯電話. */
	public static final int COD_VALUE_MOBILE = 516;

	/** COD値 血圧計. */
	public static final int COD_VALUE_BLOOD_PRESSURE_MONITOR = 7;

	/** COD値 体温計. */
	public static final int COD_VALUE_THERMOMETER = 8;

	/** デバイス種別の初期値. */
	private static final String DEFAULT_DEVICETYPE = Integer.toString(COD_VALUE_MOBILE);

	/** ターゲットデバイスアドレスの初期値. */
	private static final String DEFAULT_DEVICEADDR = "112233445566";

	/** ターゲットデバイス名の初期値. */
	private static final String DEFAULT_DEVICENAME = "StarBluetooth";

	/** ホストアドレスの初期値. */
	private static final String DEFAULT_HOST = "127.0.0.1";

	/** UUIDの初期値. */
	private static final String DEFAULT_UUID = "1234";

	/** ローカル機器名の初期値. */
	private static final String DEFAULT_LOCALNAME = "LocalName";

	/** 仕様データの初期値. */
	private static final String DEFAULT_SPECDATA = "123456";

	/** デバイス数の初期値. */
	private static final String DEFAULT_COUNT = "0";

	/** 最大接続数の初期値. */
	private static final String DEFAULT_MAXCONNECTION = "3";

	/** OwnDeviceセクション名. */
	private static final String SECTION_OWNDEVICE = "OwnDevice";

	/** ターゲットデバイス名属性. */
	private static final String KEY_DEVICENAME = "deviceName";

	/** ターゲットデバイス種別属性. */
	private static final String KEY_DEVICETYPE = "deviceType";

	/** 仕様データ属性. */
	private static final String KEY_SPECDATA = "specData";

	/** ローカル機器名属性. */
	private static final String KEY_LOCALNAME = "localName";

	/** UUID属性. */
	private static final String KEY_UUID = "uuid";

	/** Deviceセクション. */
	private static final String SECTION_DEVICE = "Device";

	/** デバイス数属性. */
	private static final String KEY_COUNT = "count";

	/** Deviceセクション(接頭語). */
	private static final String SECTION_DEVICE_PREFIX = "Device_";

	/** ターゲットデバイスアドレス属性. */
	private static final String KEY_DEVICEADDR = "deviceAddr";

	/** SPP属性. */
	private static final String KEY_SPP = "spp";

	/** HDP属性. */
	private static final String KEY_HDP = "hdp";

	/** 登録済属性. */
	private static final String KEY_REGISTERED = "registered";

	/** 最終選択属性. */
	private static final String KEY_LASTSELECTED = "lastSelected";

	/** ScanningDeviceセクション. */
	private static final String SECTION_SCANNINGDEVICE = "ScanningDevice";

	/** 最大接続数属性. */
	private static final String KEY_MAXCONNECTION = "maxConnection";

	/** ホストアドレス属性. */
	private static final String KEY_HOST = "host";

	/** プロジェクト名属性. */
	private static final String KEY_PROJECTNAME = "projectName";

	/** Bluetooth管理ファイル名. */
	private static final String BLUETOOTH_FILE_NAME = "bluetooth.ini";

	/** Bluetooth管理ファイル名(パス付き). */
	private static final String BLUETOOTH_FILENAME_PATH = Const.PATH_LIB_BLUETOOTH + BLUETOOTH_FILE_NAME;

	/** デバイス管理ファイル名(拡張子). */
	private static final String DEVICE_FILE_NAME_SUFFIX = ".ini";

	/** 遠隔起動管理ファイル名. */
	private static final String REMOTELAUNCH_FILE_NAME = "remotelaunch.ini";

	/** MDEP-ID最小値. */
	public static final int MDEP_ID_MIN = 0;
	/** MDEP-ID最大値. */
	public static final int MDEP_ID_MAX = 255;

	/**
	 * bluetooth.iniを読み込み、ObjectModelに変換する.
	 * 
	 * @return BluetoothBean
	 */
	public static BluetoothBean read() {
		// Starts as an empty bean and is returned unchanged if any later step throws, so callers
		// get an empty model instead of an exception.
		BluetoothBean resultBean = new BluetoothBean();

		// The path is Const.PATH_LIB_BLUETOOTH plus "bluetooth.ini"; the same path is used for the
		// default file written when reading fails.
		IniFileEntity ife = new IniFileEntity(BLUETOOTH_FILENAME_PATH);

		try {
			try {
				// Any read failure, such as a missing or unparsable file, falls into the catch,
				// which builds a fresh entity from the defaults.
				ife.read();
			} catch (Exception e) {
				// Bluetooth管理ファイルが読み込めない場合は初期値で新規作成する
				IniFileEntity ifeDefault = new IniFileEntity(BLUETOOTH_FILENAME_PATH);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_DEVICEADDR, DEFAULT_DEVICEADDR);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_DEVICENAME, DEFAULT_DEVICENAME);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_DEVICETYPE, DEFAULT_DEVICETYPE);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_SPECDATA, DEFAULT_SPECDATA);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_LOCALNAME, DEFAULT_LOCALNAME);
				ifeDefault.setSectionAttribute(SECTION_OWNDEVICE, KEY_UUID, DEFAULT_UUID);
				ifeDefault.setSectionAttribute(SECTION_DEVICE, KEY_COUNT, DEFAULT_COUNT);
				ifeDefault.setSectionAttribute(SECTION_SCANNINGDEVICE, KEY_MAXCONNECTION, DEFAULT_MAXCONNECTION);
				ifeDefault.setSectionAttribute(SECTION_SCANNINGDEVICE, KEY_HOST, DEFAULT_HOST);
				try {
					// A failed save is ignored; the defaults held in memory are still used below,
					// so read() can return a populated bean even when the folder cannot be
					// written.
					ifeDefault.save();
				} catch (Exception e2) {
					// 何もしない
				}

				// 保存の成否に関わらず初期値の設定を使用する
				ife = ifeDefault;
			}

			// 自端末情報を取得
			IniSection isOwnDevice = ife.getSection(SECTION_OWNDEVICE);
			// The device type is fetched without a fallback value, unlike the other five
			// attributes, which fall back to "".
			BluetoothDeviceDataBean bddbOwn = new BluetoothDeviceDataBean(isOwnDevice.getAttribute(KEY_DEVICENAME, ""),
					isOwnDevice.getAttribute(KEY_DEVICEADDR, ""), isOwnDevice.getAttribute(KEY_DEVICETYPE), isOwnDevice
							.getAttribute(KEY_SPECDATA, ""), isOwnDevice.getAttribute(KEY_LOCALNAME, ""), isOwnDevice
							.getAttribute(KEY_UUID, ""));

			// 自端末情報以外の情報を取得
			List<BluetoothDeviceBean> bdbList = new ArrayList<BluetoothDeviceBean>();
			int count = 0;
			// A missing or non-numeric Device/count makes parseInt throw; the catch resets count
			// to 0 so the loop below runs zero times.
			try {
				// count属性値を取得
				count = Integer.parseInt(ife.getSectionAttribute(SECTION_DEVICE, KEY_COUNT));
			} catch (Exception e) {
				count = 0;
			}
			// Sections are numbered from 1, so a count of 3 visits Device_1, Device_2 and
			// Device_3. A section without deviceAddr yields "" and is skipped, so a gap does not
			// end the loop.
			for (int i = 1; i <= count; i++) {
				// Deviceセクション(連番)、Device_1～
				String section = SECTION_DEVICE_PREFIX + i;
				IniSection is = ife.getSection(section);
				String deviceAddress = "";
				try {
					// An error while fetching the address leaves it as "", and the device is then
					// skipped.
					deviceAddress = is.getAttribute(KEY_DEVICEADDR, "");
				} catch (Exception e) {
					// 何もしない
				}
				if (!"".equals(deviceAddress)) {
					// The bean combines this section's spp, hdp, registered and lastSelected
					// strings with the device data from the per-address file.
					BluetoothDeviceBean bdb = new BluetoothDeviceBean(deviceAddress, is.getAttribute(KEY_SPP), is
							.getAttribute(KEY_HDP), is.getAttribute(KEY_REGISTERED), is
							.getAttribute(KEY_LASTSELECTED), readDevice(deviceAddress));
					// The per-address file is read again here. If it is missing or unreadable,
					// readDevice returns null and the device is dropped, even though bluetooth.ini
					// lists it.
					BluetoothDeviceDataBean bddbDeviceRead = readDevice(deviceAddress);
					if (bddbDeviceRead != null) {
						bdb.setBluetoothDeviceData(bddbDeviceRead);
						// A device reaches the list only if it has a non-empty address and a
						// readable <address>.ini.
						bdbList.add(bdb);
					}
				}
			}

			// 最終選択順にソート
			Collections.sort(bdbList, new LastselectedComparator());

			// スキャン制御情報を取得
			IniSection isScanningDevice = ife.getSection(SECTION_SCANNINGDEVICE);

			// 遠隔起動情報を取得
			List<List<String>> remoteLaunchList = readRemoteLaunch();
			// Each remote-launch entry is a two-item list [address, projectName]. The first device
			// with that address takes the project name, and entries that match no device are
			// ignored.
			for (int i = 0; i < remoteLaunchList.size(); i++) {
				List<String> deviceList = remoteLaunchList.get(i);
				for (int j = 0; j < bdbList.size(); j++) {
					BluetoothDeviceBean bdb = bdbList.get(j);
					// Matching uses exact string equality, so an address must be spelled the same
					// way in both files.
					if (bdb.getBluetoothAddress().equals(deviceList.get(0))) {
						bdb.setProjectName(deviceList.get(1));
						break;
					}
				}
			}

			// BluetoothBeanのオブジェクトモデルを作成
			resultBean = new BluetoothBean(bddbOwn, bdbList, isScanningDevice.getAttribute(KEY_MAXCONNECTION),
					isScanningDevice.getAttribute(KEY_HOST));
		} catch (Exception e) {
			// 全ての処理をスキップする
		}

		// Either the fully built bean or the empty bean created at the top.
		return resultBean;
	}

	/**
	 * ターゲット端末BDアドレス毎のOSGi IF情報ファイル(ノーマルHDP)を読み込み、
	 * BluetoothDeviceDataBeanに変換する.
	 * 
	 * @param deviceAddress
	 *            ファイル名としてベースとなるBDアドレス(登録済のBDアドレス)
	 * @return BluetoothDeviceDataBean
	 */
	protected static BluetoothDeviceDataBean readDevice(final String deviceAddress) {
		BluetoothDeviceDataBean resultBean;

		// The file name is the BD address plus ".ini", e.g. address X is read from
		// PATH_LIB_BLUETOOTH + "X.ini".
		IniFileEntity ife = new IniFileEntity(Const.PATH_LIB_BLUETOOTH + deviceAddress + DEVICE_FILE_NAME_SUFFIX);

		try {
			// ターゲット端末BDアドレス毎のOSGi情報ファイル(ノーマルHDP)を読み込む
			ife.read();

			// デバイス情報を取得
			IniSection isOwnDevice = ife.getSection(SECTION_DEVICE);
			// Attributes come from the Device section of that file, but the address is taken from
			// the parameter, not from the file.
			resultBean = new BluetoothDeviceDataBean(isOwnDevice.getAttribute(KEY_DEVICENAME, ""), deviceAddress,
					isOwnDevice.getAttribute(KEY_DEVICETYPE), isOwnDevice.getAttribute(KEY_SPECDATA, ""), isOwnDevice
							.getAttribute(KEY_LOCALNAME, ""), isOwnDevice.getAttribute(KEY_UUID, ""));

			// MDEPのオブジェクトモデルを作成
			resultBean.setBluetoothMDEPBeanList(readMdep(deviceAddress));

			// Before this return, readMdep has attached the MDEP list; that list is empty when
			// mdep.dat is absent or its first record is bad.
			return resultBean;

		} catch (Exception e) {
			// 何もせず、nullを返す。
		}

		// Reached on any failure, such as a missing file or a missing Device section. read() uses
		// the null to drop the device.
		return null;
	}

	/**
	 * 遠隔起動情報(RemoteLaunch)を読み込み、ObjectModelに変換する.
	 * 
	 * @return 遠隔起動情報
	 */
	protected static List<List<String>> readRemoteLaunch() {
		List<List<String>> resultList = new ArrayList<List<String>>();

		// remotelaunch.ini sits in the same library folder as bluetooth.ini.
		IniFileEntity ife = new IniFileEntity(Const.PATH_LIB_BLUETOOTH + REMOTELAUNCH_FILE_NAME);

		// Unlike read(), this method does not default a missing or non-numeric count. The
		// exception ends parsing, and the entries gathered so far are returned.
		try {
			// 遠隔起動情報ファイルを読み込む
			ife.read();

			// 全遠隔起動情報を取得
			// count属性値を取得
			int count = Integer.parseInt(ife.getSectionAttribute(SECTION_DEVICE, KEY_COUNT));

			// Same numbering from 1 as in bluetooth.ini. Each pass allocates a new list, which is
			// kept only when an address is present.
			for (int i = 1; i <= count; i++) {
				List<String> deviceList = new ArrayList<String>();

				// Deviceセクション(連番)、Device_1～
				String section = SECTION_DEVICE_PREFIX + i;
				IniSection is = ife.getSection(section);

				// ターゲットデバイスのBDアドレスは必須設定項目のため、存在チェックする。
				String deviceAddress = is.getAttribute(KEY_DEVICEADDR, "");
				// Sections with an empty or absent deviceAddr are skipped, so gaps in the
				// numbering produce no entry.
				if (!"".equals(deviceAddress)) {

					// ターゲットデバイスのBDアドレスを遠隔起動情報に含める。
					deviceList.add(deviceAddress);

					// プロジェクト名を遠隔起動情報に含める。
					// なお、遠隔起動を設定していない場合は空文字を遠隔起動情報に含める。
					deviceList.add(is.getAttribute(KEY_PROJECTNAME, ""));

					// projectName falls back to "", so every stored entry has exactly two
					// elements; read() depends on this when it reads index 1.
					resultList.add(deviceList);
				}
			}

			return resultList;

		} catch (Exception e) {
			// 何もせず、取得済みのListを返す。
		}

		// On failure this is whatever was collected before the exception, or an empty list if the
		// file could not be read at all.
		return resultList;
	}

	/**
	 * Bluetooth設定情報ファイルを書き込む.
	 * 
	 * @param bluetoothBean
	 *            Bluetooth管理ファイル設定情報
	 * @throws Exception
	 *             ファイル操作処理に失敗した場合
	 */
	protected static void writeBluetoothFile(BluetoothBean bluetoothBean) throws Exception {
		// The entity is built from scratch, so sections or attributes in the existing file that
		// are not set here are gone after the save.
		try {
			// bluetooth.iniに置き換え
			IniFileEntity ife = new IniFileEntity(BLUETOOTH_FILENAME_PATH);

			// OwnDevice
			IniSection isOwnDevice = ife.new IniSection(SECTION_OWNDEVICE);
			ife.addSection(isOwnDevice);
			// The six OwnDevice attributes mirror the ones read() passes to the
			// BluetoothDeviceDataBean constructor.
			isOwnDevice.setAttribute(KEY_DEVICEADDR, bluetoothBean.getOwnBluetoothDeviceData().getBluetoothAddress());
			isOwnDevice.setAttribute(KEY_DEVICENAME, bluetoothBean.getOwnBluetoothDeviceData().getDeviceName());
			isOwnDevice.setAttribute(KEY_DEVICETYPE, bluetoothBean.getOwnBluetoothDeviceData().getDeviceType());
			isOwnDevice.setAttribute(KEY_SPECDATA, bluetoothBean.getOwnBluetoothDeviceData().getSpecData());
			isOwnDevice.setAttribute(KEY_LOCALNAME, bluetoothBean.getOwnBluetoothDeviceData().getLocalname());
			isOwnDevice.setAttribute(KEY_UUID, bluetoothBean.getOwnBluetoothDeviceData().getUuid());

			// Device
			ife.setSectionAttribute(SECTION_DEVICE, KEY_COUNT, Integer.toString(bluetoothBean.getBdbList().size()));

			// Device_N
			for (int i = 1; i <= bluetoothBean.getBdbList().size(); i++) {
				// List index i-1 goes to section Device_i, which matches the numbering from 1 in
				// read(); the count written above equals the list size.
				BluetoothDeviceBean bdb = bluetoothBean.getBdbList().get(i - 1);
				String section = SECTION_DEVICE_PREFIX + i;
				IniSection isDeviceN = ife.new IniSection(section);
				ife.addSection(isDeviceN);

				isDeviceN.setAttribute(KEY_DEVICEADDR, bdb.getBluetoothAddress());
				// spp, hdp, registered and lastSelected are written in the bean's string forms,
				// which read() hands back to the bean constructor.
				isDeviceN.setAttribute(KEY_SPP, bdb.getSppString());
				isDeviceN.setAttribute(KEY_HDP, bdb.getHdpString());
				isDeviceN.setAttribute(KEY_REGISTERED, bdb.getRegisterdString());
				isDeviceN.setAttribute(KEY_LASTSELECTED, bdb.getLastSelectedString());
			}

			// ScanningDevice
			IniSection isScanningDevice = ife.new IniSection(SECTION_SCANNINGDEVICE);
			ife.addSection(isScanningDevice);
			isScanningDevice.setAttribute(KEY_MAXCONNECTION, bluetoothBean.getMaxConnection());
			// The host is written from getHostListString(), while read() passes the raw host
			// attribute to the BluetoothBean constructor.
			isScanningDevice.setAttribute(KEY_HOST, bluetoothBean.getHostListString());

			// 書込
			ife.save();
		} catch (Exception e) {
			// Any failure is rethrown with the bare file name as its message and the original
			// error as its cause.
			throw new Exception(BLUETOOTH_FILE_NAME, e);
		}
	}

	/**
	 * 遠隔起動情報の設定ファイルを書き込む.
	 * 
	 * @param bluetoothBean
	 *            Bluetooth管理ファイル設定情報
	 * @throws Exception
	 *             ファイル操作処理に失敗した場合
	 */
	protected static void writeRemoteLaunchFile(BluetoothBean bluetoothBean) throws Exception {
		// Also rebuilt from scratch. The count equals the size of getRemoteLaunch(), so an empty
		// list writes count 0 and no Device_N sections.
		try {

			// remotelaunch.iniに置き換え
			IniFileEntity ife = new IniFileEntity(Const.PATH_LIB_BLUETOOTH + REMOTELAUNCH_FILE_NAME);

			// Device
			ife.setSectionAttribute(SECTION_DEVICE, KEY_COUNT, Integer.toString(bluetoothBean.getRemoteLaunch().size()));

			// Device_N
			for (int i = 1; i <= bluetoothBean.getRemoteLaunch().size(); i++) {
				// Each remote-launch bean becomes one Device_N section with its address and
				// project name, the pair that readRemoteLaunch reads back.
				BluetoothDeviceBean bdb = bluetoothBean.getRemoteLaunch().get(i - 1);
				String section = SECTION_DEVICE_PREFIX + i;
				IniSection isDeviceN = ife.new IniSection(section);
				ife.addSection(isDeviceN);

				isDeviceN.setAttribute(KEY_DEVICEADDR, bdb.getBluetoothAddress());
				isDeviceN.setAttribute(KEY_PROJECTNAME, bdb.getProjectName());
			}

			// 書込
			ife.save();
		} catch (Exception e) {
			// Failures are rethrown with the bare file name as their message.
			throw new Exception(REMOTELAUNCH_FILE_NAME, e);
		}
	}

	/**
	 * ターゲット端末BDアドレス毎のOSGi IF情報ファイル(ノーマルHDP)を書き込む.
	 * 
	 * @param bluetoothBean
	 *            Bluetooth管理ファイル設定情報
	 * @throws Exception
	 *             ファイル操作処理に失敗した場合
	 */
	protected static void writeDeviceFile(BluetoothBean bluetoothBean) throws Exception {
		// NormalHDP情報を追加
		for (int i = 0; i < bluetoothBean.getBdbList().size(); i++) {
			// Both file names are computed before the HDP check, but only HDP devices get an .ini,
			// a folder and MDEP files; other devices are left untouched.
			BluetoothDeviceBean bdb = bluetoothBean.getBdbList().get(i);

			// ターゲット端末BDアドレス毎のNormalHDP情報ファイル(変更前の)
			String orgFilename = Const.PATH_LIB_BLUETOOTH + bdb.getOriginalBluetoothAddress()
					+ DEVICE_FILE_NAME_SUFFIX;
			// ターゲット端末BDアドレス毎のNormalHDP情報ファイル(変更後の)
			String filename = Const.PATH_LIB_BLUETOOTH + bdb.getBluetoothAddress() + DEVICE_FILE_NAME_SUFFIX;

			// HDPではない場合、処理スキップ
			if (bdb.isHdp() == false) {
				continue;
			}
			// BDアドレスを変更した場合は、変更前のファイルを削除する
			try {
				// When the address has changed, the old <originalAddress>.ini is removed before
				// the new one is written. A false from File.delete, which also happens when the
				// file is missing, becomes an exception carrying the old path.
				if (bdb.getBluetoothDeviceData().isBluetoothAddressChanged()) {
					File file = new File(orgFilename);
					if (file.delete() == false) {
						throw new Exception();
					}
				}
			} catch (Exception e) {
				// ファイル削除に失敗
				throw new Exception(orgFilename, e);
			}

			// デバイス名などを書き込む
			try {
				// A new entity holding only the Device section is saved, which replaces whatever
				// the file held before.
				IniFileEntity ife = new IniFileEntity(filename);

				// Deviceセクション内の各属性をセット
				BluetoothDeviceDataBean bddb = bdb.getBluetoothDeviceData();
				ife.setSectionAttribute(SECTION_DEVICE, KEY_DEVICENAME, bddb.getDeviceName());
				// The type is stored through getDeviceTypeString(); readDevice passes the raw
				// attribute back.
				ife.setSectionAttribute(SECTION_DEVICE, KEY_DEVICETYPE, bddb.getDeviceTypeString());
				ife.setSectionAttribute(SECTION_DEVICE, KEY_SPECDATA, bddb.getSpecData());
				ife.setSectionAttribute(SECTION_DEVICE, KEY_LOCALNAME, bddb.getLocalname());
				ife.setSectionAttribute(SECTION_DEVICE, KEY_UUID, bddb.getUuid());

				// 書込
				ife.save();
			} catch (Exception e) {
				// ファイル書込に失敗
				throw new Exception(filename, e);
			}

			// MDEP/input情報を書き込む
			try {
				// MDEP
				write(bdb);
			} catch (Exception e) {
				// Errors from write(bdb) pass through as thrown; the folder and file helpers it
				// calls already wrap their own errors with a path message.
				throw e;
			}
		}

		// 削除対象のターゲット機器の情報ファイルとBDアドレスフォルダを削除する
		for (int j = 0; j < bluetoothBean.getDeleteBdbList().size(); j++) {
			// 削除対象のノーマルHDPを取得
			BluetoothDeviceBean deleteBdb = bluetoothBean.getDeleteBdbList().get(j);

			// ターゲット端末BDアドレス毎のNormalHDP情報ファイル
			String filename = Const.PATH_LIB_BLUETOOTH + deleteBdb.getBluetoothAddress() + DEVICE_FILE_NAME_SUFFIX;
			// 削除に失敗した場合はエラーとする
			try {
				File file = new File(filename);
				// A missing file is skipped; only a failed delete of an existing .ini aborts the
				// write.
				if (file.exists() && file.delete() == false) {
					throw new Exception();
				}
			} catch (Exception e) {
				// ファイル削除に失敗
				throw new Exception(filename, e);
			}

			// ターゲット機器のBDアドレスフォルダを削除する
			String dirname = Const.PATH_LIB_BLUETOOTH_HDP + deleteBdb.getBluetoothAddress();
			// The address folder lives under PATH_LIB_BLUETOOTH_HDP, a different root from the
			// .ini files removed just above.
			try {
				// アドレスフォルダ配下のフォルダ、ファイルを削除
				File file = new File(dirname);
				// delete() does not check the results of File.delete, so a folder that is only
				// partly removed raises nothing here.
				delete(file);
			} catch (Exception e) {
				// ファイル削除に失敗
				throw new Exception(dirname, e);
			}
		}

		// ターゲット機器一括削除バッファーをクリアする
		bluetoothBean.getDeleteBdbList().clear();
	}

	/**
	 * 指定したファイル(フォルダ)とその配下を全て削除する.
	 * 
	 * @param file
	 *            削除対象ファイル(フォルダ)
	 */
	private static void delete(File file) {
		// A missing path is treated as already deleted.
		if (!file.exists()) {
			return;
		}

		if (file.isFile()) {
			// The result of File.delete is not checked, so a file that cannot be removed is passed
			// over without notice.
			file.delete();
		}

		if (file.isDirectory()) {
			// Children are removed depth-first before the folder itself, because File.delete does
			// not remove a directory that still has entries.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
			file.delete();
			// The return after the folder is removed ends this recursion level; files never reach
			// this branch.
			return;
		}
	}

	/**
	 * bluetooth.iniと関連ファイルを書き込む.
	 * 
	 * @param bluetoothBean
	 *            Bluetooth管理ファイル設定情報
	 * @throws Exception
	 *             ファイル操作処理に失敗した場合
	 */
	public static void write(BluetoothBean bluetoothBean) throws Exception {

		// bluetooth.iniを書き込む
		writeBluetoothFile(bluetoothBean);

		// 遠隔起動情報ファイルを書き込む
		writeRemoteLaunchFile(bluetoothBean);

		// NormalHDP情報ファイルを書き込む
		writeDeviceFile(bluetoothBean);
	}

	/**
	 * 指定したBDアドレスのフォルダを作成する.
	 * 
	 * @param bddb
	 *            Bluetoothデバイス情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void createDeviceAddressDir(final BluetoothDeviceDataBean bddb) throws Exception {
		File file = null;
		try {
			file = new File(Const.PATH_LIB_BLUETOOTH_HDP + bddb.getBluetoothAddress());
			// mkdir creates only the last folder, so the HDP root must already exist. A path that
			// already exists, whether file or folder, counts as success.
			if (file.exists() == false && file.mkdir() != true) {
				// The exception carries no message; the catch below replaces it with the address
				// plus a separator.
				throw new Exception();
			}
		} catch (Exception e) {
			// ファイル操作に失敗した場合
			throw new Exception(bddb.getBluetoothAddress() + File.separator, e);
		}

	}

	/**
	 * 指定したBDアドレスフォルダ配下のMDEP-ID情報ディレクトリ名を変更する.
	 * 
	 * @param deviceAddress
	 *            ターゲットデバイスBDアドレス(ファイル作成先親ディレクトリ名に使用)
	 * @param bmb
	 *            MDEP情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void renameMdepIdDir(final String deviceAddress, final BluetoothMDEPBean bmb) throws Exception {
		File file = null;
		try {
			// BDアドレスフォルダのパス
			String path = Const.PATH_LIB_BLUETOOTH_HDP + deviceAddress + File.separator;
			// If the MDEP-ID changed, the source is the folder named by the original ID and the
			// target is the new ID. For example, original 3 edited to 5 renames <address>/3 to
			// <address>/5. Otherwise source and target have the same name.
			if (bmb.isMdepidChanged()) {
				// MDEP-IDが変更されている場合
				file = new File(path + bmb.getOrignalMdepId());
			} else {
				// MDEP-IDが変更されていない場合
				file = new File(path + bmb.getMdepId());
			}

			// An existing folder is renamed even when its name is unchanged; a false from renameTo
			// becomes an error.
			if (file.exists() && file.isDirectory()) {
				// 既にディレクトリが存在する場合
				// リネーム処理
				if (file.renameTo(new File(path + bmb.getMdepId())) != true) {
					throw new Exception();
				}
			} else if (file.exists() && !file.isDirectory()) {
				// ファイルが存在する場合は削除してディレクトリを作成する。
				file.delete();
				// A plain file with the ID's name is replaced by a folder. The results of delete
				// and mkdir are not checked, and setOriginalMdepId then makes the original ID
				// equal to the current one.
				new File(path + bmb.getMdepId()).mkdir();
			} else if (!file.exists()) {
				// ディレクトリを作成
				new File(path + bmb.getMdepId()).mkdir();
			}

			// 編集後のMDEP-IDを変更前MDEP-IDに置き換え
			bmb.setOriginalMdepId();
		} catch (Exception e) {
			// ファイル操作に失敗
			throw new Exception(file.getCanonicalPath() + File.separator, e);
		}
	}

	/**
	 * 指定したBDアドレス/MDEP-IDディレクトリに配下にinput.datを作成する.
	 * 
	 * @param bluetoothAddress
	 *            ターゲットデバイスBDアドレス(ファイル作成先親ディレクトリ名に使用)
	 * @param bmb
	 *            MDEP情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void createInputDataFile(final String bluetoothAddress, final BluetoothMDEPBean bmb)
			throws Exception {
		File file = null;
		try {
			// ファイルを新規作成
			file = new File(Const.PATH_LIB_BLUETOOTH_HDP + bluetoothAddress + File.separator + bmb.getMdepId()
					+ File.separator + INPUT_FILE_NAME);

			// input.dat is created empty only when absent, so existing content is kept. Its
			// MDEP-ID folder must already exist, which is why write(bdb) calls renameMdepIdDir
			// first.
			if (file.exists() == false && file.createNewFile() != true) {
				throw new Exception();
			}
		} catch (Exception e) {
			// ファイル作成に失敗する
			throw new Exception(file.getCanonicalPath(), e);
		}
	}

	/**
	 * MDEP情報リスト内にMDEP-ID重複チェックを行う.
	 * 
	 * @param bluetoothMDEPBeanList
	 *            MDEP情報リスト
	 * @param mdepId
	 *            MDEP-ID
	 * @throws Exception
	 *             MDEP-ID重複エラーの場合
	 */
	public static void checkRepetitionMdepId(final List<BluetoothMDEPBean> bluetoothMDEPBeanList, final int mdepId)
			throws Exception {
		// A null list cannot hold a duplicate, so the check passes.
		if (bluetoothMDEPBeanList == null) {
			return;
		}
		for (BluetoothMDEPBean bmb : bluetoothMDEPBeanList) {
			// Any MDEP-ID equal to the given one raises a message-less Exception; readMdep treats
			// that as the end of reading.
			if (bmb.getMdepId() == mdepId) {
				throw new Exception();
			}
		}
	}

	/**
	 * 指定したBDアドレスフォルダ名を変更する.
	 * 
	 * @param bddb
	 *            Bluetoothデバイス情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void renameDeviceNameDir(final BluetoothDeviceDataBean bddb) throws Exception {
		File file = null;
		try {
			// 変更前のBDアドレスフォルダのFileオブジェクトを生成
			file = new File(Const.PATH_LIB_BLUETOOTH_HDP + bddb.getOriginalBluetoothAddress());
			// The old folder is required: if it is missing or is not a directory, this is an
			// error, so a changed address whose folder was never created fails here.
			if (file.exists() && file.isDirectory()) {
				// 既にディレクトリが存在する場合
				// リネーム処理
				if (file.renameTo(new File(Const.PATH_LIB_BLUETOOTH_HDP + bddb.getBluetoothAddress())) != true) {
					throw new Exception();
				}
			} else {
				// ディレクトリがない場合はエラー
				throw new Exception();
			}
		} catch (Exception e) {
			// ファイル操作に失敗する
			throw new Exception(bddb.getBluetoothAddress() + File.separator, e);
		}
	}

	/**
	 * 指定したBDアドレスの配下にあるMDEP定義ファイルを読み込み、MDEP情報リストに変換する.
	 * 
	 * @param bluetoothAddress
	 *            MDEP情報を持つBDアドレス
	 * @return MDEP情報リスト(ファイルが存在しない場合は空)
	 */
	protected static List<BluetoothMDEPBean> readMdep(final String bluetoothAddress) {
		// Records are added as they are read. Any error, including a missing file, leaves the list
		// as it stands, so the records before a bad line are kept.
		List<BluetoothMDEPBean> resultList = new ArrayList<BluetoothMDEPBean>();

		FileReader fr = null;
		BufferedReader br = null;
		BluetoothMDEPCsvReader reader = null;

		try {
			// ファイル読み込み
			fr = new FileReader(new File(Const.PATH_LIB_BLUETOOTH_HDP + bluetoothAddress + File.separator + MDEP_FILE_NAME));
			br = new BufferedReader(fr);
			// The CSV is read from PATH_LIB_BLUETOOTH_HDP/<address>/mdep.dat.
			reader = new BluetoothMDEPCsvReader(br);
			// CSVを1レコードずつ読み出す
			while (true) {
				// A null record marks the end of the file. An MDEP-ID outside 0 to 255, e.g. 256
				// or -1, or one already in the list throws and stops reading, keeping the earlier
				// records.
				BluetoothMDEPCsvRecord record = reader.readRecord();
				// 1行ずつListに保持する
				if (record != null) {
					// MDEP-IDの範囲値チェック
					if ((record.getMdepId() < MDEP_ID_MIN) || (record.getMdepId() > MDEP_ID_MAX)) {
						// 読み込みエラーとし、処理を終了する
						throw new Exception();
					}
					// MDEP-ID重複チェック
					BluetoothManager.checkRepetitionMdepId(resultList, record.getMdepId());

					// MDEP情報に追加
					BluetoothMDEPBean bmb = new BluetoothMDEPBean(record.getMdepId());
					bmb.setType(record.getType());
					bmb.setRole(record.getRole());
					resultList.add(bmb);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			// 何もせず、読み込み済みのListを返す。
			// CSVファイルが存在しないときは、空のList
		} finally {
			// 変換用クラスを閉める
			try {
				// The readers are closed in the reverse of the order they were opened; any
				// exception while closing is ignored.
				reader.close();
				br.close();
				fr.close();
			} catch (Exception e) {
				// クローズできないのは無視
			}
		}

		return resultList;
	}

	/**
	 * 指定したBDアドレスの配下にあるMDEP定義ファイル内にMDEP情報を書き込む.
	 * 
	 * @param bddb
	 *            MDEP情報を書き込むデバイス情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void writeMdep(final BluetoothDeviceDataBean bddb) throws Exception {
		FileWriter fw = null;
		BufferedWriter bw = null;
		BluetoothMDEPCsvWriter writer = null;

		String filename = Const.PATH_LIB_BLUETOOTH_HDP + bddb.getBluetoothAddress() + File.separator + MDEP_FILE_NAME;
		try {

			// All records are built before the file is opened, so an error in the bean list fails
			// before mdep.dat is truncated.
			List<BluetoothMDEPCsvRecord> list = new ArrayList<BluetoothMDEPCsvRecord>();
			for (BluetoothMDEPBean bmb : bddb.getBluetoothMDEPBeanList()) {
				BluetoothMDEPCsvRecord record = new BluetoothMDEPCsvRecord();
				record.setMdepId(bmb.getMdepId());
				record.setType(bmb.getType());
				record.setRole(bmb.getRole());
				// BluetoothMDEPCsvRecordのListに追加
				list.add(record);
			}

			// 変換器オブジェクト生成
			fw = new FileWriter(new File(filename));
			// FileWriter without append truncates mdep.dat, so the file's content is replaced by
			// the current MDEP list.
			bw = new BufferedWriter(fw);
			writer = new BluetoothMDEPCsvWriter(bw);

			// ファイルに書き込み
			for (BluetoothMDEPCsvRecord rec : list) {
				// すべてのレコードを1行ずつファイルに書き込む
				writer.writeRecord(rec);
			}
		} catch (Exception e) {
			// ファイル書込に失敗
			throw new Exception(filename, e);
		} finally {
			// 変換用クラスを閉める
			try {
				// The writers are closed in the reverse of the order they were opened; close
				// errors are ignored after any write error has already been rethrown.
				writer.close();
				bw.close();
				fw.close();
			} catch (Exception e) {
				// クローズできないのは無視
			}
		}
	}

	/**
	 * デバイス情報を書き込む.
	 * 
	 * @param bdb
	 *            Bluetoothデバイス情報データ
	 * @throws Exception
	 *             ファイル操作に失敗した場合
	 */
	protected static void write(final BluetoothDeviceBean bdb) throws Exception {

		// A changed address renames the old folder; otherwise the folder is created if missing.
		// This must run before setOriginalBluetoothAddress, which makes the two addresses equal.
		if (bdb.getBluetoothDeviceData().isBluetoothAddressChanged()) {
			// 指定したBDアドレスフォルダ名を変更する
			renameDeviceNameDir(bdb.getBluetoothDeviceData());
		} else {
			// 指定したBDアドレスのフォルダを作成する
			createDeviceAddressDir(bdb.getBluetoothDeviceData());
		}
		// ノーマルHDPの変更前BDアドレスの置き換え
		bdb.getBluetoothDeviceData().setOriginalBluetoothAddress();

		// 指定したBDアドレスの配下にあるMDEP定義ファイル内MDEP情報を書き込む
		writeMdep(bdb.getBluetoothDeviceData());

		// For each MDEP, its folder is renamed or created before input.dat is created, because the
		// file needs that folder.
		for (BluetoothMDEPBean bmb : bdb.getBluetoothDeviceData().getBluetoothMDEPBeanList()) {
			// 指定したBDアドレスフォルダ配下のMDEP-ID情報ディレクトリ名を変更する
			renameMdepIdDir(bdb.getBluetoothDeviceData().getBluetoothAddress(), bmb);

			// 指定したBDアドレス/MDEP-IDディレクトリに配下にinput.datを作成する
			createInputDataFile(bdb.getBluetoothDeviceData().getBluetoothAddress(), bmb);
		}

		// 削除対象MDEP情報フォルダの削除
		for (int i = 0; i < bdb.getBluetoothDeviceData().getDeleteMdepBeanList().size(); i++) {
			BluetoothMDEPBean deleteMdepBean = bdb.getBluetoothDeviceData().getDeleteMdepBeanList().get(i);
			// A removed MDEP's folder is PATH_LIB_BLUETOOTH_HDP/<address>/<mdepId>, and it is
			// deleted together with its contents.
			String dirname = Const.PATH_LIB_BLUETOOTH_HDP + bdb.getBluetoothAddress() + File.separator + deleteMdepBean.getMdepId();
			try {
				File file = new File(dirname);
				// MDEP-IDフォルダとその配下を削除
				delete(file);
			} catch (Exception e) {
				// Rethrown with the folder path as its message so the caller can tell which MDEP
				// folder failed.
				throw new Exception(dirname, e);
			}
		}

		// 編集内容の反映後、削除対象MDEP情報リストをクリアする
		bdb.getBluetoothDeviceData().getDeleteMdepBeanList().clear();
	}
}
