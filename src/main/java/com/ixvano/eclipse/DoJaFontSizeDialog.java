/*
 * Collects one custom font size in a single text field and validates it when the set action runs.
 * performSet parses the text, accepts only 12 to 128, and rejects the seven standard sizes kept as
 * constants. If the caller passed a DoJaPreferencePage, it also rejects sizes already listed in
 * that page's regFontSizeTbl, then appends the new size as a row. Each rejection shows a warning
 * box and returns false.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 【機能概要】
 * フォントサイズ設定ダイアログクラス。
 */
public class DoJaFontSizeDialog extends DoJaAbstractDialog {
    /** フォントサイズ設定入力コントロール */
    private Text fontSizeTxt;
    
    /** 最大値 */
    private static final int MAX_FONT_SIZE = 128;
    
    /** 最小値 */
    private static final int MIN_FONT_SIZE = 12;
    
    /** タイニーフォント号 */
    private static final int SIZE_TINY = 12;
    
    /** スモールフォント号 */
    private static final int SIZE_SMALL = 16;
    
    /** ミディアムフォント号 */
    private static final int SIZE_MEDIUM = 24;
    
    /** ラージフォント号 */
    private static final int SIZE_LARGE = 30;
    
    /** 拡張フォント１号 */
    private static final int SIZE_EX1 = 32;
    
    /** 拡張フォント２号 */
    private static final int SIZE_EX2 = 48;
    
    /** 拡張フォント３号 */
    private static final int SIZE_EX3 = 60;
    
    /** 呼び出し元Preferenceダイアログ */
    private Object objReg;
    
    /**
     * コンストラクタ。
     * 親Shellを設定する。
     * 
     * @param   shell   親Shell
     * @param   obj  呼び出し元Preferenceダイアログ
     */
    public DoJaFontSizeDialog(Shell shell, Object obj) {
        super(shell, false);
        // Kept untyped; performSet only uses it when it is a DoJaPreferencePage, so any other
        // caller gets validation with no table update.
        objReg = obj;
        this.setTitle(IAppliDevKitPlugin.getResourceString("DoJaFontSize.title.setting"));
    }
    
    /**
     * ダイアログ内コンポーネント生成。
     * 
     * @param   parent  親コンポーネント
     */
    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        // Two columns put the label and the text field side by side on one row.
        gl.numColumns = 2;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
        
        // If the font size is input
        Label fontSizeLbl = new Label(composite, SWT.NONE);
        fontSizeLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaFontSize.label.name"));
        fontSizeTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 140;
        fontSizeTxt.setLayoutData(gd);
        // Edits pass through the verifier. The field starts empty, so pressing set without typing
        // fails the parse in performSet and shows the no-input warning.
        fontSizeTxt.addVerifyListener(verifyListener);
        fontSizeTxt.setText("");
        
        return composite;
    }
    
    /**
     * メッセージボックス。
     * 指定されたPreferenceダイアログ上にて表示。
     * 
     * @param  shell ダイアログ上で表示する場合の親ShellのHandler。
     * @param  msg 表示メッセージ。
     * @param  title タイトル。
     * @param  style スタイル。
     */
    private int openMessageBox(Shell shell, String msg, String title, int style) {
        // PRIMARY_MODAL is added to the caller's style bits. The return value is the id of the
        // button the user pressed.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
    
    /**
     * 「設定」押下時処理。
     * DoJaフォントサイズ設定。
     */
    @Override
    public boolean performSet() {
        
        int fontSize;
        // The three slots are filled with the field label, the minimum and the maximum for the
        // limit message.
        String[] msgArgs = new String[3];
        
        try {
            // Empty text or a number beyond int range, such as "99999999999", throws here. The
            // broad catch turns any such failure into the no-input warning.
            fontSize = Integer.parseInt(fontSizeTxt.getText());
        } catch (Exception e) {
            this.openMessageBox(cshell, IAppliDevKitPlugin.getResourceString("DoJaFontSize.warn.noInput"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        
        // Both bounds are inclusive: 11 and 129 fail here while 12 and 128 pass. 12 is then
        // rejected below as the tiny size, so the smallest accepted value is 13.
        if ((fontSize < MIN_FONT_SIZE) || (fontSize > MAX_FONT_SIZE) ) {
            msgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaFontSize.label.name");
            msgArgs[1] = String.valueOf(MIN_FONT_SIZE);
            msgArgs[2] = String.valueOf(MAX_FONT_SIZE);
            this.openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaFontSize.warn.limit", msgArgs), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        
        // If it's any one of TINY, SMALL, MEDIUM, LARGE, EX1, EX2, or EX3
        if ((fontSize == SIZE_TINY)
            || (fontSize == SIZE_SMALL)
            || (fontSize == SIZE_MEDIUM)
            || (fontSize == SIZE_LARGE)
            || (fontSize == SIZE_EX1)
            || (fontSize == SIZE_EX2)
            || (fontSize == SIZE_EX3) ) {
            this.openMessageBox(cshell, IAppliDevKitPlugin.getResourceString("DoJaFontSize.warn.default"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        
        // If called from Pleferennce dialog
        if (objReg instanceof DoJaPreferencePage) {
            DoJaPreferencePage pg = (DoJaPreferencePage)objReg;
            // -- If the same font size has been already registered                      
            for (int i=0; i<pg.regFontSizeTbl.getItemCount(); i++) {
                // The comparison uses the parsed number's string form, so typing "020" is checked
                // and stored as "20".
                if (pg.regFontSizeTbl.getItem(i).getText().equals(String.valueOf(fontSize))) {
                    this.openMessageBox(cshell, IAppliDevKitPlugin.getResourceString("DoJaFontSize.warn.duplicate"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
                    return false;
                }
            }
            // -- Set the input font size to the table.
            TableItem item = new TableItem(pg.regFontSizeTbl, SWT.NONE);
            String[] itemData = {String.valueOf(fontSize)};
            item.setText(itemData);
            // The new row is always the last one, so selecting count minus one highlights it
            // before focus moves to the table.
            pg.regFontSizeTbl.setSelection(pg.regFontSizeTbl.getItemCount() - 1);
            pg.regFontSizeTbl.setFocus();
        }
        
        // Also reached when the caller is not a preference page, in which case the value passed
        // validation but was stored nowhere here.
        return true;
    }
}
