/*
 * Shows a dialog that runs javadoc for a project and prints its output in the dialog's console
 * area. Source directory, output directory, window title and access level are prefilled from
 * javadoc.properties in the project directory, which is read and written through AssortOptions.
 * Every button goes to one MakeDocActionDispatcher, and each action command string matches the
 * name of a package-private handler: selectSource, selectOutputDoc, save, close, doJavadoc, clear.
 * makeWindow must run before any handler, because it creates the fields and assortOptions that the
 * handlers use. A successful javadoc run also saves the current settings.
 */
package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import com.ixvano.dojaemu.ktoolbar.MainWindow;
import com.ixvano.dojaemu.ktoolbar.Resource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class MakeDocWindow extends JDialog {
	/**
	 * Null when the dialog is started from main; close then exits the JVM instead of handing the
	 * dialog back to a parent.
	 */
	private MainWindow parent;
	private JTextField sourceDirField;
	private JTextField outputDocField;
	private JTextField windowTitleField;
	private JComboBox outputLevelComboBox;

	private JTextArea consoleTextArea;

	private final String JAVADOC_PROP = "javadoc.properties";
	private final String entryListName = "component.list";

	private AssortOptions assortOptions;
	private ADF adf;
	/**
	 * Directory that holds javadoc.properties and the default src and doc folders.
	 */
	private String projectPath;
	/**
	 * Passed unchanged as the -bootclasspath argument of every run.
	 */
	private String bootClassPath;

	/**
	 * Order must match the MakeDocOptions LEVEL_ constants, because makeWindow maps levels to
	 * indexes while save and doJavadoc map indexes back to names.
	 */
	private final String[] OUTPUT_LEVEL = {"public", "protected", "package", "private"};

	/**
	 * Runs the dialog on its own with the system look and feel; if setting it fails, the stack
	 * trace is printed and the default look stays.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (InstantiationException e) {
			e.printStackTrace();
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		// The constructor shows the dialog itself, so no reference needs to be kept.
		MakeDocWindow view = new MakeDocWindow();

	}//main(String[] args)

	/**
	 * Standalone form that leaves parent, adf, projectPath and bootClassPath null.
	 */
	private MakeDocWindow() {
		makeWindow();
		setVisible(true);
	}

	/**
	 * Modal dialog owned by main, where p is the project directory and b the boot class path; the
	 * caller must make it visible.
	 */
	public MakeDocWindow(MainWindow main, ADF adf, String p, String b) {
		super(main, Resource.getString("JDOC_WINDOW_TITLE"), true);
		this.parent = main;
		this.adf = adf;
		projectPath = p;
		bootClassPath = b;
		makeWindow();
	}//MakeDocWindow()

	private void makeWindow() {
		// レイアウトを設定する
		Container cont = getContentPane();
		cont.setLayout(new BorderLayout());

		// イベントハンドラ
		MakeDocActionDispatcher makedoc = new MakeDocActionDispatcher(this);
		addWindowListener(new MakeDocWindowAdapter(this));


		// Loaded before any field is filled, because the saved values decide the defaults below.
		assortOptions = new AssortOptions(projectPath + File.separator + JAVADOC_PROP);

		// オプションの設定情報を読み込む
		String sourceOp = assortOptions.getOptionValue("srcdir");
		String titleOp = assortOptions.getOptionValue("windowtitle");
		String levelOp = assortOptions.getOptionValue("level");
		String dOp = assortOptions.getOptionValue("d");

		// テキストフィールド
		sourceDirField = new JTextField(50);
		outputDocField = new JTextField(50);
		windowTitleField = new JTextField(50);

		// テキストフィールドに設定する
		if (sourceOp == null || sourceOp.equals("")) {
			String src = projectPath + File.separator + "src";
			sourceDirField.setText(src);
		}//if(sourceOp==null || sourceOp.equals(""))
		else {
			sourceDirField.setText(sourceOp);
		}//else

		if (dOp == null || dOp.equals("")) {
			String html = projectPath + File.separator + "doc";
			outputDocField.setText(html);
		}//if(dOp==null || dOp.equals(""))
		else {
			outputDocField.setText(dOp);
		}//else

		// An empty saved title is kept as it is; only a missing one falls back to the AppName
		// property of the ADF.
		if (titleOp != null) {
			windowTitleField.setText(titleOp);
		}//if(titleOp != null)
		else if (adf != null) {
			String appName = adf.getProperty("AppName");
			if (appName != null) {
				windowTitleField.setText(appName);
			}//if(appName!=null)
		}//else

		// コンボボックス
		outputLevelComboBox = new JComboBox(OUTPUT_LEVEL);
		// コンボボックスに設定してあるオプションを選択状態にする
		int selectIndex = 1;
		if ("private".equals(levelOp)) {
			selectIndex = MakeDocOptions.LEVEL_PRIVATE;
		}
		else if ("package".equals(levelOp)) {
			selectIndex = MakeDocOptions.LEVEL_PACKAGE;
		}
		else if ("public".equals(levelOp)) {
			selectIndex = MakeDocOptions.LEVEL_PUBLIC;
		}
		outputLevelComboBox.setSelectedIndex(selectIndex);

		// ボタン
		JButton selectSourceButton = new JButton(Resource.getString("SELECT_DIR"));
		JButton selectOutputButton = new JButton(Resource.getString("SELECT_DIR"));
		JButton setupButton = new JButton(Resource.getString("SET_UP"));
		JButton closeButton = new JButton(Resource.getString("CLOSE"));
		JButton makeButton = new JButton(Resource.getString("MAKE"));
		JButton clearButton = new JButton(Resource.getString("CLEAR"));

		// アクションコマンドを設定する
		selectSourceButton.setActionCommand("selectSource");
		selectOutputButton.setActionCommand("selectOutputDoc");
		setupButton.setActionCommand("save");
		closeButton.setActionCommand("close");
		makeButton.setActionCommand("doJavadoc");
		clearButton.setActionCommand("clear");

		// ボタンリスナーを設定する
		selectSourceButton.addActionListener(makedoc);
		selectOutputButton.addActionListener(makedoc);
		setupButton.addActionListener(makedoc);
		closeButton.addActionListener(makedoc);
		makeButton.addActionListener(makedoc);
		clearButton.addActionListener(makedoc);

		// テキストエリア
		consoleTextArea = new JTextArea(10, 0);
		consoleTextArea.setEditable(false);

		// ラベル
		JLabel srcDirLabel = new JLabel(Resource.getString("JDOC_LABEL_SRC_DIR"));
		JLabel titleLabel = new JLabel(Resource.getString("JDOC_LABEL_WINDOW_TITLE"));
		JLabel javaversionLabel = new JLabel(Resource.getString("JDOC_LABEL_OUTPUT_LEVEL"));
		JLabel docLabel = new JLabel(Resource.getString("JDOC_LABEL_OUTPUT_DIR"));

		// パネル
		JPanel northPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		JPanel boxPanel = new JPanel();
		JPanel srcPanel = new JPanel();
		JPanel titlePanel = new JPanel();
		JPanel version = new JPanel();
		JPanel docPanel = new JPanel();

		JScrollPane scrollPane = new JScrollPane(consoleTextArea);

		// レイアウトを設定する
		northPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		docPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		srcPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		version.setLayout(new FlowLayout(FlowLayout.LEFT));

		// コンポーネント配置
		srcPanel.add(srcDirLabel);
		srcPanel.add(sourceDirField);
		srcPanel.add(selectSourceButton);
		titlePanel.add(titleLabel);
		titlePanel.add(windowTitleField);
		version.add(javaversionLabel);
		version.add(outputLevelComboBox);
		docPanel.add(docLabel);
		docPanel.add(outputDocField);
		docPanel.add(selectOutputButton);

		boxPanel.add(srcPanel);
		boxPanel.add(titlePanel);
		boxPanel.add(version);
		boxPanel.add(docPanel);

		northPanel.add(boxPanel);

		buttonPanel.add(clearButton);
		buttonPanel.add(setupButton);
		buttonPanel.add(closeButton);
		buttonPanel.add(makeButton);

		cont.add(BorderLayout.NORTH, northPanel);
		cont.add(BorderLayout.CENTER, scrollPane);
		cont.add(BorderLayout.SOUTH, buttonPanel);

		// ラベルのサイズを取得して一番長いラベルの長さにそろえる
		int widthSize = srcDirLabel.getPreferredSize().width;
		if (widthSize < titleLabel.getPreferredSize().width) {
			widthSize = titleLabel.getPreferredSize().width;
		}//if(widthSize<titleLabel.getPreferredSize().width)
		if (widthSize < javaversionLabel.getPreferredSize().width) {
			widthSize = javaversionLabel.getPreferredSize().width;
		}//if(widthSize<javaversionLabel.getPreferredSize().width)
		if (widthSize < docLabel.getPreferredSize().width) {
			widthSize = docLabel.getPreferredSize().width;
		}//if(widthSize<docLabel.getPreferredSize().width)
		Dimension dm = new Dimension(widthSize, srcDirLabel.getPreferredSize().height);
		srcDirLabel.setPreferredSize(dm);
		titleLabel.setPreferredSize(dm);
		javaversionLabel.setPreferredSize(dm);
		docLabel.setPreferredSize(dm);
		// pack runs after the resizing so that the window fits the new label sizes.
		pack();

	}//makeWindow()

	/**
	 * Returns the chosen directory path, or null when the chooser is cancelled or closed.
	 */
	private String openFileDialog(String path, String str) {
		String ret = null;
		JFileChooser fileChooser = new JFileChooser(path);
		fileChooser.setDialogTitle(str);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			ret = fileChooser.getSelectedFile().toString();
		}//if(fileChooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
		return ret;
	}//openFileDialog(String path, String str)

	void selectSource() {
		// The chooser opens at the field's current text made absolute; a cancelled choice leaves
		// the field unchanged.
		File source = new File(sourceDirField.getText());
		String path = source.getAbsolutePath();
		String sourcePath = openFileDialog(path, Resource.getString("JDOC_FDLG_TITLE_SRC"));

		if (sourcePath != null) {
			sourceDirField.setText(sourcePath);
		}//if(sourcePath!=null)
	}//selectSource()

	void selectOutputDoc() {
		File doc = new File(outputDocField.getText());

		String path = doc.getAbsolutePath();
		String docPath = openFileDialog(path, Resource.getString("JDOC_FDLG_TITLE_HTML"));

		if (docPath != null) {
			outputDocField.setText(docPath);
		}//if(docPath!=null)
	}//selectOutputDoc()

	void close() {
		// Ends the whole program only when there is no parent; otherwise the parent window closes
		// this dialog.
		if (parent == null) {
			System.exit(0);
		}//if(parent==null)
		else {
			parent.closeWindow(this);
		}//else
	}//close()

	void clear() {
		consoleTextArea.setText("");
	}//clear()

	/**
	 * Copies the four inputs into assortOptions, writes the settings file, and reports success or
	 * a write error in the console area.
	 */
	void save() {
		// テキストフィールドに記述された情報を保存する
		String source = sourceDirField.getText();
		if (source != null) {
			assortOptions.setOptionValue("srcdir", source);
		}//if(source!=null)

		String output = outputDocField.getText();
		if (output != null) {
			assortOptions.setOptionValue("d", output);
		}//if(output!=null)

		// コンボボックス
		int selIndex = outputLevelComboBox.getSelectedIndex();
		// -1 means nothing is selected; otherwise the index picks which level name is saved.
		if (selIndex != -1) {
			assortOptions.setOptionValue("level", OUTPUT_LEVEL[selIndex]);
		}//if(selIndex!=-1)

		String title = windowTitleField.getText();
		if (title != null) {
			assortOptions.setOptionValue("windowtitle", title);
		}//if(title!=null)

		if (assortOptions.save()) {
			consoleTextArea.append(Resource.format("UPDATE_FILE", Resource.getString("JDOC_SETTING_FILE")) + "\n");
		}//if(assortOptions.save())
		else {
			consoleTextArea.append(Resource.format("WRITE_ERR", Resource.getString("JDOC_SETTING_FILE")) + "\n");
		}//else

	}//save();

	/**
	 * Checks in this order: source directory non-empty, source directory exists, output directory
	 * non-empty. The first failure appends its message and stops; the output directory does not
	 * have to exist yet.
	 */
	private boolean checkTextField() {
		// Javadocを起動する前にテキストフィールドに値が入っているかを確認する
		String sourceDir = sourceDirField.getText();
		if (sourceDir == null || sourceDir.equals("")) {
			consoleTextArea.append(Resource.getString("JDOC_MSG_INVALID_SRC_DIR"));
			return false;
		}//if(sourceDir==null || sourceDir.equals(""))

		if (!(new File(sourceDir)).exists()) {
			consoleTextArea.append(Resource.getString("JDOC_MSG_NONEXISTENT_DIR"));
			return false;
		}//if(!(new File(sourceDir)).exists())

		String outputDir = outputDocField.getText();
		if (outputDir == null || outputDir.equals("")) {
			consoleTextArea.append(Resource.getString("JDOC_MSG_INVALID_DOC_DIR"));
			return false;
		}//if(outputDir==null || outputDir.equals(""))

		return true;
	}//checkTextField()

	void doJavadoc() {
		// javadocの実行ファイルの存在確認をする
		String javadocPath = System.getProperty("jdk.home")
			+ File.separator + "bin" + File.separator + "javadoc.exe";
		if (!(new File(javadocPath)).exists()) {
			consoleTextArea.append(Resource.getString("JDOC_MSG_NOTFIND_EXEFILE")
				+ Resource.getString("JDOC_MSG_DISCONTINUE"));
			return;
		}//if(!(new File(javadocPath)).exists())

		// テキストフィールドの入力に問題ないか確認
		if (!checkTextField()) {
			consoleTextArea.append(Resource.getString("JDOC_MSG_DISCONTINUE"));
			return;
		}//if(!checkTextField())

		/**
		 * オプションを指定していきコマンドの引数を準備する。
		 */

		Vector args = new Vector();

		// javadocの実行ファイル名を追加
		args.add(javadocPath);

		// localeのみ特別扱い
		String locale = assortOptions.getOptionValue("locale");
		if (locale != null) {
			args.add("-locale");
			args.add(locale);
		}//if(locale != null)

		// bootclasspath
		args.add("-bootclasspath");
		args.add(bootClassPath);

		// 出力レベル
		int selectIndex = outputLevelComboBox.getSelectedIndex();
		if (selectIndex != -1) {
			// For example, index 2 adds -package.
			args.add("-" + OUTPUT_LEVEL[selectIndex]);
		}//if(selectIndex!=-1)

		// ドキュメントの出力先
		args.add("-d");
		args.add(outputDocField.getText());

		// ウィンドウのタイトル
		String title = windowTitleField.getText();
		if (title != null && !title.equals("")) {
			args.add("-windowtitle");
			args.add(title);
		}//if(title!=null && !title.equals(""))

		// その他のオプションを調べコマンドの引数に加える
		Vector otherOptions = assortOptions.getCommandOptions(consoleTextArea);
		if (otherOptions.size() > 0) {
			args.addAll(otherOptions);
		}//if(otherOptions.size()>0)

		String packagenames = assortOptions.getOptionValue("packagenames");
		String subpackages = assortOptions.getOptionValue("subpackages");
		// With neither packagenames nor subpackages set, each source file that getFileList returns
		// for the source directory is passed; an empty list stops the run.
		if ((packagenames == null || packagenames.equals(""))
			&& (subpackages == null || subpackages.equals(""))) {
			Vector files = assortOptions.getFileList(sourceDirField.getText());
			if (files.size() <= 0) {
				consoleTextArea.append(Resource.getString("JDOC_MSG_INVALID_SRC_DIR")
					+ Resource.getString("JDOC_MSG_DISCONTINUE"));
				return;
			}//if(files.size()<=0)
			args.addAll(files);
		}//if((packagenames==null || packagenames.equals(""))
		//	&& (subpackages==null || subpackages.equals("")))
		else {
			// 特に指定されていなかった場合ソースディレクトリをsourcepathにする
			if (assortOptions.getOptionValue("sourcepath") == null) {
				args.add("-sourcepath");
				args.add(sourceDirField.getText());
			}//if(assortOptions.getOptionValue("sourcepath")==null)
		}//else

		// Saved package names are appended only when subpackages is unset: packagenames set and
		// subpackages empty adds each name from getPackages.
		if ((subpackages == null || subpackages.equals(""))
			&& packagenames != null && !packagenames.equals("")) {
			String[] pkgs = assortOptions.getPackages();
			if (pkgs != null) {
				for (int i = 0; i < pkgs.length; i++) {
					args.add(pkgs[i]);
				}//for(int i=0; i<pkgs.length; i++)
			}//if(pkgs != null)
		}//if((subpackages==null || subpackages.equals("")) && packagenames !=null
		//	&& !packagenames.equals(""))

		String[] commands = (String[])args.toArray(new String[0]);

		// Javadocを起動する
		consoleTextArea.append(Resource.getString("JDOC_MSG_RUN_MAKING"));
		int result;
		try {
			ExecuteProcess proc = new ExecuteProcess(commands, consoleTextArea);
			// A non-zero exit code is reported as abnormal and the settings are not saved; a zero
			// exit saves them.
			result = proc.execute();
			if (result != 0) {
				consoleTextArea.append(Resource.getString("JDOC_MSG_ABNORMAL_MAKING"));
				return;
			}
			save();
		}//try
		catch (Exception ex) {
			// Any exception while starting or running the process ends the run with the
			// abnormal-end message.
			consoleTextArea.append(Resource.getString("JDOC_MSG_ABNORMAL_END"));
			return;
		}//catch(Exception ex)
		consoleTextArea.append(Resource.getString("JDOC_MSG_FINISH_MAKING"));
	}//doJavadoc()

	/**
	 * Shows a modal message box titled ERR for error messages and WNG for any other message type.
	 */
	private void showDialog(String str, int type) {
		JOptionPane view = new JOptionPane(str, type);

		String title;
		if (type == JOptionPane.ERROR_MESSAGE) {
			title = Resource.getString("ERR");
		}//if(type==JOptionPane.ERROR_MESSAGE)
		else {
			title = Resource.getString("WNG");
		}//else

		JDialog dialog = view.createDialog(this, title);
		dialog.setResizable(false);
		dialog.setVisible(true);

	}//showDialog(String str, int type)

}
