/*
 * Holds the settings of one application descriptor as public fields, one per key, with the
 * defaults set in the constructor. The integer constants from APP_TYPE to STARTING_APP_IMAGE give
 * each key an index from 0 to 60, and ADF_NUM is their count. The remaining constants are shared
 * limits, separators, result codes and sub-element indexes that checking code compares field
 * values against. No method here validates or parses anything: other code fills the fields and
 * reads them back.
 */
package com.ixvano.eclipse.buildcheck;

public class Adf {
	/**
	 * Sets every field to its "not given" value. Some String fields start as null (for example
	 * application_name, last_modified, allow_push_by) and others as "" (for example
	 * application_version, package_url), so readers must test for unset the way each field was
	 * initialised. my_concierge, ilet_preserve and remote_control are not assigned here and keep
	 * Java's default of false.
	 */
	public Adf() {
		// Sixteen slots, matching SP_SIZE_MAX_NUM, though the length is written as a literal; the
		// loop below reads sp_size.length, so it follows any change here.
		sp_size = new int[16];
		application_name       = null;
		application_version    = "";
		last_modified          = null;
		target_device          = null;
		profile_version        = null;
		configuration_version  = "";
		package_url            = "";
		app_size = 0;
		for(int i = 0; i < sp_size.length; i++) {
			// Each slot starts at -1 rather than 0, so a slot never filled can be told apart from
			// an explicit size of zero.
			sp_size[i]  = SP_SIZE_INITIAL_VALUE;
		}
		app_class              = "";
		app_param              = "";
		use_network            = false;
		use_browser            = false;
		use_dtv                = false;
		use_telephone          = false;
		app_trace              = false;
		launch_by_browser      = "";
		launch_by_mail         = "";
		launch_by_bml          = "";
		allow_push_by          = null;
		launch_at              = null;
		// -1 in both dimensions marks "no draw area given"; any real value is meant to be compared
		// with MIN_DRAW_AREA_WIDTH and MIN_DRAW_AREA_HEIGHT, 96 and 72.
		draw_area_width        = -1;
		draw_area_height       = -1;
		get_sys_info           = false;
		trusted_apid           = "";
		package_hash_code      = null;
		cp_validation          = null;
		message_code           = "";
		launch_by_app          = false;
		access_user_info       = false;
		// 0 is the same value as UTN_NONE.
		get_utn                = 0;
		launch_app             = false;
		felica_cpid            = "";
		felica_pin             = "";
		trusted_lmd            = "";
		use_storage            = false;
		cp_binding_auth        = null;
		app_icon               = null;
		cp_name                = null;
		launch_by_toruca       = "";
		app_download_url       = "";
		get_location_param     = false;
		app_main_title         = "";
		denied_multi_app       = "";
		app_type               = 0;
		inner_package_name     = 0;
		inner_app_size         = 0;
		pallet                 = "";
		// -1 lies below USE_MSO_MIN_VALUE, outside the 0..15 range, so an unset value cannot be
		// mistaken for a valid one.
		use_mso                = -1;
		menu_title_image       = "";
		app_label              = null;
		bookmark_url           = "";
		bookmark_app_url       = "";
		bookmark_prein_type    = null;
		launch_by_schedule     = false;
		launch_by_data_box     = null;
		restricted_audio_output = null;
		vm_option              = null;
		bookmark_size          = 0;
		launch_by_face_app     = "";
		starting_app_image     = "";
	}
	
