package com.ixvano.eclipse;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetoothデバイスデータを格納するJavaBeanです。
 */
public class BluetoothDeviceDataBean {
	/** Bluetoothデバイスアドレス1部分毎の文字列数 */
	public static final int BLUETOOTH_ADDRESS_UNIT = 2;
	/** デバイス名 */
	private String deviceName = "";
	/** Bluetoothデバイスアドレス */
	private String bluetoothAddress = "";
	/** 元Bluetoothデバイスアドレス */
	private String originalBluetoothAddress = "";
	/** デバイスの種類 */
	private int deviceType = 516;
	/** 格納してある追加データ */
	private String specData = "";
	/** ローカル端末の名前 */
	private String localname = "";
	/** UUID */
	private String uuid = "";
	/** MD/EPリスト */
	private List<BluetoothMDEPBean> bluetoothMDEPBeanList = new ArrayList<BluetoothMDEPBean>();
	/** 削除MD/EPリスト */
	private List<BluetoothMDEPBean> deleteBluetoothMDEPBeanList = new ArrayList<BluetoothMDEPBean>();

	/**
	 * デフォルトコンストラクタです。
	 *
	 */
	public BluetoothDeviceDataBean() {
	}

	/**
	 * BluetoothDeviceDataBeanのコンストラクタです。
	 *
	 * @param deviceName デバイス名
	 * @param bluetoothAddress Bluetoothデバイスアドレス
	 * @param deviceType デバイスの種類
	 * @param specData 格納してある追加データ
	 * @param localname ローカル端末の名前
	 * @param uuid UUID
	 */
	public BluetoothDeviceDataBean(String deviceName, String bluetoothAddress,
			String deviceType, String specData, String localname, String uuid) {
		this.deviceName = deviceName;
		this.bluetoothAddress = bluetoothAddress;
		// The original address is captured at construction, so isBluetoothAddressChanged compares
		// against the address as loaded. The default constructor leaves it "", which marks a new
		// device.
		this.originalBluetoothAddress = bluetoothAddress;
		try {
			// Only 7, 8 and 260 are kept. Any other number, or a null or unparsable string,
			// becomes the default 516.
			int intDeviceType = Integer.parseInt(deviceType);
			switch (intDeviceType) {
			case 7:
			case 8:
			case 260:
				this.deviceType = intDeviceType;
				break;
			default:
				this.deviceType = 516;
				break;
			}
		} catch (Exception e) {
			this.deviceType = 516;
		}
		this.specData = specData;
		this.localname = localname;
		this.uuid = uuid;
	}

