/*
 * Edits a Decomail entry's title and template and saves the entry to its file. createContents
 * fills a title box limited to 10 characters and a scrolling multi-line template box from the
 * entry. performSet checks, ignoring case, that the template contains three required header
 * markers. If one is missing, it warns, focuses the template box and returns false without
 * touching the entry. Otherwise it stores the title and template in the entry and saves it under a
 * file name derived from the entry's ID. A write failure shows an error dialog and returns false.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecomailEntry;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * デコメールの編集ウィンドウ
 */
public class DoJaDecomailDialog extends DoJaAbstractDialog {

    /** タイトル入力テキスト */
    private Text titleText;
    /** テンプレート入力テキスト */
    private Text templateText;

    /** 編集対象のDoJaDecomailEntry */
    private DoJaDecomailEntry decomailEntry;

    /**
     * コンストラクタ
     * 
     * @param shell 親シェル
     * @param entry 対象のDoJaDecomailEntry
     * @param title ウィンドウタイトル
     */
    public DoJaDecomailDialog(Shell shell, DoJaDecomailEntry entry, String title) {
        super(shell, false);
        this.setTitle(title);
        // The entry is modified in place by performSet, so the caller sees the edits through this
        // same object.
        this.decomailEntry = entry;
    }

    /**
     * GUIオブジェクトの作成
     */
    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        // The title label and its box share one row; the template label and its box each span both
        // columns.
        gl.numColumns = 2;
        composite.setLayout(gl);

        // レイアウトデータ
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        // タイトル
        Label title_label = new Label(composite, SWT.NONE);
        title_label.setText(IAppliDevKitPlugin.getResourceString("DoJaDecomail.label.title") + " : ");
        titleText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 280;
        titleText.setLayoutData(gd);
        // 設定される最大長を10文字に設定する。
        titleText.setTextLimit(10);

        // テンプレート
        Label template_label = new Label(composite, SWT.NONE);
        template_label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.message"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        template_label.setLayoutData(gd);
        templateText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        gd = new GridData();
        gd.horizontalSpan = 2;
        gd.widthHint = 350;
        gd.heightHint = 100;
        templateText.setLayoutData(gd);

        // 初期値設定
        titleText.setText(decomailEntry.getTitle());
        // The entry's title and template must be non-null here, since SWT's Text.setText rejects
        // null.
        templateText.setText(decomailEntry.getTemplate());

        return composite;
    }

    /**
     * OKボタンが押された際の処理
     * 
     * @return 設定が終わった場合true
     */
    public boolean performSet() {
        String title = titleText.getText();
        String template = templateText.getText();

        // ヌルチェック
        if (template == null) {
            template = "";
        }
        // デコメールフォーマットチェック
        String upperTemplate = template.toUpperCase();
        // Both sides are upper-cased, so the match ignores case; "mime-version: 1.0" matches, but
        // "MIME-Version:1.0" does not, because the marker includes the colon and a space.
        if ((upperTemplate.indexOf("Decomail-Template".toUpperCase()) == -1)
                || (upperTemplate.indexOf("MIME-Version: ".toUpperCase()) == -1)
                || (upperTemplate.indexOf("Content-Type".toUpperCase()) == -1)) {
            openMessageBox(cshell, IAppliDevKitPlugin.getResourceString("DoJaDecomail.warn.format"), IAppliDevKitPlugin
                    .getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
            templateText.setFocus();
            return false;
        }

        // The entry is updated before saving, so if the save fails it still holds the new title
        // and template even though false is returned.
        decomailEntry.setTitle(title);
        decomailEntry.setTemplate(template);

        // ファイルに出力
        String fileName = DoJaDecomailEntry.entryNum2fName(decomailEntry.getEntryID());
        try {
            decomailEntry.save(fileName);
        } catch (IOException e) {
            // Wrapping the IOException in a Status lets ErrorDialog show its message and exception
            // as details under the plugin's identifier.
            IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
            ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", fileName), status);
            return false;
        }

        return true;
    }

    /**
     * メッセージボックスを表示する
     * 
     * @param board ダイアログの親になるシェル
     * @param text メッセージのテキスト
     * @param title ダイアログのタイトル
     * @param level メッセージのレベル SWT.OK | SWT.CANCEL | SWT.YES | SWT.NO | SWT.ABORT | SWT.RETRY | SWT.IGNORE | SWT.ICON_ERROR |
     *            SWT.ICON_INFORMATION | SWT.ICON_QUESTION | SWT.ICON_WARNING | SWT.ICON_WORKING | SWT.APPLICATION_MODAL |
     *            SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL
     * @return 押されたボタン
     */
    private int openMessageBox(Shell board, String text, String title, int level) {
        // PRIMARY_MODAL is always added to the caller's style, so the box blocks its parent shell
        // until closed; the return value is the SWT id of the pressed button.
        MessageBox msgBox = new MessageBox(board, level | SWT.PRIMARY_MODAL);
        msgBox.setMessage(text);
        msgBox.setText(title);
        return msgBox.open();
    }
}
