/*
 * Dialog that creates a new project under a chosen home directory. The constructor builds the form
 * and copies the main window's project home into the static projectHome, which select can replace
 * through a directory chooser and make reads. Each control carries an action command equal to the
 * name of make, select or cancel, and all of them share one ActionDispatcher. make validates the
 * name, then saves the setting, ADF and SDF through the parent in that order, closing the window
 * at the first negative result; only after all three succeed does it register the project, create
 * its folders and record the history.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/******************************************************************
 * 新規作成ウィンドウ.
 * <P>
 * プロジェクトホームとプロジェクト名を設定することで、新規作成の機能を実現。<br>
 */
class NewWindow extends AbstractWindow {
	// プロジェクト名テキストフィールド.
	private JTextField projectNameField;
	// プロジェクトホームラベル.
	private JLabel projectPathLabel;
	// プロジェクトホーム.
	private static String projectHome;

	/**
	 * コンストラクタ.
	 * <P>
	 * 新規作成ウィンドウを作成する。
	 *
	 * @param parent メインウィンドウオブジェクト
	 */
	NewWindow(MainWindow parent) {
		super(parent, Resource.getString("NEW_WINDOW_TITLE"));
		addWindowListener();

		// レイアウト設定
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		JLabel projectHomeLabel = new JLabel(Resource.getString("PROJECT_HOME"));
		// Starts from the main window's current home; select replaces this text when a directory
		// is chosen.
		projectPathLabel = new JLabel(parent.getProjectHome());
		JButton projectSelectButton = new JButton(Resource.getString("FILE_SELECT"));
		projectSelectButton.setMnemonic(KeyEvent.VK_R);
		JLabel leftSpace = new JLabel(" ");

		JLabel projectNameLabel = new JLabel(Resource.getString("PROJECT_NAME"));
		projectNameField = new JTextField(25);
		JButton makeButton = new JButton(Resource.getString("MAKE"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));

		// Pressing Enter in the name field sends the same "make" command as the Make button, so
		// both paths run the same validation.
		projectNameField.setActionCommand("make");
		projectSelectButton.setActionCommand("select");
		makeButton.setActionCommand("make");
		cancelButton.setActionCommand("cancel");

		ActionDispatcher dis = new ActionDispatcher(this);
		projectNameField.addActionListener(dis);
		projectSelectButton.addActionListener(dis);
		makeButton.addActionListener(dis);
		cancelButton.addActionListener(dis);

		JPanel pN = new JPanel();
		JPanel pNN = new JPanel();
		JPanel pNNN = new JPanel();
		JPanel pC = new JPanel();
		JPanel pS = new JPanel();

		pN.setLayout(new BorderLayout(3, 0));
	    pC.setLayout(new BorderLayout(3, 0));
		pNN.setLayout(new FlowLayout(FlowLayout.LEFT));
	    JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		pNNN.setLayout(new FlowLayout(FlowLayout.LEFT));

		pNN.add(projectHomeLabel);
		pNN.add(projectSelectButton);

		pN.add(BorderLayout.NORTH, pNN);

	    pN.add(BorderLayout.WEST, leftSpace);
	    pN.add(BorderLayout.CENTER, projectPathLabel);

		pNNN.add(projectNameLabel);
		pNNN.add(projectNameField);

		pC.add(BorderLayout.NORTH, sep);
		pC.add(BorderLayout.CENTER, pNNN);

		pS.add(makeButton);
		pS.add(cancelButton);

		// Home row and path at the top, separator and name row in the middle, buttons at the
		// bottom; pack sizes the fixed-size window to this content.
		cp.add(BorderLayout.NORTH, pN);
		cp.add(BorderLayout.CENTER, pC);
		cp.add(BorderLayout.SOUTH, pS);

		// Static, so every NewWindow shares one project home; each new dialog resets it to the
		// parent's value.
		projectHome = parent.getProjectHome();
		setResizable(false);
		pack();
	}