	/**
	 * Key indexes run without gaps from 0 to 60. Code that keeps one entry per key can size an
	 * array with ADF_NUM and index it with these constants.
	 */
	public static final int APP_TYPE = 0;
	public static final int APPLICATION_NAME = 1;
	public static final int APPLICATION_VERSION = 2;
	public static final int PACKAGE_URL = 3;
	public static final int APPLICATION_SIZE = 4;
	public static final int PROFILE_VERSION = 5;
	public static final int SCRATCHPAD_SIZE = 6;
	public static final int APPLICATION_CLASS = 7;
	public static final int APPLICATION_PARAMETER = 8;
	public static final int LAST_MODIFIED = 9;
	public static final int USE_NETWORK = 10;
	public static final int TARGET_DEVICE = 11;
	public static final int LAUNCH_AT = 12;
	public static final int USE_TELEPHONE = 13;
	public static final int USE_BROWSER = 14;
	public static final int USE_DTV = 15;
	public static final int LAUNCH_BY_MAIL = 16;
	public static final int LAUNCH_BY_BROWSER = 17;
	public static final int LAUNCH_BY_BML = 18;
	public static final int ALLOW_PUSH_BY = 19;
	public static final int APPLICATION_TRACE = 20;
	public static final int DRAW_AREA = 21;
	public static final int GET_SYS_INFO = 22;
	public static final int TRUSTED_APID = 23;
	public static final int PACKAGE_HASH_CODE = 24;
	public static final int CP_VALIDATION = 25;
	public static final int LAUNCH_BY_APP = 26;
	public static final int MESSAGE_CODE = 27;
	public static final int ACCESS_USER_INFO = 28;
	public static final int GET_UTN = 29;
	public static final int LAUNCH_APP = 30;
	public static final int FELICA_CPID = 31;
	public static final int FELICA_PIN = 32;
	public static final int TRUSTED_LMD = 33;
	public static final int USE_STORAGE = 34;
	public static final int CP_BINDING_AUTH = 35;
	public static final int APP_ICON = 36;
	public static final int CP_NAME = 37;
	public static final int LAUNCH_BY_TORUCA = 38;
	public static final int APP_DOWNLOAD_URL = 39;
	public static final int GET_LOCATION_PARAM = 40;
	public static final int APP_MAIN_TITLE = 41;
	public static final int DENIED_MULTI_APP = 42;
	public static final int CONFIGURATION_VERSION = 43;
	public static final int KVM_VERSION = 44;
	public static final int INNER_PACKAGE_NAME = 45;
	public static final int INNER_APP_SIZE = 46;
	public static final int PALLET = 47;
	public static final int USE_MSO = 48;
	public static final int MENU_TITLE_IMAGE = 49;
	public static final int APP_LABEL        = 50;
	public static final int BOOKMARK_URL     = 51;
	public static final int BOOKMARK_APP_URL = 52;
	public static final int BOOKMARK_PREIN_TYPE    = 53;
	public static final int LAUNCH_BY_SCHEDULE     = 54;
	public static final int LAUNCH_BY_DATA_BOX     = 55;
	public static final int RESTRICTED_AUDIO_OUTPUT = 56;
	public static final int VM_OPTION        = 57;
	public static final int BOOKMARK_SIZE    = 58;
	public static final int LAUNCH_BY_FACE_APP     = 59;
	public static final int STARTING_APP_IMAGE     = 60;
	
	/**
	 * Equal to the highest key index plus one; a new key needs the next index and this count
	 * raised with it.
	 */
	public static final int ADF_NUM = 61;

    public static final int UTN_NONE        = 0;
    public static final int UTN_TERMINALID  = 1;
    public static final int UTN_USERID      = 2;
    /**
     * UTN_BOTH, 3, is the bitwise OR of UTN_TERMINALID, 1, and UTN_USERID, 2.
     */
    public static final int UTN_BOTH        = 3;

    /**
     * Error results are negative and distinct within this group. The URL results below reuse -1
     * and -2, so which group a code belongs to depends on the call that returned it.
     */
    public static final int ADF_FORMAT_ERROR    = -1;
    public static final int ADF_OUT_OF_MEMORY   = -2;
    public static final int PARAMS_TOO_MANY     = -3;
    public static final int PARAMS_TOO_LONG     = -4;
    public static final int HYPER_MULTI_ERROR   = -5;

    public static final int URL_OK              = 0;
    public static final int URL_DIRECT_IP_ERROR = -1;
    public static final int URL_ILLEGAL_ERROR   = -2;

    public static final int MIN_DRAW_AREA_WIDTH  = 96;
    public static final int MIN_DRAW_AREA_HEIGHT = 72;

    /**
     * Up to 16 parameters with a combined limit of 20800; an even split would allow 1300 each.
     */
    public static final int IAPPLAUNCH_PARAMETER_SIZE    = 20800;
    public static final int IAPPLAUNCH_MAX_PARAMETER_NUM = 16;

