/*
 * Collects a CSV file path from the user and starts a background import or export of that file.
 * The constructor fixes the type: TYPE_IMPORT means import, and any other value is treated as
 * export. createContents lays out a path field and a browse button whose handler, ref, fills the
 * field from an open or save file dialog. performSet checks the trimmed path and, for an export
 * target that already exists, asks whether to overwrite or append. It then builds a
 * DoJaImportNativeData or DoJaExportNativeData runnable that reports to a new DoJaProgressDialog.
 * The listener must implement DoJaImportListener for import or DoJaExportListener for export,
 * because performSet casts it to one of them.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaExportListener;
import com.ixvano.eclipse.env.DoJaImExportListener;
import com.ixvano.eclipse.env.DoJaImportListener;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * DoJaImExportDialog.java
 * 
 * インポート／エクスポートダイアログクラス
 */
public final class DoJaImExportDialog extends DoJaAbstractDialog {

    /** タイプ=インポート */
    static final int TYPE_IMPORT = 0;
    /** タイプ=エクスポート */
    static final int TYPE_EXPORT = 1;

    /**
     * Parent shell passed to the constructor, kept so performSet can use it as the progress
     * dialog's parent.
     */
    private Shell         parent;
    /** インポート・エクスポート */
    private DoJaImExportListener listener;
    /** ダイアログのタイプ */
    private int           type;
    /** ファイル */
    private Text          tfdFilePath;

