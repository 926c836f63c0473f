package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * スターアプリケーションのソースファイルを作成するクラス.
 * 
 * 
 */
public class DoJaMakeSourceFile {

	/** テンプレートディレクトリ名. */
	private static final String PARENT_DIR = IAppliDevKitPlugin.getEmuPath()
			+ File.separator + "lib" + File.separator + "template"
			+ File.separator;

	/** PanelからスターアプリケーションのModファイルを作成するときのテンプレートファイル名. */
	public static final String STARAPP_PANEL = PARENT_DIR
			+ "StarApplicationPanel.txt";

	/** CanvasからスターアプリケーションのModファイルを作成するときのテンプレートファイル名. */
	public static final String STARAPP_CANVAS = PARENT_DIR
			+ "StarApplicationCanvas.txt";

	/** PanelからオリジナルクラスのModファイルを作成するときのテンプレートファイル名. */
	public static final String NONE_PANEL = PARENT_DIR + "StarPanel.txt";

	/** CanvasからオリジナルクラスのModファイルを作成するときのテンプレートファイル名. */
	public static final String NONE_CANVAS = PARENT_DIR + "StarCanvas.txt";

	/** フレーム種別. */
	public static final int FRAME_NONE = 0;

	/** フレーム種別. */
	public static final int FRAME_PANEL = 1;

	/** フレーム種別. */
	public static final int FRAME_CANVAS = 2;

	/** Keyword codes on a method file. */
	private static final int CLASSNAME_CODE = 0; // Indent not needed.

	private static final int DATE_CODE = 1; // Indent not needed.

	private static final int IMPORT_CODE = 2; // Indent not needed.

	private static final int IMPLEMENTS_CODE = 3; // Indent not needed.

	private static final int INIT_PROC_CODE = 4; // Indent needed.

	private static final int ABSTRACT_METHOD_CODE = 5; // Indent needed.

	private static final int FIELD_CODE = 6; // Indent needed.

	private static final int SPARE_CODE = 7; // Indent needed.

	/** Keyword on method file. */
	private static String[] KEYWORDS = { "{CLASSNAME}", // 0
			"{DATE}", // 1
			"%IMPORT%", // 2
			"%IMPLEMENTS%", // 3
			"%INIT_PROC%", // 4
			"%ABSTRACT_METHOD%", // 5
			"%FIELD%", // 6
	};

	/**
	 * CodeBlock keywords in listener setting file.
	 * 
	 * 
	 */
	private static String[] BLOCK_WORDS = { "[IMPORT]", "[IMPLEMENTS]",
			"[INIT_PROC]", "[ABSTRACT_METHOD]", "[FIELD]",

	};

	/** 開始ブラケット */
	private static final String S_BRACKET = "[";

	/** 終了ブラケット */
	private static final String E_BRACKET = "]";

	/**
	 * Enabled block of listener setting file. Contents codeBlock keyword which
	 * is effective.
	 * 
	 * 
	 */
	private Vector enableKey = null;

	/**
	 * Indent of each keyword.
	 * 
	 * 
	 */
	private String[] indents = new String[KEYWORDS.length];

	/**
	 * Already exist items.
	 * 
	 * 
	 */
	private Vector alreadyImports = new Vector();

	/** The break line. */
	private static final String BR = "\r\n";

	/** the semicolon */
	private static final String SCOLON = ";";

	/** The comma. */
	private static final String COMMA = ", ";

	/** The astarisk. */
	private static final String ASTARISK = ".*";

	/** Import command string. */
	private static final String STR_IMPORT = "import ";

	/** Implements command string. */
	private static final String STR_IMPLEMENTS = "implements ";

	/** Listener setting dircetory path. */
	private static final String LISTENER_DIR = PARENT_DIR + File.separator
			+ "listener" + File.separator;

	/** Setting files array, see each listener settings. */
	private static final File SOFTKEYL_SETFILE = new File(LISTENER_DIR + "StarSoftKeyListener.conf");

	/** Listener code. */
	public static final int CODE_SOFTKEYL = 0;

	/** Setting files array, see each listener settings. */
	private static final File KEYL_SETFILE = new File(LISTENER_DIR + "StarKeyListener.conf");

	/** Listener code. */
	public static final int CODE_KEYL = 1;

	/** Setting files array, see each listener settings. */
	private static final File COMPONENTL_SETFILE = new File(LISTENER_DIR + "StarComponentListener.conf");

	/** Listener code. */
	public static final int CODE_COMPONENTL = 2;

	/** Setting files array, see each listener settings. */
	private static final File MEDIAL_SETFILE = new File(LISTENER_DIR + "StarMediaListener.conf");

	/** Listener code. */
	public static final int CODE_MEDIAL = 3;

	/** Setting files array, see each listener settings. */
	private static final File TIMERL_SETFILE = new File(LISTENER_DIR + "StarTimerListener.conf");

	/** Listener code. */
	public static final int CODE_TIMERL = 4;

	/** Setting files array, see each listener settings. */
	private static final File AUDIO3DL_SETFILE = new File(LISTENER_DIR + "StarAudio3DListener.conf");

	/** Listener code. */
	public static final int CODE_AUDIO3DL = 5;

	/** Setting files array, see each listener settings. */
	private static final File EVENTL_SETFILE = new File(LISTENER_DIR + "StarEventListener.conf");

	/** Listener code. */
	public static final int CODE_EVENTL = 6;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLCLOCK_SETFILE = new File(LISTENER_DIR + "StarClockTickEvent.conf");

	/** Listener code. */
	public static final int CODE_EVENTLCLOCK = 7;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLFRAME_SETFILE = new File(LISTENER_DIR + "StarFrameChangedEvent.conf");

	/** Listener code. */
	public static final int CODE_EVENTLFRAME = 8;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLMESSAGE_SETFILE = new File(LISTENER_DIR + "StarMessageFolderChangedEvent.conf");

	/** Listener code. */
	public static final int CODE_EVENTLMESSAGE = 9;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLOPEN_SETFILE = new File(LISTENER_DIR + "StarStateChangeClamOpenEvent.conf");

	/** Listener code. */
	public static final int CODE_EVENTLOPEN = 10;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLCLOSE_SETFILE = new File(LISTENER_DIR + "StarStateChangeClamCloseEvent.conf");

	/** Listener code. */
	public static final int CODE_EVENTLCLOSE = 11;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLDTV_SETFILE = new File(LISTENER_DIR + "StarCalledByDTV.conf");

	/** Listener code. */
	public static final int CODE_EVENTLDTV = 12;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLINVITED_SETFILE = new File(LISTENER_DIR + "StarInvited.conf");

