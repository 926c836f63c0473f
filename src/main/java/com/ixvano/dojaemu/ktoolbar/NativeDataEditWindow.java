package com.ixvano.dojaemu.ktoolbar;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * ネイティブデータ編集ウィンドウ<br>
 * 電話帳、グループ、メール、スケジュール、ブックマーク、JAMファイルの各タブを持つ。
 */
class NativeDataEditWindow extends AbstractWindow implements TabEventListener {

	/** 各タブが読み書きする emu.home/lib 以下のフォルダ */
	private static final String[] DATA_DIRS = {"phonebook", "group", "mail", "schedule", "bookmark"};

	private JButton aplButton;
	private JTabbedPane tabbedPane;

	public NativeDataEditWindow(MainWindow parent) {
		super(parent, Resource.getString("NATIVE_DATA_EDIT"));
		addWindowListener();

		// The tabs list their folders when built and save their entries there, so the folders
		// are made first.
		String lib = System.getProperty("emu.home") + File.separator + "lib";
		for (int i = 0; i < DATA_DIRS.length; i++) {
			new File(lib, DATA_DIRS[i]).mkdirs();
		}

		ActionDispatcher actionListener = new ActionDispatcher(this);
		JButton setButton = new JButton(Resource.getString("SET"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		aplButton = new JButton(Resource.getString("SP_UPDATE"));
		setButton.setActionCommand("set");
		cancelButton.setActionCommand("cancel");
		aplButton.setActionCommand("apply");
		setButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		aplButton.addActionListener(actionListener);

		// Tab i gets the title titles[i], so this array and titles must keep the same order and
		// length.
		TabPanel[] tabs = {
			new PhoneBookWindow(this),
			new PhoneGroupWindow(this),
			getMailTab(),
			new ScheduleWindow(this),
			new BookmarkWindow(this),
			new JamFileWindow(this, lib + File.separator + "JAM.properties"),
		};
		String[] titles = {"PHONEBOOK_TAB", "PHONEGROUP_TAB", "MAIL_TAB", "SCHEDULE_TAB",
				"BOOKMARK_TAB", "JAMFILE_TAB"};

		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		for (int i = 0; i < tabs.length; i++) {
			// Set before the tab is added, so any change a tab reports enables Apply.
			tabs[i].setTabEventListener(this);
			tabbedPane.addTab(Resource.getString(titles[i]), tabs[i]);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(setButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(aplButton);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(BorderLayout.CENTER, tabbedPane);
		contentPane.add(BorderLayout.SOUTH, buttonPanel);

		pack();
		setResizable(false);
		// Apply is enabled once a tab reports a change.
		aplButton.setEnabled(false);
	}

	/**
	 * The mail tab serves the MessageCode of the open project's ADF (default "0000000000") and
	 * the address in lib/mail/myAddress, with the box limits of the project setting. A bad code
	 * or an unmakeable mailbox gives a tab that only shows the reason.
	 */
	private TabPanel getMailTab() {
		String code = null;
		String name = parent.getProjectName();
		if (name != null) {
			try {
				// Any failure reading the ADF leaves code null, and the default below is used.
				code = new ADF(new File(parent.getJamPath(name))).getProperty("MessageCode");
			} catch (Exception e) {
			}
		}
		// This also covers no open project and an ADF without MessageCode.
		if (code == null || code.length() == 0) {
			code = MailFileManager.DEFAULT_MESSAGECODE;
		}
		String address = MailFileManager.getMyAddress();

		MailFileManager manager = new MailFileManager(address, code);
		if (!manager.checkMessageCode()) {
			return new MailSettingWindow(this, Resource.format("WRNG_VAL_WNG", "MessageCode"));
		}
		if (!manager.createMessageBox()) {
			return new MailSettingWindow(this, Resource.getString("MAIL_BOX_ERR"));
		}
		// MailSettingWindow replaces 0 with its default limits.
		return new MailSettingWindow(this, address, code,
				getLimit("receivedMailMax"), getLimit("sentMailMax"));
	}

	private int getLimit(String key) {
		Setting setting = parent.getProjectSetting();
		try {
			// A missing or non-numeric value, or no project setting at all, gives 0.
			return Integer.parseInt(setting.getProperty(key));
		} catch (Exception e) {
			return 0;
		}
	}

	public void tabPanelEvent(TabPanel tp, int code, int state) {
		// Every event enables Apply, whatever its code and state.
		aplButton.setEnabled(true);
	}

	/**
	 * Saves every tab and closes; a tab that fails is selected and the window stays open.
	 */
	void set() {
		if (apply()) {
			parent.closeWindow(this);
		}
	}

	void cancel() {
		((TabPanel)tabbedPane.getSelectedComponent()).cancel();
		parent.closeWindow(this);
	}

	boolean apply() {
		// Tabs save in tab order and stop at the first failure. Tabs before it stay saved, and
		// Apply stays enabled.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if (!((TabPanel)tabbedPane.getComponentAt(i)).set()) {
				tabbedPane.setSelectedIndex(i);
				return false;
			}
		}
		// Apply is disabled only after every tab has saved.
		aplButton.setEnabled(false);
		return true;
	}
}
