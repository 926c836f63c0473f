/*
 * Shows the mails of one mailbox (received, sent or unsent) in a read-only table inside a tab,
 * with buttons to add a mail or edit the selected one. The combo box index becomes mailBoxState,
 * and changeWindowState reloads the list through getMailListTable, which reads mails via
 * MailFileManager and replaces the mailBox vector. Table rows map one-to-one to that vector, so
 * editMail can fetch the selected MailInfo by row index. newMail and editMail open a
 * MailEditWindow and then rebuild the table.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 i-mode メール操作 タブウィンドウクラス。<br>
 */
class MailSettingWindow extends TabPanel implements ItemListener {
	static final int FRAME_WIDTH = 600;
	static final int FRAME_HEIGHT = 300;

	private final int TEXT_AREA_WIDTH = 580;
	private final int TEXT_AREA_HEIGHT = 240;
	private final int COLUMN_NUM = 4;
	private final int INITIAL_ROWHEIGHT = 20;
	private final int STATE_COLUMN_WIDTH = 35;
	private final int DATE_COLUMN_WIDTH = 110;

	private JComboBox mailBoxList = null;
	private JTable tableView = null;
	private String mailAddress = null;
	/**
	 * Refilled on every table rebuild; row i of the table is element i here.
	 */
	private Vector mailBox = new Vector();
	private JButton editMailButton = null;
	
	private int mailBoxState = MailInfo.RECEIVED;
	private String messageCode = null;
	/**
	 * These limits apply when adding mail: receivedNum caps the received box, and sentNum caps the
	 * sent and unsent boxes together.
	 */
	private int receivedNum = 0, sentNum = 0;

	MailSettingWindow(AbstractWindow a, String address, String code, int recnum, int sentnum) {
		super(a);
		mailAddress = address;
		messageCode = code;
		receivedNum = recnum;
		sentNum = sentnum;
		
		// Zero is replaced by a default limit of 200 received mails or 50 sent-plus-unsent mails.
		if (receivedNum == 0) receivedNum = 200;
		if (sentNum == 0) sentNum = 50;

		mailBoxList = getMailBoxes();
		mailBoxList.addItemListener(this);
		editMailButton = new JButton(Resource.getString("EDIT_MAIL"));
		JButton addMailButton = new JButton(Resource.getString("ADD"));

		tableView = new JTable();
		// Must run after the edit button exists, because it enables or disables that button
		// according to the row count.
		changeWindowState();
		JScrollPane scrollView = new JScrollPane(tableView);
		
		editMailButton.setActionCommand("editMail");
		addMailButton.setActionCommand("newMail");
		ActionDispatcher actionEditor = new ActionDispatcher(this);
		editMailButton.addActionListener(actionEditor);
		addMailButton.addActionListener(actionEditor);
		
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		northPanel.add(mailBoxList);
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(addMailButton);
		southPanel.add(editMailButton);
		
		setLayout(new BorderLayout());
		add("North", northPanel);
		add("Center", scrollView);
		add("South", southPanel);
	}

	/**
	 * Builds a message-only panel with the label in the middle row of a three-row grid. It has no
	 * table, combo box or buttons, so changeWindowState, newMail and editMail cannot be used on
	 * it.
	 */
	MailSettingWindow(AbstractWindow a, String message) {
		JLabel messageLabel = new JLabel(message);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		centerPanel.add(messageLabel);
		
		setLayout(new GridLayout(3, 1));
		add(new JPanel());
		add(centerPanel);
		add(new JPanel());
	}

	public Dimension getPreferredSize() {
		return new Dimension(FRAME_WIDTH, FRAME_HEIGHT);
	}

	boolean set() {
		return true;
	}
	
	public void itemStateChanged(ItemEvent ie) {
		// A null event keeps the current mailbox and only refreshes the table.
		if (ie != null)
			mailBoxState = mailBoxList.getSelectedIndex();
			
		// An index of -1 (no selection) falls back to the received box.
		if (mailBoxState == -1) mailBoxState = MailInfo.RECEIVED;
		changeWindowState();
	}
	
