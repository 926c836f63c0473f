package com.ixvano.dojaemu.ktoolbar;

/**
 ********************************************************************************
 * エミュレータ用のSDFプロパティクラスです。
 * 
 *
 */
public class SDFProperty {
	/*
	 * the number of SDF properties
	 */
	public static final int SDF_NUM = 17;

	/*
	 *アプリケーション状態
	 */
	public static final String STS = "Sts";
	/*
	 *ダウンロードURL
	 */
	public static final String PACKAGE_URL = "PackageURL";
	/**
	 *起動を試みる回数
	 */
	public static final String CHECK_CNT = "CheckCnt";
	/**
	 *起動の間隔
	 */
	public static final String CHECK_INT = "CheckInt";
	/**
	 *一時停止の回数
	 */
	public static final String SUSPENDED_CNT = "SuspendedCnt";
	/*
	 *Jarファイルの最終更新日
	 */
	public static final String LMD = "Lmd";
	/*
	 *Jar署名フラグ
	 */
	public static final String SIGNATURE_FLAG = "SignatureFlag";
	/*
	 *署名に使用された証明書のハッシュ値
	 */
	public static final String CP_CERT_HASH_CODE = "CPCertHashCode";
	/*
	 * 端末の電話番号情報・ICCID番号情報・IMEIを取得する
	 */
	public static final String GET_PRIVATE_INFO = "GetPrivateInfo";
	/**
	 * メール送受信機能の利用
	 */
	public static final String USE_MAILER = "UseMailer";
	/*
	 * メッセージ種別(SMS/MMS)の選択
	 */
	public static final String MESSAGE_APP = "MessageApp";
	/*
	 * i アプリの画像を待受画面に設定する
	 */
	public static final String SET_PHONE_THEME = "SetPhoneTheme";
	/*
	 * 起動時刻の設定
	 */
	public static final String SET_LAUNCH_TIME = "SetLaunchTime";
	/*
	 * アクセス先のホスト名を指定する。
	 */
	public static final String ALLOWED_HOST = "AllowedHost";
	/*
	 * アクセスを拒否するホスト名を指定する。
	 */
	public static final String DENIED_HOST = "DeniedHost";
	/**
	 * 通信を行うFeliCa機能の利用
	 */
	public static final String USE_FELICA_ONLINE = "UseFeliCaOnline";
	/*
	 * 通信を行わないFeliCa機能の利用
	 */
	public static final String USE_FELICA_OFFLINE = "UseFeliCaOffline";
	/*
	 * Delimiter of pair of name and value.
	 */
	public static final String DELIMITER = "=";

	/*
	 * the number of SDF properties to display.
	 */
	public static final int DISP_NUM = 8;

	//Inhibit instantiation
	private SDFProperty() {
	}

}
