/*
 * Shows one import error to the user and records which button was pressed, so the importing thread
 * can read the choice back through getStatus. When the exception's type is -1, the dialog is a
 * small 300 by 130 window with an error icon, the message and a single OK button. For any other
 * type it is 350 by 240 with a warning icon, a details group showing line, column, offending text
 * and cause, and Interrupt, Continue and Cancel buttons. Each button handler stores one BUTTON_
 * constant in select and disposes the shell; select stays BUTTON_DEFAULT (0) until a button is
 * pressed.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaImportException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * DoJaImportErrorDialog.java
 * 
 * インポートエラーダイアログクラス
 */
public class DoJaImportErrorDialog extends DoJaAbstractDialog {
    
    /*---------------------------------*
     * 定数
     *---------------------------------*/
    /** ボタン種別:各管理先に依存 */
    static final int BUTTON_DEFAULT   = 0;
    /** ボタン種別:OK */
    static final int BUTTON_OK        = 1;
    /** ボタン種別:キャンセル */
    static final int BUTTON_CANCEL    = 2;
    /** ボタン種別:取消し */
    static final int BUTTON_INTERRUPT = 3;
    /** ボタン種別:継続 */
    static final int BUTTON_KEEP_ON   = 4;
    
    /*---------------------------------*
     * フィールド変数
     *---------------------------------*/
    /** インポート例外エラー */
    private DoJaImportException error;
    /** 対象の行 */
    private int lineNo;
    /** 対象文字列 */
    private String target;
    /** 選択したコード */
    private int   select;
    /** ダイアログサイズ：幅 */
    private int width   = 350;
    /** ダイアログサイズ：高さ */
    private int hight   = 240;
    
    /**
     * コンストラクタ
     * @param parentShell 親インスタンス
     * @param error 例外エラー
     * @param lineNo データ行
     * @param target エラー文字列
     */
    public DoJaImportErrorDialog(Shell parentShell, DoJaImportException error, int lineNo, String target) {
        super(parentShell, false);
        
        super.noSetCancelButton();
        
        // ダイアログタイトルを設定する
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"));
        
        // フィールド変数を設定する
        this.error     = error;
        // The line number is shown exactly as the caller passes it, unlike the column, which is
        // shifted to count from 1.
        this.lineNo    = lineNo;
        // Raw text of the failing field; createErrComp shortens it for display.
        this.target    = target;
        // 0 means no choice yet; the importer keeps polling for as long as getStatus returns it.
        this.select    = BUTTON_DEFAULT;
        
        // 種別が-1の場合はメッセージとOKボタンのみの小さいダイアログにする
        if (error.getType() == -1) {
            // Type -1 is the only case that changes the size; setSize then applies 300 by 130
            // instead of 350 by 240.
            this.width = 300;
            this.hight = 130;
        }
    }
    
    
    /*
     * @see DoJaAbstractDialog#setSize()
     */
    protected void setSize() {
        // Fixed size taken from width and hight, which the constructor may have reduced for type
        // -1.
        this.cshell.setSize(this.width, this.hight);
    }
    
    /*
     * @see DoJaAbstractDialog#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Centers the header, details and button rows within the single column.
        gd.horizontalAlignment = GridData.CENTER;
        gd.verticalAlignment = GridData.CENTER;
        composite.setLayoutData(gd);
        
        // ヘッダコンポジットの作成
        createHeadingComp(composite);
        // エラー内容コンポジットの作成
        createErrComp(composite);
        // ボタンコンポジットの作成
        createBtnComp(composite);
        
        return composite;
    }
    
    /**
     * ヘッダコンポジットを作成する
     * @param composite コンポジット
     */
    private void createHeadingComp(Composite composite) {
        
        Composite headingCmp = new Composite(composite, SWT.NONE);
        GridLayout gl = new GridLayout();
        // Two columns put the icon to the left of the message.
        gl.numColumns = 2;
        headingCmp.setLayout(gl);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalAlignment = GridData.BEGINNING;
        headingCmp.setLayoutData(gd);
        
        // アイコン
        Label iconLbl = new Label(headingCmp, SWT.NULL);
        // Type -1 uses the error icon and every other type the warning icon, matching the small
        // and full layouts.
        if (this.error.getType() == -1) {
            iconLbl.setImage(this.cshell.getDisplay().getSystemImage(SWT.ICON_ERROR));
        } else {
            iconLbl.setImage(this.cshell.getDisplay().getSystemImage(SWT.ICON_WARNING));
        }
        // エラーメッセージ
        Label headLbl = new Label(headingCmp, SWT.WRAP);
        // SWT.WRAP lets a long message break across lines inside the fixed dialog size.
        headLbl.setText(this.error.getMessage());
    }
    
