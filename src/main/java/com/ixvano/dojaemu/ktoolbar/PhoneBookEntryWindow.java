package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that edits one phone book entry and saves it as "<memory number>_<family name>.tel"
 * under emu.home/lib/phonebook.
 */
class PhoneBookEntryWindow extends AbstractWindow {

	/** 電話番号の最大文字数 */
	private static final int PHONE_MAX = 24;
	/** メールアドレスの最大文字数 */
	private static final int MAIL_MAX = 50;

	/** 電話帳ファイルのあるディレクトリ */
	private static final File phoneBookDir = new File(System.getProperty("emu.home")
													  + File.separator + "lib" + File.separator
													  + "phonebook");

	/** 電話帳のエントリ */
	private PhoneBookEntry entry;

	private JTextField familyNameField = new JTextField(16);
	private JTextField givenNameField = new JTextField(16);
	private JTextField familyKanaField = new JTextField(16);
	private JTextField givenKanaField = new JTextField(16);
	/**
	 * The width 24 is display columns only; set() limits the lengths with PHONE_MAX and MAIL_MAX.
	 */
	private JTextField[] phoneFields = {new JTextField(24), new JTextField(24), new JTextField(24)};
	private JTextField[] mailFields = {new JTextField(24), new JTextField(24), new JTextField(24)};
	private JTextField groupIDField = new JTextField(4);

	/**
	 * コンストラクタ
	 * @param parent 親
	 * @param pbe 電話帳のエントリ (null の場合は新しいエントリ)
	 * @param titleKey ウィンドウタイトルのリソースキー
	 */
	PhoneBookEntryWindow(MainWindow parent, PhoneBookEntry pbe, String titleKey) {
		super(parent, Resource.getString(titleKey));
		// With no entry given, a new PhoneBookEntry is edited and saved.
		entry = (pbe != null) ? pbe : new PhoneBookEntry();
		addWindowListener();

		familyNameField.setText(entry.getFamilyName());
		givenNameField.setText(entry.getGivenName());
		familyKanaField.setText(entry.getFamilyKana());
		givenKanaField.setText(entry.getGivenKana());
		phoneFields[0].setText(entry.getPhoneNumber1());
		phoneFields[1].setText(entry.getPhoneNumber2());
		phoneFields[2].setText(entry.getPhoneNumber3());
		mailFields[0].setText(entry.getMailAddress1());
		mailFields[1].setText(entry.getMailAddress2());
		mailFields[2].setText(entry.getMailAddress3());
		groupIDField.setText(entry.getGroupID());

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		// Rows: name 0, kana 1, phones 2-4, mails 5-7, group ID 8.
		addRow(form, row++, Resource.getString("PHONEBOOK_NAME"), familyNameField, givenNameField);
		addRow(form, row++, Resource.getString("PHONEBOOK_KANA"), familyKanaField, givenKanaField);
		for (int i = 0; i < phoneFields.length; i++) {
			addRow(form, row++, Resource.getString("PHONEBOOK_PHONE") + (i + 1), phoneFields[i], null);
		}
		for (int i = 0; i < mailFields.length; i++) {
			addRow(form, row++, Resource.getString("PHONEBOOK_MAIL") + (i + 1), mailFields[i], null);
		}
		addRow(form, row++, Resource.getString("PHONEBOOK_GROUP_ID"), groupIDField, null);

		JButton set = new JButton(Resource.getString("SET"));
		JButton cancel = new JButton(Resource.getString("CANCEL"));
		set.setActionCommand("set");
		cancel.setActionCommand("cancel");
		ActionDispatcher dispatcher = new ActionDispatcher(this);
		set.addActionListener(dispatcher);
		cancel.addActionListener(dispatcher);
		JPanel buttonpane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonpane.add(set);
		buttonpane.add(cancel);

		Container contentpane = getContentPane();
		contentpane.setLayout(new BorderLayout());
		contentpane.add(BorderLayout.CENTER, form);
		contentpane.add(BorderLayout.SOUTH, buttonpane);
		setResizable(false);
		pack();
	}

