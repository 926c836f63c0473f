package com.ixvano.eclipse.buildcheck.adfneedchecker;

/**
 * 概要 ：SDFキー値取得クラス<br>
 * <br>
 */
public class SDFProperty {
    /** private constructor */
    private SDFProperty() {
    }

    //=== ダウンロードプロパティ===
    /** PackageURL */
    public static final String PACKAGE_URL = "PackageURL";

    /** チェック回数 */
    public static final String CHECK_CNT = "CheckCnt";

    /** チェック間隔 */
    public static final String CHECK_INT = "CheckInt";
    
    /** サスペンド回数 */
    public static final String SUSPENDED_CNT = "SuspendedCnt";
    
    //===ステータスプロパティ===
    /** S／Sステータス */
    public static final String STS = "Sts";
    
    /** Lmd */
    public static final String LMD = "Lmd";
    
    /** SignatureFlag */
    public static final String SIGNATURE_FLAG = "SignatureFlag";

    /** CP証明書のHashCode */
    public static final String CP_CERT_HASH_CODE = "CPCertHashCode";
    //=== SDFプロパティ===
    /** 契約者情報利用 */
    public static final String GET_PRIVATE_INFO = "GetPrivateInfo";
    
    /** Mailer連携有無 */
    public static final String USE_MAILER = "UseMailer";
    
    /** メッセージ連携有無 */
    public static final String MESSAGE_APP = "MessageApp";
    
    /** 端末テーマ設定 */
    public static final String SET_PHONE_THEME = "SetPhoneTheme";
    
    /** 起動時間設定 */
    public static final String SET_LAUNCH_TIME = "SetLaunchTime";
    
    /** 通信可能ホスト名 */
    public static final String ALLOWED_HOST = "AllowedHost";
    
    /** 通信不可ホスト名 */
    public static final String DENIED_HOST = "DeniedHost";
    
    /** 位置情報取得 */
    public static final String GET_LOCATION_INFO = "GetLocationInfo";
    
    /** FeliCaオンライン連携 */
    public static final String USE_FELICA_ONLINE = "UseFeliCaOnline";
    
    /** FeliCaオフライン連携 */
    public static final String USE_FELICA_OFFLINE = "UseFeliCaOffline";
    
    /** FeliCaRW連携 */
    public static final String USE_FELICA_RW = "UseFeliCaRW";
    
    /** アプリダウンロード用URL */
    public static final String APP_DOWNLOAD_URL = "AppDownLoadURL";
    
    /** Bluetooth通信利用 */
    public static final String USE_BLUETOOTH = "UseBluetooth";
    
    /** OpenGL利用 */
    public static final String USE_OPENGL = "UseOpenGL";
    
    /** TV連動起動 */
    public static final String LAUNCH_BY_DTV = "LaunchByDTV";
    
    /** IC起動認証IDリスト */
    public static final String IC_SERVICE_ID = "ICServiceID";
    
    /** 音声入力利用 */
    public static final String USE_VOICE_INPUT = "UseVoiceInput";
    
    /** Dynamic ClassLoader利用 */
    public static final String USE_DYNAMIC_CLASS_LOADER = "UseDynamicClassLoader";
    
    /** MyメニューKey付加 */
    public static final String REQUEST_MY_MENU = "RequestMyMenu";
    
    /** アプリケーションID */
    public static final String APP_ID = "AppId";
    
    /** IC起動認証スキップ */
    public static final String SKIP_CONFIRM = "SkipConfirm";
    
    /** FeliCa System Info */
    public static final String FELICA_SYSTEM_INFO = "FeliCaSystemInfo";
    
    /** FeliCa Area Info */
    public static final String FELICA_AREA_INFO = "FeliCaAreaInfo";

    /** FeliCa Collate Info */
    public static final String FELICA_COLLATE_INFO = "FeliCaCollateInfo";
    
    /** アプリ起動元 */
    public static final String ALLOWED_LAUNCHER_APP = "AllowedLauncherApp";
    
    /** SMS起動対応 */
    public static final String LAUNCH_BY_SMS = "LaunchBySMS";
    
    /** TCPキー */
    public static final String ALLOWED_TCP_HOST  = "AllowedTcpHost";
    
    /** UDPキー */
    public static final String ALLOWED_UDP_HOST  = "AllowedUdpHost";
    
    /** TCPキー1 */
    public static final String ALLOWED_TCP_HOST1 = "AllowedTcpHost1";
    
    /** TCPキー2 */
    public static final String ALLOWED_TCP_HOST2 = "AllowedTcpHost2";
    
    /** TCPキー3 */
    public static final String ALLOWED_TCP_HOST3 = "AllowedTcpHost3";
    
    /** TCP P2P通信 */
    public static final String USE_TCP_PEER_CONNECTION = "UseTcpPeerConnection";
    
    /** UDP P2P通信 */
    public static final String USE_UDP_PEER_CONNECTION = "UseUdpPeerConnection";
    
    /** TCP/UDP P2P通信 */
    public static final String USE_TCPUDP_PEER_CONNECTION = "UseTcpUdpPeerConnection";
    
    /** ライブラリ連携 */
    public static final String LIB_ID = "LibID";
    
    /** 電話帳アドレス利用 */
    public static final String GET_NON_ENCAPSULATED_PHONEBOOK_ADDRESS = "GetNonEncapsulatedPhoneBookAddress";
    
    /** 無圧縮画像撮影可否 */
    public static final String CAPTURE_RAW_IMAGE = "CaptureRawImage";
    
    /** FeliCa Menu Info */
    public static final String FELICA_MENU_INFO = "FeliCaMenuInfo";
    
    /** ペイパービュー */
    public static final String REQUEST_PAY_PER_VIEW = "RequestPayPerView";
    
    /** ATF利用 */
    public static final String USE_ATF = "UseATF";
    
    /** RS情報取得 */
    public static final String GET_RS_INFO = "GetRSInfo";
    
    /** IC制御アプリ */
    public static final String IC_CTRL_APP = "ICCtrlApp";
    
    /** ICサービスリストアプリ */
    public static final String IC_SERVICE_LIST_APP = "ICServiceListApp";
    
    /** 削除不可アプリ */
    public static final String UNDELETABLE_APP = "UndeletableApp";
    
    /** 特権アプリ識別 */
    public static final String PRIVILEGED_APP = "PrivilegedApp";
    
    /** コンテンツ課金可否 */
    public static final String REQUEST_PAYMENT = "RequestPayment";
    
    
    /** ドコモポイント交換 */
    public static final String DOCOMO_POINT_EXCHANGE = "DocomoPointExchange";
    
    /** その他 = */
    public static final String DELIMITER = "=";
    
}
