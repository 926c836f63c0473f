/*
 * Lets the user enter a project's ADF URL and derives from it a hex string that is passed to the
 * attribute window as the FeliCa CPID. The URL field starts with the project setting adfUrl when
 * that setting exists. On Set, the URL is validated, hashed, stored back as adfUrl and saved
 * through the main window. Only after the save succeeds is the hash handed to the attribute window
 * and this window closed; Cancel just closes it.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.security.MessageDigest;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * DeployのFeliCaCPIDの設定を行うウィンドウクラス
 */
class FeliCaCPIDWindow extends AbstractWindow
{
	/** ハッシュのバイト数 */
	private final static int HASH_BYTE_LENGTH = 16;
	/** テキストフィールドの幅*/
	private final static int TEXT_FIELD_WIDTH = 40;

	/** http://に使用する文字列*/
	private static final String HTTP = "http://";
	/** https://に使用する文字列*/
	private static final String HTTPS= "https://";
	/** .jamファイルの拡張子 */
	private static final String JAM_EXT = ".jam";

	/** ADF_URLを入力するテキストフィールド*/
	private JTextField urlField = null;
	/**属性ウィンドウオブジェクト */
	private AttrWindow adfWindow = null;
	/** 設定ファイル */
	private Setting projectSetting = null;

	/**
	 * setting supplies the initial URL and receives the new one on Set, and adfWindow receives the
	 * computed value.
	 */
	FeliCaCPIDWindow(MainWindow parent, AttrWindow adfWindow,Setting setting)
	{
		super(parent, Resource.getString("FELICACPID_WINDOW_TITLE"));
		this.adfWindow = adfWindow;
		this.addWindowListener(); 
		this.projectSetting = setting;
		
		ActionDispatcher buttonListener = new ActionDispatcher(this);
		// 文字列を生成
		JLabel urlLabel = new JLabel(Resource.getString("ADF_URL"));
		// ボタンを生成
		JButton setButton = new JButton(Resource.getString("SET"));
		setButton.setActionCommand("set");
		setButton.addActionListener(buttonListener);
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(buttonListener);
		urlField = new JTextField(TEXT_FIELD_WIDTH);
		// A missing setting or a missing adfUrl leaves the field empty.
		if(setting != null)
		{
			String urlTmp = setting.getProperty("adfUrl");
			if(urlTmp != null)
				urlField.setText(urlTmp);
		}

		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel1.add(urlLabel);
		panel1.add(urlField);
		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel2.add(setButton);
		panel2.add(cancelButton);
		
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		cp.add(panel1,"Center");
		cp.add(panel2, "South");
		pack();
		setResizable(false);
	}

	/**
	 * 設定ボタン処理
	 */
	void set()
	{
		String url = urlField.getText();
		String tmp = null;
		
		if(url == null || url.trim().length() == 0)
		{
			parent.showDialog(Resource.format("EMP_VAL_WNG", Resource.getString("ADF_URL")), this, 2);
			return;
		}
		
		if(!url.trim().startsWith(HTTP) && !url.trim().startsWith(HTTPS))
		{
			parent.showDialog(Resource.format("WRNG_VAL_WNG", Resource.getString("ADF_URL")), this, 2);
			return;
		}
		
		if(!url.trim().endsWith(JAM_EXT))
		{
			parent.showDialog(Resource.format("WRNG_VAL_WNG", Resource.getString("ADF_URL")), this, 2);
			return;
		}

		// 印字可能なASCII文字以外は不可
		char[] check = urlField.getText().toCharArray();
		// The range 0x20 to 0x7e runs from space through tilde, so a tab or any non-ASCII
		// character, such as a full-width letter, is refused.
		for(int i = 0; i < check.length; i++)
			if(check[i] < 0x20 || check[i] > 0x7e)
			{
				parent.showDialog(Resource.format("WRNG_VAL_WNG", Resource.getString("ADF_URL")), this, 2);
				return;
			}

		tmp = this.getHash(url.getBytes(),HASH_BYTE_LENGTH);

		if(tmp != null)
		{
			projectSetting.setProperty("adfUrl", url);
			// A non-zero result from saveProjectSetting counts as a write failure. The error
			// message names the project's setting file, and the window stays open without updating
			// the attribute window.
			if (parent.saveProjectSetting(projectSetting) != 0)	
					{
				String file = parent.getProjectSettingPath(parent.getProjectName());
				String msg = Resource.format("WRITE_ERR",file);
				parent.showDialog(msg,
							this,
							2);
				return;
					}
			adfWindow.setFeliCaCPID(tmp);
			parent.closeWindow(this);
		}

	}
	/**
	 * HASH値の計算及び取得
	 * @param url URL文字列のバイト列
	 * @param length ハッシュの長さ
	 * @return ハッシュ文字列
	 */
	private String getHash(byte[] url, int length)
	{
		MessageDigest ha = null;
		String hashL = new String();

		if(url == null)
		{
			return null;
		}
		
		try {
			// The SHA-1 digest is 20 bytes and only the first length bytes are converted. A length
			// above 20 makes the loop throw, and the method then returns null.
			ha = MessageDigest.getInstance("SHA1");
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		ha.update(url);

		byte hashB[] = ha.digest();
		try{
			for(int i = 0; i < length; i++)
			{
				// Masking with 0xFF turns a negative byte into 0 to 255 before hex conversion, and
				// single digits get a leading zero: byte -1 gives 'ff' and byte 10 gives '0a'.
				// With length 16 the result is 32 lowercase hex characters.
				String tmp = Integer.toHexString(hashB[i] & 0xFF);
				if(tmp.length() == 1)
					tmp = "0" + tmp;
				hashL = hashL.concat(tmp);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return hashL;
	}
	/**
	 * キャンセルボタン処理
	 */
	void cancel()
	{
		parent.closeWindow(this);
	}
}
