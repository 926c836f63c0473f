/*
 * Collects constants for the ADF descriptor: the key names an ADF file may contain, the separator
 * between key and value, two groups of int codes, and literal values that some keys accept. Each
 * key name is spelled exactly as in the adfKeys table of DoJaADF. That table maps a key read in
 * any letter case back to this spelling, so these constants can be used as lookup keys on a loaded
 * DoJaADF.
 */
package com.ixvano.eclipse.env;

public class DoJaADFProperty {

	/** アプリケーション名 */
	public static final String APPLICATION_NAME = "AppName";
	/** アプリケーションバージョン */
	public static final String APPLICATION_VERSION = "AppVer";
	/** Jar ファイルのURL */
	public static final String PACKAGE_URL = "PackageURL";
	/** Jar ファイルのサイズ */
	public static final String APPLICATION_SIZE = "AppSize";
	/** Configuration バージョン */
	public static final String CONFIGURATION_VERSION = "ConfigurationVer";
	/** Profile バージョン */
	public static final String PROFILE_VERSION = "ProfileVer";
	/** Scratchpad サイズ */
	public static final String SCRATCHPAD_SIZE = "SPsize";
	/** アプリケーションのメインクラス */
	public static final String APPLICATION_CLASS = "AppClass";
	/** アプリケーションのパラメータ */
	public static final String APPLICATION_PARAMETER = "AppParam";
	/** アプリケーションの最終更新日時 */
	public static final String LAST_MODIFIED = "LastModified";
	/** ネットワークアクセスの有無 */
	public static final String USE_NETWORK = "UseNetwork";
	/** 動作保証端末 */
	public static final String TARGET_DEVICE = "TargetDevice";
	/** 起動日時の指定 */
	public static final String LAUNCH_AT = "LaunchAt";
	/** 電話発信機能の使用有無 */
	public static final String USE_TELEPHONE = "UseTelephone";
	/** ブラウザ起動機能の使用有無 */
	public static final String USE_BROWSER = "UseBrowser";
	/** DTV 機能の使用有無 */
	public static final String USE_DTV = "UseDTV";
	/** メールからの起動可否 */
	public static final String LAUNCH_BY_MAIL = "LaunchByMail";
	/** ブラウザからの起動可否 */
	public static final String LAUNCH_BY_BROWSER = "LaunchByBrowser";
	/** ToruCa からの起動可否 */
	public static final String LAUNCH_BY_TORUCA = "LaunchByToruCa";
	/** BML からの起動可否 */
	public static final String LAUNCH_BY_BML = "LaunchByBML";
	/** Push 起動を許可するかを表す */
	public static final String ALLOW_PUSH_BY = "AllowPushBy";
	/** アプリケーショントレース取得機能の使用有無 */
	public static final String APPLICATION_TRACE = "AppTrace";
	/** 描画領域 */
	public static final String DRAW_AREA = "DrawArea";
	/** システム情報取得機能使用有無 */
	public static final String GET_SYS_INFO = "GetSysInfo";
	/** 信頼するアプリケーション ID */
	public static final String TRUSTED_APID = "TrustedAPID";
	/** TrustedLmd */
	public static final String TRUSTED_LMD = "TrustedLmd";
	/** アプリケーションからの起動可否 */
	public static final String LAUNCH_BY_APP = "LaunchByApp";
	/** メッセージコード */
	public static final String MESSAGE_CODE = "MessageCode";
	/** 利用者情報利用有無 */
	public static final String ACCESS_USER_INFO = "AccessUserInfo";
	/** 端末ID／契約ユーザID取得機能使用有無 */
	public static final String GET_UTN = "GetUtn";
	/** アプリケーション起動機能使用可否 */
	public static final String LAUNCH_APP = "LaunchApp";
	/** FeliCa の CPID */
	public static final String FELICA_CPID = "FeliCaCPID";
	/** FeliCa の PIN */
	public static final String FELICA_PIN = "FeliCaPIN";
	/** アプリケーションアイコン */
	public static final String APP_ICON = "AppIcon";
	/** ストレージ機能の使用可否を表す */
	public static final String USE_STORAGE = "UseStorage";
	/** CP バインディング認証 */
	public static final String CP_BINDING_AUTH = "CPBindingAuth";
	/** ハッシュコード */
	public static final String PACKAGE_HASH_CODE = "PackageHashCode";
	/** コンテンツプロバイダ名 */
	public static final String CP_NAME = "CPName";
	/** アプリケーションのダウンロード URL */
	public static final String APP_DOWNLOAD_URL = "AppDownLoadURL";
	/** 位置情報取得パラメータ */
	public static final String GET_LOCATION_PARAM = "GetLocationParam";
	/** アプリケーションメインタイトル表示 */
	public static final String APP_MAIN_TITLE = "AppMainTitle";
	/** マルチアプリ起動拒否 */
	public static final String DENIED_MULTI_APP = "DeniedMultiApp";
	/** アプリケーションタイプ */
	public static final String APP_TYPE = "AppType";
	/** インナーアプリの iJAR ファイル名 */
	public static final String INNER_PACKAGE_NAME = "InnerPackageName";
	/** インナーアプリのサイズ */
	public static final String INNER_APP_SIZE = "InnerAppSize";
	/** パレット */
	public static final String PALLET = "Pallet";
	/** MSO 機能使用有無 */
	public static final String USE_MSO = "UseMSO";
	/** メニューのタイトル画像 */
	public static final String MENU_TITLE_IMAGE = "MenuTitleImage";
	/** アプリケーションラベル */
	public static final String APP_LABEL = "AppLabel";
	/** お気に入り登録ファイルの URL */
	public static final String BOOKMARK_URL = "BookmarkURL";
	/** お気に入り登録ファイル(アプリ)の URL */
	public static final String BOOKMARK_APP_URL = "BookmarkAppURL";
	/** 予め登録するお気に入り登録ファイルのタイプ */
	public static final String BOOKMARK_PREIN_TYPE = "BookmarkPreinType";
	/** 予め登録するお気に入り登録ファイルのサイズ */
	public static final String BOOKMARK_SIZE = "BookmarkSize";
	/** スケジュールからの起動可否 */
	public static final String LAUNCH_BY_SCHEDULE = "LaunchBySchedule";
	/** データボックスからの起動可否 */
	public static final String LAUNCH_BY_DATA_BOX = "LaunchByDataBox";
	/** 周辺機器への音声出力抑制 */
	public static final String RESTRICTED_AUDIO_OUTPUT = "RestrictedAudioOutput";
	/** VM のオプション */
	public static final String VM_OPTION = "VmOption";
	/** FaceApp からの起動可否 */
	public static final String LAUNCH_BY_FACE_APP = "LaunchByFaceApp";
	/** 起動時の表示画像 */
	public static final String STARTING_APP_IMAGE = "StartingAppImage";