	/** Listener code. */
	public static final int CODE_EVENTLINVITED = 13;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLFELICA_SETFILE = new File(LISTENER_DIR + "StarFelicaPushed.conf");

	/** Listener code. */
	public static final int CODE_EVENTLFELICA = 14;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLADHOC_SETFILE = new File(LISTENER_DIR + "StarFelicaAdhocRequestReceived.conf");

	/** Listener code. */
	public static final int CODE_EVENTLADHOC = 15;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLMINI_SETFILE = new File(LISTENER_DIR + "StarFaceStateChangeMini.conf");

	/** Listener code. */
	public static final int CODE_EVENTLMINI = 16;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLAVPLAYER_SETFILE = new File(LISTENER_DIR + "StarAvPlayerModified.conf");

	/** Listener code. */
	public static final int CODE_EVENTLAVPLAYER = 17;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLAUDIOOUTPUT_SETFILE = new File(LISTENER_DIR + "StarAudioOutputPathChanged.conf");

	/** Listener code. */
	public static final int CODE_EVENTLAUDIOOUTPUT = 18;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLWALKNAVISTOP_SETFILE = new File(LISTENER_DIR + "StarWalkingNavigationStopped.conf");

	/** Listener code. */
	public static final int CODE_EVENTLWALKNAVISTOP = 19;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLBTOPERATION_SETFILE = new File(LISTENER_DIR + "StarBluetoothOperationReceived.conf");

	/** Listener code. */
	public static final int CODE_EVENTLBTOPERATION = 20;

	/** Setting files array, see each listener settings. */
	private static final File EVENTLBTCONNECTREQ_SETFILE = new File(LISTENER_DIR + "StarBluetoothConnectRequestReceived.conf");

	/** Listener code. */
	public static final int CODE_EVENTLBTCONNECTREQ = 21;

	/** Listener settings files array. */
	private static File[] SETFILES = { SOFTKEYL_SETFILE, KEYL_SETFILE,
			COMPONENTL_SETFILE, MEDIAL_SETFILE, TIMERL_SETFILE,
			AUDIO3DL_SETFILE, EVENTL_SETFILE, EVENTLCLOCK_SETFILE,
			EVENTLFRAME_SETFILE, EVENTLMESSAGE_SETFILE, EVENTLOPEN_SETFILE,
			EVENTLCLOSE_SETFILE, EVENTLDTV_SETFILE, EVENTLINVITED_SETFILE,
			EVENTLFELICA_SETFILE, EVENTLADHOC_SETFILE, EVENTLMINI_SETFILE,
			EVENTLAVPLAYER_SETFILE, EVENTLAUDIOOUTPUT_SETFILE,
			EVENTLWALKNAVISTOP_SETFILE, EVENTLBTOPERATION_SETFILE, EVENTLBTCONNECTREQ_SETFILE };

	/** Listener use flag, user can select in the wizard dialog. */
	private boolean[] useListeners = new boolean[SETFILES.length];

	/** Listener setting data orgnized from listener setting file. */
	private DoJaListenerSetting[] lSets = new DoJaListenerSetting[SETFILES.length];

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_SOFTKEYL = "SoftKeyListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_KEYL = "KeyListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_COMPONENTL = "ComponentListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_MEDIAL = "MediaListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_TIMERL = "TimerListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_AUDIO3DL = "Audio3DListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_EVENTL = "StarEventListener";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_COMPONENT = "Component";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_AUDIOPRES = "AudioPresenter";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_MEDIAPRES = "MediaPresenter";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_TIMER = "Timer";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_AUDIO3D = "Audio3D";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_EVENT = "StarEventObject";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARAPPLI = "StarApplication";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARAPPLIMGN = "StarApplicationManager";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARDTV = "CalledByDTVEvent";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARINVITED = "InvitedEvent";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARFELICA = "FelicaPushedEvent";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARADHOC = "FelicaAdhocEvent";

	/**
	 * Definition of listener abstract method full name in listener setting
	 * file.
	 * 
	 * 
	 */
	private static final String STR_STARBTCONNECTREQ = "BluetoothConnectionEvent";

	/** Package name. */
	private static final String PACAGE_UI = "com.docomostar.ui.";

	/** Package name. */
	private static final String PACAGE_UTIL = "com.docomostar.util.";

	/** Package name. */
	private static final String PACAGE_STAR = "com.docomostar.";
	
	/** Package name. */
	private static final String PACAGE_STAR_FELICA = "com.docomostar.device.felica.";

	/** Package name. */
	private static final String PACAGE_DEVICE = "com.docomostar.device.";

	/** Import users of SoftKeyListener. */
	private static final String[] IMPORT_SOFTKEYL = { STR_IMPORT + PACAGE_UI
			+ STR_SOFTKEYL + SCOLON };

	/** Import users of KeyListener. */
	private static final String[] IMPORT_KEYL = { STR_IMPORT + PACAGE_UI
			+ STR_KEYL + SCOLON };

	/** Import users of ComponentListener. */
	private static final String[] IMPORT_COMPONENTL = {
			STR_IMPORT + PACAGE_UI + STR_COMPONENTL + SCOLON,
			STR_IMPORT + PACAGE_UI + STR_COMPONENT + SCOLON };

	/** Import users of MediaListener. */
	private static final String[] IMPORT_MEDIAL = {
			STR_IMPORT + PACAGE_UI + STR_MEDIAL + SCOLON,
			STR_IMPORT + PACAGE_UI + STR_AUDIOPRES + SCOLON,
			STR_IMPORT + PACAGE_UI + STR_MEDIAPRES + SCOLON };

	/** Import users of TimerListener. */
	private static final String[] IMPORT_TIMERL = {
			STR_IMPORT + PACAGE_UTIL + STR_TIMERL + SCOLON,
			STR_IMPORT + PACAGE_UTIL + STR_TIMER + SCOLON };

