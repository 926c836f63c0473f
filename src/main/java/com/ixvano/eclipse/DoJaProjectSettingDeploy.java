/*
 * Presents a project's deploy settings as a preference page: three destination paths for the
 * i-appli JAR, the ADF (JAM) and the download HTML, plus a checkbox for deploying together with a
 * build. Values are read from and written back to the shared static properties held in
 * DoJaProjectSettingAction. setParameter fills the fields when the page is built, and
 * checkParameter validates them, writes them and saves the property file. Each path goes through
 * checkParameterFilePath, which chains isAbsolute, isDir, checkExtension and checkParentDir and
 * warns through openMessageBox. The Run button first saves the fields, then hands the saved
 * destinations and the built files under the project's bin folder to DoJaDeploy.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDeploy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/*******************************************************************************
 * 制作物 ：DoJaプラグイン(i-アプリ開発キットオリジナル) *
 * 機能 ：Deployタブを表示 *
 ******************************************************************************/
public class DoJaProjectSettingDeploy extends PreferencePage {
    //プロジェクト名
    private String projectName;

    /**
     * Node ID given at construction; computeSize publishes it to
     * DoJaProjectSettingAction.lastNodeId.
     */
    private String nodeId = null;

    /**
     * コンストラクタ
     * 
     * @param projectName
     *            プロパティを表示するプロジェクトの名前
     * @param nodeId
     *            ノードID
     */
    public DoJaProjectSettingDeploy(String projectName, String nodeId) {
        // The page title is looked up from the plugin's resource strings by key.
        super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.node"));
        this.projectName = projectName;
        this.nodeId = nodeId;
    }

    /**
     * These widgets stay null until createContents runs. checkParameterFilePath tests the text
     * fields for null before reading them, while setParameter and performDefaults use them
     * directly.
     */
    protected Text textAppDeploy = null; // テキストフィールド(iアプリパス)
    protected Text textAdfDeploy = null; // テキストフィールド(ADFパス)
    protected Text textDlDeploy = null; // テキストフィールド(Downloadパス)
    protected Button buttonBuildDeploy = null; // チェックボックス(ビルドと同時に実行する)

    /**
     * Selector values used by the browse buttons, checkParameterFilePath and selectFileDialog to
     * pick a field and its extension (APP gives .jar, ADF gives .jam, HTML gives .html).
     * checkParameter also takes them as a mode, and only ADF enables its all-empty shortcut.
     */
    public static final int BUTTON_TYPE_APP = 0;
    public static final int BUTTON_TYPE_ADF = 1;
    public static final int BUTTON_TYPE_HTML = 2;

    /**
     * サイズを取得
     */
    @Override
    public Point computeSize() {
        // Records this page's node ID in shared static state each time the page size is computed,
        // then delegates to the default sizing.
        DoJaProjectSettingAction.lastNodeId = nodeId;
        return super.computeSize();
    }

