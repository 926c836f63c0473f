/*
 * Creates one Java source file in the current project's src folder, either empty or generated from
 * a template chosen by application type and frame type, with the ticked listeners. The source
 * folder is fixed when the window is built. The template box and the Make and Cancel buttons reach
 * changeTemplate(), make() and cancel() through ActionDispatcher by their action commands, so
 * those method names must stay. make() checks the name, refuses an existing file, builds the new
 * one and closes the window only on success.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ソースファイル作成ウィンドウ<br>
 * プロジェクトの src にソースファイルを作る。テンプレートを使う場合は
 * MakeSourceFile が emu.home/lib/template のテンプレートから作成する。
 */
class MakeSourceWindow extends AbstractWindow {

	private static final String JAVA_EXTENSION = ".java";

	/** アプリの種類ごとのテンプレート {Panel, Canvas} */
	private static final String[][] TEMPLATES = {
		{MakeSourceFile.IAPP_PANEL, MakeSourceFile.IAPP_CANVAS},
		{MakeSourceFile.MAPP_PANEL, MakeSourceFile.MAPP_CANVAS},
		{MakeSourceFile.NONE_PANEL, MakeSourceFile.NONE_CANVAS},
	};

	/** リスナのチェックボックスの並び (MakeSourceFile.CODE_* の順) */
	private static final String[] LISTENERS = {
		"SoftKeyListener", "KeyListener", "ComponentListener", "MediaListener",
		"TimerListener", "MessageFolderListener", "Audio3DListener",
	};

	/**
	 * Resolved once from the project that is current at construction; a later project change does
	 * not move it.
	 */
	private String sourceDir;
	private JTextField fileNameField = new JTextField(24);
	private JCheckBox templateBox = new JCheckBox(Resource.getString("MAKE_SOURCE_TEMPLATE"), true);
	/**
	 * The entry order matches the rows of TEMPLATES, and make() uses the selected index to pick a
	 * row.
	 */
	private JComboBox appBox = new JComboBox(new String[] {
		"IApplication", "MApplication", Resource.getString("MAKE_SOURCE_NONE")});
	/**
	 * Index 0 is Panel and index 1 is Canvas, matching the TEMPLATES columns and the frame type
	 * chosen in make().
	 */
	private JComboBox frameBox = new JComboBox(new String[] {"Panel", "Canvas"});
	/**
	 * Box i stands for LISTENERS[i] and is passed to MakeSourceFile.setUseListener as index i.
	 */
	private JCheckBox[] listenerBoxes = new JCheckBox[LISTENERS.length];