	/** Import users of Audio3DListener. */
	private static final String[] IMPORT_AUDIO3DL = {
			STR_IMPORT + PACAGE_UI + STR_AUDIO3DL + SCOLON,
			STR_IMPORT + PACAGE_UI + STR_AUDIO3D + SCOLON,
			STR_IMPORT + PACAGE_UI + STR_AUDIOPRES + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL = {
			STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
			STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
			STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_CTE = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_FCE = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_MFCE = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_OPEN = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_CLOSE = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** dtv. */
	private static final String[] IMPORT_EVENTL_DTV = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLIMGN + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARDTV + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_INVITED = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLIMGN + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARINVITED + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_FELICA = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR_FELICA + STR_STARFELICA + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_ADHOC = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLIMGN + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARADHOC + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_MINI = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_AVPLAYER = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_AUDIOOUTPUT = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_WALKNAVISTOP = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_BTOPERATION = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Import users of StarEventListener. */
	private static final String[] IMPORT_EVENTL_BTCONNECTREQ = {
		STR_IMPORT + PACAGE_STAR + STR_EVENTL + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_EVENT + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLIMGN + SCOLON,
		STR_IMPORT + PACAGE_DEVICE + STR_STARBTCONNECTREQ + SCOLON,
		STR_IMPORT + PACAGE_STAR + STR_STARAPPLI + SCOLON };

	/** Arrays included all listener's import statements. */
	private static final String[][] ARRAY_IMPORTS = { IMPORT_SOFTKEYL,
			IMPORT_KEYL, IMPORT_COMPONENTL, IMPORT_MEDIAL, IMPORT_TIMERL,
			IMPORT_AUDIO3DL, IMPORT_EVENTL,IMPORT_EVENTL_CTE,IMPORT_EVENTL_FCE,IMPORT_EVENTL_MFCE,IMPORT_EVENTL_OPEN,IMPORT_EVENTL_CLOSE, IMPORT_EVENTL_DTV, IMPORT_EVENTL_INVITED,
			IMPORT_EVENTL_FELICA, IMPORT_EVENTL_ADHOC, IMPORT_EVENTL_MINI,
			IMPORT_EVENTL_AVPLAYER, IMPORT_EVENTL_AUDIOOUTPUT,
			IMPORT_EVENTL_WALKNAVISTOP, IMPORT_EVENTL_BTOPERATION,
			IMPORT_EVENTL_BTCONNECTREQ };

	/** Implements users of SoftKeyListener. */
	private static final String[] IMPL_SOFTKEYL = { STR_SOFTKEYL };

	/** Implements users of KeyListener. */
	private static final String[] IMPL_KEYL = { STR_KEYL };

	/** Implements users of ComponentListener. */
	private static final String[] IMPL_COMPONENTL = { STR_COMPONENTL };

	/** Implements users of MediaListener. */
	private static final String[] IMPL_MEDIAL = { STR_MEDIAL };

	/** Implements users of TimerListener. */
	private static final String[] IMPL_TIMERL = { STR_TIMERL };

	/** Implements users of Audio3DListener. */
	private static final String[] IMPL_AUDIO3DL = { STR_AUDIO3DL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_CTE = {STR_EVENTL};

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_FCE = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_MFCE = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_OPEN = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_CLOSE = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_DTV = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_INVITED = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_FELICA = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_ADHOC = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_MINI = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_AVPLAYER = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_AUDIOOUTPUT = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_WALKNAVISTOP = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_BTOPERATION = { STR_EVENTL };

	/** Implements users of StarEventListener. */
	private static final String[] IMPL_EVENTL_BTCONNECTREQ = { STR_EVENTL };

	/** Arrays included all listener's implements statements. */
	private static final String[][] ARRAY_IMPLEMNTS = { IMPL_SOFTKEYL,
			IMPL_KEYL, IMPL_COMPONENTL, IMPL_MEDIAL, IMPL_TIMERL,
			IMPL_AUDIO3DL, IMPL_EVENTL,IMPL_EVENTL_CTE,IMPL_EVENTL_FCE,IMPL_EVENTL_MFCE, IMPL_EVENTL_OPEN, IMPL_EVENTL_CLOSE, IMPL_EVENTL_DTV, IMPL_EVENTL_INVITED,
			IMPL_EVENTL_FELICA, IMPL_EVENTL_ADHOC, IMPL_EVENTL_MINI,
			IMPL_EVENTL_AVPLAYER, IMPL_EVENTL_AUDIOOUTPUT,
			IMPL_EVENTL_WALKNAVISTOP, IMPL_EVENTL_BTOPERATION,
			IMPL_EVENTL_BTCONNECTREQ };

	/** Listener InstanceListener. */
	private static final String[] INIT_SOFTKEYL = { "setSoftKeyListener((SoftKeyListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_KEYL = { "setKeyListener((KeyListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_COMPONENTL = { "setComponentListener((ComponentListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_MEDIAL = { "(AudioPresenter.getAudioPresenter()).setMediaListener((MediaListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_TIMERL = { "Timer tm = new Timer();",
			"tm.setListener((TimerListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_AUDIO3DL = {
			"Audio3D a3d = (AudioPresenter.getAudioPresenter()).getAudio3D();",
			"a3d.setListener((Audio3DListener)this);" };

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL = {"StarApplication thisApp = StarApplication.getThisStarApplication();"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_CTE = {"thisApp.addEventListener(StarEventObject.STAR_CLOCK_UPDATED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_FCE = {"thisApp.addEventListener(StarEventObject.STAR_FRAME_CHANGED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_MFCE = {"thisApp.addEventListener(StarEventObject.STAR_MESSAGE_FOLDER_CHANGED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_OPEN = {"thisApp.addEventListener(StarEventObject.STAR_STATECHANGE_CLAM_OPEN ,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_CLOSE = {"thisApp.addEventListener(StarEventObject.STAR_STATECHANGE_CLAM_CLOSE,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_DTV = {"thisApp.addEventListener(StarEventObject.STAR_CALLED_BY_DTV,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_INVITED = {"thisApp.addEventListener(StarEventObject.STAR_INVITED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_FELICA = {"thisApp.addEventListener(StarEventObject.STAR_FELICA_PUSHED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_ADHOC = {"thisApp.addEventListener(StarEventObject.STAR_FELICA_ADHOC_REQUEST_RECEIVED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_MINI = {"thisApp.addEventListener(StarEventObject.STAR_FACE_STATECHANGE_MINI_FOCUSED,this);",
		"thisApp.addEventListener(StarEventObject.STAR_FACE_STATECHANGE_MINI_SELECTED,this);",
		"thisApp.addEventListener(StarEventObject.STAR_FACE_STATECHANGE_MINI_UNFOCUSED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_AVPLAYER = {"thisApp.addEventListener(StarEventObject.STAR_AVPLAYER_NOTIFIED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_AUDIOOUTPUT = {"thisApp.addEventListener(StarEventObject.STAR_AUDIO_OUTPUT_PATH_CHANGED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_WALKNAVISTOP = {"thisApp.addEventListener(StarEventObject.STAR_WALKING_NAVIGATION_STOPPED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_BTOPERATION = {"thisApp.addEventListener(StarEventObject.STAR_BLUETOOTH_OPERATION_RECEIVED,this);"};

	/** Listener InstanceListener. */
	private static final String[] INIT_EVENTL_BTCONNECTREQ = {"thisApp.addEventListener(StarEventObject.STAR_BLUETOOTH_CONNECT_REQUEST_RECEIVED,this);"};

	/** Arrays included all listener's initialize proeeds statements. */
	private static final String[][] ARRAY_INITPROC = { INIT_SOFTKEYL,
			INIT_KEYL, INIT_COMPONENTL, INIT_MEDIAL, INIT_TIMERL,
			INIT_AUDIO3DL, INIT_EVENTL,INIT_EVENTL_CTE, INIT_EVENTL_FCE, INIT_EVENTL_MFCE, INIT_EVENTL_OPEN, INIT_EVENTL_CLOSE, INIT_EVENTL_DTV,
			INIT_EVENTL_INVITED, INIT_EVENTL_FELICA, INIT_EVENTL_ADHOC,
			INIT_EVENTL_MINI, INIT_EVENTL_AVPLAYER, INIT_EVENTL_AUDIOOUTPUT,
			INIT_EVENTL_WALKNAVISTOP, INIT_EVENTL_BTOPERATION,
			INIT_EVENTL_BTCONNECTREQ };

	/** Listener abstract method. */
	private static final String[] SOFTKEYL_METHOD = {
			"public void softKeyPressed(int softKey) {}",
			"public void softKeyReleased(int softKey) {}" };

	/** Listener abstract method. */
	private static final String[] KEYL_METHOD = {
			"public void keyPressed(Panel panel, int key) {}",
			"public void keyReleased(Panel panel, int key) {}" };

	/** Listener abstract method. */
	private static final String[] COMPL_METHOD = { "public void componentAction(Component source, int type, int param) {}" };

	/** Listener abstract method. */
	private static final String[] MEDIAL_METHOD = { "public void mediaAction(MediaPresenter source, int type, int param) {}" };

	/** Listener abstract method. */
	private static final String[] TIMERL_METHOD = { "public void timerExpired(Timer source) {}" };

	/** Listener abstract method. */
	private static final String[] AUDIO3DL_METHOD = { "public void audioAction(Audio3D source, int type, int param) {}" };

	/** Listener abstract method. */
	private static final String[] EVENTL_METHOD = { "public void updateStarApplication(StarEventObject event) {}" };

	/** Listener abstract method. */
	private static final String[] EVENTL_CTE_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_FCE_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_MFCE_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_OPEN_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_CLOSE_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_DTV_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_INVITED_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_FELICA_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_ADHOC_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_MINI_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_AVPLAYER_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_AUDIOOUTPUT_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_WALKNAVISTOP_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_BTOPERATION_METHOD = { };

	/** Listener abstract method. */
	private static final String[] EVENTL_BTCONNECTREQ_METHOD = { };

	/** Arrays included all listener's abstract methods. */
	private static final String[][] ARRAY_METHOD = { SOFTKEYL_METHOD,
			KEYL_METHOD, COMPL_METHOD, MEDIAL_METHOD, TIMERL_METHOD,
			AUDIO3DL_METHOD, EVENTL_METHOD, EVENTL_CTE_METHOD, EVENTL_FCE_METHOD, EVENTL_MFCE_METHOD, EVENTL_OPEN_METHOD, EVENTL_CLOSE_METHOD,
			EVENTL_DTV_METHOD, EVENTL_INVITED_METHOD, EVENTL_FELICA_METHOD,
			EVENTL_ADHOC_METHOD, EVENTL_MINI_METHOD, EVENTL_AVPLAYER_METHOD,
			EVENTL_AUDIOOUTPUT_METHOD, EVENTL_WALKNAVISTOP_METHOD,
			EVENTL_BTOPERATION_METHOD, EVENTL_BTCONNECTREQ_METHOD };

	/** Import statement for Panel. */
	private static final String IMPORT_PANEL = "import " + PACAGE_UI + "Panel;";

	/** Instance for Panel. */
	private static final String[] INSTANCE_PANEL = { "Panel p = new Panel();" };

	/** Initialize code for Panel. */
	private static final String[] INIT_SOFTKEYL_P = {
			"p.setSoftLabel(Frame.SOFT_KEY_1, \"FIN\");",
			"p.setBackground(Graphics.getColorOfName(Graphics.RED));",
			"p.setSoftKeyListener((SoftKeyListener)this);" };

	/** Initialize code for Panel. */
	private static final String[] INIT_KEYL_P = { "p.setKeyListener((KeyListener)this);" };

	/** Initialize code for Panel. */
	private static final String[] INIT_COMPONENTL_P = { "p.setComponentListener((ComponentListener)this);" };

	/** フレームタイプ. */
	private int frameType = FRAME_PANEL;

	/** 新しいフレームインスタンスが必要かのフラグ. */
	private boolean needNewPanel = false;

	/** 新しいフレームインスタンスを既に作成したかのフラグ. */
	boolean setNewPanel = false;

	/** Class name of the generated source. */
	private String className = null;

	/** Template file. */
	private File baseFile = null;

	/** Output file. */
	private File dupFile = null;

	/**
	 * Constructor.
	 * 
	 * @param className the class name
	 * @param baseFile Template file.
	 * @param dupFile Duplicated file.
	 * @throws IOException the iO
	 */
	public DoJaMakeSourceFile(String className, File baseFile, File dupFile)
			throws IOException {
		if (className == null || baseFile == null || dupFile == null) {
			throw new NullPointerException();
		}

		if (!baseFile.canRead()) {
			throw new IOException();
		}
		this.className = className;
		this.baseFile = baseFile;
		this.dupFile = dupFile;
		// setFileInfo must run before any generation, because couplers read indents and import
		// filtering reads alreadyImports.
		setFileInfo();
		initUseListener();
	}

	/**
	 * Constructor.
	 * 
	 * @param className the class name
	 * @param baseFile Template file.
	 * @param dupFile Duplicated file.
	 * @param frameType フレームタイプ
	 * @throws IOException the iO
	 */
	public DoJaMakeSourceFile(String className, File baseFile, File dupFile,
			int frameType) throws IOException {
		if (className == null || baseFile == null || dupFile == null) {
			throw new NullPointerException();
		}

		if (!baseFile.canRead()) {
			throw new IOException();
		}
		// FRAME_NONE is rejected, and only Panel or Canvas frames are accepted. The other
		// constructor leaves the default FRAME_PANEL.
		if (frameType != FRAME_PANEL && frameType != FRAME_CANVAS) {
			throw new IllegalArgumentException();
		}
		this.className = className;
		this.baseFile = baseFile;
		this.dupFile = dupFile;
		this.frameType = frameType;
		setFileInfo();
		initUseListener();
	}

	/**
	 * Read indent of keyword in template file.
	 */
	private void setFileInfo() {
		BufferedReader fr = null;
		int pos = -1; // Offset in each line.
		int keyCode = 0; // Keyword code.
		String lines = ""; // Line of input file.

		// Initialize
		String impLine = ""; // Import Statement.
		for (int code = 0; code < indents.length; code++) {
			indents[code] = "";
		}

		try {

			fr = new BufferedReader(new InputStreamReader(
					new FileInputStream(baseFile)));

			while ((lines = fr.readLine()) != null) {

				// Collect import lines to register them after reading.
				if (trimSpace(lines).indexOf(STR_IMPORT) == 0) {
					impLine += lines;
				}

				for (keyCode = 0; keyCode < KEYWORDS.length; keyCode++) {
					// Only the first occurrence of each keyword in a line is checked. A later line
					// holding the same keyword overwrites the stored indent.
					if ((pos = lines.indexOf(KEYWORDS[keyCode])) != -1) {
						setNewIndent(keyCode, lines.substring(0, pos));
					}
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			try {
				fr.close();
			} catch (Exception ignore) {
			}
		}

		if (impLine.length() > 0) {
			setExistImportLine(impLine);
		}
		return;
	}

	/**
	 * Intialize of using listener user flags.
	 */
	private void initUseListener() {
		for (int i = 0; i < useListeners.length; i++) {
			useListeners[i] = false;
			lSets[i] = null;
		}
		// By set the enabled Vector, selects data for make the statement.
		enableKey = new Vector(Arrays.asList(BLOCK_WORDS));
	}

	/**
	 * Set listener whether to use.
	 * 
	 * @param lCode Listener code.
	 * @param useFlg Flag of using listener.
	 */
	public void setUseListener(int lCode, boolean useFlg) {
		// lCode indexes SETFILES, useListeners, lSets and every ARRAY_* table at once, so all of
		// them must keep the CODE_* order. A code outside 0 to 21 throws
		// ArrayIndexOutOfBoundsException.
		useListeners[lCode] = useFlg;
		if (useFlg) {
			// Settings are loaded only when a listener is switched on. getLines throws
			// NullPointerException for a used listener whose entry is still null.
			lSets[lCode] = new DoJaListenerSetting(SETFILES[lCode], enableKey);
		}
		// フレームタイプがCanvasの場合、イベントリスナがある場合に画面部品のリスナの使用に伴い
		// 新しくパネルインスタンスを作成することが必要か判定する。
		if (frameType == FRAME_CANVAS) {
			// For a Canvas frame, passing the soft key, key or component code sets needNewPanel
			// whatever useFlg is. It is never cleared again, so later output takes the Panel
			// import, the Panel field and the p.-based init code.
			if ((CODE_SOFTKEYL == lCode) || (CODE_KEYL == lCode) || (CODE_COMPONENTL == lCode)) {
				needNewPanel = true;
			}
		}
	}

	/**
	 * Obtain and set indent of keyword.
	 * 
	 * @param code Keywordcode.
	 * @param indent Indent string.
	 */
	private void setNewIndent(int code, String indent) {
		String temp = "";

		// Keywords that are replaced inline keep indents[code] as "".
		if ((code == CLASSNAME_CODE) || (code == DATE_CODE)
				|| (code == IMPORT_CODE) || (code == IMPLEMENTS_CODE)) {
			return;
		}

		// A prefix of only whitespace keeps its tabs and spaces as they are. Any other text before
		// the keyword is replaced by the same number of spaces, so inserted lines line up under
		// the keyword.
		if (trimSpace(indent).length() == 0) {
			temp = indent;
		} else {
			temp = strMemset(indent, ' ');
		}

		indents[code] = temp;
	}

	/**
	 * Obtain and set import statements originally existing.
	 * 
	 * @param impline Import statement line originally existing.
	 */
	private void setExistImportLine(String impline) {

		if (impline == null) {
			return;
		}

		if (impline.length() == 0) {
			return;
		}

		String[] scSplit = splitStr(impline, SCOLON);
		int i = 0;

		for (i = 0; i < scSplit.length; i++) {
			if (trimSpace(scSplit[i]).indexOf(STR_IMPORT) == 0) {
				// The semicolon removed by the split is restored, so entries match generated
				// import lines exactly.
				alreadyImports.add(trimSpace(scSplit[i]) + SCOLON);
			}
		}
	}

	/**
	 * From settings of each selected listener, obtain corresponding to keyword.
	 * 
	 * @param code Keyword code.
	 * 
	 * @return Corresponds in keyword string.
	 */
	private String unitizeSettingStr(int code) {
		String work = "";
		String retStr = "";
		Vector vector = new Vector();

		for (int lCode = 0; lCode < useListeners.length; lCode++) {
			if (useListeners[lCode]) {
				work = readRepSrcCode(lCode, code);
				if (work != null) {
					vector.add(work);
				}
			}
		}

		if (!vector.isEmpty()) {
			retStr = combineRepKeyLines(vector, code);
		} else {
			retStr = "";
		}

		return retStr;
	}

	/**
	 * Obtain corresponding to string of keyword in specified listener.
	 * 
	 * @param lCode Listener code.
	 * @param code Keyword code.
	 * 
	 * @return Character string corresponding to keyword.
	 */
	private String readRepSrcCode(int lCode, int code) {
		String retStr = null;

		switch (code) {
		case CLASSNAME_CODE:
		case DATE_CODE:
			return null;

		case IMPLEMENTS_CODE:
		case IMPORT_CODE:
		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
			// These codes fall back to the built-in tables when the listener file has no block for
			// them.
			retStr = getLines(lCode, code, true);
			break;

		case FIELD_CODE:
		case SPARE_CODE:
			retStr = getLines(lCode, code, false);
			break;

		default:
			retStr = getLines(lCode, code, false);
			break;
		}

		return retStr;
	}

	/**
	 * Order to obtain read string in applied listener setting.
	 * 
	 * @param lCode Listener code.
	 * @param code Keywordcode.
	 * @param isDefault Whether or not to use default;
	 * 
	 * @return Character string corresponding to keyword.
	 */
	private String getLines(int lCode, int code, boolean isDefault) {
		String retStr = "";
		String coupler = "";

		if (lSets[lCode] == null) {
			throw new NullPointerException();
		}

		// Import, implements, init and abstract method codes use type-specific couplers and fall
		// back to built-in tables. Field and other codes join with a newline plus the keyword's
		// indent and give null when the block is absent.
		if (isDefault) {
			// Coupler at time of default reading.
			coupler = getCoupler(code);
		} else {
			coupler = BR + indents[code];
		}

		String blockWord = createBlocWord(code);

		// A block in the listener's .conf file always takes precedence over the built-in default
		// arrays.
		if (lSets[lCode].keyExist(blockWord)) {
			retStr = lSets[lCode].getText(blockWord, coupler);
		} else {
			if (isDefault) {
				retStr = readDefault(lCode, code);
			} else {
				retStr = null;
			}
		}

		return retStr;
	}

	/**
	 * Read string in block word and create from keyword code.
	 * 
	 * @param code Keyword code.
	 * 
	 * @return Block word.
	 */
	private String createBlocWord(int code) {
		String keyword = KEYWORDS[code];

		// A keyword of two characters or fewer has no inner name, so "" is returned.
		if (keyword.length() <= 2) {
			return "";
		}

		// Strips the first and last marker characters and wraps the rest in brackets. "%IMPORT%"
		// becomes "[IMPORT]" and "{DATE}" becomes "[DATE]", which matches the names in
		// BLOCK_WORDS.
		String word = keyword.substring(1, keyword.length() - 1);
		String blockWord = S_BRACKET + word + E_BRACKET;

		return blockWord;
	}

	/**
	 * When settings of corresponding listener is absent, obtain read string
	 * from default.
	 * 
	 * @param lCode Listener code.
	 * @param code Keyword code.
	 * 
	 * @return Default read string corresponding to applied listener.
	 */
	private String readDefault(int lCode, int code) {
		String retStr = "";
		String[] array = null;
		String coupler = getCoupler(code);

		switch (code) {
		case CLASSNAME_CODE:
		case DATE_CODE:
			// Do not use.
			array = null;
			break;

		case IMPORT_CODE:
			array = ARRAY_IMPORTS[lCode];
			break;

		case IMPLEMENTS_CODE:
			array = ARRAY_IMPLEMNTS[lCode];
			break;

		case INIT_PROC_CODE:
			// Once a new Panel is needed, the soft key, key and component listeners register on
			// that Panel p instead of on this. The other listeners keep their normal init code.
			if (this.needNewPanel) {
				if (lCode == CODE_SOFTKEYL) {
					array = INIT_SOFTKEYL_P;
				} else if (lCode == CODE_KEYL) {
					array = INIT_KEYL_P;
				} else if (lCode == CODE_COMPONENTL) {
					array = INIT_COMPONENTL_P;
				} else {
					array = ARRAY_INITPROC[lCode];
				}
			} else {
				array = ARRAY_INITPROC[lCode];
			}
			break;

		case ABSTRACT_METHOD_CODE:
			array = ARRAY_METHOD[lCode];
			break;

		case FIELD_CODE:
		case SPARE_CODE:
			// Field and spare codes have no defaults, so array stays null and null is returned.
			break;

		default:
			return null;
		}

		if (array == null) {
			return null;
		}

		retStr = concatArray(array, coupler);
		return retStr;
	}

	/**
	 * Obtain coupler (connecting string) of read character from keyword.
	 * 
	 * @param code Keyword code.
	 * 
	 * @return Coupler string.
	 */
	private String getCoupler(int code) {
		String con = "";

		switch (code) {
		case IMPORT_CODE:
			con = BR;
			break;

		case IMPLEMENTS_CODE:
			con = COMMA;
			break;

		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
		case FIELD_CODE:
		case SPARE_CODE:
			// Multi-line blocks continue each new line with the keyword's own indent. For "
			// %INIT_PROC%" the coupler is "\r\n    ".
			con = BR + indents[code];
			break;

		default:
			con = BR;
			break;
		}
		return con;
	}

	/**
	 * Combine string obtained from each listener in a keyword string.
	 * 
	 * @param vStr Each listener string information.
	 * @param code Keyword code.
	 * 
	 * @return Character string replaced with keyword.
	 */
	private String combineRepKeyLines(Collection vStr, int code) {
		String retStr = null;

		if ((code == CLASSNAME_CODE) || (code == DATE_CODE)) {
			return null;
		}

		// The Panel import joins the listener imports before dedup and sorting. This mutates the
		// collection passed in.
		if ((code == IMPORT_CODE) && needNewPanel) {
			vStr.add(IMPORT_PANEL);
		}

		Object[] array = vStr.toArray();
		switch (code) {
		case IMPORT_CODE:
			retStr = concatImport(array);
			break;

		case IMPLEMENTS_CODE:
			retStr = concatImplements(array);
			break;

		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
		case FIELD_CODE:
		case SPARE_CODE:
			retStr = concatKeyWord(array, code);
			break;

		default:
			retStr = concatKeyWord(array, code);
			break;
		}

		return retStr;
	}

	/**
	 * Combine array each listener of character string in a keyword string of
	 * import.
	 * 
	 * @param array Array of listener string.
	 * 
	 * @return String combined corresponding to keyword.
	 */
	private String concatImport(Object[] array) {
		String retStr = "";

		if (array.length == 0) {
			return retStr;
		}

		// Join the imports of all listeners; duplicates are removed below.
		retStr = concatArray(array, getCoupler(IMPORT_CODE));

		// Remove duplicates and imports that already exist.
		String work = removeDupItem(retStr, alreadyImports);

		// Remove imports covered by existing on-demand imports.
		retStr = removeImportWithOnDemand(work);

		retStr = sortImportLine(retStr);
		return retStr;
	}

	/**
	 * Combine array each listener of character string in a keyword string of
	 * implements.
	 * 
	 * @param array Array of listener string.
	 * 
	 * @return String combined corresponding to keyword.
	 */
	private String concatImplements(Object[] array) {
		if (array.length == 0) {
			return "";
		}

		Vector vConv = new Vector();

		// Skip empty entries obtained from listeners.
		for (int i = 0; i < array.length; i++) {
			String check = (String) array[i];
			// Entries that are blank after trimming are skipped, so no stray ", " appears.
			if (trimSpace(check).length() != 0) {
				vConv.add(array[i]);
			}
		}

		String retStr = "";

		if (vConv.isEmpty()) {
			retStr = "";
		} else {
			retStr = concatArray(vConv.toArray(), getCoupler(IMPLEMENTS_CODE));
		}

		if (retStr.length() != 0) {

			// Duplicate interface names are removed. Because the split uses ',' and ' ' as
			// separate characters, the result is rejoined with ", ".
			retStr = STR_IMPLEMENTS + removeDupItem(retStr, COMMA);
		}
		return retStr;
	}

	/**
	 * Combine array of each listener in keyword string.
	 * 
	 * @param array Array of listener string.
	 * @param code Keyword code.
	 * 
	 * @return String combined corresponding to keyword.
	 */
	private String concatKeyWord(Object[] array, int code) {
		String retStr = "";

		if (array == null) {
			return null;
		}

		if (code >= KEYWORDS.length) {
			return null;
		}

		retStr = concatArray(array, getCoupler(code));

		return retStr;
	}

	/**
	 * Removal of same lines.
	 * 
	 * @param target Target string.
	 * @param collect Items treated as already present.
	 * 
	 * @return String from which removed duplicate items.
	 */
	private String removeDupItem(String target, Collection collect) {
		return removeDupItem(target, collect, BR);
	}

	/**
	 * Removal of same lines string.
	 * 
	 * @param target Target string.
	 * @param delim Delimiter.
	 * 
	 * @return String from which removed duplicate items.
	 */
	private String removeDupItem(String target, String delim) {
		Vector v = new Vector();
		return removeDupItem(target, v, delim);
	}

	/**
	 * Removal of same lines string.
	 * 
	 * @param target Target string.
	 * @param collect Items treated as already present.
	 * @param delim Delimiter.
	 * 
	 * @return String from which removed duplicate items.
	 */
	private String removeDupItem(String target, Collection collect,
			String delim) {

		if (target.length() == 0) {
			return target;
		}

		String[] split = splitStr(target, delim);

		String newstr = "";

		// Seeding the set with collect makes already present items count as duplicates. Comparison
		// uses trimmed text, and the first occurrence keeps its order.
		TreeSet treeSet = new TreeSet(collect);
		for (int i = 0; i < split.length; i++) {
			if (trimSpace(split[i]).length() != 0) {
				if (treeSet.add(trimSpace(split[i]))) {
					newstr += split[i] + delim;
				}
			}

		}

		String retstr = "";
		int pos = 0;
		// newstr always ends with delim when it is non-empty, so this strips the trailing
		// delimiter.
		if ((pos = newstr.lastIndexOf(delim)) != -1) {
			retstr = newstr.substring(0, pos);
		} else {
			retstr = newstr;
		}

		return retstr;
	}

	/**
	 * Remove import statements already covered by existing on-demand imports.
	 * 
	 * @param impStr Import statement.
	 * 
	 * @return Import statement without the covered items.
	 */
	private String removeImportWithOnDemand(String impStr) {
		Vector vOnDemandImp = new Vector(); // Prefixes of existing on-demand
		// import statements.
		String workImp = "";
		String retStr = "";
		int pos = 0;

		Enumeration enumImp = alreadyImports.elements();
		while (enumImp.hasMoreElements()) {
			workImp = (String) enumImp.nextElement();
			if ((pos = workImp.indexOf(ASTARISK)) != -1) {
				// Keeps the text before ".*". For "import com.docomostar.ui.*;" the prefix is
				// "import com.docomostar.ui".
				vOnDemandImp.add(workImp.substring(0, pos));
			}
		}

		// With no existing on-demand imports, the input is returned unchanged.
		if (vOnDemandImp.isEmpty()) {
			return impStr;
		}
		String[] brSplitImp = splitStr(impStr, BR);
		Vector vRetImp = new Vector();
		boolean isOnDemand = false;
		Enumeration eOnDemand = null;
		for (int i = 0; i < brSplitImp.length;) {
			isOnDemand = false;
			eOnDemand = vOnDemandImp.elements();
			while (eOnDemand.hasMoreElements()) {
				workImp = (String) eOnDemand.nextElement();
				// Only an import of a class directly inside an on-demand package is dropped.
				// Imports of subpackages are kept.
				String impLine = trimSpace(brSplitImp[i]);
				if (impLine.startsWith(workImp + ".")
						&& impLine.indexOf('.', workImp.length() + 1) == -1) {
					isOnDemand = true;
				}
			}
			if (!isOnDemand) {
				vRetImp.add(brSplitImp[i]);
			}
			i = i + 1;
		}

		if (!vRetImp.isEmpty()) {
			retStr = concatArray(vRetImp.toArray(), BR);
		} else {
			retStr = "";
		}

		return retStr;
	}

	/**
	 * Sort import line.
	 * 
	 * @param target Target string.
	 * 
	 * @return String sorted.
	 */
	private String sortImportLine(String target) {

		if (target.length() == 0) {
			return target;
		}

		String[] array = splitStr(target, BR);
		// The sort is plain lexicographic String order over whole lines.
		Arrays.sort(array);

		return concatArray(array, BR);
	}

	/**
	 * Execute substitute processing to template file.
	 * 
	 * @throws IOException the iO
	 */
	public void makeFile() throws IOException {
		String work = "";
		Hashtable ht = new Hashtable();

		// KEYWORDS has 7 entries, so SPARE_CODE (7) is never reached by this loop.
		for (int keyCode = 0; keyCode < KEYWORDS.length; keyCode++) {
			if (keyCode == CLASSNAME_CODE) {
				work = className;
			} else if (keyCode == DATE_CODE) {
				Calendar cr = Calendar.getInstance();
				// The date uses the default time zone, in the form yyyy/MM/dd HH:mm.
				DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				work = dateformat.format(cr.getTime());
			} else {
				work = unitizeSettingStr(keyCode);
				// The Panel field is added on every makeFile call, because each call writes the
				// whole file again; setNewPanel records that it has been added.
				if ((keyCode == FIELD_CODE) && needNewPanel) {
					String coupler = getCoupler(FIELD_CODE);
					work += coupler;
					work += concatArray(INSTANCE_PANEL, coupler);
					this.setNewPanel = true;
				}
				if (work == null) {
					work = "";
				}
			}
			// Every KEYWORDS entry gets a non-null value. Unused keywords map to "" so their
			// placeholders vanish.
			ht.put(KEYWORDS[keyCode], work);
		}
		try {
			makeFile(ht);
		} catch (IOException ioe) {
			throw ioe;
		}

		return;
	}

	/**
	 * Execute make file.
	 * 
	 * @param rep Completion data of each keyword.
	 * 
	 * @throws IOException the iO
	 */
	private void makeFile(Hashtable rep) throws IOException {

		if (rep == null) {
			throw new NullPointerException();
		}

		String lines = "";
		BufferedWriter fw = null;
		BufferedReader fr = null;
		boolean doWrite = true; // Whether currently line is written.

		try {
			fw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(dupFile)));
			fr = new BufferedReader(new InputStreamReader(new FileInputStream(
					baseFile)));

			while ((lines = fr.readLine()) != null) {
				if (trimSpace(lines).length() == 0) {
					doWrite = true; // Blank lines of the template are kept.
				} else {

					// Substitution
					lines = replaceKeyword(lines, rep);

					// A line that became empty by the substitution is not
					// written.
					if (lines.length() == 0) {
						// Only lines emptied by substitution are dropped. Lines already blank in
						// the template are written as they are.
						doWrite = false;
					} else {
						doWrite = true;
					}
				}

				if (doWrite) {
					// Every line is written with CRLF whatever the template used. Both streams use
					// the platform default charset.
					fw.write(lines + BR);
				}
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				// If closing fw throws, fr.close() is skipped. A null writer after a failed open
				// is swallowed here too.
				fw.close();
				fr.close();
			} catch (Exception ignore) {
			}
		}

		return;
	}

	/**
	 * Perform substitution of keyword in a line.
	 * 
	 * @param lineStr the line string
	 * @param rep the rep
	 * 
	 * @return Full-text after changing keyword.
	 */
	private String replaceKeyword(String lineStr, Hashtable rep) {
		int fromi = 0; // Starting position of check.
		int[] pos = new int[2]; // Position of keyword.(start and end)

		// Even in one line, keyword exist a multiple.
		while ((pos = firstKeywordPos(lineStr, fromi))[0] != -1) {
			// Cuts out the whole token, both ends inclusive. For "%FIELD%" found at 4, pos is {4,
			// 10} and key is the 7 characters from 4.
			String key = lineStr.substring(pos[0], pos[1] + 1);
			if (!rep.containsKey(key)) {
				// Resumes at the token's last character rather than past it. This lets a keyword
				// that shares that character still be found.
				fromi = pos[1];
				continue;
			}
			String val = (String) rep.get(key);

			// Treat a missing value as an empty string.
			if (val == null) {
				val = "";
			}

			// Substitution
			lineStr = lineStr.substring(0, pos[0]) + val
					+ lineStr.substring(pos[1] + 1);

			// Nothing but whitespace is left in the line.
			if (trimSpace(lineStr).length() == 0) {
				// A line left with only whitespace becomes "", which makeFile then drops.
				lineStr = "";
				break;
			}

			// Continue searching after the substituted value.
			fromi = pos[0] + val.length();
		}
		return lineStr;
	}

	/**
	 * Obtain head keyword position character string specified in argument line.
	 * 
	 * @param line Specified character string.
	 * @param fromIndex Starting position of character string to search.
	 * 
	 * @return Position of character string (Array [0] : start, Array [1] : end)
	 */
	private int[] firstKeywordPos(String line, int fromIndex) {
		int[] ret = { -1, -1 };

		if (line.length() == 0) {
			ret[0] = -1;
			return ret;
		}

		if (fromIndex < 0) {
			fromIndex = 0;
		}

		if (fromIndex >= line.length()) {
			ret[0] = -1;
			return ret;
		}

		int firstPos = line.length(); // Position which appeared top.
		int endPos = 0; // End position of keyword appeared top.
		int pos = -1; // Getting position.

		// All the character string of keyword is searched.
		for (int i = 0; i < KEYWORDS.length; i++) {
			// The earliest match wins. When two keywords start at the same position, the one
			// earlier in KEYWORDS is kept, because only a strictly smaller position replaces
			// firstPos.
			pos = line.indexOf(KEYWORDS[i], fromIndex);
			if (pos != -1) {
				if (pos < firstPos) {
					firstPos = pos;
					endPos = firstPos + (KEYWORDS[i].length() - 1);
				}
			}
		}

		// No keyword found.
		if (firstPos == line.length()) {
			ret[0] = -1;
			return ret;
		}

		ret[0] = firstPos;
		ret[1] = endPos;

		return ret;
	}

	/**
	 * Build a string of the given character as long as the Shift_JIS byte
	 * length of the given string.
	 * 
	 * @param str the str
	 * @param ch the ch
	 * 
	 * @return StrMemset
	 */
	private String strMemset(String str, char ch) {

		String retStr = "";
		if (str == null) {
			return retStr;
		}

		if (str.length() == 0) {
			return retStr;
		}

		String buff = "";
		byte[] strbytes = null;
		try {
			// The indent width counts Shift_JIS bytes. For example, "ab" gives 2 spaces and one
			// full-width character gives 2 spaces. If that charset is missing, the platform
			// default is used.
			strbytes = str.getBytes("Shift_JIS");
		} catch (UnsupportedEncodingException e) {
			strbytes = str.getBytes();
		}

		for (int i = 0; i < strbytes.length; i++) {
			buff += String.valueOf(ch);
		}

		return buff;
	}

	/**
	 * String concatenation.
	 * 
	 * @param array String of array.
	 * @param con Delimiter.
	 * 
	 * @return the concatenated string
	 */
	private String concatArray(Object[] array, String con) {
		// An empty delimiter returns "" even when the array has items. Each item is joined with
		// String.valueOf semantics, so a null item becomes "null".
		if (array.length == 0 || con.length() == 0) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();

		int max = array.length - 1;
		for (int i = 0; i <= max; i++) {
			buffer.append(array[i]);
			if (i < max) {
				buffer.append(con);
			}
		}

		return buffer.toString();
	}

	/**
	 * Disassemble the string for every delimiter is specified.
	 * 
	 * @param str Disassembled string.
	 * @param delim Separator characters of the string.
	 * 
	 * @return the string[]
	 */
	private String[] splitStr(String str, String delim) {

		// StringTokenizer treats delim as a set of single characters. BR splits on either CR or
		// LF, and COMMA splits on ',' or ' '. Empty tokens are never returned.
		StringTokenizer st = new StringTokenizer(str, delim);
		Vector vSplit = new Vector();

		// An empty input or delimiter yields one empty element, never a zero-length array.
		if (str.equals("") || delim.equals("")) {
			vSplit.add("");
			return (String[]) vSplit.toArray(new String[0]);
		}

		while (st.hasMoreTokens()) {
			vSplit.add((String) st.nextToken());
		}
		if (vSplit.isEmpty()) {
			// Character string can not be taken out.
			vSplit.add("");
		}

		return (String[]) vSplit.toArray(new String[0]);
	}

	/**
	 * Remove leading and trailing whitespace of the string.
	 * 
	 * @param str Character string.
	 * 
	 * @return Trimmed string.
	 */
	private String trimSpace(String str) {
		String ret = "";
		// A null str throws NullPointerException here.
		if (str.length() != 0) {
			ret = str.trim();
		}
		return ret;
	}

}
