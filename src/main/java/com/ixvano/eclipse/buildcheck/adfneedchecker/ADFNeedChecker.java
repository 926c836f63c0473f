/*
 * Checks an application's jam descriptor and optional SDF descriptor against the platform API
 * calls its jar actually makes, and writes warnings into a BuildErrorMessage. The public entry
 * points first run the jam and image checks when boot checking is enabled. When SDF checking is
 * enabled they then load jam values into adfKeys and SDF values into entrySDF, parse every class
 * in the jar into JavaClass objects, and scan each method's invoke instructions. Each platform
 * call is matched against hand-written special cases or the needADFEntryProperty and
 * needSDFEntryProperty tables, and a missing, NO or invalid key produces a message. State kept
 * across classes (the value tables with their CHECK markers, the one-shot error flags,
 * trusted_flag and intfName) holds most warnings to once per instance, so getADFEntry must run
 * before getSDFEntry and before the class scan.
 */
package com.ixvano.eclipse.buildcheck.adfneedchecker;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import com.ixvano.eclipse.Resource;
import com.ixvano.eclipse.buildcheck.BuildErrorMessage;
import com.ixvano.eclipse.env.classFileStructure.ConstantPool;
import com.ixvano.eclipse.env.classFileStructure.JavaClass;
import com.ixvano.eclipse.env.classFileStructure.Method;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>
 * クラスで使用するメソッドに対して、adf.jamおよびSDFに必要なキーが
 * 定義されているかを確認する。<br>
 * adf.jamのgetProperty(key)の戻り値がnullまたは''であれば、非定義と判断する。
 * 各クラスのメソッド呼び出し、または同クラスの親クラスのメソッドの
 * 呼び出しを解析対象とする。
 */
public class ADFNeedChecker {

	/**
	 * Owning window; the checker reads the check-setting bits, the project name, the project home
	 * and the SDF path from it.
	 */
	private MainWindow parent;
	/**
	 * Set from bit value 2 of the check settings; gates adfCheck0 and the image checks in
	 * ADFNeedCheck(String,String).
	 */
	private boolean adf_boot_check_enable = false;
	/**
	 * Set from bit value 1 of the check settings; gates the whole class scan in TrustedNeedCheck.
	 */
	private boolean adf_sdf_check_enable = false;
	/**
	 * Stays true unless getADFEntry finds TrustedAPID missing or empty; while it is false, nearly
	 * every check appends a TrustedAPID warning.
	 */
	private boolean trusted_flag = true;
	/**
	 * Records that a TrustedAPID warning was already emitted; only the OpenGL interface branch in
	 * analysis reads it to avoid repeating that warning, while the other paths only set it.
	 */
	private boolean trusted_check_flag = false;
	/**
	 * Becomes true once the OpenGL interface warning has been issued under UseOpenGL=NO, which
	 * stops the per-class interface check in analysis.
	 */
	private boolean opengl_check_flag = false;
	/**
	 * Platform-prefixed interface names implemented by any class scanned so far; it only grows
	 * across analysis calls, so the interface check for a later class also sees interfaces
	 * implemented by earlier ones.
	 */
	private Vector intfName = null;
	/**
	 * JavaClass objects for every .class entry of the jar, rebuilt by createJavaClass; preAnalysis
	 * and TrustedNeedCheck iterate it, so it must be filled before either runs.
	 */
	private Vector classList = null;
	/**
	 * Sink for all warnings; the image checks write through setAdfCheckMessage, everything else
	 * through setAdfSdfCheckMessage.
	 */
	private BuildErrorMessage  errorMessage= null;

	/**
	 * Parsed jam descriptor, left null when getADFEntry cannot open or read the file; getSDFEntry
	 * passes it to parseSDF.
	 */
	ADF adf = null;
	/**
	 * Parsed SDF descriptor; it stays null when no SDF path is configured or the file is absent,
	 * and in that case entrySDF keeps the empty values set by the constructor.
	 */
	SDF sdf = null;
	/**
	 * Set when a required jam key is empty, or when getSDFEntry finds SDF values without a
	 * TrustedAPID.
	 */
	boolean adferr_flag = false;
	/**
	 * Set by most paths that emit an SDF-related warning in needPropertyMessage and
	 * outputCheckResult.
	 */
	boolean sdferr_flag = false;
	/**
	 * Set when a needSDFEntryProperty row with an empty property name is matched.
	 */
	boolean no_property_err_flag = false;
	/**
	 * One-shot flags: each is set the first time its API is evaluated, and the matching check
	 * method then returns true at once. Each API is therefore reported at most once per instance,
	 * even when many classes call it.
	 */
	boolean PhoneSystem_err_flag = false;
	boolean Phone_err_flag = false;
	boolean StorageDevice_err_flag = false;
	boolean XString_err_flag = false;
	boolean launch_err_flag = false;
	boolean addEventListener_err_flag = false;
	boolean addWakeupEvent_err_flag = false;

	/**
	 * Result codes compared with the values returned by the SDFNeedChecker parse methods in
	 * outputCheckResult and isMatchingSDF.
	 */
	private final int KEY_VALUE_OK = 0;///< キーが適切な場合の状態を表す定数
	private final int KEY_VALUE_NOTHING = 1;///< キーが無い場合の状態を表す定数
	private final int KEY_VALUE_NG = 2;///< キーが異なっている場合の状態を表す定数
	private final int KEY_VALUE_ANY = 3;///< キーが如何様でもいい場合の状態を表す定数

	/**
	 * AppType classification used only by isMatchingSDF, where an absent or unrecognised AppType
	 * counts as TYPE_FULL.
	 */
	private final int TYPE_FULL = 1;///< アプリケーションタイプがFULLAPPである場合を表す定数
	private final int TYPE_MINI = 2;///< アプリケーションタイプがMINIAPPである場合を表す定数
	private final int TYPE_FULL_MINI = 3;///< アプリケーションタイプがFULLAPP,MINIAPPである場合を表す定数

	/**
	 * Upper-case forms compared with the upper-cased AppType; a value with inner spaces, such as
	 * 'FULLAPP, MINIAPP', matches none of them.
	 */
	private final String STR_FULL = "FULLAPP";///< AppTypeキー値がFULLAPPである場合の文字列を表す定数
	private final String STR_MINI = "MINIAPP";///< AppTypeキー値がMINIAPPである場合の文字列を表す定数
	private final String STR_FULL_MINI = "FULLAPP,MINIAPP";///< AppTypeキー値がFULLAPP,MINIAPPである場合の文字列を表す定数
	private final String STR_MINI_FULL = "MINIAPP,FULLAPP";///< AppTypeキー値がMINIAPP,FULLAPPである場合の文字列を表す定数
	/**
	 * Passed as the argument of the ALLOWED_HOST_SETTING warning in isMatchingSDF.
	 */
	private final String STR_ANY = "any";///< キー値がanyである場合の文字列を表す定数
	private final String STR_LAUNCH = "LAUNCH";///< LAUNCHを表す文字列定数
	/**
	 * needPropertyMessage sends this method to the joint offline/RW check instead of the per-key
	 * check.
	 */
	private final String STR_GETOFFLINE_FELICA = "getOfflineFelica";///< FeliCaをアクセスするメソッド名を表す定数

	/**
	 * Method for which needPropertyMessage accepts either TrustedAPID or CPBindingAuth.
	 */
	private final String STR_GETFOLDER = "getFolder";

	/**
	 * Values of the adf_sdf_flag argument of needPropertyMessage that select its SDF or jam
	 * branch.
	 */
	private static final int SDF_FLAG = 0;///< SDFのチェックであることを表す定数

	private static final int ADF_FLAG = 1;///< ADFのチェックであることを表す定数

	/**
	 * Most comparisons with NO are case-sensitive; isMatchingSDF upper-cases values before
	 * comparing them with YES, and also with NO for the online entry.
	 */
	private static final String SDF_SET_YES = "YES";///< SDFの定義値がYESであることを表す定数

	private static final String SDF_SET_NO = "NO";///< SDFの定義値がNOであることを表す定数

	/**
	 * Marker written into the check column of adfKeys and entrySDF, and into the property column
	 * of needSDFEntryProperty, so that the same key is not reported twice.
	 */
	private static final String CHECK_FLAG = "CHECK";///< メッセージ重複回避用の定数

	/**
	 * Package prefixes in the slash-separated internal form in which class names appear in decoded
	 * instructions; analysis checks calls directly only when the target starts with
	 * PAC_DOCOMOSTAR.
	 */
	private static final String PAC_DOCOMOSTAR = "com/docomostar/";///< パッケージ名を示す定数

	private static final String PAC_DEVICE = "com/docomostar/device/";///< パッケージ名を示す定数

	private static final String PAC_FS = "com/docomostar/fs/";///< パッケージ名を示す定数

	private static final String PAC_SYSTEM = "com/docomostar/system/";///< パッケージ名を示す定数

	private static final String PAC_UI = "com/docomostar/ui/";///< パッケージ名を示す定数

	private static final String PAC_UTIL = "com/docomostar/util/";///< パッケージ名を示す定数

	private static final String PAC_LANG = "com/docomostar/lang/";///< パッケージ名を示す定数

	private static final String PAC_IO = "com/docomostar/io/";///< パッケージ名を示す定数

	private static final String PAC_OPT_UI = "com/docomostar/opt/ui/";///< パッケージ名を示す定数

	private static final String PAC_OPT_DEVICE = "com/docomostar/opt/device/";///< パッケージ名を示す定数

	private static final String PAC_OPT_SYSTEM = "com/docomostar/opt/system/";///< パッケージ名を示す定数

	/**
	 * Column indexes into each adfKeys row: key name, value read from the jam, and check marker.
	 */
	private static int ADF_PROPERTY_NAME=0;///< 定数:ADFクラス:ADFプロパティ名

	private static int ADF_PROPERTY_VALUE=1;///< 定数:ADFクラス:ADFプロパティ値

	private static int ADF_CHECK_FLAG=2;///< 定数:ADFクラス:チェックフラグ

	/**
	 * Row indexes into adfKeys; each must equal the position of its key in the array, e.g. 24 is
	 * TrustedAPID and 48 is AppLabel, so inserting a key shifts them all. ADF_APP_TYPE shares the
	 * value 2 with ADF_CHECK_FLAG, but it indexes rows, not columns.
	 */
	private static int ADF_APP_TYPE=2;///< 定数:ADFクラス:ADFプロパティ:アプリタイプ

	private static int ADF_USE_NETWORK=11;///< 定数:ADFクラス:ADFプロパティ:ネットワークを使用するかどうかを表す属性

	private static int ADF_GET_USE_BROWSER=15;///< 定数:ADFクラス:ADFプロパティ:ブラウザを使用するかどうかを表す属性

	private static int ADF_GET_USE_DTV=16;///< 定数:ADFクラス:ADFプロパティ:DTVを使用するかどうかを表す属性

	private static int ADF_GET_ALLOW_PUSH_BY=20;///< 定数:ADFクラス:ADFプロパティ:Pushを受け取る方法のを表す属性

	private static int ADF_GET_SYS_INFO=23;///< 定数:ADFクラス:ADFプロパティ:システム情報を取得する際に必要な属性

	private static int ADF_TRUSTED_APID=24;///< 定数:ADFクラス:ADFプロパティ:信頼を受けたアプリケーションの属性

	private static int ADF_GET_MESSAGE_CODE=26;///< 定数:ADFクラス:ADFプロパティ:メッセージコードを参照する際に必要な属性

	private static int ADF_GET_ACCESS_USER_INFO=27;///< 定数:ADFクラス:ADFプロパティ:ユーザー情報を取得するかどうかを表す属性

	private static int ADF_GET_UTN=28;///< 定数:ADFクラス:ADFプロパティ:UTNを参照する際に必要な属性

	private static int ADF_GET_LAUNCH_APP=29;///< 定数:ADFクラス:ADFプロパティ:Launchを使用する際に必要な属性

	private static int ADF_GET_FELICA_CPID=30;///< 定数:ADFクラス:ADFプロパティ:FeliCaを使用する際に必要な属性

	private static int ADF_GET_FELICA_PIN=31;///< 定数:ADFクラス:ADFプロパティ:FeliCaを使用する際に必要な属性

	private static int ADF_CP_BINDING_AUTH=35;///< 定数:ADFクラス:ADFプロパティ:CPに対するバインディングをする際に必要な属性

	private static int ADF_CP_NAME=37;///< 定数:ADFクラス:ADFプロパティ:CP名を参照する際に必要な属性

	private static int ADF_GET_APP_DOWNLOAD_URL=38;///< 定数:ADFクラス:ADFプロパティ:ダウンロードURLを参照する際に必要な属性

	private static int ADF_MENU_TITLE_IMAGE=47;///< 定数:ADFクラス:ADFプロパティ:メニュータイトル画像を表す属性

