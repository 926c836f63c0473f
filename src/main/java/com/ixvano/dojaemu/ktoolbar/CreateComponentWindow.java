/*
 * Edits a project's component-building settings in a small dialog. The constructor fills a check
 * box and one text field per ITEMS row from the parent's current project setting, and the Set and
 * Cancel buttons reach set() and cancel() through ActionDispatcher by their action commands. set()
 * trims and normalizes the names and checks them only while the create box is ticked. It then
 * writes every key into the setting, saves it through the parent, and closes the window only when
 * the save succeeds.
 */
package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.StringChecker;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * コンポーネント作成の設定ウィンドウ<br>
 * プロジェクト設定の componentCreate, componentName, componentTitle, componentVersion,
 * componentVendor, componentAuthor, stubSourceName を編集する。
 * BuildProject はこの設定でコンポーネントJARとスタブを分けて作る。
 */
class CreateComponentWindow extends AbstractWindow {

	private static final String JAR_EXTENSION = ".jar";
	private static final String JAVA_EXTENSION = ".java";

	/** 項目のプロジェクト設定キーと表示名のリソースキー */
	private static final String[][] ITEMS = {
		{"componentName", "COMP_JAR_NAME"},
		{"componentTitle", "COMP_TITLE"},
		{"componentVersion", "COMP_VERSION"},
		{"componentVendor", "COMP_VENDOR"},
		{"componentAuthor", "COMP_AUTHOR"},
		{"stubSourceName", "COMP_STUB"},
	};
	/**
	 * These index both ITEMS and the values array in set(), so they must follow the row order
	 * above; reordering ITEMS means updating them.
	 */
	private static final int NAME = 0;
	private static final int STUB = 5;

	private JCheckBox createBox = new JCheckBox(Resource.getString("KTOO_LBL_CREAT_COMP"));
	/**
	 * Parallel to ITEMS: fields[i] edits the key ITEMS[i][0].
	 */
	private JTextField[] fields = new JTextField[ITEMS.length];

	CreateComponentWindow(MainWindow parent) {
		super(parent, Resource.getString("TOOL_CREATE_COMP"));
		addWindowListener();

		Setting setting = parent.getProjectSetting();
		JPanel itemPanel = new JPanel(new GridLayout(ITEMS.length, 2, 6, 2));
		itemPanel.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		for (int i = 0; i < ITEMS.length; i++) {
			fields[i] = new JTextField(24);
			// A key absent from the setting, or no project at all, leaves the field empty.
			if (setting != null && setting.getProperty(ITEMS[i][0]) != null) {
				fields[i].setText(setting.getProperty(ITEMS[i][0]));
			}
			itemPanel.add(new JLabel(Resource.getString(ITEMS[i][1])));
			itemPanel.add(fields[i]);
		}
		createBox.setSelected(setting != null && "true".equals(setting.getProperty("componentCreate")));

		JButton setButton = new JButton(Resource.getString("SET"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		// The action commands are the names of the methods ActionDispatcher calls reflectively, so
		// renaming set or cancel disconnects the buttons without any compile error.
		setButton.setActionCommand("set");
		cancelButton.setActionCommand("cancel");
		ActionDispatcher dispatcher = new ActionDispatcher(this);
		setButton.addActionListener(dispatcher);
		cancelButton.addActionListener(dispatcher);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(setButton);
		buttonPanel.add(cancelButton);

		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(BorderLayout.NORTH, createBox);
		pane.add(BorderLayout.CENTER, itemPanel);
		pane.add(BorderLayout.SOUTH, buttonPanel);
		pack();
		setResizable(false);
	}

	/**
	 * 「設定」ボタン。With "create" on, the JAR name (".jar" optional) must be a valid file
	 * name other than the project's, and the stub source (".java" optional) must exist in
	 * src. The settings are then written to the project's properties file.
	 */
	void set() {
		Setting setting = parent.getProjectSetting();
		String projectName = parent.getProjectName();
		if (setting == null || projectName == null) {
			warn(Resource.getString("SELECT_PROJECT_WNG"));
			return;
		}
		String[] values = new String[ITEMS.length];
		for (int i = 0; i < ITEMS.length; i++) {
			values[i] = fields[i].getText().trim();
		}
		// Only the JAR name loses its extension, matched case-insensitively: "Comp.JAR" becomes
		// "Comp", and the file-name check below adds ".jar" back for the test.
		if (values[NAME].toLowerCase().endsWith(JAR_EXTENSION)) {
			values[NAME] = values[NAME].substring(0, values[NAME].length() - JAR_EXTENSION.length());
		}
		// The stub always ends in lowercase ".java": "Stub" becomes "Stub.java" and "Stub.JAVA"
		// becomes "Stub.java", while an empty stub stays empty.
		if (values[STUB].length() > 0 && !values[STUB].toLowerCase().endsWith(JAVA_EXTENSION)) {
			values[STUB] += JAVA_EXTENSION;
		} else if (values[STUB].length() > 0) {
			values[STUB] = values[STUB].substring(0, values[STUB].length() - JAVA_EXTENSION.length()) + JAVA_EXTENSION;
		}

		// With the box unticked nothing is validated, and even empty values are stored.
		if (createBox.isSelected()) {
			if (values[NAME].length() == 0) {
				warn(Resource.format("EMP_VAL_WNG", Resource.getString(ITEMS[NAME][1])));
				return;
			}
			if (!new StringChecker(values[NAME] + JAR_EXTENSION).isFileName()) {
				warn(Resource.format("WRNG_VAL_WNG", Resource.getString(ITEMS[NAME][1])));
				return;
			}
			// Compared ignoring case, so a component named like the project in a different letter
			// case is also refused.
			if (values[NAME].equalsIgnoreCase(projectName)) {
				warn(Resource.getString("COMP_SAME_NAME_WNG"));
				return;
			}
			if (values[STUB].length() == 0) {
				warn(Resource.format("EMP_VAL_WNG", Resource.getString(ITEMS[STUB][1])));
				return;
			}
			File stub = new File(parent.getSourcePath(projectName), values[STUB]);
			if (!stub.exists()) {
				warn(Resource.format("NOT_FOUND_ERR", stub.getPath()));
				return;
			}
		}

		setting.setProperty("componentCreate", String.valueOf(createBox.isSelected()));
		for (int i = 0; i < ITEMS.length; i++) {
			setting.setProperty(ITEMS[i][0], values[i]);
		}
		// A nonzero result is reported as a write error, and the window stays open with the
		// entered values.
		if (parent.saveProjectSetting(setting) != 0) {
			warn(Resource.format("WRITE_ERR", parent.getProjectSettingPath(projectName)));
			return;
		}
		parent.closeWindow(this);
	}

	void cancel() {
		parent.closeWindow(this);
	}

	private void warn(String message) {
		parent.showDialog(message, this, JOptionPane.WARNING_MESSAGE);
	}
}
