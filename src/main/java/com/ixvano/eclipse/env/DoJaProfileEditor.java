/*
 * Wraps native methods that get and set emulator profile values, and handles only conversion and
 * errors on the Java side. String getters decode native byte arrays with the default charset. On
 * any exception they return "" or -1. String setters append a NUL terminator before encoding.
 * Setters wrapped in Java turn a native -1 into an IOException. The remaining public methods are
 * native and return their status or value to the caller unchecked.
 */
package com.ixvano.eclipse.env;

import java.io.IOException;

public class DoJaProfileEditor {

	/**
	 * Values passed as type to the host and port getters and setters.
	 */
	public static final int HTTP_PROXY = 0;
	public static final int HTTPS_PROXY = 1;
	public static final int OBEX = 2;
	
	public static String getHost(int type) {
		try {
			// trim() also strips a trailing NUL terminator, because it removes every char at or
			// below U+0020.
			byte host[] = DoJaProfileEditor.getHost0(type);

			if (host == null || host.length <= 0)
				return "";

			String hostName = new String(host, 0, host.length);

			return hostName.trim();
		} catch (Exception exception) {
			return "";
		}
	}

	public static int getPort(int type) {
		int portnum = -1;
		try {
			// -1 is also the error value, so a caller cannot tell a native -1 apart from a caught
			// exception.
			portnum = DoJaProfileEditor.getPort0(type);

			return portnum;
		} catch (Exception exception) {
			return -1;
		}

	}

	public static void setHost(int type, String host) throws IOException {
		// The native side receives NUL-terminated bytes in the default charset. A null host
		// becomes the text "null" here.
		host = host + '\0';
		if (DoJaProfileEditor.setHost0(type, host.getBytes()) == -1) {
			throw new IOException("can not save the host information");
		}
	}

	public static void setPort(int type, int port) throws IOException {
		// Only -1 counts as failure; any other return value is accepted.
		if (DoJaProfileEditor.setPort0(type, port) == -1) {
			throw new IOException("can not save the port information");
		}
	}

	public static String getUserAgent() {
		try {
			// Decoded and trimmed the same way as in getHost.
			byte userAgent[] = DoJaProfileEditor.getUserAgent0();

			if (userAgent == null || userAgent.length <= 0)
				return "";

			String agent = new String(userAgent, 0, userAgent.length);

			return agent.trim();
		} catch (Exception exception) {
			return "";
		}
	}

	public static void setUserAgent(String userAgent) throws IOException {
		// Terminated and encoded the same way as in setHost.
		userAgent = userAgent + '\0';
		if (DoJaProfileEditor.setUserAgent0(userAgent.getBytes()) == -1) {
			throw new IOException("can not save the UserAgent");
		}
	}

	/**
	 * Native entry points behind the wrappers above; the wrappers treat a -1 from the setters as
	 * failure.
	 */
	private native static byte[] getHost0(int type);

	private native static int getPort0(int type);

	private native static int setHost0(int type, byte host[]);

	private native static int setPort0(int type, int port);

	private native static byte[] getUserAgent0();

	private native static int setUserAgent0(byte userAgent[]);

	public native static int getHeapMemorySize();

	public native static int setHeapMemorySize(int size);

	/**
	 * get 日時タイムゾーン
	 * 
	 * @return タイムゾーン（時間）
	 */
	public native static int getTimeZone();

	/**
	 * set 日時タイムゾーン
	 * 
	 * @param timeZone タイムゾーン（時間）
	 */
	public native static int setTimeZone(int timeZone);

	/**
	 * Targetとするプロファイルを取得
	 * 
	 * @return プロファイル文字列
	 */
	public static String getTargetProfile(int type) {
		try {
			// Unlike getHost, the decoded text is not trimmed, so any trailing terminator or
			// padding bytes from the native side stay in the string.
			byte[] bRegProfile = getTargetProfile();

			if (bRegProfile == null || bRegProfile.length <= 0)
				return "";

			return new String(bRegProfile, 0, bRegProfile.length);

		} catch (Exception exception) {
			return "";
		}
	}

	/**
	 * 現在のプロファイルを取得
	 * 
	 * @return ITRON終端文字列のbyte列
	 */
	private native static byte[] getTargetProfile();

	/**
	 * Targetとするプロファイルを設定
	 * 
	 * @param regProfile
	 *            ITRON終端文字列のbyte列
	 * @return 0 if success
	 */
	public native static int setTargetProfile(byte[] regProfile);


	/**
	 * アイコンサイズスケール情報を設定
	 * 
	 * @param iconSizeScaleInfo アイコンサイズスケール情報
	 * @return 0 if success
	 */
	public native static int setScaleInfo(int iconSizeScaleInfo);

	/**
	 * アイコンサイズスケール情報を取得
	 * 
	 * @return アイコンサイズスケール情報
	 */
	public native static int getScaleInfo();

	/**
	 * 総容量の取得
	 * 
	 * @return ITRON終端文字列のbyte列
	 */
	public native static byte[] getStorageTotalSize();

	/**
	 * 総容量の設定
	 * 
	 * @param size
	 *            ITRON終端文字列のbyte列
	 * @return 0 if success
	 */
	public native static int setStorageTotalSize(byte[] size);

	/**
	 * 総容量の単位の取得
	 * 
	 * 
	 * @return int 0:MByte/1:KByte/-1:error
	 */
	public native static int getStorageTotalSizeUnit();

	/**
	 * 総容量の単位の設定
	 * 
	 * 
	 * @return int 0:MByte/1:KByte/-1:error
	 */
	public native static int setStorageTotalSizeUnit(int unit);

	/**
	 * 現在の空き領域の取得
	 * 
	 * @return ITRON終端文字列のbyte列
	 */
	public native static byte[] getDiskFreeSpaceSize();

	/**
	 * アプリ内利用デバイスの総容量の取得
	 * 
	 * @return ITRON終端文字列のbyte列
	 */
	public native static byte[] getInternalStorageTotalSize();

	/**
	 * アプリ内利用デバイスの総容量の設定
	 * 
	 * @param size
	 *            ITRON終端文字列のbyte列
	 * @return 0 if success
	 */
	public native static int setInternalStorageTotalSize(byte[] size);

	/**
	 * アプリ内利用デバイスの単位の取得
	 * 
	 * 
	 * @return int 0:MByte/1:KByte/-1:error
	 */
	public native static int getInternalStorageTotalSizeUnit();

	/**
	 * アプリ内利用デバイスの単位の設定
	 * 
	 * 
	 * @return int 0:MByte/1:KByte/-1:error
	 */
	public native static int setInternalStorageTotalSizeUnit(int unit);

	/**
	 * 手動サイドチェックステートの取得
	 * 
	 * @return int 0:自動チェックのみ有効/1:手動チェックのみ有効/-1:サイドチェック無効
	 * 
	 */
	public native static int getCheckState();

	/**
	 * 手動サイドチェックステートの設定
	 * 
	 * @return int 0:自動チェックのみ有効/1:手動チェックのみ有効/-1:サイドチェック無効
	 * 
	 */
	public native static int setCheckState(int state);

}