	private static int ADF_APP_LABEL=48;///< 定数:ADFクラス:ADFプロパティ:アプリケーションラベルを表す属性

	/**
	 * Expected image sizes per comma-separated slot; a slot's position picks the size handed to
	 * checkFormat, e.g. the second AppIcon file is checked against 96.
	 */
	private static final int[] APPICON_SIZE_LIST={48,96};///< 定数:ADFクラス:AppIcon画像のサイズのリスト

	private static final int[] APPMAINTITLE_SIZE_LIST={160,320};///< 定数:ADFクラス:AppMainTitle画像のサイズのリスト

	private static final int[] MENUTITLEIMAGE_SIZE_LIST={96,160,320};///< 定数:ADFクラス:メニュータイトル画像のサイズのリスト

	/**
	 * One row per jam key: name, value filled by getADFEntry (empty when absent), and check
	 * marker. The ADF_ row-index constants fix the row order.
	 */
	private String[][] adfKeys = { { "AppName", "", "" },
			{ "AppVer", "", "" }, { "AppType", "", "" },
			{ "PackageURL", "", "" }, { "AppSize", "", "" },
			{ "ConfigurationVer", "", "" }, { "ProfileVer", "", "" },
			{ "SPsize", "", "" }, { "AppClass", "", "" },
			{ "AppParam", "", "" }, { "LastModified", "", "" },
			{ "UseNetwork", "", "" }, { "TargetDevice", "", "" },
			{ "LaunchAt", "", "" }, { "UseTelephone", "", "" },
			{ "UseBrowser", "", "" }, { "UseDTV", "", "" },
			{ "LaunchByMail", "", "" }, { "LaunchByBrowser", "", "" },
			{ "LaunchByBML", "", "" }, { "AllowPushBy", "", "" },
			{ "AppTrace", "", "" }, { "DrawArea", "", "" },
			{ "GetSysInfo", "", "" }, { "TrustedAPID", "", "" },
			{ "LaunchByApp", "", "" }, { "MessageCode", "", "" },
			{ "AccessUserInfo", "", "" }, { "GetUtn", "", "" },
			{ "LaunchApp", "", "" }, { "FeliCaCPID", "", "" },
			{ "FeliCaPIN", "", "" }, { "AppIcon", "", "" },
			{ "TrustedLmd", "", "" }, { "UseStorage", "", "" },
			{ "CPBindingAuth", "", "" }, { "PackageHashCode", "", "" },
			{ "CPName", "", "" }, { "AppDownLoadURL", "", "" },
			{ "LaunchByToruCa", "", "" }, { "GetLocationParam", "", "" },
			{ "AppMainTitle", "", "" }, { "DeniedMultiApp", "", "" },
			{ "InnerPackageName", "", "" }, { "InnerAppSize", "", "" },
			{ "Pallet", "", "" }, { "UseMSO", "", "" },
			{ "MenuTitleImage", "", "" }, { "AppLabel", "", "" },
			{ "LaunchBySchedule", "", "" }, { "LaunchByDataBox", "", "" },
			{ "RestrictedAudioOutput", "", "" }, { "VmOption", "", "" },
			{ "LaunchByFaceApp", "", "" }, { "StartingAppImage", "", "" } };

	/**
	 * Column indexes into entrySDF rows; column 3 holds the localized display name that the
	 * warnings show.
	 */
	private static int SDF_PROPERTY_NAME=0;///< 定数:SDFクラス:SDFプロパティ名

	private static int SDF_PROPERTY_VALUE=1;///< 定数:SDFクラス:SDFプロパティ値

	private static int SDF_CHECK_FLAG=2;///< 定数:SDFクラス:チェックフラグ

	private static int SDF_RESOURCE_VALUE=3;///< 定数:SDFクラス:SDFリソース値

	/**
	 * Row indexes into entrySDF that must match the row order, e.g. 7 is LaunchByDTV and 15 is
	 * ICServiceID; checkSDFProperty compares its loop index with several of them to pick a value
	 * validator.
	 */
	private static int SDF_GET_PRIVATE_INFO=0;///< 定数:SDFクラス:SDFプロパティ:個人情報を取得するかどうかを表す属性

	private static int SDF_GET_MAILER=1;///< 定数:SDFクラス:SDFプロパティ:メーラーを使用するかどうかを表す属性

	private static int SDF_MESSAGE_APP=2;///< 定数:SDFクラス:SDFプロパティ:メッセージアプリを使用するかどうかを表す属性

	private static int SDF_LAUNCH_BY_DTV=7;///< 定数:SDFクラス:SDFプロパティ:DTV経由でアプリを起動するかどうかを表す属性

	private static int SDF_GET_ONLINE_FELICA=8;///< 定数:SDFクラス:SDFプロパティ:オンラインFeliCaを使用するかどうかを表す属性

	private static int SDF_GET_OFFLINE_FELICA=9;///< 定数:SDFクラス:SDFプロパティ:オフラインFeliCaを使用するかどうかを表す属性

	private static int SDF_USE_FELICA_RW=10;///< 定数:SDFクラス:SDFプロパティ:FeliCa RW機能を使用するかどうかを表す属性

	private static int SDF_ALLOWED_HOST=11;///< 定数:SDFクラス:SDFプロパティ:AllowedHostを表す属性

	private static int SDF_DENIED_HOST=12;///< 定数:SDFクラス:SDFプロパティ:DeniedHostを表す属性

	private static int SDF_APP_DOWNLOAD_URL=13;///< 定数:SDFクラス:SDFプロパティ:ダウンロードURLを参照する際に必要な属性

	private static int SDF_GET_OPENGL=14;///< 定数:SDFクラス:SDFプロパティ:OpenGL ESを使用する際に必要な属性

	private static int SDF_IC_SERVICE_ID=15;///< 定数:SDFクラス:SDFプロパティ:ICサービスIDを使用する際に必要な属性

	private static int SDF_APP_ID=19;///< 定数:SDFクラス:SDFプロパティ:AppIdを表す属性

	private static int SDF_SKIP_CONFIRM=20;///< 定数:SDFクラス:SDFプロパティ:SkipConfirmを表す属性

	private static int SDF_ALLOWED_LAUNCHER_APP=21;///< 定数:SDFクラス:SDFプロパティ:AllowedLauncherAppを表す属性

	private static int SDF_ALLOWED_TCP_HOST=23;///< 定数:SDFクラス:SDFプロパティ:AllowedTcpHostを表す属性

	private static int SDF_ALLOWED_UDP_HOST=24;///< 定数:SDFクラス:SDFプロパティ:AllowedUdpHostを表す属性

	private static int SDF_LIB_ID=27;///< 定数:SDFクラス:SDFプロパティ:LibIDを参照する際に必要な属性

	private static int SDF_GET_NON_ENCAPSULATED_PHONEBOOK_ADDRESS=28;///< 定数:SDFクラス:SDFプロパティ:GetNonEncapsulatedPhoneBookAddressを表す属性

	private static int SDF_FELICA_SYSTEM_INFO=29;///< 定数:SDFクラス:SDFプロパティ:FeliCaSystemInfoを表す属性

	private static int SDF_FELICA_AREA_INFO=30;///< 定数:SDFクラス:SDFプロパティ:FeliCaAreaInfoを表す属性

	private static int SDF_CAPTURE_RAW_IMAGE=32;///< 定数:SDFクラス:SDFプロパティ:CaptureRawImageを表す属性

	private static int SDF_FELICA_MENU_INFO=33;///< 定数:SDFクラス:SDFプロパティ:FeliCaMenuInfoを表す属性

	private static int SDF_REQUEST_PAY_PER_VIEW=34;///< 定数:SDFクラス:SDFプロパティ:RequestPayPerViewを表す属性

	/**
	 * One row per SDF key: name, value filled by getSDFEntry, check marker and localized display
	 * name. The display names are fetched from Resource each time an instance is created.
	 */
	private String[][] entrySDF = {
			{ "GetPrivateInfo", "", "",
				Resource.getString("DISP_GET_PRIVATE_INFO") },
			{ "UseMailer", "", "",
					Resource.getString("DISP_USE_MAILER") },
			{ "MessageApp", "", "",
					Resource.getString("DISP_MESSAGE_APP") },
			{ "SetPhoneTheme", "", "",
					Resource.getString("DISP_SET_PHONE_THEME") },
			{ "SetLaunchTime", "", "",
					Resource.getString("DISP_SET_LAUNCH_TIME") },
			{ "GetLocationInfo", "", "",
					Resource.getString("DISP_GET_LOCATION_INFO") },
			{ "UseBluetooth", "", "",
					Resource.getString("DISP_USE_BLUETOOTH") },
			{ "LaunchByDTV", "", "",
					Resource.getString("DISP_LAUNCH_BY_DTV") },
			{ "UseFeliCaOnline", "", "",
					Resource.getString("DISP_USE_FELICA_ONLINE") },
			{ "UseFeliCaOffline", "", "",
					Resource.getString("DISP_USE_FELICA_OFFLINE") },
			{ "UseFeliCaRW", "", "",
					Resource.getString("DISP_USE_FELICA_RW") },
			{ "AllowedHost", "", "",
					Resource.getString("DISP_ALLOWED_HOST") },
			{ "DeniedHost", "", "",
					Resource.getString("DISP_DENIED_HOST") },
			{ "AppDownLoadURL", "", "",
					Resource.getString("DISP_DOWNLOAD_URL") },
			{ "UseOpenGL", "", "",
					Resource.getString("DISP_USE_OPENGL") },
			{ "ICServiceID", "", "",
					Resource.getString("DISP_IC_SERVICE_ID") },
			{ "UseVoiceInput", "", "",
					Resource.getString("DISP_USE_VOICE_INPUT") },
			{ "UseDynamicClassLoader", "", "",
					Resource.getString("DISP_DYNAMIC_CLASS_LOADER") },
			{ "RequestMyMenu", "", "",
					Resource.getString("DISP_REQUEST_MY_MENU") },
			{ "AppId", "", "",
					Resource.getString("DISP_APP_ID") },
			{ "SkipConfirm", "", "",
					Resource.getString("DISP_SKIP_CONFIRM") },
			{ "AllowedLauncherApp", "", "",
					Resource.getString("DISP_ALLOWED_LAUNCHER_APP") },
			{ "LaunchBySMS", "", "",
					Resource.getString("DISP_LAUNCH_BY_SMS") },
			{ "AllowedTcpHost", "", "",
					Resource.getString("DISP_ALLOWED_TCP_HOST") },
			{ "AllowedUdpHost", "", "",
					Resource.getString("DISP_ALLOWED_UDP_HOST") },
			{ "UseTcpPeerConnection", "", "",
					Resource.getString("DISP_USE_TCP_PEER_CONNECTION") },
			{ "UseUdpPeerConnection", "", "",
					Resource.getString("DISP_USE_UDP_PEER_CONNECTION") },
			{ "LibID", "", "",
					Resource.getString("DISP_LIB_ID") },
			{ "GetNonEncapsulatedPhoneBookAddress", "", "",
					Resource.getString("DISP_GET_NON_ENCAPSULATED_PHONEBOOK_ADDRESS") },
			{ "FeliCaSystemInfo", "", "",
					Resource.getString("DISP_FELICA_SYSTEM_INFO") },
			{ "FeliCaAreaInfo", "", "",
					Resource.getString("DISP_FELICA_AREA_INFO") },
			{ "FeliCaCollateInfo", "", "",
					Resource.getString("DISP_FELICA_COLLATE_INFO") },
			{ "CaptureRawImage", "", "",
					Resource.getString("DISP_CAPTURE_RAW_IMAGE") },
			{ "FeliCaMenuInfo", "", "",
					Resource.getString("DISP_FELICA_MENU_INFO") },
			{ "RequestPayPerView", "", "",
					Resource.getString("DISP_REQUEST_PAY_PER_VIEW") },
			{ "UseATF", "", "",
					Resource.getString("DISP_USE_ATF") },
			{ "ICCtrlApp", "", "",
					Resource.getString("DISP_IC_CTRL_APP") },
			{ "ICServiceListApp", "", "",
					Resource.getString("DISP_IC_SERVICE_LIST_APP") },
			{ "UndeletableApp", "", "",
					Resource.getString("DISP_UNDELETABLE_APP") },
			{ "PrivilegedApp", "", "",
					Resource.getString("DISP_PRIVILEGED_APP") },
			{ "RequestPayment", "", "",
					Resource.getString("DISP_REQUEST_PAYMENT") },
			{ "DocomoPointExchange", "", "",
					Resource.getString("DISP_DOCOMO_POINT_EXCHANGE") }
	};


	/**
	 * Column indexes into needADFEntryProperty rows.
	 */
	private static int NEED_ADF_CLASS=0;///< 定数:ADFチェック対象:クラス名

	private static int NEED_ADF_METHOD=1;///< 定数:ADFチェック対象:メソッド名

