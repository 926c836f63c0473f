package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 ********************************************************************************
 *
 * 多言語対応の為のメッセージクラスです。JDKに付属している i18n(多言語対応)と同様な使い方が
 * できます。詳細については、JDKのリソースバンドルの仕様を参照してください。
 * 
 *
 */
public class Resource {
	/*
	 * preverifyのPath Path to preverify.exe
	 */
	public static final String PREVERIFY =
		System.getProperty("emu.home") + File.separator + "bin" + File.separator + "preverify.exe";

	/*
	 * jdkのパス Path to java command
	 */
	public static final String JAVA =
		System.getProperty("jdk.home") + File.separator + "bin" + File.separator + "java.exe";

	/*
	 * jdkのパス Path to jar command
	 */
	public static final String JAR =
		System.getProperty("jdk.home") + File.separator + "bin" + File.separator + "jar.exe";
	/*
	 * jdkのパス Path to tools.jar
	 */
	public static final String TOOLS_JAR =
		System.getProperty("jdk.home") + File.separator + "lib" + File.separator + "tools.jar";

	/*
	 * dojaconvClassPath
	 */
	public static final String DOJA_CONV =
		System.getProperty("emu.home") + File.separator + "bin" + File.separator + "dojaconv.jar";

	private static ResourceBundle bundle;

	private static String[] oneArray = new String[1];

	static {
		// デフォルトのロケールを取得。
		Locale locale = Locale.getDefault();
		// リソースを読み込む(ない場合はエラーを表示し、終了する。)
		try {
			// The bundle base name "I18N" is looked up for the default locale, falling back under
			// the usual ResourceBundle rules.
			bundle = ResourceBundle.getBundle("I18N", locale);
		} catch (MissingResourceException exp) {
			JDialog jDialog = new JOptionPane(
				"Resource class not found for locale " + locale,
				JOptionPane.ERROR_MESSAGE)
				.createDialog(null, "ERROR");
			jDialog.setResizable(false);
			jDialog.setVisible(true);
			// Without messages the tool cannot run, so the error is shown in a modal dialog and
			// the JVM exits.
			System.exit(1);
		}
	}

	private Resource() {
	}

	private static ResourceBundle getBundle() {
		return bundle;
	}

	/**
	 **************************************************************************************
	 * メッセージを取得するメソッド
	 * 
	 * @param key メッセージKey
	 * @return key に対応するメッセージ
	 */
	public static String getString(String key) {
		return getBundle().getString(key);
	}

	/**
	 ******************************************************************************************
	 * メッセージを取得するメソッド この際、文字列置換の条件を指定できる。<br>
	 * key に対応するメッセージ中にある{0}等の記述をargsで置換する。<br>
	 * @see java.text.MessageFormat
	 * @param key メッセージKey
	 * @param args 置換条件
	 * @return 置換後のメッセージ
	 */
	public static String format(String key, Object[] args) {
		return MessageFormat.format(getBundle().getString(key), args);
	}

	/**
	 *************************************************************************************************
	 * メッセージを取得するメソッド この際、文字列置換の条件を指定できる。<br>
	 * key に対応するメッセージ中にある{0}等の記述をargsで置換する。<br>
	 * 単一の置換条件の場合。
	 * @see Resource#format(String, Object[])
	 * @param key メッセージKey
	 * @param arg 置換条件
	 * @return 置換後のメッセージ
	 */
	public static String format(String key, Object arg) {
		// The shared one-element array is reused on every call, so concurrent calls can overwrite
		// each other's argument. A null arg is formatted as the text "null".
		oneArray[0] = String.valueOf(arg);
		return format(key, oneArray);
	}
}
