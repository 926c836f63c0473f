/*
 * Edits one i-mode mail in a form whose first rows depend on the box: a received mail shows the
 * receive date, the sender and a read-state choice, and a sent mail shows the send date and the
 * recipient. The constructor fills the form from a MailInfo, or with the current time for a new
 * mail. set() validates the date and address, copies the form into the MailInfo (creating it on
 * the first save) and writes it through MailFileManager with the box counters it was given.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * i-mode メール編集ウィンドウ。<br>
 * 1通のメールを編集し、MailFileManager を通してメールボックスに保存する。
 */
class MailEditWindow extends AbstractWindow {
	/** 日付の書式 (MailFileManager のファイル名と同じ並び) */
	static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
	/** アドレスの最大文字数 */
	private static final int ADDRESS_MAX = 50;

	/**
	 * Null for a new mail until set() creates it.
	 */
	private MailInfo info;
	/**
	 * The user's own address, used as the To of received mail and the From of sent mail when it is
	 * not null.
	 */
	private String mailAddress;
	private String messageCode;
	/**
	 * Compared with MailInfo.RECEIVED to decide which form rows exist and which header the address
	 * field fills.
	 */
	private int mailBoxState;
	/**
	 * receivedNum and sentNum are only passed through to MailFileManager.saveMail.
	 */
	private int receivedNum;
	private int sentNum;

	private JTextField dateField = new JTextField(16);
	private JTextField addressField = new JTextField(30);
	private JTextField subjectField = new JTextField(30);
	private JTextArea messageArea = new JTextArea(10, 40);
	/**
	 * Created only for received mail, and set() reads it only in that case.
	 */
	private JComboBox stateBox = null;

	/**
	 * 新規メールを作成する。
	 */
	MailEditWindow(MainWindow parent, String address, int boxState, String code,
			int recnum, int sentnum, String title) {
		this(parent, null, address, boxState, code, recnum, sentnum, title);
	}