	void newMail() {
		MailFileManager m = new MailFileManager(mailAddress, messageCode);
		boolean ready = true;
		
		if (mailBoxState == MailInfo.RECEIVED) {
			ready = (m.getMailNum(MailInfo.RECEIVED) < receivedNum) ? true : false;
		} else {
			// Sent and unsent mails share one limit; with sentNum 50, 30 sent plus 20 unsent
			// already blocks a new mail in either box.
			ready = (m.getMailNum(MailInfo.SENT) + m.getMailNum(MailInfo.UNSENT)
				< sentNum) ? true : false;
		}
			
		if (ready == false) {
			parent.showDialog(Resource.getString("ADD_MAIL_ERR"),
				this, 2);
			return;
		}
		
		try {
			MailEditWindow mew = new MailEditWindow(parent,
				mailAddress, mailBoxState, messageCode, receivedNum, sentNum, getWindowTitle());

			mew.setLocation(parent.getShowLocation(mew.getWidth(), mew.getHeight(), tabwin));
			mew.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebuilds the table from the stored mails after the edit window has been opened.
		changeWindowState();
	}
	
	void editMail() {
		int row = tableView.getSelectedRow();
		// Returns without action when no row is selected.
		if (row == -1) return;
		
		try {
			// The row index is valid here because the model and mailBox come from the same
			// rebuild, and the table neither sorts nor filters rows.
			MailInfo info = (MailInfo)mailBox.elementAt(row);
		
			MailEditWindow mew = new MailEditWindow(parent, info,
				mailAddress, mailBoxState, messageCode, receivedNum, sentNum,
				getWindowTitle());
			mew.setLocation(parent.getShowLocation(mew.getWidth(), mew.getHeight(), tabwin));
			mew.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		changeWindowState();
	}
		
	void cancel() {
	}

	private JComboBox getMailBoxes() {
		JComboBox mailboxes = new JComboBox();
		
		mailboxes.addItem(Resource.getString("RECEIVED_BOX"));
		mailboxes.addItem(Resource.getString("SENT_BOX"));
		mailboxes.addItem(Resource.getString("UNSENT_BOX"));
		mailboxes.setSelectedIndex(0);
		return mailboxes;
	}
	
	private void setEnabledButtons(final boolean b) {
		editMailButton.setEnabled(b);
	}
	
	private TableModel getMailListTable() {
		String column2 = Resource.getString("TO");
		String column3 = Resource.getString("SEND_DATE");
		// Columns are status, date, address and subject. The received box shows the sender and the
		// read state, while the other boxes show the formatted To header and a blank status.
		final MailFileManager mmanager = new MailFileManager(mailAddress, messageCode);

		if (mailBoxState == MailInfo.RECEIVED) {
			column2 = Resource.getString("FROM");
			column3 = Resource.getString("RECEIVE_DATE");
		}
		
		final String[] columnLabel = new String[] {
			Resource.getString("MAIL_STATE"), // 状態
			column3,
			column2,
			Resource.getString("SUBJECT")
		};

		// Replacing mailBox here keeps editMail's row lookup in step with what the table shows.
		mailBox = mmanager.getMails(mailBoxState);
		final Object[][] dataValues = new Object[mailBox.size()][COLUMN_NUM];
		
		for (int i = 0; i < mailBox.size(); i++) {
			String to = null;
			String state = "";
			
			if (mailBoxState == MailInfo.RECEIVED) {
				to = ((MailInfo)mailBox.elementAt(i)).getFromHeader();
				state = getStateString(((MailInfo)mailBox.elementAt(i)).getState());
			} else {
				to = MailEditWindow.getAddressString(
					((MailInfo)mailBox.elementAt(i)).getToHeader()
				);
			}
			
			dataValues[i] = new Object[] {
				state,
				((MailInfo)mailBox.elementAt(i)).getDate(),
				to,
				((MailInfo)mailBox.elementAt(i)).getSubjectHeader()
			};
		}
		
		TableModel mtModel = new AbstractTableModel() {
			public int getColumnCount() { return columnLabel.length; };
			public int getRowCount() { return dataValues.length; };
			public Object getValueAt(int row, int col) { return dataValues[row][col]; }
			public String getColumnName(int column) { return columnLabel[column]; }
			public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
			public boolean isCellEditable(int row, int column) { return false; }
			public void setValueAt(Object value, int row, int col) {
				dataValues[row][col] = value;
			}
		};
		
		return mtModel;
	}

	/**
	 * ウィンドウの状態を変更する。
	 */
	void changeWindowState() {
		// Setting a new model recreates the table columns, so the renderer, row height and fixed
		// widths for the status and date columns are applied again after it on every refresh.
		tableView.setModel(getMailListTable());
		tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		tableView.setDefaultRenderer(Object.class, new MailTableCellRenderer());
		tableView.setRowHeight(INITIAL_ROWHEIGHT);
		tableView.getColumnModel().getColumn(0).setMinWidth(STATE_COLUMN_WIDTH);
		tableView.getColumnModel().getColumn(0).setMaxWidth(STATE_COLUMN_WIDTH);
		tableView.getColumnModel().getColumn(1).setMinWidth(DATE_COLUMN_WIDTH);
		tableView.getColumnModel().getColumn(1).setMaxWidth(DATE_COLUMN_WIDTH);
		tableView.getTableHeader().setReorderingAllowed(false);
		tableView.getTableHeader().setResizingAllowed(false);
		
		// The edit button is enabled only when the current mailbox has at least one mail.
		if (tableView.getRowCount() != 0)  {
			setEnabledButtons(true);
		} else {
			setEnabledButtons(false);
		}
	}
	
	private String getWindowTitle() {
		String text = null;
		
		// Any mailBoxState other than the three mailbox constants returns null.
		switch (mailBoxState) {
		case MailInfo.RECEIVED:
			text = Resource.getString("MAIL_EDIT") + "("
				+ Resource.getString("RECEIVED_BOX") + ")";
			break;

		case MailInfo.SENT:
			text = Resource.getString("MAIL_EDIT") + "("
				+ Resource.getString("SENT_BOX") + ")";
			break;

		case MailInfo.UNSENT:
			text = Resource.getString("MAIL_EDIT") + "("
				+ Resource.getString("UNSENT_BOX") + ")";
			break;
		}
		return text;
	}

	private String getStateString(final int i) {
		String state = "";
		if (i == MailInfo.ALREADY) {
			state = Resource.getString("ALREADY_READ_SHORT");
		} else if (i == MailInfo.YET) {
			state = Resource.getString("NOT_READ_YET_SHORT");
		}
		
		return state;
	}	
}
