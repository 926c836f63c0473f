/*
 * Holds only string constants, plus one mutable array, that name setting keys and values under the
 * existing headings for emulator, ADF authoring, build, library, JAM and sensor options. The class
 * cannot be instantiated and every member is static, so callers read these names directly; nothing
 * here parses or checks values. The public static array devices starts as null and is not final,
 * so any code can replace it, and all readers then share that one array.
 */
package com.ixvano.eclipse.env;

public class DoJaSettingProperty {

	/**
	 * The private constructor blocks instantiation, so the class serves only as a namespace for
	 * its static members.
	 */
	private DoJaSettingProperty() { }

	// JavaAppエミュレータをSystemPropertyで設定するためのプロパティ
	public static final String DEVICE_NAME = "deviceName";
	/**
	 * These four values match the JDK's standard proxy system property names, so setting them as
	 * system properties also sets the JVM's default HTTP and HTTPS proxy.
	 */
	public static final String HTTP_PROXY_HOST = "http.proxyHost";
	public static final String HTTP_PROXY_PORT = "http.proxyPort";
	public static final String HTTPS_PROXY_HOST = "https.proxyHost";
	public static final String HTTPS_PROXY_PORT = "https.proxyPort";
	public static final String ADF_URL = "adfUrl";
	public static final String OBEX_HOST = "obex.host";
	public static final String USER_AGENT = "userAgent";
	public static final String LAUNCH_TYPE = "launchType";
	/**
	 * Joining a key, this separator and a value gives a pair: for example, DEVICE_NAME + DELIMITER
	 * + "X" yields "deviceName=X".
	 */
	public static final String DELIMITER = "=";

	// ADFでオーサリングするための設定値
	public static final String ICON_ACCESS = "iconAccessPermission";
	public static final String SOUND_ACCESS = "soundAccessPermission";
	public static final String WAIT_ACCESS = "waitAccessPermission";
	public static final String PHONEBOOK_ACCESS = "phoneBookAccessPermission";
	public static final String PHONEBOOK_ENTRY = "phoneBookEntry";
	public static final String GROUP_ENTRY = "groupEntry";
	public static final String BOOKMARK_ENTRY = "bookmarkEntry";
	public static final String SENT_MAIL_MAX = "sentMailMax";
	public static final String RECEIVED_MAIL_MAX = "receivedMailMax";
	public static final String DTV_SCHEDULE_MAX = "dtvScheduleMax";

	/** Acceleration センサーオーサリング設定値 */
	public static final String ACCELERATION_DEVICE = "accelerationDevice";
	/**
	 * Several constant names differ from their string values; for example, ACCELERATION_MAX holds
	 * "accelerationDataMax". Search by the string when tracing where a stored key comes from.
	 */
	public static final String ACCELERATION_MAX = "accelerationDataMax";
	public static final String LAUNCH_TIME = "launchTime";
	public static final String LAUNCH_TIME_MAX = "launchTimeMax";

	/** Remote Control オーサリング設定値 */
	public static final String REMOTE_CONTROL_PARAMETER = "remoteParameter";
	public static final String REMOTE_CONTROL_PUSHEDTIME = "remotePushedTime";

	/** ChatSmova オーサリング設定値 */
	public static final String USE_CHAT = "useChat";

	/** TextEditor オーサリング設定値 */
	public static final String FONT_BASELINE_POS = "fontBaselinePos";

	/** Camera オーサリング設定値 */
	public static final String CAMERA_DEVICE = "cameraDevice";
	public static final String CAMERA_FRAME_RATE = "cameraFrameRate";
	public static final String CAMERA_FOCUS_MODE = "cameraFocusMode";

	/** Sound3D オーサリング設定値 */
	public static final String SOUND3D_RESOURCE = "sound3dResource";

	//IApp Build Panel系
	public static final String IAPP_DEPLOY = "placeOfJar";
	/**
	 * The value differs from the name here: ADF_DEPLOY holds "placeOfJam", not a string containing
	 * "adf".
	 */
	public static final String ADF_DEPLOY = "placeOfJam";
	public static final String HTML_DEPLOY = "placeOfHtml";
	public static final String BUILD_AUTO_DEPLOY = "simultaneousWithBuild";

	// IApp Libraly系
	public static final String IAPPLIBRARY_BUILD = "componentCreate";
	public static final String IAPPLIBRARY_TITLE = "componentTitle";
	public static final String IAPPLIBRARY_NAME = "componentName";
	public static final String IAPPLIBRARY_VERSION = "componentVersion";
	public static final String IAPPLIBRARY_COMPANY = "componentVendor";
	public static final String IAPPLIBRARY_AUTHOR = "componentAuthor";
	public static final String IAPPLIBRARY_STUB = "stubSourceName";

	// リンクHTTPヘッダ
	public static final String LINK_HTTP_HEADER = "linkHttpHeader";
	// xdcmMoveEvent
	public static final String X_DCM_MOVE = "xDcmMove";
	// AppMoveInfo
	public static final String APP_MOVE_INFO = "appMoveInfo";
	//Move From Other Terminal
	public static final String FROM_OTHER_TERM = "moveFromOtherTerm";
	// FeliCa Tag PUSH ADF Parameter文字列
	public static final String FELICA_PUSH_PARAMETER = "pushParameter";

	// JAM系
	public static final String FULL_APP_ADF_PATH = "FullApp";
	public static final String MINI_APP_ADF_PATH = "MiniApp";
	/**
	 * ".." is the parent-directory segment in file system paths, unlike the plain names beside it.
	 */
	public static final String RELATIVE_PATH = "..";
	public static final String INVITATION_RESPONSE = "invitationResponse";
	public static final String INVITATION_PARAM = "invitationParameter";
	/**
	 * SchedulerParam, DataBoxParam and ToruCaParam begin with a capital letter while their
	 * neighbours do not; Java string comparison is case-sensitive, so the exact casing must be
	 * kept.
	 */
	public static final String SCHEDULER_PARAM = "SchedulerParam";
	public static final String CONTENTS_PACKAGE_PARAM = "contentsPackageParam";
	public static final String DATABOX_PARAM = "DataBoxParam";
	public static final String FACE_PARAM = "faceParam";
	public static final String BROWSER_PARAM = "browserParam";
	public static final String MAILER_PARAM = "mailerParam";
	public static final String TORUCA_PARAM = "ToruCaParam";
	public static final String CODEREADER_PARAM = "codereaderParam";

	/** Compass オーサリング設定値 */
	public static final String COMPASS_MAX_DATA_SIZE = "compassMaxDataSize";
	public static final String COMPASS_INTERVAL_RESOLUTION = "compassIntervalResolution";

	/** Pedometer オーサリング設定値 */
	public static final String PEDOMETER_MAX_DATA_SIZE = "daysForSavingPedometerDataMax";

	/** Gyro Sensor オーサリング設定値 */
	public static final String GYRO_MAX_DATA_SIZE = "gyroSensorMaxDataSize";
	public static final String GYRO_INTERVAL_RESOLUTION = "gyroSensorIntervalResolution";
	public static final String GYRO_CALIBRATE_TIME = "gyroSensorCalibrateTime";

	/** Lcdui.char Factory オーサリング設定値 **/
	public static final String MAX_BYTE = "maxByte";
	public static final String MAX_RUBY = "maxRuby";
	public static final String READ_SPEED = "readSpeed";

	//一組のデバイスとデバイスID
	public static String[] devices = null;
	//プロジェクトの情報
	public static final String PROJECT_INFO = "projectInfo";
}
