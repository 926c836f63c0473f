/*
 * Provides a Swing window that downloads a .jam descriptor from an HTTP URL into one fixed local
 * file, shows it with line numbers, and passes its path to the native adfCheck0 routine for
 * checking. The URL field's Enter key and the three buttons carry action commands that
 * AdfCheckWindowActionListener routes to downLoad, adfCheck or exit, and closing the window also
 * calls exit. downLoad has to succeed before adfCheck does anything, because downLoad is the only
 * method that sets the static adfFile, and any download failure clears it again. Results and error
 * texts reach the lower text area through the shared infoMessage field and showInfoArea.
 */
package com.ixvano.dojaemu.ktoolbar.adfcheck;

import com.ixvano.dojaemu.ktoolbar.MainWindow;
import com.ixvano.dojaemu.ktoolbar.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * ADFチェックツールのメイン画面クラスです。
 * 
 */
public class AdfCheckWindow extends JFrame {

    /** メイン画面 */
    private MainWindow parent = null;

    /** ADFチェックツールのウィンドウタイトル */
    private static final String TITLE = Resource
	    .getString("ADF_CHECK_WINDOW_TITLE");

    /** ADFファイルURL入力フィールド */
    private JTextField urlField;
    
    /** ADFファイルURL */
    private String urlString;

    /** ADFエリア */
    private JTextArea adfTextArea;

    /** インフォエリア */
    private JTextArea infoTextArea;

    /** アクション実行結果情報。終了メッセージやADFファイルチェック結果。 */
    private String infoMessage;
    
    /** ダウンロードファイルの読込バイトサイズ */
    private final int FILE_SIZE = 4096;

    /** 読込したADFファイル */
    private static File adfFile = null;

    /** 保持するADF名 */
    private static final String ADF_NAME = File.separator
	    + "checkADF.jam";

    /** ダウンロード先のADFディレクトリ */
    private static final File DOWNLOAD_ADF_DIR = new File(System
	    .getProperty("emu.home")
	    + File.separator
	    + "lib"
	    + File.separator + "downloadadf" + File.separator);

    /** プロトコルの種類：HTTPスキーマ */
    private static final String HTTP_SCHEME = "http://";

    // /////////////////////////////////////////////////////////////////////////////////
    // メソッド
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * デバッグ用メイン
     */
    public static void main(String[] arg) {
	// Look-and-feel failures are only printed, and the window still opens with the default look.
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	} catch (InstantiationException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (UnsupportedLookAndFeelException e) {
	    e.printStackTrace();
	}
	// adfCheck0 is native, so its library has to be loaded before any check can run.
	System.loadLibrary("ktoolbar");
	new AdfCheckWindow();
    }

    /**
     * コンストラクタ
     * 
     */
    private AdfCheckWindow() {
	// ウィンドウ作成
	makeAdfCheckWindow();
	// Only this debug constructor shows the frame; with the public constructor the caller has to
	// call setVisible.
	setVisible(true);
    }

    /**
     * コンストラクタ
     * 
     * @param parent
     *            実機表示ウィンドウ
     */
    public AdfCheckWindow(MainWindow parent) {
	// A non-null parent makes exit hand the window back to it instead of ending the JVM.
	this.parent = parent;
	// ウィンドウ作成
	makeAdfCheckWindow();
    }

    /**
     * ADFチェックツールウィンドウを作成する。
     */
    private void makeAdfCheckWindow() {
	this.setTitle(TITLE);

	Container c = getContentPane();
	c.setLayout(new BorderLayout());

	JLabel urlLabel = new JLabel(Resource.getString("ADF_DOWNLOAD_URL"));

	urlField = new JTextField(20);

	// Both areas are read-only and monospaced so the three-digit line numbers written by
	// showAdfArea line up.
	adfTextArea = new JTextArea(16, 80);
	infoTextArea = new JTextArea(6, 80);
	adfTextArea.setFont(new Font("monospaced", Font.PLAIN, 15));
	infoTextArea.setFont(new Font("monospaced", Font.PLAIN, 15));
	adfTextArea.setEditable(false);
	infoTextArea.setEditable(false);

	JScrollPane sp1 = new JScrollPane(adfTextArea);
	JScrollPane sp2 = new JScrollPane(infoTextArea);
	JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, sp2);