	/**
	 * デバイスの種類コンボボックスのインデックスを取得します。
	 *
	 * @return デバイスの種類インデックス
	 */
	public int getDeviceTypeComboboxIndex() {
		// This must stay the inverse of setDeviceTypeComboboxIndex: 260 maps to 1, 7 to 2, 8 to 3,
		// and everything else to 0.
		switch (deviceType) {
		case 7:
			return 2;
		case 8:
			return 3;
		case 260:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * デバイスの種類コンボボックスのインデックスを設定します。<br>
	 * 範囲外のインデックスが指定された場合、「その他」が選択されます。<br>
	 *
	 * @param index デバイスの種類インデックス
	 */
	public void setDeviceTypeComboboxIndex(int index) {
		switch (index) {
		case 2:
			this.deviceType = 7;
			break;
		case 3:
			this.deviceType = 8;
			break;
		case 1:
			this.deviceType = 260;
			break;
		default:
			this.deviceType = 516;
			break;
		}
	}

	/**
	 * HDP用のデバイスの種類コンボボックスのインデックスを設定します。<br>
	 * インデックス1以外が指定された場合、種類7が選択されます。<br>
	 *
	 * @param index デバイスの種類インデックス
	 */
	public void setDeviceTypeComboboxIndexForHdp(int index) {
		// Only index 1 selects 8. Every other index, including out-of-range ones, selects 7.
		switch (index) {
		case 1:
			this.deviceType = 8;
			break;
		default:
			this.deviceType = 7;
			break;
		}
	}

	/**
	 * Bluetoothデバイスアドレスを設定します。<br>
	 * 各部分の文字列を連結してBluetoothデバイスアドレスとします。<br>
	 * <ul>
	 * <li>例）btAddr1 = "00"</li>
	 * <li>例）btAddr2 = "11"</li>
	 * <li>例）btAddr3 = "22"</li>
	 * <li>例）btAddr4 = "33"</li>
	 * <li>例）btAddr5 = "44"</li>
	 * <li>例）btAddr6 = "55"</li>
	 * <li>(正)BluetoothAddress = "001122334455"</li>
	 * </ul>
	 *
	 * @param btAddr1 部分Bluetoothアドレス
	 * @param btAddr2 部分Bluetoothアドレス
	 * @param btAddr3 部分Bluetoothアドレス
	 * @param btAddr4 部分Bluetoothアドレス
	 * @param btAddr5 部分Bluetoothアドレス
	 * @param btAddr6 部分Bluetoothアドレス
	 */
	public void setBluetoothAddress(String btAddr1, String btAddr2,
			String btAddr3, String btAddr4, String btAddr5, String btAddr6) {
		// Part lengths are not checked. Each part must be BLUETOOTH_ADDRESS_UNIT (2) characters,
		// or the fixed offsets in getBluetoothAddress1 to 6 shift. For example,
		// "0","11","22","33","44","55" makes part 1 "01".
		this.bluetoothAddress = btAddr1 + btAddr2 + btAddr3 + btAddr4
				+ btAddr5 + btAddr6;
	}

	/**
	 * Bluetoothデバイスアドレスの1部分目を取得します。
	 *
	 * @return デバイスアドレスの1部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress1() {
		try {
			// substring throws on an address shorter than the end offset, or on a null address.
			// The exception is caught and "" is returned, for example part 3 of "0011".
			return this.bluetoothAddress.substring(0, 2);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bluetoothデバイスアドレスの2部分目を取得します。
	 *
	 * @return デバイスアドレスの2部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress2() {
		try {
			return this.bluetoothAddress.substring(2, 4);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bluetoothデバイスアドレスの3部分目を取得します。
	 *
	 * @return デバイスアドレスの3部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress3() {
		try {
			return this.bluetoothAddress.substring(4, 6);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bluetoothデバイスアドレスの4部分目を取得します。
	 *
	 * @return デバイスアドレスの4部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress4() {
		try {
			return this.bluetoothAddress.substring(6, 8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bluetoothデバイスアドレスの5部分目を取得します。
	 *
	 * @return デバイスアドレスの5部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress5() {
		try {
			return this.bluetoothAddress.substring(8, 10);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bluetoothデバイスアドレスの6部分目を取得します。
	 *
	 * @return デバイスアドレスの6部分目、取得できない場合は空文字
	 */
	public String getBluetoothAddress6() {
		try {
			return this.bluetoothAddress.substring(10, 12);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * デバイス名を取得します。
	 *
	 * @return デバイス名
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * デバイス名を設定します。
	 *
	 * @param deviceName デバイス名
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	/**
	 * Bluetoothデバイスアドレスをデリメータなしの12文字の文字列で取得します。<br>
	 * デリメータは内部では用いず、表示の際に追加します。<br>
	 * <ul>
	 * <li>(正)001122334455</li>
	 * <li>(誤)00-11-22-33-44-55</li>
	 * <li>(誤)0011-2233-4455</li>
	 * </ul>
	 *
	 * @return Bluetoothデバイスアドレス
	 */
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	/**
	 * Bluetoothデバイスアドレスを設定します。
	 *
	 * @param bluetoothAddress Bluetoothアドレス
	 */
	public void setBluetoothAddress(String bluetoothAddress) {
		// This does not touch originalBluetoothAddress, so the change stays detectable until
		// setOriginalBluetoothAddress is called.
		this.bluetoothAddress = bluetoothAddress;
	}

	/**
	 * 追加データを取得します。
	 *
	 * @return 追加データ
	 */
	public String getSpecData() {
		return specData;
	}

	/**
	 * 追加データを設定します。
	 *
	 * @param specData 追加データ
	 */
	public void setSpecData(String specData) {
		this.specData = specData;
	}

	/**
	 * ローカル端末の名前を取得します。
	 *
	 * @return ローカル端末の名前
	 */
	public String getLocalname() {
		return localname;
	}

	/**
	 * ローカル端末の名前を設定します。
	 *
	 * @param localname ローカル端末の名前
	 */
	public void setLocalname(String localname) {
		this.localname = localname;
	}

	/**
	 * UUIDを取得します。
	 *
	 * @return UUID
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * UUIDを設定します。
	 *
	 * @param uuid UUID
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * デバイスの種類を取得します。
	 *
	 * @return デバイスの種類
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * デバイスの種類を文字列で取得します。
	 *
	 * @return デバイスの種類
	 */
	public String getDeviceTypeString() {
		return Integer.toString(deviceType);
	}

	/**
	 * デバイスの種類を設定します。
	 *
	 * @param deviceType デバイスの種類
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * MD/EPリストを取得します。
	 *
	 * @return MD/EPリスト
	 */
	public List<BluetoothMDEPBean> getBluetoothMDEPBeanList() {
		return bluetoothMDEPBeanList;
	}

	/**
	 * MD/EPリストを設定します。
	 *
	 * @param bluetoothMDEPBeanList MD/EPリスト
	 */
	public void setBluetoothMDEPBeanList(
			List<BluetoothMDEPBean> bluetoothMDEPBeanList) {
		this.bluetoothMDEPBeanList = bluetoothMDEPBeanList;
	}

	/**
	 * Bluetoothデバイスアドレスが変更されたかを検査します。<br>
	 * 新規の端末である場合、変更されていない場合はfalseを返します。<br>
	 *
	 * @return Bluetoothデバイスアドレスが変更された場合はtrue、変更されていない場合はfalse
	 */
	public boolean isBluetoothAddressChanged() {
		// An empty original means the device was never loaded. It is reported as unchanged
		// whatever address it has now.
		if (originalBluetoothAddress.equals("")) {
			return false;
		} else if (originalBluetoothAddress.equals(bluetoothAddress)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 元Bluetoothデバイスアドレスを取得します。<br>
	 * このクラスが生成された時点または、setOriginalBluetoothAddress()を<br>
	 * 実行した時点のBluetoothデバイスアドレスが戻されます。
	 *
	 * @return 元Bluetoothデバイスアドレス
	 */
	public String getOriginalBluetoothAddress() {
		return originalBluetoothAddress;
	}

	/**
	 * 現在のBluetoothデバイスアドレスを元Bluetoothデバイスアドレスにコピーします。
	 *
	 */
	public void setOriginalBluetoothAddress() {
		// This sets a new baseline, so later address edits are compared against the current
		// address.
		this.originalBluetoothAddress = bluetoothAddress;
	}

	/**
	 * 削除されるMD/EPリストを取得します。
	 *
	 * @return 削除されるMD/EPリスト
	 */
	public List<BluetoothMDEPBean> getDeleteMdepBeanList() {
		return deleteBluetoothMDEPBeanList;
	}

	/**
	 * 削除されるMD/EPを追加します。
	 *
	 * @param deleteMdepBean 削除されるMD/EP
	 */
	public void addDeleteMdepBean(BluetoothMDEPBean deleteMdepBean) {
		this.deleteBluetoothMDEPBeanList.add(deleteMdepBean);
	}

}