	private static int NEED_ADF_PROPERTY=2;///< 定数:ADFチェック対象:必要なプロパティ名

	/**
	 * Maps a called platform method (class in internal form, method name) to a jam key it needs. A
	 * method may appear in several rows to require several keys, as ContentsDownloader.<init> does
	 * with AccessUserInfo and UseNetwork.
	 */
	private String[][] needADFEntryProperty = { { PAC_DOCOMOSTAR
			+ "StarApplication", "changeAppType", "AppType" },{ PAC_DEVICE
			+ "StorageDevice", "getInstance", "UseStorage" },
			{ PAC_DEVICE + "felica/Felica", "getFreeArea", "FeliCaCPID" },
			{ PAC_DEVICE + "felica/Felica", "getFreeArea", "FeliCaPIN" },
			{ PAC_DEVICE + "felica/OnlineFelica", "start", "UseNetwork" },
			{ PAC_DEVICE + "location/WalkingNavigation", "getWalkingNavigation", "AccessUserInfo" },
			{ PAC_FS + "StarStorageService", "getAccessToken", "UseStorage" },
			{ PAC_SYSTEM + "Alarm", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "ApplicationStore", "selectEntry", "LaunchApp" },
			{ PAC_SYSTEM + "Bookmark", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "ContentsDownloader", "<init>", "AccessUserInfo" },
			{ PAC_SYSTEM + "ContentsDownloader", "<init>", "UseNetwork" },
			{ PAC_SYSTEM + "DTVSchedule", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "DataBoxFolder", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "DataBoxFolder", "selectEntryId", "AccessUserInfo" },
			{ PAC_SYSTEM + "ImageStore", "selectEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "ImageStore", "getEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "ImageStore", "getEntryIds", "AccessUserInfo" },
			{ PAC_SYSTEM + "ImageStore", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "MovieStore", "selectEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "MovieStore", "getEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "MovieStore", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "PhoneBook", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "PhoneBookGroup", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "Schedule", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "TorucaStore", "addEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "TorucaStore", "selectEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "TorucaStore", "getEntry", "AccessUserInfo" },
			{ PAC_SYSTEM + "TorucaStore", "findByHostAndIpid", "AccessUserInfo" },
			{ PAC_SYSTEM + "Phone", "call", "UseTelephone" },
			{ PAC_SYSTEM + "Invitation", "sendLaunchRequest", "UseNetwork" },
			{ PAC_SYSTEM + "Pedometer", "getPedometer", "AccessUserInfo" },
			{ PAC_SYSTEM + "PhysicalActivityMonitor", "getPhysicalActivityMonitor", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAllArtists", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getArtists", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAllAlbums", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAlbums", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAllGenres", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getGenres", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAllContents", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getContents", "AccessUserInfo" },
			{ PAC_UI + "avplayer/DataManager", "getAllPlaylists", "AccessUserInfo" },
			{ PAC_UI + "avplayer/Player", "getCurrentPlaylist", "AccessUserInfo" },
			{ PAC_UI + "avplayer/Player", "getCurrentContent", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "Pedometer", "getPedometer", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "PhysicalActivityMonitor", "getPhysicalActivityMonitor", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "BodyProfiles", "setBodyHeight", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "BodyProfiles", "getBodyHeight", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "BodyProfiles", "setBodyWeight", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "BodyProfiles", "getBodyWeight", "AccessUserInfo" },
			{ PAC_OPT_DEVICE + "BodyProfiles", "getAttribute", "AccessUserInfo" },
			{ PAC_OPT_SYSTEM + "AttachmentData", "<init>", "AccessUserInfo" },
			{ PAC_OPT_SYSTEM + "formanalyzer/FormAnalyzer", "getFormAnalyzer", "AccessUserInfo" },
			{ PAC_OPT_UI + "PhoneResource", "getInformationDisplayData", "AccessUserInfo" } };

	/**
	 * Column indexes into needSDFEntryProperty; a fourth column (NEED_SDF_PROPERTY + 1) names a
	 * partner key that is marked as checked together with the main one.
	 */
	private static int NEED_SDF_CLASS=0;///< 定数:SDFチェック対象:クラス名

	private static int NEED_SDF_METHOD=1;///< 定数:SDFチェック対象:メソッド名

	private static int NEED_SDF_PROPERTY=2;///< 定数:SDFチェック対象:必要なプロパティ名

	/**
	 * Maps a called method to the SDF key it needs. An empty method name matches every method of
	 * the class. The getLockedNodeList rows include the descriptor because analysis appends it for
	 * that method to tell the two overloads apart.
	 */
	private String[][] needSDFEntryProperty = {
			{ PAC_DOCOMOSTAR + "StarApplicationManager", "getLaunchTime", "SetLaunchTime", "" },
			{ PAC_DOCOMOSTAR + "StarApplicationManager", "setLaunchTime", "SetLaunchTime", "" },
			{ PAC_DEVICE + "felica/Felica", "getOnlineFelica", "UseFeliCaOnline", "" },
			{ PAC_DEVICE + "felica/Felica", "getOfflineFelica", "UseFeliCaOffline", "UseFeliCaRW" },
			{ PAC_DEVICE + "felica/Felica", "canRegisterNodes", "FeliCaSystemInfo", "" },
			{ PAC_DEVICE + "felica/Felica", "getLockedNodeList()[I", "ICServiceID", "" },
			{ PAC_DEVICE + "felica/Felica", "getLockedNodeList([I)[I", "PrivilegedApp", ""},
			{ PAC_DEVICE + "felica/Felica", "getSystemCodeList", "PrivilegedApp", "" },
			{ PAC_DEVICE + "felica/Felica", "getIssuedNodeList", "PrivilegedApp", "" },
			{ PAC_DEVICE + "felica/Felica", "getBlockInformation", "PrivilegedApp", ""},
			{ PAC_DEVICE + "Bluetooth", "getInstance", "UseBluetooth", "" },
			{ PAC_DEVICE + "location/LocationProvider", "getLocationProvider", "GetLocationInfo", "" },
			{ PAC_DEVICE + "SpeechRecognizer", "getInstance", "UseVoiceInput", "" },
			{ PAC_IO + "DDPConnection", "setDDP", "UseVoiceInput", "" },
			{ PAC_DEVICE + "RawImageCapture", "getRawImageCapture", "CaptureRawImage", "" },
			{ PAC_LANG + "ByteArrayClassLoader", "getInstance", "UseDynamicClassLoader", "" },
			{ PAC_SYSTEM + "AvatarStore", "selectEntryId", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "AvatarStore", "addEntry", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "CallRecord", "getLastRecord", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "CityInfoStore", "selectEntryId", "GetLocationInfo", "" },
			{ PAC_SYSTEM + "Contents", "sendMyMenuRequest", "RequestMyMenu", "" },
			{ PAC_SYSTEM + "Contents", "sendPurchaseRequest", "RequestPayPerView", "" },
			{ PAC_SYSTEM + "Contents", "sendPaymentRequest", "RequestPayment", "" },
			{ PAC_SYSTEM + "Contents", "sendPointExchangeRequest", "DocomoPointExchange", "" },
			{ PAC_SYSTEM + "ImageStore", "selectEntryId", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "LocationRecord", "selectEntry", "GetLocationInfo", "" },
			{ PAC_SYSTEM + "LocationRecord", "getEntry", "GetLocationInfo", "" },
			{ PAC_SYSTEM + "LocationRecord", "getLastEntry", "GetLocationInfo", "" },
			{ PAC_SYSTEM + "MailAgent", "getLastIncoming", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "MailAgent", "send", "UseMailer", "" },
			{ PAC_OPT_SYSTEM + "MailAgent2", "send", "UseMailer", "" },
			{ PAC_SYSTEM + "MessageAgent", "size", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "getIds", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "getMessage", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "send", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "delete", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "setSeen", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "isSeen", "MessageApp", "" },
			{ PAC_SYSTEM + "MessageAgent", "getRemainingBytes", "MessageApp", "" },
			{ PAC_SYSTEM + "PhoneBook", "selectEntry", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "PhoneBook", "getEntry", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "PhoneBook", "getLocation", "GetLocationInfo", "" },
			{ PAC_SYSTEM + "PhoneBookGroup", "selectEntry", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "PhoneBookGroup", "getEntry", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "PhoneTheme", "setImageTheme", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "PhoneTheme", "setSoundTheme", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "PhoneTheme", "setMovieTheme", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "PhoneTheme", "setMenuIcons", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "Schedule", "findByDate", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "Schedule", "getEntry", "GetPrivateInfo", "" },
			{ PAC_SYSTEM + "SoundStore", "addEntry", "SetPhoneTheme", "" },
			{ PAC_SYSTEM + "AutoPositioning", "getAutoPositioning", "UseATF", "" },
			{ PAC_UI + "ogl/DirectBufferFactory", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/FloatMath", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Matrix4f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Point3f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Point4f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Tuple3f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Tuple4f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Vector3f", "", "UseOpenGL", "" },
			{ PAC_UI + "ogl/math/Vector4f", "", "UseOpenGL", "" }
	};

	/**
	 * <p>コンストラクタ。
	 * @param parent 親となるウィンドウのオブジェクト
	 * @param mes BuildErrorMessageのオブジェクト
	 */
	public ADFNeedChecker(MainWindow parent, BuildErrorMessage mes) {

		this.parent = parent;
		trusted_flag = true;
		errorMessage = mes;
		// Bit value 1 enables the SDF/class scan and bit value 2 the jam and image checks; e.g. a
		// setting of 3 enables both, and 2 enables only the latter.
		int check_status = this.parent.getCheckSetting();
		this.adf_sdf_check_enable = false;
		this.adf_boot_check_enable = false;

		if ((check_status & 1) != 0)
			this.adf_sdf_check_enable = true;
		if ((check_status & 2) != 0)
			this.adf_boot_check_enable = true;

		// Clears values and check markers so every row starts unreported. When no SDF is loaded
		// these empty strings stay in place, so every comparison with NO or YES is false.
		for (int i = 0; i < entrySDF.length; i++) {
			entrySDF[i][SDF_PROPERTY_VALUE] = "";
			entrySDF[i][SDF_CHECK_FLAG] = "";
		}

		for (int i = 0; i < adfKeys.length; i++) {
			adfKeys[i][ADF_PROPERTY_VALUE] = "";
			adfKeys[i][ADF_CHECK_FLAG] = "";
		}
		// Collects interface names across all analysed classes for the OpenGL check.
		this.intfName = new Vector();

	}

	/**
	 * <p>ADF.jamファイルのチェック及び、ADF/SDFの定義とjar内クラスのAPI使用のチェックを実施する。
	 *
	 * @param _jamPath adf.jamファイルのパス
	 * @param _jarPath jarファイルのパス
	 * @param adfUrl URLを表す文字列
	 * @param appType アプリケーションタイプ
	 */
	public void ADFNeedCheck(String _jamPath, String _jarPath, String adfUrl, String appType) throws Exception{
		// Runs the jam checks first and the class scan second. After each phase errorMessage is
		// told the app type, compared case-insensitively; an appType other than MINIAPP or FULLAPP
		// triggers neither call.
		this.ADFNeedCheck(_jamPath, adfUrl);
		if(appType.toUpperCase().equals("MINIAPP")){
			this.errorMessage.adfMessageToMini();
		}else if(appType.toUpperCase().equals("FULLAPP")){
			this.errorMessage.adfMessageToFull();
		}
		this.TrustedNeedCheck(_jamPath, _jarPath);
		if(appType.toUpperCase().equals("MINIAPP")){
			this.errorMessage.adfSdfMessageToMini();
		}else if(appType.toUpperCase().equals("FULLAPP")){
			this.errorMessage.adfSdfMessageToFull();
		}
	}

	/**
	 * <p>ADF.jamファイルのチェックをする。</p>
	 *
	 * @param _jamPath adf.jamファイルのパス
	 * @param adfUrl URLを表す文字列
	 */
	public void ADFNeedCheck(String _jamPath, String adfUrl) throws Exception {
		//ADF起動前チェックON
		if(adf_boot_check_enable) {
			// adfCheck0 checks the jam file itself. The image checks then re-read the jam from the
			// project path obtained through ProjectFilesPath, not from _jamPath.
			AdfCheckWindow.adfCheck0(_jamPath,adfUrl,this.errorMessage);
			// Each image key has its own size list and is checked slot by slot against it.
			checkAppIcon("AppIcon", 	APPICON_SIZE_LIST);
			checkAppIcon("AppMainTitle",APPMAINTITLE_SIZE_LIST);
			checkAppIcon("MenuTitleImage", MENUTITLEIMAGE_SIZE_LIST);
			checkStartingAppImage("StartingAppImage");
		}

	}

