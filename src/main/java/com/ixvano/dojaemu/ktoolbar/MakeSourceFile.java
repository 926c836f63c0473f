/*
 * Generates a Java source file from a template: the constructor reads the template once to record
 * its import statements and the indentation before each placeholder, setUseListener picks
 * listeners and loads each one's setting file, and makeFile builds the text for every placeholder
 * and writes the template to the output file with each placeholder replaced. A listener's text
 * comes from its ListenerSetting section when that section exists; otherwise imports, implements,
 * init code and methods come from built-in arrays indexed by the CODE_ listener constants.
 * Generated imports are deduplicated against the template, pruned against its on-demand imports
 * and sorted. On a canvas frame, the soft key, key or component listener adds a Panel import, a
 * Panel field and Panel-based init code. setUseListener must be called before makeFile for its
 * listener to appear.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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
 *ソースファイルを作成します。<br>
 *テンプレートファイルに記述された"{...}", "%...%"を置換し、
 *それぞれが最終的な文字列になるようにします。
 */
class MakeSourceFile {
	/**
	 * Base directory for every template path, built from the emu.home system property plus lib and
	 * template; string concatenation turns an unset property into the literal text null at the
	 * start of the path.
	 */
	private static final String PARENT_DIR =
		System.getProperty("emu.home") + File.separator
		+ "lib" + File.separator
		+ "template" + File.separator;
	
	/**
	 * Template paths for each application kind and frame; none is read inside this class, which
	 * reads whatever baseFile the caller passes.
	 */
	static final String IAPP_PANEL =
		PARENT_DIR + "IApplicationPanel.txt";
	static final String IAPP_CANVAS =
		PARENT_DIR + "IApplicationCanvas.txt";
	static final String MAPP_PANEL =
		PARENT_DIR + "MApplicationPanel.txt";
	static final String MAPP_CANVAS =
		PARENT_DIR + "MApplicationCanvas.txt";
	static final String NONE_PANEL =
		PARENT_DIR + "Panel.txt";
	static final String NONE_CANVAS =
		PARENT_DIR + "Canvas.txt";
	
	/**
	 * frameType defaults to FRAME_PANEL and the four-argument constructor accepts only FRAME_PANEL
	 * or FRAME_CANVAS, so FRAME_NONE is never stored.
	 */
	static final int FRAME_NONE = 0;
	static final int FRAME_PANEL = 1;
	static final int FRAME_CANVAS = 2;
	
	
	/**
	 * Codes index KEYWORDS, indents and the coupler and block-word lookups, so their order must
	 * match KEYWORDS; SPARE_CODE equals KEYWORDS.length and has no keyword.
	 */
	private static final int CLASSNAME_CODE = 0;
	private static final int DATE_CODE = 1;
	private static final int IMPORT_CODE = 2;
	private static final int IMPLEMENTS_CODE = 3;
	private static final int INIT_PROC_CODE = 4;
	private static final int ABSTRACT_METHOD_CODE = 5;
	private static final int FIELD_CODE = 6;
	private static final int SPARE_CODE = 7;		// not use this..
	
	/**
	 * Brace forms take a single inline value (class name, timestamp); percent forms take
	 * listener-derived text that may span several lines.
	 */
	private static String[] KEYWORDS = {
		"{CLASSNAME}",
		"{DATE}",
		"%IMPORT%",
		"%IMPLEMENTS%",
		"%INIT_PROC%",
		"%ABSTRACT_METHOD%",
		"%FIELD%",
	};
	/**
	 * Section names handed to ListenerSetting as the keys it may read; each is the keyword for
	 * codes 2 to 6 with its first and last character replaced by square brackets, the same form
	 * createBlocWord builds for lookups.
	 */
	private static String[] BLOCK_WORDS = {
		"[IMPORT]",
		"[IMPLEMENTS]",
		"[INIT_PROC]",
		"[ABSTRACT_METHOD]",
		"[FIELD]",
	};
	private static final String S_BRACKET = "[";
	private static final String E_BRACKET = "]";
	/**
	 * Built from BLOCK_WORDS by initUseListener and passed to every ListenerSetting created in
	 * setUseListener.
	 */
	private Vector enableKey = null;
	/**
	 * Per keyword code, the text placed after each line break inside a multi-line replacement so
	 * following lines line up with the placeholder; only codes 4 to 6 are ever filled, the rest
	 * stay empty.
	 */
	private String[] indents = new String[KEYWORDS.length];
	/**
	 * Template import statements, each trimmed and ending in exactly one semicolon, used to drop
	 * generated duplicates and to find on-demand packages.
	 */
	private Vector alreadyImports = new Vector();
	
	//**************************************
	private static final String WS = " ";
	/**
	 * Used both to join generated lines and to end every written line, so the output always has
	 * CRLF endings.
	 */
	private static final String BR = "\r\n";
	private static final String SCOLON =";";
	private static final String COMMA = ", ";
	private static final String ASTARISK = ".*";
	private static final String STR_IMPORT = "import ";
	private static final String STR_IMPLEMENTS = "implements ";
	
	//**************************************
	private static final String LISTENER_DIR = PARENT_DIR + File.separator
											+ "listener" + File.separator;
	
	/**
	 * Position in SETFILES equals the matching CODE_ constant, which also indexes ARRAY_IMPORTS,
	 * ARRAY_IMPLEMNTS, ARRAY_INITPROC and ARRAY_METHOD, so all five arrays must keep the same
	 * order.
	 */
	private static final File SOFTKEYL_SETFILE =
		new File(LISTENER_DIR + "SoftKeyListener.conf");
	static final int CODE_SOFTKEYL = 0;
	