	/**
	 * Five state codes with the distinct values 0 to 4. Being compile-time constants, they can
	 * serve as switch case labels.
	 */
	public static final int ACTIVATED = 0;
	public static final int DEACTIVATED = 1;
	public static final int SLEEPING = 2;
	public static final int SUSPENDED = 3;
	public static final int TERMINATED = 4;

	/**
	 * Launch-type codes. The values are not contiguous: 3, 9 and 16 are absent and 99 stands
	 * apart, so compare against the named constants rather than treating the values as an index
	 * range.
	 */
	public static final int LAUNCH_FROM_MENU = 0;
	public static final int LAUNCH_AFTER_DOWNLOAD = 1;
	public static final int LAUNCH_FROM_TIMER = 2;
	public static final int LAUNCH_FROM_EXT = 4;
	public static final int LAUNCH_FROM_BROWSER = 5;
	public static final int LAUNCH_FROM_MAILER = 6;
	public static final int LAUNCH_FROM_APPLI = 7;
	public static final int LAUNCH_FROM_LAUNCHER = 8;
	public static final int LAUNCHED_MSG_RECEIVED = 10;
	public static final int LAUNCHED_MSG_SENT = 11;
	public static final int LAUNCHED_MSG_UNSENT = 12;
	public static final int LAUNCHED_FROM_LOCATION_INFO = 13;
	public static final int LAUNCHED_FROM_LOCATION_IMAGE = 14;
	public static final int LAUNCHED_FROM_PHONEBOOK = 15;
	public static final int LAUNCHED_FROM_DTV = 17;
	public static final int LAUNCHED_FROM_TORUCA = 18;
	public static final int LAUNCHED_FROM_FELICA_ADHOC = 19;
	public static final int LAUNCHED_FROM_MENU_FOR_DELETION = 20;
	public static final int LAUNCHED_FROM_BML = 21;
	public static final int LAUNCHED_FROM_FULLAPPLI = 22;
	public static final int LAUNCHED_FROM_MINIAPPLI = 23;
	public static final int LAUNCHED_FROM_WIDGETVIEW = 24;
	public static final int LAUNCHED_BY_INVITE_MESSAGE = 25;
	public static final int LAUNCHED_FROM_MAP_PLATFORM_DIRECTLY = 26;
	public static final int LAUNCHED_FROM_SELECTED_WORDS = 27;
	public static final int LAUNCH_EXTERNAL_FELICA = 99;
	public static final int LAUNCH_NG = 13;
	/**
	 * DoJaADF splits each line at the first occurrence of this separator and trims both sides, and
	 * save writes it with one space on each side. So a line such as appname=Foo is saved back as
	 * AppName = Foo.
	 */
	public static final String DELIMITER = "=";