	/**
	 * <p>ADF/SDFの定義とjar内クラスのAPI使用のチェックをする。</p>
	 * @param _jamPath adf.jamファイルのパス
	 * @param _jarPath jarファイルのパス
	 */
	public void TrustedNeedCheck(String _jamPath, String _jarPath) throws Exception {
		JavaClass jc = null;


		//SDF資源チェックON
		if(adf_sdf_check_enable) {
			// Order matters: getADFEntry sets adf and trusted_flag, which getSDFEntry uses;
			// createJavaClass fills classList, which preAnalysis and the loop read; isMatchingSDF
			// runs last over the filled value tables.
			getADFEntry(_jamPath);
			getSDFEntry();
			createJavaClass(_jarPath);
			// Maps each jar class to its nearest ancestor outside the jar, so that inherited
			// platform calls can be recognised.
			Hashtable hash = preAnalysis();
			for (int j = 0; j < classList.size(); j++) {
				jc = (JavaClass) classList.get(j);
				analysis(jc, hash);
			}
			// Cross-checks jam and SDF values regardless of which APIs were called.
			isMatchingSDF();
		}

	}

	/**
	 * <p>事前解析 各クラス名に対して、jar内に無い最も近い祖先クラスの名前を
	 * 関連付けた Hashtable を作成する。</p>
	 * @return クラス名と祖先クラス名を関連付けたハッシュ
     */
	private Hashtable preAnalysis()
	{
		// First pass stores each class's direct superclass.
		Hashtable hash = new Hashtable();
		for (int j = 0; j < classList.size(); j++) {
			JavaClass jc = (JavaClass) classList.get(j);
			String name = jc.getClassName();
			String superName = jc.getSuperClassName();
			hash.put(name, superName);
		}

		// Second pass replaces each entry with the first ancestor that is not itself a jar class.
		// Re-putting existing keys leaves the key set unchanged, so the enumeration is not
		// disturbed. E.g. if A extends B and B extends the platform StarApplication, both A and B
		// map to that platform class.
		for (Enumeration e = hash.keys(); e.hasMoreElements();)
		{
			String className = (String) e.nextElement();
			String parent = findParent( hash, className );
			hash.put(className , parent);
		}

		return hash;
	}


	/**
	 * <p>ある className の親をたどり、ハッシュに登録されていない祖先クラスの名前を返す。
	 * @param hash クラス名と親クラス名を関連付けたハッシュ
	 * @param className クラス名
     * @return 祖先クラスの名前
     */
	private String findParent( Hashtable hash, String className )
	{
		// Recurses while the name is a jar class and returns the first name that is not a key. If
		// a chain lies wholly inside the jar, the result is its top superclass, e.g.
		// java/lang/Object.
		if (hash.containsKey(className))
		{
			String parent = (String) hash.get(className);
			className = findParent( hash, parent );
		}
		return className;
	}