	private static final File KEYL_SETFILE =
		new File(LISTENER_DIR + "KeyListener.conf");
	static final int CODE_KEYL = 1;
	
	private static final File COMPONENTL_SETFILE =
		new File(LISTENER_DIR + "ComponentListener.conf");
	static final int CODE_COMPONENTL = 2;
	
	private static final File MEDIAL_SETFILE =
		new File(LISTENER_DIR + "MediaListener.conf");
	static final int CODE_MEDIAL = 3;
	
	private static final File TIMERL_SETFILE =
		new File(LISTENER_DIR + "TimerListener.conf");
	static final int CODE_TIMERL = 4;
	
	private static final File MESFOLDERL_SETFILE =
		new File(LISTENER_DIR + "MessageFolderListener.conf");
	static final int CODE_MESFOLDERL = 5;
	
	private static final File AUDIO3DL_SETFILE =
		new File(LISTENER_DIR + "Audio3DListener.conf");
	static final int CODE_AUDIO3DL = 6;
	
	private static File[] SETFILES = {
		SOFTKEYL_SETFILE,
		KEYL_SETFILE,
		COMPONENTL_SETFILE,
		MEDIAL_SETFILE,
		TIMERL_SETFILE,
		MESFOLDERL_SETFILE,
		AUDIO3DL_SETFILE,
	};
	private boolean[] useListeners = new boolean[SETFILES.length];	// 2つの配列のインデックスは対応している
	/**
	 * lSets[i] is loaded when listener i is switched on and is what getLines reads; switching it
	 * off leaves the loaded setting in place, and only useListeners decides whether it is
	 * consulted.
	 */
	private ListenerSetting[] lSets = new ListenerSetting[SETFILES.length];
	private static final String STR_SOFTKEYL = "SoftKeyListener";
	private static final String STR_KEYL = "KeyListener";
	private static final String STR_COMPONENTL = "ComponentListener";
	private static final String STR_MEDIAL = "MediaListener";
	private static final String STR_TIMERL = "TimerListener";
	private static final String STR_MESFOLDERL = "MessageFolderListener";
	private static final String STR_AUDIO3DL = "Audio3DListener";
	
	private static final String STR_COMPONENT = "Component";
	private static final String STR_AUDIOPRES = "AudioPresenter";
	private static final String STR_MEDIAPRES = "MediaPresenter";
	private static final String STR_TIMER = "Timer";
	private static final String STR_MESAGANT = "MessageAgent";
	private static final String STR_AUDIO3D = "Audio3D";
	
	/**
	 * Each prefix ends with a dot so it joins a class name directly.
	 */
	private static final String PACAGE_UI = "com.ixvano.ui.";
	private static final String PACAGE_UTIL = "com.ixvano.util.";
	private static final String PACAGE_SYSTEM = "com.ixvano.system.";
	
	// 要素数が2以上のインポートは、別のインポート行で導入する
	// import文が一つだけ　必要な場合, 明示的な別のインポート行は不要
	private static final String[] IMPORT_SOFTKEYL = {
		"import " +PACAGE_UI +STR_SOFTKEYL +SCOLON,
	};
	private static final String[] IMPORT_KEYL = {
		"import " +PACAGE_UI +STR_KEYL +SCOLON,
	};
	private static final String[] IMPORT_COMPONENTL = {
		"import " +PACAGE_UI +STR_COMPONENTL +SCOLON,
		"import " +PACAGE_UI +STR_COMPONENT +SCOLON,
	};
	private static final String[] IMPORT_MEDIAL = {
		"import " +PACAGE_UI +STR_MEDIAL +SCOLON,
		"import " +PACAGE_UI +STR_AUDIOPRES +SCOLON,
		"import " +PACAGE_UI +STR_MEDIAPRES +SCOLON,
	};
	private static final String[] IMPORT_TIMERL = {
		"import " +PACAGE_UTIL +STR_TIMERL +SCOLON,
		"import " +PACAGE_UTIL +STR_TIMER +SCOLON,
	};
	private static final String[] IMPORT_MESFOLDERL = {
		"import " +PACAGE_SYSTEM +STR_MESFOLDERL +SCOLON,
		"import " +PACAGE_SYSTEM +STR_MESAGANT +SCOLON,
	};
	private static final String[] IMPORT_AUDIO3DL = {
		"import " +PACAGE_UI +STR_AUDIO3DL +SCOLON,
		"import " +PACAGE_UI +STR_AUDIO3D +SCOLON,
		"import " +PACAGE_UI +STR_AUDIOPRES +SCOLON,
	};
	
	/**
	 * Default import lines per listener, used when a setting file has no [IMPORT] section.
	 */
	private static final String[][] ARRAY_IMPORTS = {
		IMPORT_SOFTKEYL,
		IMPORT_KEYL,
		IMPORT_COMPONENTL,
		IMPORT_MEDIAL,
		IMPORT_TIMERL,
		IMPORT_MESFOLDERL,
		IMPORT_AUDIO3DL,
	};
	
