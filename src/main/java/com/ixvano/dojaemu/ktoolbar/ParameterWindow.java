/*
 * Dialog that edits the launch parameter saved with a project for remote runs. setup reads the
 * text field and refuses commas, double quotes, CR, LF or more than 255 bytes in Shift_JIS.
 * Otherwise it stores the parameter with the current time in projectSetting, asks the main window
 * to save it and closes. When a value is refused, showDialogParam offers Retry, which keeps the
 * dialog open, or Close.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * <pre>
 * リモート実行時、起動パラメータを設定するUIクラス。
 *
 * </pre>
 */
class ParameterWindow extends AbstractWindow {

	/**
	 * ウィンドウの幅[pixel].
	 */
	private static final int FRAME_WIDTH = 480;

	/**
	 * ウィンドウの高さ[pixel].
	 */
	private static final int FRAME_HEIGHT = 130;

	/**
	 * メインウィドウへの参照.
	 */
	private MainWindow parent;

	/**
	 * ウィンドウフレーム.
	 */
	private Container cp;

	/**
	 * パラメータ入力テキストフィールド.
	 */
	private JTextField parameterTextField;


	/**
	* Setting 基本項目用一式
	*/
	private Setting setting;

	/**
	* projectSetting
	*/
	private Setting projectSetting;

	/**
	 * パラメータ設定ウィンドウクラスのコンストラクタ.
	 *
	 * @param parent メインウィンドウクラス
	 * @param setting 基本設定
	 * @param projectSetting プロジェクト設定
	 */
	ParameterWindow(MainWindow parent, Setting setting, Setting projectSetting) {
		super(parent, Resource.getString("PARAMETER_SETTING_WINDOW_TITLE"));
		this.parent = parent;
		addWindowListener();

		cp = getContentPane();
		cp.setLayout(new BorderLayout());

		this.setting = setting;
		// Without a project setting, a fresh one with an empty remoteParameter is used, so setup
		// always has an object to write into.
		if (projectSetting == null) {
			Setting initSetting = new Setting();
			initSetting.setProperty("remoteParameter", "");
			this.projectSetting = initSetting;
		} else {
			this.projectSetting = projectSetting;
		}

		JPanel parameterPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		JLabel label = new JLabel(Resource.getString("PARAM_LABEL"));

		label.setLayout(new FlowLayout(FlowLayout.LEFT));
		parameterPanel.add(label);

		parameterTextField = new JTextField(30);

		parameterTextField.setLayout(new FlowLayout(FlowLayout.RIGHT));
		parameterPanel.add(parameterTextField);

		parameterPanel.setBorder(new TitledBorder(Resource.getString("PARAM_SET_TITLE")));

		// 設定 / 閉じるボタン
		JButton setBt = new JButton(Resource.getString("SET_UP"));
		JButton closeBt = new JButton(Resource.getString("CANCEL"));

		setBt.setActionCommand("setup");
		closeBt.setActionCommand("close");

		ActionDispatcher dis = new ActionDispatcher(this);

		setBt.addActionListener(dis);
		closeBt.addActionListener(dis);

		setBt.setLayout(new FlowLayout(FlowLayout.RIGHT));
		closeBt.setLayout(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(setBt);
		buttonPanel.add(closeBt);

		cp.add(BorderLayout.NORTH, parameterPanel);
		cp.add(BorderLayout.SOUTH, buttonPanel);

		setResizable(false);
		// Fixed at 480 by 130 pixels instead of being packed, and not resizable.
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
	}


	/**
	 * [設定]ボタンを処理する際の処理を行う。
	 *
	 */
	void setup() {
		String parameterStr = parameterTextField.getText();
		// Any one of these characters triggers the warning, e.g. a,b is refused before the length
		// check.
		if ((parameterStr.indexOf(",") != -1)
				|| (parameterStr.indexOf("\"") != -1)
				|| (parameterStr.indexOf("\r") != -1)
				|| (parameterStr.indexOf("\n") != -1)) {
			// ,は利用できません。

			int opt = showDialogParam(Resource.getString("PARAM_CHAR_WNG"));

			// Only Retry returns YES_OPTION and leaves the dialog open for editing; Close shuts it
			// without saving.
			if (opt != JOptionPane.YES_OPTION) {
				// [閉じる]ボタン

				parent.closeWindow(this);
			}

			return;
		}

		// Any exception inside, such as an unsupported encoding, ends setup silently with the
		// dialog still open.
		try {
			byte[] b = parameterStr.getBytes("Shift_JIS");
			int len = b.length;

			// Length is counted in Shift_JIS bytes, so full-width characters count twice: 255
			// ASCII characters pass, but 128 full-width ones make 256 bytes and fail.
			if (len > 0xFF) {
				// 長さチェック

				int opt = showDialogParam(Resource.getString("PARAM_OVER_WNG"));

				if (opt != JOptionPane.YES_OPTION) {
					// [閉じる]ボタン

					parent.closeWindow(this);
				}

				return;
			}

			// The push time is stored as epoch milliseconds in text, next to the parameter, before
			// the parent saves the setting.
			long current = new Date().getTime();
			projectSetting.setProperty("remotePushedTime", String.valueOf(current));
			projectSetting.setProperty("remoteParameter", parameterStr);

			parent.saveRemoteProjectSetting(projectSetting);
			parent.closeWindow(this);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * [閉じる]ボタンを処理する際の処理を行う。
	 *
	 */
	void close() {
		parent.closeWindow(this);
	}

	/**
	 * 警告ダイアログを表示し、選択されたボタンを返す。
	 *
	 */
	private int showDialogParam(String type) {
		Object[] options = { Resource.getString("RETRY"),
						Resource.getString("CLOSE") };
		JOptionPane pane = new JOptionPane(type,
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, options);

		JDialog d = pane.createDialog(this, Resource.getString("WNG"));
		d.setResizable(false);
		d.setVisible(true);

		// Clicking a button yields that option; any value other than the Close label, including
		// null from closing the dialog frame, counts as Retry.
		Object option = pane.getValue();
		if (option != null) {
			// クローズボタン
			if (option.toString().equals(options[1].toString())) {
				return JOptionPane.CANCEL_OPTION;
			}
		}

		return JOptionPane.YES_OPTION;
	}
}
