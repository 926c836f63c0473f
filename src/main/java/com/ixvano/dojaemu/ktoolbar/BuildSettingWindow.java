/*
 * Lets the user choose whether the pre-build and post-build scripts run, open either script for
 * editing, and pick the DoJa profile to build for. The constructor lays out the controls, then
 * loads their state from the parent's build setting and from JAMManager's current target profile,
 * and only after that registers for item events. set() packs the two check boxes into one number
 * for the parent and passes the chosen profile name to JAMManager as a zero-terminated byte array.
 * Each item event from the check boxes or the combo box is reported to the tab listener.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * ビルド設定タブ
 * 
 */
class BuildSettingWindow extends TabPanel implements ItemListener {
    private JCheckBox preScriptCheckBox = null;

    private JCheckBox postScriptCheckBox = null;

    private JComboBox profileComboBox = null;
    
    /**
     * 前処理スクリプト名
     */
    static final String PRE_SCRIPT_FILE = "optimize_script1.bat";
    
    /**
     * 後処理スクリプト名
     */
    static final String POST_SCRIPT_FILE = "optimize_script2.bat";
    
    /**
     * プロファイル名の配列
     */
    static final String[] PROFILE_ITEMS = { "DoJa-4.1", "DoJa-4.0", "DoJa-3.5", "DoJa-2.2", "DoJa-2.1" };
    