	private static final String[] IMPL_SOFTKEYL = {
		STR_SOFTKEYL,
	};
	private static final String[] IMPL_KEYL = {
		STR_KEYL,
	};
	private static final String[] IMPL_COMPONENTL = {
		STR_COMPONENTL,
	};
	private static final String[] IMPL_MEDIAL = {
		STR_MEDIAL,
	};
	private static final String[] IMPL_TIMERL = {
		STR_TIMERL,
	};
	private static final String[] IMPL_MESFOLDERL = {
		STR_MESFOLDERL,
	};
	private static final String[] IMPL_AUDIO3DL = {
		STR_AUDIO3DL,
	};
	
	/**
	 * Default interface names per listener, joined with a comma and a space when the setting file
	 * has no [IMPLEMENTS] section.
	 */
	private static final String[][] ARRAY_IMPLEMNTS = {
		IMPL_SOFTKEYL,
		IMPL_KEYL,
		IMPL_COMPONENTL,
		IMPL_MEDIAL,
		IMPL_TIMERL,
		IMPL_MESFOLDERL,
		IMPL_AUDIO3DL,
	};
	
	// 要素数が2以上の場合、要素間は改行を挟む
	private static final String[] INIT_SOFTKEYL = {
		"setSoftKeyListener((SoftKeyListener)this);",
	};
	private static final String[] INIT_KEYL = {
		"setKeyListener((KeyListener)this);",
	};
	private static final String[] INIT_COMPONENTL = {
		"setComponentListener((ComponentListener)this);",
	};
	private static final String[] INIT_MEDIAL = {
		"(AudioPresenter.getAudioPresenter()).setMediaListener((MediaListener)this);",
	};
	private static final String[] INIT_TIMERL = {
		"Timer tm = new Timer();",
		"tm.setListener((TimerListener)this);",
	};
	private static final String[] INIT_MESFOLDERL = {
		"MessageAgent.setMessageFolderListener((MessageFolderListener)this);",
	};
	private static final String[] INIT_AUDIO3DL = {
		"Audio3D a3d = (AudioPresenter.getAudioPresenter()).getAudio3D();",
		"a3d.setListener((Audio3DListener)this);",
	};
	
	/**
	 * Default registration statements per listener for %INIT_PROC% when not on a canvas that needs
	 * a new Panel.
	 */
	private static final String[][] ARRAY_INITPROC = {
		INIT_SOFTKEYL,
		INIT_KEYL,
		INIT_COMPONENTL,
		INIT_MEDIAL,
		INIT_TIMERL,
		INIT_MESFOLDERL,
		INIT_AUDIO3DL,
	};
	
	private static final String[] SOFTKEYL_METHOD = {
		"public void softKeyPressed(int softKey) {}",
		"public void softKeyReleased(int softKey) {}",
	};
	private static final String[] KEYL_METHOD = {
		"public void keyPressed(Panel panel, int key) {}",
		"public void keyReleased(Panel panel, int key) {}",
	};
	private static final String[] COMPL_METHOD = {
		"public void componentAction(Component source, int type, int param) {}",
	};
	private static final String[] MEDIAL_METHOD = {
		"public void mediaAction(MediaPresenter source, int type, int param) {}",
	};
	private static final String[] TIMERL_METHOD = {
		"public void timerExpired(Timer source) {}",
	};
	private static final String[] MESFOLDERL_METHOD = {
		"public void folderChanged(int type) {}",
	};
	private static final String[] AUDIO3DL_METHOD = {
		"public void audioAction(Audio3D source, int type, int param) {}",
	};
	
	/**
	 * Empty handler stubs written at %ABSTRACT_METHOD% when the setting file has no
	 * [ABSTRACT_METHOD] section.
	 */
	private static final String[][] ARRAY_METHOD = {
		SOFTKEYL_METHOD,
		KEYL_METHOD,
		COMPL_METHOD,
		MEDIAL_METHOD,
		TIMERL_METHOD,
		MESFOLDERL_METHOD,
		AUDIO3DL_METHOD,
	};
	
	//**************************************
	private static final String IMPORT_PANEL = "import com.ixvano.ui.Panel" + SCOLON;
	/**
	 * Field line added at %FIELD% when needNewPanel is set, declaring the Panel p that the _P init
	 * variants call.
	 */
	private static final String[] INSTANCE_PANEL = {
		"Panel p" +WS +"=" +WS +"new Panel()" +SCOLON,
	};
	/**
	 * Canvas variants that register on the new Panel p instead of this; readDefault picks them
	 * when needNewPanel is set.
	 */
	private static final String[] INIT_SOFTKEYL_P = {
		"p.setSoftLabel(Frame.SOFT_KEY_1, \"FIN\");",
		"p.setBackground(Graphics.getColorOfName(Graphics.RED));",
		"p.setSoftKeyListener((SoftKeyListener)this);",
	};
	private static final String[] INIT_KEYL_P = {
		"p.setKeyListener((KeyListener)this);",
	};
	private static final String[] INIT_COMPONENTL_P = {
		"p.setComponentListener((ComponentListener)this);",
	};
	