	// 定数値（値）
	public static final String USE_NETWORK_KEYWORD = "yes";
	/**
	 * Literal values for particular keys. The same text recurs for different keys: yes here also
	 * appears for USE_NETWORK, GET_SYS_INFO and others, so a value only has meaning together with
	 * the key it was read from.
	 */
	public static final String MY_CONCIERGE_KEYWORD = "yes";
	public static final String USE_TELEPHONE_KEYWORD = "call";
	public static final String USE_BROWSER_KEYWORD = "launch";
	public static final String USE_DTV_KEYWORD = "launch";
	public static final String APPLICATION_TRACE_KEYWORD = "on";
	public static final String GET_SYS_INFO_KEYWORD = "yes";
	public static final String LAUNCH_BY_APP_KEYWORD = "deny";
	public static final String ACCESS_USER_INFO_KEYWORD = "yes";
	/**
	 * GetUtn values are either identifier alone or both joined by a comma with no space. The pair
	 * is listed in both orders as separate constants, so a pair written with a space after the
	 * comma equals none of them.
	 */
	public static final String GET_UTN_KEYWORD_TERMINALID = "terminalid";
	public static final String GET_UTN_KEYWORD_USERID = "userid";
	public static final String GET_UTN_KEYWORD_BOTH = "terminalid,userid";
	public static final String GET_UTN_KEYWORD_BOTH2 = "userid,terminalid";
	public static final String ILET_PRESERVE_KEYWORD = "deny"; 
	public static final String LAUNCH_APP_KEYWORD = "yes";
	public static final String REMOTE_CONTROL_KEYWORD = "yes";
	public static final String USE_STORAGE_KEYWORD = "ext";
	public static final String GET_LOCATION_PARAM_KEYWORD = "yes";
	/**
	 * DeniedMultiApp values. Unlike GetUtn, no combined form of these is defined here.
	 */
	public static final String DENIED_MULTI_APP_KEYWORD_ALL = "all";
	public static final String DENIED_MULTI_APP_KEYWORD_MUSIC = "music";
	public static final String DENIED_MULTI_APP_KEYWORD_DTV = "dtv";
	/**
	 * AppType values are mixed case, unlike every other keyword here. The combined forms again
	 * list both orders joined by a bare comma.
	 */
	public static final String APP_TYPE_KEYWORD_FULL = "FullApp";
	public static final String APP_TYPE_KEYWORD_MINI = "MiniApp";
	public static final String APP_TYPE_KEYWORD_MINIFULL = "MiniApp,FullApp";
	public static final String APP_TYPE_KEYWORD_FULLMINI = "FullApp,MiniApp";
	/**
	 * AppLabel values are either label alone, or both labels separated by exactly one space
	 * (BOTH1, BOTH2) or one tab (BOTH3, BOTH4), in each order. Any other spacing, such as two
	 * spaces, equals none of these strings.
	 */
	public static final String APP_LALEL_KEYWORD_PEDOMETER = "pedometer";
	public static final String APP_LALEL_KEYWORD_PHYSICAL = "physicalactivitymonitor";
	public static final String APP_LALEL_KEYWORD_BOTH1 = "pedometer physicalactivitymonitor";
	public static final String APP_LALEL_KEYWORD_BOTH2 = "physicalactivitymonitor pedometer";
	public static final String APP_LALEL_KEYWORD_BOTH3 = "pedometer\tphysicalactivitymonitor";
	public static final String APP_LALEL_KEYWORD_BOTH4 = "physicalactivitymonitor\tpedometer";
	public static final String LAUNCH_BY_SCHEDULE_KEYWORD = "yes";
	public static final String LAUNCH_BY_DATA_BOX_KEYWORD = "picture";
	public static final String RESTRICTED_AUDIO_OUTPUT_KEYWORD = "bluetooth";
	/**
	 * VmOption value with a colon and no spaces between its two parts.
	 */
	public static final String VM_OPTION_KEYWORD_GC = "gc:on";

	/**
	 * The only constructor is private, so the class cannot be instantiated or subclassed from
	 * outside and serves purely as a holder of constants.
	 */
	private DoJaADFProperty() {
		// 何もしない
	}

}