	/**
	 * <p>adf.jamファイルから情報を取得する。
	 *
	 * @param _jamPath adf.jamファイルのパス
	 * @return なし
	 */
	void getADFEntry(String _jamPath) {
		File jamFile = new File(_jamPath);
 		// A missing or unreadable file adds one message and returns early, leaving adf null and
 		// every adfKeys value empty.
 		try {
			adf = new ADF (jamFile);
		} catch (FileNotFoundException e) {
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("NOT_FOUND_ERR", jamFile.getPath()));
			return;
		} catch (IOException e) {
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("READ_ERR", jamFile.getPath()));
			return;
		}
		for (int i = 0; i < adfKeys.length; i++) {
			// A key absent from the jam becomes an empty string, so later checks only test for
			// empty.
			String adfValue = ((adf.getProperty(adfKeys[i][ADF_PROPERTY_NAME]) == null)? "" : adf.getProperty(adfKeys[i][ADF_PROPERTY_NAME]));
			adfKeys[i][ADF_PROPERTY_VALUE] = adfValue;
			// An empty TrustedAPID marks the whole run as untrusted, and every later check that
			// consults trusted_flag adds a TrustedAPID warning.
			if(adfKeys[i][ADF_PROPERTY_NAME].equals("TrustedAPID") && adfKeys[i][ADF_PROPERTY_VALUE].equals("")){
				this.trusted_flag = false;
			}
		}
	}

	/**
	 * <p>sdfファイルから情報を取得する。
	 *
	 * @return なし
	 */
	void getSDFEntry() {
		String projectName = parent.getProjectName();

		// An empty SDF path skips loading. A file that does not exist is ignored silently, while a
		// read error adds a READ_ERR message.
		if(parent.getSdfPath(projectName).length() != 0) {
			File sdfFile = new File(parent.getSdfPath(projectName));
	 		try {
				sdf = new SDF (sdfFile);
				sdf.parseSDF(adf);
			} catch (FileNotFoundException e) {
				return;
			} catch (IOException e) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("READ_ERR", sdfFile.getPath()));
				return;
			}
		}
		// SDFが指定されていない場合は未定義として扱う
		if (sdf == null) {
			return;
		}
		// Copies each SDF value into the table, with null turned into an empty string. Any
		// non-empty SDF value while TrustedAPID is empty sets adferr_flag.
		for (int i = 0; i < entrySDF.length; i++) {
			String sdfValue = sdf.getProperty(entrySDF[i][SDF_PROPERTY_NAME]);
			sdfValue = (sdfValue == null)? "" : sdfValue;
			entrySDF[i][SDF_PROPERTY_VALUE] = sdfValue;
			if(sdfValue.length() != 0){
				if(!this.trusted_flag){
					this.adferr_flag = true;
				}
			}
		}
	}

	/**
	 * <p>クラスファイルのオブジェクトを生成する。
	 *
	 * @param _jarName jarファイル名
	 * @return なし
	 */
	private void createJavaClass(String _jarName) throws Exception {
		// classList is replaced on every call, so classes from an earlier jar are dropped.
		classList = new Vector();
		JarFile jarFile = null;
		JarEntry jarEntry = null;
		byte[] data = null;
		InputStream is = null;
		Enumeration token = null;
		long entrySize = 0;
		int inSize = 0;

		try {
			jarFile = new JarFile(new File(_jarName));
			token = jarFile.entries();
			while (true) {
				if (!token.hasMoreElements()) {
					break;
				}

				jarEntry = (JarEntry) token.nextElement();
				// Only non-directory entries ending in .class are parsed; resources are not read
				// here.
				if (!jarEntry.isDirectory() && jarEntry.getName().endsWith(".class")) {
					entrySize = jarEntry.getSize();
					// The buffer is sized from the entry's declared size, and the read loop keeps
					// reading into it until that many bytes have arrived, because one read may
					// return fewer.
					data = new byte[(int) entrySize];
					is = jarFile.getInputStream(jarEntry);
					inSize = 0;

					while (true) {
						inSize += is.read(data, inSize, (int) entrySize - inSize);
						if (inSize >= entrySize) {
							break;
						}
					}
					is.close();
					classList.add(new JavaClass(data));
				}
			}
		} catch (Exception e) {
			// Any exception is passed on unchanged to TrustedNeedCheck's caller; the finally block
			// still closes the jar.
			throw e;
		} finally {
			if (jarFile != null)
		    	try {
		    		jarFile.close();
				} catch (IOException e) {
				}
			}

	}

	/**
	 * <p>指定のクラスに対して、以下の判定をする。
	 * 1.adf.jamにプロパティが定義されているか。
	 * 2.プロパティの値が存在するか。
	 *
	 * @param _jc 指定のクラス
	 * @param hash クラス名に対して、祖先クラスの名前を関連付けたハッシュ
	 * @return なし
	 */
	private void analysis(JavaClass _jc, Hashtable hash) {

		Vector codeArray = null;
		Iterator iter = null;
		Vector line = null;


 		// Interfaces are gathered before the interface/synthetic early return, so interface
 		// classes still add names to intfName.
 		useInterfaceGet(_jc);

		// The OpenGL check looks at all interfaces gathered so far. With UseOpenGL set to NO, the
		// first match reports the interface, a TrustedAPID warning when untrusted, and the needed
		// SDF setting, and then turns the check off. Otherwise a match only yields a TrustedAPID
		// warning, once, when untrusted.
		if (!opengl_check_flag){
			String ifName = checkImplementedInterface("UseOpenGL");

			if (entrySDF[SDF_GET_OPENGL][SDF_PROPERTY_VALUE].equals(SDF_SET_NO)) {
		 		if (ifName != null) {
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", ifName.replaceAll("/",".")));
					if(!this.trusted_flag){
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
						this.trusted_check_flag = true;
					}
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", entrySDF[SDF_GET_OPENGL][SDF_RESOURCE_VALUE]));
		 			opengl_check_flag = true;
		 		}
			} else {
		 		if (ifName != null) {
			 		if (!this.trusted_flag && !this.trusted_check_flag){
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", ifName.replaceAll("/",".")));
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
						this.trusted_check_flag = true;
					}
		 		}
			}

		}

		// Interfaces and synthetic classes have no method code to inspect here.
		if (_jc.isInterface()||_jc.isSynthetic()) {
			return;
		}
		if (intfName.size() > 0) {
			checkDependInterface();
		}

		Method[] methods = _jc.getMethods();
		for (int i = 0; i < methods.length; i++) {

			// Abstract, native and synthetic methods are skipped; the remaining methods have their
			// code decoded.
			if (methods[i].isAbstract()||methods[i].isNative()||methods[i].isSynthetic()) {
				continue;
			}
			// Each decoded instruction is a Vector whose element 1 is the mnemonic, 2 the target
			// class, 3 the method name and 4 the descriptor, as this loop and the line-based check
			// methods read it.
			codeArray = methods[i].getCodes().getDetailArray();

			for (iter = codeArray.iterator(); iter.hasNext();) {
				line = (Vector)iter.next();
				if (line.get(1).toString().startsWith("invoke")) {

					String classKind = line.get(2).toString();
					// Calls into the platform packages are checked directly against their target
					// class.
					if (classKind.startsWith(PAC_DOCOMOSTAR) == true) {

						String methodKind = line.get(3).toString();
						// For getLockedNodeList the descriptor is appended, e.g.
						// getLockedNodeList()[I, so the call matches the overload-specific rows in
						// needSDFEntryProperty.
						if (methodKind != null && classKind.equals(PAC_DEVICE + "felica/Felica") && methodKind.equals("getLockedNodeList")) {
							methodKind += line.get(4).toString();
						}
						// The special-case checks run in this order, and the first one that claims
						// the call ends its handling. A claimed call never reaches the
						// table-driven checks below, even if it also has table rows.
						if (checkStarApplicationProperty(classKind, methodKind) ||
							checkStarApplicationManagerProperty(classKind, methodKind) ||
							checkLaunchProperty(classKind, methodKind) ||
							checkArgumentProperty(classKind, methodKind) ||
							checkXStringProperty(classKind, methodKind)) {

							continue;
						}
						// Table-driven checks: SDF keys first, then jam keys, then the AppLabel
						// requirement.
						checkSDFProperty(classKind, methodKind);
						checkADFProperty(classKind, methodKind);
						checkAppLabelProperty(classKind, methodKind);
					} else {
						// Calls to non-platform targets, such as inherited methods invoked through
						// the class itself, are matched by method name and descriptor against the
						// external ancestor of the class being analysed. Only the StarApplication
						// and PhoneSystem.getAttribute cases are handled this way.
						if(hash.containsKey(_jc.getClassName()))
						{
							String parent = (String) hash.get(_jc.getClassName());
							if (checkStarApplicationProperty(line, parent) ||
									checkArgumentProperty(line, parent)) {
								continue;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * <p>使用されているインタフェースを格納する。
	 *
	 * @param _jc 指定のクラス
	 * @return なし
	 */
	private void useInterfaceGet(JavaClass _jc) {
		ConstantPool cp = null;
		String chStr = null;
		int[] itIndex = null;

		// Reads each interface's constant-pool entry and keeps only names under the platform
		// prefix. A name implemented by several classes is added several times, which the later
		// contains() lookup tolerates.
		int intfCount = _jc.getInterfaceCount();
		if (intfCount == 0) {
			return;
		}
		itIndex = _jc.getInterfaceIndex();

		for (int i = 0; i < itIndex.length; i++) {
			cp = _jc.getConstantPool(itIndex[i]);
			chStr = cp.getDetailString();

			if (chStr.startsWith(PAC_DOCOMOSTAR)) {
				this.intfName.add(chStr);
			}
		}
	}

	/**
	 * <p>依存インタフェースのチェック。現在は何も行わない。
	 *
	 * @return なし
	 */
	private void checkDependInterface() {
	}

	/**
	 * <p>指定のAPIのSDF定義に対して以下の判定をする。
	 * 1.adf.jamにプロパティが定義されているか。
	 * 2.プロパティの値が存在するか。
	 * 3.プロパティの対になるプロパティが定義されているかどうか。
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkStarApplicationProperty(String _classKind, String _methodKind) {
		// Short class name after the last slash, used in messages; e.g. a/b/StarApplication gives
		// StarApplication.
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		String[] args = new String[3];
		String warningMessage = null;

		// Handles StarApplication.addEventListener and addWakeupEvent. Each is evaluated only on
		// its first occurrence; later calls are just claimed.
		if ((_classKind.equals(PAC_DOCOMOSTAR + "StarApplication") && _methodKind.equals("addEventListener")) ||
			(_classKind.equals(PAC_DOCOMOSTAR + "StarApplication") && _methodKind.equals("addWakeupEvent"))) {
			if (_methodKind.equals("addEventListener")) {
				if (addEventListener_err_flag) {
					return true;
				}
				addEventListener_err_flag = true;
				// addEventListener needs AllowPushBy and MessageCode in the jam plus a
				// TrustedAPID; any gap produces one combined warning that names all three keys.
				if (this.adfKeys[ADF_GET_ALLOW_PUSH_BY][ADF_PROPERTY_VALUE].equals("") ||
						this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE].equals("") ||
						!this.trusted_flag) {
					args[0] = "AllowPushBy";
					args[1] = "MessageCode";
					args[2] = "TrustedAPID";
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("ADF_NEED_SETTING4", args);
				}
			} else if (_methodKind.equals("addWakeupEvent")) {
				if (addWakeupEvent_err_flag) {
					return true;
				}
				addWakeupEvent_err_flag = true;
				// addWakeupEvent needs MessageCode and TrustedAPID, reported together when either
				// is missing.
				if (this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE].equals("") ||
						!this.trusted_flag) {
					args[0] = "MessageCode";
					args[1] = "TrustedAPID";
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("ADF_NEED_SETTING2", args);
				}
			}

			// Both methods also need LaunchByDTV not set to NO; an empty value, as when there is
			// no SDF, does not trigger this. The SDF warning is appended to any jam warning on a
			// new line, so both appear under one METHOD_IMPLIMENT header.
			if (this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) ||
					!this.trusted_flag) {
				if (warningMessage == null) {
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_RESOURCE_VALUE]);
				} else
				{
					warningMessage += "\n" + Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_RESOURCE_VALUE]);
				}
			}

			// The header is written only when something is reported, but the call is claimed
			// either way, so the table checks never see it.
			if (warningMessage != null) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(warningMessage);

			}
			return true;
		}

		return false;
	}

	/**
	 * <p>指定のAPIのSDF定義に対して以下の判定をする。
	 * 1.adf.jamにプロパティが定義されているか。
	 * 2.プロパティの値が存在するか。
	 * 3.プロパティの対になるプロパティが定義されているかどうか。
	 *
	 * @param line バイトコードの命令行
	 * @param parent 親クラス
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkStarApplicationProperty(Vector line, String parent) {
		// Line-based variant for inherited calls. It applies the same rules as the string variant
		// but matches the analysed class's external ancestor and the exact descriptor, e.g. (I)V
		// for addWakeupEvent. It shares the one-shot flags with that variant, so a direct call and
		// an inherited call are reported once in total.
		String _methodKind = line.get(3).toString();
		String _signKind = line.get(4).toString();
		String tempStr = parent.substring(( parent.lastIndexOf("/") + 1), parent.length());
		String[] args = new String[3];
		String warningMessage = null;

		if ((parent.equals(PAC_DOCOMOSTAR + "StarApplication") && _methodKind.equals("addEventListener")&& _signKind.equals("(ILcom/docomostar/StarEventListener;)V")) ||
			(parent.equals(PAC_DOCOMOSTAR + "StarApplication") && _methodKind.equals("addWakeupEvent")&& _signKind.equals("(I)V"))) {
			if (_methodKind.equals("addEventListener")) {
				if (addEventListener_err_flag) {
					return true;
				}
				addEventListener_err_flag = true;
				if (this.adfKeys[ADF_GET_ALLOW_PUSH_BY][ADF_PROPERTY_VALUE].equals("") ||
						this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE].equals("") ||
						!this.trusted_flag) {
					args[0] = "AllowPushBy";
					args[1] = "MessageCode";
					args[2] = "TrustedAPID";
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("ADF_NEED_SETTING4", args);
				}
			} else if (_methodKind.equals("addWakeupEvent")) {
				if (addWakeupEvent_err_flag) {
					return true;
				}
				addWakeupEvent_err_flag = true;
				if (this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE].equals("") ||
						!this.trusted_flag) {
					args[0] = "MessageCode";
					args[1] = "TrustedAPID";
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("ADF_NEED_SETTING2", args);
				}
			}

			// Same LaunchByDTV requirement as the string variant, joined to any jam warning on a
			// new line.
			if (this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) ||
					!this.trusted_flag) {
				if (warningMessage == null) {
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_RESOURCE_VALUE]);
				} else
				{
					warningMessage += "\n" + Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_LAUNCH_BY_DTV][SDF_RESOURCE_VALUE]);
				}
			}

			if (warningMessage != null) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(warningMessage);

			}
			return true;
		}

		return false;
	}

	/**
	 * <p>指定のAPIのADF定義に対して以下の判定をする。
	 * 1.AllowPushByが定義されているか。
	 * 2.AppLabelの値が"bt:"で始まる設定を含むかどうか。
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkStarApplicationManagerProperty(String _classKind, String _methodKind){
		// Short class name used in the method header of the warning.
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		String warningMessage = null;

		// The remote-launcher methods of StarApplicationManager need both a non-empty AllowPushBy
		// and an AppLabel containing a bt: entry.
		if ( _classKind.equals(PAC_DOCOMOSTAR + "StarApplicationManager") &&
			 (_methodKind.equals("addRemoteLauncher") ||
			  _methodKind.equals("getRemoteLauncherList") ||
			  _methodKind.equals("removeRemoteLauncher")) ){
			// The AllowPushBy check marker records that this warning was issued; once it is set,
			// later calls are claimed without a message.
			if (CHECK_FLAG.equals(this.adfKeys[ADF_GET_ALLOW_PUSH_BY][ADF_CHECK_FLAG])) {
				return true;
			}
			if (this.adfKeys[ADF_GET_ALLOW_PUSH_BY][ADF_PROPERTY_VALUE].equals("")==false) {
				// AppLabel is lower-cased and split on runs of spaces or tabs. The loop stops at
				// the first token starting with bt:, so i equals the token count only when no
				// token does; e.g. 'Foo BT:x' passes and 'Foo' fails.
				String[] s = this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_VALUE].toLowerCase().split("[ \t]+", 0);
				int i;
				/* bt: で始まる設定を探す */
				for ( i=0; i<s.length && !s[i].startsWith("bt:"); ++i );
				if ( i==s.length ) {
					/* bt: が見つからなかったのでエラー */
					String[] args = new String[2];
					args[0] = this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_NAME];
					args[1] = "bt:";
					warningMessage = Resource.format("ADF_NEED_SETTING5", args);
				}
			} else {
				/* AllowPushByにPushを受け取る設定がそもそも無いのでエラー */
				String[] args = new String[2];
				// With AllowPushBy empty, the same AppLabel warning is given without looking at
				// AppLabel.
				args[0] = this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_NAME];
				args[1] = "bt:";
				warningMessage = Resource.format("ADF_NEED_SETTING5", args);
			}

			if (warningMessage != null) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(warningMessage);
				// The marker is set only after a warning, so a passing call leaves it clear, and
				// later calls are evaluated again with the same result.
				this.adfKeys[ADF_GET_ALLOW_PUSH_BY][ADF_CHECK_FLAG] = CHECK_FLAG;
			}

			return true;			
		}
		return false;
	}

	/**
	 * <p>指定のAPIのADF/SDF定義に対して以下の判定をする。
	 * 1.LaunchApp、AccessUserInfo、UseBrowser、UseDTV、TrustedAPIDが定義されているか。<br>
	 * 2.SDFのUseMailerが許可されているか。<br>
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkLaunchProperty(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		String warningMessage = null;
		String[] args = new String[5];
		boolean property_exist_flag = false;

		// Launcher.launch needs UseBrowser, AccessUserInfo, LaunchApp and UseDTV all non-empty,
		// plus TrustedAPID; one missing key reports all five names together.
		if (_classKind.equals(PAC_SYSTEM + "Launcher") && _methodKind.equals("launch")) {
			if (launch_err_flag) {
				return true;
			}
			if (!this.adfKeys[ADF_GET_USE_BROWSER][ADF_PROPERTY_VALUE].equals("") &&
			   !this.adfKeys[ADF_GET_ACCESS_USER_INFO][ADF_PROPERTY_VALUE].equals("") &&
			   !this.adfKeys[ADF_GET_LAUNCH_APP][ADF_PROPERTY_VALUE].equals("") &&
			   !this.adfKeys[ADF_GET_USE_DTV][ADF_PROPERTY_VALUE].equals("") &&
			   this.trusted_flag) {
				property_exist_flag = true;
			} else {
				property_exist_flag = false;
			}

			if (!property_exist_flag) {
				args[0] = "LaunchApp";
				args[1] = "AccessUserInfo";
				args[2] = "UseBrowser";
				args[3] = "UseDTV";
				args[4] = "TrustedAPID";
				warningMessage = Resource.getString("CASE_ARGUMENT");
				warningMessage += Resource.format("ADF_NEED_SETTING3", args);
			}
			// It also needs UseMailer not set to NO; that warning is joined to the jam warning
			// under one header.
			if (this.entrySDF[SDF_GET_MAILER][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) ||
					!this.trusted_flag) {
				if (warningMessage == null) {
					warningMessage = Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_GET_MAILER][SDF_RESOURCE_VALUE]);
				} else {
					warningMessage += "\n" + Resource.getString("CASE_ARGUMENT");
					warningMessage += Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_GET_MAILER][SDF_RESOURCE_VALUE]);
				}
			}
			if (warningMessage != null) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(warningMessage);

			}

			// The flag is set even when nothing was reported, so only the first launch call is
			// ever evaluated.
			this.launch_err_flag = true;
			return true;
		}
		return false;
	}

	/**
	 * <p>指定のAPIのチェックに対して以下の判定をする。
	 * 1.adf.jamにプロパティが定義されているか。<br>
	 * 2.プロパティの値が存在するか。<br>
	 * 3.プロパティの対になるプロパティが定義されているかどうか。<br>
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkArgumentProperty(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		// PhoneSystem.getAttribute needs GetSysInfo in the jam.
		if (_classKind.equals(PAC_SYSTEM + "PhoneSystem") && _methodKind.equals("getAttribute")) {
			if (PhoneSystem_err_flag) {
				return true;
			}

			if (this.adfKeys[ADF_GET_SYS_INFO][ADF_PROPERTY_VALUE].equals("")) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.getString("CASE_ARGUMENT"));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", this.adfKeys[ADF_GET_SYS_INFO][ADF_PROPERTY_NAME]));
			}
			PhoneSystem_err_flag = true;

		} else if (_classKind.equals(PAC_SYSTEM + "PhoneSystem") && _methodKind.equals("getProperty")) {
			if (Phone_err_flag) {
				return true;
			}
			// PhoneSystem.getProperty needs GetUtn in the jam.
			if (this.adfKeys[ADF_GET_UTN][ADF_PROPERTY_VALUE].equals("")) {
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.getString("CASE_ARGUMENT"));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", this.adfKeys[ADF_GET_UTN][ADF_PROPERTY_NAME]));
			}
			Phone_err_flag = true;
		} else if (_classKind.equals(PAC_DEVICE + "StorageDevice") && _methodKind.equals("getFolder")) {
			if(StorageDevice_err_flag){
				return true;
			}
			// StorageDevice.getFolder needs CPBindingAuth together with TrustedAPID, and
			// separately CPName. Each gap writes its own header and warning, so both can appear.
			if(this.adfKeys[ADF_CP_BINDING_AUTH][ADF_PROPERTY_VALUE].equals("") ||
					!this.trusted_flag){
				String[] args = new String[2];
				args[0]="CPBindingAuth";
				args[1]="TrustedAPID";
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.getString("CASE_ARGUMENT"));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING2", args));
			}

			if(this.adfKeys[ADF_CP_NAME][ADF_PROPERTY_VALUE].equals("")){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.getString("CASE_ARGUMENT"));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", this.adfKeys[ADF_CP_NAME][ADF_PROPERTY_NAME]));
			}
			StorageDevice_err_flag = true;
		}else {
			// Any other call is not claimed and goes on to the table-driven checks.
			return false;
		}

		return true;
	}

	/**
	 * <p>指定のAPIのチェックに対して以下の判定をする。
	 * 1.adf.jamにプロパティが定義されているか。<br>
	 * 2.プロパティの値が存在するか。<br>
	 *
	 * @param line バイトコードの命令行
	 * @param parent 親クラス
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkArgumentProperty(Vector line, String parent) {
		String _methodKind = line.get(3).toString();
		String _signKind = line.get(4).toString();
		String tempStr = parent.substring(( parent.lastIndexOf("/") + 1), parent.length());

		if(parent.equals(PAC_SYSTEM + "PhoneSystem") && _methodKind.equals("getAttribute")&& _signKind.equals("(I)I")) {
			if(PhoneSystem_err_flag){
				return true;
			}

			if(this.adfKeys[ADF_GET_SYS_INFO][ADF_PROPERTY_VALUE].equals("")){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "."
						+ _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.getString("CASE_ARGUMENT"));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", this.adfKeys[ADF_GET_SYS_INFO][ADF_PROPERTY_NAME]));
			}
			PhoneSystem_err_flag = true;

			return true;
		}
		return false;
	}

	/**
	 * <p>指定のAPIのSDF定義に対して以下の判定をする。
	 * 1.SDFにプロパティが定義されているか。
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkXStringProperty(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		// Constructing an XString is reported only when GetPrivateInfo, UseMailer and MessageApp
		// are all NO; any one of them not NO satisfies the check. Without a TrustedAPID, a
		// TrustedAPID warning is given in either case. The header shows the class name alone
		// because the call is a constructor.
		if (_classKind.equals(PAC_LANG + "XString") && _methodKind.equals("<init>")) {
			if (XString_err_flag) {
				return true;
			}
			if (this.entrySDF[SDF_GET_PRIVATE_INFO][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) &&
					this.entrySDF[SDF_GET_MAILER][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) &&
					this.entrySDF[SDF_MESSAGE_APP][SDF_PROPERTY_VALUE].equals(SDF_SET_NO)) {
				String[] args = new String[3];
				args[0] = this.entrySDF[SDF_GET_PRIVATE_INFO][SDF_RESOURCE_VALUE];
				args[1] = this.entrySDF[SDF_GET_MAILER][SDF_RESOURCE_VALUE];
				args[2] = this.entrySDF[SDF_MESSAGE_APP][SDF_RESOURCE_VALUE];

				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr));
				if(!this.trusted_flag){
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
					this.trusted_check_flag = true;
				}
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING4", args));
			}else  if(!this.trusted_flag){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
				this.trusted_check_flag = true;
			}
			this.XString_err_flag = true;
			return true;
		}
		return false;
	}


	/**
	 * <p>指定のAPIのADF定義に対して以下の判定をする。
	 * 1.AppLabelが定義されているか。
	 * 2.AppLabelの値が必要な設定を含んでいるか。
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return 対象のAPIであればtrue
	 */
	private boolean checkAppLabelProperty(String _classKind, String _methodKind){
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		// Once any AppLabel warning has been issued, every later call returns true at once,
		// whatever the class; analysis does not use this return value.
		if (CHECK_FLAG.equals(this.adfKeys[ADF_APP_LABEL][ADF_CHECK_FLAG])) {
			return true;
		}

		final String PEDOMETER_SR = "pedometer";
		final String ATTITUDE_SR = "physicalactivitymonitor";
		final String BODYPROFILES_SR = "bodyprofiles";
		final String FORM_ANALYZER_SR = "formanalyzer";

		// Each row pairs a platform method with the token that AppLabel must contain; the first
		// row matching both class and method decides.
		String[][] alList = {
				{ PAC_SYSTEM + "Pedometer", "getPedometer", PEDOMETER_SR },
				{ PAC_SYSTEM + "PhysicalActivityMonitor", "getPhysicalActivityMonitor", ATTITUDE_SR },
				{ PAC_OPT_DEVICE + "Pedometer", "getPedometer", PEDOMETER_SR },
				{ PAC_OPT_DEVICE + "PhysicalActivityMonitor", "getPhysicalActivityMonitor", ATTITUDE_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "setBodyHeight", BODYPROFILES_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "setBodyHeight", BODYPROFILES_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "getBodyHeight", BODYPROFILES_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "setBodyWeight", BODYPROFILES_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "getBodyWeight", BODYPROFILES_SR },
				{ PAC_OPT_DEVICE + "BodyProfiles", "getAttribute", BODYPROFILES_SR },
				{ PAC_OPT_SYSTEM + "formanalyzer/FormAnalyzer", "getFormAnalyzer", FORM_ANALYZER_SR }
		};

		boolean ret = false;

		for (int i = 0; i < alList.length; ++i) {
			if (!_classKind.equals(alList[i][0]) || !_methodKind.equals(alList[i][1])) {
				continue;
			}
			boolean prop_contains_result;
			// AppLabel is lower-cased and split on blanks, and the token must match exactly:
			// 'Pedometer Foo' contains 'pedometer', but 'pedometer2' does not. An empty AppLabel
			// fails outright.
			String[] s = this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_VALUE].toLowerCase().split("[ \t]+", 0);
			if (this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_VALUE].equals(""))
				prop_contains_result = false;
			else {
				prop_contains_result = Arrays.asList(s).contains(alList[i][2]);
			}
			if (!prop_contains_result) {
				String[] args = new String[2];
				args[0] = this.adfKeys[ADF_APP_LABEL][ADF_PROPERTY_NAME];
				args[1] = alList[i][2];

				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING5", args));
				// Marks AppLabel as reported, so no further AppLabel warning is produced for any
				// API.
				this.adfKeys[ADF_APP_LABEL][ADF_CHECK_FLAG] = CHECK_FLAG;
			}
			ret = true;
			break;
		}
		return ret;
	}


	/**
	 * <p>指定クラスのSDFチェックをする。
	 * 1.SDFにプロパティが定義されているか。<br>
	 * 2.プロパティの値が存在するか。<br>
	 * 3.プロパティの対になるプロパティが定義されているかどうか。<br>
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkSDFProperty(String _classKind, String _methodKind) {
		// For every row whose class matches and whose method matches or is empty, walks all SDF
		// keys not yet marked and handles the one the row names. A key is marked after its first
		// report, so a key needed by several APIs is reported once, for the first API met; e.g.
		// MessageAgent.size and MessageAgent.send both need MessageApp.
		for (int i = 0; i < this.needSDFEntryProperty.length; i++) {
			if (_classKind.equals(this.needSDFEntryProperty[i][NEED_SDF_CLASS])) {
				if (_methodKind.equals(this.needSDFEntryProperty[i][NEED_SDF_METHOD]) || "".equals(this.needSDFEntryProperty[i][NEED_SDF_METHOD]) ) {
					for (int j = 0; j < this.entrySDF.length; j++) {
						// A row with an empty property yields an UNSUPPORTED_OPERATION warning.
						// Replacing the property with CHECK_FLAG stops the row from matching
						// again, since no SDF key is named CHECK.
						if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals("")){
							this.no_property_err_flag = true;
							String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
							this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
							this.errorMessage.setAdfSdfCheckMessage(Resource.getString("UNSUPPORTED_OPERATION"));
							this.needSDFEntryProperty[i][NEED_SDF_PROPERTY] = CHECK_FLAG;

							break;
						}
						// Keys whose values have their own syntax go to a validator that reports
						// OK, missing or invalid through outputCheckResult; each such key is
						// marked after its first validation.
						if (this.entrySDF[j][SDF_CHECK_FLAG].equals("")) {
							if(j == SDF_IC_SERVICE_ID){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkICServiceID(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_SKIP_CONFIRM){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkSkipConfirm(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_APP_ID){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAppID(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_LIB_ID){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkLibID(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_ALLOWED_LAUNCHER_APP){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAllowedLauncherApp(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_ALLOWED_TCP_HOST){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAllowedTcpHost(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_ALLOWED_UDP_HOST){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAllowedUdpHost(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_ALLOWED_HOST){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAllowedHost(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_DENIED_HOST){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkDeniedHost(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_APP_DOWNLOAD_URL){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkAppDownLoadURL(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							if(j == SDF_FELICA_SYSTEM_INFO){
								if(this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])){
									checkFeliCaSystemInfo(_classKind, _methodKind);
									this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;
								}
								continue;
							}
							// Other keys go to needPropertyMessage, which warns on NO or on a
							// missing TrustedAPID. The row's method name, which may be empty, is
							// passed rather than the called one, so an empty-method row reports
							// the class name only.
							if (this.needSDFEntryProperty[i][NEED_SDF_PROPERTY].equals(this.entrySDF[j][SDF_PROPERTY_NAME])) {
								needPropertyMessage(SDF_FLAG, _classKind, this.needSDFEntryProperty[i][NEED_SDF_METHOD], this.needSDFEntryProperty[i][NEED_SDF_PROPERTY], j);
								this.entrySDF[j][SDF_CHECK_FLAG] = CHECK_FLAG;

								// The partner key is marked as well, so it is not reported
								// separately. E.g. for getOfflineFelica, UseFeliCaRW is marked
								// while UseFeliCaOffline is handled; because it comes later in
								// entrySDF, the inner loop then skips it.
								if (!this.needSDFEntryProperty[i][NEED_SDF_PROPERTY + 1].equals("")) {
									for (int k = 0; k < this.entrySDF.length; k++) {
										if (this.needSDFEntryProperty[i][NEED_SDF_PROPERTY + 1].equals(this.entrySDF[k][SDF_PROPERTY_NAME])) {
											this.entrySDF[k][SDF_CHECK_FLAG] = CHECK_FLAG;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		} // End of for
	}

	/**
	 * <p>指定クラスのADFチェックをする。
	 * 1.adf.jamにプロパティが定義されているか。<br>
	 * 2.プロパティの値が存在するか。<br>
	 *
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkADFProperty(String _classKind, String _methodKind) {
		// For each matching row, marks the jam key before reporting, so each key is checked only
		// on the first call that needs it. Exact method names are required here; there is no
		// empty-name wildcard.
		for (int i = 0; i < this.needADFEntryProperty.length; i++) {
			if (_classKind.equals(this.needADFEntryProperty[i][NEED_ADF_CLASS])) {
				if (_methodKind.equals(this.needADFEntryProperty[i][NEED_ADF_METHOD])) {
					for (int j = 0; j < this.adfKeys.length; j++) {
						if (this.needADFEntryProperty[i][NEED_ADF_PROPERTY].equals(this.adfKeys[j][ADF_PROPERTY_NAME]) && this.adfKeys[j][ADF_CHECK_FLAG].equals("")) {
							this.adfKeys[j][ADF_CHECK_FLAG] = CHECK_FLAG;
							needPropertyMessage(ADF_FLAG, _classKind, _methodKind, this.needADFEntryProperty[i][NEED_ADF_PROPERTY], j);
						}
					}
				}
			}
		} // End of for
	}

	/**
	 * <p>指定クラスの必要なADF/SDF定義に対してのエラーメッセージ設定をする。
	 *
	 * @param adf_sdf_flag SDFの定義か否かを判定する。(0:SDF, 1:ADF)
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @param _propertyKind property名
	 * @param nIndex 配列位置
	 * @return なし
	 */
	private void needPropertyMessage(int adf_sdf_flag, String _classKind, String _methodKind, String _propertyKind, int nIndex) {

		// Short class name for the method header.
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		String[] argsADF = new String[2];

		if (adf_sdf_flag == SDF_FLAG) {
			//SDF定義

			if (!(nIndex == SDF_GET_OFFLINE_FELICA || nIndex == SDF_USE_FELICA_RW) || !_methodKind.equals(STR_GETOFFLINE_FELICA)) {

				// Every key except the offline/RW pair reached through getOfflineFelica takes this
				// path. NO gives a header, a TrustedAPID warning when untrusted, and the needed
				// setting; any other value, including empty, warns only when untrusted.
				if (this.entrySDF[nIndex][SDF_PROPERTY_VALUE].equals(SDF_SET_NO)) {
					this.sdferr_flag = true;
					// The method may be empty for class-wide rows, which gives a header with the
					// class name only.
					if (_methodKind != null && !_methodKind.equals("")) {
						if (_methodKind.startsWith("getLockedNodeList")) {
							String methodstr = tempStr + "." + "getLockedNodeList";
							if (_methodKind.endsWith("()[I")) {
								methodstr = "int[] " + methodstr + "()";
							} else
							if (_methodKind.endsWith("([I)[I")) {
								methodstr = "int[] " + methodstr + "(int[])";
							}
							this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", methodstr));
						} else {
							this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
						}
					} else {
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr));
					}
					if (!this.trusted_flag) {
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
						this.trusted_check_flag = true;
					}
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[nIndex][SDF_RESOURCE_VALUE]));

				} else
				if (!this.trusted_flag) {
					this.sdferr_flag = true;
					this.trusted_check_flag = true;
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
				}
 			} else {
 	 			// getOfflineFelica is satisfied by either UseFeliCaOffline or UseFeliCaRW; only
 	 			// both set to NO gives the combined TRUSTED_NEED_SETTING2 warning.
 	 			if (this.entrySDF[SDF_GET_OFFLINE_FELICA][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) &&
 	 					this.entrySDF[SDF_USE_FELICA_RW][SDF_PROPERTY_VALUE].equals(SDF_SET_NO)) {
 					this.sdferr_flag = true;
 					String[] args = new String[2];
 					args[0] = this.entrySDF[SDF_GET_OFFLINE_FELICA][SDF_RESOURCE_VALUE];
 					args[1] = this.entrySDF[SDF_USE_FELICA_RW][SDF_RESOURCE_VALUE];
 					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
 					if (!this.trusted_flag) {
 						this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
 						this.trusted_check_flag = true;
 					}
 					this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING2", args));

 				} else
 				if (!this.trusted_flag) {
 					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
 					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
 					this.trusted_check_flag = true;
 				}
			}
 		} else {

			//ADF定義
 			if (nIndex == ADF_TRUSTED_APID) {
 				// For TrustedAPID the warning is limited to getFolder, and it is given only when
 				// both TrustedAPID and CPBindingAuth are empty, since either one suffices.
 				if(_methodKind.equals(STR_GETFOLDER) &&
  						this.adfKeys[ADF_TRUSTED_APID][ADF_PROPERTY_VALUE].length() == 0 &&
						this.adfKeys[ADF_CP_BINDING_AUTH][ADF_PROPERTY_VALUE].length() == 0){

					this.adferr_flag = true;

					argsADF[0] = this.adfKeys[ADF_TRUSTED_APID][ADF_PROPERTY_NAME];
					argsADF[1] = this.adfKeys[ADF_CP_BINDING_AUTH][ADF_PROPERTY_NAME];

					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING2", argsADF));
				}
			} else {
				// Any other jam key warns only when its value is empty.
				if (this.adfKeys[nIndex][ADF_PROPERTY_VALUE].length() == 0) {
					this.adferr_flag = true;
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", tempStr + "." + _methodKind));
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", _propertyKind));
				}
			}
 		}
	}

	/**
	 * <p>指定クラスで使用されているインタフェースのプロパティをチェックする。
	 *
	 * @param _propertyKind プロパティ種別
	 * @return 実装されているインタフェース名。該当が無ければnull
	 */
	private String checkImplementedInterface(String _propertyKind) {

		// Only UseOpenGL is handled. The first listed interface found in intfName is returned, so
		// the list order decides which name is reported.
		if (_propertyKind.equals("UseOpenGL")) {
			String[] ifList = {
					"com/docomostar/ui/ogl/ByteBuffer",
					"com/docomostar/ui/ogl/DirectBuffer",
					"com/docomostar/ui/ogl/FloatBuffer",
					"com/docomostar/ui/ogl/GraphicsOGL",
					"com/docomostar/ui/ogl/IntBuffer",
					"com/docomostar/ui/ogl/ShortBuffer",
					"com/docomostar/opt/ui/ogl/GraphicsOGL2",
			};
		    for (int i = 0; i < ifList.length; i++) {
				if (this.intfName.contains(ifList[i])) {
					return ifList[i];
				}
			}

		}
		return null;

	}

	/**
	 * <p>ADFに記載のアプリケーションアイコンが正しいかをチェックする
	 * @param appIcon AppIconのキー値
	 * @param appType AppTypeのキー値
	 * @param libType LibTypeのキー値
	 * @return appIconの値がチェック対象かつ正しいときにはtrueを返す
	 */
	private boolean checkAppIconAdf(String appIcon,String appType,String libType){
		// AppTypeが無くJavaライブラリの場合はチェック対象外
		if( (appType == null || appType.length() == 0)
				&& (libType != null && libType.length() != 0) ){

			// A library descriptor with no AppType and a LibType of JAVALIB, alone or with
			// NATIVELIB in either order, is exempt; upper-casing makes the comparison
			// case-insensitive.
			libType = libType.toUpperCase();

			if(libType.equals("JAVALIB")
					|| libType.equals("JAVALIB,NATIVELIB")
					|| libType.equals("NATIVELIB,JAVALIB") ){
				return false;
			}
		}

		// 空白または半角スペースだけの時はそもそも定義して無いので抜けてOK
		if(appIcon == null || appIcon.trim().length() == 0){
			return false;
		}

		// アプリケーションアイコンのキー値255バイト超でエラー
		if(0xff < appIcon.trim().getBytes().length){
			// The length is measured in bytes of the trimmed value, using the platform default
			// encoding.
			return false;
		}

		// AppIconのキー値の不正チェック 印字可能ASCII以外と / \ は不正、','の前後の空白も不正
		char[] ch = appIcon.toCharArray();
		// Characters are checked on the untrimmed value, and spaces are allowed except next to a
		// comma; e.g. 'a.png,b.png' passes, while 'a.png, b.png' and 'img/a.png' fail.
		for( int i = 0; i < ch.length ;i++){
			if( 0x20 > ch[i] || ch[i] > 0x7e
					|| ch[i] == 0x2f
					|| ch[i] == 0x5c){
				return false;
			}
			if(ch[i] == 0x2c){
				if(i > 0){
					if(ch[i-1] == 0x20){
						return false;
					}
				}
				if(i < ch.length -1){
					if(ch[i+1] == 0x20){
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * <p>アイコンチェックを行う。</p>
	 * @param key ADFのkey
	 * @param sizeList アイコンサイズのリスト
	 */
	private void checkAppIcon(String key, int[] sizeList){

		// A failure to read the jam, running out of tokens, or any other exception is caught below
		// and ends the check without a message.
		String projectHome = parent.getProjectHome();
		String projectName = parent.getProjectName();
		ProjectFilesPath pfl = new ProjectFilesPath(projectHome);
		try{
			ADF adf = new ADF(new File(pfl.getJamPath(projectName)));
			String appIcon = adf.getProperty(key);
			String appType = adf.getProperty("AppType");
			String libType = adf.getProperty("LibType");

			// 空白または半角スペースだけの時はそもそも定義して無いので抜けてOK
			if(checkAppIconAdf(appIcon, appType, libType)==false){
				return;
			}


			String[] fileNames = null;
			// The tokenizer returns commas as tokens, so an empty slot shows up as a bare comma.
			// E.g. with sizes {96,160,320}, 'a.png,,c.png' checks a.png at 96, skips slot two and
			// checks c.png at 320.
			StringTokenizer token = new StringTokenizer(appIcon,",",true);
			fileNames = new String[sizeList.length];
			for(int i=0;i<fileNames.length;i++){
				// The checker receives the 1-based slot number.
				AppIconCheck check = new AppIconCheck(i+1);
				fileNames[i] = token.nextToken();

				// For slots before the last, a bare comma means the slot is empty and is skipped;
				// otherwise the following separator comma is consumed. A value with fewer slots
				// than sizes runs out of tokens, and the NoSuchElementException from nextToken
				// ends the loop through the catch.
				if( i < sizeList.length - 1 ){//最後の画像ファイル以外の場合
					if(fileNames[i].equals(",")){
						continue;
					}else {
						if(token.hasMoreTokens()){
							token.nextToken();//","読み飛ばし
						}
					}
				}
				String warning = null;
				String order = null;
				String jarPath = pfl.getJarPath(projectName);
				byte[] data = getIconBytes(
						jarPath,
						fileNames[i]);
				// A null result means the entry could not be read. A bare comma in the last slot,
				// e.g. 'a.png,,' for two sizes, also yields null but gives no warning.
				if(data == null){
					if(!fileNames[i].equals(",")){
						warning = "ADFCHECK_APPICON_NOT_IN_JARFILE";
					}
				}else{
					int result = check.checkFormat(
							data,
							sizeList[i]);
					// Nonzero checkFormat results -5, -4 and -3 map to specific warnings; any
					// other nonzero value maps to the generic format warning.
					if(result !=0 ){
						switch(result){
						case -5:
							warning = "ADFCHECK_APPICON_ANIMATION";//アニメーションPNG
							break;
						case -4:
							warning = "ADFCHECK_APPICON_INTERLACE";//インターレースPNG
							break;
						case -3:
							warning = "ADFCHECK_APPICON_INVALID_SIZE";//不正なサイズ
							break;
						default :
							warning = "ADFCHECK_APPICON_INVALID_FORMAT";//不正なフォーマット
							break;
						}
					}
				}
				// The slot index selects the ordinal text, and every slot from the third on uses
				// ORDER_THIRD.
				if(warning != null){
					if(i==0){
						order = "ORDER_FIRST";
					}else if(i==1){
						order = "ORDER_SECOND";
					}else{
						order = "ORDER_THIRD";
					}
					String[] args = new String[3];
					args[0] = key;
					args[1] = Resource.getString(order);
					args[2] = Resource.getString(warning);
					this.errorMessage.setAdfCheckMessage(Resource.format("ADFCHECK_APPICON_MESSAGE_FORM",args));
				}
			}
		}catch(Exception e){
			// 例外は無視する
		}
	}

	/**
	 * <p>StartingAppImageの画像が正しいかチェックする。</p>
	 * @param key キー
	 */
	private void checkStartingAppImage(String key ){

		String projectHome = parent.getProjectHome();
		String projectName = parent.getProjectName();
		ProjectFilesPath pfl = new ProjectFilesPath(projectHome);
		try{
			ADF adf = new ADF(new File(pfl.getJamPath(projectName)));
			String appIcon = adf.getProperty(key);
			String appType = adf.getProperty("AppType");
			String libType = adf.getProperty("LibType");

			// 空白または半角スペースだけの時はそもそも定義して無いので抜けてOK
			if(checkAppIconAdf(appIcon, appType, libType)==false){
				return;
			}


			String[] fileNames = null;
			StringTokenizer token = new StringTokenizer(appIcon,",",true);
			// StartingAppImage always has two slots. Only the first can be a bare comma; the
			// second token is read whatever it is.
			fileNames = new String[2];//キー値は2つだけ
			for(int i=0;i<fileNames.length;i++){
				AppIconCheck check = new AppIconCheck(i+1);
				fileNames[i] = token.nextToken();

				if( i == 0 ){//最後の画像ファイル以外の場合
					if(fileNames[i].equals(",")){
						continue;
					}else {
						if(token.hasMoreElements()){
							token.nextToken();//","読み飛ばし
						}
					}
				}
				String warning = null;
				String order = null;
				String jarPath = pfl.getJarPath(projectName);
				byte[] data = getIconBytes(
						jarPath,
						fileNames[i]);
				if(data == null){
					if(!(fileNames)[i].equals(",")){
						warning = "ADFCHECK_APPICON_NOT_IN_JARFILE";
					}
				}else{
					// Uses the key-based checkFormat overload, and any nonzero result is reported
					// as an invalid format.
					int result = check.checkFormat(key,data);
					if(result !=0 ){
						switch(result){
						default :
							warning = "ADFCHECK_APPICON_INVALID_FORMAT";//不正なフォーマット
							break;
						}
					}
				}
				if(warning != null){
					if(i==0){
						order = "ORDER_FIRST";
					}else if(i==1){
						order = "ORDER_SECOND";
					}
					String[] args = new String[3];
					args[0] = key;
					args[1] = Resource.getString(order);
					args[2] = Resource.getString(warning);
					// This message is formatted through IAppliDevKitPlugin rather than Resource.
					this.errorMessage.setAdfCheckMessage(IAppliDevKitPlugin.format("ADFCHECK_APPICON_MESSAGE_FORM",args));
				}
			}
		}catch(Exception e){
			// 例外は無視する
		}

	}

	/**
	 * <p>JARファイルからアイコンのバイナリデータを取得する。</p>
	 * @param jarPath JARファイルのパス
	 * @param iconFile アイコンのファイル名
	 * @return アイコンのバイナリデータ
	 */
	private byte[] getIconBytes(String jarPath, String iconFile){
		byte[] data = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		JarFile jarFile = null;
		int len = 0;
		// Copies the entry in 1024-byte chunks until read returns -1. Any exception makes the
		// method return null, and the jar and streams are closed in finally either way.
		byte[] b = new byte[1024];
		try{
			jarFile = new JarFile(jarPath);
			is = jarFile.getInputStream(jarFile.getEntry(iconFile));
			baos = new ByteArrayOutputStream();
			while(true){
				len = is.read(b);
				if(len == -1){
					break;
				}
				baos.write(b, 0, len);
			}

			data = baos.toByteArray();
			return data;
		}catch(Exception e){
			return null;
		}finally{
			if(jarFile!=null){
				try{
					jarFile.close();
				}catch(Exception e){

				}
			}
			if (is != null) {
				try {
					is.close();
				}catch(Exception e) {

				}
			}
			if (baos != null) {
				try {
					baos.close();
				}catch(Exception e) {

				}
			}
		}
	}
	/**
	 * <p>SDFのICServiceIDの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkICServiceID(String _classKind, String _methodKind) {

		// Validates the value through SDFNeedChecker and reports through outputCheckResult under
		// the key's display name; the validators that follow use the same pattern with their own
		// key.
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseICServiceIDValue(entrySDF[SDF_IC_SERVICE_ID][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_IC_SERVICE_ID][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのSkipConfirmの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkSkipConfirm(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseSkipConfirm(entrySDF[SDF_SKIP_CONFIRM][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_SKIP_CONFIRM][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAppIdの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAppID(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseAppID(entrySDF[SDF_APP_ID][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_APP_ID][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのLibIDの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkLibID(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseLibID(entrySDF[SDF_LIB_ID][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_LIB_ID][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAllowedLauncherAppの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAllowedLauncherApp(String _classKind, String _methodKind) {

		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseAllowedLauncherApp(entrySDF[SDF_ALLOWED_LAUNCHER_APP][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_ALLOWED_LAUNCHER_APP][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAllowedTcpHostの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAllowedTcpHost(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		// The TCP and UDP host lists share one parser.
		int result = SDFNeedChecker.parseAllowedTcpUdpHost(entrySDF[SDF_ALLOWED_TCP_HOST][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_ALLOWED_TCP_HOST][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAllowedUdpHostの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAllowedUdpHost(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseAllowedTcpUdpHost(entrySDF[SDF_ALLOWED_UDP_HOST][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_ALLOWED_UDP_HOST][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAllowedHostの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAllowedHost(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		// AllowedHost has its own parser, which isMatchingSDF also uses to test for the any value
		// when DeniedHost is set.
		int result = SDFNeedChecker.parseAllowedHost(entrySDF[SDF_ALLOWED_HOST][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_ALLOWED_HOST][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのDeniedHostの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkDeniedHost(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseDeniedHost(entrySDF[SDF_DENIED_HOST][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_DENIED_HOST][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのAppDownLoadURLの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkAppDownLoadURL(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseAppDownLoadURL(entrySDF[SDF_APP_DOWNLOAD_URL][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_APP_DOWNLOAD_URL][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>SDFのFeliCaSystemInfoの値をチェックし、結果を出力する。
	 * @param _classKind class名
	 * @param _methodKind method名
	 * @return なし
	 */
	private void checkFeliCaSystemInfo(String _classKind, String _methodKind) {
		String tempStr = _classKind.substring(( _classKind.lastIndexOf("/") + 1), _classKind.length());
		int result = SDFNeedChecker.parseFeliCaSystemInfo(entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_PROPERTY_VALUE]);
		outputCheckResult(result,tempStr,_methodKind,entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_RESOURCE_VALUE]);
	}

	/**
	 * <p>チェック結果の出力をする。
	 * @param chkResult チェック結果
	 * @param tempStr クラス名（パッケージ部分を除く）
	 * @param _methodKind メソッド
	 * @param message プロパティの表示名
	 */
	private void outputCheckResult(int chkResult, String tempStr,
			String _methodKind, String message) {
		String method = null;

		// getLockedNodeList names carry their descriptor from analysis and are shown as a Java
		// signature; other names are shown as Class.method.
		if (_methodKind.startsWith("getLockedNodeList")) {
			method = tempStr + "." + "getLockedNodeList";
			if (_methodKind.endsWith("()[I")) {
				method = "int[] " + method + "()";
			} else
			if (_methodKind.endsWith("([I)[I")) {
				method = "int[] " + method + "(int[])";
			}
		} else {
			method = tempStr + "." + _methodKind;
		}
		method = Resource.format("METHOD_IMPLIMENT", method);

		// OK and ANY are acceptable and warn only when TrustedAPID is missing; NOTHING asks for
		// the setting, and NG reports it as invalid. Any other code produces no message.
		if (chkResult == KEY_VALUE_OK || chkResult == KEY_VALUE_ANY) {
			if(this.trusted_flag == false){
				this.sdferr_flag = true;
				this.trusted_check_flag = true;
				this.errorMessage.setAdfSdfCheckMessage(method);
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "TrustedAPID"));
			}
		} else 	if(chkResult == KEY_VALUE_NOTHING) {
			this.sdferr_flag = true;
			this.errorMessage.setAdfSdfCheckMessage(method);
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", message));
		}else 	if(chkResult == KEY_VALUE_NG){
			this.sdferr_flag = true;
			this.errorMessage.setAdfSdfCheckMessage(method);
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_INVALID_SETTING", message));
		}
	}

	/**
	 * <p>ADF/SDFの設定の整合性を確認し、問題がある場合は警告を出す。
	 */
	private void isMatchingSDF(){
		// AppType defaults to TYPE_FULL, and only the exact upper-cased forms change it; e.g.
		// 'miniapp' gives TYPE_MINI, while an unlisted value stays TYPE_FULL.
		String wAppType = this.adfKeys[ADF_APP_TYPE][ADF_PROPERTY_VALUE];
		int type = TYPE_FULL;
		if(wAppType != null) {
			wAppType = wAppType.toUpperCase();
			if(wAppType.equals(STR_FULL)){
				type = TYPE_FULL;
			}else if(wAppType.equals(STR_MINI)){
				type = TYPE_MINI;
			}else if(wAppType.equals(STR_FULL_MINI)||wAppType.equals(STR_MINI_FULL)){
				type = TYPE_FULL_MINI;
			}
		}

		//MessageAppSDF
		if(this.entrySDF[SDF_MESSAGE_APP][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_YES)){
			// MessageApp=YES, in any case, needs MessageCode in the jam, and it is also flagged
			// for mini apps.
			if(this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE] == null || this.adfKeys[ADF_GET_MESSAGE_CODE][ADF_PROPERTY_VALUE].length() == 0){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_MESSAGE_APP][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "MessageCode"));
			}
			if(type==TYPE_MINI){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_MESSAGE_APP][SDF_RESOURCE_VALUE]));
			}
		}

		//ADF/SDF Common
		if(this.entrySDF[SDF_APP_DOWNLOAD_URL][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_APP_DOWNLOAD_URL][SDF_PROPERTY_VALUE].length()!=0){

			// A non-empty SDF AppDownLoadURL requires neither online nor offline access to be NO;
			// if either is NO, both settings are requested.
			if(this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_PROPERTY_VALUE].equals(SDF_SET_NO) || this.entrySDF[SDF_GET_OFFLINE_FELICA][SDF_PROPERTY_VALUE].equals(SDF_SET_NO)){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_APP_DOWNLOAD_URL][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING",this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING",this.entrySDF[SDF_GET_OFFLINE_FELICA][SDF_RESOURCE_VALUE]));
			}

			// When both FeliCaCPID and FeliCaPIN are set in the jam, the jam AppDownLoadURL must
			// be present and must equal the SDF value as an exact string.
			if(this.adfKeys[ADF_GET_FELICA_CPID][ADF_PROPERTY_VALUE] != null && this.adfKeys[ADF_GET_FELICA_CPID][ADF_PROPERTY_VALUE].length() != 0
					&& this.adfKeys[ADF_GET_FELICA_PIN][ADF_PROPERTY_VALUE] != null && this.adfKeys[ADF_GET_FELICA_PIN][ADF_PROPERTY_VALUE].length() != 0){

				if(this.adfKeys[ADF_GET_APP_DOWNLOAD_URL][ADF_PROPERTY_VALUE] != null && this.adfKeys[ADF_GET_APP_DOWNLOAD_URL][ADF_PROPERTY_VALUE].length() != 0){
					if(!this.adfKeys[ADF_GET_APP_DOWNLOAD_URL][ADF_PROPERTY_VALUE].equals(this.entrySDF[SDF_APP_DOWNLOAD_URL][SDF_PROPERTY_VALUE])){
						this.errorMessage.setAdfSdfCheckMessage(Resource.format("MATCH_SETTING","AppDownLoadURL"));
					}
				}else{
					this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING","AppDownLoadURL"));
				}
			}
		}



		//SDF
		if(this.entrySDF[SDF_ALLOWED_LAUNCHER_APP][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_ALLOWED_LAUNCHER_APP][SDF_PROPERTY_VALUE].length()!=0){
			// A non-empty AllowedLauncherApp is flagged for mini apps.
			if(type==TYPE_MINI){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_ALLOWED_LAUNCHER_APP][SDF_RESOURCE_VALUE] ));
			}
		}

		//SDF
		if(this.entrySDF[SDF_LIB_ID][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_LIB_ID][SDF_PROPERTY_VALUE].length()!=0){
			// A non-empty LibID is flagged for both mini apps and FULLAPP,MINIAPP types.
			if(type==TYPE_MINI){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_LIB_ID][SDF_RESOURCE_VALUE] ));
			}else if(type==TYPE_FULL_MINI){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("FULL_MINI_APP_SETTING", this.entrySDF[SDF_LIB_ID][SDF_RESOURCE_VALUE] ));
			}
		}

		//SDF
		if(this.entrySDF[SDF_DENIED_HOST][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_DENIED_HOST][SDF_PROPERTY_VALUE].length()!=0){
			// With DeniedHost set, AllowedHost must parse to KEY_VALUE_ANY; any other result,
			// including the one for an empty AllowedHost, gives the warning.
			int result = SDFNeedChecker.parseAllowedHost(entrySDF[SDF_ALLOWED_HOST][SDF_PROPERTY_VALUE]);
			if(result != KEY_VALUE_ANY){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_DENIED_HOST][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ALLOWED_HOST_SETTING", STR_ANY ));
			}
		}

		//SDF
		if(this.entrySDF[SDF_GET_NON_ENCAPSULATED_PHONEBOOK_ADDRESS][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_YES)
				&& type == TYPE_MINI ){
			// GetNonEncapsulatedPhoneBookAddress=YES is flagged for mini apps.
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_GET_NON_ENCAPSULATED_PHONEBOOK_ADDRESS][SDF_RESOURCE_VALUE]));
		}

		//SDF
		if(this.entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_PROPERTY_VALUE].length()!=0){

			// FeliCaSystemInfo needs FeliCaAreaInfo and online access not set to NO
			// (case-insensitive here), and it is flagged for mini apps.
			if(this.entrySDF[SDF_FELICA_AREA_INFO][SDF_PROPERTY_VALUE] == null || this.entrySDF[SDF_FELICA_AREA_INFO][SDF_PROPERTY_VALUE].length() == 0){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_FELICA_AREA_INFO][SDF_RESOURCE_VALUE]));
			}
			if(this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_PROPERTY_VALUE] == null || this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_NO)){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_RESOURCE_VALUE]));
			}
			if(type == TYPE_MINI){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_FELICA_SYSTEM_INFO][SDF_RESOURCE_VALUE]));
			}

		}

		if(this.entrySDF[SDF_CAPTURE_RAW_IMAGE][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_YES) && type == TYPE_MINI ){
			// CaptureRawImage=YES is flagged for mini apps.
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("MINI_APP_SETTING", this.entrySDF[SDF_CAPTURE_RAW_IMAGE][SDF_RESOURCE_VALUE]));
		}
		if(this.entrySDF[SDF_FELICA_MENU_INFO][SDF_PROPERTY_VALUE]!=null && this.entrySDF[SDF_FELICA_MENU_INFO][SDF_PROPERTY_VALUE].length()!=0){
			// FeliCaMenuInfo and MenuTitleImage must come together, so either one without the
			// other draws a warning; FeliCaMenuInfo also needs online access not set to NO.
			if(this.adfKeys[ADF_MENU_TITLE_IMAGE][ADF_PROPERTY_VALUE] == null || this.adfKeys[ADF_MENU_TITLE_IMAGE][ADF_PROPERTY_VALUE].length() == 0){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_FELICA_MENU_INFO][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "MenuTitleImage"));
			}
			if(this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_PROPERTY_VALUE] == null || this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_NO)){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_FELICA_MENU_INFO][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_GET_ONLINE_FELICA][SDF_RESOURCE_VALUE]));
			}
		}else if(this.adfKeys[ADF_MENU_TITLE_IMAGE][ADF_PROPERTY_VALUE] != null && this.adfKeys[ADF_MENU_TITLE_IMAGE][ADF_PROPERTY_VALUE].length() != 0){
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", "MenuTitleImage"));
			this.errorMessage.setAdfSdfCheckMessage(Resource.format("TRUSTED_NEED_SETTING", this.entrySDF[SDF_FELICA_MENU_INFO][SDF_RESOURCE_VALUE]));
		}

		if(this.entrySDF[SDF_REQUEST_PAY_PER_VIEW][SDF_PROPERTY_VALUE].toUpperCase().equals(SDF_SET_YES)){
			// RequestPayPerView=YES needs UseNetwork in the jam.
			if( this.adfKeys[ADF_USE_NETWORK][ADF_PROPERTY_VALUE] == null || this.adfKeys[ADF_USE_NETWORK][ADF_PROPERTY_VALUE].length() == 0){
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("METHOD_IMPLIMENT", this.entrySDF[SDF_REQUEST_PAY_PER_VIEW][SDF_RESOURCE_VALUE]));
				this.errorMessage.setAdfSdfCheckMessage(Resource.format("ADF_NEED_SETTING", "UseNetwork"));
			}
		}
	}

} // End Of Class
