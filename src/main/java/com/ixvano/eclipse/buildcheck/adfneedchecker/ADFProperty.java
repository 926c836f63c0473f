package com.ixvano.eclipse.buildcheck.adfneedchecker;

/**
 * Constant holder that cannot be instantiated. The string fields are the ADF key names, and their
 * exact spelling matters, because ADF stores recognised keys under these spellings and getProperty
 * looks them up case-sensitively. The launch status values ACTIVATED to TERMINATED run 0 to 4 in
 * order, so code that compares them relies on that sequence and they must not be renumbered. The
 * launch reason codes are not contiguous. 3, 9 and 16 are unused, 98 and 99 sit apart, and the
 * failure codes are negative (-1 and -2), so a range check such as "reason >= 0" separates
 * failures from real reasons. A new reason needs a value not already taken in this list.
 * LAUNCHED_FROM_FELICA_ADHOC (19) and LAUNCH_EXTERNAL_FELICA (99) are two distinct codes and must
 * not be merged. LIB_ADF_URL, LIB_SIZE, LIB_VER, TRUSTED_LIB_ID, INNER_LIB_SIZE and LIB_TYPE are
 * not in ADF's normalization list, so reading them from a file only works when the file uses the
 * same letter case.
 */
public class ADFProperty {

    /**
     * コンストラクタ
     */
    private ADFProperty() {
    }

        // common property name
    /** application type */
    public static final String APP_TYPE = "AppType";

    /** name of application */
    public static final String APPLICATION_NAME = "AppName";

    /** version of application */
    public static final String APPLICATION_VERSION = "AppVer";

    /** URL of application data */
    public static final String PACKAGE_URL = "PackageURL";

    /** size of application */
    public static final String APPLICATION_SIZE = "AppSize";

    /** version of configuration specification */
    public static final String CONFIGURATION_VERSION = "ConfigurationVer";

    /** version of profile specification */
    public static final String PROFILE_VERSION = "ProfileVer";

    /** size of scratchpad */
    public static final String SCRATCHPAD_SIZE = "SPsize";

    /** application class name */
    public static final String APPLICATION_CLASS = "AppClass";

    /** Application parameter */
    public static final String APPLICATION_PARAMETER = "AppParam";

    /** update date of application */
    public static final String LAST_MODIFIED = "LastModified";

    /** setting to use the network function */
    public static final String USE_NETWORK = "UseNetwork";

    /** value of target device tag */
    public static final String TARGET_DEVICE = "TargetDevice";

    /** setting of launch entryPoint */
    public static final String LAUNCH_AT = "LaunchAt";

    /** setting to use the phone function */
    public static final String USE_TELEPHONE = "UseTelephone";

    /** setting to use the browser function */
    public static final String USE_BROWSER = "UseBrowser";

    /** setting to use the DTV function */
    public static final String USE_DTV = "UseDTV";

    /** setting to launchByMail */
    public static final String LAUNCH_BY_MAIL = "LaunchByMail";

    /** setting to launchByBrowser */
    public static final String LAUNCH_BY_BROWSER = "LaunchByBrowser";

    /** setting to launchByToruCa */
    public static final String LAUNCH_BY_TORUCA = "LaunchByToruCa";

    /** setting to launchByBML */
    public static final String LAUNCH_BY_BML = "LaunchByBML";

    /** setting to allowPushBy */
    public static final String ALLOW_PUSH_BY = "AllowPushBy";

    /** setting to use the application trace */
    public static final String APPLICATION_TRACE = "AppTrace";

    /** setting to use the drawArea */
    public static final String DRAW_AREA = "DrawArea";

    /** setting to use the sysInfo */
    public static final String GET_SYS_INFO = "GetSysInfo";

    /** setting of apiD for trust API */
    public static final String TRUSTED_APID = "TrustedAPID";

    /** setting to use the launchByApp */
    public static final String LAUNCH_BY_APP = "LaunchByApp";

    /** setting to use the messageCode */
    public static final String MESSAGE_CODE = "MessageCode";