	/**
	 * プロジェクトを作成する際の処理を行う。
	 * <p>
	 * プロジェクト名のチェック、プロジェクトフォルダの作成等をおこなう。
	 *
	 */
	void make() {
		// The chosen home is handed to the main window before any check, so the parent keeps it
		// even when validation below returns early.
		String projectName = projectNameField.getText();
		((MainWindow)parent).setProjectHome(projectHome);

		// Only an exactly empty name is refused here; a name made of spaces goes on to the
		// existence check.
		if(projectName.equals("")) {
			parent.showDialog(Resource.getString("PROJECT_NAME_WNG"),
								this,
								JOptionPane.WARNING_MESSAGE);
			return;
		} else if(((MainWindow)parent).checkProjectExists(projectName)) {
			parent.showDialog(Resource.format("EXIST_PROJECT_WNG", projectName),
								this,
								JOptionPane.WARNING_MESSAGE);
			return;
		}

		((MainWindow)parent).clearOutputText();
		System.out.println(Resource.format("MAKE_PROJECT", projectName));

		// setting.dmlファイルの作成
		Setting initSetting = new Setting();
		// Every value is stored as a string, numbers and flags included; this object becomes the
		// new project's setting file through saveProjectSetting.
		initSetting.setProperty("adfUrl", "");
		initSetting.setProperty("launchType", String.valueOf(0));
		initSetting.setProperty("sentMailMax", "50");
		initSetting.setProperty("receivedMailMax", "200");
		initSetting.setProperty("phoneBookEntry", "10");
		initSetting.setProperty("groupEntry", "10");
		initSetting.setProperty("bookmarkEntry", "10");
		initSetting.setProperty("launchTime", "1@1999/11//9/9/9;4@//2//2/2;8@///1/12/0;16@/6//1/15/30;");
		initSetting.setProperty("launchTimeMax", "4");
		initSetting.setProperty("useChat", "false");
		initSetting.setProperty("videoTrack", "1");
		initSetting.setProperty("audioTrack", "1");
		initSetting.setProperty("textTrack", "1");
		initSetting.setProperty("cameraDevice", "1");
		initSetting.setProperty("sound3dResource", "4");
		initSetting.setProperty("simultaneousWithBuild", "false");
		initSetting.setProperty("linkHttpHeader", "false");
		initSetting.setProperty("xDcmMove", "0000");
		initSetting.setProperty("appMoveInfo", "false");
		initSetting.setProperty("moveFromOtherTerm", "false");

		// A negative result means failure, while zero or positive continues; on a later failure
		// this method removes nothing already written.
		int ret = parent.saveProjectSetting(projectName, initSetting);
		if (ret < 0) {
			// プロジェクト作成エラー

			// エラーメッセージ出力
			System.err.println(Resource.getString("MAKE_PROJECT_ERR"));

			// ウィンドウのクローズ
			((MainWindow)parent).closeWindow(this);

			return;
		}

		// adfファイルの作成
		ADF adf = new ADF();
		// The package file is named after the project, e.g. project Game gives Game.jar, and the
		// SDF copies this value below.
		adf.setProperty("PackageURL", projectName + ".jar");
		adf.setProperty("LastModified", getDate());

		ret = parent.saveProject(projectName, adf);
		if (ret < 0) {
			// プロジェクト作成エラー

			// エラーメッセージ出力
			System.err.println(Resource.getString("MAKE_PROJECT_ERR"));

			// ウィンドウのクローズ
			((MainWindow)parent).closeWindow(this);

			return;
		}

		// sdfファイルの作成
		SDF sdf = new SDF();
		// The SDF is filled from the ADF, copying its PackageURL and then passing it to parseSDF,
		// so it must follow the ADF set-up.
		sdf.setProperty("Sts", "0");
		sdf.setProperty("PackageURL", adf.getProperty("PackageURL"));
		sdf.parseSDF(adf);

		ret = parent.saveSdf(projectName, sdf);
		if (ret < 0) {
			// プロジェクト作成エラー

			// エラーメッセージ出力
			System.err.println(Resource.getString("MAKE_PROJECT_ERR"));

			// ウィンドウのクローズ
			((MainWindow)parent).closeWindow(this);

			return;
		}

		// プロジェクトとして設定
		parent.setProject(projectName, adf, sdf);

		// 各種フォルダの作成
		String srcLocat = parent.getProjectPath(projectName) + File.separator + "src";
		String resLocat = parent.getProjectPath(projectName) + File.separator + "res";
		String spLocat = parent.getProjectPath(projectName) + File.separator + "sp";

		File srcDir = new File(srcLocat);
		File resDir = new File(resLocat);
		File spDir = new File(spLocat);
		// mkdirs also creates any missing parent directories and leaves existing folders as they
		// are.
		srcDir.mkdirs();
		resDir.mkdirs();
		spDir.mkdirs();

		// Progress goes to System.out and errors to System.err rather than to dialogs.
		System.out.println(Resource.getString("FINISH_MAKE_PROJECT"));
		System.out.println(Resource.format("SRC_LOCATION",srcLocat));
		System.out.println(Resource.format("RESOURCE_LOCATION",resLocat));
		System.out.println(Resource.format("SP_LOCATION", spLocat));

		// ヒストリー設定
		parent.setProjectHistory(projectHome, projectName);

		// ウィンドウのクローズ
		((MainWindow)parent).closeWindow(this);
	}

	/**
	 * プロジェクトホームを選択する際の処理を行う。
	 * <P>
	 * ファイルセレクトダイアログからプロジェクトを選択する。
	 *
	 */
	void select() {
		// The chooser opens at the shared home and allows one directory only.
		JFileChooser fd = new JFileChooser(projectHome);
		fd.setDialogTitle(Resource.getString("PROJECT_HOME_DIALOG"));
		fd.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fd.setMultiSelectionEnabled(false);
		fd.setFileFilter(null);

		int retval = fd.showOpenDialog(this);
		// Only an approved choice changes anything: the shared home, the path label and the main
		// window's home all take the absolute path, and cancelling keeps the previous home.
		if(retval == JFileChooser.APPROVE_OPTION) {
			// プロジェクトを決定した場合。
			projectHome = fd.getSelectedFile().getAbsolutePath();
			projectPathLabel.setText(projectHome);
			((MainWindow)parent).setProjectHome(projectHome);
		}
	}

	/**
	 * 新規作成ウィンドウの終了。
	 *
	 */
	void cancel() {
		((MainWindow)parent).closeWindow(this);
	}

	/**
	 * 現時刻を文字列に変換する.
	 *
	 */
	private String getDate() {
		final int JST = 1000 * 60 * 60;
		// Formats the current time as weekday, day, month abbreviation, year and 24-hour time in
		// the environment locale and the JVM default time zone, with no zone in the text; make
		// stores it as the ADF's LastModified.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
			Environment.getLocale());

		Date date = new Date();
		return sdf.format(date);
	}

}
