/*
 * Builds a dialog that collects one schedule entry (repeat type, date and time fields,
 * description, alarm on/off) and writes it to a file named after the schedule id under
 * emu.home/lib/schedule. The constructor stacks four panels and sets initial values. A combo-box
 * listener turns the chosen repeat type into a bit value (1, 2, 4, 8, 16) and enables only the
 * date fields that type uses. The SET and CANCEL buttons are wired through an ActionDispatcher
 * with the action commands "set" and "cancel", which match the names of the set() and cancel()
 * methods. set() validates the enabled fields, fills a ScheduleDate, saves it, and asks the parent
 * to close the window.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * スケジュール追加画面
 */
class ScheduleEntryWindow extends AbstractWindow {
    /**
     * 日付タイプ選択コンポーネント
     */
    private JComboBox dateType;
    /**
     * 年の入力コンポーネント
     */
    private JTextField scheduleDateY;
    /**
     * 月の選択コンポーネント
     */
    private JComboBox scheduleDateM;
    /**
     * 曜日の選択コンポーネント
     */
    private JComboBox scheduleDateW;
    /**
     * 日の入力コンポーネント
     */
    private JTextField scheduleDateD;
    /**
     * 時の入力コンポーネント
     */
    private JTextField scheduleDateH;
    /**
     * 分の入力コンポーネント
     */
    private JTextField scheduleDateMin;
    /**
     * スケジュール内容入力フィールド
     */
    private JTextField descriptionField;
    /**
     * アラームON/OFFボタンのグループ
     */
    private ButtonGroup alarmButtonGroup;
    /**
     * アラームON設定のラジオボタン
     */
    private JRadioButton alarmOnRadioButton;
    /**
     * アラームOFF設定のラジオボタン
     */
    private JRadioButton alarmOffRadioButton;
    /**
     * スケジュールを保存するディレクトリ（${EMU_HOME}/lib/schedule）
     */
    private static final File scheduleDir = new File(
        System.getProperty("emu.home") + File.separator + "lib"
        + File.separator + "schedule");
    /**
     * スケジュールID
     */
    private int scheduleId = 0;
    /**
     * 日付選択
     */
    private String[] dateTypeStr = {"ONETIME", "DAILY", "WEEKLY", "MONTHLY",
                                    "YEARLY"};
    /**
     * 月の表示
     */
    private String[] monthStr = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                                 "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * 曜日の表示
     */
    private String[] weekStr = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * コンストラクタ
     *
     * @param owner 親ウィンドウ
     * @param scheduleId スケジュールID
     */
    ScheduleEntryWindow(MainWindow owner, int scheduleId) {
        // Passes the owner and the window title to AbstractWindow, which provides the parent field
        // and the closeWindow call used by set() and cancel().
        super(owner, "スケジュール追加");
        //スケジュールIDを保持
        this.scheduleId = scheduleId;

        //リスナーを設定
        addWindowListener();

        // コンテナを取得する
        Container c = getContentPane();
        // コンテナのレイアウトをセットする
        c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
        // スケジュール日付用パネル
        Container dateP = new JPanel();
        // スケジュール内容用パネル
        Container descP = new JPanel();
        // アラーム設定用パネル
        Container alarmP = new JPanel();
        // アラームON/OFF選択パネル
        Container alarmRadioP = new JPanel();
        // ボタンパネル
        Container buttonP = new JPanel();
        // ====== 日付コンポーネントを追加 =========
        // 日付タイプの選択肢用
        dateType = new JComboBox(dateTypeStr);
        //日付コンポーネントを選択（コンボボックス）したときの処理
        ActionListener selectListener = new ActionListener() {
            // Runs each time the user picks a repeat type, so the enabled fields always match the
            // current choice.
            public void actionPerformed(ActionEvent e) {
                // 選択位置をタイプ値（1, 2, 4, 8, 16）に変換する
                int type = 0;
                // The index follows the order of dateTypeStr, and set() uses the same mapping, so
                // both must change together. For example, index 3 (MONTHLY) gives type 8.
                switch (dateType.getSelectedIndex()) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 8;
                    break;
                case 4:
                    type = 16;
                    break;
                }
                //選択されたタイプに合わせて、入力可能なコンポーネントを制限する
                ScheduleEntryWindow.this.setEnabled(type);
            }
        };

        // 年
        scheduleDateY = new JTextField(5);
        // 月
        scheduleDateM = new JComboBox(monthStr);
        // 曜日
        scheduleDateW = new JComboBox(weekStr);
        // 日
        scheduleDateD = new JTextField(3);
        // 時
        scheduleDateH = new JTextField(3);
        // 分
        scheduleDateMin = new JTextField(3);