    /**
     * コンストラクタ
     * @param parentShell
     * @param listener
     * @param type
     */
    public DoJaImExportDialog(Shell parentShell, DoJaImExportListener listener, int type) {
        super(parentShell, false);

        this.parent = parentShell;
        this.listener = listener;
        // Any value other than TYPE_IMPORT sends every branch in this class down the export path.
        this.type = type;

        // ダイアログタイトルを設定する
        if (this.type == TYPE_IMPORT) {
            setTitle(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.import"));
        } else {
            setTitle(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.export"));
        }
    }

    /*
     * @see DoJaAbstractDialog#setSize()
     */
    protected void setSize() {
        // ダイアログサイズは自動
    }

    /*
     * @see DoJaAbstractDialog#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        // Two-column grid; the file group below spans both columns so it fills the whole width.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);

        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        // The group caption is the file_of message formatted with the word for import or export,
        // the same word used for the title.
        Group selectGrp = new Group(composite, SWT.NONE);
        if (this.type == TYPE_IMPORT) {
            selectGrp.setText(IAppliDevKitPlugin.format("DoJaImExport.common.file_of", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.import")));
        } else {
            selectGrp.setText(IAppliDevKitPlugin.format("DoJaImExport.common.file_of", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.export")));
        }
        gl = new GridLayout();
        selectGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        selectGrp.setLayoutData(gd);

        Composite selectCmp = new Composite(selectGrp, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 2;
        // Leaves a 20-pixel gap between the path field and the browse button.
        gl.horizontalSpacing = 20;
        selectCmp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        selectCmp.setLayoutData(gd);

        // Holds the path that performSet reads; ref overwrites it, and the user may also type into
        // it directly.
        tfdFilePath = new Text(selectCmp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // The width hint of 350 sets the field's preferred width, since setSize leaves the dialog
        // size to the layout.
        gd.widthHint = 350;
        tfdFilePath.setLayoutData(gd);
        Button setButton = new Button(selectCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 70;
        setButton.setLayoutData(gd);
        setButton.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.common.select_dir"));
        setButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                ref();
            }
        });

        return composite;
    }

    /**
     * 参照ボタンが押下された場合の処理
     */
    void ref() {
        // The filter only narrows what the file dialog lists; performSet does not check the
        // extension on import, and ref appends one only on export.
        String[] ext = {"*.csv"};

        if (this.type == TYPE_IMPORT) {
            // import
            FileDialog openDialog = new FileDialog(this.cshell, SWT.OPEN);
            openDialog.setText(IAppliDevKitPlugin.format("DoJaImExport.common.place_of", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.csvfile")));
            openDialog.setFilterExtensions(ext);      // 拡張子を設定する

            // open returns null when the user cancels, in which case the path field keeps its
            // previous text.
            String openFile = openDialog.open();
            if (openFile != null) {
                this.tfdFilePath.setText(openFile);
            }
        } else {
            // export
            FileDialog saveDialog = new FileDialog(this.cshell, SWT.SAVE);
            saveDialog.setText(IAppliDevKitPlugin.format("DoJaImExport.common.save_dir", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.csvfile")));
            saveDialog.setFilterExtensions(ext);      // 拡張子を設定する

            String saveFile = saveDialog.open();
            if (saveFile != null) {
                // 拡張子が存在しない場合は追加する
                if (!saveFile.trim().toLowerCase().endsWith(".csv")) {
                    saveFile += ".csv";
                }
                this.tfdFilePath.setText(saveFile);
            }
        }
    }

    /**
     * メッセージボックス表示
     * @param msg
     * @param title
     * @param style
     */
    private int openMessageBox(String msg, String title, int style)
    {
        // PRIMARY_MODAL is added to whatever style the caller passes, so the box blocks its parent
        // shell; the returned value is the id of the button pressed.
        MessageBox msgBox = new MessageBox(this.cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }

    /*
     * @see DoJaAbstractDialog#performSet()
     */
    public boolean performSet() {
        // Stays null on every early return; each path that reaches thread.start assigns it in the
        // import or export branch.
        Thread thread = null;

        // 入力されたファイルパスを取得する
        String filePath = this.tfdFilePath.getText().trim();

        // プログレスダイアログの作成
        String title = IAppliDevKitPlugin.format("DoJaImExport.common.processing_of",
                this.type == TYPE_IMPORT ?
                IAppliDevKitPlugin.getResourceString("DoJaImExport.common.import"):
                    IAppliDevKitPlugin.getResourceString("DoJaImExport.common.export"));
        // Created before the path is checked, so it exists even when a warning returns false; it
        // is only opened at the end.
        DoJaProgressDialog dlgProgress = new DoJaProgressDialog(this.parent, title);

        // Because the text was trimmed, a path made only of spaces counts as empty here.
        if (filePath == null || filePath.length() <= 0) {
            // 何も入力されていない場合はエラー
            openMessageBox(IAppliDevKitPlugin.format("DoJaImExport.common.no_select",
                    IAppliDevKitPlugin.getResourceString("DoJaImExport.common.csvfile")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        }

        // File resolves a relative path against the working directory; both runnables receive the
        // absolute form.
        File csv = new File(filePath);
        if (this.type == TYPE_IMPORT) {
            // インポートの場合
            if (!csv.exists()) {
                // ファイルが存在しないのでエラー
                openMessageBox(IAppliDevKitPlugin.format("DoJaImExport.common.no_exist",
                        IAppliDevKitPlugin.getResourceString("DoJaImExport.common.csvfile")),
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);
                return false;
            }
            // インポート実行
            int importType = DoJaImportNativeData.TYPE_ENTRY_ID;
            DoJaImportNativeData ind = new DoJaImportNativeData
                    (dlgProgress, (DoJaImportListener)this.listener, csv.getAbsolutePath(), importType);
            thread = new Thread(ind);
        } else {
            // エクスポートの場合
            // 書き込み種別：0=上書き、1=追加
            int writeType = 0;
            // A path naming an existing directory is rejected before the exists check, which would
            // also be true for it.
            if (csv.isDirectory()) {
                // ディレクトリが存在する場合
                // 入力パスが不正
                openMessageBox(IAppliDevKitPlugin.format("DoJaImExport.common.emes_invalid", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.input_path")),
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);
                return false;

            } else if (csv.exists()) {
                // ファイルが存在する場合
                MessageDialog dialog = new MessageDialog(
                        this.cshell,
                        IAppliDevKitPlugin.getResourceString("DoJaImExport.common.selection"),                    // メッセージダイアログタイトル
                        null,                                   // アイコンイメージ
                        IAppliDevKitPlugin.format("DoJaImExport.common.emes_exist", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.csvfile")),                         // メッセージ
                        MessageDialog.QUESTION,                 // 種別
                        new String[] {IAppliDevKitPlugin.getResourceString("DoJaImExport.common.overwrite"),               // 上書ボタン
                                IAppliDevKitPlugin.getResourceString("DoJaImExport.common.addition"),                // 追加ボタン
                                IAppliDevKitPlugin.getResourceString("DoJaImExport.common.cancel")},                 // キャンセルボタン
                                0);
                // open returns the index of the button pressed: 0 for overwrite, 1 for append, 2
                // for cancel.
                int select = dialog.open();

                // Any result other than 0 or 1 returns true without starting a worker, unlike the
                // validation failures, which return false.
                if (select == 0) {
                    // 上書選択
                    writeType = 0;
                } else if (select == 1) {
                    // 追加選択
                    writeType = 1;
                } else {
                    // キャンセル選択
                    return true;
                }
            } else {
                // 存在しないファイルの場合
                // 親ディレクトリのチェック
                File parent = csv.getParentFile();
                // getParentFile is null for a bare name such as "out.csv" that has no directory
                // part, so such a path is reported as invalid.
                if (parent == null || !parent.isDirectory()) {
                    // 親が存在しない場合、もしくは、ファイルの場合はエラー
                    openMessageBox(IAppliDevKitPlugin.format("DoJaImExport.common.emes_invalid", IAppliDevKitPlugin.getResourceString("DoJaImExport.common.input_path")),
                            IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                            SWT.ICON_WARNING | SWT.OK);
                    return false;
                }
            }
            // エクスポート実行
            DoJaExportNativeData end = new DoJaExportNativeData
                    (dlgProgress, (DoJaExportListener)this.listener, csv.getAbsolutePath(), writeType);
            // writeType is 0 to overwrite or 1 to append, as chosen above; a file that does not
            // exist yet keeps 0.
            thread = new Thread(end);
        }
        // The order is this dialog's performCancel, then the worker, then the progress dialog; the
        // import worker closes the progress dialog through its display when it finishes.
        performCancel();

        thread.start();
        dlgProgress.open();

        // true is returned once a worker has started, and also for the cancel choice in the
        // overwrite question.
        return true;
    }
}
