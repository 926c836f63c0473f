/*
 * Holds the Bluetooth settings: this device's data, the peer device list, devices queued for
 * deletion, a connection limit and a host list. The parsing constructor turns string inputs into
 * these fields. It falls back to DEFAULT_MAX_CONNECTION for a bad limit and keeps only hosts that
 * pass checkHost, up to that limit. The lookup methods scan the device list and compare addresses
 * without regard to case, and getHostListString joins the hosts back with commas.
 */
package com.ixvano.eclipse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 端末情報を格納するJavaBeanです。
 */
public class BluetoothBean {
	/** ホストリストのデリメータです。 */
	private static final String DELIM_HOST = ",";
	
	/** 最大接続をデフォルトの3に設定します。 */
	public static final int DEFAULT_MAX_CONNECTION = 3;
	/** 自MIDPデバイス情報。 */
	private BluetoothDeviceDataBean ownBluetoothDeviceData;
	/** 端末情報。 */
	private List<BluetoothDeviceBean> bdbList = new ArrayList<BluetoothDeviceBean>();
	/** 削除端末情報。 */
	private List<BluetoothDeviceBean> deleteBdbList = new ArrayList<BluetoothDeviceBean>();
	/** 最大接続数。 */
	private int maxConnection = DEFAULT_MAX_CONNECTION;
	/** ホストリスト。 */	
	private List<String> hostList = new ArrayList<String>();

	/**
	 * デフォルトコンストラクタです。
	 */
	public BluetoothBean() {		
	}

