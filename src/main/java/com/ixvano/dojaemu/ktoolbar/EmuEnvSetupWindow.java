/*
 * Builds the environment settings dialog with five TabPanel tabs (shortcut, build, editor, help
 * and speed) above a Set/Cancel/Apply button row. Each tab gets this window as its
 * TabEventListener, so any change a tab reports enables the Apply button. Set and Apply both ask
 * every tab in order to save, and both stop at the first tab that refuses. Set then closes the
 * window through the main window, while Apply leaves it open and disables Apply again.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 環境設定画面のウィンドウクラス
 */
class EmuEnvSetupWindow extends AbstractWindow implements TabEventListener, ChangeListener
{
	/** 反映ボタン*/
	private JButton aplButton;
	/** Action用のリスナ */
	private ActionDispatcher actionListener;
	/** タブ付きペイン */
	private JTabbedPane tabbedPane;
	private Container cp;
	/**
	 * 環境設定画面のウィンドウ
	 * @param parent メインウィンドウ
	 */
	public EmuEnvSetupWindow(MainWindow parent)
	{
		super(parent, Resource.getString("EMU_ENV_SETUP_TITLE"));
		this.parent = parent;
		//ウィンドウリスナー追加
		this.addWindowListener();

		cp = getContentPane();
		cp.setLayout(new BorderLayout());

		// The action command strings set, cancel and apply match the names of the set(), cancel()
		// and apply() methods below.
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

		ShortcutKeyWindow shortcutWindow = new ShortcutKeyWindow(this); //ショートカット
		BuildSettingWindow buildWindow = new BuildSettingWindow(this);  //ビルド
	    EditorWindow editorWindow = new EditorWindow(this); //エディタ
	    SetupHelpWindow helpWindow = new SetupHelpWindow(this); //ヘルプ
	    PerformanceAdjustmentWindow performanceWindow = new PerformanceAdjustmentWindow(this);//速度調整

	    //イベントリスナー追加
	    helpWindow.setTabEventListener(this);
	    buildWindow.setTabEventListener(this);
	    editorWindow.setTabEventListener(this);
	    shortcutWindow.setTabEventListener(this);
	    performanceWindow.setTabEventListener(this);

		// Tab order here is the order in which set() and apply() visit the tabs.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.addChangeListener(this);
		tabbedPane.addTab(Resource.getString("SET_SHORTCUT"), shortcutWindow);
		tabbedPane.addTab(Resource.getString("SET_BUILD"), buildWindow);
		tabbedPane.addTab(Resource.getString("SET_EDITOR"), editorWindow);
		tabbedPane.addTab(Resource.getString("SET_HELP"), helpWindow);
		tabbedPane.addTab(Resource.getString("SET_PERFORMANCE"), performanceWindow);

		//ボタンパネル
		JPanel buttonPanel= new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(setButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(aplButton);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add("North", tabbedPane);
		mainPanel.add("Center", buttonPanel);
		cp.add("Center",mainPanel);
		// pack() sizes the dialog to fit the tabs and buttons, and that size then stays fixed
		// because resizing is turned off.
		pack();
		setResizable(false);

		// Apply starts disabled, so it only becomes active after some tab reports a change.
		aplButton.setEnabled(false);
	}
	/**
	 * ステートチェンジイベント保管メソッド
	 */
	public void stateChanged(ChangeEvent e)
	{
		int index =tabbedPane.getSelectedIndex();
	}
	/**
	 * タブパネルで変更があった場合、呼び出される
	 */
	public void tabPanelEvent(TabPanel tab, int id, int state)
	{
		// The tab, id and state arguments are not examined, so a report from any tab enables
		// Apply, and repeated reports leave it enabled.
		if(!aplButton.isEnabled())
		{
			aplButton.setEnabled(true);
		}
	}
	/**
	 * 設定ボタン処理
	 *
	 */
	void set()
	{
		// Each tab component is cast to TabPanel and saved in turn, so tabs before a failing one
		// have already stored their values. For example, if the build tab at index 1 refuses, the
		// shortcut tab at index 0 is already saved, index 1 becomes the selected tab and the
		// window stays open.
		for(int i=0; i<tabbedPane.getTabCount(); i++)
		{
			if(!((TabPanel)tabbedPane.getComponentAt(i)).set())
			{
				//falseの場合はそのまま復帰
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		// Reached only when the set() of every tab returned true.
		parent.closeWindow(this);

	}
	/**
	 *キャンセル処理
	 */
	void cancel()
	{
		//現在選択されているタブを取得
		int index = tabbedPane.getSelectedIndex();
		// Only the currently selected tab is told to cancel before the window closes.
		TabPanel selectedPanel =(TabPanel)tabbedPane.getSelectedComponent();
		selectedPanel.cancel();
		parent.closeWindow(this);
	}
	/**
	 * 反映ボタン処理
	 */
	void apply()
	{
		// Same save loop as set(), but on success the window stays open and Apply is switched off
		// until the next reported change.
		for(int i=0; i<tabbedPane.getTabCount(); i++)
		{
			if(!((TabPanel)tabbedPane.getComponentAt(i)).set())
			{
				//falseの場合はそのまま復帰
				tabbedPane.setSelectedIndex(i);
				return;
			}
		}
		//すべてtrueの場合に初期化
		aplButton.setEnabled(false);
	}
}
