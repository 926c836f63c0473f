/*
 * A dialog for choosing the VM trace options passed at launch: none, all (-traceall), or a chosen
 * subset of the listed trace names, each given a leading " -". The constructor builds the list,
 * three radio buttons and Set/Cancel buttons, then restores the previous choice from static
 * fields. An ActionDispatcher bound to this window receives the button events, and each action
 * command string matches the name of a method here. set() stores the result in static fields, so
 * it outlives this instance. getDebugParam() later joins that stored string to MainWindow's
 * start-time parameter as a NUL-terminated byte array.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * JVMオプション画面クラス
 */
class DebugTraceWindow extends AbstractWindow {

    /** フレームの幅 */
    private final int FRAME_WIDTH = 270;
    
    /** フレームの高さ */
    private final int FRAME_HEIGHT = 270;
    
    /** 親フレームクラス */
    private MainWindow parent;
    
    /** リストボックスクラス */
    private JList trace_list;
    
    /** スクロールバークラス */
    private JScrollPane jspn;

    /** ラジオボタンのグループ */
    private ButtonGroup traceButtonGroup;
    
    /** disableラジオボタンクラス */
    private JRadioButton traceOffRadioButton;
    
    /** allラジオボタンクラス */
    private JRadioButton traceOnAllRadioButton;
    
    /** 選択して出力ラジオボタンクラス */
    private JRadioButton traceOnSelectRadioButton;

    /** 設定ボタンクラス */
    private JButton setButton;
    
    /** キャンセルボタンクラス */
    private JButton cancelButton;

    /** トレース項目の一覧 */
    private String[] debug_items = null;

    /** トレースオプション文字列 */
    private static String debug_param = null;

    /** 選択されたラジオボタンの番号 */
    private static int selected_item = 0;

    /** リストで選択されたインデックス */
    private static int[] selected_index = null;

    /**
     * コンストラクタ
     *
     * @param caller 親フレーム
     **/
    DebugTraceWindow(MainWindow caller) {
        super(caller, Resource.getString("DEBUG_TRACE_WINDOW_TITLE"));

        parent = caller;
        addWindowListener();

        // トレース項目リスト
        trace_list = new JList();
        // The position of each name matters because set() saves list indices, not names, and the
        // next instance reselects by index. Reordering or inserting items would map a saved
        // selection onto different options.
        debug_items = new String[17];
        debug_items[0] = new String("traceallocation");
        debug_items[1] = new String("tracegc");
        debug_items[2] = new String("tracegcverbose");
        debug_items[3] = new String("traceclassloading");
        debug_items[4] = new String("traceclassloadingverbose");
        debug_items[5] = new String("traceverifier");
        debug_items[6] = new String("tracestackmaps");
        debug_items[7] = new String("tracebytecodes");
        debug_items[8] = new String("tracemethods");
        debug_items[9] = new String("tracemethodsverbose");
        debug_items[10] = new String("tracestackchunks");
        debug_items[11] = new String("traceframes");
        debug_items[12] = new String("traceexceptions");
        debug_items[13] = new String("traceevents");
        debug_items[14] = new String("tracemonitors");
        debug_items[15] = new String("tracethreading");
        debug_items[16] = new String("tracenetworking");

        trace_list.setListData(debug_items);
        trace_list.setVisibleRowCount(5);
        trace_list.setFixedCellWidth(160);
        // selected_index stays null until set() has run once, so the first window opens with
        // nothing selected.
        if (selected_index != null) {
            trace_list.setSelectedIndices(selected_index);
        }

        jspn = new JScrollPane(trace_list);

        // ラベル、ボタンの生成
        JLabel outputLabel = new JLabel(Resource.getString("OUTPUT_DEBUG_TRACE"));
        JLabel typeLabel = new JLabel(Resource.getString("DEBUG_TRACE_TYPE"));
        setButton = new JButton(Resource.getString("SET"));
        cancelButton = new JButton(Resource.getString("CANCEL"));
        traceOffRadioButton = new JRadioButton(Resource.getString("DEBUG_TRACE_OFF"));
        traceOnAllRadioButton = new JRadioButton(Resource.getString("DEBUG_TRACE_ON_ALL"));
        traceOnSelectRadioButton = new JRadioButton(Resource.getString("DEBUG_TRACE_ON_SELECT"));

        traceButtonGroup = new ButtonGroup();
        traceButtonGroup.add(traceOffRadioButton);
        traceButtonGroup.add(traceOnAllRadioButton);
        traceButtonGroup.add(traceOnSelectRadioButton);
        
        // 前回の選択状態を復元
        switch (selected_item) {
            case 1:
                traceOnAllRadioButton. setSelected(true);
                trace_list.setEnabled(false);
                break;
            case 2:
                traceOnSelectRadioButton. setSelected(true);
                trace_list.setEnabled(true);
                break;
            default:
                traceOffRadioButton. setSelected(true);
                trace_list.setEnabled(false);
                break;
        }

        Container contentPane = getContentPane();
        contentPane.setLayout(new FlowLayout());

        JPanel mainPanel = new JPanel();
        JPanel optionPanel = new JPanel();
        JPanel listPanel = new JPanel();
        JPanel radioPanel = new JPanel();
        JPanel buttonPanel = new JPanel();

        mainPanel.setLayout(new BorderLayout());
        optionPanel.setLayout(new BorderLayout());
        listPanel.setLayout(new BorderLayout());

        radioPanel.add(traceOffRadioButton);
        radioPanel.add(traceOnAllRadioButton);
        radioPanel.add(traceOnSelectRadioButton);

        // BorderLayout accepts these string constraints, so the label sits above the radio buttons
        // and the heading above the scrolled list.
        optionPanel.add("North", getFlowPanel(outputLabel, FlowLayout.LEFT));
        optionPanel.add("South", radioPanel);
        listPanel.add("North", getFlowPanel(typeLabel, FlowLayout.LEFT));
        listPanel.add("South", jspn);
        buttonPanel.add(setButton);
        buttonPanel.add(cancelButton);

        mainPanel.add("North", optionPanel);
        mainPanel.add("Center", listPanel);
        mainPanel.add("South", buttonPanel);
        contentPane.add(mainPanel);

        // アクションコマンド
        setButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");
        traceOffRadioButton.setActionCommand("traceoff");
        traceOnAllRadioButton.setActionCommand("traceall");
        traceOnSelectRadioButton.setActionCommand("tracesel");

        // The action command strings set above must match the method names below for the
        // dispatcher's events to reach them.
        ActionDispatcher dispatcher = new ActionDispatcher(this);
        setButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);
        traceOffRadioButton.addActionListener(dispatcher);
        traceOnAllRadioButton.addActionListener(dispatcher);
        traceOnSelectRadioButton.addActionListener(dispatcher);