	private void addRow(JPanel panel, int row, String label, JTextField first, JTextField second) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 6, 2, 6);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 0, 2, 6);
		// A lone field spans both field columns, so it lines up with the two-field rows.
		c.gridwidth = (second == null) ? 2 : 1;
		panel.add(first, c);
		if (second != null) {
			// The second field goes in the next column because gridx stays RELATIVE.
			c.gridwidth = 1;
			panel.add(second, c);
		}
	}

	/**
	 * 「登録」ボタンを押したときの処理。
	 * 入力を確認し、電話帳のエントリをファイルに保存します。
	 */
	void set() {
		// Checks stop at the first failure with one warning, in this order: phones, mails, name,
		// kana.
		for (int i = 0; i < phoneFields.length; i++) {
			// The text is checked and saved after trim, so outer blanks pass and are dropped. The
			// length limit counts the trimmed text.
			String phone = phoneFields[i].getText().trim();
			if (!isPhoneNumber(phone)) {
				warn("INPUT_FORMAT_ERR", Resource.getString("PHONEBOOK_PHONE") + (i + 1));
				return;
			}
			// Format is checked first, so a too-long number with a bad character reports the
			// format error.
			if (phone.length() > PHONE_MAX) {
				warn("INPUT_LENGTH_ERR", Resource.getString("PHONEBOOK_PHONE") + (i + 1));
				return;
			}
		}
		for (int i = 0; i < mailFields.length; i++) {
			String mail = mailFields[i].getText().trim();
			if (!MailEditWindow.checkASCIICharacters(mail)) {
				warn("INPUT_FORMAT_ERR", Resource.getString("PHONEBOOK_MAIL") + (i + 1));
				return;
			}
			if (mail.length() > MAIL_MAX) {
				warn("INPUT_LENGTH_ERR", Resource.getString("PHONEBOOK_MAIL") + (i + 1));
				return;
			}
		}
		// Name and kana are checked and saved without trim; only an empty field is refused.
		if (familyNameField.getText().length() == 0) {
			warn("INPUT_EMPTY_ERR", Resource.getString("PHONEBOOK_NAME"));
			return;
		}
		if (familyKanaField.getText().length() == 0) {
			warn("INPUT_EMPTY_ERR", Resource.getString("PHONEBOOK_KANA"));
			return;
		}

		// The file name carries the family name, so a renamed entry's old file is removed.
		File oldFile = new File(phoneBookDir, entry.getMemoryNo() + "_" + entry.getFamilyName() + ".tel");
		// oldFile was built from the entry before these setters change its family name.
		entry.setFamilyName(familyNameField.getText());
		entry.setGivenName(givenNameField.getText());
		entry.setFamilyKana(familyKanaField.getText());
		entry.setGivenKana(givenKanaField.getText());
		entry.setPhoneNumber1(phoneFields[0].getText().trim());
		entry.setPhoneNumber2(phoneFields[1].getText().trim());
		entry.setPhoneNumber3(phoneFields[2].getText().trim());
		entry.setMailAddress1(mailFields[0].getText().trim());
		entry.setMailAddress2(mailFields[1].getText().trim());
		entry.setMailAddress3(mailFields[2].getText().trim());
		entry.setGroupID(groupIDField.getText().trim());
		// The memory number does not change, so only a new family name gives a different file.
		File newFile = new File(phoneBookDir, entry.getMemoryNo() + "_" + entry.getFamilyName() + ".tel");

		try {
			entry.save(newFile.getPath());
			// The old file is removed only after the new one is written, so a failed save keeps
			// it.
			if (!oldFile.equals(newFile)) {
				oldFile.delete();
			}
		} catch (IOException ioe) {
			// The dialog stays open, but the entry already holds the edited values.
			parent.showDialog(Resource.format("WRITE_ERR", newFile.getPath()), this, JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Closes the dialog after a successful save.
		cancel();
	}

	/**
	 * 「取消」ボタンを押したときの処理。
	 */
	void cancel() {
		setVisible(false);
		dispose();
	}

	private void warn(String key, String item) {
		parent.showDialog(Resource.format(key, item), this, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Digits 0-9 and the symbols # * ( ) - . + and space are allowed; "" passes.
	 */
	static boolean isPhoneNumber(String phone) {
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			// For example, "(03) 1234-5678" passes and "12a" fails at 'a'.
			if ("#*()-.+ ".indexOf(c) < 0 && (c < '0' || c > '9')) {
				return false;
			}
		}
		return true;
	}
}