	JButton readFileButton = new JButton(Resource
		.getString("ADF_DOWNLOAD_BUTTON"));
	JButton adfCheckButton = new JButton(Resource
		.getString("ADF_CHECK_BUTTON"));
	JButton exitButton = new JButton(Resource.getString("CLOSE"));

	// リスナの登録

	addWindowListener(new AdfCheckWindowWindowAdapter(this));
	AdfCheckWindowActionListener actionListener = new AdfCheckWindowActionListener(
		this);

	// The URL field and the download button share the "downLoad" command, so pressing Enter in the
	// field starts a download.
	urlField.setActionCommand("downLoad");
	readFileButton.setActionCommand("downLoad");
	adfCheckButton.setActionCommand("adfCheck");
	exitButton.setActionCommand("exit");
	urlField.addActionListener(actionListener);
	readFileButton.addActionListener(actionListener);
	adfCheckButton.addActionListener(actionListener);
	exitButton.addActionListener(actionListener);
	exitButton.setMnemonic(KeyEvent.VK_E);

	// フィールドの初期値を代入する。
	urlField.setText(HTTP_SCHEME);

	JPanel filePanel = new JPanel();
	JPanel readFilePanel = new JPanel();
	JPanel buttonPanel = new JPanel();

	filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
	filePanel.add(urlLabel);
	filePanel.add(urlField);

	readFilePanel.add(sp);
	buttonPanel.add(readFileButton);
	buttonPanel.add(adfCheckButton);
	buttonPanel.add(exitButton);

