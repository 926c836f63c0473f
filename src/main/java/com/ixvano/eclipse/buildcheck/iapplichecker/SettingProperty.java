/*
 * Collects the key strings used in settings property tables, plus a shared device array and the
 * delimiter that separates key from value. Setting uses DELIMITER both to split each line it reads
 * and to join each line it saves, so a key containing '=' would be cut at that point when read
 * back. Keys are matched exactly and case-sensitively, so a settings file must use each constant's
 * string value, not its Java name. The one non-final field, devices, has no initializer and is
 * null until something assigns it.
 */
package com.ixvano.eclipse.buildcheck.iapplichecker;

/**

 * Setting単位で利用されるプロパティ共通定数
 *
 *
 */
public class SettingProperty {

    /** 端末選択 */
    public static String[] devices;
    /** デバイス名称キー */
    public static final String DEVICE_NAME = "deviceName";
    /** プロキシホストキー */
    public static final String HTTP_PROXY_HOST = "http.proxyHost";
    /** プロキシポートキー */
    public static final String HTTP_PROXY_PORT = "http.proxyPort";
    /** プロキシホストキー */
    public static final String HTTPS_PROXY_HOST = "https.proxyHost";
    /** プロキシポートキー */
    public static final String HTTPS_PROXY_PORT = "https.proxyPort";
    /** ADF送信URLキー */
    public static final String ADF_URL = "adfUrl";
    /** OBEX接続ホストキー */
    public static final String OBEX_HOST = "obex.host";
    /** ユーザーエージェントキー */
    public static final String USER_AGENT = "userAgent";
    /** エミュレーターパスキー */
    public static final String EMULATOR_HOME = "emu.home";
    /** プロジェクトホームキー */
    public static final String PROJECT_HOME = "projectHome";
    /** ソートキー */
    public static final String SORT = "sort";
    /** 外部JavaSourceエディターキー */
    public static final String EDITOR = "editor";
    /** 外部JavaSourceエディター引数キー */
    public static final String EDITOR_ARGS = "editorArgs";
    /** ブラウザーキー */
    public static final String API_BRO = "browser";
    /** pdf参照ツールキー */
    public static final String PDF_TOOL = "pdftool";
    /**
     * ドキュメントパスキー
     */
    public static final String DOC_PATH = "docpath";

    /** ランチャーの種別 */
    public static final String LAUNCH_TYPE = "launchType";

    /** デリミッター */
    public static final String DELIMITER = "=";

    /**
     * Like every key here, these are plain strings; Setting.getProperty returns "" rather than
     * null when one is absent, so readers cannot tell a missing key from an empty value.
     */
    public static final String PHONEBOOK_ENTRY = "phoneBookEntry";
    public static final String GROUP_ENTRY = "groupEntry";
    public static final String BOOKMARK_ENTRY = "bookmarkEntry";

    /**
     * Setting hands back every value as a trimmed string, so whoever reads these keys does any
     * conversion itself and gets "" when a key is unset.
     */
    public static final String SENT_MAIL_MAX = "sentMailMax";
    public static final String RECEIVED_MAIL_MAX = "receivedMailMax";
    public static final String LAUNCH_TIME = "launchTime";
    public static final String LAUNCH_TIME_MAX = "launchTimeMax";
    public static final String USE_CHAT = "useChat";
    public static final String FONT_BASELINE_POS = "fontBaselinePos";

    /**
     * Values are trimmed when loaded, so leading or trailing spaces in a value under these keys
     * are not kept.
     */
    public static final String REMOTE_CONTROL_PARAMETER = "remoteParameter";
    public static final String REMOTE_CONTROL_PUSHEDTIME = "remotePushedTime";
    public static final String VIDEO_TRACK = "videoTrack";
    public static final String AUDIO_TRACK = "audioTrack";
    public static final String TEXT_TRACK = "textTrack";

    /**
     * HTTPヘッダー情報の連携
     */
    public static final String LINK_HTTP_HEADER = "linkHttpHeader";