	/**
	 * BluetoothBeanのコンストラクタです。
	 * 
	 * @param ownBluetoothDeviceData 自MIDPデバイスデータ
	 * @param bdbList 端末情報
	 * @param maxConnection 最大接続数
	 * @param hostList ホストリストの文字列
	 */
	public BluetoothBean(BluetoothDeviceDataBean ownBluetoothDeviceData,
			List<BluetoothDeviceBean> bdbList, String maxConnection,
			String hostList) {
		this.ownBluetoothDeviceData = ownBluetoothDeviceData;
		// The caller's list object is kept rather than copied, so later changes through either
		// reference are seen by both.
		this.bdbList = bdbList;

		// 最大接続数.
		try {
			// A non-number, null, zero or negative value all fall back to 3; for example "0" and
			// "abc" both give 3.
			this.maxConnection = Integer.parseInt(maxConnection);
			if (this.maxConnection <= 0) {
				// 不正値検出
				throw new Exception();
			}

		} catch (Exception e) {
			this.maxConnection = DEFAULT_MAX_CONNECTION;
		}
		
		// ホストリストを取得します。
		try {
			// A null host string makes StringTokenizer throw, which is caught below and leaves
			// hostList empty. Tokens are taken in order until maxConnection hosts are accepted,
			// and invalid ones are skipped without counting. With limit 3, "h1,bad host,h2,h3,h4"
			// gives h1, h2, h3.
			StringTokenizer st = new StringTokenizer(hostList, DELIM_HOST);
			while (st.hasMoreTokens()
					&& (this.hostList.size() < this.maxConnection)) {
				String host = (String) st.nextElement();
				if (!"".equals(host)) {
					if (checkHost(host)) {
						this.hostList.add(host);
					}
				}
			}

			// 最大数を超えたホストは切り捨てます。
			for (int i = this.hostList.size() - 1; i >= this.maxConnection; i--) {
				this.hostList.remove(i);			
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * ホスト文字列が正しいかチェックします。
	 * 
	 * @param host ホスト文字列
	 * @return ホスト文字列が正しければtrue,正しくなければfalseを返します。
	 */
	public static boolean checkHost(String host) {
		// ホストは255バイト以内、英数字とハイフンとドットであること。
		if (host.getBytes().length > 255) {
			return false;
		}

		char[] ch = host.toCharArray();
		for (int count = 0; count < ch.length; count++) {
			// isLetterOrDigit accepts any Unicode letter or digit, not only ASCII. "my-host.local"
			// passes, "a_b" fails, and an empty string returns true.
			if (!Character.isLetterOrDigit(ch[count])) {
				if (!(ch[count] == '-' || ch[count] == '.')) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * 遠隔起動対象のBluetoothデバイスデータを返します。
	 * 
	 * @return 遠隔起動対象のBluetoothデバイスデータ
	 */
	public List<BluetoothDeviceBean> getRemoteLaunch() {
		List<BluetoothDeviceBean> resultList = new ArrayList<BluetoothDeviceBean>();
		for (int i = 0; i < bdbList.size(); i++) {
			BluetoothDeviceBean bdb = bdbList.get(i);
			if (bdb.isRemoteLaunch()) {
				resultList.add(bdb);
			}
		}
		
		return resultList;
	}

	/**
	 * ホストリストの文字列を取得します。
	 * 
	 * @return ホストリストの文字列
	 */
	public String getHostListString() {
		// Commas go only between entries, so ["a","b"] gives "a,b" and an empty list gives "".
		String hostListString = "";
		for (int i = 0; i < hostList.size(); i++) {
			if (i == (hostList.size() - 1)) {
				hostListString = hostListString + hostList.get(i);
			} else {
				hostListString = hostListString + hostList.get(i) + DELIM_HOST;
			}
		}
		
		return hostListString;
	}

	/**
	 * 引数で指定したデバイスアドレスがすでに端末情報リストに含まれるか検査します。
	 * 大文字、小文字は区別しません。
	 * 
	 * @param deviceAddress デバイスアドレス
	 * @return 重複している場合はその端末情報、重複していない場合はnull
	 */
	public BluetoothDeviceBean getDeviceAddressRepetition(String deviceAddress) {
		// Returns the first device whose address matches ignoring case; for example, "00aabb"
		// matches "00AABB".
		for (Iterator iterator = bdbList.iterator(); iterator.hasNext();) {
			BluetoothDeviceBean bdb = (BluetoothDeviceBean) iterator.next();
			if (bdb.getBluetoothAddress().equalsIgnoreCase(deviceAddress)) {
				return bdb;
			}
		}
	
		return null;
	}

	/**
	 * 引数で指定したデバイスアドレスがすでに端末情報リストに含まれるか検査します。
	 * 大文字、小文字は区別しません。
	 * 
	 * @param deviceAddress デバイスアドレス
	 * @return 重複している場合はtrue、重複していない場合はfalse
	 */	
	public boolean isDeviceAddressRepetition(String deviceAddress) {
		for (Iterator iterator = bdbList.iterator(); iterator.hasNext();) {
			BluetoothDeviceBean bdb = (BluetoothDeviceBean) iterator.next();
			if (bdb.getBluetoothAddress().equalsIgnoreCase(deviceAddress)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 引数で指定したデバイスアドレスがすでに端末情報リストに含まれるか検査します。
	 * 大文字、小文字は区別しません。
	 * 最初に一致した端末がSPPのみの場合は重複していないものとします。
	 * 
	 * @param deviceAddress デバイスアドレス
	 * @return 重複している場合はtrue、重複していない場合またはSPPのみの場合はfalse
	 */	
	public boolean isDeviceAddressRepetitionSppOnly(String deviceAddress) {
		// Only the first matching device decides. SPP set without HDP counts as no repetition, and
		// any other combination of flags counts as one.
		for (Iterator iterator = bdbList.iterator(); iterator.hasNext();) {
			BluetoothDeviceBean bdb = (BluetoothDeviceBean) iterator.next();
			if (bdb.getBluetoothAddress().equalsIgnoreCase(deviceAddress)) {
				if (bdb.isSpp()) {
					if (!bdb.isHdp()) {
						return false;
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 端末一覧リストを取得します。
	 * 
	 * @return 端末一覧リスト
	 */
	public List<BluetoothDeviceBean> getBdbList() {
		// Returns the live list, so edits made by callers change this bean; getHostList and
		// getDeleteBdbList behave the same way.
		return bdbList;
	}

	/**
	 * 端末一覧リストを設定します。
	 * 
	 * @param bdbList 端末一覧リスト
	 */
	public void setBdbList(List<BluetoothDeviceBean> bdbList) {
		this.bdbList = bdbList;
	}

	/**
	 * 最大接続数を取得します。
	 * 
	 * @return 最大接続数
	 */
	public int getMaxConnection() {
		return maxConnection;
	}

	/**
	 * 最大接続数を設定します。
	 * 
	 * @param maxConnection 最大接続数
	 */
	public void setMaxConnection(int maxConnection) {
		// Only stores the value; hosts already in hostList are not trimmed to the new limit.
		this.maxConnection = maxConnection;
	}

	/**
	 * ホストリストを取得します。
	 * 
	 * @return ホストリスト
	 */
	public List<String> getHostList() {
		return hostList;
	}

	/**
	 * ホストリストを設定します。
	 * 
	 * @param hostList ホストリスト
	 */
	public void setHostList(List<String> hostList) {
		this.hostList = hostList;
	}

	/**
	 * 自MIDPデバイスデータを取得します。
	 * 
	 * @return 自MIDPデバイスデータ
	 */
	public BluetoothDeviceDataBean getOwnBluetoothDeviceData() {
		return ownBluetoothDeviceData;
	}

	/**
	 * 自MIDPデバイスデータを設定します。
	 * 
	 * @param ownBluetoothDeviceData 自MIDPデバイスデータ
	 */
	public void setOwnBluetoothDeviceData(
			BluetoothDeviceDataBean ownBluetoothDeviceData) {
		this.ownBluetoothDeviceData = ownBluetoothDeviceData;
	}

	/**
	 * 削除端末情報リストを取得します。
	 * 
	 * @return 削除端末情報リスト
	 */
	public List<BluetoothDeviceBean> getDeleteBdbList() {
		return deleteBdbList;
	}

	/**
	 * 削除端末情報を追加します。
	 * 
	 * @param deleteBdb 削除端末情報
	 */
	public void addDeleteBdb(BluetoothDeviceBean deleteBdb) {
		// Appends without a duplicate check, so the same device can be queued more than once.
		this.deleteBdbList.add(deleteBdb);
	}	
}