	//**************************************
	private int frameType = FRAME_PANEL;
	/**
	 * Raised by setUseListener on a canvas frame for the soft key, key or component code; it
	 * drives the extra Panel import, field and init code, and nothing in this class lowers it
	 * again.
	 */
	private boolean needNewPanel = false;
	/**
	 * Package-visible flag raised by makeFile once it has added the Panel field.
	 */
	boolean setNewPanel = false;
	private String className = null;
	private File baseFile = null;
	private File dupFile = null;
	
	
	
	
	
	
	
	
	// コンストラクタ
	
	
	MakeSourceFile(String className, File baseFile, File dupFile)
	throws	IOException{
		
		// Nulls are rejected first, and an unreadable template fails with IOException before any
		// field is set.
		if (className ==null || baseFile ==null || dupFile ==null) {
			throw new NullPointerException();
		}
		if (!baseFile.canRead()) {
			throw new IOException();
		}
		
		this.className = className;
		this.baseFile = baseFile;
		this.dupFile = dupFile;
		
		// The template is scanned only here; later changes to baseFile alter what makeFile copies
		// but not the recorded imports or indents.
		setFileInfo();
		initUseListener();
		
	}
	
	
	MakeSourceFile(String className, File baseFile, File dupFile, int frameType)
	throws	IOException{
		
		if (className ==null || baseFile ==null || dupFile ==null) {
			throw new NullPointerException();
		}
		if (!baseFile.canRead()) {
			throw new IOException();
		}
		// Only panel or canvas frames are accepted; the three-argument form keeps FRAME_PANEL.
		if ((frameType !=FRAME_PANEL) && (frameType !=FRAME_CANVAS)) {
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
	 * Reads the template once, joining every line whose trimmed text starts with import into one
	 * string for setExistImportLine and passing the text before each keyword occurrence to
	 * setNewIndent; a later occurrence of the same keyword overwrites the earlier indent. Any
	 * exception is swallowed, leaving the indents read so far and no recorded imports.
	 */
	private void setFileInfo() {
		
		BufferedReader in = null;
		String line;
		String wkStr = "";
		
		// indentsの初期化
		for (int i =0; i < indents.length; i++) {
			indents[i] ="";
		}
		
		try {
			int i=-1;
			in = new BufferedReader(new InputStreamReader(new FileInputStream(baseFile)));
			while ((line = in.readLine()) !=null) {
				
				// アプリで既に使用しているimport文を把握する
				if (trimSpace(line).indexOf(STR_IMPORT) ==0) {
					// Lines are joined with no separator; each import ends in a semicolon, which
					// is what setExistImportLine splits on.
					wkStr += line;
				}
				
				// キーワードのインデントを記録
				for (int j =0; j < KEYWORDS.length; j++) {
					
					int index = -1;
					if ((index = line.indexOf(KEYWORDS[j])) !=-1) {
						setNewIndent(j, line.substring(0, index));
						
					}
				}
			}
			if (wkStr.length() > 0) {
				setExistImportLine(wkStr);
			}
			
		} catch (Exception e) {
		} finally {
			try { in.close(); } catch (Exception e2) {}
		}
		
	}
	
	
	
	/**
	 * Clears every listener choice and loaded setting and rebuilds enableKey; needNewPanel keeps
	 * its value.
	 */
	private void initUseListener() {
		
		for (int i =0; i < useListeners.length; i++) {
			useListeners[i] = false;
			lSets[i] = null;
		}
		enableKey = new Vector(Arrays.asList(BLOCK_WORDS));
		
	}
	
	
	
	
	// 使用するリスナをセットします
	void setUseListener(int set, boolean use) {
		
		// set must be a CODE_ constant from 0 to 6; any other value throws
		// ArrayIndexOutOfBoundsException.
		useListeners[set] = use;
		if (use) {
			// 使用するリスナのセットファイルを読み出す
			lSets[set] = new ListenerSetting(SETFILES[set], enableKey);
		} else {
		}
		// The check looks only at set and frameType, so on a canvas frame these three codes raise
		// needNewPanel even when use is false.
		if (frameType ==FRAME_CANVAS &&
			(set ==CODE_SOFTKEYL || set ==CODE_KEYL || set ==CODE_COMPONENTL)) {
			needNewPanel = true;
		}
	}
	
	
	
	/**
	 * Codes 0 to 3 keep an empty indent: class name, date and implements are inline and import
	 * lines are joined by a bare line break. A whitespace-only prefix is kept as it is, tabs
	 * included; otherwise each Shift_JIS byte of the prefix becomes one space, e.g. the prefix "//
	 * " gives three spaces and a two-byte Japanese character gives two.
	 */
	private void setNewIndent(int arrayIndex, String str) {
		
		String temp = "";
		if (
			(arrayIndex ==CLASSNAME_CODE) ||
			(arrayIndex ==DATE_CODE) ||
			(arrayIndex ==IMPORT_CODE) ||
			(arrayIndex ==IMPLEMENTS_CODE)
			) {
			return;
		}
		if (trimSpace(str).length() ==0) {
			temp = str;
		} else {
			temp = strMemset(str, ' ');
		}
		
		indents[arrayIndex] = temp;
		
	}
	
	
	
	/**
	 * Splits the joined import text on semicolons and stores each piece that starts with import
	 * after trimming, with one semicolon added back, e.g. "import a.B;import c.*;" gives "import
	 * a.B;" and "import c.*;". Null or empty input records nothing.
	 */
	private void setExistImportLine(String str) {
		
		if (str ==null) {
			return;
		}
		if (str.length() ==0) {
			return;
		}
		
		String[] array = splitStr(str, SCOLON);
		for (int i =0; i <array.length; i++) {
			if (trimSpace(array[i]).indexOf(STR_IMPORT) ==0) {
				alreadyImports.add(trimSpace(array[i]) +SCOLON);
			}
		}
		
	}
	
	
	
	// セットしたリスナの情報（キーワードと、キーワード置換後のテキスト）の連結結果を返す
	private String unitizeSettingStr(int keyCode) {
		// キーワードをコードで管理する
		
		String result = "";
		// keyCode: キーワードを表す数値（上で宣言）
		String rep = "";
		Vector wk = new Vector();
		
		// Listeners are visited in CODE_ order, so their texts are combined in that order; a null
		// text is skipped, and if no listener gives text the result is an empty string.
		for (int i =0; i <useListeners.length; i++) {
			// useListeners[]とSETFILES[]のインデックスは対応している
			if (useListeners[i]) {
				// 代替テキストを取得する
				rep = readRepSrcCode(i, keyCode);
				if (rep !=null) {
					wk.add(rep);
				} else {
				}
			} else {
				continue;
			}
		}
		if (!wk.isEmpty()) {
			result = combineRepKeyLines(wk, keyCode);
			
		} else {
		}
		
		return result;
		
	}
	
	
	
	// 代替テキストを読み出す
	private String readRepSrcCode(int index, int keyCode) {
		// index: キーワードが記されているファイルのキーへのindex(セットファイル限定)
		// keyCode: キーの種類
		
		String rep = null;
		
		// Codes 0 and 1 have no listener text; codes 2 to 5 fall back to built-in defaults when
		// the setting file lacks the section, while FIELD_CODE and any other code have no default
		// and give null then.
		switch (keyCode) {
		case CLASSNAME_CODE:
		case DATE_CODE:
			break;
		
		case IMPORT_CODE:
		case IMPLEMENTS_CODE:
		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
			rep = getLines(index, keyCode, true);
			break;
			
			case FIELD_CODE:
			case SPARE_CODE:
			rep = getLines(index, keyCode, false);
			break;
			
		default:
			rep = getLines(index, keyCode, false);
			break;
		}
		
		return rep;
		
	}
	
	
	
	// ListenerSettingのgetText()に委譲して得た、セットファイルに存在した情報
	// vs リソースとして持つデフォルトテキストの選択処理
	private String getLines(int index, int code, boolean useDefault) {
		
		String temp = "";
		String coupler = "";
		String lines = "";
		// Reached only for listeners flagged in useListeners, and setUseListener loads a setting
		// whenever it flags one.
		if (lSets[index] ==null) {
			throw new NullPointerException();
		}
		
		// With defaults the coupler depends on the code (line break for imports, comma and space
		// for implements, line break plus indent for the rest); without, it is always line break
		// plus the code's indent.
		if (useDefault) {
			coupler = getCoupler(code);
		} else {
			coupler = BR +indents[code];
		}
		
		// e.g. %INIT_PROC% becomes [INIT_PROC], the section name looked up in the setting file.
		String blWord = createBlocWord(code);
		
		if (lSets[index].keyExist(blWord)) {
			// 対応するテキストがセットされている
			lines = lSets[index].getText(blWord, coupler);
			
		} else {
			// 対応するテキストがセットされていない
			if (useDefault) {
				lines = readDefault(index, code);
				
			} else {
				lines = null;
			}
		}
		return lines;
	}
	
	
	
	
	/**
	 * Drops the first and last character of the keyword and wraps the rest in square brackets,
	 * e.g. {DATE} gives [DATE]; a keyword of two characters or fewer gives an empty string.
	 */
	private String createBlocWord(int keyCode) {
		String wk = KEYWORDS[keyCode];
		if (wk.length() <=2) {
			return "";
		}
		wk = wk.substring(1, wk.length() -1);
		return S_BRACKET + wk + E_BRACKET;
	}
	
	
	
	// デフォルトのリソース配列から、必要に応じたリソースを読み出し、適切な形で返す
	// 主にimportの場合の対応なので、ほかのキーワード処理で引数keyCodeが必要になる場合は要修正
	private String readDefault(int index, int keyCode) {
		// index: リソースオブジェクト選択のためのリスナ選択index
		
		String[] text = null;
		String lines = "";
		String coupler = "";
		coupler = getCoupler(keyCode);
		
		// 代替テキストを配列に格納
		switch (keyCode) {
		case IMPORT_CODE:
			text = ARRAY_IMPORTS[index];
			break;
			
		case IMPLEMENTS_CODE:
			text = ARRAY_IMPLEMNTS[index];
			break;
			
		case INIT_PROC_CODE:
			// On a canvas that needs a new Panel, the first three listeners register on p instead
			// of this; the other listeners keep their usual init lines.
			if (needNewPanel) {
				switch (index) {
				case CODE_SOFTKEYL:
					text = INIT_SOFTKEYL_P;
					break;
					
					case CODE_KEYL:
					text = INIT_KEYL_P;
					break;
					
					case CODE_COMPONENTL:
					text = INIT_COMPONENTL_P;
					break;
					
				default:
					text = ARRAY_INITPROC[index];
					break;
				}
			} else {
				text = ARRAY_INITPROC[index];
			}
			break;
			
		case ABSTRACT_METHOD_CODE:
			text = ARRAY_METHOD[index];
			break;
			
		default:
			text = null;
			break;
		}
		
		if (text ==null) {
			return null;
		}
		// Joining with the code's coupler gives multi-line defaults, such as the two Timer init
		// lines, the placeholder's indent on each following line.
		lines = concatArray(text, coupler);
		
		return lines;
		
	}
	
	
	
	
	/**
	 * Separator between joined pieces: CRLF for imports and unknown codes, comma and space for
	 * implements, and CRLF plus the recorded indent for init code, methods and fields.
	 */
	private String getCoupler(int keyCode) {
		
		String coupleStr = "";
		
		switch (keyCode) {
		case IMPORT_CODE:
			coupleStr = BR;
			break;
			
		case IMPLEMENTS_CODE:
			coupleStr = COMMA;
			break;
			
		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
		case FIELD_CODE:
		case SPARE_CODE:
			coupleStr = BR +indents[keyCode];
			break;
			
		default:
			coupleStr = BR;
			break;
		}
		
		return coupleStr;
		
	}
	
	
	
	
	// セットファイルから選択した処理結果や、デフォルトのテキストなどをもとに
	// 最終的なキー部分を生成する。
	// ここでの対象はkeyCodeが2以上の場合
	private String combineRepKeyLines(Collection wk, int keyCode) {
		
		String combinedStr = null;
		
		// Codes 0 and 1 return null without joining anything.
		switch (keyCode) {
		case CLASSNAME_CODE:
		case DATE_CODE:
			return null;
			
		case IMPORT_CODE:
			if (needNewPanel) {
				// The Panel import is added to the caller's collection, so it goes through the
				// same duplicate removal, on-demand pruning and sorting as the listener imports.
				wk.add(IMPORT_PANEL);
			}
			break;
			
		case IMPLEMENTS_CODE:
			break;
			
			case INIT_PROC_CODE:
			break;
			
		case ABSTRACT_METHOD_CODE:
			break;
			
		case FIELD_CODE:
		case SPARE_CODE:
			break;
			
		default:
			break;
		}
		
		Object[] array;
		array = wk.toArray();
		switch (keyCode) {
		case IMPORT_CODE:
			combinedStr = concatImport(array);
			break;
			
		case IMPLEMENTS_CODE:
			combinedStr = concatImplements(array);
			break;
			
		case INIT_PROC_CODE:
		case ABSTRACT_METHOD_CODE:
		case FIELD_CODE:
		case SPARE_CODE:
			combinedStr = concatKeyWord(array, keyCode);
			break;
			
		default:
			combinedStr = concatKeyWord(array, keyCode);
			break;
		}
		
		return combinedStr;
		
	}
	
	
	
	
	
	private String concatImport(Object[] array) {
		
		String result = "";
		if (array.length ==0) {
			return result;
		}
		// Lines are joined with CRLF first because removeDupItem and the later steps split on that
		// break.
		result = concatArray(array, getCoupler(IMPORT_CODE));
		// Drops lines already in the template and repeats across listeners, e.g. the
		// AudioPresenter import shared by the media and Audio3D listeners is kept once.
		result = removeDupItem(result, alreadyImports);
		// A generated import of a class directly inside a package that the template imports with
		// ".*" is dropped; imports of its subpackages are kept.
		result = removeImportWithOnDemand(result);
		// Sorting is plain string order of whole lines, e.g. the Audio3D import comes before the
		// Audio3DListener import because ';' sorts below 'L'.
		result = sortImportLine(result);
		
		return result;
		
	}
	
	
	
	
	private String concatImplements(Object[] array) {
		
		String result = "";
		
		if (array.length ==0) {
			return result;
		}
		
		// Blank entries are dropped before joining, so an empty section cannot leave a stray
		// comma.
		Vector v = new Vector();
		for (int i =0; i < array.length; i++) {
			if (trimSpace((String)array[i]).length() ==0) {
				continue;
			}
			v.add(array[i]);
		}
		
		if (v.isEmpty()) {
			result = "";
		} else {
			result = concatArray(v.toArray(), getCoupler(IMPLEMENTS_CODE));
		}
		if (result.length() !=0) {
			// Duplicates are removed by splitting on comma and space characters; the prefix is
			// added only when some name remains, e.g. the soft key and key listeners give
			// implements SoftKeyListener, KeyListener.
			result = STR_IMPLEMENTS + removeDupItem(result, COMMA);
		}
		
		return result;
		
	}
	
	
	
	
	private String concatKeyWord(Object[] array, int keyCode) {
		
		String result = "";
		
		if (array ==null) {
			return null;
		}
		// Keeps getCoupler from indexing past the end of indents.
		if (keyCode >= KEYWORDS.length) {
			return null;
		}
		result = concatArray(array, getCoupler(keyCode));
		
		return result;
		
		
	}
	
	
	
	
	// セットファイルなどから連結された、テキスト中に重複した行が存在する場合、
	// 削除して1行に置き換える
	private String removeDupItem(String str, Collection exclude) {
		
		return removeDupItem(str, exclude, BR);
	}
	
	
	private String removeDupItem(String str, String coupler) {
		return removeDupItem(str, new Vector(), coupler);
	}
	
	
	/**
	 * Seeds a sorted set with exclude, then keeps each non-blank piece only the first time its
	 * trimmed text enters the set, with its original spacing preserved. The trailing coupler is
	 * cut at its last occurrence, e.g. pieces a, b, a with coupler CRLF give "a\r\nb"; if every
	 * piece is excluded the result is empty.
	 */
	private String removeDupItem(String str, Collection exclude, String coupler) {
		
		if (str.length() ==0) {
			return str;
		}
		
		String[] array = splitStr(str, coupler);
		String temp = "";
		
		TreeSet set = new TreeSet(exclude);
		boolean ch = false;
		
		for (int i =0; i <array.length; i++) {
			if (trimSpace(array[i]).length() == 0) {
				continue;
			}
			ch = set.add(trimSpace(array[i]));
			if (ch) {
				temp += (array[i] + coupler);
			}
		}
		
		str = "";
		
		int index = -1;
		if ((index = temp.lastIndexOf(coupler)) !=-1) {
			str = temp.substring(0, index);
		} else {
			str = temp;
		}
		
		return str;
		
	}
	
	
	
	
	// onDemandであるimport行の処理
	// つまり、すでに"import blahblah.foo.*;"が記述されている場合には
	// 同じパッケージ内の別のリソースを指すimport行を削除する
	private String removeImportWithOnDemand(String str) {
		
		Vector packages = new Vector();
		
		// パッケージ名までに限定した文字列データとして保持するようにする
		String pname = "";
		String resource = "";
		int val = -1;
		
		// 既に記述されているimport行に'*'を含むものがあれば、それは仕様上パッケージを
		// 指定していることになるので、その部分までの文字列をvector packagesに格納する。
		Enumeration enu = alreadyImports.elements();
		while (enu.hasMoreElements()) {
			resource = (String)enu.nextElement();
			// The stored prefix still includes the import keyword, e.g. "import com.ixvano.ui.*;"
			// yields "import com.ixvano.ui", so it is matched against whole trimmed lines.
			if ((val =resource.indexOf(ASTARISK)) !=-1) {
				resource = resource.substring(0, val);
				packages.add(resource);
			}
		}
		if (packages.isEmpty()) {
			return str;
		}
		
		// 読み込んでいるテキスト行のなかに上記パッケージ直下のクラスを指すものが
		// 存在するならそれを消去する（サブパッケージのimport行は残す）
		String[] lines = splitStr(str, BR);
		Vector v = new Vector();
		boolean flag = false;
		
		for (int i =0; i <lines.length; i++) {
			flag = false;
			enu = packages.elements();
			while (enu.hasMoreElements()) {
				pname = (String)enu.nextElement();
				String line = trimSpace(lines[i]);
				// e.g. with that prefix, "import com.ixvano.ui.Panel;" is removed while "import
				// com.ixvano.ui.sub.X;" is kept because a second dot follows.
				if (line.startsWith(pname + ".")
						&& line.indexOf('.', pname.length() + 1) ==-1) {
					flag = true;
				}
			}
			if (!flag) {
				v.add(lines[i]);
			} else {
			}
		}
		// If every line was removed the import text becomes empty.
		if (!v.isEmpty()) {
			str = concatArray(v.toArray(), BR);
		} else {
			str = "";
		}
		
		
		return str;
		
	}
	
	
	
	
	private String sortImportLine(String str) {
		
		if (str.length() ==0) {
			return str;
		}
		String[] lines = splitStr(str, BR);
		Arrays.sort(lines);
		str = concatArray(lines, BR);
		
		return str;
		
	}
	
	
	
	
	
	
	//**********************************************************
	// インポート文とその他のキーの実体を作り終わったら、パターンハッシュにセットする
	// その後混ぜ合わせを開始
	void makeFile() throws	IOException{
		
		String temp = "";
		Hashtable kPattern = new Hashtable();
		
		// Every keyword gets an entry, so replaceKeyword finds each one known; null is turned into
		// an empty string because Hashtable rejects null values.
		for (int i =0; i <KEYWORDS.length; i++) {
			if (i ==CLASSNAME_CODE) {
				temp = className;
			} else if (i ==DATE_CODE) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				// The timestamp is taken at each call in the JVM's default time zone.
				temp = s.format(c.getTime());
			} else {
				temp = unitizeSettingStr(i);
				// The Panel field is appended on every makeFile call, because each call writes the
				// whole file again; setNewPanel records that it has been added.
				if ((i ==FIELD_CODE) && needNewPanel) {
					// Panelのインスタンス生成行をフィールドに追加する
					coder: {
						StringBuffer sb = new StringBuffer();
						String coupler = getCoupler(FIELD_CODE);
						// When no listener gave field text, temp is empty and the Panel
						// declaration still follows a line break, so it starts on its own indented
						// line.
						sb.append(temp);
						sb.append(coupler);
						sb.append(concatArray(INSTANCE_PANEL, coupler));
						temp = sb.toString();
						setNewPanel = true;
					}
				}
				if (temp ==null) {
					temp = "";
				}
			}
			// ハッシュに置換文字列をセットする
			kPattern.put(KEYWORDS[i], temp);
		}
		
		try {
			makeFile(kPattern);
		} catch (IOException e) {
			throw e;
		}
		
	}
	
	
	
	
	private void makeFile(Hashtable pattern) throws	IOException{
		
		if (pattern ==null) {
			throw new NullPointerException();
		}
		
		String kword = "";
		String replaceStr = "";
		String line = "";
		BufferedWriter out = null;
		BufferedReader in = null;
		
		try {
			// The output is opened before the template and truncates dupFile; both streams use the
			// platform default charset.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dupFile)));
			in = new BufferedReader(new InputStreamReader(new FileInputStream(baseFile)));
			
			for (int i =0; (line = in.readLine()) !=null; i++) {
				// Whitespace-only template lines are copied unchanged; other lines go through
				// replaceKeyword, and one that comes back empty is dropped, so a placeholder with
				// no text leaves no blank line.
				if (trimSpace(line).length() ==0) {
				} else {
					// 各行に対して文字列を置換する処理を行う
					line = replaceKeyword(line, pattern);
					if (line.length() ==0) {
						continue;
					}
				}
				// CRLF is written after every line whatever endings the template used.
				out.write(line + BR);
			}
			
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				out.close();
				in.close();
			} catch (Exception e) {}
		}
		
	}
	
	
	
	
	private String replaceKeyword(String line, Hashtable pattern) {
		// lineに対してキー語の置換をする
		
		int nextStart = 0;
		int[] PosArray = new int[2];
		String key = "";
		String replace = "";
		
		// Each pass finds the earliest keyword at or after nextStart, splices in its text and
		// resumes after the inserted text, so keywords inside replacement text are never expanded.
		while (true) {
			PosArray = firstKeywordPos(line, nextStart);
			if (PosArray[0] ==-1) {
				break;
				
			} else {
				key = line.substring(PosArray[0], PosArray[1] +1);
				if (!pattern.containsKey(key)) {
					// An unknown key is skipped by resuming at its last character, which lies past
					// its start, so the loop always advances.
					nextStart = PosArray[1];
					continue;
				}
				replace = (String)pattern.get(key);
				if (replace ==null) {
					replace = "";
				}
				line = line.substring(0, PosArray[0]) + replace + line.substring(PosArray[1] +1);
				// A line left blank by a replacement comes back as an empty string, which makeFile
				// takes as a signal to drop it, e.g. a line holding only indentation and %FIELD%
				// with empty text disappears.
				if (trimSpace(line).length() ==0) {
					line = "";
					break;
				}
				// e.g. "public class {CLASSNAME} {" with class name Foo: the key spans 13 to 23,
				// the line becomes "public class Foo {", and the search resumes at 16.
				nextStart = PosArray[0] + replace.length();
			}
		}
		
		return line;
		
	}
	
	
	
	
	/**
	 * Returns the start and inclusive end of the earliest keyword at or after start, or -1 in the
	 * first slot when there is none; a negative start counts as 0 and a start past the end finds
	 * nothing.
	 */
	private int[] firstKeywordPos(String line, int start) {
		
		int[] error = {-1, -1};
		
		if (line.length() ==0) {
			error[0] = -1;
			return error;
		}
		if (start < 0) {
			start = 0;
		}
		if (start >= line.length()) {
			error[0] = -1;
			return error;
		}
		// line.length() marks "not found" because any match starts below it.
		int wkIndex1 = line.length();
		int wkIndex2 = 0;
		int wkEnd = 0;
		int keylength = -1;
		for (int i =0; i < KEYWORDS.length; i++) {
			keylength = KEYWORDS[i].length();
			wkIndex2 = line.indexOf(KEYWORDS[i], start);
			if (wkIndex2 !=-1) {
				if (wkIndex2 < wkIndex1) {
					wkIndex1 = wkIndex2;
					// 一致したキーワードの最後の文字の位置
					wkEnd = wkIndex2 + (keylength -1);
				} else {
				}
			}
		}
		if (wkIndex1 ==line.length()) {
			error[0] = -1;
			return error;
		}
		error[0] = wkIndex1;
		error[1] = wkEnd;
		return error;
		
	}
	
	
	