        // ラベル
        JLabel dateL = new JLabel("日時 ");
        // These labels show the expected digit count for each field. "MM:" labels the minute
        // field; the month has its own combo box with no label.
        JLabel scheduleDateYL = new JLabel("YYYY:");
        JLabel scheduleDateDL = new JLabel("DD:");
        JLabel scheduleDateHL = new JLabel("HH:");
        JLabel scheduleDateMinL = new JLabel("MM:");

        // ====== スケジュール内容を追加 =========
        descriptionField = new JTextField(54);
        // ラベル
        JLabel descL = new JLabel("内容 ");
        // テキストフィールドのデフォルト
        descriptionField.setText("");

        // ====== アラームを追加 =========
        // アラーム・ラジオボタン
        alarmButtonGroup = new ButtonGroup();
        // Both radio buttons go into one ButtonGroup, so turning on one turns off the other. Which
        // one is selected later decides the alarm state in set().
        alarmOnRadioButton = new JRadioButton("ON");
        alarmOffRadioButton = new JRadioButton("OFF");
        // 2つのラジオボタンのうち1つのみを選択できるようにする
        alarmButtonGroup.add(alarmOnRadioButton);
        alarmButtonGroup.add(alarmOffRadioButton);
        // デフォルトはOFF
        alarmOffRadioButton.setSelected(true);

        // ラベル
        JLabel alarmL = new JLabel("アラーム ");

        // 年は半角数字のみ入力可4桁
        scheduleDateY.setDocument(new HalfNumberDocument(4));
        // 日は半角数字のみ入力可2桁
        scheduleDateD.setDocument(new HalfNumberDocument(2));
        // 時は半角数字のみ入力可2桁
        scheduleDateH.setDocument(new HalfNumberDocument(2));
        // 分は半角数字のみ入力可2桁
        scheduleDateMin.setDocument(new HalfNumberDocument(2));

        // 各入力コンポーネントの初期値をセットする
        scheduleDateY.setText("");
        // Resets each field to a known state: empty text for year, day, hour and minute, January
        // for the month and SUN for the weekday.
        scheduleDateM.setSelectedIndex(0);
        scheduleDateW.setSelectedIndex(0);
        scheduleDateD.setText("");
        scheduleDateH.setText("");
        scheduleDateMin.setText("");
        // The combo box already shows index 0 (ONETIME), and the listener is added only at the end
        // of the constructor. This call therefore sets the matching enabled state directly.
        setEnabled(1);

        // ======= ボタンを追加 ================
        AbstractButton setButton = 
            new JButton(Resource.getString("SET")); // 設定ボタン
        AbstractButton cancelButton = 
            new JButton(Resource.getString("CANCEL")); // キャンセルボタン

        //ボタンに対して操作種別をセットする
        setButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");

        //ボタン・アクションリスナーの設定
        ActionDispatcher ad = new ActionDispatcher(this);
        setButton.addActionListener(ad);
        cancelButton.addActionListener(ad);


        // 日付パネルのレイアウトを変更 ================
        dateP.setLayout(new GridBagLayout());
        // スケジュール内容用のパネル ================
        descP.setLayout(new GridBagLayout());
        // アラーム設定用パネル ================
        alarmP.setLayout(new GridBagLayout());
        // =============== 日付 =================
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for all panels. GridBagLayout copies the constraints on
        // each add, so later changes to gbc do not affect components already added.
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(10, 5, 5, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        // The date panel is a single row of twelve columns: label, type, YYYY label, year, month,
        // weekday, DD label, day, HH label, hour, MM label, minute.
        gbc.gridx = 0;
        gbc.gridy = 0;
        dateP.add(dateL, gbc);

        gbc.gridx = 1;
        dateP.add(dateType, gbc);

        gbc.gridx = 2;
        dateP.add(scheduleDateYL, gbc);

        gbc.gridx = 3;
        dateP.add(scheduleDateY, gbc);

        gbc.gridx = 4;
        dateP.add(scheduleDateM, gbc);

        gbc.gridx = 5;
        dateP.add(scheduleDateW, gbc);

        gbc.gridx = 6;
        dateP.add(scheduleDateDL, gbc);

        gbc.gridx = 7;
        dateP.add(scheduleDateD, gbc);

        gbc.gridx = 8;
        dateP.add(scheduleDateHL, gbc);

        gbc.gridx = 9;
        dateP.add(scheduleDateH, gbc);

        gbc.gridx = 10;
        dateP.add(scheduleDateMinL, gbc);

        gbc.gridx = 11;
        dateP.add(scheduleDateMin, gbc);

        // =============== 内容 =================
        gbc.gridx = 0;
        gbc.gridy = 0;
        descP.add(descL, gbc);

        gbc.gridx = 1;
        descP.add(descriptionField, gbc);

        // =============== アラーム =================
        alarmRadioP.add(alarmOnRadioButton);
        alarmRadioP.add(alarmOffRadioButton);

        // Only the alarm row uses the smaller top inset. The date and description rows keep the
        // top inset of 10 set earlier.
        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.gridx = 0;
        gbc.gridy = 0;
        alarmP.add(alarmL, gbc);

        gbc.gridx = 1;
        alarmP.add(alarmRadioP, gbc);

        // ================= ボタンをパネルに貼り付ける =========
        buttonP.add(setButton);
        buttonP.add(cancelButton);

        // ==== パネルをコンテナに貼り付ける =====
        c.add(dateP);
        c.add(descP);
        c.add(alarmP);
        c.add(buttonP);

        // ===== リスナの登録作業 =============
        //選択
        dateType.addActionListener(selectListener);

        //リサイズ不可る
        setResizable(false);
        // ウィンドウサイズを設定
        pack();
    }