    /** setting to use the accessUserInfo */
    public static final String ACCESS_USER_INFO = "AccessUserInfo";

    /** setting to use the getUtn */
    public static final String GET_UTN = "GetUtn";

    /** setting to use the launchApp */
    public static final String LAUNCH_APP = "LaunchApp";

    /** setting of cpID for access handy information section */
    public static final String FELICA_CPID = "FeliCaCPID";

    /** setting of PIN code for access the handy information section */
    public static final String FELICA_PIN = "FeliCaPIN";

    /** setting of FeliCa application icon */
    public static final String FELICA_APP_ICON = "AppIcon";

    /** setting to allow the trusted LMD app. */
    public static final String TRUSTED_LMD = "TrustedLmd";

    /** setting to use the storage */
    public static final String USE_STORAGE = "UseStorage";

    /** setting of cpID for access content storage */
    public static final String CP_BINDING_AUTH = "CPBindingAuth";

    /** hashcode */
    public static final String PACKAGE_HASH_CODE = "PackageHashCode";

    /** CP name */
    public static final String CP_NAME = "CPName";

    /** download URL of application */
    public static final String APP_DOWNLOAD_URL = "AppDownLoadURL";

    /** setting to use the locationParam */
    public static final String GET_LOCATION_PARAM = "GetLocationParam";

    /** title of application */
    public static final String APP_MAIN_TITLE = "AppMainTitle";

    /** setting to deny multi application launch */
    public static final String DENIED_MULTI_APP = "DeniedMultiApp";

    /** name of inner jar package */
    public static final String INNER_PACKAGE_NAME = "InnerPackageName";

    /** size of inner package */
    public static final String INNER_APP_SIZE = "InnerAppSize";

    /** pallet setting */
    public static final String PALLET = "Pallet";

    /** setting to use MSO */
    public static final String USE_MSO = "UseMSO";

    /** title image of application */
    public static final String MENU_TITLE_IMAGE = "MenuTitleImage";

    /** NW application dependence library URL */
    public static final String LIB_ADF_URL = "LibADFURL";

    /** NW application dependence library binary size */
    public static final String LIB_SIZE = "LibSize";

    /** NW application dependence library version */
    public static final String LIB_VER = "LibVer";

    /** Trusted add-in ID */
    public static final String TRUSTED_LIB_ID = "TrustedLibID";

    /** size of inner library package */
    public static final String INNER_LIB_SIZE = "InnerLibSize";

    /** library type */
    public static final String LIB_TYPE = "LibType";

    /** application label*/
    public static final String APP_LABEL = "AppLabel";

    /** Bookmark Data URL */
    public static final String BOOKMARK_URL = "BookmarkURL";

    /** Launch URL of application */
    public static final String BOOKMARK_APP_URL = "BookmarkAppURL";

    /** Pre-Bookmark type */
    public static final String BOOKMARK_PREIN_TYPE = "BookmarkPreinType";

    /** Bookmark Data Size */
    public static final String BOOKMARK_SIZE = "BookmarkSize";

    /** LaunchByScheduler */
    public static final String LAUNCH_BY_SCHEDULE = "LaunchBySchedule";

    /** LaunchByDataBox */
    public static final String LAUNCH_BY_DATA_BOX = "LaunchByDataBox";

    /** RestrictedAudioOutput */
    public static final String RESTRICTED_AUDIO_OUTPUT = "RestrictedAudioOutput";

	/** VM option */
    public static final String VM_OPTION = "VmOption";
    
	/** LaunchByFaceApp Launch application from faceapp event setting file or not*/
    public static final String LAUNCH_BY_FACE_APP = "LaunchByFaceApp";

	/** StartingAppImage */
    public static final String STARTING_APP_IMAGE = "StartingAppImage";

    // laucher constant (warning!!  sequence of launch status value)
    /** activate application */
    public static final int ACTIVATED = 0;
    /** deactivate application */
    public static final int DEACTIVATED = 1;
    /** sleep application */
    public static final int SLEEPING = 2;
    /** suspend application */
    public static final int SUSPENDED = 3;
    /** terminate application */
    public static final int TERMINATED = 4;