    /**
     * コンストラクタ
     * @param target
     */
    BuildSettingWindow(AbstractWindow target) {
        super(target);
        setLayout(new BorderLayout());
        this.preScriptCheckBox = new JCheckBox(Resource
                .getString("EXECUTE_PRE_SCRIPT"));
        this.postScriptCheckBox = new JCheckBox(Resource
                .getString("EXECUTE_POST_SCRIPT"));
        // Built from PROFILE_ITEMS, so combo index i names PROFILE_ITEMS[i]. set() and
        // selectTargetProfile both rely on this.
        this.profileComboBox = new JComboBox(PROFILE_ITEMS);

        JButton preButton = new JButton(Resource.getString("EDIT_SCRIPT"));
        JButton postButton = new JButton(Resource.getString("EDIT_SCRIPT"));
        preButton.setActionCommand("editPreScript");
        postButton.setActionCommand("editPostScript");

        ActionDispatcher listener = new ActionDispatcher(this);
        preButton.addActionListener(listener);
        postButton.addActionListener(listener);

        JPanel scriptPanel = new JPanel();
        JPanel preScriptPanel = new JPanel();
        JPanel postScriptPanel = new JPanel();
        JPanel profilePanel = new JPanel();
        JPanel preButtonPanel = new JPanel();
        JPanel postButtonPanel = new JPanel();
        JPanel preBoxPanel = new JPanel();
        JPanel postBoxPanel = new JPanel();
        JPanel profileBoxPanel = new JPanel();

        preScriptPanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("PRE_SCRIPT")));
        postScriptPanel.setBorder(new TitledBorder(new EtchedBorder(),
                Resource.getString("POST_SCRIPT")));
        profilePanel.setBorder(new TitledBorder(new EtchedBorder(), Resource
                .getString("TARGET_PROFILE")));

        scriptPanel.setLayout(new BoxLayout(scriptPanel, BoxLayout.Y_AXIS));
        preScriptPanel
                .setLayout(new BoxLayout(preScriptPanel, BoxLayout.Y_AXIS));
        postScriptPanel.setLayout(new BoxLayout(postScriptPanel,
                BoxLayout.Y_AXIS));
        profilePanel
                .setLayout(new BoxLayout(profilePanel, BoxLayout.Y_AXIS));
        preBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        postBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        preButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        postButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        profileBoxPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        preBoxPanel.add(preScriptCheckBox);
        preButtonPanel.add(preButton);
        preScriptPanel.add(preBoxPanel);
        preScriptPanel.add(preButtonPanel);
        postBoxPanel.add(postScriptCheckBox);
        postButtonPanel.add(postButton);
        postScriptPanel.add(postBoxPanel);
        postScriptPanel.add(postButtonPanel);
        scriptPanel.add(preScriptPanel);
        scriptPanel.add(postScriptPanel);
        profileBoxPanel.add(profileComboBox);
        profilePanel.add(profileBoxPanel);
        add(BorderLayout.NORTH, scriptPanel);
        add(BorderLayout.CENTER, profilePanel);

        // State is loaded before the item listeners are added below, so these programmatic changes
        // are not reported to the tab listener.
        restoreState();

        selectTargetProfile();

        // イベントを登録
        this.preScriptCheckBox.addItemListener(this);
        this.postScriptCheckBox.addItemListener(this);
        this.profileComboBox.addItemListener(this);
    }

    /**
     * 前処理、後処理の設定状態を復元する。
     * 
     *  
     */
    void restoreState() {
        // The setting is a bit mask: 1 = pre-script, 2 = post-script, 3 = both. Any other value,
        // including 0, clears both boxes.
        switch (parent.getBuildSetting()) {
        case 3:
            preScriptCheckBox.setSelected(true);
            postScriptCheckBox.setSelected(true);
            break;
        case 1:
            preScriptCheckBox.setSelected(true);
            postScriptCheckBox.setSelected(false);
            break;
        case 2:
            preScriptCheckBox.setSelected(false);
            postScriptCheckBox.setSelected(true);
            break;
        default:
            preScriptCheckBox.setSelected(false);
            postScriptCheckBox.setSelected(false);
        }
    }

    /**
     * 設定ボタン押下時の処理。
     */
    boolean set() {
        boolean preCheck = preScriptCheckBox.isSelected();
        boolean postCheck = postScriptCheckBox.isSelected();
        int buildSetting = 0;
        int profileIndex = profileComboBox.getSelectedIndex();
        
        // ビルド設定を取得
        if (preCheck && postCheck) {
            buildSetting = 3;
        } else if (postCheck) {
            buildSetting = 2;
        } else if (preCheck) {
            buildSetting = 1;
        } else {
            buildSetting = 0;
        }
        
        // プロファイルを設定
        if (profileIndex >= 0 && profileIndex < PROFILE_ITEMS.length) {
            // A char 0 is appended before encoding with the platform default charset. "DoJa-4.1"
            // goes out as its 8 bytes plus a trailing zero byte.
            JAMManager.setBuildTargetProfile((PROFILE_ITEMS[profileIndex]
                    + (char) 0).getBytes());
        }

        // The parent's setting is updated even when the profile step was skipped.
        parent.setBuildSetting(buildSetting);

        return true;
    }

    /**
     * キャンセルボタン押下時の処理。
     */
    void cancel() {
    }

    /**
     * 前処理スクリプト編集ボタン押下時の処理。
     */
    void editPreScript() {
        parent.editScript(PRE_SCRIPT_FILE, tabwin);
    }

    /**
     * 後処理スクリプト編集ボタン押下時の処理。
     */
    void editPostScript() {
        parent.editScript(POST_SCRIPT_FILE, tabwin);
    }

    /**
     * 現在のビルド対象プロファイルをコンボボックスで選択する。
     * 
     */
    void selectTargetProfile() {
        // The bytes are decoded with the platform default encoding and compared as a whole string.
        // If no item matches exactly, the combo keeps its initial selection, the first item.
        String profile = new String(JAMManager.getBuildTargetProfile());
        for (int i = 0; i < PROFILE_ITEMS.length; i++) {
            if (profile.equals(PROFILE_ITEMS[i])) {
                try {
                    // Any exception from the selection is swallowed, and the previous selection
                    // stays.
                    profileComboBox.setSelectedIndex(i);
                } catch (Exception e) {
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        // Called for both select and deselect events. A combo box change therefore notifies twice,
        // and nothing is sent while listener is null.
        if (listener != null) {
            listener.tabPanelEvent(this, 2, 0);
        }
    }
}
