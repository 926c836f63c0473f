/*
 * Modal dialog that gathers five settings panels into tabs and commits them together. Each panel
 * reports edits through tabPanelEvent, which enables the Apply button. set() and apply() both call
 * set() on every tab in order and stop at the first one that fails, selecting that tab. On success
 * set() closes the window, while apply() keeps it open and disables Apply again; cancel() calls
 * cancel() on the selected tab only and closes.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 実行環境設定ウィンドウ
 */
class AppEnvSetupWindow extends AbstractWindow implements TabEventListener, ChangeListener {
	
	private Container contentPane;

	private JButton aplButton;
	private ActionDispatcher actionListener;

	private JTabbedPane tabbedPane;

	public AppEnvSetupWindow(MainWindow parent) {
		super(parent, Resource.getString("APP_ENV_SETUP_TITLE"));
		this.parent = parent;
		addWindowListener();

		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		actionListener = new ActionDispatcher(this);	
		JButton setButton = new JButton(Resource.getString("SET"));
		JButton cancelButton = new JButton(Resource.getString("CANCEL"));
		aplButton = new JButton(Resource.getString("SP_UPDATE"));
		setButton.setActionCommand("set");
		cancelButton.setActionCommand("cancel");
		aplButton.setActionCommand("apply");
		setButton.addActionListener(actionListener);
		cancelButton.addActionListener(actionListener);
		aplButton.addActionListener(actionListener);

		HeapSizeWindow hsw = new HeapSizeWindow(this);
		ComPortWindow cpw = new ComPortWindow(this);
		// Only the network panel receives the parent's setting and projectSetting objects; the
		// other panels get just this window.
		SetupWindow sw = new SetupWindow(this,
											 parent.setting, parent.projectSetting);
		SoundSettingWindow ssw = new SoundSettingWindow(this);
		MailAddressWindow maw = new MailAddressWindow(this);

		// Registering this window as listener on each panel is what lets any edit enable Apply.
		hsw.setTabEventListener(this);
		cpw.setTabEventListener(this);
		sw.setTabEventListener(this);
		ssw.setTabEventListener(this);
		maw.setTabEventListener(this);

		tabbedPane = new JTabbedPane(SwingConstants.TOP);
		tabbedPane.addChangeListener(this);
		tabbedPane.addTab(Resource.getString("SET_HEAP_SIZE"), hsw);
		tabbedPane.addTab(Resource.getString("COM_PORT_SETTING_FOR_UART"), cpw);
		tabbedPane.addTab(Resource.getString("SET_NETWORK"), sw);
		tabbedPane.addTab(Resource.getString("SOUND_SETTING"), ssw);
		tabbedPane.addTab(Resource.getString("ADDRESS_SETTING"), maw);

		JPanel buttonPanel = new JPanel();
		JPanel mainPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		mainPanel.setLayout(new BorderLayout());
		
		buttonPanel.add(setButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(aplButton);
		
		mainPanel.add(BorderLayout.NORTH, tabbedPane);
		mainPanel.add(BorderLayout.CENTER, buttonPanel);
		contentPane.add(BorderLayout.CENTER, mainPanel);
		
		pack();
		setResizable(false);
		// Apply starts disabled after packing, so it only becomes usable once a panel reports an
		// event.
		aplButton.setEnabled(false);
	}

	public void stateChanged(ChangeEvent e) {
	}

	public void tabPanelEvent(TabPanel tp, int code, int state) {
		// The code and state arguments are ignored; any event from any panel enables Apply.
		if( !aplButton.isEnabled() ) {
			aplButton.setEnabled(true);
		}
	}

	void set() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			// The cast needs every tab to be a TabPanel. Example: if the sound tab at index 3
			// fails, tabs 0 to 2 have already had set() called, tab 3 becomes selected and the
			// window stays open.
			if( !((TabPanel)tabbedPane.getComponentAt(i)).set() ) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		parent.closeWindow(this);
	}
	
	void cancel() {
		int index = tabbedPane.getSelectedIndex();
		((TabPanel)tabbedPane.getSelectedComponent()).cancel();
		parent.closeWindow(this);
	}

	void apply() {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			if( !((TabPanel)tabbedPane.getComponentAt(i)).set() ) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		aplButton.setEnabled(false);
	}
}
