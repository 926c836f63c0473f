/*
 * A dialog where the user types one mail address, either a new one or a replacement for an
 * existing entry, and checks it before staging the change. It writes no file: on success it
 * appends a MailAddressEditLog record (type 1 for add, 2 for rename) to the caller's vLog vector,
 * updates the caller's vAdd vector of current addresses in place, and hides itself. save() runs
 * its checks in a fixed order: empty value, length, allowed characters, spaces, commas, unchanged
 * text, file-name characters, then duplicates. The buttons carry the action commands "save" and
 * "cancel" and share one ActionDispatcher built on this window.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * メールアドレス追加ウィンドウクラス
 *
 */
class MailAddressEditWindow extends AbstractWindow {
	private MainWindow	parent;
	private JTextField	addressField;
	/**
	 * Null means add mode and non-null means edit mode; this choice sets both the window title and
	 * the branch taken at the end of save().
	 */
	private String		oldAddress;
	private boolean		selected = false;	// true:現在選択されているアドレスの場合
	
	/**
	 * Shared with the owning panel, which later replays these records in order.
	 */
	private Vector		vLog;
	/**
	 * The current address list, shared with the owning panel; it is used for duplicate checks and
	 * is changed in place when an edit succeeds.
	 */
	private Vector		vAdd;

	/** ウィンドウ生成 */
	MailAddressEditWindow(MainWindow parent, String oldAddress, boolean selected, Vector vLog, Vector vAdd) {
		super(parent, null, true);

		this.parent = parent;
		this.oldAddress = oldAddress;
		this.selected = selected;
		this.vLog = vLog;
		this.vAdd = vAdd;
		addWindowListener(); // 閉じるボタンを押した時の処理を定義
		
		JButton setButton = new JButton(Resource.getString("SET"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		addressField = new JTextField(40);
		
		if (oldAddress != null) {
			setTitle(Resource.getString("ADDRESS_EDIT_TITLE"));
			addressField.setText(oldAddress);
		} else {
			setTitle(Resource.getString("ADDRESS_ADD_TITLE"));
			addressField.setText("");
		}

		Container c = getContentPane();
		c.setLayout( new BorderLayout());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPane.add(setButton);
		buttonPane.add(cancelButton);
		
		c.add("Center", addressField);
		c.add("South", buttonPane);
		pack();
		
		setResizable(false);
			
		cancelButton.setActionCommand("cancel");
		setButton.setActionCommand("save");
		
		ActionDispatcher ad = new ActionDispatcher(this);	// イベントリスナー
		cancelButton.addActionListener(ad);
		setButton.addActionListener(ad);
	}


	void save() {
		String address = addressField.getText();
		// A null or whitespace-only value is rejected before trimming; for example, "   " shows
		// the empty-value warning.
		if (address == null || address.trim().length() == 0) {
			try {
				parent.showDialog(Resource.format("EMP_VAL_WNG", Resource.getString("MY_ADDRESS")), this, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		address = address.trim();
		// The length is measured after trimming, so a 52-character entry with one leading and one
		// trailing space passes as 50.
		if (address.length() > 50) {
			try {
				String[]	message_arg = {Resource.getString("MY_ADDRESS"), "50"};
				parent.showDialog( Resource.format("OVER_VAL_WNG", message_arg), this, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// 使用可能な文字のみかチェック
		if (MailEditWindow.checkASCIICharacters(address)== false) {
			parent.showDialog( Resource.format("WRNG_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
											2);
			return;
		}
		
		// アドレスにスペースが入っていないかチェック
		if (address.indexOf(' ') != -1) {
			parent.showDialog( Resource.format("WRNG_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
											2);
			return;
		}

		// アドレスに','（カンマ）が入っていないかチェック
		if (address.indexOf(',') != -1) {
			parent.showDialog( Resource.format("WRNG_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
											2);
			return;
		}

		// 編集しなかった場合
		if (oldAddress != null) {
			if (address.equals(oldAddress)) {
				setVisible(false);
				return;
			}
		}

		// ファイル名として無効な文字が使われていないかチェック
		if (isInvalidCharacter(address)) {
			parent.showDialog( Resource.format("EMP_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
											2);
			return;
		}

		// すでに同じアドレスが存在するかチェック
		if (vAdd.indexOf(address) != -1) {
			parent.showDialog( Resource.getString("SAME_ADDRESS_ERR"), this, 2);
			return;
		}

		// 新規アドレス
		if (oldAddress == null) {
			if (isAbleToAdd(address) == false) {
				parent.showDialog( Resource.format("EMP_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
												2);
			} else {
				vLog.addElement(new MailAddressEditLog(1, null, address));
				vAdd.addElement(address);
				setVisible(false);
			}
			return;
		}

		// 既存のアドレスの編集
		if (isAbleToRename(oldAddress, address) == false) {
			parent.showDialog( Resource.format("EMP_VAL_WNG", Resource.getString("MY_ADDRESS")), this,
											2);
		} else {
			// Replacing the vAdd entry at its own index keeps the list order unchanged.
			vLog.addElement(new MailAddressEditLog(2, oldAddress, address));
			int index = vAdd.indexOf(oldAddress);
			if (index != -1) {
				vAdd.set(index, address);
			}
			setVisible(false);
		}
	}


	/**
	 * Rechecks null, file-name characters and duplicates; because save() has already rejected
	 * those cases, it returns true from there unless vAdd changed in between.
	 */
	private boolean isAbleToAdd(String address) {
		if (address == null) {
			return false;
		}

		// ファイル名として無効な文字が使われていないかチェック
		if (isInvalidCharacter(address)) {
			return false;
		}

		// すでに同じアドレスが存在するかチェック
		if (vAdd.indexOf(address) != -1) {
			return false;
		}

		return true;
	}


	/**
	 * Succeeds only if the old address is still in vAdd and the new one is not yet there; for
	 * example, renaming a to b with vAdd [a, c] passes.
	 */
	private boolean isAbleToRename(String oldAddr, String newAddress) {
		if ((oldAddr == null) || (newAddress == null)) {
			return false;
		}

		// ファイル名として無効な文字が使われていないかチェック
		if (isInvalidCharacter(oldAddr) || isInvalidCharacter(newAddress)) {
			return false;
		}
		
		// すでに同じアドレスが存在するかチェック
		if ((vAdd.indexOf(oldAddr) == -1) || (vAdd.indexOf(newAddress) != -1)) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Returns true on the first character that is one of the nine reserved in Windows file names
	 * (\ / : * ? " < > |).
	 */
	private boolean isInvalidCharacter(String address) {
		char tmp_char[] = address.toCharArray();

		for (int i = 0; i < tmp_char.length; i++) {
			if ((tmp_char[i] == '\\') || (tmp_char[i] == '/') || (tmp_char[i] == ':') ||
				(tmp_char[i] == '*') || (tmp_char[i] == '?') || (tmp_char[i] == '\"') ||
				(tmp_char[i] == '<') || (tmp_char[i] == '>') || (tmp_char[i] == '|') ) {
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Closes without touching vLog or vAdd, so nothing is staged.
	 */
	void cancel() {
		setVisible(false);
	}
}