	MakeSourceWindow(MainWindow parent) {
		super(parent, Resource.getString("MAKE_SOURCE"));
		addWindowListener();
		sourceDir = parent.getSourcePath(parent.getProjectName());

		JPanel filePanel = new JPanel(new GridLayout(2, 1));
		JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirPanel.add(new JLabel(Resource.getString("MAKE_SOURCE_DIR")));
		dirPanel.add(new JLabel(sourceDir));
		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		namePanel.add(new JLabel(Resource.getString("MAKE_SOURCE_FILE_NAME")));
		namePanel.add(fileNameField);
		filePanel.add(dirPanel);
		filePanel.add(namePanel);

		JPanel typePanel = new JPanel(new GridLayout(2, 2, 6, 2));
		typePanel.add(new JLabel(Resource.getString("MAKE_SOURCE_APP_TYPE")));
		typePanel.add(appBox);
		typePanel.add(new JLabel(Resource.getString("MAKE_SOURCE_FRAME_TYPE")));
		typePanel.add(frameBox);

		JPanel listenerPanel = new JPanel(new GridLayout(0, 2));
		listenerPanel.setBorder(BorderFactory.createTitledBorder(Resource.getString("MAKE_SOURCE_LISTENER")));
		for (int i = 0; i < LISTENERS.length; i++) {
			listenerBoxes[i] = new JCheckBox(LISTENERS[i]);
			listenerPanel.add(listenerBoxes[i]);
		}

		// The template options only matter while a template is used.
		templateBox.setActionCommand("changeTemplate");
		JPanel templatePanel = new JPanel(new BorderLayout());
		templatePanel.setBorder(BorderFactory.createEtchedBorder());
		templatePanel.add(BorderLayout.NORTH, templateBox);
		templatePanel.add(BorderLayout.CENTER, typePanel);
		templatePanel.add(BorderLayout.SOUTH, listenerPanel);

		JButton makeButton = new JButton(Resource.getString("MAKE"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		makeButton.setActionCommand("make");
		cancelButton.setActionCommand("cancel");
		ActionDispatcher dispatcher = new ActionDispatcher(this);
		templateBox.addActionListener(dispatcher);
		makeButton.addActionListener(dispatcher);
		cancelButton.addActionListener(dispatcher);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(makeButton);
		buttonPanel.add(cancelButton);

		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(BorderLayout.NORTH, filePanel);
		pane.add(BorderLayout.CENTER, templatePanel);
		pane.add(BorderLayout.SOUTH, buttonPanel);
		pack();
		setResizable(false);
	}

	/**
	 * Runs each time the template box is toggled; the box starts ticked, so every option starts
	 * enabled without an initial call.
	 */
	void changeTemplate() {
		boolean use = templateBox.isSelected();
		appBox.setEnabled(use);
		frameBox.setEnabled(use);
		for (int i = 0; i < listenerBoxes.length; i++) {
			listenerBoxes[i].setEnabled(use);
		}
	}

	/**
	 * 「作成」ボタン。"Foo" と "Foo.java" はどちらも src/Foo.java (クラス名 Foo) を作る。
	 * An existing file is never overwritten, and a file left by a failed template run is
	 * removed.
	 */
	void make() {
		String fileName = fileNameField.getText().trim();
		String className = fileName;
		if (fileName.length() == 0) {
			parent.showDialog(Resource.format("EMP_VAL_WNG", Resource.getString("MAKE_SOURCE_FILE_NAME")),
					this, JOptionPane.WARNING_MESSAGE);
			return;
		} else if (!fileName.toLowerCase().endsWith(JAVA_EXTENSION)) {
			fileName += JAVA_EXTENSION;
		} else {
			className = fileName.substring(0, fileName.length() - JAVA_EXTENSION.length());
		}

		// Creating the folder first lets the first source of a new project be written; the result
		// of mkdirs is not checked here.
		new File(sourceDir).mkdirs();
		File source = new File(sourceDir, fileName);
		// This is checked before anything is written, so the delete in the catch below only
		// removes a file this call started.
		if (source.exists()) {
			parent.showDialog(Resource.format("MAKE_SOURCE_EXIST_WNG", fileName), this, JOptionPane.WARNING_MESSAGE);
			return;
		}

		try {
			if (templateBox.isSelected()) {
				// Indexed as [application type][frame type]; a missing template file is reported
				// before any file is created.
				File template = new File(TEMPLATES[appBox.getSelectedIndex()][frameBox.getSelectedIndex()]);
				if (!template.exists()) {
					parent.showDialog(Resource.format("NOT_FOUND_ERR", template.getPath()), this, JOptionPane.WARNING_MESSAGE);
					return;
				}
				// Any index but 0 means Canvas.
				int frameType = (frameBox.getSelectedIndex() == 0)
						? MakeSourceFile.FRAME_PANEL : MakeSourceFile.FRAME_CANVAS;
				MakeSourceFile maker = new MakeSourceFile(className, template, source, frameType);
				for (int i = 0; i < listenerBoxes.length; i++) {
					if (listenerBoxes[i].isSelected()) {
						maker.setUseListener(i, true);
					}
				}
				maker.makeFile();
			} else {
				// Without a template the file is created empty.
				source.createNewFile();
			}
		} catch (Exception e) {
			// Removes a partly written file so that a retry is not refused as an existing file.
			source.delete();
			parent.showDialog(Resource.format("WRITE_ERR", source.getPath()), this, JOptionPane.WARNING_MESSAGE);
			return;
		}
		System.out.println(Resource.format("MAKE_FILE", source.getPath()));
		parent.closeWindow(this);
	}

	void cancel() {
		parent.closeWindow(this);
	}
}