    /**
     * [設定]ボタンのアクション
     */
    void set() {
        // スケジュールエントリ作成
        ScheduleEntry schedule = new ScheduleEntry();
        // The id given to the constructor becomes both the entry id and the file name. For
        // example, id 3 is saved as 3.sdl in the schedule directory.
        schedule.setId(scheduleId);

        //選択肢をタイプ値に変換する
        int type = 0;
        // Same index-to-type mapping as the combo-box listener. It is repeated here so set() does
        // not depend on the listener having fired.
        switch (dateType.getSelectedIndex()) {
        case 0:
            type = 1;
            break;
        case 1:
            type = 2;
            break;
        case 2:
            type = 4;
            break;
        case 3:
            type = 8;
            break;
        case 4:
            type = 16;
            break;
        }

        // スケジュール日付
        ScheduleDate date = new ScheduleDate(type);
        int value;
        // 各タイプで必要な項目まで順に落ちて設定する
        switch (type) {
        case 1:
            // ONETIME: 年
            try {
                // Empty text is checked before parsing, so the user sees the empty-field message
                // instead of the format message.
                if (scheduleDateY.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "年"));
                    return;
                }
                // Only negative values and text that cannot be parsed are rejected. Other numbers,
                // such as 99 for an hour, reach ScheduleDate unchanged.
                value = Integer.parseInt(scheduleDateY.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "年"));
                    return;
                }
                date.set(0x01, value);
            } catch (Exception e) {
                // Any failure stops set() before anything is saved, and the window stays open so
                // the user can correct the field. The ScheduleDate filled so far is discarded.
                showDialog(Resource.format("INPUT_FORMAT_ERR", "年"));
                return;
            }
        case 16:
            // YEARLY: 月
            date.set(0x02, scheduleDateM.getSelectedIndex());
        case 8:
            // MONTHLY: 日
            try {
                value = 0;
                if (scheduleDateD.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "日"));
                    return;
                }
                value = Integer.parseInt(scheduleDateD.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "日"));
                    return;
                }
                date.set(0x05, value);
            } catch (Exception e) {
                showDialog(Resource.format("INPUT_FORMAT_ERR", "日"));
                return;
            }
        case 2:
            // DAILY: 時
            try {
                value = 0;
                if (scheduleDateH.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "時"));
                    return;
                }
                value = Integer.parseInt(scheduleDateH.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "時"));
                    return;
                }
                date.set(0x0B, value);
            } catch (Exception e) {
                showDialog(Resource.format("INPUT_FORMAT_ERR", "時"));
                return;
            }
            // 分
            try {
                value = 0;
                if (scheduleDateMin.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "分"));
                    return;
                }
                value = Integer.parseInt(scheduleDateMin.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "分"));
                    return;
                }
                date.set(0x0C, value);
            } catch (Exception e) {
                showDialog(Resource.format("INPUT_FORMAT_ERR", "分"));
                return;
            }
            break;
        case 4:
            // WEEKLY: 曜日（日曜=1〜土曜=7）
            value = 0;
            // Converts the 0-based weekday index into 1 to 7 with Sunday as 1. For example, TUE at
            // index 2 is stored as 3.
            switch (scheduleDateW.getSelectedIndex()) {
            case 0:
                value = 1;
                break;
            case 1:
                value = 2;
                break;
            case 2:
                value = 3;
                break;
            case 3:
                value = 4;
                break;
            case 4:
                value = 5;
                break;
            case 5:
                value = 6;
                break;
            case 6:
                value = 7;
                break;
            }
            date.set(0x07, value);
            // 時
            try {
                value = 0;
                if (scheduleDateH.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "時"));
                    return;
                }
                value = Integer.parseInt(scheduleDateH.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "時"));
                    return;
                }
                date.set(0x0B, value);
            } catch (Exception e) {
                showDialog(Resource.format("INPUT_FORMAT_ERR", "時"));
                return;
            }
            // 分
            try {
                value = 0;
                if (scheduleDateMin.getText().equals("")) {
                    showDialog(Resource.format("INPUT_EMPTY_ERR", "分"));
                    return;
                }
                value = Integer.parseInt(scheduleDateMin.getText());
                if (value < 0) {
                    showDialog(Resource.format("INPUT_FORMAT_ERR", "分"));
                    return;
                }
                date.set(0x0C, value);
            } catch (Exception e) {
                showDialog(Resource.format("INPUT_FORMAT_ERR", "分"));
                return;
            }
            break;
        default:
            break;
        }
        schedule.setScheduleDate(date);
        // Builds the path from scheduleDir, whose location comes from the emu.home system property
        // when the class loads.
        String filePath = scheduleDir.getPath() + File.separator
            + String.valueOf(schedule.getId()) + ".sdl";

        // 内容
        schedule.setDescription(descriptionField.getText());
        // アラーム
        if (alarmOnRadioButton.isSelected()) {
            schedule.setAlarmState(true);
        } else {
            schedule.setAlarmState(false);
        }

        //スケジュールファイルを保存する
        if (schedule.save(filePath) != 0) {
            System.err.println(Resource.format("WRITE_ERR", filePath));
        }

        //親にこのウィンドウを閉じるよう依頼する
        parent.closeWindow(this);

    }

    /**
     * [キャンセル]ボタンのアクション
     */
    void cancel() {
        //親にこのウィンドウを閉じるよう依頼する
        parent.closeWindow(this);
    }

    /**
     * 文字列が0以上の整数に変換できるかを判定する
     *
     * @param input 入力値
     *
     * @return 0以上の場合は入力値の文字列を返す 0未満または変換できない場合はNULLを返す
     */
    private String checkNumStr(String input) {
        int num = 0;
        try {
            num = Integer.parseInt(input);
            if (num < 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return String.valueOf(num);
    }

    /**
     * エラーダイアログを表示する
     */
    private void showDialog(String msg) {
        // メッセージ表示ダイアログ OK
        Object[] buttons = {Resource.getString("OK")
                            }; 
        // Because a custom options array is given, only the OK button appears, even though the
        // option type is YES_NO.
        JOptionPane optionPane = new JOptionPane(msg,
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.YES_NO_OPTION, null, 
            buttons);
        
        // createDialog centers the dialog on this window, and because the dialog is modal,
        // setVisible blocks until it closes.
        JDialog warningDialog =
            optionPane.createDialog(
                this,  // 親となるコンポネント
                Resource.getString("WNG")); // ダイアログのタイトル
        warningDialog.setResizable(false);
        warningDialog.setVisible(true);

        // ユーザが選択したボタンを取得する
        optionPane.getValue();
    }

    /**
     * 画面表示の際に、選択されたタイプに応じて、有効にするコンポーネントを設定する
     * 
     * @param type 選択されたタイプ
     */
    private void setEnabled(int type) {
        // For each type, this enables exactly the fields that set() reads and disables the rest. A
        // type that is not one of the five values leaves all fields unchanged.
        switch (type) {
            // ONETIME needs every date field except the weekday.
            case 1: // ONETIME
                scheduleDateY.setEnabled(true);
                scheduleDateM.setEnabled(true);
                scheduleDateW.setEnabled(false);
                scheduleDateD.setEnabled(true);
                scheduleDateH.setEnabled(true);
                scheduleDateMin.setEnabled(true);
                break;
            // DAILY repeats at a time of day, so only hour and minute are enabled.
            case 2: // DAILY
                scheduleDateY.setEnabled(false);
                scheduleDateM.setEnabled(false);
                scheduleDateW.setEnabled(false);
                scheduleDateD.setEnabled(false);
                scheduleDateH.setEnabled(true);
                scheduleDateMin.setEnabled(true);
                break;
            // WEEKLY uses the weekday plus hour and minute.
            case 4: // WEEKLY
                scheduleDateY.setEnabled(false);
                scheduleDateM.setEnabled(false);
                scheduleDateW.setEnabled(true);
                scheduleDateD.setEnabled(false);
                scheduleDateH.setEnabled(true);
                scheduleDateMin.setEnabled(true);
                break;
            // MONTHLY uses the day of the month plus hour and minute.
            case 8: // MONTHLY
                scheduleDateY.setEnabled(false);
                scheduleDateM.setEnabled(false);
                scheduleDateW.setEnabled(false);
                scheduleDateD.setEnabled(true);
                scheduleDateH.setEnabled(true);
                scheduleDateMin.setEnabled(true);
                break;
            // YEARLY uses month, day, hour and minute. Only the year is disabled because the entry
            // repeats every year.
            case 16: // YEARLY
                scheduleDateY.setEnabled(false);
                scheduleDateM.setEnabled(true);
                scheduleDateW.setEnabled(false);
                scheduleDateD.setEnabled(true);
                scheduleDateH.setEnabled(true);
                scheduleDateMin.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