    /**
     * エラーコメントコンポジットを作成する
     * @param composite コンポジット
     */
    private void createErrComp(Composite composite) {

        // 種別が-1の場合は、内容は表示しない
        if (this.error.getType() == -1) {
            // The small type -1 dialog has no details group, so the message alone describes the
            // error.
            return;
        }
        
        // メッセージグループ
        Group msgGrp = new Group(composite, SWT.NONE);
        msgGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.err.import_lbl_content_of_error"));
        GridLayout gl = new GridLayout();
        msgGrp.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        msgGrp.setLayoutData(gd);
        
        // メッセージコンポジット
        Composite errCmp = new Composite(msgGrp, SWT.NONE);
        gl = new GridLayout();
        // Two columns hold the label composite and the value composite side by side, so label row
        // i lines up with value row i as long as both arrays keep the same order.
        gl.numColumns = 2;
        gl.horizontalSpacing = 20;
        errCmp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.BEGINNING;
        errCmp.setLayoutData(gd);
        
        // エラー内容：文字列
        String[] lblStr = {
            IAppliDevKitPlugin.getResourceString("DoJaImExport.err.line_no") + ":",
            IAppliDevKitPlugin.getResourceString("DoJaImExport.err.column")  + ":",
            IAppliDevKitPlugin.getResourceString("DoJaImExport.err.string")  + ":",
            IAppliDevKitPlugin.getResourceString("DoJaImExport.err.cause")   + ":",
        };

        Composite errStrCmp = new Composite(errCmp, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        gl.horizontalSpacing = 20;
        errStrCmp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        errStrCmp.setLayoutData(gd);
        
        // ラベル作成
        for (int i=0; i<lblStr.length; i++) {
            Label errStrLbl = new Label(errStrCmp, SWT.NULL);
            errStrLbl.setText(lblStr[i]);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            // Labels are right-aligned so their colons sit next to the values.
            gd.horizontalAlignment = GridData.END;
            errStrLbl.setLayoutData(gd);
        }
        
        // エラー内容：値
        String[] errVal = {
                Integer.toString(this.lineNo),                      // 行数
                this.error.getColumn() >= 0 ? Integer.toString(this.error.getColumn() + 1) : "-", // 列数
                this.target.length() > 25 ? this.target.substring(0, 23) + "..." : this.target,   // 文字列
                this.error.getMessage()                             // 原因
                
        };
        
        // errVal above lists line, column, text and cause in the same order as lblStr. The column
        // is shown counting from 1, so getColumn 0 appears as 1, and a negative column appears as
        // "-". Text longer than 25 characters is cut to its first 23 plus "...", so a 30-character
        // field shows as 26 characters, while one of exactly 25 is shown whole.
        Composite errValCmp = new Composite(errCmp, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 1;
        gl.horizontalSpacing = 20;
        errValCmp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        errValCmp.setLayoutData(gd);
        
        // ラベル作成
        for (int i=0; i<errVal.length; i++) {
            Label errValLbl = new Label(errValCmp, SWT.NULL);
            errValLbl.setText(errVal[i]);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            // Values are left-aligned, mirroring the right-aligned labels.
            gd.horizontalAlignment = GridData.BEGINNING;
            errValLbl.setLayoutData(gd);
        }
    }
    
    /**
     * 選択ボタンコンポジットを作成する
     * @param composite コンポジット
     */
    private void createBtnComp(Composite composite) {
        
        // Only OK is offered for type -1; the importer treats BUTTON_OK like BUTTON_CANCEL,
        // deleting the first added entry and stopping.
        if (this.error.getType() == -1) {
            Composite btnCmp = new Composite(composite, SWT.NONE);
            GridLayout gl = new GridLayout();
            gl.numColumns = 1;
            btnCmp.setLayout(gl);
            GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
            gd.horizontalAlignment = GridData.CENTER;
            btnCmp.setLayoutData(gd);
            
            Button okButton = new Button(btnCmp, SWT.PUSH);
            gd = new GridData();
            gd.widthHint = 50;
            okButton.setLayoutData(gd);
            okButton.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.err.ok"));
            okButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    ok();
                }
            });
            return;
        }
        
        Composite btnCmp = new Composite(composite, SWT.NONE);
        GridLayout gl = new GridLayout();
        // Three columns place Interrupt, Continue and Cancel in one row, in that order.
        gl.numColumns = 3;
        btnCmp.setLayout(gl);
        GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
        gd.horizontalAlignment = GridData.CENTER;
        btnCmp.setLayoutData(gd);
        
        // 取消しボタン
        Button interruptButton = new Button(btnCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        interruptButton.setLayoutData(gd);
        interruptButton.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.err.interrupt"));
        interruptButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Interrupt makes the importer stop reading without deleting anything already
                // added.
                interrupt();
            }
        });
        
        // 継続ボタン
        Button keeponButton = new Button(btnCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        keeponButton.setLayoutData(gd);
        keeponButton.setText(IAppliDevKitPlugin.getResourceString("DoJaImExport.err.continue"));
        keeponButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Continue lets the importer skip this line and go on with the next one.
                keepon();
            }
        });
        
        // キャンセルボタン
        Button cancelButton = new Button(btnCmp, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        cancelButton.setLayoutData(gd);
        cancelButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
        cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Cancel makes the importer delete the first added entry and stop, the same as OK.
                cancel();
            }
        });
    }
    
    /**
     * Read from the importing thread every 500 ms, and returns BUTTON_DEFAULT until a button
     * handler has run. A window closed any other way stays at BUTTON_DEFAULT, which the importer
     * treats as Interrupt once it sees the shell disposed.
     */
    public int getStatus() {
        return this.select;
    }
    
    /**
     * 取消しボタン押下時に処理を行う
     */
    void interrupt() {
        this.select = BUTTON_INTERRUPT;
        // The choice is stored before the shell is disposed, so a poller that finds the shell gone
        // can already read the status.
        this.cshell.dispose();
    }
    
    /**
     * 継続ボタン押下時に処理を行う
     */
    void keepon() {
        this.select = BUTTON_KEEP_ON;
        this.cshell.dispose();
    }
    
    /**
     * キャンセルボタン押下時に処理を行う
     */
    void cancel() {
        this.select = BUTTON_CANCEL;
        this.cshell.dispose();
    }
    
    /**
     * OKボタン押下時に処理を行う
     */
    void ok() {
        this.select = BUTTON_OK;
        this.cshell.dispose();
    }
}
