/*
 * Asks for a group name and saves a PhoneGroupEntry to a .grp file in the lib/group folder under
 * emu.home. The caller supplies the entry with its number already set. set checks the field, names
 * the file from that number and the name, saves, and closes the dialog, while cancel closes it
 * without writing.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PhoneGroupEntryWindow extends AbstractWindow {

	/** ウィンドウの幅 */
	private static final int FRAME_WIDTH = 480;

	/** ウィンドウの高さ */
	private static final int FRAME_HEIGHT = 200;

	/** グループ名の入力フィールド */
	private JTextField groupNameField;

	/** 電話帳グループのエントリ */
	private PhoneGroupEntry entry;

	/** 電話帳グループファイルのあるディレクトリ */
	private static final File phoneGroupDir = new File(System.getProperty("emu.home")
																										 + File.separator + "lib" + File.separator
																										 + "group");

	/**
	 * コンストラクタ
	 * @param parent 親
	 * @param pge 電話帳グループのエントリ
	 */
	PhoneGroupEntryWindow(MainWindow parent, PhoneGroupEntry pge){
		super(parent, Resource.getString("PHONEGROUP_ENTRY_WINDOW_TITLE"));

		entry = pge;
		addWindowListener();

		// アクションを処理するディスパッチャーを生成
		ActionDispatcher dispatcher = new ActionDispatcher(this);

		Container contentpane = getContentPane();
		contentpane.setLayout(new BorderLayout());

		JLabel l = new JLabel(Resource.getString("PHONEGROUP_GROUP_NAME"));
		groupNameField = new JTextField(16);

		JButton set = new JButton(Resource.getString("SET"));
		JButton cancel = new JButton(Resource.getString("CANCEL"));

		set.setActionCommand("set");
		cancel.setActionCommand("cancel");

		set.addActionListener(dispatcher);
		cancel.addActionListener(dispatcher);

		JPanel labelpane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel buttonpane = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		labelpane.add(l);
		labelpane.add(groupNameField);

		buttonpane.add(set);
		buttonpane.add(cancel);

		JPanel formpane = new JPanel();
		formpane.setLayout(new BoxLayout(formpane, BoxLayout.Y_AXIS));
		formpane.add(labelpane);

		JPanel panel = new JPanel();
		panel.add(buttonpane);

		contentpane.add(BorderLayout.CENTER, formpane);
		contentpane.add(BorderLayout.SOUTH, panel);

		setResizable(true);
		pack();
	}

	/**
	 * 「登録」ボタンを押したときの処理。
	 * 電話帳グループのエントリをファイルに保存します。
	 */
	void set(){

		String fname = "";

		// An empty name keeps the dialog open with a warning, and nothing is written.
		if (groupNameField.getText().length() > 0){

			entry.setGroupName(groupNameField.getText());

			// The file name joins the entry number and the group name, so number 4 and name Work
			// give 4_Work.grp. save then writes that number as the group ID on the first line,
			// which a later load uses as the key.
			fname =
				phoneGroupDir + File.separator
				+ entry.getNo() + "_"
				+ entry.getGroupName()
				+ ".grp";

			try{
				entry.save(fname);
			}
			catch (IOException ioe){
				parent.showDialog(Resource.format("WRITE_ERR", fname), this, JOptionPane.WARNING_MESSAGE);
			}
			finally {
				setVisible(false);
				dispose();
			}
		}
		else{
			parent.showDialog(Resource.format("INPUT_EMPTY_ERR", Resource.getString("PHONEGROUP_GROUP_NAME")),
						         this, JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 「取消」ボタンを押したときの処理。
	 */
	void cancel(){
		setVisible(false);
		dispose();
	}

}