	// BorderLayout regions: URL row on top, the split text areas filling the centre, buttons at
	// the bottom; pack then sizes the frame from the 16-row and 6-row areas.
	c.add("North", filePanel);
	c.add("Center", sp);
	c.add("South", buttonPanel);
	pack();
    }

    /**
     * ADFファイルのダウンロードの実行。
     * 
     */
    void downLoad() {
	String exitMessage = Resource.getString("COMPLETE_READING");

	byte[] downLoadbuffer = new byte[FILE_SIZE];
	int downLoadFileLen = 0;
	
	DataInputStream dis = null;
	FileOutputStream fos = null;
	
	// Each attempt starts clean: old text, message and file reference are discarded, so a failed
	// attempt cannot leave an older file checkable.
	adfTextArea.setText("");
	infoTextArea.setText("");
	infoMessage = null;
	adfFile = null;
	urlString = urlField.getText().trim();
	
	// An empty field returns silently, after the areas and adfFile have already been cleared
	// above.
	if (urlString.length() == 0) {
	    return;
	}
	
	// URLの文字剤が最大でも255以内
	if(urlString.length() > 255) {
	    try {
		infoMessage = Resource.format("OVER_VAL_WNG", new String[] {Resource
			.getString("ADF_DOWNLOAD_URL"), "255" });
		showInfoArea();
	    } catch (Exception ce) {
		ce.printStackTrace();
	    }
	    return;
	}
	
	// URLの文字列が半角のみ
	if(!isASCIICharacters(urlString)) {
	    // isASCIICharacters accepts only 0x20 to 0x7E, so a full-width character or a tab rejects
	    // the URL.
	    infoMessage = Resource.format("WRNG_VAL_WNG", Resource
			.getString("ADF_DOWNLOAD_URL"));
		showInfoArea();
		return;
	}


        // 拡張子が".jam"かどうか判定
        int extIndex = urlString.lastIndexOf(".");
        // The extension is taken from the last dot anywhere in the URL, so a URL with no dot at
        // all fails here.
        if (extIndex < 0) {
            // URLの要求書式エラー
            infoMessage = Resource.getString("ADF_ERROR_IN_EXTENSION");
            System.err.println(infoMessage);
            showInfoArea();
            AdfCheckWindow.this.setTitle(AdfCheckWindow.TITLE + " - "
        	    + infoMessage);
            return;
        }
        // The comparison ignores case, so ".JAM" passes, but a URL ending in "/a.jam?v=1" yields
        // ".jam?v=1" and is rejected.
        if (!".jam".equals(urlString.substring(extIndex).toLowerCase())) {
            // URLの要求エラー
            infoMessage = Resource.getString("ADF_ERROR_IN_EXTENSION");
            System.err.println(infoMessage);
            showInfoArea();
            AdfCheckWindow.this.setTitle(AdfCheckWindow.TITLE + " - "
        	    + infoMessage);
            return;
        }
	
	// ADFファイルのURLアクセス
	AdfCheckWindow.this.setTitle(AdfCheckWindow.TITLE
		+ Resource.getString("READING"));
	try {

	    // new URL throws MalformedURLException for an unknown protocol, mapped to PROTOCOL_ERR
	    // below; a missing HTTP resource usually surfaces from openStream as
	    // FileNotFoundException.
	    URL url = new URL(this.urlString);
	    dis = new DataInputStream(url.openStream());

	    // DOWNLOAD_ADF_DIR loses its trailing separator in File's string form and ADF_NAME starts
	    // with one, giving emu.home/lib/downloadadf/checkADF.jam; every download overwrites this
	    // one file.
	    adfFile = new File(DOWNLOAD_ADF_DIR + ADF_NAME);
	    fos = new FileOutputStream(adfFile);

	    // read returns -1 only at end of stream, and each pass copies at most FILE_SIZE (4096)
	    // bytes, so a 10000-byte file needs at least three passes.
	    while ((downLoadFileLen = dis.read(downLoadbuffer, 0, FILE_SIZE)) >= 0) {
		fos.write(downLoadbuffer, 0, downLoadFileLen);
	    }
	    
	    // The displayed text is reread from the saved file, not from the network stream, and its
	    // IOExceptions fall into the catches below.
	    showAdfArea();

	} catch (MalformedURLException e) {

	    exitMessage = Resource.getString("PROTOCOL_ERR");
	    infoMessage = exitMessage;
	    System.err.println(exitMessage);
	} catch (FileNotFoundException e) {

	    // urlString may already have been replaced with the local path by showAdfArea, in which
	    // case this message names the saved file instead of the URL.
	    exitMessage = Resource.format("NOT_FOUND_ERR2",
		    urlString);
	    infoMessage = exitMessage;
	    System.err.println(exitMessage);
	} catch (IOException e) {

	    exitMessage = Resource.getString("COM_ERR");
	    infoMessage = exitMessage;
	    System.err.println(exitMessage);
	    System.err.println(e);
	} catch (Exception e) {

	    exitMessage = Resource
		    .getString("ADF_CHECK_RESULT_UNKNOWN_ERROR");
	    infoMessage = exitMessage;
	    System.err.println(exitMessage);
	    System.err.println(e);
	} finally {
	    if (fos != null) {
		try {
		    fos.close();
		} catch (Exception ce) {
		}
	    }

	    if (dis != null) {
		try {
		    dis.close();
		} catch (Exception ce) {
		}
	    }

	    // infoMessage was reset to null before the try, so it is non-null here only when a catch
	    // set it; adfFile is then cleared so adfCheck refuses the incomplete file.
	    if (infoMessage != null) {
		adfFile = null;
		showInfoArea();
	    }

	    // Runs on success too, when exitMessage still holds the completion text.
	    AdfCheckWindow.this.setTitle(AdfCheckWindow.TITLE + " - "
		    + exitMessage);
	}
    }

    /**
     * ADFファイル内容を行番号付きでADFエリアへ表示する。
     * 
     * @throws IOException
     *             ファイル読み込みエラー
     * @throws FileNotFoundException
     *             ADFファイルがない
     */
    private void showAdfArea() throws FileNotFoundException, IOException {
	BufferedReader br = null;
	int lineCount = 1;
	try {
	    br = new BufferedReader(new InputStreamReader(new FileInputStream(
		    adfFile)));

	    String line;
	    while ((line = br.readLine()) != null) {
		String lc = "000".concat(String.valueOf(lineCount));
		adfTextArea.append(lc.substring(lc.length() - 3) + " ");
		adfTextArea.append(line + "\n");
		lineCount++;
	    }
	} catch (FileNotFoundException e) {
	    // Rewrites urlString to the local path so the message built in downLoad's catch names the
	    // file that could not be opened.
	    urlString = adfFile.toString();
	    throw e;
	} catch (IOException e) {
	    throw e;
	} finally {
	    if (br != null)
		try {
		    br.close();
		} catch (Exception ce) {
		}
	}
    }

    /**
     * ADF内容チェックの実行。
     * 
     */
    void adfCheck() {
	// Without a successful download there is nothing to check, and the info area is left
	// untouched.
	if (adfFile == null) {
	    return;
	}
	try {
	    // The path goes to native code as bytes in the platform default charset, and a non-empty
	    // result is decoded the same way into infoMessage.
	    byte[] reason = adfCheck0(adfFile.toString().getBytes());
	    if (reason.length > 0) {
		infoMessage = new String(reason);
	    }
	    // "NONE" from the native side means no problem was found and is replaced by the OK text;
	    // any other text is shown as returned, and an empty result leaves infoMessage unchanged.
	    if ("NONE".equals(infoMessage)) {
		// 異常なし
		infoMessage = Resource.getString("ADF_CHECK_RESULT_OK");
	    }
	} catch (Exception e) {
	    // 正常終了以外
	    infoMessage = Resource.getString("ADF_CHECK_RESULT_UNKNOWN_ERROR");
	    System.err.println(infoMessage);
	    System.err.println(e);
	} finally {
	    // In finally, so either the check result or the error text is always displayed.
	    showInfoArea();
	}
    }

    /**
     * アクション実行結果情報をインフォエリアへ表示する。
     * 
     */
    private void showInfoArea() {
	// Replaces rather than appends, so only the latest result shows; a null infoMessage prints as
	// "null".
	infoTextArea.setText(infoMessage + "\n");
    }

    /**
     * ツールを終了する。
     * 
     */
    void exit() {
	// adfFile is static, so clearing it also affects any other instance in the same JVM.
	adfFile = null;
	if (parent == null) {
	    // Reached when parent is null, as in the debug main, where no MainWindow exists to close
	    // the frame.
	    System.exit(0);
	} else {
	    parent.closeWindow(this);
	}
    }

    /**
     * URL入力フィールドの文字列は半角文字（表示可能なASCII文字）のみか。
     * 
     * @param dest 
     * 		URL入力フィールドの文字列
     * @return 判定結果 true：半角文字のみ、またはnull、false：半角以外を含む
     */
    boolean isASCIICharacters(String dest) {
    	
    	if(dest == null) {
    		return true;
    	}
    
    	char[] c = dest.toCharArray();
    	for (int i = 0; i < c.length; i++) {
    		// Any character outside printable ASCII 0x20..0x7E fails the whole string; a null
    		// string counts as valid above.
    		if (c[i] < 0x20 || c[i] > 0x7e) {
    			return false;
    		}
    	}
    
    	return true;
    }

    /**
     * ADFチェック。
     * 
     * @param path ADFファイルのパス
     * @return ADFチェック結果
     */
    public static native byte[] adfCheck0(byte[] path);
}