    // Launch reason constants
    /** reason to menu launch */
    public static final int LAUNCH_FROM_MENU = 0;
    /** reason to launch after download */
    public static final int LAUNCH_AFTER_DOWNLOAD = 1;
    /** reason to launch by timer */
    public static final int LAUNCH_FROM_TIMER = 2;
    /** reason to fail launch by restart timer */
    public static final int LAUNCH_RESTART = -1;
    /** reason to launch by external launcher */
    public static final int LAUNCH_FROM_EXT = 4;
    /** reason to launch by browser */
    public static final int LAUNCH_FROM_BROWSER = 5;
    /** reason to launch by mail */
    public static final int LAUNCH_FROM_MAILER = 6;
    /** reason to launch by other application */
    public static final int LAUNCH_FROM_APPLI = 7;
    /** reason to launch by launcher */
    public static final int LAUNCH_FROM_LAUNCHER = 8;
    /** reason to launch by mail received message */
    public static final int LAUNCHED_MSG_RECEIVED = 10;
    /** reason to launch by mail sent message */
    public static final int LAUNCHED_MSG_SENT = 11;
    /** reason to launch by mail unsent message */
    public static final int LAUNCHED_MSG_UNSENT = 12;
    /** reason to launch by location information */
    public static final int LAUNCHED_FROM_LOCATION_INFO = 13;
    /** reason to launch by location image */
    public static final int LAUNCHED_FROM_LOCATION_IMAGE = 14;
    /** reason to launch by Phone Book */
    public static final int LAUNCHED_FROM_PHONEBOOK = 15;
    /** reason to launch by DTV terminal */
    public static final int LAUNCH_FROM_DTV = 17;
    /** reason to launch by ToruCa */
    public static final int LAUNCHED_FROM_TORUCA = 18;
    /** reason to launch by FeliCa */
    public static final int LAUNCHED_FROM_FELICA_ADHOC = 19;
    /** reason to launch by menu for deletion */
    public static final int LAUNCHED_FROM_MENU_FOR_DELETION = 20;
    /** reason to launch by BML */
    public static final int LAUNCHED_FROM_BML = 21;
    /** reason to launch by FULL Appli */
    public static final int LAUNCHED_BY_FULLAPPLI = 22;
    /** reason to launch by MINI Appli */
    public static final int LAUNCHED_BY_MINIAPPLI = 23;
    /** reason to launch by Widget View */
    public static final int LAUNCHED_BY_WIDGETVIEW = 24;

    /**
     * Fills the gap between 24 and 26 in the launch reason sequence and must stay unique.
     */
    public static final int LAUNCHED_BY_INVITE_MESSAGE = 25;

    /** reason to launch by Map Platform API */
    public static final int LAUNCHED_AS_MAP_PLATFORM_DIRECTLY = 26;

    /** reason to launch by Enclosed chars toolchip */
    public static final int LAUNCHED_FROM_SELECTED_WORDS = 27;
    /** reason to launch by java schedule */
    public static final int LAUNCHED_FROM_SCHEDULER = 28;
    /** reason to launch by GIFanimation view. */
    public static final int LAUNCHED_FROM_IMAGE = 29;
    /** reason to launch by Bluetooth. */
    public static final int LAUNCHED_BY_BLUETOOTH = 30;

    /** reason to launch by Contents Package. */
    public static final int LAUNCHED_FROM_CONTENTS_PACKAGE = 31;

    /** reason to launch by FaceApp. */
    public static final int LAUNCHED_FROM_FACE = 32;

    /** reason to launch by navi. */
    public static final int LAUNCHED_FROM_NAVI = 98;

    /** reason to launch by FeliCa */
    public static final int LAUNCH_EXTERNAL_FELICA = 99;
    /** reason to fail launch application */
    public static final int LAUNCH_NG = -2;

    /**
     * Key/value separator. ADF splits each line at its first occurrence, so a key can never
     * contain it but a value can.
     */
    public static final String DELIMITER = "=";

}
