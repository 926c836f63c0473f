/*
 * Builds and runs the main frame of the emulator tool: a toolbar, a menu bar and a console pane
 * that shows everything written to System.out and System.err once start redirects them. The
 * constructor reads the skin device list and the global settings from JAMManager into the
 * in-memory Setting, then makeMainWindow creates the menus, buttons and launch-type combo. Every
 * menu item and button sends an action command to one shared ActionDispatcher; Ctrl accelerators
 * typed in the console reach the same methods through invokeMethod, which calls the method named
 * by the command. The current project is held in projectName, adf, sdf and projectSetting;
 * setProject fills them, and build, exec and most project menu items read them. Child windows live
 * in fields that are null while closed, so each open method creates at most one instance.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import com.ixvano.eclipse.buildcheck.iapplichecker.SettingProperty;
import com.ixvano.dojaemu.ktoolbar.adfcheck.AdfCheckWindow;
import com.ixvano.dojaemu.ktoolbar.felica.FaverChipViewer;
import com.ixvano.dojaemu.ktoolbar.makejavadoc.MakeDocWindow;
import com.ixvano.dojaemu.ktoolbar.scratchpad.SPEditManager;
import com.ixvano.dojaemu.ktoolbar.scratchpad.SPWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MainWindow extends JFrame {
	/**
	 * Used as the frame title, and by setProject as the prefix of "APP_NAME - projectName".
	 */
	private static final String APP_NAME   = Resource.getString("MAIN_WINDOW_TITLE");
	/**
	 * Captured once when the class loads; getShowLocation clamps child windows against this size,
	 * so a later change of screen resolution is not seen.
	 */
	private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

	// HTTP Proxy Server ID
	private static final int HTTP_PROXY = 0;

	// HTTPS Proxy Server ID
	private static final int HTTPS_PROXY = 1;

	// OBEX Proxy Server ID
	private static final int OBEX = 2;

	// 最大保存SP数
	private static final int SP_MAX_LEN = 16;

	// SPファイルの接尾語
	private static final String SP_FILE_SURFFIX = ".sp";

	// デフォルトデバイス名
	private static final String DEFAULT_DEVICE_NAME = "device1";

	/**
	 * Positions of each label in the launch-type combo once it holds all twelve entries.
	 * setLaunchTypeList inserts positions 0 to 8 ahead of the three initial entries, which shift
	 * to 9, 10 and 11; the values do not follow the order of the launch codes stored in
	 * projectSetting.
	 */
	private static final int LAUNCH_TYPE_LIST_FROM_MENU = 0;
	private static final int LAUNCH_TYPE_LIST_AFTER_DOWNLOAD = 2;
	private static final int LAUNCH_TYPE_LIST_FROM_TIMER = 3;
	private static final int LAUNCH_TYPE_LIST_AS_CONCIERGE = 1;
	private static final int LAUNCH_TYPE_LIST_FROM_EXT = 4;

	/**
	 * Positions in the three-entry combo shown before any project setting exists: mailer at 0,
	 * browser at 1, code reader at 2. These are the same labels that the full list holds at 9, 10
	 * and 11.
	 */
	private static final int LAUNCH_TYPE_LIST_FROM_BROWSER_FIRST = 1;
	private static final int LAUNCH_TYPE_LIST_FROM_BROWSER = 10;
	private static final int LAUNCH_TYPE_LIST_FROM_MAILER_FIRST = 0;
	private static final int LAUNCH_TYPE_LIST_FROM_MAILER = 9;
	private static final int LAUNCH_TYPE_LIST_FROM_CODEREADER_FIRST = 2;
	private static final int LAUNCH_TYPE_LIST_FROM_CODEREADER = 11;
	/**
	 * Not a combo position but the selectedLaunchType value for the code-reader entry.
	 * getLaunchType turns it into launch type 4, and exec uses this distinct value to open the
	 * code selection window instead of launching directly.
	 */
	private static final int LAUNCH_CODEREADER = 16;
	private static final int LAUNCH_TYPE_LIST_AS_ILET = 5;
	private static final int LAUNCH_TYPE_LIST_MSG_RECEIVED = 6;
	private static final int LAUNCH_TYPE_LIST_MSG_SENT = 7;
	private static final int LAUNCH_TYPE_LIST_MSG_UNSENT = 8;

	/**
	 * The initial item count of the combo; setLaunchTypeList and setSelectLaunchType compare
	 * getItemCount against it to tell which list layout is showing.
	 */
	private static final int LAUNCH_TYPE_LIST_COUNT_FIRST = 3;
	private static final int LAUNCH_TYPE_LIST_COUNT = 12;

	// 履歴プロジェクトリストの最大数
	private static final int HISTORYL_LIST_MAX_COUNT = 5;

	/**
	 * Milliseconds that ExecWaitThread keeps the exec button and menu item disabled after an
	 * application launch.
	 */
	private static final int EXEC_LOCK_TIME = 500;

	/**
	 * Each child window field stays null while its window is closed. The opening methods create a
	 * window only when the field is null, and closeWindow, closeInvoker and exec dispose the
	 * window and reset the field so that the next request builds a fresh one.
	 */
	private NewWindow           nw      = null;
	private ReadWindow          rw      = null;
	private AttrWindow          aw      = null;
	private MakeSourceWindow    msw     = null;
	private SDFWindow           sw      = null;
	private MailerWindow        mw      = null;
	private BrowserWindow       bw      = null;
	private LimitWindow         lmw     = null;
	private SPWindow            spw     = null;
	private FaverChipViewer     fcv     = null;
	private MakeDocWindow       mdw     = null;
	private AboutWindow         atw     = null;
	private HelpInfoWindow      hiw     = null;
	private FeliCaCPIDWindow    feliCaCPIDWindow = null;
	private DebugTraceWindow    dtw     = null;
	private CodeSelectWindow    csw     = null;
	/**
	 * Unlike the other window fields this one is public.
	 */
	public  CodeReaderWindow    crw     = null;
	private ParameterWindow     paw     = null;
	private AdfCheckWindow      acw     = null;
	private SelectComponentWindow selcw = null;
	private CreateComponentWindow crecw = null;
	private DeployWindow        dw      = null;
	private EmuEnvSetupWindow   eesw    = null;
	private AppEnvSetupWindow   pesw    = null;
	private NativeDataEditWindow pdsw    = null;

	/**
	 * Receives all text printed through the redirected System.out and System.err, plus the echo of
	 * characters typed into it.
	 */
	private JTextArea             consoleTextArea;
	private JScrollPane           outputScrollPane;
	private JComboBox             launchTypeList;
	/**
	 * Labels indexed by the LAUNCH_TYPE_LIST_* positions, filled once in makeMainWindow; both the
	 * initial combo entries and the ones inserted later are taken from here.
	 */
	private String[]              launchTypeDataList = new String[LAUNCH_TYPE_LIST_COUNT];
	/**
	 * Parallel arrays that hold the non-empty history slots in order. Entry k is the k-th filled
	 * registry slot, and k is the number after the dash in the action command
	 * "readProjectHistory-k".
	 */
	private String[]              projectHomeList = new String[HISTORYL_LIST_MAX_COUNT];
	private String[]              projectNameList = new String[HISTORYL_LIST_MAX_COUNT];
	/**
	 * Holds the last value chosen by setSelectLaunchType (0 to 6, 9 to 12 or 16) or by
	 * setLaunchConcierge. build passes it to BuildProject, and exec uses it to decide what to
	 * store as "launchType".
	 */
	private int                   selectedLaunchType;
	private JButton               attrButton;
	private JButton               buildButton;
	private JButton               execButton;
	/**
	 * setBuildSwitch swaps the exec button between these two icons when the build type changes
	 * between application and component.
	 */
	private ImageIcon             execIcon;
	private ImageIcon             execcIcon;
	/**
	 * Shown only while buildSwitch is BUILD_COMPONENT.
	 */
	private JLabel                situationLabel;

	private JMenuItem attrItem;
	private JMenuItem openItem;
	private JMenuItem makeItem;
	private JMenuItem sdfItem;
	private JMenuItem buildItem;
	private JMenuItem execItem;
	/**
	 * Replaced as a whole by resetProjectHistory. setProjectHistory and deleteProjectHistory use
	 * the old array to remove the previous entries from projectMenu before the rebuild.
	 */
	private JMenuItem[] projectHistoryItem;
	private JMenuItem fcvItem;
	private JMenuItem mdwItem;
	private JMenuItem spItem;
	private JMenuItem spRemoveItem;
	private JMenuItem rcParameterItem;
	private JMenuItem paramRemoveItem;
	private JMenuItem projectPropertyItem;
	private JMenuItem createCompItem;
	private JMenuItem selCompItem;
	private JMenuItem deployItem;
	private JMenu     projectMenu;
	private JMenu     deviceMenu;
	/**
	 * Index i matches SettingProperty.devices[i] and the number in the action command
	 * "selectDevice-i".
	 */
	private JRadioButtonMenuItem[] deviceItem;
	private JCheckBoxMenuItem javacItem;
	private JCheckBoxMenuItem startupItem;
	private JCheckBoxMenuItem felicaEnvironment;
	private JCheckBoxMenuItem jamfileItem;

	/**
	 * Installed as the frame's glass pane. setOperatable shows it while the frame must not be
	 * operated, for example during a build.
	 */
	private NonOperatablePane nonOperatablePane;

	/**
	 * Null until setProject runs. The menu items that act on a project are disabled by
	 * setEnabledButtons(false) until then.
	 */
	String                projectName = null;
	private ADF           adf;
	private SDF           sdf;
	/**
	 * Global settings mirrored from JAMManager. The individual setters write to both this object
	 * and the registry, and saveSetting replaces the object whole.
	 */
	Setting               setting;
	/**
	 * Per-project settings; null until a project's settings are set or exec creates one. Several
	 * methods use it without a null check.
	 */
	Setting               projectSetting = null;

	/**
	 * Created by the first call to setMessage(byte[]), which also starts the SendMessage thread
	 * that reads from it.
	 */
	private ConsoleInput    consoleInput;
	/**
	 * Set by setSelectCompPath; getSelectCompPath falls back to emu.home when this is null or is
	 * not an existing directory.
	 */
	private String          selectCompPath = null;

	// コンソール入力読み取りスレッドの初回起動判定用
	private static boolean flag = true;

	// ビルドオプションコードスイッチ
	static final int BUILD_APP       = 0;
	/**
	 * buildSwitch is static, so its value is shared by every MainWindow instance and survives
	 * between projects until setBuildSwitch recomputes it.
	 */
	static final int BUILD_COMPONENT = 1;
	/**
	 * Starts as BUILD_APP, which matches the exec icon and the hidden label set up in
	 * makeMainWindow; setBuildSwitch therefore changes the UI only when the type actually differs.
	 */
	private static int buildSwitch   = BUILD_APP;

	// 起動時時刻を取得するためのオプション
	private static String startTimeParam = "-time " + String.valueOf(System.currentTimeMillis());

	//---------------------------------------------------------

	static Class stringClass;

	//---------------------------------------------------------

	/**
	 * メインウィンドウを表示する。
	 */
	void start(){
		// The frame is packed and shown first and only then are the streams redirected, so
		// anything printed earlier goes to the original streams. Each ConsoleStream keeps the
		// previous stream as its underlying stream.
		pack();
		setVisible(true);
		System.setOut(new ConsoleStream(this, System.out));
		System.setErr(new ConsoleStream(this, System.err));
	}

	/**
	 * メインウィンドウを表示する。
	 * @param visible 表示するとき true
	 */
	void start(boolean visible){
		// Startup reopening of the last project happens only when the registry startup option is
		// on, or when JAMManager.getProjectRun() returns 1.
		boolean isSetup = getStartupSetting(); // スタートアップ設定の取得

		// プロジェクト実行指定時はスタートアップ設定を有効とする
		if((JAMManager.getProjectRun()) == 1){
			isSetup = true;
		}

		// System.out/System.err用のConsoleStreamクラスの用意
		System.setOut(new ConsoleStream(this, System.out));
		// The streams are redirected before loadOnStartup, so messages printed while the project
		// is read already appear in the console.
		System.setErr(new ConsoleStream(this, System.err));

		if(isSetup){						// スタートアップ設定用
			// loadOnStartup fails when the registry holds an empty name or path, or when the
			// project cannot be read; the startup option is then unchecked and saved, so the next
			// launch does not try again.
			if((!loadOnStartup())&&isSetup){// 前回プロジェクトの呼び出しに失敗した場合
				showDialog(Resource.getString("STARTUP_ERR"),this,JOptionPane.ERROR_MESSAGE);
				startupItem.setState(false);// メインウィンドウのスタートアップオプションメニューを変更する
				storeStartupSetting();		// スタートアップ設定を保存する
			}
			// Runs after the load so that the exec icon and label reflect the componentCreate flag
			// of the project just read.
			setBuildSwitch();				// ビルドタイプの取得
		}

		// メインウィンドウを表示する
		pack();
		// With visible false the frame is built and packed but stays hidden.
		setVisible(visible);

		// プロジェクト実行指定時はビルドタイプを再取得する
		if((JAMManager.getProjectRun()) == 1){
			// In project-run mode the build type is computed again after the frame is shown.
			setBuildSwitch();
		}
	}

	/**
	 * 本アプリケーションがターゲットデバイスに対して設定する
	 * グローバルな情報の初期化などを行う。
	 */
	MainWindow(){
		// The order matters: the registry entry and emu.home are settled first, then the skin
		// devices are listed, then setProperty validates the stored device against that list, and
		// only then are the menus built from both.
		super(APP_NAME);

		//初期化
		JAMManager.setMainWindow(this);
		// Receives the raw emu.home value, NUL-terminated as JAMManager expects; the path is made
		// canonical only after this call.
		JAMManager.setRegEntry((System.getProperty("emu.home") + '\0').getBytes());
		String emuHome = System.getProperty("emu.home");
		File emuHomeFile = new File(emuHome);
		String emuHomePath = emuHomeFile.getAbsolutePath();
		try{
			// 正規化されたパスに変換する
			emuHomeFile = new File(emuHomePath);
			// When getCanonicalPath throws, the absolute path computed above is kept, and either
			// value is written back to emu.home so that later reads use it.
			emuHomePath = emuHomeFile.getCanonicalPath();
		}catch(IOException e){System.err.println(e);}
		System.setProperty("emu.home",emuHomePath);

		// デバイスの読み込み
		SettingProperty.devices = (new File(System.getProperty("emu.home"),"lib"+File.separator+"skin").list());
		// File.list returns null when lib/skin is missing or is not a directory. With no device
		// the tool shows a modal error and exits with status 1 before any window is built.
		if(SettingProperty.devices == null || SettingProperty.devices.length == 0){
			JOptionPane   optionPane = new JOptionPane(Resource.getString("SKIN_ERR"),JOptionPane.ERROR_MESSAGE);
			JDialog       dialog     = optionPane.createDialog(null,Resource.getString("ERR"));
			dialog.setResizable(false);
			dialog.setVisible(true);
			System.exit(1);
		}

		// Must come after the device list is read, because setProperty checks the stored device
		// name against SettingProperty.devices.
		setProperty();				// プロパティの読み込み
		makeMainWindow();			// ウィンドウの作成
	}

	/**
	 * プロキシ/ユーザエージェント/デバイスの属性定義を読み込む。
	 */
	private void setProperty(){
		// Every string value comes from JAMManager as a byte array; an empty array means unset and
		// is stored as an empty string or a default, so later getProperty calls on these keys
		// never return null.
		setting = new Setting();

		byte[] http;
		byte[] https;
		byte[] device;
		byte[] proj;
		int  sort;
		byte[] editor;
		byte[] apiBro;
		byte[] pdfTool;
		byte[] docPath;
		byte[] obex;
		byte[] userAgent;
		int  heapMemorySize;
		int  javac;
		String host;
		String port;
		String obexProxy;
		String uaString;
		String projectHome;
		String editorString;
		String browserString;
		String pdfToolString;
		String docPathString;
		// All values are fetched from the registry up front and then converted one key at a time
		// below.
		http           = JAMManager.getHost(HTTP_PROXY);
		https          = JAMManager.getHost(HTTPS_PROXY);
		device         = JAMManager.getDevice();
		proj           = JAMManager.getProject();
		sort           = JAMManager.getSort();
		editor         = JAMManager.getEditor();
		apiBro         = JAMManager.getApiBro();
		pdfTool        = JAMManager.getPdfTool();
		docPath        = JAMManager.getDocPath();
		obex           = JAMManager.getHost(OBEX);
		userAgent      = JAMManager.getUserAgent();
		heapMemorySize = JAMManager.getHeapMemorySize();
		javac          = JAMManager.getJavac();

		// HTTP用プロキシの読み込み
		int httpLength = http.length;
		// The proxy host and port go both into the Setting and into the JVM system properties, so
		// Java network connections use them. A port above 0 is stored as text (8080 gives "8080");
		// any other port gives "".
		if (httpLength > 0) {
			host = new String(http, 0, httpLength);
			// システムプロパティにも設定する
			setting.setProperty("http.proxyHost", host);
			System.getProperties().put("http.proxyHost", host);

			// HTTPポートの設定
			int httpPort = JAMManager.getPort(HTTP_PROXY);
			if (httpPort > 0) {
				port = Integer.toString(httpPort);
				setting.setProperty("http.proxyPort", port);
				System.getProperties().put("http.proxyPort", port);
			} else {
				setting.setProperty("http.proxyPort", "");
				System.getProperties().put("http.proxyPort", "");
			}
		} else {
			setting.setProperty("http.proxyHost", "");
			System.getProperties().put("http.proxyHost", "");

			setting.setProperty("http.proxyPort", "");
			System.getProperties().put("http.proxyPort", "");
		}

		// HTTPS用プロキシの読み込み
		int httpsLength = https.length;
		// Same handling as the HTTP proxy, for the https.* keys.
		if (httpsLength > 0) {
			host = new String(https, 0, httpsLength);
			// システムプロパティにも設定する
			setting.setProperty("https.proxyHost", host);
			System.getProperties().put("https.proxyHost",host);

			// HTTPSポートの設定
			int httpsPort = JAMManager.getPort(HTTPS_PROXY);
			if (httpsPort > 0) {
				port = Integer.toString(httpsPort);
				setting.setProperty("https.proxyPort",port);
				System.getProperties().put("https.proxyPort",port);
			} else {
				setting.setProperty("https.proxyPort","");
				System.getProperties().put("https.proxyPort","");
			}
		} else {
			setting.setProperty("https.proxyHost","");
			System.getProperties().put("https.proxyHost","");

			setting.setProperty("https.proxyPort","");
			System.getProperties().put("https.proxyPort","");
		}

		// デバイスの読み込み
		int deviceLength = device.length;
		// A stored device that no longer appears in lib/skin is replaced by DEFAULT_DEVICE_NAME,
		// and that name is written back to the registry; an empty entry also gives the default,
		// but nothing is written.
		if (deviceLength > 0) {
			boolean noDevice = true;
			String  devStr   = new String(device, 0, deviceLength);
			for (int i = 0; i < SettingProperty.devices.length; i ++){
				if (devStr.equals(SettingProperty.devices[i])) {
					noDevice = false;
					break;
				}
			}
			if (noDevice) {
				devStr = new String(DEFAULT_DEVICE_NAME);
				if (JAMManager.setDevice(devStr.getBytes()) == -1)
					showDialog(Resource.getString("REGISTRY_ERR"), this, JOptionPane.ERROR_MESSAGE);
			}
			setting.setProperty("deviceName", devStr);
		} else {
			setting.setProperty("deviceName", DEFAULT_DEVICE_NAME);
		}

		// OBEX用プロキシの読み込み
		int obexLength = obex.length;
		// The OBEX host goes only into the Setting, not into the system properties.
		if (obexLength > 0) {
			obexProxy = new String(obex, 0, obexLength);
			setting.setProperty("obex.host", obexProxy);
		} else {
			setting.setProperty("obex.host", "");
		}

		// ユーザエージェントの読み込み
		int userAgentLength = userAgent.length;
		if (userAgentLength > 0) {
			uaString = new String(userAgent, 0, userAgentLength);
			setting.setProperty("userAgent", uaString);
		} else {
			setting.setProperty("userAgent", "");
		}

		// プロジェクトホームの読み込み
		int projectLength = proj.length;
		// With no stored project root, the default is emu.home plus "apps", for example "/opt/emu"
		// becomes "/opt/emu/apps".
		if (projectLength > 0) {
			projectHome = new String(proj, 0, projectLength);
			setting.setProperty("projectHome", projectHome);
		} else {
			setting.setProperty("projectHome", new StringBuffer().append(System.getProperty("emu.home")).append(File.separator).append("apps").toString());
		}

		// ソート順の読み込み
		if(sort > 0){
			// A sort order of 0 or below is stored as "1", so getSort can always parse it.
			setting.setProperty("sort",String.valueOf(sort));
		}else{
			setting.setProperty("sort","1");
		}

		// エディタ定義の読み込み
		int editorLength = editor.length;
		if (editorLength > 0) {
			editorString = new String(editor, 0, editorLength);
			setting.setProperty("editor", editorString);
		} else {
			setting.setProperty("editor", "");
		}

		// APIブラウザ定義の読み込み
		int apiBroLength = apiBro.length;
		if (apiBroLength > 0) {
			browserString = new String(apiBro, 0, apiBroLength);
			setting.setProperty("browser", browserString);
		} else {
			setting.setProperty("browser", "");
		}

		// PDFツールの読み込み
		int pdfToolLength = pdfTool.length;
		if (pdfToolLength > 0) {
			pdfToolString = new String(pdfTool, 0, pdfToolLength);
			setting.setProperty("pdftool", pdfToolString);
		} else {
			setting.setProperty("pdftool", "");
		}

		// Docパスの読み込み
		int docPathLength = docPath.length;
		if (docPathLength > 0) {
			docPathString = new String(docPath, 0, docPathLength);
			setting.setProperty("docpath", docPathString);
		} else {
			setting.setProperty("docpath", "");
		}

		// メモリ定義とjavac設定の読み込み
		setting.setProperty("heapSize",String.valueOf(heapMemorySize));
		// heapSize is stored as read; javac is normalised so that only exactly 1 gives "1" and
		// every other value gives "0".
		if(javac == 1){
			setting.setProperty("javac","1");
		}else{
			setting.setProperty("javac","0");
		}
	}

	/**
	 * メインウィンドウの生成
	 */
	private void makeMainWindow(){
		// FeliCaエミュレータ区分
		int feliCaEmuDiv = JAMManager.getFeliCaEmuDiv();

		// Counts the non-empty history entries found below; the same count later drives the
		// command, listener and menu loops for those entries.
		int count = 0;
		// Closing the frame goes through exit, which also ends any child process and disposes the
		// child windows.
		addWindowListener(new MainWindowWindowAdapter(this,this));

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu(Resource.getString("FILE"));
		fileMenu.setMnemonic(KeyEvent.VK_F);

		projectMenu = new JMenu(Resource.getString("PROJECT"));
		projectMenu.setMnemonic(KeyEvent.VK_P);

		JMenu etcMenu = new JMenu(Resource.getString("ETC"));
		etcMenu.setMnemonic(KeyEvent.VK_T);

		deviceMenu= new JMenu(Resource.getString("DEVICE"));
		deviceMenu.setMnemonic(KeyEvent.VK_D);

		JMenu toolMenu = new JMenu(Resource.getString("TOOL"));
		toolMenu.setMnemonic(KeyEvent.VK_L);

		JMenu helpMenu = new JMenu(Resource.getString("HELP"));
		helpMenu.setMnemonic(KeyEvent.VK_H);

		// One dispatcher instance is shared by every menu item and button created below.
		ActionDispatcher ad = new ActionDispatcher(this);

		// 「ファイル」メニュー
		JMenuItem  exitItem = new JMenuItem(Resource.getString("EXIT"));

		// 「プロジェクト」メニュー
		JMenuItem  newItem = new JMenuItem(Resource.getString("NEW"));
		JMenuItem  readItem = new JMenuItem(Resource.getString("READ"));
		attrItem = new JMenuItem(Resource.getString("SET_ADF"));
		projectPropertyItem = new JMenuItem(Resource.getString("EDIT_PROJECT_PROPERTY"));
		selCompItem = new JMenuItem(Resource.getString("PROJECT_SELECT_COMP"));
		openItem = new JMenuItem(Resource.getString("OPEN"));
		makeItem = new JMenuItem(Resource.getString("MAKE_SOURCE"));
		buildItem = new JMenuItem(Resource.getString("BUILD"));
		deployItem = new JMenuItem(Resource.getString("DEPLOY_SETTING"));
		execItem = new JMenuItem(Resource.getString("LAUNCH"));
		projectHistoryItem = new JMenuItem[HISTORYL_LIST_MAX_COUNT];

		// Registry slots are numbered 1 to 5. A slot whose home or name is empty is skipped, so
		// the arrays stay compact: if only slots 1 and 3 are filled, they land at indices 0 and 1.
		for(int i = 1;i <=  HISTORYL_LIST_MAX_COUNT;i++){
			byte[] historyProjectHome = JAMManager.getProjectHistoryHome(i);
			byte[] historyProjectName = JAMManager.getProjectHistoryName(i);

			if((historyProjectHome.length <= 0)||(historyProjectName.length <= 0)){
				continue;
			}
			projectHomeList[count] = new String(historyProjectHome,0,historyProjectHome.length);
			projectNameList[count] = new String(historyProjectName,0,historyProjectName.length);

			projectHistoryItem[count] = new JMenuItem(projectNameList[count]);
			count ++;
		}

		// 「その他」メニュー
		JMenuItem emuEnvItem = new JMenuItem(Resource.getString("EMU_ENV_SETUP"));
		JMenuItem phoneEnvItem = new JMenuItem(Resource.getString("APP_ENV_SETUP"));
		JMenuItem phoneDataItem = new JMenuItem(Resource.getString("NATIVE_DATA_EDIT"));
		sdfItem = new JMenuItem(Resource.getString("SET_SDF"));
		rcParameterItem = new JMenuItem(Resource.getString("SET_PARAM"));
		paramRemoveItem = new JMenuItem(Resource.getString("REMOVE_PARAM"));
		JMenuItem helpInfoItem = new JMenuItem(Resource.getString("HELP_INFO"));

		// Must run before javacItem is created, because the check box state is read from the
		// "javac" key it sets.
		loadToolSetting();
		javacItem = new JCheckBoxMenuItem(Resource.getString("JAVAC"),(Integer.parseInt(setting.getProperty("javac")) != 0));
		startupItem = new JCheckBoxMenuItem(Resource.getString("STARTUP_SETTING"),getStartupSetting());
		jamfileItem = new JCheckBoxMenuItem(Resource.getString("JAMFILE_SETTING"),getJamFileRelate());
		// For feliCaEmuDiv 1 or 4 the check state comes from getFeliCaEnvRB() == 1, for 2 it is
		// always checked, and for any other value it is unchecked.
		boolean felicaEmuEnvBool = false;
		if((feliCaEmuDiv == 1) || (feliCaEmuDiv == 4)){
			if(JAMManager.getFeliCaEnvRB() == 1){
				felicaEmuEnvBool = true;
			}
		}else if(feliCaEmuDiv == 2){
			felicaEmuEnvBool = true;
		}
		felicaEnvironment = new JCheckBoxMenuItem(Resource.getString("FELICA_ENV_RB"),felicaEmuEnvBool);
		JMenuItem clearItem = new JMenuItem(Resource.getString("CLEAR_CONSOLE"));

		// 「ツール」メニュー
		fcvItem = new JMenuItem(Resource.getString("FCV"));
		mdwItem = new JMenuItem(Resource.getString("JDOC_MENU_ITEM"));
		spItem = new JMenuItem(Resource.getString("SP"));
		spRemoveItem = new JMenuItem(Resource.getString("REMOVE_SP"));
		JMenuItem adfCheckItem = new JMenuItem(Resource.getString("ADF_CHECK"));
		JMenuItem debugItem = new JMenuItem(Resource.getString("SET_DEBUG_TRACE"));
		JMenuItem screenShotItem = new JMenuItem(Resource.getString("SCREEN_SHOT"));
		createCompItem = new JMenuItem(Resource.getString("TOOL_CREATE_COMP"));

		// 「ヘルプ」メニュー
		JMenuItem browserItem = new JMenuItem(Resource.getString("API_REF"));
		JMenuItem opeGuideItem = new JMenuItem(Resource.getString("OPE_GUIDE"));
		JMenuItem releaseNoteItem = new JMenuItem(Resource.getString("RELEASE_NOTE"));
		JMenuItem aboutItem = new JMenuItem(Resource.getString("ABOUT"));

		// アクションコマンド設定＆ニーモニック
		exitItem.setActionCommand("exit");
		// Each action command set below is also the name of the MainWindow method that carries it
		// out, which invokeMethod relies on when it runs a command through an accelerator.
		exitItem.setMnemonic(KeyEvent.VK_E);

		newItem.setActionCommand("create");
		newItem.setMnemonic(KeyEvent.VK_N);
		readItem.setActionCommand("read");
		readItem.setMnemonic(KeyEvent.VK_O);
		attrItem.setActionCommand("attr");
		attrItem.setMnemonic(KeyEvent.VK_A);
		projectPropertyItem.setActionCommand("limit");
		projectPropertyItem.setMnemonic(KeyEvent.VK_P);
		selCompItem.setActionCommand("selectComponent");
		selCompItem.setMnemonic(KeyEvent.VK_L);
		openItem.setActionCommand("openSource");
		openItem.setMnemonic(KeyEvent.VK_E);
		makeItem.setActionCommand("makeSource");
		makeItem.setMnemonic(KeyEvent.VK_M);
		buildItem.setActionCommand("build");
		buildItem.setMnemonic(KeyEvent.VK_B);
		deployItem.setActionCommand("deploy");
		deployItem.setMnemonic(KeyEvent.VK_D);
		execItem.setActionCommand("exec");
		execItem.setMnemonic(KeyEvent.VK_R);
		if(count > 0){
			for(int i = 0;i < count;i++){
				// For index 2 this builds "readProjectHistory-2"; invokeMethod splits it at the
				// dash and calls readProjectHistory("2").
				String historyCommand = new StringBuffer().append("readProjectHistory").append("-").append(i).toString();
				projectHistoryItem[i].setActionCommand(historyCommand);
			}
		}

		emuEnvItem.setActionCommand("emuEnv");
		emuEnvItem.setMnemonic(KeyEvent.VK_E);
		phoneEnvItem.setActionCommand("phoneEnv");
		phoneEnvItem.setMnemonic(KeyEvent.VK_A);
		phoneDataItem.setActionCommand("phoneData");
		phoneDataItem.setMnemonic(KeyEvent.VK_N);
		sdfItem.setActionCommand("sdf");
		sdfItem.setMnemonic(KeyEvent.VK_T);
		rcParameterItem.setActionCommand("rcParameter");
		rcParameterItem.setMnemonic(KeyEvent.VK_R);
		paramRemoveItem.setActionCommand("paramRemove");
		paramRemoveItem.setMnemonic(KeyEvent.VK_O);
		javacItem.setActionCommand("javac");
		javacItem.setMnemonic(KeyEvent.VK_J);
		startupItem.setActionCommand("storeStartupSetting");
		startupItem.setMnemonic(KeyEvent.VK_Y);
		felicaEnvironment.setActionCommand("felicaEnv");
		felicaEnvironment.setMnemonic(KeyEvent.VK_F);
		jamfileItem.setActionCommand("jamfileRelate");
		jamfileItem.setMnemonic(KeyEvent.VK_W);
		clearItem.setActionCommand("clear");
		clearItem.setMnemonic(KeyEvent.VK_C);

		debugItem.setActionCommand("debug");
		debugItem.setMnemonic(KeyEvent.VK_D);

		spItem.setActionCommand("sp");
		spItem.setMnemonic(KeyEvent.VK_S);
		spRemoveItem.setActionCommand("spRemove");
		spRemoveItem.setMnemonic(KeyEvent.VK_R);
		fcvItem.setActionCommand("faver");
		fcvItem.setMnemonic(KeyEvent.VK_F);
		mdwItem.setActionCommand("makejavadoc");
		mdwItem.setMnemonic(KeyEvent.VK_J);
		adfCheckItem.setActionCommand("adfCheck");
		adfCheckItem.setMnemonic(KeyEvent.VK_A);
		screenShotItem.setActionCommand("screenShot");
		screenShotItem.setMnemonic(KeyEvent.VK_C);
		createCompItem.setActionCommand("createComponent");
		createCompItem.setMnemonic(KeyEvent.VK_L);

		browserItem.setActionCommand("browser");
		browserItem.setMnemonic(KeyEvent.VK_D);
		opeGuideItem.setActionCommand("opeguide");
		opeGuideItem.setMnemonic(KeyEvent.VK_O);
		releaseNoteItem.setActionCommand("releasenote");
		releaseNoteItem.setMnemonic(KeyEvent.VK_R);
		helpInfoItem.setActionCommand("helpInfo");
		helpInfoItem.setMnemonic(KeyEvent.VK_S);
		aboutItem.setActionCommand("about");
		aboutItem.setMnemonic(KeyEvent.VK_A);

		//----------------------------------------
		// その他メニュー
		//----------------------------------------
		etcMenu.addMenuListener(new EtcMenuListener());

		//----------------------------------------
		// ツールメニュー
		//----------------------------------------
		toolMenu.addMenuListener(new ToolMenuListener());

		// リスナーを登録
		exitItem.addActionListener(ad);
		newItem.addActionListener(ad);
		readItem.addActionListener(ad);
		attrItem.addActionListener(ad);
		projectPropertyItem.addActionListener(ad);
		selCompItem.addActionListener(ad);
		openItem.addActionListener(ad);
		makeItem.addActionListener(ad);
		buildItem.addActionListener(ad);
		deployItem.addActionListener(ad);
		execItem.addActionListener(ad);
		if(count > 0){
			for(int i = 0;i < count;i++){
				projectHistoryItem[i].addActionListener(ad);
			}
		}

		fcvItem.addActionListener(ad);
		// Divider 2 disables the viewer item here; ToolMenuListener checks the divider again each
		// time the tool menu opens.
		if(feliCaEmuDiv == 2){
			fcvItem.setEnabled(false);
		}
		mdwItem.addActionListener(ad);

		emuEnvItem.addActionListener(ad);
		phoneEnvItem.addActionListener(ad);
		phoneDataItem.addActionListener(ad);
		spItem.addActionListener(ad);
		spRemoveItem.addActionListener(ad);
		sdfItem.addActionListener(ad);
		rcParameterItem.addActionListener(ad);
		paramRemoveItem.addActionListener(ad);
		javacItem.addActionListener(ad);
		startupItem.addActionListener(ad);
		felicaEnvironment.addActionListener(ad);
		jamfileItem.addActionListener(ad);
		clearItem.addActionListener(ad);

		debugItem.addActionListener(ad);

		aboutItem.addActionListener(ad);
		browserItem.addActionListener(ad);
		opeGuideItem.addActionListener(ad);
		releaseNoteItem.addActionListener(ad);
		helpInfoItem.addActionListener(ad);

		adfCheckItem.addActionListener(ad);
		screenShotItem.addActionListener(ad);
		createCompItem.addActionListener(ad);

		// デバイスメニューの追加
		ButtonGroup group = new ButtonGroup();
		String deviceName = setting.getProperty("deviceName");
		// One radio item per skin directory, all in one ButtonGroup so that only one device is
		// selected at a time.
		deviceItem = new JRadioButtonMenuItem[SettingProperty.devices.length];
		boolean deviceFlg = true;
		for(int i = 0; i < SettingProperty.devices.length; i++){
			deviceItem[i] = new JRadioButtonMenuItem(SettingProperty.devices[i]);
			deviceItem[i].setActionCommand("selectDevice" + "-" + i);
			// Only the first digit of i+1 becomes the mnemonic, so the tenth device (i = 9, text
			// "10") gets '1', the same as the first.
			deviceItem[i].setMnemonic(String.valueOf(i + 1).charAt(0));
			deviceItem[i].addActionListener(ad);
			group.add(deviceItem[i]);
			if(deviceName.equals(SettingProperty.devices[i])){
				deviceItem[i].setSelected(true);	// 設定情報からデバイスを設定する
				deviceFlg = false;
			}
			deviceMenu.add(deviceItem[i]);
		}
		// When the stored name matches no device, the first item is selected, but the stored
		// setting itself is not changed.
		if(deviceFlg){
			deviceItem[0].setSelected(true);
		}

		// アプリケーション実行中の非操作GlassPaneの生成
		nonOperatablePane = new NonOperatablePane(this,this);

		// メニューの追加
		fileMenu.add(exitItem);

		projectMenu.add(newItem);
		projectMenu.add(readItem);
		projectMenu.addSeparator();
		projectMenu.add(attrItem);
		projectMenu.add(projectPropertyItem);
		projectMenu.add(selCompItem);
		projectMenu.addSeparator();
		projectMenu.add(openItem);
		projectMenu.add(makeItem);
		projectMenu.addSeparator();
		projectMenu.add(buildItem);
		projectMenu.add(deployItem);
		projectMenu.addSeparator();
		projectMenu.add(execItem);
		projectMenu.addSeparator();
		// History entries are appended after the last separator, below the launch item.
		if(count > 0){
			for(int i = 0;i < count;i++){
				projectMenu.add(projectHistoryItem[i]);
			}
		}

		etcMenu.add(emuEnvItem);
		etcMenu.add(phoneEnvItem);
		etcMenu.add(phoneDataItem);
		etcMenu.addSeparator();
		etcMenu.add(sdfItem);
		etcMenu.add(rcParameterItem);
		etcMenu.add(paramRemoveItem);
		etcMenu.addSeparator();
		etcMenu.add(javacItem);
		etcMenu.add(startupItem);
		etcMenu.add(felicaEnvironment);
		// The felicaEnvironment item is hidden for divider 4; EtcMenuListener re-applies this rule
		// each time the menu opens.
		if(feliCaEmuDiv == 4){
			felicaEnvironment.setVisible(false);
		}
		// The debug trace item is added only when JAMManager reports the debug state.
		if(JAMManager.getDebugState()){
			etcMenu.add(debugItem);
		}
		etcMenu.add(jamfileItem);
		etcMenu.addSeparator();
		etcMenu.add(clearItem);

		toolMenu.add(spItem);
		toolMenu.add(spRemoveItem);
		toolMenu.addSeparator();
		toolMenu.add(fcvItem);
		toolMenu.add(mdwItem);
		toolMenu.add(adfCheckItem);
		toolMenu.add(screenShotItem);
		toolMenu.addSeparator();
		toolMenu.add(createCompItem);

		helpMenu.add(browserItem);
		helpMenu.add(opeGuideItem);
		helpMenu.add(releaseNoteItem);
		helpMenu.addSeparator();
		helpMenu.add(helpInfoItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutItem);

		menuBar.add(fileMenu);
		menuBar.add(projectMenu);
		menuBar.add(etcMenu);
		menuBar.add(deviceMenu);
		menuBar.add(toolMenu);
		menuBar.add(helpMenu);
		// The menu bar must be installed before setAccelerator runs, because that method reads it
		// back through getJMenuBar.
		setJMenuBar(menuBar);

		setAccelerator();

		// アイコンの生成
		String iconDir = new StringBuffer().append(System.getProperty("emu.home")).append(File.separator).append("lib").append(File.separator).append("icons").append(File.separator).toString();
		ImageIcon newIcon       = new ImageIcon(new StringBuffer().append(iconDir).append("new.gif").toString());
		ImageIcon openIcon      = new ImageIcon(new StringBuffer().append(iconDir).append("open.gif").toString());
		ImageIcon settingIcon   = new ImageIcon(new StringBuffer().append(iconDir).append("setting.gif").toString());
		ImageIcon buildIcon     = new ImageIcon(new StringBuffer().append(iconDir).append("build.gif").toString());
		// These two icons are kept in fields because setBuildSwitch swaps them on the exec button
		// later.
		execIcon                = new ImageIcon(new StringBuffer().append(iconDir).append("exec.gif").toString());
		execcIcon               = new ImageIcon(new StringBuffer().append(iconDir).append("execc.gif").toString());

		// ツールバーを構成するボタンの生成
		JButton newButton       = new JButton(Resource.getString("NEW_PROJECT"),newIcon);
		JButton readButton      = new JButton(Resource.getString("READ_PROJECT"),openIcon);
		attrButton              = new JButton(Resource.getString("SET_ADF_PROJECT"),settingIcon);
		buildButton             = new JButton(Resource.getString("BUILD"),buildIcon);
		execButton              = new JButton(Resource.getString("LAUNCH"),execIcon);

		// 余白の設定
		Insets margin    = new Insets(2,0,2,0);

		newButton.setMargin(margin);
		readButton.setMargin(margin);
		buildButton.setMargin(margin);
		attrButton.setMargin(margin);
		execButton.setMargin(margin);

		// The toolbar buttons reuse the same action commands as the matching menu items, so both
		// go through the same dispatcher path.
		newButton.setActionCommand("create");
		newButton.setMnemonic(KeyEvent.VK_N);
		readButton.setActionCommand("read");
		readButton.setMnemonic(KeyEvent.VK_O);
		attrButton.setActionCommand("attr");
		attrButton.setMnemonic(KeyEvent.VK_A);
		buildButton.setActionCommand("build");
		buildButton.setMnemonic(KeyEvent.VK_B);
		execButton.setActionCommand("exec");
		execButton.setMnemonic(KeyEvent.VK_R);

		// ボタンにリスナーを登録
		newButton.addActionListener(ad);
		readButton.addActionListener(ad);
		attrButton.addActionListener(ad);
		buildButton.addActionListener(ad);
		execButton.addActionListener(ad);

		// 起動タイプの表示名を登録する
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_MENU] = Resource.getString("LAUNCH_NORMAL");
		// Each label is stored at its position in the full twelve-entry combo, not in the order of
		// the launch codes.
		launchTypeDataList[LAUNCH_TYPE_LIST_AS_CONCIERGE] = Resource.getString("LAUNCH_WAIT");
		launchTypeDataList[LAUNCH_TYPE_LIST_AFTER_DOWNLOAD] = Resource.getString("LAUNCH_FIRST");
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_TIMER] = Resource.getString("LAUNCH_TIMER");
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_EXT] = Resource.getString("LAUNCH_EXT");
		launchTypeDataList[LAUNCH_TYPE_LIST_AS_ILET] = Resource.getString("LAUNCH_ILET");
		launchTypeDataList[LAUNCH_TYPE_LIST_MSG_RECEIVED] = Resource.getString("LAUNCH_RECEIVED");
		launchTypeDataList[LAUNCH_TYPE_LIST_MSG_SENT] = Resource.getString("LAUNCH_SENT");
		launchTypeDataList[LAUNCH_TYPE_LIST_MSG_UNSENT] = Resource.getString("LAUNCH_UNSENT");
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_MAILER] = Resource.getString("LAUNCH_MAILER");
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_BROWSER] = Resource.getString("LAUNCH_BROWSER");
		launchTypeDataList[LAUNCH_TYPE_LIST_FROM_CODEREADER] = Resource.getString("LAUNCH_CODE");
		String[] comboLabelList;
		// The combo starts with only the mailer, browser and code-reader labels, the three entries
		// available without a project setting.
		comboLabelList = new String[LAUNCH_TYPE_LIST_COUNT_FIRST];
		comboLabelList[LAUNCH_TYPE_LIST_FROM_MAILER_FIRST]     = launchTypeDataList[LAUNCH_TYPE_LIST_FROM_MAILER];
		comboLabelList[LAUNCH_TYPE_LIST_FROM_BROWSER_FIRST]    = launchTypeDataList[LAUNCH_TYPE_LIST_FROM_BROWSER];
		comboLabelList[LAUNCH_TYPE_LIST_FROM_CODEREADER_FIRST] = launchTypeDataList[LAUNCH_TYPE_LIST_FROM_CODEREADER];

		launchTypeList = new JComboBox(comboLabelList);
		JLabel launchTypeLabel = new JLabel(Resource.getString("LAUNCH_TYPE"));
		// Index 0 here is the mailer entry; after setLaunchTypeList runs, index 0 becomes the
		// normal launch entry.
		launchTypeList.setSelectedIndex(0);
		// Twelve visible rows lets the full list drop down without a scroll bar.
		launchTypeList.setMaximumRowCount(LAUNCH_TYPE_LIST_COUNT);

		situationLabel = new JLabel(Resource.getString("KTOO_LBL_CREAT_COMP"));
		situationLabel.setVisible(false);
		situationLabel.setOpaque(true);
		situationLabel.setBackground(Color.blue);
		situationLabel.setForeground(Color.white);

		consoleTextArea = new JTextArea(17, 0); // 0は自動的にフレーム横サイズになる
		consoleTextArea.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
			public void keyReleased(KeyEvent e){
				byte[] b = new byte[1];
				// The key char is narrowed to a signed byte, so only printable ASCII (0x20 to
				// 0x7F) or 0x0D passes. A non-character key reports CHAR_UNDEFINED (0xFFFF), which
				// becomes -1 and is dropped; characters at or above 0x80 also turn negative and
				// are dropped.
				b[0] = (byte)e.getKeyChar();
				if((0x20 <= b[0])||(0x0d == b[0])){
					// [ENTER]キー以外の制御文字は無視する
					setMessage(b);
				}
			}
		});

		// The console keeps Ctrl+A/C/V/X/Z for itself; checkAccelerator hands them to the menu items.
		consoleTextArea.addKeyListener(new AcceleratorKeyAdapter(this));
		outputScrollPane = new JScrollPane(consoleTextArea);
		// The area is read-only, so typed characters never enter it directly; they reach it
		// through setMessage(byte[]), ConsoleInput, the SendMessage thread and the redirected
		// System.out.
		consoleTextArea.setEditable(false);

		// Placed after every item, button and the combo exist, because setEnabledButtons touches
		// all of them and calls setLaunchTypeList on the combo.
		setEnabledButtons(false);

		JPanel buttonPanel = new JPanel();

		GridBagLayout gbLayout = new GridBagLayout();
		buttonPanel.setLayout(gbLayout);

		GridBagConstraints gbConstraints = new GridBagConstraints();
		gbConstraints.fill = GridBagConstraints.BOTH;	// ボタンの大きさが可変する
		gbConstraints.insets = new Insets(2,0,2,0);

		// 1段目
		gbConstraints.gridx = 1;
		// Row 1 holds the new, read, attribute and build buttons in columns 1 to 4; rows 2 and 3
		// hold the blank label, the situation label, the launch-type panel and the exec button.
		gbConstraints.gridy = 1;
		gbLayout.setConstraints(newButton, gbConstraints);
		buttonPanel.add(newButton);

		gbConstraints.gridx = 2;
		gbConstraints.gridy = 1;
		gbLayout.setConstraints(readButton, gbConstraints);
		buttonPanel.add(readButton);

		gbConstraints.gridx = 3;
		gbConstraints.gridy = 1;
		gbLayout.setConstraints(attrButton, gbConstraints);
		buttonPanel.add(attrButton);

		gbConstraints.gridx = 4;
		gbConstraints.gridy = 1;
		gbLayout.setConstraints(buildButton, gbConstraints);
		buttonPanel.add(buildButton);

		// 2段目
		JLabel blankLabel1 = new JLabel(" ");
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 2;
		// The blank label fills column 1 of row 2, leaving row 3 of that column to the situation
		// label.
		gbConstraints.gridheight = GridBagConstraints.RELATIVE;
		gbLayout.setConstraints(blankLabel1, gbConstraints);
		buttonPanel.add(blankLabel1);

		// 3段目
		gbConstraints.gridx = 1;
		gbConstraints.gridy = 3;
		gbConstraints.gridheight = GridBagConstraints.REMAINDER;
		gbLayout.setConstraints(situationLabel, gbConstraints);
		buttonPanel.add(situationLabel);

		// 2段目＆3段目
		// launchTypeLabel,launchTypeListの格納
		JPanel launchTypePanel = new JPanel();
		BorderLayout borderLayout = new BorderLayout(0,0);
		launchTypePanel.setLayout(borderLayout);

		JPanel launchTypePanelInner = new JPanel();
		BorderLayout borderInnerLayout = new BorderLayout(0,0);
		launchTypePanelInner.setLayout(borderInnerLayout);

		launchTypePanelInner.add("West",launchTypeLabel);
		launchTypePanelInner.add("South",launchTypeList);
		launchTypePanel.add("East",launchTypePanelInner);

		gbConstraints.gridx = 2;
		gbConstraints.gridy = 2;
		// The launch-type panel starts at column 2 and spans rows 2 and 3; the exec button at
		// column 4 spans the same rows.
		gbConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gbConstraints.gridheight = GridBagConstraints.REMAINDER;
		gbLayout.setConstraints(launchTypePanel, gbConstraints);
		buttonPanel.add(launchTypePanel);

		// 実行ボタン（2段目＆3段目）
		gbConstraints.gridx = 4;
		gbConstraints.gridy = 2;
		gbConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gbConstraints.gridheight = GridBagConstraints.REMAINDER;
		gbLayout.setConstraints(execButton, gbConstraints);
		buttonPanel.add(execButton);

		JPanel buttonPanelNorth = new JPanel();
		// Wrapping the grid in a left-aligned FlowLayout panel keeps the buttons at their
		// preferred width, instead of letting the North slot of BorderLayout stretch them across
		// the frame.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT,0,0);
		buttonPanelNorth.setLayout(flowLayout);
		buttonPanelNorth.add(buttonPanel);
		content.add("North",buttonPanelNorth);
		content.add("Center",outputScrollPane);
	}

	// 履歴プロジェクトの再設定
	private void resetProjectHistory(){
		// Rebuilds the history entries from the registry the same way makeMainWindow does. It only
		// adds items to projectMenu, so callers must first remove the old ones.
		int count = 0;
		projectHistoryItem = new JMenuItem[HISTORYL_LIST_MAX_COUNT];
		// A new dispatcher is created for the rebuilt items rather than reusing the one from
		// makeMainWindow.
		ActionDispatcher ad = new ActionDispatcher(this);

		for(int i = 1;i <=  HISTORYL_LIST_MAX_COUNT;i++){
			byte[] historyProjectHome = JAMManager.getProjectHistoryHome(i);
			byte[] historyProjectName = JAMManager.getProjectHistoryName(i);

			if((historyProjectHome.length <= 0)||(historyProjectName.length <= 0)){
				continue;
			}
			projectHomeList[count] = new String(historyProjectHome,0,historyProjectHome.length);
			projectNameList[count] = new String(historyProjectName,0,historyProjectName.length);

			projectHistoryItem[count] = new JMenuItem(projectNameList[count]);
			count ++;
		}

		if(count > 0){
			for(int i = 0;i < count;i++){
				String historyCommand = new StringBuffer().append("readProjectHistory").append("-").append(i).toString();
				projectHistoryItem[i].setActionCommand(historyCommand);
				projectHistoryItem[i].addActionListener(ad);
				projectMenu.add(projectHistoryItem[i]);
			}
		}
		// Shortcuts are assigned again so that the new history items pick up any registered
		// shortcut for their commands.
		setAccelerator();
	}

	/**
	 * メニュー項目にアクセラレータを設定する。
	 */
	public void setAccelerator(){
		// Walks every item of every top-level menu. JMenu.getItem returns null for separators,
		// which the check below skips.
		JMenuBar menuBar = getJMenuBar();
		for(int i = 0;i < menuBar.getMenuCount();i++){
			JMenu menu = menuBar.getMenu(i);
			for(int j = 0;j < menu.getItemCount();j++){
				JMenuItem item = menu.getItem(j);
				if(item != null){
					setAccelerator(item);
				}
			}
		}
	}

	/**
	 * メニュー項目にアクセラレータを設定する。
	 * @param item 対象のメニューアイテム
	 */
	private void setAccelerator(JMenuItem item){
		String cmmd = item.getActionCommand();
		// The command is passed NUL-terminated; a result of 0 or below means no shortcut is
		// registered for it.
		int sc = JAMManager.getShortcutSetting((cmmd + '\0').getBytes());
		if(sc > 0){
			// 0x80 のビットが立っている場合は Ctrl 付きのショートカット
			if(0x80 ==(sc& 0x80)){
				// Bit 0x80 marks Ctrl. For example 0xC1 has the bit set, clearing it leaves 0x41
				// ('A'), and the item gets Ctrl+A; a value outside A to Z after clearing removes
				// any accelerator.
				int c = sc^ 0x80;

				// [A-Z]のみを対象とする
				if(c >= 'A' && c <= 'Z') {
					item.setAccelerator(KeyStroke.getKeyStroke(c,InputEvent.CTRL_MASK));
				} else {
					item.setAccelerator(null);
				}
			} else{
				// [A-Z]のみを対象とする
				if(sc >= 'A' && sc <= 'Z') {
					// Without the Ctrl bit the letter code is turned into a key name and parsed
					// back into a stroke with no modifiers.
					item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.getKeyText(sc)));
				} else {
					item.setAccelerator(null);
				}
			}
		} else{
			// Clearing the accelerator also drops any shortcut left from an earlier call, which
			// matters when resetProjectHistory re-runs this over every item.
			item.setAccelerator(null);
		}
	}

	/**
	 * アクセラレータが有効であるかメニュー項目を検索する。
	 * @param event KeyEvent
	 */
	final void checkAccelerator(KeyEvent event){
		// Only letters A to Z are considered, and the modifiers must equal CTRL_MASK exactly, so
		// Ctrl+Shift+C does not match.
		int keyCode = event.getKeyCode();

		// [A-Z]のみを対象とする
		if(keyCode >= 'A' && keyCode <= 'Z') {
			String k = KeyEvent.getKeyText(keyCode);
			KeyStroke ks = null;
			if(event.getModifiers() == InputEvent.CTRL_MASK){
				// Ctrl+A/C/V/X/Z のみメニュー項目を検索して実行する
				if(keyCode == KeyEvent.VK_A || keyCode == KeyEvent.VK_C || keyCode == KeyEvent.VK_V ||keyCode == KeyEvent.VK_X || keyCode == KeyEvent.VK_Z){
					// The char argument widens to int and selects the keyCode overload, giving the
					// same stroke form that setAccelerator builds, so equals can match.
					ks = KeyStroke.getKeyStroke(k.toCharArray()[0],InputEvent.CTRL_MASK);

					for(int i = 0;i < getJMenuBar().getMenuCount();i++){
						JMenu menu = getJMenuBar().getMenu(i);
						for(int j = 0;j < menu.getItemCount();j++){
							JMenuItem item = menu.getItem(j);
							// Disabled items are skipped, so a command that the UI currently
							// forbids is not run through its accelerator either.
							if(item != null && item.getAccelerator() != null && item.isEnabled()){
								if(ks.equals(item.getAccelerator())){
									String actionCommand = item.getActionCommand();
									// The loop does not stop at the first match; every enabled
									// item with the same accelerator has its command invoked.
									invokeMethod(actionCommand);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 指定されたアクションコマンドをもつメニューに対応するメソッドを実行する。
	 * @param actionCommand アクションコマンド
	 */
	private void invokeMethod(String actionCommand){
		// A command with a dash becomes a one-String-argument call: "selectDevice-3" calls
		// selectDevice("3"). A command without a dash calls a no-argument method of the same name.
		String methodName = actionCommand;
		Object[] args;
		Class[] argTypes;
		int index = methodName.indexOf("-");
		if(index != -1){
			args = new Object[]{methodName.substring(index + 1)};
			methodName = methodName.substring(0,index);
			// String.class is looked up once and cached in stringClass.
			argTypes = new Class[]{stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass};
		}else{
			args = new Object[0];
			argTypes = new Class[0];
		}
		Class clazz = getClass();
		try{
			// getDeclaredMethod finds the non-public methods declared on MainWindow, and invoke is
			// called from inside this class. Failures are printed to System.err, which the console
			// shows once the streams are redirected.
			Method method = clazz.getDeclaredMethod(methodName,argTypes);
			method.invoke(this,args);
		} catch(NoSuchMethodException e){
			System.err.println(e);
		} catch(IllegalAccessException e){
			System.err.println(e);
		} catch(InvocationTargetException e){
			System.err.println(e);
		}
	}

	/**
	 * ツール設定を読み込む。(Javacなど)
	 */
	private void loadToolSetting(){
		int javac;

		javac = JAMManager.getJavac();

		// Applies the same normalisation as setProperty: only exactly 1 gives "1".
		if(javac == 1){
			setting.setProperty("javac","1");
		}else{
			setting.setProperty("javac","0");
		}
	}

	/**
	 * ツール設定を保存する。(Javacなど)
	 */
	private void saveToolSetting(){
		// Writes the in-memory javac flag to the registry; a -1 result shows the registry error
		// dialog.
		if(JAMManager.setJavac(Integer.parseInt(setting.getProperty("javac"))) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ADF(Application Descriptor File)のURLを取得する。
	 * @exception Exception システムレジストリが取得できないとき
	 * @return ADFのURL
	 */
	public byte[] getAdfUrl() throws Exception{
		String adfUrl = null;

		try{
			// Without project settings the URL comes from JAMManager; otherwise it comes from the
			// project's "adfUrl" key. Either value is NUL-terminated before conversion to bytes.
			if(projectSetting == null){
				adfUrl = JAMManager.getAdfUrl() + '\0';
			} else{
				adfUrl = projectSetting.getProperty("adfUrl") + '\0';
			}
		}catch(Exception e){
			throw e;
		}

		return adfUrl.getBytes();
	}


	/**
	 * デバイスメニューの有効/無効を設定する。
	 * @param flg true:有効　false:無効
	 */
	public void setEnabledDeviceMenu(boolean flg){
		// exec disables the device menu after a launch; ExecWaitThread and closeWindow enable it
		// again depending on JAMManager's state.
		deviceMenu.setEnabled(flg);
	}


	/**
	 * 選択されたデバイス名を取得する。
	 * @return 選択されたデバイス名
	 */
	public byte[] getDeviceName(){
		// Returns the selected device name NUL-terminated, for example "device1\0".
		return (setting.getProperty("deviceName") + '\0').getBytes();
	}

	/**
	 * 指定されたコンポーネントをクローズする。
	 * @param comp クローズするコンポーネント
	 */
	public void closeWindow(Component comp){
		// Picks the branch by the runtime type of comp, then hides, disposes and nulls the
		// matching field; a later open call therefore creates a new window.
		if(comp instanceof AttrWindow){
			aw.setVisible(false);

			aw.dispose();
			aw = null;
		} else if(comp instanceof BrowserWindow){
			bw.setVisible(false);

			bw.dispose();
			bw = null;
		} else if(comp instanceof MailerWindow){
			mw.setVisible(false);

			mw.dispose();
			mw = null;
		} else if(comp instanceof NewWindow){
			nw.setVisible(false);

			nw.dispose();
			nw = null;
		} else if(comp instanceof ReadWindow){
			rw.setVisible(false);

			rw.dispose();
			rw = null;
		} else if(comp instanceof SPWindow){
			spw.setVisible(false);

			spw.dispose();
			spw = null;
		} else if(comp instanceof FaverChipViewer){
			fcv.setVisible(false);

			fcv.dispose();
			fcv = null;
		} else if(comp instanceof MakeDocWindow){
			mdw.setVisible(false);

			mdw.dispose();
			mdw = null;
		} else if(comp instanceof AboutWindow){
			atw.setVisible(false);

			atw.dispose();
			atw = null;
		} else if(comp instanceof HelpInfoWindow){
			hiw.setVisible(false);

			hiw.dispose();
			hiw = null;
		} else if(comp instanceof MakeSourceWindow){
			msw.setVisible(false);

			msw.dispose();
			msw = null;
		} else if(comp instanceof SDFWindow){
			sw.setVisible(false);

			sw.dispose();
			sw = null;
		} else if(comp instanceof LimitWindow){
			lmw.setVisible(false);

			lmw.dispose();
			lmw = null;
		} else if(comp instanceof FeliCaCPIDWindow){
			feliCaCPIDWindow.setVisible(false);

			feliCaCPIDWindow.dispose();
			feliCaCPIDWindow = null;
		} else if(comp instanceof DebugTraceWindow){
			dtw.setVisible(false);

			dtw.dispose();
			dtw = null;
		} else if(comp instanceof CodeSelectWindow){
			csw.setVisible(false);

			csw.dispose();
			csw = null;
			// After a code window closes, the device menu is enabled again only when invokeChild
			// returns -1.
			if(JAMManager.invokeChild() == -1){
				setEnabledDeviceMenu(true);
			}
		} else if(comp instanceof CodeReaderWindow){
			crw.setVisible(false);

			crw.dispose();
			crw = null;
			// The child process is ended before invokeChild is checked.
			JAMManager.exitChild();
			if(JAMManager.invokeChild() == -1){
				setEnabledDeviceMenu(true);
			}
		}else if(comp instanceof ParameterWindow){
			paw.setVisible(false);

			paw.dispose();
			paw = null;
		}else if(comp instanceof AdfCheckWindow){
			acw.setVisible(false);

			acw.dispose();
			acw = null;
		}else if(comp instanceof SelectComponentWindow){
			selcw.setVisible(false);

			selcw.dispose();
			selcw = null;
		}else if(comp instanceof CreateComponentWindow){
			crecw.setVisible(false);

			crecw.dispose();
			crecw = null;
		}else if(comp instanceof DeployWindow){
			dw.setVisible(false);

			dw.dispose();
			dw = null;
		}else if(comp instanceof EmuEnvSetupWindow){
			eesw.setVisible(false);

			eesw.dispose();
			eesw = null;
		}else if(comp instanceof AppEnvSetupWindow){
			pesw.setVisible(false);

			pesw.dispose();
			pesw = null;
		}else if(comp instanceof NativeDataEditWindow){
			pdsw.setVisible(false);

			pdsw.dispose();
			pdsw = null;
		}
	}

	/**
	 * インボーカの表示状態を変更する。
	 * @param invoker インボーカ
	 * @param show 表示： true 非表示： false
	 */
	void setVisibleInvoker(int invoker,boolean show){
		// Invoker -1 changes the mailer if it exists and its visibility differs, and then stops;
		// the browser is changed only when the mailer did not need changing.
		switch(invoker){
			case -1:
				// メーラーの表示を変更した場合はブラウザを変更しない
				if(mw != null){
					if(mw.isVisible()!= show){
						mw.setVisible(show);
						break;
					}
				}
				if(bw != null){
					if(bw.isVisible()!= show){
						bw.setVisible(show);
					}
				}
				break;
			case 5:
				// Invoker 5 covers both the code selection window and the code reader window.
				if(csw != null){
					if(csw.isVisible()!= show){
						csw.setVisible(show);
					}
				}
				if(crw != null){
					if(crw.isVisible()!= show){
						crw.setVisible(show);
					}
				}
				break;
			case 0:
				if(mw != null){
					if(mw.isVisible()!= show){
						mw.setVisible(show);
					}
				}
				break;
			case 1:
				if(bw != null){
					if(bw.isVisible()!= show){
						bw.setVisible(show);
					}
				}
				break;
			default:
		}
	}

	/**
	 * インボーカを閉じる。
	 * @param invoker インボーカ
	 *
	 */
	void closeInvoker(int invoker){
		// Invoker -1 closes the mailer if one exists and then stops, otherwise it closes the
		// browser; 0 and 1 close only the mailer or only the browser.
		switch(invoker){
			case -1:
				// メーラーを閉じた場合はブラウザを閉じない
				if(mw != null){
					if(mw.isVisible()){
						mw.setVisible(false);
					}
					mw.dispose();
					mw = null;
					break;
				}
				if(bw != null){
					if(bw.isVisible()){
						bw.setVisible(false);
					}
					bw.dispose();
					bw = null;
				}
				break;
			case 0:
				if(mw != null){
					if(mw.isVisible()){
						mw.setVisible(false);
					}
					mw.dispose();
					mw = null;
				}
				break;
			case 1:
				if(bw != null){
					if(bw.isVisible()){
						bw.setVisible(false);
					}
					bw.dispose();
					bw = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 出力テキストをクリアする。
	 */
	void clearOutputText(){
		// Empties the console pane; it is the target of the "clear" command.
		consoleTextArea.setText("");
	}

	/**
	 * スレッドを作成し、内部クラスのConsoleInputクラスからメッセージを読み取る。
	 * @param msg getInputが読み取る文字列
	 */
	public void setMessage(byte[] msg){
		// flag is static, so the first call on any instance creates the ConsoleInput and starts a
		// single SendMessage thread, and every later call only appends bytes to it.
		if(flag){
			consoleInput = new ConsoleInput();
			SendMessage message = new SendMessage(consoleInput);
			new Thread(message).start();
			flag = false;
		}

		// The typed bytes are handed to ConsoleInput; the SendMessage thread reads them back as
		// characters and prints them to the console.
		consoleInput.add(msg,0,msg.length);
	}

	/**
	 * コンソールにメッセージを書き込む。
	 * @param text コンソールに書き込む文字列
	 */
	void setMessage(String text){
		// The caret is moved to the end of the text after each append so that the scroll pane
		// follows the newest output.
		consoleTextArea.append(text);
		int len = consoleTextArea.getText().length();
		consoleTextArea.setCaretPosition(len);
	}

	/**
	 * 指定されたフレームの位置を計算する。
	 * @param width フレームの横幅
	 * @param height フレームの高さ
	 * @param parent 親フレーム
	 * @return 所定の位置
	 */
	Point getShowLocation(int width,int height,JFrame parent){
		// Centres the child on the parent, then clamps it to the screen. A 300x200 child over an
		// 800x600 parent at (100,100) gets x = 100 + 400 - 150 = 350 and y = 100 + 300 - 100 =
		// 300.
		Dimension parentSize = parent.getSize();
		Point parentLocation = parent.getLocationOnScreen();

		// 親ウィンドウの中心に表示する
		int x = parentLocation.x + parentSize.width/2 - width/2;
		int y = parentLocation.y + parentSize.height/2 - height/2;

		if(x < 0){
			x = 0;
		}
		// The right and bottom clamps run after the zero clamps, so a window wider than the screen
		// ends at a negative x.
		if(x+width > SCREEN_SIZE.width){
			x = SCREEN_SIZE.width - width;
		}
		if(y < 0){
			y = 0;
		}
		if(y+height > SCREEN_SIZE.height){
			y = SCREEN_SIZE.height - height;
		}

		return new Point(x,y);
	}

	/**
	 * 指定されたダイアログの位置を計算する。
	 * @param width ダイアログの横幅
	 * @param height ダイアログの高さ
	 * @param parent 親ダイアログ
	 * @return 所定の位置
	 */
	Point getShowLocation(int width,int height,JDialog parent){
		// Same centring and clamping as the JFrame overload, with a dialog as the parent.
		Dimension parentSize = parent.getSize();
		Point parentLocation = parent.getLocationOnScreen();

		// 親ダイアログの中心に表示する
		int x = parentLocation.x + parentSize.width/2 - width/2;
		int y = parentLocation.y + parentSize.height/2 - height/2;

		if(x < 0){
			x = 0;
		}
		if(x+width > SCREEN_SIZE.width){
			x = SCREEN_SIZE.width - width;
		}
		if(y < 0){
			y = 0;
		}
		if(y+height > SCREEN_SIZE.height){
			y = SCREEN_SIZE.height - height;
		}

		return new Point(x,y);
	}

	/**
	 * システム全体に関する設定を保存する。
	 * @param inSetting 反映させたい設定
	 * @return 成功： 0 失敗： -1
	 */
	int saveSetting(Setting inSetting){
		String http_host,https_host,http_port,https_port,obex_host,ua;
		// The passed object replaces the whole in-memory setting. The proxy values go to the JVM
		// system properties before the registry write, so they stay even when that write fails.
		setting = inSetting;

		// プロパティを設定
		http_host = setting.getProperty("http.proxyHost");
		https_host = setting.getProperty("https.proxyHost");
		http_port = setting.getProperty("http.proxyPort");
		https_port = setting.getProperty("https.proxyPort");
		obex_host = setting.getProperty("obex.host");
		ua = setting.getProperty("userAgent");
		System.getProperties().put("http.proxyHost",http_host);
		System.getProperties().put("http.proxyPort",http_port);
		System.getProperties().put("https.proxyHost",https_host);
		System.getProperties().put("https.proxyPort",https_port);

		// NUL終端した文字列
		String http  = http_host + '\0';
		String https = https_host + '\0';
		String obex  = obex_host + '\0';
		String ua2   = ua + '\0';

		// レジストリに設定を反映させる
		if(JAMManager.setNetwork(http.getBytes(), http_port.length() == 0?-1:Integer.parseInt(http_port), https.getBytes(), https_port.length() == 0?-1:Integer.parseInt(https_port), obex.getBytes(), ua2.getBytes()) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		return 0;
	}

	/**
	 * プロジェクト名を取得する。
	 * @return プロジェクト名
	 */
	String getProjectName(){
		return projectName;

	}
	byte[] getProjectNameForBytes(){
		return (projectName + '\0').getBytes();
	}

	/**
	 * プロジェクトが存在するどうかを調べる。
	 * @return true：存在する false：存在しない
	 */
	boolean checkProjectExists(String projectName){
		// The path is built from the current projectHome setting, so the same name can exist under
		// one root and not under another.
		String projHome = getProjectPath(projectName);
		File projDir = new File(projHome);
		return projDir.isDirectory();
	}

	/**
	 * 設定したADFを保存する。
	 * @param adf 保存するADF
	 * @return エラーコード (= 0:成功　= -1:FileNotFoundException　= -1:IOException)
	 */
	int saveProject(ADF adf){
		// Saves to the jam file of the currently open project.
		return saveProject(projectName, adf);
	}

	/**
	 * 設定したSDFを保存する。
	 * @param sdf 保存するSDF
	 * @return 常に 0
	 */
	int saveSdf(SDF sdf){
		return saveSdf(projectName, sdf);
	}

	/**
	 * 設定した付加情報を保存する。
	 * 既存のリモートパラメータは引き継ぐ。
	 * @param inSetting 保存する付加情報
	 * @return エラーコード (= 0:成功　= -1:失敗)
	 */
	int saveProjectSetting(Setting inSetting){
		// Before saving, the remoteParameter and remotePushedTime values already in the file are
		// copied into inSetting, so edits from other windows do not erase them; the caller's
		// object is changed in place.
		if(projectName!= null){
			String projectSettingName = getProjectSettingPath(projectName);
			File projectSettingFile = new File(projectSettingName);
			Setting rs = null;
			try{
				// If the existing file cannot be read into a Setting, nothing is written and -1 is
				// returned.
				rs = new Setting(projectSettingFile);
			} catch(Exception e){
				return -1;
			}

			// リモートパラメータの保存
			String remoteParameter = rs.getProperty("remoteParameter");
			String remotePushedTime = rs.getProperty("remotePushedTime");
			if(remoteParameter != null){
				inSetting.setProperty("remoteParameter",remoteParameter);
			}
			if(remotePushedTime != null){
				inSetting.setProperty("remotePushedTime",remotePushedTime);
			}
			return saveProjectSetting(projectName, inSetting);
		}

		// With no project open, nothing is saved and 0 is returned.
		return 0;
	}

	/**
	 * 設定した付加情報をそのまま保存する。
	 * @param inSetting 保存する付加情報
	 * @return エラーコード (= 0:成功　= -1:失敗)
	 */
	int saveRemoteProjectSetting(Setting inSetting){
		// Saves inSetting without merging the remote keys from disk; paramRemove relies on this so
		// that its cleared values are not overwritten by the old ones.
		if(projectName!= null){
			return saveProjectSetting(projectName, inSetting);
		}

		return 0;
	}

	/**
	 * ADFをプロジェクトのjamファイルに保存する。
	 * @param   projectName プロジェクト名
	 * @param   adf         保存するADF
	 * @return エラーコード (= 0:成功　= -1:FileNotFoundException　= -1:IOException)
	 */
	int saveProject(String projectName, ADF adf){
		// this.adf is updated before the write, so it holds the new ADF even when saving fails.
		this.adf = adf;
		String jamPath = getJamPath(projectName);

		// 親ディレクトリの生成
		File jamFile = new File(jamPath);
		// mkdirs creates every directory on the path, including one named like the file, and
		// delete then removes that empty last directory, leaving only the parents. If the file
		// already exists, mkdirs does nothing and delete removes the old file.
		jamFile.mkdirs();
		jamFile.delete();

		// 設定したADFを保存
		try {
			OutputStream os = new FileOutputStream(jamPath);
			this.adf.save(os);
			os.close();
		} catch(FileNotFoundException e){
			System.err.println(Resource.format("NOT_FOUND_ERR",jamPath));
			return -1;
		} catch(IOException e){
			System.err.println(Resource.format("WRITE_ERR",jamPath));
			return -1;
		}
		return 0;
	}

	/**
	 * 設定したSDFを保存する。
	 * @param projectName プロジェクト名
	 * @param sdf 保存するSDF
	 * @return 常に 0
	 */
	int saveSdf(String projectName, SDF sdf){
		// Stores the SDF in this.sdf and writes it to the project directory under the project's
		// own name; 0 is returned whatever happens inside SDF.save.
		this.sdf = sdf;
		String sdfPath = getSdfPath(projectName);

		// 親ディレクトリの生成
		File jamFile = new File(sdfPath);
		// Same directory trick as in saveProject.
		jamFile.mkdirs();
		jamFile.delete();

		// 設定したSDFを保存
		this.sdf.save(sdfPath);
		return 0;
	}

	/**
	 * SDF(Software Definition File)の値をADFに反映する。
	 */
	int parseSDF(SDF sdf){
		// Applies the SDF to the ADF currently held in this.adf.
		this.sdf = sdf;
		this.sdf.parseSDF(adf);
		return 0;
	}

	/**
	 * 設定した付加情報を保存する。
	 * @param projectName プロジェクト名
	 * @param inSetting 保存する付加情報
	 * @return エラーコード (= 0:成功　= -1:FileNotFoundException　= -1:IOException)
	 */
	int saveProjectSetting(String projectName, Setting inSetting){
		// projectSetting is replaced before the write, so it holds inSetting even when the file
		// cannot be written.
		projectSetting = inSetting;
		String projectSettingPath = getProjectSettingPath(projectName);

		// 親ディレクトリの生成
		File jamFile = new File(projectSettingPath);
		jamFile.mkdirs();
		jamFile.delete();

		// 設定した付加情報を保存
		try {
			OutputStream os = new FileOutputStream(projectSettingPath);
			projectSetting.save(os);
			os.close();
		} catch(FileNotFoundException e){
			System.err.println(Resource.format("NOT_FOUND_ERR",projectSettingPath));
			return -1;
		} catch(IOException e){
			System.err.println(Resource.format("WRITE_ERR",projectSettingPath));
			return -1;
		}
		return 0;
	}

	/**
	 * プロジェクトを設定する。設定した情報はGUIに反映される。
	 * @param projectName プロジェクト名
	 * @param adf 設定したADF
	 * @param sdf 設定したSDF
	 */
	void setProject(String projectName, ADF adf, SDF sdf){
		// Stores the project's data and then updates the UI: the buttons, the launch-type combo,
		// the startup registry entry and the window title.
		this.projectName = projectName;
		this.adf = adf;
		this.sdf = sdf;

		// Must come before the selection below, because setEnabledButtons inserts the application
		// launch types when projectSetting exists, and the indices above 2 need the twelve-entry
		// list.
		setEnabledButtons(true);
		if((projectSetting != null)&&(projectSetting.getProperty("launchType") != null)){
			// 保存された起動タイプをコンボボックスのインデックスに変換する
			switch(Integer.parseInt(projectSetting.getProperty("launchType"))){
				// Maps a stored launch code to a combo position: for example "3" selects index 1
				// (concierge) and "6" selects index 9 (mailer). A code not listed leaves the
				// current selection unchanged.
				case 0:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_MENU);
					break;
				case 3:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_AS_CONCIERGE);
					break;
				case 1:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_AFTER_DOWNLOAD);
					break;
				case 2:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_TIMER);
					break;
				case 4:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_EXT);
					break;
				case 9:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_AS_ILET);
					break;

				case 10:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_MSG_RECEIVED);
					break;
				case 11:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_MSG_SENT);
					break;
				case 12:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_MSG_UNSENT);
					break;

				case 6:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_MAILER);
					break;
				case 5:
					launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_BROWSER);
					break;
				default:
					break;
			}
		}else{
			// With no stored launch type, index 0 is selected; when the combo still has only three
			// entries, that is the mailer entry.
			launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_FROM_MENU);
		}

		// プロジェクト名の保存
		storeStartupProject(projectName);

		// ウィンドウのタイトルにプロジェクト名を追加
		setTitle(new StringBuffer().append(APP_NAME).append(" - ").append(projectName).toString());
	}

	/**
	 * プロジェクトプロパティウィンドウにてコンシェルジュ起動を選択した際に，
	 * コンシェルジュの表示選択をコンボボックスに反映させるためのメソッド
	 */
	public void setLaunchConcierge()
	{
		// Requires projectSetting to be non-null. The value 3 is stored and saved through the
		// merging save, so the remote parameters on disk are kept.
		selectedLaunchType = 3;
		launchTypeList.setSelectedIndex(LAUNCH_TYPE_LIST_AS_CONCIERGE);

		// 一貫性を保つためにProjectSettingのプロパティ設定
		projectSetting.setProperty("launchType", String.valueOf(3));
		saveProjectSetting(projectSetting);
	}

	/**
	 * プロジェクト付加情報を設定する。設定した情報はGUIに反映される。
	 * @param projectSetting 設定したプロジェクト付加情報
	 */
	void setProjectSetting(Setting projectSetting){
		// Must be called before setProject if the application launch types are to be inserted into
		// the combo.
		this.projectSetting = projectSetting;
	}

	/**
	 * プロジェクト履歴を設定する。
	 * @param home 設定したプロジェクトのパス
	 * @param name 設定したプロジェクトの名前
	 */
	void setProjectHistory(String home,String name){
		// Moves a project to slot 1 of the registry history. With [A, B, C] stored, opening C
		// gives [C, A, B], and opening a new D gives [D, A, B, C].
		int count = 0;
		int add = 0;
		String[] tmpHomeList = new String[HISTORYL_LIST_MAX_COUNT];
		String[] tmpNameList = new String[HISTORYL_LIST_MAX_COUNT];
		int res = 0;

		// The old history items are removed from the menu first, because resetProjectHistory only
		// appends.
		for(int i = 0;i < projectHistoryItem.length;i++){
			if(projectHistoryItem[i] != null){
				projectMenu.remove(projectHistoryItem[i]);
			}
		}

		// Reads the history compactly, skipping empty slots, as makeMainWindow does.
		for(int i = 1;i <=  HISTORYL_LIST_MAX_COUNT;i++){
			byte[] historyProjectHome = JAMManager.getProjectHistoryHome(i);
			byte[] historyProjectName = JAMManager.getProjectHistoryName(i);

			if((historyProjectHome.length <= 0)||(historyProjectName.length <= 0)){
				continue;
			}
			tmpHomeList[count] = new String(historyProjectHome,0,historyProjectHome.length);
			tmpNameList[count] = new String(historyProjectName,0,historyProjectName.length);
			count ++;
		}

		// add becomes the 1-based position of the entry that matches both home and name, or stays
		// 0 when none matches.
		for(int i = 0;i < count ;i++){
			if((tmpHomeList[i].equals(home))&&(tmpNameList[i].equals(name))){
				add = i + 1;
			}
		}

		switch(add){
			case 0:{
				res = JAMManager.setProjectHistoryHome((home + '\0').getBytes(),1);
				res = JAMManager.setProjectHistoryName((name + '\0').getBytes(),1);

				// A new entry shifts each existing one down a slot; with five entries already
				// stored, the fifth would go to slot 6 and is dropped.
				for(int i = 1;i <= count;i++){
					if((i + 1) <= HISTORYL_LIST_MAX_COUNT){
						res = JAMManager.setProjectHistoryHome((tmpHomeList[i - 1] + '\0').getBytes(),(i + 1));
						res = JAMManager.setProjectHistoryName((tmpNameList[i - 1] + '\0').getBytes(),(i + 1));
					}
				}
				break;
			}

			case 1:{
				break;
			}

			default:{
				// An entry found at position add > 1 moves to slot 1, and the entries before it
				// shift down by one; the entries after it keep their slots.
				for(int i = 1;i < add;i++){
					res = JAMManager.setProjectHistoryHome((tmpHomeList[i - 1] + '\0').getBytes(),(i + 1));
					res = JAMManager.setProjectHistoryName((tmpNameList[i - 1] + '\0').getBytes(),(i + 1));
				}
				res = JAMManager.setProjectHistoryHome((home + '\0').getBytes(),1);
				res = JAMManager.setProjectHistoryName((name + '\0').getBytes(),1);

				break;
			}
		}

		// res holds only the result of the last registry write, so the warning reflects only that
		// write.
		if(res == -1){
			showDialog(Resource.getString("PROJECT_HISTORY_WNG"),this,JOptionPane.WARNING_MESSAGE);
		}

		// Rebuilds the menu from the registry contents just written.
		resetProjectHistory();
	}

	/**
	 * プロジェクト履歴から指定したプロジェクトを削除する。
	 * @param home 設定したプロジェクトのパス
	 * @param name 設定したプロジェクトの名前
	 */
	void deleteProjectHistory(String home,String name){
		// Removes one entry and closes the gap: with [A, B, C], deleting B rewrites slot 1 = A and
		// slot 2 = C, then clears slot 3.
		int count = 0;
		int delete = 0;
		int res = 0;
		String[] tmpHomeList = new String[HISTORYL_LIST_MAX_COUNT];
		String[] tmpNameList = new String[HISTORYL_LIST_MAX_COUNT];
		String nullStr = new String();

		for(int i = 0;i < projectHistoryItem.length;i++){
			if(projectHistoryItem[i] != null){
				projectMenu.remove(projectHistoryItem[i]);
			}
		}

		for(int i = 1;i <=  HISTORYL_LIST_MAX_COUNT;i++){
			byte[] historyProjectHome = JAMManager.getProjectHistoryHome(i);
			byte[] historyProjectName = JAMManager.getProjectHistoryName(i);

			if((historyProjectHome.length <= 0)||(historyProjectName.length <= 0)){
				continue;
			}
			tmpHomeList[count] = new String(historyProjectHome,0,historyProjectHome.length);
			tmpNameList[count] = new String(historyProjectName,0,historyProjectName.length);
			count ++;
		}

		for(int i = 0;i < count ;i++){
			if((tmpHomeList[i].equals(home))&&(tmpNameList[i].equals(name))){
				delete = i + 1;
			}
		}

		// When the deleted entry is the last one, no rewrite is needed and only the clearing below
		// runs.
		if(delete != count){
			for(int i = 1;i < delete;i++){
				res = JAMManager.setProjectHistoryHome((tmpHomeList[i - 1] + '\0').getBytes(),i);
				res = JAMManager.setProjectHistoryName((tmpNameList[i - 1] + '\0').getBytes(),i);
			}

			for(int i = delete;i < count;i++){
				res = JAMManager.setProjectHistoryHome((tmpHomeList[i] + '\0').getBytes(),i);
				res = JAMManager.setProjectHistoryName((tmpNameList[i] + '\0').getBytes(),i);
			}
		}

		// Clears the last occupied slot, now that every remaining entry has moved up by one.
		res = JAMManager.setProjectHistoryHome((nullStr + '\0').getBytes(),count);
		res = JAMManager.setProjectHistoryName((nullStr + '\0').getBytes(),count);

		if(res == -1){
			showDialog(Resource.getString("PROJECT_HISTORY_WNG"),this,JOptionPane.WARNING_MESSAGE);
		}

		resetProjectHistory();
	}

	/**
	 * jamファイルまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return jamファイルまでのパス
	 */
	String getJamPath(String projectName){
		// With projectHome "/h" and project "p" this gives "/h/p/bin/p.jam".
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("bin").append(File.separator).append(projectName).append(".jam").toString();
	}

	/**
	 * sdfファイルまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return sdfファイルのプロジェクトからのパス
	 */
	String getSdfPath(String projectName){
		// With projectHome "/h" and project "p" this gives "/h/p/p", with no extension.
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append(projectName).toString();
	}

	/**
	 * プロジェクト設定ファイルまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return プロジェクト設定ファイルのプロジェクトからのパス
	 */
	String getProjectSettingPath(String projectName){
		// With projectHome "/h" and project "p" this gives "/h/p/p.properties".
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append(projectName).append(".properties").toString();
	}

	/**
	 * jarファイルまでのパス(JAMFile展開用のテンポラリjarファイル)
	 * @param projectName プロジェクト名
	 * @return jarファイルまでのパス
	 */
	private String getJarPath(String projectName)throws FileNotFoundException,IOException{
		// Copies bin/<name>.jar into temp/<name>.jar under the project and returns the path of the
		// copy.
		String binPath = new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("bin").toString();
		String srcJarPath = new StringBuffer().append(binPath).append(File.separator).append(projectName).append(".jar").toString();
		String tmpPath  = new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("temp").toString();
		String tmpJarPath = new StringBuffer().append(tmpPath).append(File.separator).append(projectName).append(".jar").toString();
		BufferedInputStream  bis = null;
		BufferedOutputStream bos = null;
		File tmpDir = new File(tmpPath);
		File tmpJar = new File(tmpJarPath);

		// File.deleteOnExit deletes in the reverse order of registration, so the jar registered
		// second is deleted before its directory, which is then empty and can be removed.
		tmpDir.deleteOnExit();
		tmpJar.deleteOnExit();

		// mkdir creates only the last level, so the project directory itself must already exist.
		tmpDir.mkdir();

		bis = new BufferedInputStream(new FileInputStream(srcJarPath));
		bos = new BufferedOutputStream(new FileOutputStream(tmpJarPath));
		// The buffer is sized from available() and filled with a single read and a single write.
		int available = bis.available();
		byte[] b = new byte[available];
		bis.read(b,0,available);
		bos.write(b,0,available);
		bos.flush();
		bis.close();
		bos.close();

		return tmpJarPath;
	}

	/**
	 * コンポーネント作成時に選択されたコンポーネントのパスをセットする
	 * @param path
	 */
	void setSelectCompPath(String path){
		// A path that is not an existing directory is replaced by emu.home.
		File filePath = new File(path);
		if(!(filePath.isDirectory())){
			selectCompPath = System.getProperty("emu.home");
		}else{
			selectCompPath = path;
		}
	}

	/**
	 * 一時的にコンポーネントを選択している場合にはパスを、
	 * 選択していない場合は、ツールキットのホームパス(emu.home)を返す
	 * @return 選択されたコンポーネントのパス
	 */
	String getSelectCompPath(){
		// The directory is checked again on each read, because it may have been removed after it
		// was set.
		String path = null;
		if(selectCompPath == null){
			path = System.getProperty("emu.home");
		}else{
			File filePath = new File(selectCompPath);
			if(!(filePath.isDirectory())){
				path = System.getProperty("emu.home");
			}else{
				path = selectCompPath;
			}
		}
		return path;
	}

	/**
	 * spファイルまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return spファイルのプロジェクトからのパス
	 */
	private String getSPPath(String projectName){
		// With projectHome "/h" and project "p" this gives "/h/p/sp/p.scr".
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("sp").append(File.separator).append(projectName).append(".scr").toString();
	}

	/**
	 * SP格納パスまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return spディレクトリのパス
	 */
	private String getSPDirPath(String projectName){
		// sp and spRemove look for "<name>.sp" inside this directory.
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("sp").toString();
	}

	/**
	 * FaverChipファイルまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return fcファイルのプロジェクトからのパス
	 */
	private String getFaverChipFilePath(String projectName){
		// With projectHome "/h" and project "p" this gives "/h/p/p.fc".
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append(projectName).append(".fc").toString();
	}

	/**
	 * ソースディレクトリまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return ソースディレクトリまでのパス
	 */
	String getSourcePath(String projectName){
		// openSource starts its file chooser in this directory.
		return new StringBuffer().append(getProjectPath(projectName)).append(File.separator).append("src").toString();
	}

	/**
	 * ソート順を取得する
	 * @return ソート順
	 */
	int getSort(){
		// Always parses, because setProperty stores "1" when the registry value is 0 or below.
		return Integer.parseInt(setting.getProperty("sort"));
	}

	/**
	 * ソート順を設定する。
	 * @param sort ソート順
	 */
	void setSort(int sort){
		// The in-memory value changes first; if the registry write fails, only a dialog is shown
		// and the new value stays in memory.
		setting.setProperty("sort",String.valueOf(sort));
		if(JAMManager.setSort(sort) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ソースエディタの定義を取得する。
	 * @return ソースエディタの定義
	 */
	String getSourceEditor(){
		return setting.getProperty("editor");
	}

	/**
	 * ソースエディタの登録定義を設定する。
	 * @param editor ソースエディタの定義
	 */
	void setSourceEditor(String editor){
		// The editor, browser, PDF and doc-path setters below follow the same pattern, each with
		// its own warning message key; the getters read only the in-memory Setting.
		setting.setProperty("editor",editor);
		if(JAMManager.setEditor((editor + '\0').getBytes()) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * APIブラウザ定義を取得する。
	 * @return APIブラウザ定義
	 */
	String getApiBrowser(){
		return setting.getProperty("browser");
	}

	/**
	 * APIブラウザ定義を登録する。
	 * @param browser APIブラウザ定義
	 */
	void setApiBrowser(String browser){
		setting.setProperty("browser",browser);
		if(JAMManager.setApiBro((browser + '\0').getBytes()) == -1){
			showDialog(Resource.getString("API_BRO_WNG"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * PDF定義を取得する。
	 * @return PDF定義
	 */
	String getPdf(){
		return setting.getProperty("pdftool");
	}

	/**
	 * PDF定義を登録する。
	 * @param pdfTool PDF定義
	 */
	void setPdf(String pdfTool){
		setting.setProperty("pdftool",pdfTool);
		if(JAMManager.setPdfTool((pdfTool + '\0').getBytes()) == -1){
			showDialog(Resource.getString("PDF_TOOL_WNG"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * API_DOC定義を取得する。
	 * @return API_DOC定義
	 */
	String getDoc(){
		return setting.getProperty("docpath");
	}

	/**
	 * API_DOC定義を登録する。
	 * @param docPath API_DOC定義
	 */
	void setDoc(String docPath){
		setting.setProperty("docpath",docPath);
		if(JAMManager.setDocPath((docPath + '\0').getBytes()) == -1){
			showDialog(Resource.getString("DOC_PATH_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * プロジェクトホームからのプロジェクトまでのパスを取得する。
	 * @param projectName プロジェクト名
	 * @return プロジェクトのパス
	 */
	String getProjectPath(String projectName){
		// Every project file path in this class starts from this, so changing projectHome moves
		// all of them.
		return new StringBuffer().append(setting.getProperty("projectHome")).append(File.separator).append(projectName).toString();
	}

	/**
	 * プロジェクトルートディレクトリの登録定義を設定する。
	 * @param projectHome プロジェクトルートディレクトリの登録定義
	 */
	void setProjectHome(String projectHome){
		// Updates the in-memory root and writes it NUL-terminated to the registry.
		setting.setProperty("projectHome",projectHome);
		if(JAMManager.setProject((projectHome + '\0').getBytes()) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * プロジェクトルートディレクトリの登録定義を取得する。
	 * @return プロジェクトルートディレクトリの登録定義
	 */
	String getProjectHome(){
		return setting.getProperty("projectHome");
	}

	/**
	 * ソースエディタの登録定義を取得する。
	 * @return ソースエディタの登録定義
	 */
	String getEditor(){
		return setting.getProperty("editor");
	}

	/**
	 * APIブラウザ定義を取得する。
	 * @return APIブラウザ定義
	 */
	String getApiBro(){
		return setting.getProperty("browser");
	}

	/**
	 * PDF定義を取得する。
	 * @return PDF定義
	 */
	String getPdfTool(){
		return setting.getProperty("pdftool");
	}

	/**
	 * API_DOC定義を取得する。
	 * @return API_DOC定義
	 */
	String getDocPath(){
		return setting.getProperty("docpath");
	}

	/**
	 * メモリサイズ定義を取得する。
	 * @return メモリサイズ定義
	 */
	int getHeapMemorySize(){
		// Parses the value stored by setProperty or setHeapMemorySize.
		return Integer.parseInt(setting.getProperty("heapSize"));
	}

	/**
	 * メモリサイズ定義を設定する。
	 * @param heapMemorySize メモリサイズ定義
	 */
	void setHeapMemorySize(int heapMemorySize){
		setting.setProperty("heapSize",String.valueOf(heapMemorySize));
		if(JAMManager.setHeapMemorySize(heapMemorySize) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * ビルドタイプ定義を取得する。
	 * @return ビルドタイプ定義
	 */
	int getBuildSetting(){
		int rc = 0;
		// Reads the build setting straight from the registry on each call; unlike the other
		// settings it is not kept in memory.
		rc = JAMManager.getBuildSetting();
		return rc;
	}

	/**
	 * ビルドタイプ定義を設定する。
	 * @param buildSetting ビルドタイプ定義
	 */
	void setBuildSetting(int buildSetting){
		if(JAMManager.setBuildSetting(buildSetting) == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 各ボタンとメニュー項目の有効/無効を設定する。
	 * @param enabled trueの場合有効化する
	 */
	private void setEnabledButtons(boolean enabled){
		// The exec button and exec menu item are not touched here, so they stay enabled without a
		// project.
		attrButton.setEnabled(enabled);
		buildButton.setEnabled(enabled);
		buildItem.setEnabled(enabled);
		deployItem.setEnabled(enabled);
		attrItem.setEnabled(enabled);
		projectPropertyItem.setEnabled(enabled);
		openItem.setEnabled(enabled);
		makeItem.setEnabled(enabled);
		sdfItem.setEnabled(enabled);
		fcvItem.setEnabled(enabled);
		mdwItem.setEnabled(enabled);
		spItem.setEnabled(enabled);
		spRemoveItem.setEnabled(enabled);
		rcParameterItem.setEnabled(enabled);
		paramRemoveItem.setEnabled(enabled);
		paramRemoveItem.setEnabled(enabled);
		createCompItem.setEnabled(enabled);
		selCompItem.setEnabled(enabled);
		// Runs whether enabling or disabling, and only ever adds entries.
		setLaunchTypeList();
		startupItem.setEnabled(enabled);
	}

	// setEnabledButtonsメソッド内より呼ばれる
	// プロジェクト設定がある場合はアプリケーション用の起動タイプをリストに追加する
	private void setLaunchTypeList()
	{
		// The item-count guard keeps the nine application types from being inserted twice once the
		// combo already has more than three entries.
		if((projectSetting != null)&&(launchTypeList.getItemCount() <= LAUNCH_TYPE_LIST_COUNT_FIRST)){
				// Inserting at positions 0 to 8 one after another pushes the initial mailer,
				// browser and code-reader entries to 9, 10 and 11, which matches the
				// LAUNCH_TYPE_LIST_* constants.
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_FROM_MENU],0);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_AS_CONCIERGE],1);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_AFTER_DOWNLOAD],2);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_FROM_TIMER],3);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_FROM_EXT],4);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_AS_ILET],5);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_MSG_RECEIVED],6);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_MSG_SENT],7);
				launchTypeList.insertItemAt(launchTypeDataList[LAUNCH_TYPE_LIST_MSG_UNSENT],8);
		}
	}

	/**
	 * プロジェクト新規作成画面を表示する。
	 */
	void create(){
		// setBuildSwitch runs even when the window was already open, picking up any change in
		// projectSetting.
		if(nw == null){
			nw = new NewWindow(this);
			nw.setLocation(getShowLocation(nw.getWidth(),nw.getHeight(),this));
			nw.setVisible(true);
		}
		setBuildSwitch();
	}

	/**
	 * プロジェクト読み出し画面を表示する。
	 */
	void read(){
		// The current project name is pre-selected in the read window.
		if(rw == null){
			rw = new ReadWindow(this);
			rw.setLocation(getShowLocation(rw.getWidth(),rw.getHeight(),this));
			rw.selectCurrentProject(getProjectName());
			rw.setVisible(true);
		}
		setBuildSwitch();
	}

	/**
	 * プロジェクトのADF(Application Descriptor File)を表示する。
	 */
	void attr(){
		if(aw == null){
			// The window is given the ADF currently held in this.adf.
			aw = new AttrWindow(this,adf);
			aw.setLocation(getShowLocation(aw.getWidth(),aw.getHeight(),this));
			aw.setVisible(true);
		}
	}

	/**
	 * プロジェクトのソース編集をテキストエディタで開始する。
	 */
	void openSource(){
		// The editor is started with a two-element argument array, so a file path that contains
		// spaces stays a single argument.
		JFileChooser fileDlg = new JFileChooser(getSourcePath(projectName));

		fileDlg.setDialogTitle(Resource.getString("OPEN_SOURCE_DIALOG"));
		fileDlg.setDialogType(JFileChooser.OPEN_DIALOG);
		fileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileDlg.setFileFilter(new SourceFileFilter());
		fileDlg.setMultiSelectionEnabled(false);

		String[] execCmd = new String[2];

		int fileReturn = fileDlg.showOpenDialog(this);
		if(fileReturn == JFileChooser.APPROVE_OPTION){
			execCmd[0] = setting.getProperty("editor");
			File openFile = fileDlg.getSelectedFile();
			execCmd[1] = openFile.toString();
			Runtime rt = Runtime.getRuntime();
			try{
				rt.exec(execCmd);
			}catch(Exception cantExec){
				// Any exception while starting the editor, for example when no editor is set, only
				// shows a warning.
				showDialog(Resource.getString("NOT_EXEC_WNG"),this,JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * プロジェクトのソースを作成する。
	 */
	void makeSource(){
		if(msw == null){
			// The MakeSourceWindow and SDFWindow below follow the same one-instance pattern as the
			// other windows.
			msw = new MakeSourceWindow(this);
			msw.setLocation(getShowLocation(msw.getWidth(),msw.getHeight(),this));
			msw.setVisible(true);
		}
	}

	/**
	 * プロジェクトのSDF(Software Definition File)を表示する。
	 */
	void sdf(){
		if(sw == null){
			sw = new SDFWindow(this,sdf);
			sw.setLocation(getShowLocation(sw.getWidth(),sw.getHeight(),this));
			sw.setVisible(true);
		}
	}

	/**
	 * プロジェクトをビルドする。
	 */
	void build(){
		String project = getProjectName() + '\0';

		// Prints the start message together with the build target profile reported by JAMManager.
		System.out.println(Resource.getString("START_BUILD") + "("+Resource.getString("BUILD_PROFILE")+new String(JAMManager.getBuildTargetProfile())+ ")");
		System.out.flush();

		// Environmentからのビルドの引数の取得．（クラスパス）
		File f = new File(getJamPath(projectName));
		// The classpath comes from Environment for this project's directory.
		String classpath = Environment.getClasspath(getProjectPath(projectName));

		// ビルド
		try{
			// The glass pane blocks the frame before the build thread starts; here it is lifted
			// again only when creating BuildProject throws.
			setOperatable(false);
			BuildProject bp = new BuildProject(f,classpath,selectedLaunchType,this);
			new Thread(bp).start();
		} catch(BuildException be) {
			System.err.println(be.getMessage());
			setOperatable(true);
			return;
		} catch(Throwable te) {
			System.err.println(Resource.getString("BUILD_FATAL_ERR"));
			setOperatable(true);
		}
	}

	/**
	 * アプリケーション実行中のGlassPaneの可操作を設定する。
	 * @param operatable 可操作のときtrue
	 */
	public void setOperatable(boolean operatable){
		// Showing the pane blocks the frame, so the pane is visible exactly when operatable is
		// false.
		nonOperatablePane.showPane(operatable);
	}

	/**
	 * ADFファイル(JAMFile)ファイルへのフルパスを取得する。
	 * @return Adfへの完全パス。
	 */
	public byte[] getAdfPath(){
		// Wraps the jam path in quotes and adds a NUL, giving for example "\"/h/p/bin/p.jam\"\0".
		return new StringBuffer().append("\"").append(getJamPath(projectName)).append("\"").append('\0').toString().getBytes();
	}

	/**
	 * jarファイルへのフルパスを取得する。
	 * @return jarのフルパス(JAMFile用のテンポラリ)
	 */
	public byte[] getJarPath()throws FileNotFoundException,IOException{
		// Makes a new copy of the jar in temp on every call and returns its quoted, NUL-terminated
		// path.
		return new StringBuffer().append("\"").append(getJarPath(projectName)).append("\"").append('\0').toString().getBytes();
	}

	/**
	 * エラーもしくは警告ダイアログを表示する。
	 */
	void showDialog(String msg,Component parent,int msgType){
		JOptionPane optionPane = new JOptionPane(msg,msgType);
		// The dialog title is the error text for ERROR_MESSAGE and the warning text for every
		// other message type.
		JDialog     dialog     = optionPane.createDialog(parent,msgType == JOptionPane.ERROR_MESSAGE?
				Resource.getString("ERR"):Resource.getString("WNG"));
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	/*
	 * コンボボックスの選択から起動タイプを設定する
	 */
	private void setSelectLaunchType(){
		// Turns the combo selection into a launch code; the layout is chosen by item count. Index
		// 9 maps to 6 in the full list, and index 0 maps to 6 in the short list.
		int launch = launchTypeList.getSelectedIndex();

		if(launchTypeList.getItemCount() > LAUNCH_TYPE_LIST_COUNT_FIRST){
			switch(launch){
				case LAUNCH_TYPE_LIST_FROM_MENU:
					selectedLaunchType = 0;
					break;
				case LAUNCH_TYPE_LIST_AS_CONCIERGE:
					selectedLaunchType = 3;
					break;
				case LAUNCH_TYPE_LIST_AFTER_DOWNLOAD:
					selectedLaunchType = 1;
					break;
				case LAUNCH_TYPE_LIST_FROM_TIMER:
					selectedLaunchType = 2;
					break;
				case LAUNCH_TYPE_LIST_FROM_EXT:
					selectedLaunchType = 4;
					break;
				case LAUNCH_TYPE_LIST_AS_ILET:
					selectedLaunchType = 9;
					break;
				case LAUNCH_TYPE_LIST_MSG_RECEIVED:
					selectedLaunchType = 10;
					break;

				case LAUNCH_TYPE_LIST_MSG_SENT:
					selectedLaunchType = 11;
					break;
				case LAUNCH_TYPE_LIST_MSG_UNSENT:
					selectedLaunchType = 12;
					break;
				case LAUNCH_TYPE_LIST_FROM_MAILER:
					selectedLaunchType = 6;
					break;
				case LAUNCH_TYPE_LIST_FROM_BROWSER:
					selectedLaunchType = 5;
					break;

				case LAUNCH_TYPE_LIST_FROM_CODEREADER:
					selectedLaunchType = LAUNCH_CODEREADER;
					break;
				default:
					break;
			}
		}else{
			// In the three-entry list only the mailer (6), browser (5) and code-reader (16) codes
			// can be chosen.
			switch(launch){
				case LAUNCH_TYPE_LIST_FROM_MAILER_FIRST:
					selectedLaunchType = 6;
					break;
				case LAUNCH_TYPE_LIST_FROM_BROWSER_FIRST:
					selectedLaunchType = 5;
					break;
				case LAUNCH_TYPE_LIST_FROM_CODEREADER_FIRST :
					selectedLaunchType = LAUNCH_CODEREADER;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 実行に必要な起動タイプを返す。起動できない場合は警告を表示する。
	 * @return 起動タイプ（-2の時は実行しない）
	 */
	private int getLaunchType(){
		// 変数の宣言
		int launchType = 0;
		int state;
		int launch;
		// -2 means do not launch; every failing check below shows its warning and returns it.
		int returnLaunchType = -2;

		// 選択された起動モードを取得
		setSelectLaunchType();
		// The launch code is refreshed from the combo first, so this always checks the current
		// selection.
		switch(selectedLaunchType){
			case 0:
				// Each application launch type below first rejects the launch when getState() is 0
				// and getLaunch() is 3, then when a mailer, a browser or a code window still
				// exists, in that order.
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				// 通常起動のとき、起動可能かチェック
				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_NORMAL_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 0;
				break;
			// The concierge type instead requires getState() to be exactly 4 before the
			// open-window checks run.
			case 3:
				// 待ち受け起動のとき、起動可能かチェック
				if(JAMManager.getState() != 4){
					showDialog(Resource.getString("NOT_LAUNCH_WAIT_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 3;
				break;
			case 1:
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				// ダウンロード後起動のとき、起動可能かチェック
				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_FIRST_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 1;
				break;
			case 2:
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				// タイマー起動のとき、起動可能かチェック
				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_TIMER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 2;
				break;
			case 4:
				// 外部起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_EXT_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 4;
				break;

			case 10:
				// 受信メッセージ一覧からの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_MAIL_FOLDER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 10;

				break;

			case 11:
				// 送信メッセージ一覧からの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_MAIL_FOLDER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 11;

				break;

			case 12:
				// 未送信メッセージ一覧からの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_MAIL_FOLDER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 12;

				break;

			case 6:
				// メーラーからの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				// For the mailer type, state 0 with any launch value other than 3, and state 3,
				// return 6 at once without checking for open windows; exec then closes any that
				// remain.
				if(state == 0){
					if(launch == 3){
						showDialog(Resource.getString("NOT_LAUNCH_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
						return returnLaunchType;
					}
					return 6;
				}
				if(state == 3){
					return 6;
				}
				// メーラーが起動中ならエラー
				if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 6;
				break;

			case LAUNCH_CODEREADER:
				// コードリーダーからの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				// The code-reader type returns 4, the same value as the external launch; exec
				// tells them apart by selectedLaunchType.
				launchType = 4;

				break;

			case 9:
				// iアプリ連携起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				if((state == 0) && (launch == 3)){
					showDialog(Resource.getString("NOT_LAUNCH_ILET_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// メーラーが起動中ならエラー
				else if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}

				launchType = 9;

				break;
			default:
				// ブラウザからの起動のとき、起動可能かチェック
				state = JAMManager.getState();
				launch = JAMManager.getLaunch();

				// Reached for code 5 and for any code not listed above; it behaves like the mailer
				// case but returns 5, and state 3 gets no early return.
				if(state == 0){
					if(launch == 3){
						showDialog(Resource.getString("NOT_LAUNCH_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
						return returnLaunchType;
					}
					return 5;
				}
				// メーラーが起動中ならエラー
				if(mw != null){
					showDialog(Resource.getString("EXIT_MAILER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// ブラウザが起動中ならエラー
				else if(bw != null){
					showDialog(Resource.getString("EXIT_BROWSER_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				// コードリーダーが起動中ならエラー
				else if((crw != null)||(csw != null)){
					showDialog(Resource.getString("EXIT_CODE_WNG"),this,JOptionPane.WARNING_MESSAGE);
					return returnLaunchType;
				}
				launchType = 5;
				break;
		}

		// Only when every check has passed does the chosen type replace the -2 sentinel.
		returnLaunchType = launchType;
		return returnLaunchType;
	}

	/**
	 * 選択された起動タイプでアプリケーションを起動する。
	 */
	void exec(){
		int     launchType  = getLaunchType();
		String  url         = "";

		// 各ウィンドウが表示されている場合はいったんクローズする。
		if(launchType != -2){
			// The mailer and browser types can pass getLaunchType while these windows still exist,
			// so every launch disposes them first and nulls their fields.
			if(mw != null){
				if(mw.isVisible()){
					mw.setVisible(false);
				}
				mw.dispose();
				mw = null;
			}
			if(bw != null){
				if(bw.isVisible()){
					bw.setVisible(false);
				}
				bw.dispose();
				bw = null;
			}
			if(csw != null){
				if(csw.isVisible()){
					csw.setVisible(false);
				}
				csw.dispose();
				csw = null;
			}
			if(crw != null){
				if(crw.isVisible()){
					crw.setVisible(false);
				}
				crw.dispose();
				crw = null;
			}
			if(dw != null){
				if(dw.isVisible()){
					dw.setVisible(false);
				}
				dw.dispose();
				dw = null;
			}
		}

		if(projectName != null){
			if(projectSetting == null){
				// A fresh Setting starts with an empty "adfUrl", so getAdfUrl reads from it
				// instead of the registry from now on.
				projectSetting = new Setting();
				projectSetting.setProperty("adfUrl","");
			}

			if(selectedLaunchType == 0){
				projectSetting.setProperty("launchType",String.valueOf(0));
			}else if(selectedLaunchType == 1){
				projectSetting.setProperty("launchType",String.valueOf(1));
			}else if(selectedLaunchType == 2){
				projectSetting.setProperty("launchType",String.valueOf(2));
			}else if(selectedLaunchType == 3){
				projectSetting.setProperty("launchType",String.valueOf(3));
			}else if(selectedLaunchType == 4){
				projectSetting.setProperty("launchType",String.valueOf(4));
			}else if(selectedLaunchType == 5){
				projectSetting.setProperty("launchType",String.valueOf(5));
			}else if(selectedLaunchType == 6){
				projectSetting.setProperty("launchType",String.valueOf(6));
			}else if(selectedLaunchType == LAUNCH_CODEREADER){
				// The code-reader choice is stored as 4. When the launch passed, the settings are
				// saved, the code selection window opens and the method returns without invoking
				// the application here.
				projectSetting.setProperty("launchType",String.valueOf(4));
				if(launchType == 4){
					saveProjectSetting(projectSetting);
					csw = new CodeSelectWindow(this);
					csw.setLocation(getShowLocation(csw.getWidth(),csw.getHeight(),this));
					JAMManager.exitChild();
					csw.setVisible(true);
					return;
				}
			}else if(selectedLaunchType == 10){
				projectSetting.setProperty("launchType",String.valueOf(10));
			}else if(selectedLaunchType == 11){
				projectSetting.setProperty("launchType",String.valueOf(11));
			}else if(selectedLaunchType == 12){
				projectSetting.setProperty("launchType",String.valueOf(12));
			}else if(selectedLaunchType == 9){
				projectSetting.setProperty("launchType",String.valueOf(9));
			}else{
				// Any other selectedLaunchType value is stored as 0.
				projectSetting.setProperty("launchType",String.valueOf(0));
			}
			saveProjectSetting(projectSetting);
		}else{
			// Without a project, launch type 4 still opens the code selection window.
			if(launchType == 4){
				csw = new CodeSelectWindow(this);
				csw.setLocation(getShowLocation(csw.getWidth(),csw.getHeight(),this));
				JAMManager.exitChild();
				csw.setVisible(true);
				return;
			}
		}

		// 起動タイプに応じて処理を行う（-2の時は実行しない）
		switch(launchType){
			case 8:{
				StringBuffer executeProperty = new StringBuffer("");
				if(!JAMManager.check(4,getProjectName(),"",executeProperty)){
					if((executeProperty.toString()).equals(Resource.getString("NOT_APPLICATION_WNG"))){
						showDialog(executeProperty.toString(),this,JOptionPane.WARNING_MESSAGE);
					}else{
						showDialog(Resource.getString("NOT_LAUNCH_APPLICATION_WNG2"),this,JOptionPane.WARNING_MESSAGE);
					}
					showDialog(Resource.getString("NOT_LAUNCH_ERR"),this,JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// チェックに通った場合は通常の起動処理へ続く
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 9:
			case 10:
			case 11:
			case 12:
				try{
					// Every argument is built here; an exception from any of them, such as a
					// failed jar copy in getJarPath, shows the launch error and stops.
					JAMManager.invokeApplication(getAdfPath(), getJarPath(), launchType, new byte[] {0}, getDeviceName(), getAdfUrl(), getProjectNameForBytes(), DebugTraceWindow.getDebugParam());
				} catch(Exception e){
					showDialog(Resource.getString("NOT_LAUNCH_ERR"),this,JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Exec stays locked for EXEC_LOCK_TIME, and the device menu stays disabled until
				// ExecWaitThread decides from JAMManager's state.
				new ExecWaitThread(this).start();
				setEnabledDeviceMenu(false);

				break;
			case 5:
				// Types 5 and 6 do not invoke the application directly but open the browser or
				// mailer window.
				bw = new BrowserWindow(this);
				bw.setLocation(getShowLocation(bw.getWidth(),bw.getHeight(),this));
				bw.setVisible(true);
				break;
			case 6:
				mw = new MailerWindow(this);
				mw.setLocation(getShowLocation(mw.getWidth(),mw.getHeight(),this));
				mw.setVisible(true);
				break;
			default:
				break;
		}
	}

	/**
	 * アプリケーションを終了する。開いている各ウィンドウも閉じる。
	 */
	void exit(){
		// 起動中の子プロセスを終了する
		JAMManager.exitChild();

		// 各種ウィンドウを閉じる。
		if(nw != null){
			if(nw.isVisible()){
				nw.setVisible(false);
			}

			nw.dispose();
		}
		if(rw != null){
			if(rw.isVisible()){
				rw.setVisible(false);
			}

			rw.dispose();
		}
		if(aw != null){
			if(aw.isVisible()){
				aw.setVisible(false);
			}

			aw.dispose();
		}
		if(msw != null){
			if(msw.isVisible()){
				msw.setVisible(false);
			}

			msw.dispose();
		}
		if(mw != null){
			if(mw.isVisible()){
				mw.setVisible(false);
			}

			mw.dispose();
		}
		if(bw != null){
			if(bw.isVisible()){
				bw.setVisible(false);
			}

			bw.dispose();
		}
		if(spw != null){
			if(spw.isVisible()){
				spw.setVisible(false);
			}

			spw.dispose();
		}
		if(atw != null){
			if(atw.isVisible()){
				atw.setVisible(false);
			}

			atw.dispose();
		}
		if(sw != null){
			if(sw.isVisible()){
				sw.setVisible(false);
			}

			sw.dispose();
		}
		if(dtw != null){
			if(dtw.isVisible()){
				dtw.setVisible(false);
			}

			dtw.dispose();
		}
		if(csw != null){
			if(csw.isVisible()){
				csw.setVisible(false);
			}
			csw.dispose();
		}
		if(crw != null){
			if(crw.isVisible()){
				crw.setVisible(false);
			}
			crw.dispose();
		}
		if(paw != null){
			if(paw.isVisible()){
				paw.setVisible(false);
			}
			paw.dispose();
		}
		if(dw != null){
			if(dw.isVisible()){
				dw.setVisible(false);
			}
			dw.dispose();
		}
		if(eesw != null){
			if(eesw.isVisible()){
				eesw.setVisible(false);
			}
			eesw.dispose();
		}
		if(pesw != null){
			if(pesw.isVisible()){
				pesw.setVisible(false);
			}
			pesw.dispose();
		}
		if(pdsw != null){
			if(pdsw.isVisible()){
				pdsw.setVisible(false);
			}
			pdsw.dispose();
		}

		// The JVM is ended explicitly after the frame is disposed, so this method never returns.
		setVisible(false);
		dispose();
		System.exit(0);
	}

	/**
	 * SPエディタ画面を表示する。
	 */
	void sp(){
		// Requires both the project's sp directory and "<name>.sp" inside it; if either is
		// missing, the same warning naming the directory is shown.
		if(spw == null){
			// 該当するSPのファイルオブジェクトを生成する
			String spDirPath = getSPDirPath(projectName);
			File spDir = new File(spDirPath);
			File spFile = null;
			if(!spDir.exists()){
				showDialog(Resource.format("SP_NOT_FOUND_WNG",spDirPath),this,JOptionPane.WARNING_MESSAGE);
				return;
			}else{
				String spFileName = projectName + SP_FILE_SURFFIX;
				spFile = new File(spDir,spFileName);
				if(!spFile.exists()){
					showDialog(Resource.format("SP_NOT_FOUND_WNG",spDirPath),this,JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			try{
				// The SPWindow constructor reads the file; a failure prints a message and no
				// window is kept.
				spw = new SPWindow(this,spFile);
			} catch(FileNotFoundException e){
				System.err.println(Resource.format("SP_NOT_FOUND_ERR",spDirPath));
				return;
			} catch(IOException e){
				System.out.println(Resource.format("SP_READ_ERR",spDirPath));
				return;
			}

			spw.setLocation(getShowLocation(spw.getWidth(),spw.getHeight(),this));
			spw.setVisible(true);
		}
	}

	/**
	 * FaverChipViewer画面を表示する。
	 */
	void faver(){
		// The viewer needs "<name>.fc" in the project directory; the emulator divider is passed on
		// to it.
		if(fcv == null){
			// 該当するFaverChipのファイルオブジェクトを生成する
			String fcPath = getFaverChipFilePath(projectName);
			File fcFile = new File(fcPath);

			if(!fcFile.exists()){
				showDialog(Resource.format("FC_NOT_FOUND_ERR", fcPath),this,JOptionPane.WARNING_MESSAGE);
				return;
			}

			try{
				fcv = new FaverChipViewer(this,fcFile,JAMManager.getFeliCaEmuDiv());
			} catch(FileNotFoundException e){
				System.err.println(Resource.format("FC_NOT_FOUND_ERR", fcPath));
				return;
			} catch(IOException e){
				System.out.println(Resource.format("FC_READ_ERR", fcPath));
				return;
			}

			fcv.setLocation(getShowLocation(fcv.getWidth(),fcv.getHeight(),this));
			fcv.setVisible(true);
		}
	}

	/**
	 * MakeDocWindow画面を表示する。
	 */
	void makejavadoc(){
		// The MakeDocWindow receives the current ADF, the project path and the project classpath.
		if(mdw == null){
			String projectPath = getProjectPath(projectName);

			// プロジェクトのクラスパスを取得する
			String classpath = Environment.getClasspath(getProjectPath(projectName));

			// ダイアログの表示処理を行う
			mdw = new MakeDocWindow(this,adf,projectPath,classpath);
			mdw.setLocation(getShowLocation(mdw.getWidth(),mdw.getHeight(),this));
			mdw.setVisible(true);
		}
	}

	/**
	 * SPを全て消去する
	 */
	void spRemove(){
		// Confirms, then clears every entry through SPEditManager.initializeAll; a missing
		// directory leads to the warning at the end.
		boolean spExists = false;

		// 該当するSPのファイルオブジェクトを生成する
		String spDirPath = getSPDirPath(projectName);
		File spDir = new File(spDirPath);
		File spFile = null;
		if(spDir.exists()){
			String spFileName = projectName + SP_FILE_SURFFIX;
			spFile = new File(spDir,spFileName);
			if(!spFile.exists()){
				showDialog(Resource.format("SP_NOT_FOUND_WNG",spDirPath),this,JOptionPane.WARNING_MESSAGE);
				return;
			}

			// msgを生成し,取消ボタンを表示しない
			String msg = Resource.getString("SPALL_DELETE_WNG");
			JOptionPane optionPane = new JOptionPane(msg,JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION);

			// タイトルを指定してダイアログを表示する
			JDialog dialog = optionPane.createDialog(this,Resource.getString("WNG"));
			dialog.setResizable(false);
			dialog.setVisible(true);

			// [YES]を押された場合のみ実行する
			Object selectedValue = optionPane.getValue();
			if(selectedValue instanceof Integer){
				// Only YES continues; NO returns, and so does any non-Integer value, such as the
				// one left when the dialog window is closed.
				if(((Integer)selectedValue).intValue()== JOptionPane.NO_OPTION)return;
			}else{
				return;
			}
			spExists = true;
			System.out.println(Resource.format("ALL_REMOVING_SP",spDirPath));
			try{
				if(spFile.exists()){
					SPEditManager spEdit = new SPEditManager(spFile);
					spEdit.initializeAll();
				}

			} catch(FileNotFoundException e){
				showDialog(Resource.format("SP_CANT_REMOVE_WNG", spDirPath),this,JOptionPane.ERROR_MESSAGE);
				return;
			} catch(IOException e){
				showDialog(Resource.format("SP_CANT_REMOVE_WNG", spDirPath),this,JOptionPane.ERROR_MESSAGE);
				return;
			}

			System.out.println(Resource.format("ALL_FINISH_REMOVE_SP",spDirPath));
		}

		// spExists stays false only when the sp directory is missing, because every other early
		// exit returns before this point.
		if(!spExists){
			showDialog(Resource.format("SP_NOT_FOUND_WNG",spDirPath),this,JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * プロジェクトの制限情報を表示する。
	 */
	void limit(){
		if(lmw == null){
			// The limit, select and create windows below follow the usual one-instance pattern and
			// receive the current projectSetting where needed.
			lmw = new LimitWindow(this,projectSetting);
			lmw.setLocation(getShowLocation(lmw.getWidth(),lmw.getHeight(),this));
			lmw.setVisible(true);
		}
	}

	/**
	 * プロジェクトで使用するコンポーネントを選択する。
	 */
	void selectComponent(){
		if(selcw == null){
			selcw = new SelectComponentWindow(this);
			selcw.setLocation(getShowLocation(selcw.getWidth(),selcw.getHeight(),this));
			selcw.setVisible(true);
		}
	}

	void createComponent(){
		if(crecw == null){
			crecw = new CreateComponentWindow(this);
			crecw.setLocation(getShowLocation(crecw.getWidth(),crecw.getHeight(),this));
			crecw.setVisible(true);
		}
		setBuildSwitch();
	}

	/**
	 * FeliCa CPID設定画面を表示する。
	 * @param attrWindow 依存しているattrWindow
	 */
	void feliCaCPID(AttrWindow attrWindow){
		// Unlike the other windows, an existing instance is shown again rather than ignored, so a
		// hidden window comes back with its state.
		if(feliCaCPIDWindow == null){
			feliCaCPIDWindow = new FeliCaCPIDWindow(this,attrWindow,projectSetting);
			feliCaCPIDWindow.setLocation(getShowLocation(feliCaCPIDWindow.getWidth(),feliCaCPIDWindow.getHeight(),this));
		}

		feliCaCPIDWindow.setVisible(true);
	}

	/**
	 * デバグトレース設定画面を表示する。
	 */
	void debug(){
		if(dtw == null){
			dtw = new DebugTraceWindow(this);
			dtw.setLocation(getShowLocation(dtw.getWidth(),dtw.getHeight(),this));
			dtw.setVisible(true);
		}
	}

	/**
	 * リモートパラメータ設定画面を表示する。
	 */
	void rcParameter(){
		if(paw == null){
			// The parameter window receives both the global and the project settings.
			paw = new ParameterWindow(this,setting,projectSetting);
			paw.setLocation(getShowLocation(paw.getWidth(),paw.getHeight(),this));
			paw.setVisible(true);
		}
	}

	/**
	 * プロジェクトのデプロイ設定を表示する。
	 */
	void deploy(){
		if(dw == null){
			// The deploy window receives projectSetting and the flag true.
			dw = new DeployWindow(this,projectSetting,true);
			dw.setLocation(getShowLocation(dw.getWidth(),dw.getHeight(),this));
			dw.setVisible(true);
		}
	}

	/**
	 * リモートパラメータを削除する。
	 */
	void paramRemove(){
		String msg = Resource.getString("PARAM_DELETE_WNG");
		JOptionPane optionPane = new JOptionPane(msg,JOptionPane.QUESTION_MESSAGE,JOptionPane.YES_NO_OPTION);

		// タイトルを指定してダイアログを表示する
		JDialog dialog = optionPane.createDialog(this,Resource.getString("WNG"));
		dialog.setResizable(false);
		dialog.setVisible(true);

		// [YES]を押された場合のみ実行する
		Object selectedValue = optionPane.getValue();
		if(selectedValue instanceof Integer){
			if(((Integer)selectedValue).intValue()== JOptionPane.NO_OPTION)return;
		}else{
			return;
		}

		// Both remote keys are cleared and saved without merging, so the old values on disk are
		// replaced.
		projectSetting.setProperty("remoteParameter","");
		projectSetting.setProperty("remotePushedTime","");
		saveRemoteProjectSetting(projectSetting);

		System.out.println(Resource.getString("PARAM_REMOVE_MSG"));
	}

	/**
	 * コンソールメッセージを消去する。
	 */
	void clear(){
		clearOutputText();
	}

	/**
	 * このエミュレータのバージョン情報を表示する。
	 */
	void about(){
		if(atw == null){
			// About, help info and the setup windows below also open once and reuse the field
			// until closed.
			atw = new AboutWindow(this);
			atw.setLocation(getShowLocation(atw.getWidth(),atw.getHeight(),this));
			atw.setVisible(true);
		}
	}

	/**
	 * ヘルプ情報を表示する。
	 */
	void helpInfo(){
		if(hiw == null){
			hiw = new HelpInfoWindow(this);
			hiw.setLocation(getShowLocation(hiw.getWidth(),hiw.getHeight(),this));
			hiw.setVisible(true);
		}
	}

	/**
	 * APIリファレンスを表示する。
	 */
	void browser(){
		final int OK = 0;

		String browser = setting.getProperty("browser");
		String docDir  = setting.getProperty("docpath");
		String file    = new StringBuffer().append(docDir).append(File.separator).append("index.html").toString();
		File   docFile = new File(file);

		if(!docFile.isFile()){
			// showDialogParam always returns 0, so a missing index.html always ends the method
			// after the warning.
			if(showDialogParam(Resource.getString("API_DOCPATH_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}

		String fileUrl = new StringBuffer().append("file://").append(File.separator).append(file).toString().replace('\\','/');

		String[] execCmd = {browser, fileUrl};
		Runtime rt = Runtime.getRuntime();

		try{
			rt.exec(execCmd);
		}catch(Exception e){
			if(showDialogParam(Resource.getString("API_BRO_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}
	}

	/**
	 * ユーザーズガイドを表示する。
	 */
	void opeguide(){
		final int OK = 0;

		String emuDir = System.getProperty("emu.home");
		// The user guide is DevGuide.pdf under emu.home, opened with the configured PDF tool.
		String pdf    = new StringBuffer().append(emuDir).append(File.separator).append("DevGuide.pdf").toString();
		File   opeFile= new File(pdf);

		if(!opeFile.isFile()){
			if(showDialogParam(Resource.getString("OPEGUIDE_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}

		String[] execCmd = {setting.getProperty("pdftool"), pdf};
		Runtime rt = Runtime.getRuntime();

		try{
			rt.exec(execCmd);
		}catch(Exception e){
			if(showDialogParam(Resource.getString("PDF_TOOL_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}
	}

	/**
	 * リリースノートを表示する。
	 */
	void releasenote(){
		final int OK = 0;

		String emuDir = System.getProperty("emu.home");
		// Same steps as opeguide, with ReleaseNote.pdf.
		String pdf    = new StringBuffer().append(emuDir).append(File.separator).append("ReleaseNote.pdf").toString();
		File   relFile= new File(pdf);

		if(!relFile.isFile()){
			if(showDialogParam(Resource.getString("RELEASENOTE_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}

		String[] execCmd = {setting.getProperty("pdftool"), pdf};
		Runtime rt = Runtime.getRuntime();

		try{
			rt.exec(execCmd);
		}catch(Exception e){
			if(showDialogParam(Resource.getString("PDF_TOOL_WNG")) == OK){
				closeWindow(this);
				return;
			}
		}
	}

	/*
	 * 確認ダイアログを表示する。
	 * @return 常に 0
	 */
	private int showDialogParam(String msg)
	{
		// Shows a warning with a single OK button and ignores the user's choice; it always returns
		// 0.
		final int OK = 0;
		Object[] selectionValues = {
			Resource.getString("OK")
		};

		JOptionPane optionPane = new JOptionPane(msg,JOptionPane.WARNING_MESSAGE,JOptionPane.YES_NO_OPTION,null,selectionValues);

		// タイトルを指定してダイアログを表示する
		JDialog dialog = optionPane.createDialog(this,Resource.getString("WNG"));
		dialog.setResizable(false);
		dialog.setVisible(true);

		return OK;
	}

	/**
	 * デバイス名を変更する。
	 * @param deviceNumber デバイス番号
	 */
	void selectDevice(String deviceNumber){
		// The argument is the index taken from "selectDevice-i"; choosing the device that is
		// already selected changes nothing.
		int num = Integer.parseInt(deviceNumber);

		// 選択したデバイス名をレジストリに反映させる。
		String  deviceName = SettingProperty.devices[num];
		if(deviceName.equals(setting.getProperty("deviceName"))){
			 return;
		}
		setting.setProperty("deviceName", deviceName);
		if (JAMManager.setDevice((deviceName + '\0').getBytes()) == -1)
			showDialog(Resource.getString("REGISTRY_ERR"), this, JOptionPane.ERROR_MESSAGE);
		// The radio item is selected explicitly so that the menu also matches when this runs
		// through an accelerator rather than a click.
		deviceItem[num].setSelected(true);
	}

	/**
	 * Javacのプロパティを設定する。
	 */
	void javac(){
		// getState already reflects the click, so the new check state is what gets stored and
		// saved.
		if(javacItem.getState()){
			setting.setProperty("javac",String.valueOf(1));
		}else{
			setting.setProperty("javac",String.valueOf(0));
		}
		saveToolSetting();
	}

	/**
	 * JavacのコンパイルのOptionを取得する
	 * @return Javacのコンパイラタイプ
	 */
	int getJavacType(){
		// Parses the "javac" value, which is always "0" or "1".
		return Integer.parseInt(setting.getProperty("javac"));
	}

	/**
	 * FeliCa環境のプロパティを設定する。
	 */
	void felicaEnv(){
		// Divider 1 stores the check state; divider 2 forces it on and divider 3 forces it off,
		// writing the registry only when the state differs. Any other divider changes nothing.
		int felicaEmuDiv = JAMManager.getFeliCaEmuDiv();
		int state = 0;
		if(felicaEnvironment.getState()){
			state = 1;
		}

		if(felicaEmuDiv == 1){
			JAMManager.setFeliCaEnvRB(state);
		}else if(felicaEmuDiv == 2){
			if(state == 0){
				JAMManager.setFeliCaEnvRB(1);
				felicaEnvironment.setState(true);
			}
		}else if(felicaEmuDiv == 3){
			if(state == 1){
				JAMManager.setFeliCaEnvRB(0);
				felicaEnvironment.setState(false);
			}
		}
	}

	/**
	 * 指定されたURLを与えてブラウザウィンドウを開く。
	 * @param url 初期接続のURL
	 */
	void launchBrowserWithURL(String url){
		// The URL is set and browsing starts before the window is shown.
		closeInvoker(-1);
		bw = new BrowserWindow(this);
		bw.setLocation(getShowLocation(bw.getWidth(),bw.getHeight(),this));
		bw.setURL(url);
		bw.browse();
		bw.setVisible(true);
	}

	/**
	 * エミュレータ環境設定ウィンドウを開く
	 */
	void emuEnv()
	{
		if(eesw == null){
			eesw = new EmuEnvSetupWindow(this);
			eesw.setLocation(getShowLocation(eesw.getWidth(),eesw.getHeight(),this));
			eesw.setVisible(true);
		}
	}

	/**
	 * アプリケーション環境設定ウィンドウを開く
	 */
	void phoneEnv()
	{
		if(pesw == null){
			pesw = new AppEnvSetupWindow(this);
			pesw.setLocation(getShowLocation(pesw.getWidth(),pesw.getHeight(),this));
			pesw.setVisible(true);
		}
	}

	/**
	 * ネイティブデータ編集ウィンドウを開く
	 */
	void phoneData()
	{
		if(pdsw == null){
			pdsw = new NativeDataEditWindow(this);
			pdsw.setLocation(getShowLocation(pdsw.getWidth(),pdsw.getHeight(),this));
			pdsw.setVisible(true);
		}
	}

	/**
	 * ADFチェックウィンドウを開く
	 */
	void adfCheck()
	{
		if(acw == null){
			acw = new AdfCheckWindow(this);
			acw.setLocation(getShowLocation(acw.getWidth(),acw.getHeight(),this));
			acw.setVisible(true);
		}
	}
	
	/**
	 * スクリーンショットを取得する
	 */
	void screenShot()
	{
		// The native call's result 0 is reported as success and anything else as failure.
		if(screenShot0() == 0){
			System.out.println(Resource.getString("GET_SCREEN_SHOT_OK"));
		}else{
			System.out.println(Resource.getString("GET_SCREEN_SHOT_NG"));
		}
	}
	native int screenShot0();

	/**
	 * プロジェクト履歴から指定したプロジェクトを読み込む
	 * @param historyNumber 履歴番号
	 */
	void readProjectHistory(String historyNumber){
		// The number indexes the compacted history arrays. A readable project moves to the top of
		// the history; one that cannot be read is removed from it.
		int num = Integer.parseInt(historyNumber);

		if(new ProjectFileReader(this).read(projectHomeList[num],projectNameList[num])){
			setProjectHistory(projectHomeList[num],projectNameList[num]);
		}else{
			deleteProjectHistory(projectHomeList[num],projectNameList[num]);
		}

		setBuildSwitch();
	}

	/**
	 * リモートパラメータの初期設定
	 */
	public void setRemotoParameter(){
		// Adds empty remote keys only when they are missing, so existing values are kept.
		if(projectSetting.getProperty("remoteParameter") == null){
			projectSetting.setProperty("remoteParameter","");
			projectSetting.setProperty("remotePushedTime","");
			saveProjectSetting(projectSetting);
		}
	}

	/**
	 * 指定したスクリプトを外部エディタで編集する。
	 * @param openFile 編集するスクリプトのlibディレクトリからのパス
	 * @param parent 外部エディタ実行失敗時に表示するダイアログの親ウィンドウ
	 */
	void editScript(String openFile,JDialog parent){
		String makerHome  = System.getProperty("emu.home");
		// With emu.home "/opt/emu" and openFile "a.txt" the script path is "/opt/emu/lib/a.txt".
		String scriptPath = new StringBuffer().append(makerHome).append(File.separator).append("lib").append(File.separator).append(openFile).toString();

		String[] execCmd = new String[2];
		execCmd[0] = setting.getProperty("editor");
		execCmd[1] = scriptPath;
		Runtime rt = Runtime.getRuntime();
		try{
			rt.exec(execCmd);
		}catch(Exception cantExec){
			showDialog(Resource.getString("NOT_EXEC_WNG"),parent,JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * プロジェクト設定からビルドタイプを取得し、実行ボタンの表示を切り替える。
	 */
	void setBuildSwitch(){
		// The build type is component only when projectSetting has componentCreate exactly "true";
		// the icon and label change only when the type differs from before.
		int preBuildSwitch = buildSwitch;

		if(projectSetting != null){
			 String compCreate = projectSetting.getProperty("componentCreate");
			 if(compCreate != null && compCreate.equals("true")) {
			 	 buildSwitch = BUILD_COMPONENT;
			 } else {
			 	 buildSwitch = BUILD_APP;
			 }
		} else {
			buildSwitch = BUILD_APP;
		}

		if(preBuildSwitch != buildSwitch){
			if(buildSwitch == BUILD_APP){
				execButton.setIcon(execIcon);
		 		situationLabel.setVisible(false);
			}else{
				execButton.setIcon(execcIcon);
				situationLabel.setVisible(true);
		 	}
		}
	}
	/**
	 * ビルドタイプのスイッチを取得する。
	 */
	int getBuildSwitch(){
		// Returns the static build type that setBuildSwitch last computed.
		return buildSwitch;
	}

	//----------------------------------------------------------

	/**
	 * プロジェクトのProperty設定を呼び出す
	 * @return プロジェクト設定
	 */
	 Setting getProjectSetting()
	 {
	 	return projectSetting;
	 }

	 /**
	  * 指定したHTMLを外部エディタで編集する。
	  * @param openFile 対象のファイルのフルパス
	  */
	 void editHtml(String openFile)
	 {
		 // Starts the configured editor on the given full path, with the same warning on failure
		 // as openSource.
		 String[] execCmd = new String[2];
		 execCmd[0] = setting.getProperty("editor");
		 execCmd[1] =  openFile;
		 Runtime rt = Runtime.getRuntime();
		 try{
			 rt.exec(execCmd);
		 }catch(Exception cantExec){
			 showDialog(Resource.getString("NOT_EXEC_WNG"),MainWindow.this,JOptionPane.WARNING_MESSAGE);
		 }
	 }

	 String getPlaceOfJar()
	 {
	 	// Returns "" when the key is unset; projectSetting itself must not be null. The jam and
	 	// html getters below work the same way.
	 	String result = projectSetting.getProperty("placeOfJar");
	 	if(null == result) result = "";
	 	return result;
	 }

	 String getPlaceOfJam()
	 {
	 	String result = projectSetting.getProperty("placeOfJam");
	 	if(null == result) result = "";
	 	return result;
	 }

	 String getPlaceOfHtml()
	 {
	 	String result = projectSetting.getProperty("placeOfHtml");
	 	if(null == result) result = "";
	 	return result;
	 }


	 boolean getSimultaneousWithBuild()
	 {
		 // Boolean.valueOf gives false for a missing key or any text other than "true" in any
		 // case.
		 return Boolean.valueOf(projectSetting.getProperty("simultaneousWithBuild")).booleanValue();
	 }

	/**
	 * 元ファイルを配置先にコピーする。
	 */
	boolean deployFiles(String originalFilePath, String placeFilePath, String ordererMessage)
	{
		// Returns true without copying when the target equals the source or is empty, and false
		// when the source is missing or any I/O error occurs.
		FileInputStream  fis  = null;
		FileOutputStream fos  = null;
		BufferedInputStream  bis = null;
		BufferedOutputStream bos = null;

		// 配置先が元ファイルと同じか未指定の場合は何もしない
		if(originalFilePath.equals(placeFilePath) || 1 > placeFilePath.length()){
			return true;
		}

		// 元ファイルがなければエラーとする
		if(!(new File(originalFilePath)).exists()){
			System.out.println(Resource.format("NOT_FOUND_ERR2", originalFilePath));
			return false;
		}

		try{
			// 元ファイルを読み込む
			fis  = new FileInputStream(originalFilePath);
			bis = new BufferedInputStream(fis);
			// 指定ファイルに書き込む
			fos  = new FileOutputStream(placeFilePath);
			bos = new BufferedOutputStream(fos);

			// The whole copy is sized by available() and done with a single read and a single
			// write.
			int available = bis.available();
			byte[] b = new byte[available];
			bis.read(b,0,available);
			bos.write(b,0,available);
			bos.flush();
			System.out.println(Resource.format("DEPLOY_OK", new String[] {ordererMessage, placeFilePath}));

		}catch(FileNotFoundException fnfe) {
			return false;
		}catch(IOException ioe) {
			return false;
		}finally{
			// Each stream is closed in its own try, so a failure on one does not stop the others
			// from being closed.
			try{ if(null != bis){ bis.close();}             }catch(IOException ioe){}
			try{ if(null != fis){ fis.close();}             }catch(IOException ioe){}
			try{ if(null != bos){ bos.close();}             }catch(IOException ioe){}
			try{ if(null != fos){ fos.close();}             }catch(IOException ioe){}
		}

		return true;
	}

	// jamファイルのPackage URLの書き換え
	boolean updatePackageUrl(String originalJamfilePath, String convertedJarPath, String placeJamfilePath, String placeJarPath)
	{
		// jamファイルの配置先が元ファイルと同じか元ファイルが未指定の場合は何もしない
		if(originalJamfilePath.equals(placeJamfilePath) || 1 > originalJamfilePath.length()){
			// Returns true without changes when the jam target equals the source or the source
			// path is empty, and also when the jar target equals the converted jar or the
			// converted path is empty.
			return true;
		}

		// 変換jarファイルのbase名取得
		String convertedJarName = convertedJarPath.substring(convertedJarPath.lastIndexOf(File.separator)+1);

		// jarの配置先が変換jarと同じか変換jarが未指定の場合は何もしない
		if(convertedJarPath.equals(placeJarPath) || 1 > convertedJarPath.length()){
			return true;
		}

		try{
			ADF adf = new ADF(new File(originalJamfilePath));
			String packageUrl = adf.getProperty("PackageURL");
			int pos = packageUrl.indexOf(placeJarPath);
			if(0 <= pos){
				StringBuffer sb = new StringBuffer(packageUrl);
				sb.replace(pos, pos+placeJarPath.length(), convertedJarName);
				adf.setProperty("PackageURL", sb.toString());
			}
			long lastModifiedTime = (new File(originalJamfilePath)).lastModified();
			// LastModified is rewritten from the file's own modification time before the file is
			// overwritten, in Environment's locale.
			adf.setProperty("LastModified", (new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Environment.getLocale())).format(new Date(lastModifiedTime)));
			adf.save(new FileOutputStream(new File(originalJamfilePath)));
		}catch(FileNotFoundException fnfe) {
			return false;
		}catch(IOException ioe) {
			return false;
		}

		return true;
	}

	/**
	 * 起動パラメータ：Start Timeを返す
	 * @return String
	 */
	static String getStartTimeParam(){
		// The time in this parameter is captured once, when the class loads.
		return startTimeParam;
	}

	/*
	 * 前回のプロジェクトを読み込む。
	 * @return true:成功　false:失敗
	 */
	private boolean loadOnStartup(){
		// The name and path come from the startup registry entries; an empty value for either
		// shows the read error and fails.
		byte[] projectHomeBytes = JAMManager.getStartupPath();
		byte[] projectNameBytes = JAMManager.getStartupProject();

		String projectHome = new String (projectHomeBytes);
		String projectName = new String(projectNameBytes);

		boolean startupOK = true;

		// プロジェクト名またはパスが空の場合は呼び出さない
		if((projectNameBytes.length == 0)||(projectHomeBytes.length == 0)){
			showDialog(Resource.getString("REGISTRY_READ_ERR"),this,JOptionPane.ERROR_MESSAGE);
			startupOK = false;
		} else {

			// プロジェクトの読み込み
			startupOK = new ProjectFileReader(this).read(projectHome,projectName);
			// The project moves to the top of the history even when the read failed.
			setProjectHistory(projectHome,projectName);
		}

		return startupOK;
	}

	/**
	 * 前回起動プロジェクトを登録する。
	 * @param projName プロジェクト名
	 */
	private void storeStartupProject(String projName){
		// Records the project name and the current project root, both NUL-terminated; either
		// failure shows the registry error.
		int resultFlgName = -1;
		int resultFlgHome = -1;
		String name =   new String(projName + '\0');
		String home = new String(getProjectHome() + '\0');

		resultFlgName = JAMManager.setStartupProject(name.getBytes());
		resultFlgHome = JAMManager.setStartupPath(home.getBytes());

		if((resultFlgName == -1)||(resultFlgHome == -1)){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * スタートアップの設定を登録する。
	 */
	protected void storeStartupSetting(){
		// Stores the check state of the startup menu item as 1 or 0.
		boolean state = startupItem.getState();
		int resultFlg = -1;

		resultFlg = JAMManager.setStartupSetting(getInt(state));
		if(resultFlg == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * スタートアップ設定を取得する。未設定の場合は無効として登録する。
	 */
	private boolean getStartupSetting(){
		// 0 and 1 map to false and true; any other value is treated as false and written back as
		// 0.
		int startup = 0;
		int resultFlg = -1;
		boolean reg = false;

		startup = JAMManager.getStartupSetting();

		switch(startup){
			case 0:
				reg = false;
				break;
			case 1:
				reg = true;
				break;
			default:
				reg = false;

				resultFlg = JAMManager.setStartupSetting(getInt(reg));
				if(resultFlg == -1){
					showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
				}
				break;
		}

		return reg;
	}

	/**
	 *
	 * JamFileへのレジストリ登録の設定を登録する．
	 */
	protected void jamfileRelate(){
		// Stores the jam-file association check state as 1 or 0.
		boolean state = jamfileItem.getState();
		int resultFlg = -1;

		resultFlg = JAMManager.setJamFileRelate(getInt(state));
		if(resultFlg == -1){
			showDialog(Resource.getString("REGISTRY_ERR"),this,JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * JamFileへのレジストリ登録の設定を取得する。
	 */
	private boolean getJamFileRelate(){
		int jamfileSetting = 0;
		// Only exactly 1 counts as enabled.
		jamfileSetting = JAMManager.getJamFileRelate();
		if(jamfileSetting == 1){
			return true;
		}
		return false;
	}

	/**
	 * booleanを整数に変換する
	 */
	private int getInt(boolean bool){
	 	// true gives 1 and false gives 0, the form the registry setters take.
	 	int i = 0;
	 	if(bool){
 			i = 1;
	 	}
	 	return i;
	}

	static Class classForName(String className){
		// Turns the checked ClassNotFoundException into a NoClassDefFoundError, so invokeMethod
		// needs no extra catch.
		try{
			return Class.forName(className);
		} catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// 起動直後の一定時間、実行操作を無効にするスレッド
	private static class ExecWaitThread extends Thread{
		private final MainWindow mainWindow;
		int waitTime;

		ExecWaitThread(MainWindow mainWindow){
			this.mainWindow = mainWindow;
			this.waitTime = EXEC_LOCK_TIME;
		}

		ExecWaitThread(MainWindow mainWindow,int w){
			this.mainWindow = mainWindow;
			this.waitTime = EXEC_LOCK_TIME;
			// The two-argument constructor overrides the default with w.
			this.waitTime = w;
		}

		public void run(){
			// Exec stays disabled while the thread sleeps; an interrupt simply ends the wait
			// early.
			mainWindow.execItem.setEnabled(false);
			mainWindow.execButton.setEnabled(false);
			try{
				Thread.sleep(waitTime);
			} catch(Exception e){
			}
			mainWindow.execItem.setEnabled(true);
			mainWindow.execButton.setEnabled(true);
			// The device menu is enabled only when JAMManager reports state 4.
			mainWindow.setEnabledDeviceMenu(JAMManager.getState()==4);
		}
	}

	private static class NonOperatablePane extends JPanel implements MouseListener,KeyListener{
		private final MainWindow mainWindow;

		NonOperatablePane(MainWindow mainWindow,MainWindow owner){
			super();
			this.mainWindow = mainWindow;
			// Transparent, so the frame stays visible underneath while the pane blocks it.
			this.setOpaque(false);
			addMouseListener(this);
			addKeyListener(this);
			// The constructor installs itself as the owner's glass pane, so creating it is enough
			// to enable the blocking.
			owner.setGlassPane(this);
		}

		void showPane(boolean operatable){
			// Visible means blocking: operatable false shows the pane.
			setVisible(!operatable);
		}

		public void keyPressed(KeyEvent e){
			// The registered listeners consume each event; having a mouse listener also makes the
			// glass pane take mouse events instead of the components below it.
			e.consume();
		}

		public void keyReleased(KeyEvent e){
			e.consume();
		}

		public void keyTyped(KeyEvent e){
			e.consume();
		}

		public void mouseClicked(MouseEvent e){
			e.consume();
		}

		public void mouseEntered(MouseEvent e){
			e.consume();
		}

		public void mouseExited(MouseEvent e){
			e.consume();
		}

		public void mousePressed(MouseEvent e){
			e.consume();
		}

		public void mouseReleased(MouseEvent e){
			e.consume();
		}
	}

	// コンソールへの出力をするためのクラス
	private static class ConsoleStream extends PrintStream{
		/**
		 * Sends every print to the console pane instead of the wrapped stream; the wrapped stream
		 * is kept only as the PrintStream base.
		 */
		private final MainWindow mainWindow;

		public ConsoleStream(MainWindow mainWindow,PrintStream out){
			super(out);
			this.mainWindow = mainWindow;
		}

		//-------------------------------------------------------------
		public void print(String s){
			// Passing a String selects setMessage(String), which appends to the console, not the
			// byte[] overload used for input.
			mainWindow.setMessage(s);
		}

		public void print(Object obj){
			print(String.valueOf(obj));
		}

		public void print(char c){
			print(String.valueOf(c));
		}

		public void println(){
			print("\n");
		}

		public void println(Object obj){
			// Locking makes the text and its newline one unit with respect to other println calls
			// on this stream.
			synchronized(this){
				print(obj);
				println();
			}
		}

		public void println(String s){
			synchronized(this){
				print(s);
				println();
			}
		}

		public void write(byte buf[],int off,int len){
			// Raw bytes are decoded with the platform default charset before being appended.
			print(new String(buf,off,len));
		}
	}

	//---------------------------------------------------------

	/* メニュー表示時のリスナー */
	private class ToolMenuListener implements MenuListener{

		public void menuCanceled(MenuEvent e){
		}

		public void menuDeselected(MenuEvent e){
		}

		/**
		 * Recomputed each time the menu opens: the viewer is disabled for divider 2, otherwise
		 * enabled again only when a project is open.
		 */
		public void menuSelected(MenuEvent e){
			int feliCaEmuDiv = JAMManager.getFeliCaEmuDiv();
			if(feliCaEmuDiv == 2){
				if(fcvItem.isEnabled())fcvItem.setEnabled(false);
			}else{
				if(projectName != null && (!fcvItem.isEnabled()))fcvItem.setEnabled(true);
			}
		}
	}

	private class EtcMenuListener implements MenuListener{

		public void menuCanceled(MenuEvent e){
		}

		public void menuDeselected(MenuEvent e){
		}

		/**
		 * Re-applies the visibility rule for divider 4, then re-runs felicaEnv so the forced
		 * states for dividers 2 and 3 take effect, and reloads the jam-file check state from the
		 * registry.
		 */
		public void menuSelected(MenuEvent e){
			int feliCaEmuDiv = JAMManager.getFeliCaEmuDiv();
			if(feliCaEmuDiv == 4){
				if(felicaEnvironment.isVisible())felicaEnvironment.setVisible(false);
			}else{
				if(!felicaEnvironment.isVisible())felicaEnvironment.setVisible(true);
			}
			felicaEnv();
			jamfileItem.setState(getJamFileRelate());
		}
	}

	//---------------------------------------------------------

	static class MainWindowWindowAdapter extends WindowAdapter{
		private MainWindow window;
		private final MainWindow mainWindow;

		MainWindowWindowAdapter(MainWindow mainWindow,MainWindow owner){
			this.mainWindow = mainWindow;
			this.window = owner;
		}

		public void windowClosing(WindowEvent e){
			// Closing the frame ends the application through exit.
			window.exit();
		}
	}

	class SendMessage implements Runnable{
		private ConsoleInput consoleInput;
		private InputStreamReader isr;

		SendMessage(ConsoleInput ci){
			consoleInput = ci;
			// Wraps ConsoleInput in a reader so that typed bytes come back as characters.
			isr = new InputStreamReader(consoleInput);
		}

		/**
		 * 入力ストリームから読み込んだ文字をコンソールに出力する。
		 */
		public void run(){
			try{
				int data;
				while((data = isr.read())!= -1){
					// System.out is a ConsoleStream by now, so each character read is appended to
					// the console pane; the loop ends when read returns -1.
					System.out.print((char)data);
				}
			} catch(IOException e){
				e.printStackTrace();
			}
		}
	}
}
