/*
 * Dialog that edits one URL-to-jam mapping in a Properties table. The constructor fills the two
 * fields with the previous values. When the user presses set, set validates the input, loads the
 * table from jamPath if none was supplied, rejects a URL that is already registered, then replaces
 * the old entry and hides the dialog. The caller checks isEdited afterwards to tell a save from a
 * cancel. A table passed in is modified directly; otherwise the loaded copy is reachable through
 * the package-visible jamProperties field.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * アプリケーションを追加するときのURLとJAMファイルを入力するダイアログを提供します。
 */
class JamEditWindow extends AbstractWindow {
    private static final int TEXT_FIELD_WIDTH = 40;
    private JTextField urlField;
    private JTextField jamField;
    private static final String HTTP = "http://";
    private static final String JAM_EXT = ".jam";
    private String jamPath = null;
    private String originalURL = null;
    private String originalJAM = null;
    Properties jamProperties = null;
    private boolean edited;

    /**
     * コンストラクタです。
     *
     * @param parent      親ウィンドウ
     * @param jamPath     JAMファイルの定義ファイルのパス
     * @param originalURL 変更前のURL
     * @param originalJAM 変更前のJAM
     * @param title       タイトル文字列
     */
    JamEditWindow(MainWindow parent, String jamPath, String originalURL,
                  String originalJAM, String title, Properties jamProperties) {
        super(parent, title);
        addWindowListener();
        this.jamPath = jamPath;
        this.originalURL = originalURL;
        this.originalJAM = originalJAM;
        this.edited = false;
        this.jamProperties = jamProperties;

        ActionDispatcher dispatcher = new ActionDispatcher(this);

        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        // 各ラベルの作成
        JLabel adfUrlLabel = new JLabel(Resource.getString("ADF_URL"));
        JLabel jamLabel = new JLabel(Resource.getString("JAM_FILE"));

        // URL と JAMファイル名のフィールドの作成
        urlField = new JTextField(TEXT_FIELD_WIDTH);
        jamField = new JTextField(TEXT_FIELD_WIDTH);

        // ボタンの作成
        JButton okayButton = new JButton(Resource.getString("SET"));
        JButton cancelButton = new JButton(Resource.getString("CANCEL"));
        okayButton.setActionCommand("set");
        cancelButton.setActionCommand("cancel");
        okayButton.addActionListener(dispatcher);
        cancelButton.addActionListener(dispatcher);

        // パネルの作成
        JPanel labelPanel1 = new JPanel(new GridLayout(2, 1));
        JPanel labelPanel2 = new JPanel(new GridLayout(2, 1));
        JPanel compsPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel compsPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel fieldPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel fieldPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // パネルにコンポーネントを追加
        compsPanel1.add(adfUrlLabel);
        compsPanel2.add(jamLabel);
        fieldPanel1.add(urlField);
        fieldPanel2.add(jamField);

        // Adding a component to a second container removes it from the first, so the labels and
        // fields end up only in these two grids, one row per label and field pair.
        labelPanel1.add(adfUrlLabel);
        labelPanel1.add(jamLabel);
        labelPanel2.add(urlField);
        labelPanel2.add(jamField);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okayButton);
        buttonPanel.add(cancelButton);

        // ウィンドウに各パネルを追加
        content.add(BorderLayout.WEST, labelPanel1);
        content.add(BorderLayout.CENTER, labelPanel2);
        content.add(BorderLayout.SOUTH, buttonPanel);

        // Null originals leave the fields empty, which set later treats as a new entry.
        if (originalURL != null) {
            urlField.setText(originalURL);
        }
        if (originalJAM != null) {
            jamField.setText(originalJAM);
        }

        setResizable(false);
        pack();
    }

    /**
     * 「設定」ボタンが押されたときの動作を実装します。
     */
    void set() {
        String url = urlField.getText();
        String jam = jamField.getText();
        Object result = null;

        FileInputStream in = null;

        // 入力チェック
        if (url == null || url.trim().length() == 0) {
            String msg = Resource.format("EMP_VAL_WNG", Resource.getString("ADF_URL"));
            parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (jam == null || jam.trim().length() == 0) {
            String msg = Resource.format("EMP_VAL_WNG", Resource.getString("JAM_FILE"));
            parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (url == null || !(url.trim().startsWith("http://")
                || url.trim().startsWith("http://")) || !url.trim().endsWith(".jam")) {
            String msg = Resource.format("WRNG_VAL_WNG", Resource.getString("ADF_URL"));
            parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!jam.trim().endsWith(".jam")) {
            String msg = Resource.format("WRNG_VAL_WNG", Resource.getString("JAM_FILE"));
            parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // 現在までにアプリケーションの登録で設定された URLを読み込み
        try {
            // The file is read only when no table was supplied. Any load error is ignored, leaving
            // an empty or partly loaded table.
            if (jamProperties == null) {
                jamProperties = new Properties();
                in = new FileInputStream(jamPath);
                jamProperties.load(in);
            }
        } catch (Exception e) {
        } finally {
            try {
                // If the file was not opened, in is null; the NullPointerException this causes is
                // swallowed by the empty catch.
                in.close();
            } catch (Exception e) {
            }
        }

        // URL と JAM ファイル名の結合が既に存在するかをチェック
        if (originalURL == null || originalURL.trim().length() == 0) {
            // 新規
            result = jamProperties.get(url);
            // A new entry is refused when the URL is already a key in the table.
            if (result != null) {
                String msg = Resource.format("JAM_EXIST_WNG", url);
                parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
                return;
            }
        } else {
            // URL の変更チェック
            if (!(originalURL.trim().equals(url.trim()))) {
                result = jamProperties.get(url);
                if (result != null) {
                    String msg = Resource.format("JAM_EXIST_WNG", url);
                    parent.showDialog(msg, this, JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
        }

        // 初期化 (URLの変更にのみ対応)
        if (originalURL != null) {
            // Removing the old key first means a changed URL does not leave the previous mapping
            // behind. For an unchanged URL the put below overwrites the entry anyway.
            jamProperties.remove(originalURL.trim());
        }

        // The key and value are stored as typed in the fields, untrimmed.
        jamProperties.put(url, jam);
        // Set only after a successful save. cancel leaves it as it was.
        edited = true;

        // 表示を外す
        setVisible(false);
    }

    /**
     * 「キャンセル」ボタンが押されたときの動作を実装します。
     */
    void cancel() {
        // Hides the dialog without touching the table or the edited flag.
        setVisible(false);
    }

    boolean isEdited() {
        return edited;
    }

    /**
     * ダイアログを表示します。
     *
     * @param title   ダイアログのタイトル
     * @param message メッセージ
     * @return ボタンのvalue
     */
    private int showConfirmDialog(String title, String message) {
        // Blocks until the user answers and returns YES_OPTION, NO_OPTION, or CLOSED_OPTION when
        // the dialog is closed.
        return JOptionPane.showConfirmDialog(parent, message, title,
                JOptionPane.YES_NO_OPTION);
    }
}