    public static final int ADF_FILE = 0;
    public static final int SP_SIZE_MAX_NUM = 16;
    public static final int ADF_MAX_FILE_SIZE = 20480;

    /**
     * Library type names and the element and count indexes used when a value is split into parts.
     */
    public static final String JAVA_LIB   = "JAVALIB";
    public static final String NATIVE_LIB = "NATIVELIB";
    public static final int LIB_TYPE_ELEMENT0 = 0;
    public static final int LIB_TYPE_ELEMENT1 = 1;
    public static final int LIB_TYPE_ELEMENT2 = 2;
    public static final int LIB_TYPE_COUNT0 = 0;
    public static final int LIB_TYPE_COUNT1 = 1;
    public static final int LIB_TYPE_COUNT2 = 2;

    /**
     * Application type names and the element and count indexes used when a value is split.
     */
    public static final String MINI_APP = "MINIAPP";
    public static final String FULL_APP = "FULLAPP";
    public static final int APP_TYPE_ELEMENT0 = 0;
    public static final int APP_TYPE_ELEMENT1 = 1;
    public static final int APP_TYPE_ELEMENT2 = 2;
    public static final int APP_TYPE_COUNT0 = 0;
    public static final int APP_TYPE_COUNT1 = 1;
    public static final int APP_TYPE_COUNT_MINI = 11;
    public static final int APP_TYPE_COUNT_FULL = 12;
    public static final int APP_TYPE_COUNT2 = 2;
    public static final int APP_TYPE_COUNT_MF = 21;
    public static final int APP_TYPE_COUNT_FM = 22;

    public static final int LIB_SIZE_ZERO = 0;
    public static final int LIB_VER_MAX_BYTE = 10;
    public static final int TRUSTED_LIB_ID_DIGIT = 11;

    public static final int INNER_PACKAGE_NAME_COUNT2 = 2;
    public static final int INNER_PACKAGE_NAME_MAX_BYTE = 255;
    public static final int INNER_PACKAGE_NAME_ELEMENT0 = 0;
    public static final int INNER_PACKAGE_NAME_ELEMENT1 = 1;
    public static final int INNER_PACKAGE_NAME_ELEMENT2 = 2;

    public static final int INNER_APP_SIZE_COUNT2 = 2;
    public static final int INNER_APP_SIZE0 = 0;
    public static final int INNER_APP_SIZE_ELEMENT0 = 0;
    public static final int INNER_APP_SIZE_ELEMENT1 = 1;
    public static final int INNER_APP_SIZE_ELEMENT2 = 2;

    public static final int INNER_LIB_SIZE_COUNT2 = 2;
    public static final int INNER_LIB_SIZE0 = 0;
    public static final int INNER_LIB_SIZE_ELEMENT0 = 0;
    public static final int INNER_LIB_SIZE_ELEMENT1 = 1;
    public static final int INNER_LIB_SIZE_ELEMENT2 = 2;

    public static final int PALLET_ELEMENT0 = 0;
    public static final int PALLET_ELEMENT1 = 1;
    public static final int PALLET_ELEMENT2 = 2;
    public static final int PALLET_ELEMENT3 = 3;
    public static final int PALLET_ELEMENT5 = 5;
    public static final int PALLET_SIZE_ELEMENT0 = 0;
    public static final int PALLET_SIZE_ELEMENT1 = 1;
    public static final int PALLET_DRAW_ELEMENT0 = 0;
    public static final int PALLET_DRAW_ELEMENT1 = 1;
    public static final int PALLET0 = 0;
    public static final int PALLET_COUNT2 = 2;
    public static final int PALLET_COUNT5 = 5;
    /**
     * Four fixed size pairs: 160x160, 240x320, 320x240 and 440x80, with a minimum of 96 wide and
     * 40 high.
     */
    public static final int PALLET_SIZE_X1 = 160;
    public static final int PALLET_SIZE_Y1 = 160;
    public static final int PALLET_SIZE_X2 = 240;
    public static final int PALLET_SIZE_Y2 = 320;
    public static final int PALLET_SIZE_X3 = 320;
    public static final int PALLET_SIZE_Y3 = 240;
    public static final int PALLET_SIZE_X4 = 440;
    public static final int PALLET_SIZE_Y4 = 80;
    public static final int PALLET_SIZE_X_MIN = 96;
    public static final int PALLET_SIZE_Y_MIN = 40;
    public static final int PALLET_POSITIONX_DEFAULT = 0;
    public static final int PALLET_POSITIONY_DEFAULT = 0;