	/**
	 * Edits info, or a new mail of box boxState when info is null.
	 */
	MailEditWindow(MainWindow parent, MailInfo info, String address, int boxState, String code,
			int recnum, int sentnum, String title) {
		super(parent, title);
		addWindowListener();
		this.mailAddress = address;
		this.messageCode = code;
		this.mailBoxState = boxState;
		this.receivedNum = recnum;
		this.sentNum = sentnum;
		this.info = info;

		// A new mail starts with the current time in DATE_FORMAT, so it passes isMailDate
		// unedited.
		if (info == null) {
			dateField.setText(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
		} else {
			dateField.setText(info.getDate());
			// The address field holds the other party: the sender for received mail, the recipient
			// otherwise.
			addressField.setText(boxState == MailInfo.RECEIVED
					? info.getFromHeader() : info.getToHeader());
			subjectField.setText(info.getSubjectHeader());
			messageArea.setText(info.getMessage());
		}

		JPanel formPanel = new JPanel(new GridBagLayout());
		// row counts upward, so the optional state row shifts the subject and body rows down
		// without fixed indexes.
		int row = 0;
		if (boxState == MailInfo.RECEIVED) {
			addRow(formPanel, row++, Resource.getString("RECEIVE_DATE"), dateField);
			addRow(formPanel, row++, Resource.getString("FROM"), addressField);
			stateBox = new JComboBox(new String[] {
				Resource.getString("NOT_READ_YET_SHORT"),
				Resource.getString("ALREADY_READ_SHORT")});
			// The combo index is the state value: YET is 0 and ALREADY is 1.
			stateBox.setSelectedIndex((info != null && info.getState() == MailInfo.ALREADY)
					? MailInfo.ALREADY : MailInfo.YET);
			addRow(formPanel, row++, Resource.getString("MAIL_STATE"), stateBox);
		} else {
			addRow(formPanel, row++, Resource.getString("SEND_DATE"), dateField);
			addRow(formPanel, row++, Resource.getString("TO"), addressField);
		}
		addRow(formPanel, row++, Resource.getString("SUBJECT"), subjectField);
		addRow(formPanel, row++, Resource.getString("MAIL_BODY"), new JScrollPane(messageArea));

		JButton setButton = new JButton(Resource.getString("SET"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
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
		pane.add(BorderLayout.CENTER, formPanel);
		pane.add(BorderLayout.SOUTH, buttonPanel);
		pack();
		setResizable(false);
	}

	/**
	 * Puts the label, anchored to the right, in column 0 and the field, stretched horizontally, in
	 * column 1 of the given row.
	 */
	private void addRow(JPanel panel, int row, String label, java.awt.Component field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.NORTHEAST;
		c.insets = new Insets(2, 6, 2, 6);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 6, 2, 6);
		panel.add(field, c);
	}

	/**
	 * 「設定」ボタン。入力を確認してメールを保存し、ウィンドウを閉じる。
	 */
	void set() {
		String date = dateField.getText().trim();
		String address = addressField.getText().trim();
		String dateLabel = Resource.getString(mailBoxState == MailInfo.RECEIVED ? "RECEIVE_DATE" : "SEND_DATE");
		String addressLabel = Resource.getString(mailBoxState == MailInfo.RECEIVED ? "FROM" : "TO");

		// Checks run in this order, and the first failure shows a warning (2 is
		// JOptionPane.WARNING_MESSAGE) and keeps the window open.
		if (!isMailDate(date)) {
			parent.showDialog(Resource.format("INPUT_FORMAT_ERR", dateLabel), this, 2);
			return;
		}
		// Length is checked before content, so a long non-ASCII address gets the length warning.
		if (address.length() > ADDRESS_MAX) {
			parent.showDialog(Resource.format("OVER_VAL_WNG",
					new String[] {addressLabel, String.valueOf(ADDRESS_MAX)}), this, 2);
			return;
		}
		if (!checkASCIICharacters(address)) {
			parent.showDialog(Resource.format("WRNG_VAL_WNG", addressLabel), this, 2);
			return;
		}

		MailFileManager manager = new MailFileManager(mailAddress, messageCode);
		if (info == null) {
			// A new mail gets its file name from the date when it is saved, and carries the
			// mailbox's multipart data, if any.
			info = new MailInfo(null, mailBoxState);
			info.setBoundary(manager.getBinaryData());
		}
		info.setDate(date);
		info.setSubjectHeader(subjectField.getText());
		info.setMessage(messageArea.getText());
		if (mailBoxState == MailInfo.RECEIVED) {
			info.setFromHeader(address);
			// Without a known own address, this header is left as the MailInfo already had it.
			if (mailAddress != null)
				info.setToHeader(mailAddress);
			info.setState(stateBox.getSelectedIndex());
		} else {
			if (mailAddress != null)
				info.setFromHeader(mailAddress);
			info.setToHeader(address);
		}

		// On failure the window stays open, and for a new mail info keeps the object created
		// above, so a retry reuses it rather than making another.
		if (!manager.saveMail(info, null, receivedNum, sentNum)) {
			parent.showDialog(Resource.format("WRITE_ERR", String.valueOf(info.getMailPath())), this, 2);
			return;
		}
		cancel();
	}

	/**
	 * 「取消」ボタン。何も保存せずにウィンドウを閉じる。
	 */
	void cancel() {
		// Hides and disposes the window itself instead of going through parent.closeWindow.
		setVisible(false);
		dispose();
	}

	/**
	 * Whether date is a real date and time written as yyyy/MM/dd HH:mm.
	 */
	static boolean isMailDate(String date) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		try {
			// The length test rejects unpadded fields and trailing text, which
			// SimpleDateFormat.parse alone would accept; strict parsing rejects values such as a
			// month of 13 or a minute of 60.
			return date.length() == DATE_FORMAT.length() && format.parse(date) != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 一覧表示用に To ヘッダのアドレスを整形する。
	 * Addresses are separated by commas; each loses its short-mail marker and surrounding
	 * blanks, and they are joined with ", ". Null gives "".
	 * @param toHeader To ヘッダ
	 * @return 表示用のアドレス文字列
	 */
	static String getAddressString(String toHeader) {
		if (toHeader == null)
			return "";
		StringBuffer sb = new StringBuffer();
		// The tokenizer skips empty pieces between commas, and addresses that trim to empty are
		// skipped too, so no doubled separators appear.
		StringTokenizer st = new StringTokenizer(toHeader, ",");
		while (st.hasMoreTokens()) {
			String address = MailFileManager.getShortMailAddress(st.nextToken()).trim();
			if (address.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(address);
		}
		return sb.toString();
	}

	/**
	 * 半角英数記号 (0x20～0x7E) のみの文字列かどうかを判定する。null は可とする。
	 * @param stringData 判定する文字列
	 * @return 0x20～0x7E の文字のみなら true
	 */
	static boolean checkASCIICharacters(String stringData) {
		if (stringData == null)
			return true;
		for (int i = 0; i < stringData.length(); i++) {
			char c = stringData.charAt(i);
			// Tab, newline, DEL and every non-ASCII character, including full-width Japanese, fail
			// this test.
			if (c < 0x20 || c > 0x7E)
				return false;
		}
		return true;
	}

	/**
	 * 数値を指定した桁数の10進文字列にする。足りない桁は先頭を0で埋める。
	 * Example: intToString(7, 3) gives "007"; a value longer than column is not cut.
	 * @param value 数値
	 * @param column 桁数
	 * @return 文字列
	 */
	static String intToString(int value, int column) {
		StringBuffer sb = new StringBuffer(String.valueOf(value));
		// Prepends one zero per pass until the length reaches column; a column of zero or less
		// leaves the digits as they are.
		while (sb.length() < column)
			sb.insert(0, '0');
		return sb.toString();
	}
}