    /**
     * The stored strings differ in case from the constant names; for example, X_DCM_MOVE is
     * "xDcmMove", and a file must use that exact spelling.
     */
    public static final String X_DCM_MOVE = "xDcmMove";
    public static final String APP_MOVE_INFO = "appMoveInfo";
    public static final String FROM_OTHER_TERM = "moveFromOtherTerm";
    public static final String HEAP_SIZE = "heapSize";
    /**
     * カメラデバイス指定
     */
    public static final String CAMERA_DEVICE = "cameraDevice";
    /**
     * サウンド3Dリソース
     */
    public static final String SOUND3D_RESOURCE = "sound3dResource";
    /**
     * コンポーネント関連設定キー
     */
    public static final String COMP_NAME = "componentName";
    /**
     * The component keys all share the "component" prefix except COMP_STUB, whose key is
     * "stubSourceName".
     */
    public static final String COMP_TITLE = "componentTitle";
    public static final String COMP_VERSION = "componentVersion";
    public static final String COMP_VENDOR = "componentVendor";
    public static final String COMP_AUTHOR = "componentAuthor";
    public static final String COMP_STUB = "stubSourceName";
    public static final String COMP_CREATE = "componentCreate";
    public static final String COMP_PROFILE = "componentProfile";
    /**
     * Each key must appear once in a file, because Setting keeps only the last value when a key
     * repeats.
     */
    public static final String PLACE_OF_JAR = "placeOfJar";
    public static final String PLACE_OF_JAM = "placeOfJam";
    public static final String PLACE_OF_HTML = "placeOfHtml";
    /**
     * ビルドと同時実行可否
     */
    public static final String SIMULTANEOUS_WITH_BUILD = "simultaneousWithBuild";

    /**
     * プロジェクト処理情報
     */
    public static final String PROJECT_INFO = "projectInfo";

    /**
     * Unlike most keys, this one and the FullApp and MiniApp keys start with an uppercase letter;
     * because matching is case-sensitive, "externalDeviceParam" would not match.
     */
    public static final String EXTERNAL_DEVICE_PARAM_KEY = "ExternalDeviceParam";
    public static final String DTV_SCHEDULE_MAX = "dtvScheduleMax";
    public static final String ACCELERATION_DEVICE = "accelerationDevice";
    public static final String ACCELERATION_MAX = "accelerationDataMax";
    /**
     * Both camera keys use the "camera" prefix, the same as CAMERA_DEVICE.
     */
    public static final String CAMERA_FRAME_RATE = "cameraFrameRate";
    public static final String CAMERA_FOCUS_MODE = "cameraFocusMode";
    public static final String FULL_APP_ADF_PATH = "FullApp";
    public static final String MINI_APP_ADF_PATH = "MiniApp";

    /**
     * 招待機能
     */
    // 招待レスポンス
    public static final String INVITATION_RESPONSE = "invitationResponse";
    // 招待メールパラメータ
    public static final String INVITATION_PARAM = "invitationParameter";

    /**
     * FeliCa
     */
    // Push情報取得用
    public static final String FELICA_PUSH_PARAMETER = "pushParameter";

    /**
     * pedometer
     */
    // 歩数データ保存日数の最大値
    public static final String PEDOMETER_MAX = "daysForSavingPedometerDataMax";

    /**
     * compass
     */
    // 最大データ取得数
    public static final String COMPASS_MAX = "compassMaxDataSize";
    // 時間間隔
    public static final String COMPASS_INTERVAL = "compassIntervalResolution";

    /**
     * gyroSensor
     */
    // 最大データ取得数
    public static final String GYROSENSOR_MAX = "gyroSensorMaxDataSize";
    // 時間間隔
    public static final String GYROSENSOR_INTERVAL = "gyroSensorIntervalResolution";
    // キャリブレーション時間
    public static final String GYROSENSOR_CALIBRATE = "gyroSensorCalibrateTime";

    /**
     * スケジューラ・データボックス設定キー
     */
    public static final String SCHEDULER_PARAM_KEY = "SchedulerParam";
    /**
     * Capitalized like SCHEDULER_PARAM_KEY; the two keys differ only in their prefix.
     */
    public static final String DATABOX_PARAM_KEY = "DataBoxParam";

    /**
     * contentsPackage
     */
    public static final String CONTENTS_PACKAGE_PARAM_KEY = "contentsPackageParam";

    /** 最大バイト数 */
    public static final String MAX_BYTE = "maxByte";
    /** 読み仮名の最大文字数 */
    public static final String MAX_RUBY = "maxRuby";
    /** 読み上げ速度 */
    public static final String READ_SPEED = "readSpeed";

    /**
     * Private, so no instance can be created; every member is reached statically.
     */
    private SettingProperty() {
    }
}