    /**
     * Written into every sp_size slot by the constructor.
     */
    public static final int SP_SIZE_INITIAL_VALUE = -1;
    /**
     * 204800 is 200*1024 and 10485760 is 10*1024*1024.
     */
    public static final int MAX_SP_SIZE_MINI = 204800;
    public static final int MAX_SP_SIZE = 10485760;

    public static final int USE_MSO_MIN_VALUE = 0;
    public static final int USE_MSO_MAX_VALUE = 15;

    public static final int APP_CLASS_COUNT1 = 1;
    public static final int APP_CLASS_COUNT2 = 2;
    public static final int APP_CLASS_ELEMENT1 = 1;
    public static final int APP_CLASS_ELEMENT2 = 2;

    public static final int MAX_JAR_SIZE_BOOKMARK = 102400;

    /**
     * Separator strings used to split multi-part values; ALLOW_PUSH_ICC is a prefix that includes
     * its colon.
     */
    public static final String SEPARATE_CHAR_COMMA  = ",";
    public static final String SEPARATE_CHAR_CORON  = ":";
    public static final String SEPARATE_CHAR_X      = "x";
    public static final String SEPARATE_CHAR_SLASH  = "/";
    public static final String SEPARATE_CHAR_HYPHEN = "-";
    public static final String ALLOW_PUSH_ICC = "icc:";

    /**
     * CONVERT_ERROR and SPLIT_ERROR share the value -1, so a caller cannot tell them apart by
     * value alone.
     */
    public static final int CHECK_SUCSSES = 1;
    public static final int CONVERT_ERROR = -1;
    public static final int SPLIT_ERROR   = -1;

	/**
	 * All fields are public and have no accessors, so any code holding the object can read or
	 * overwrite them directly.
	 */
	public String application_name;
	public String application_version;
	public String last_modified;
	public String target_device;
	public String profile_version;
	public String configuration_version;
	public String package_url;
	public int app_size;
	/**
	 * Its length is fixed by the constructor; index up to sp_size.length - 1.
	 */
	public int sp_size[];
	public String app_class;
	public String app_param;
	/**
	 * Not set in the constructor, so it stays false until other code assigns it.
	 */
	public boolean my_concierge;
	public boolean use_network;
	public boolean use_browser;
	public boolean use_dtv;
	public boolean use_telephone;
	public boolean app_trace;
	public String launch_by_browser;
	public String launch_by_mail;
	public String launch_by_bml;
	public String allow_push_by;
	public String launch_at;
	public int draw_area_width;
	public int draw_area_height;
	public boolean get_sys_info;
	public String trusted_apid;
	public String package_hash_code;
	public String cp_validation;
	public String message_code;
	public boolean launch_by_app;
	public boolean access_user_info;
	public int get_utn;
	public boolean ilet_preserve;
	public boolean launch_app;
	public boolean remote_control;
	public String felica_cpid;
	public String felica_pin;
	public String trusted_lmd;
	public boolean use_storage;
	public String cp_binding_auth;
	public String app_icon;
	public String cp_name;
	public String launch_by_toruca;
	public String app_download_url;
	public boolean get_location_param;
	public String app_main_title;
	public String denied_multi_app;
	public int app_type;
	public int inner_package_name;
	public int inner_app_size;
	public String pallet;
	public int use_mso;						
	public String menu_title_image;
    public String app_label;
    public String bookmark_url;
    public String bookmark_app_url;
    public String bookmark_prein_type;
    public boolean launch_by_schedule;
    public String launch_by_data_box;
    public String restricted_audio_output;
    public String vm_option;
    public int bookmark_size;
    public String launch_by_face_app;
    public String starting_app_image;

}