	//**********************************************************
	//共通　一般処理
	//**********************************************************
	// 文字を任意の文字に置き換える
	private String strMemset(String str, char ch) {
		
		// Returns ch repeated once per byte of str in Shift_JIS, falling back to the platform
		// default charset when that encoding is missing; null or empty input gives an empty
		// string.
		String result = "";
		if (str ==null || str.length() ==0) {
			return result;
		}
		
		byte[] buff;
		try {
			buff = str.getBytes("Shift_JIS");
		} catch (UnsupportedEncodingException e) {
			buff = str.getBytes();
		}
		
		for (int i =0; i < buff.length; i++) {
			result += String.valueOf(ch);
		}
		return result;
		
	}
	
	
	
	// Stringの配列をcouplerを挟んで連結していく
	private String concatArray(Object[] array, String coupler) {
		
		// An empty coupler gives an empty string even when the array has elements; otherwise the
		// coupler goes only between elements, e.g. a, b, c with ", " gives "a, b, c".
		if (array.length ==0 || coupler.length() ==0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		int last = array.length -1;
		for (int i =0; i <=last; i++) {
			sb.append(array[i]);
			if (i < last) {
				sb.append(coupler);
			} else {
			}
		}
		
		return sb.toString();
		
	}
	
	
	
	// 文字列をcouplerに含まれる文字で区切って配列に取り出す
	private String[] splitStr(String str, String coupler) {
		
		// StringTokenizer treats each character of coupler as a separate delimiter and collapses
		// runs of them, so splitting on CRLF also splits on a lone \r or \n and yields no empty
		// pieces, e.g. "a\r\n\r\nb" gives a and b.
		StringTokenizer st = new StringTokenizer(str, coupler);
		Vector v = new Vector();
		
		if (str.equals("") || coupler.equals("")) {
			v.add("");
			return (String[])v.toArray(new String[0]);
		}
		
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		// The result is never an empty array: input made only of delimiters gives one empty
		// string.
		if (v.isEmpty()) {
			v.add("");
		}
		
		return (String[])v.toArray(new String[0]);
		
	}
	
	
	
	/**
	 * A null argument throws NullPointerException; otherwise the result equals String.trim.
	 */
	private String trimSpace(String str) {
		
		String temp = "";
		if (str.length() !=0) {
			temp = str.trim();
		}
		return temp;
		
	}
}