        setResizable(false);
        setSize(FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * 設定ボタン押下時の処理
     */
    void set() {
        if (traceOffRadioButton.isSelected() == true) {
            selected_item = 0;
            debug_param = null;
        } else if (traceOnAllRadioButton.isSelected() == true) {
            selected_item = 1;
            debug_param = new String("-traceall");
        } else if (traceOnSelectRadioButton.isSelected() == true) {
            selected_item = 2;
            // Choosing tracegc and traceframes builds " -tracegc -traceframes", in list order and
            // with a leading space. If mode 2 is chosen with nothing selected, the mode is still
            // remembered but no option string is produced.
            if (trace_list.isSelectionEmpty() == false) {
                Object sel_array[] = trace_list.getSelectedValues();
                debug_param = new String();
                for (int i = 0; i < sel_array.length; i++) {
                    debug_param = debug_param + new String(" -" + (String) sel_array[i]);
                }
            } else {
                // 何も選択されていなければ出力しない
                debug_param = null;
            }
        }

        // The indices are saved in every mode, so an earlier list selection comes back on the next
        // open even while the list is disabled.
        selected_index = trace_list.getSelectedIndices();

        parent.closeWindow(this);
    }

    /**
     * キャンセルボタン押下時の処理
     */
    void cancel() {
        parent.closeWindow(this);
    }

    /**
     * 出力しないを選択した時の処理
     */
    void traceoff() {
        // Disabling the list keeps its selection; only set() decides whether that selection is
        // used.
        trace_list.setEnabled(false);
    }

    /**
     * すべて出力を選択した時の処理
     */
    void traceall() {
        trace_list.setEnabled(false);
    }

    /**
     * 選択して出力を選択した時の処理
     */
    void tracesel() {
        trace_list.setEnabled(true);
    }

    /**
     * FlowLayoutのパネルに部品を配置する
     *
     * @param obj 配置する部品
     * @param pos 配置位置
     * @return パネル
     **/
    private JPanel getFlowPanel(JComponent obj, int pos) {

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(pos));
        panel.add(obj);

        return panel;
    }

    /**
     * 起動パラメータを終端文字付きのバイト列で取得する
     * 
     * @return 起動パラメータ
     */
    public static byte[] getDebugParam() {

        // A one-byte array holds the NUL terminator that is appended as a char to the end of the
        // string.
        byte[] debug_byte = new byte[1];
        debug_byte[0] = '\000';

        if (debug_param != null) {
            // Given a start-time parameter P and the string " -tracegc", the result is P + "
            // -tracegc" + NUL, with two spaces, because the select-mode string already begins with
            // a space. For all mode it is P + " -traceall" + NUL. getBytes uses the platform
            // default charset.
            String start_time = MainWindow.getStartTimeParam() + " " + debug_param + (char) debug_byte[0];
            return start_time.getBytes();
        } else {
            // With no trace option, only the start-time parameter and the terminator are returned.
            String start_time = MainWindow.getStartTimeParam() + (char) debug_byte[0];
            return start_time.getBytes();
        }

    }
}