    /**
     * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
     * フィールドを追加
     */
    protected Control createContents(Composite parent) {

        // Sets the enclosing window's title by formatting the project name into a resource
        // pattern.
        getShell().setText(
                IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", projectName));

        // コンポジットを生成
        Composite composite = new Composite(parent, SWT.NONE);

        // レイアウトを生成
        GridLayout gl = new GridLayout();
        // Each row has three columns: label, text field and browse button. The later rows use
        // dummy labels to keep that grid aligned.
        gl.numColumns = 3;

        // composite にレイアウトを設定
        composite.setLayout(gl);

        // The page composite fills the available space in both directions.
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        // iアプリラベル
        Label labelAppDeploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelAppDeploy.setLayoutData(gd);
        labelAppDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.iappli") + ":");

        // iアプリ用テキストフィールド
        textAppDeploy = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        // A fixed 200-pixel width hint and a 256-character input limit, the same for all three
        // path fields.
        gd.widthHint = 200;
        textAppDeploy.setLayoutData(gd);
        textAppDeploy.setTextLimit(256);

        // iアプリ用参照ボタン
        Button buttonReferenceAppDeploy = new Button(composite, SWT.NONE);
        buttonReferenceAppDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.viewbutton"));
        gd = new GridData();
        gd.widthHint = 80;
        buttonReferenceAppDeploy.setLayoutData(gd);
        buttonReferenceAppDeploy
                .addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        // Opens a directory chooser that writes the chosen folder into the i-appli
                        // field.
                        selectFileDialog(BUTTON_TYPE_APP);
                    }
                });

        // ADFラベル
        Label labelAdfDeploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelAdfDeploy.setLayoutData(gd);
        labelAdfDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.adf") + ":");

        // ADF用テキストフィールド
        textAdfDeploy = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 200;
        textAdfDeploy.setLayoutData(gd);
        textAdfDeploy.setTextLimit(256);

        // ADF用参照ボタン
        Button buttonReferenceAdfDeploy = new Button(composite, SWT.NONE);
        buttonReferenceAdfDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.viewbutton"));
        gd = new GridData();
        gd.widthHint = 80;
        buttonReferenceAdfDeploy.setLayoutData(gd);
        buttonReferenceAdfDeploy
                .addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        selectFileDialog(BUTTON_TYPE_ADF);
                    }
                });

        // ダウンロードラベル
        Label labelDlDeploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelDlDeploy.setLayoutData(gd);
        labelDlDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.download")
                + ":");

        // ダウンロード用テキストフィールド
        textDlDeploy = new Text(composite, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 200;
        textDlDeploy.setLayoutData(gd);
        textDlDeploy.setTextLimit(256);

        // ダウンロード用参照ボタン
        Button buttonReferenceDlDeploy = new Button(composite, SWT.NONE);
        buttonReferenceDlDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.viewbutton"));
        gd = new GridData();
        gd.widthHint = 80;
        buttonReferenceDlDeploy.setLayoutData(gd);
        buttonReferenceDlDeploy
                .addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        selectFileDialog(BUTTON_TYPE_HTML);
                    }
                });

        // チェックボックスラベル
        Label labelBuildDeploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelBuildDeploy.setLayoutData(gd);
        labelBuildDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.build")
                + ":");

        // チェックボックス用ボタン
        buttonBuildDeploy = new Button(composite, SWT.CHECK);

        // ダミーラベル
        Label labelTemp1Deploy = new Label(composite, SWT.NONE);
        // The checkbox row has only two real cells, so this blank label fills its third column.
        // The next two blanks fill the first two cells of the last row, which puts Run under the
        // browse buttons.
        gd = new GridData();
        labelTemp1Deploy.setLayoutData(gd);
        labelTemp1Deploy.setEnabled(false);

        // ダミーラベル
        Label labelTemp2Deploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelTemp2Deploy.setLayoutData(gd);
        labelTemp2Deploy.setEnabled(false);
        
        // ダミーラベル
        Label labelTemp3Deploy = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelTemp3Deploy.setLayoutData(gd);
        labelTemp3Deploy.setEnabled(false);

        // Runボタン
        Button buttonRunDeploy = new Button(composite, SWT.NONE);
        buttonRunDeploy.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.runbutton"));
        gd = new GridData();
        gd.widthHint = 80;
        buttonRunDeploy.setLayoutData(gd);
        buttonRunDeploy.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String iappDeploy = null;
                String adfDeploy = null;
                String htmlDeploy = null;
                String buildAutoDeploy = null;
                File jarFile = null;
                File jamFile = null;
                File downloadFile = null;

                // パラメータの値を保存
                if (!checkParameter(BUTTON_TYPE_APP)) {
                    return;
                }

                // Build outputs are expected under the project's bin folder and named after the
                // project. For example, project Game gives bin/Game.jar and bin/Game.jam, while
                // the HTML is always bin/Download.html.
                String jarFileName = DoJaProjectSettingAction.projectPath
                        .toString()
                        + File.separator
                        + "bin"
                        + File.separator
                        + projectName
                        + ".jar";
                jarFile = new File(jarFileName);

                String jamFileName = DoJaProjectSettingAction.projectPath
                        .toString()
                        + File.separator
                        + "bin"
                        + File.separator
                        + projectName
                        + ".jam";
                jamFile = new File(jamFileName);

                String downloadFileName = DoJaProjectSettingAction.projectPath
                        .toString()
                        + File.separator
                        + "bin"
                        + File.separator + "Download.html";
                downloadFile = new File(downloadFileName);

                DoJaDeploy dd = new DoJaDeploy();

                // Destinations are read back from the properties that checkParameter just saved,
                // not from the text fields. They therefore carry the normalized form, where
                // directory entries already have the file name appended. Missing keys become empty
                // strings.
                iappDeploy = DoJaProjectSettingAction.projectSetting
                        .getProperty("placeOfJar");
                if (iappDeploy == null) {
                    iappDeploy = "";
                }
                adfDeploy = DoJaProjectSettingAction.projectSetting
                        .getProperty("placeOfJam");
                if (adfDeploy == null) {
                    adfDeploy = "";
                }
                htmlDeploy = DoJaProjectSettingAction.projectSetting
                        .getProperty("placeOfHtml");
                if (htmlDeploy == null) {
                    htmlDeploy = "";
                }
                buildAutoDeploy = DoJaProjectSettingAction.projectSetting
                        .getProperty("simultaneousWithBuild");
                if (buildAutoDeploy == null) {
                    buildAutoDeploy = "";
                }
                // Keys under which DoJaDeploy receives the four setting strings, the three built
                // File objects and the project name.
                Hashtable deployPropertys = new Hashtable();
                deployPropertys.put("IAPP_DEPLOY", iappDeploy);
                deployPropertys.put("ADF_DEPLOY", adfDeploy);
                deployPropertys.put("HTML_DEPLOY", htmlDeploy);
                deployPropertys.put("BUILD_AUTO_DEPLOY", buildAutoDeploy);
                deployPropertys.put("JARFILE", jarFile);
                deployPropertys.put("JAMFILE", jamFile);
                deployPropertys.put("DOWNLOADFILE", downloadFile);
                deployPropertys.put("PROJECTNAME", projectName);

                // 実行
                dd.setDeployFiles(deployPropertys, 1);

            }
        });

        // setParameter runs last because the fields must exist before it can fill them.
        setParameter();

        return composite;
    }

    /**
     * パラメータ読み込み
     */
    private void setParameter() {
        String value = null;

        // iアプリ用配置先
        value = DoJaProjectSettingAction.projectSetting
                .getProperty("placeOfJar");

        // A missing property is shown as an empty field.
        if (value == null) {
            value = "";
        }
        textAppDeploy.setText(value);

        // ADF用配置先
        value = DoJaProjectSettingAction.projectSetting
                .getProperty("placeOfJam");

        if (value == null) {
            value = "";
        }
        textAdfDeploy.setText(value);

        // ダウンロード用配置先
        value = DoJaProjectSettingAction.projectSetting
                .getProperty("placeOfHtml");

        if (value == null) {
            value = "";
        }
        textDlDeploy.setText(value);

        // ビルドとDeployを同時実行
        value = DoJaProjectSettingAction.projectSetting
                .getProperty("simultaneousWithBuild");

        // The checkbox is ticked only when the value is "true" in any letter case. For example,
        // "TRUE" ticks it, while "yes" or an empty string leaves it clear.
        if (value == null) { // 取得したプロパティの内容がnull
            buttonBuildDeploy.setSelection(false);
        } else { // 取得したプロパティの内容がnull以外
            try {
                value = value.toLowerCase();
                if (value.equals("true")) {
                    buttonBuildDeploy.setSelection(true);
                } else {
                    buttonBuildDeploy.setSelection(false);
                }
            } catch (Exception e) {
                buttonBuildDeploy.setSelection(false);
            }

        }
    }

    /**
     * フィールドを初期化(Default)
     */
    @Override
    public void performDefaults() {
        // Only clears the widgets; nothing reaches the property file until OK or Run calls
        // checkParameter.
        textAppDeploy.setText("");
        textAdfDeploy.setText("");
        textDlDeploy.setText("");
        buttonBuildDeploy.setSelection(false);
    }

    /**
     * フィールドに入力した値を保存する(OK)
     */
    @Override
    public boolean performOk() {

        // チェック＆プロパティ保存
        if (checkParameter(BUTTON_TYPE_ADF)) {
            // Returning false keeps the preference dialog open so the rejected path can be
            // corrected. ADF mode allows the all-empty shortcut in checkParameter.
            return true;
        } else {
            return false;
        }
    }

    /**
     * パラメータチェック＆プロパティ保存
     */
    private boolean checkParameter(int type) {
        // Starts as true and is returned unchanged if reading the text fields throws, so that case
        // reports success without validating or saving anything.
        boolean result = true;

        // キャラクタ変数宣言
        String stAppDeploy = null;
        String stAdfDeploy = null;
        String stDlDeploy = null;
        String stAppFilePath = null;
        String stAdfFilePath = null;
        String stDlFilePath = null;

        // エントリ取得
        try {
            stAppFilePath = textAppDeploy.getText(); // iアプリパス取得
            stAdfFilePath = textAdfDeploy.getText(); // ADFパス取得
            stDlFilePath = textDlDeploy.getText(); // DLパス取得
        } catch (Exception e) {
            return result;
        }
        // Null texts are treated as empty so the equals checks below cannot fail on null.
        if (stAppFilePath == null) {
            stAppFilePath = "";
        }
        if (stAdfFilePath == null) {
            stAdfFilePath = "";
        }
        if (stDlFilePath == null) {
            stDlFilePath = "";
        }

        // Shortcut for OK with every field blank and the checkbox clear. It writes empty
        // destinations and "false" for build deploy, then saves without running the per-path
        // validation.
        try {
            // エントリが全て空の場合
            if ((type == BUTTON_TYPE_ADF) && (stAppFilePath.equals(""))
                    && (stAdfFilePath.equals("")) && (stDlFilePath.equals(""))
                    && (!buttonBuildDeploy.getSelection())) {
                // プロパティに空文字を書き込んで保存する
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "placeOfJar", "");
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "placeOfJam", "");
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "placeOfHtml", "");
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "simultaneousWithBuild", "false");
                if (savePropertyFile()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }

        // iアプリのパス
        stAppDeploy = checkParameterFilePath(BUTTON_TYPE_APP);

        // Paths are checked in the order i-appli, ADF, download. The first rejection returns false
        // before any property is written, so the stored settings change only when all three pass.
        if (stAppDeploy != null) {

            // ADFのパス
            stAdfDeploy = checkParameterFilePath(BUTTON_TYPE_ADF);
            if (stAdfDeploy != null) {

                // ダウンロードのパス
                stDlDeploy = checkParameterFilePath(BUTTON_TYPE_HTML);
                if (stDlDeploy != null) {

                    // プロパティファイルに記載
                    DoJaProjectSettingAction.projectSetting.setProperty(
                            "placeOfJar", stAppDeploy);
                    DoJaProjectSettingAction.projectSetting.setProperty(
                            "placeOfJam", stAdfDeploy);
                    DoJaProjectSettingAction.projectSetting.setProperty(
                            "placeOfHtml", stDlDeploy);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        // The checkbox state is stored as the literal "true" or "false", matching what
        // setParameter parses.
        if (buttonBuildDeploy != null) {
            if (buttonBuildDeploy.getSelection()) {
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "simultaneousWithBuild", "true");
            } else {
                DoJaProjectSettingAction.projectSetting.setProperty(
                        "simultaneousWithBuild", "false");
            }
        }

        // Properties updated above stay in memory even if the write fails; the caller only sees
        // false.
        if (!savePropertyFile()) {
            return false;
        }

        return true;
    }

    /**
     * プロパティファイルに保存
     */
    private boolean savePropertyFile() {
        // 保存処理
        try {
            // プロパティファイルを出力
            FileOutputStream outFile = new FileOutputStream(
                    DoJaProjectSettingAction.propertyFile);
            // Writes the whole shared property set, not just this page's keys, to the project's
            // property file.
            DoJaProjectSettingAction.projectSetting.save(outFile);
            outFile.close();
            return true;
        } catch (Exception e) {
            // On any failure, an error dialog shows the exception message and the property file's
            // name, and false tells the caller the save did not happen.
            IStatus status = new Status(IStatus.ERROR,
                    "com.ixvano.eclipse", 0, e.getMessage(), e);
            ErrorDialog.openError(getShell(), IAppliDevKitPlugin
                    .getResourceString("DoJaProjectSetting.title.error"),
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
                            DoJaProjectSettingAction.propertyFile.getName()),
                    status);
            return false;
        }
    }

    /**
     * Deployテキストパラメータチェック
     */
    private String checkParameterFilePath(int buttonType) {
        String stFileName = null;
        String stFilePath = null;
        String stExtension = null;
        String stErrmsg = null;

        // The result is the normalized destination, an empty string for an empty field, or null
        // after a warning was shown or an exception occurred.
        try {
            // 分岐
            switch (buttonType) {
            case BUTTON_TYPE_APP: // iアプリ
                // テキストフィールドが生成されている場合のみ取得
                if (textAppDeploy != null) {
                    stFilePath = textAppDeploy.getText();
                    stExtension = ".jar";
                    stErrmsg = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.iappli");
                }
                break;
            case BUTTON_TYPE_ADF: // ADF
                // テキストフィールドが生成されている場合のみ取得
                if (textAdfDeploy != null) {
                    stFilePath = textAdfDeploy.getText();
                    stExtension = ".jam";
                    stErrmsg = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.adf");
                }
                break;
            case BUTTON_TYPE_HTML: // ダウンロード
                // テキストフィールドが生成されている場合のみ取得
                if (textDlDeploy != null) {
                    stFilePath = textDlDeploy.getText();
                    stExtension = ".html";
                    stErrmsg = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingDeploy.label.download");
                }
                break;
            // An unknown type yields an empty path and extension, so the method returns an empty
            // string.
            default: // その他
                stFilePath = "";
                stExtension = "";
                break;
            }

            // 文字列がある場合
            if (stFilePath.length() > 0) {

                // 絶対パスかどうか
                if (!isAbsolute(stFilePath, stErrmsg))
                    return null;

                // ディレクトリかどうか
                if (!isDir(stFilePath)) {
                    // 拡張子チェック
                    if (!checkExtension(stFilePath, stExtension, stErrmsg))
                        return null;

                    // ファイルの親ディレクトリがあるかチェック
                    if (!checkParentDir(stFilePath, stErrmsg))
                        return null;
                }

                // By this point the path is absolute. Unless it names an existing directory, it
                // also ends in the expected extension inside an existing folder. This File is
                // built from the text before separator normalization and is used for the directory
                // test below.
                File file = new File(stFilePath);
                if (file.length() < 0) {
                    openMessageBox(
                            getShell(),
                            IAppliDevKitPlugin.format(
                                    "DoJaProjectSettingDeploy.error.directory",
                                    stErrmsg),
                            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                            SWT.ICON_WARNING | SWT.OK);
                    return null;
                }
                // On platforms whose separator is not '/', forward slashes are converted; for
                // example, on Windows "C:/out/" becomes "C:\out\".
                if (File.separatorChar != '/') {
                    stFilePath = stFilePath.replace('/', File.separatorChar);
                }
                // Exactly one trailing separator is dropped, so "C:\out\" becomes "C:\out" before
                // a name is appended.
                if (stFilePath.endsWith(File.separator)) { // Dir名の最後に
                    // 区切り文字があると無条件にはずす
                    stFilePath = stFilePath.substring(0,
                            (stFilePath.length() - 1));
                }
                // For an existing directory, the file name comes from the project. For example,
                // "C:\out" with project Game and type APP returns "C:\out\Game.jar".
                if ((file.isDirectory()) && (!file.isFile())) { // ディレクトリ名
                    // としてパスがある場合
                    stFileName = stFilePath + File.separator + projectName
                            + stExtension;
                    return stFileName; // 最後にファイル名を付けて戻す
                }
            }
            // File paths and empty fields are returned as their normalized text, and
            // checkParameter stores them as they are.
            return stFilePath.toString();
        } catch (Exception e) {
            // Any exception, including one from a field that was never created, is printed and
            // turns into a null result, which checkParameter treats as a rejection.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * テキストフィールドに入力した値が絶対パスかどうかチェック
     */
    private boolean isAbsolute(String fileName, String stErrmsg) {
        boolean result = false;

        // Uses java.io.File's platform rule: on Windows a drive letter plus a separator is needed,
        // so "C:\out" passes while "\out" or "out" does not.
        File file = new File(fileName);

        // 絶対パスかどうか
        if (file.isAbsolute()) {
            return true;
        }

        // メッセージボックスを出す
        try {
            // The field's label is formatted into the warning so the user can tell which path
            // failed; an error while showing it is only printed.
            openMessageBox(getShell(), IAppliDevKitPlugin.format("DoJaProjectSettingDeploy.error.not_absolute_path", stErrmsg),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * テキストフィールドに入力した値がフォルダかどうかチェック
     */
    boolean isDir(String fileName) {
        boolean result = false;

        // True only for a directory that exists. A missing path is treated as a file path and goes
        // through the extension and parent checks.
        File file = new File(fileName);
        if (file.isDirectory()) {
            return true;
        }
        return result;
    }

    /**
     * テキストフィールドに入力した値が指定した拡張子かどうかチェック
     */
    private boolean checkExtension(String fileName, String extensions,
            String item) {
        boolean result = false;

        // 指定した拡張子か
        if (fileName.toLowerCase().endsWith(extensions)) {
            return true;
        }

        // メッセージボックスを出す
        try {
            openMessageBox(getShell(), IAppliDevKitPlugin.format("DoJaProjectSettingDeploy.error.extension", item),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * テキストフィールドに入力した値の親ディレクトリが存在するかチェック
     */
    private boolean checkParentDir(String fileName, String item) {
        boolean result = false;
        File file = new File(fileName);
        // The path is already absolute here. For example, "C:\out\Game.jar" yields the parent
        // "C:\out", which must exist as a directory; the target file itself need not exist yet.
        File parentDir = file.getParentFile();

        // 親フォルダが存在するかどうか
        if (parentDir.isDirectory()) {
            return true;
        }

        // メッセージボックスを出す
        try {
            openMessageBox(getShell(), IAppliDevKitPlugin.format("DoJaProjectSettingDeploy.error.directory", item),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * メッセージボックスを表示
     */
    private int openMessageBox(Shell shell, String msg, String title, int style) {
        // PRIMARY_MODAL is added to the caller's style so the warning blocks the preference dialog
        // until it is dismissed. open returns the ID of the button pressed, which the callers here
        // ignore.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);

        msgBox.setMessage(msg);

        msgBox.setText(title);

        return msgBox.open();
    }

    /**
     * 配置先ディレクトリの選択ダイアログ表示
     */
    private void selectFileDialog(int buttonType) {

        DirectoryDialog dialog = new DirectoryDialog(getShell());

        Text refText = null;
        // An unknown type returns before the dialog is opened, leaving every field untouched.
        switch (buttonType) {
        case BUTTON_TYPE_APP:// iアプリ
            refText = textAppDeploy;
            break;
        case BUTTON_TYPE_ADF:// ADF
            refText = textAdfDeploy;
            break;
        case BUTTON_TYPE_HTML:// ダウンロード
            refText = textDlDeploy;
            break;
        default:
            return;
        }

        String strDefPath = refText.getText();
        // An empty field starts the chooser in the emulator's bin folder. A path that is not an
        // existing directory, such as "C:\out\Game.jar", starts in its parent "C:\out".
        if ((strDefPath == null) || (strDefPath.length() == 0)) {
            strDefPath = IAppliDevKitPlugin.getEmuPath()
                    + File.separator + "bin";
        } else {
            File f = new File(strDefPath);
            if (!f.isDirectory()) {
                strDefPath = f.getParent();
            }
        }
        dialog.setFilterPath(strDefPath);

        String pathString = dialog.open();

        // Cancelling returns null and leaves the field as it was. A chosen folder replaces the
        // text, and the project file name is appended only later, during validation.
        if (pathString != null) {
            refText.setText(pathString);
        }
    }
}
