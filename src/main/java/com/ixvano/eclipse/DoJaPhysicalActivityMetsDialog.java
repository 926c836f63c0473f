/*
 * Edits a single METs value for a physical activity entry in a small dialog with a label, a text
 * field and a unit label. The constructor stores the entry and the starting text, and
 * createContents builds the widgets through createMets. When OK is pressed, performSet runs
 * inputCheaker, which checks the text for emptiness, decimal places and range and shows a warning
 * box when a check fails. If every check passes, the text is written into the entry and the entry
 * is saved, and any IOException from the save is reported in the same kind of message box.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhysicalActivityEntry;
import com.ixvano.eclipse.env.DoJaPointNumberTextVerify;

import java.io.IOException;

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
 * 身体活動量 - METsダイアログ
 */
public class DoJaPhysicalActivityMetsDialog extends DoJaAbstractDialog {

    /** テキストの取り得る最大値 */
    private static final int METS_MAX = 100;
    /** テキストの小数点以下最大桁数 */
    private static final int METS_DEC_POINT = 5;

    /** 身体活動量エントリ */
    private DoJaPhysicalActivityEntry pae = null;
    /** METs */
    private String mets = null;

    /** METs 入力欄 */
    private Text metsTxt = null;

    /** コンポーネント列長 */
    private static final int COMPONENTWIDTH = 50;

    /**
     * コンストラクタ
     *
     * @param pShell シェル
     * @param pPae 身体活動データエントリ
     * @param pMets METS
     */
    public DoJaPhysicalActivityMetsDialog(Shell pShell,
            DoJaPhysicalActivityEntry pPae, String pMets) {
        super(pShell, false);
        // タイトルの設定
        setTitle(
                IAppliDevKitPlugin
                        .getResourceString("DoJaPhysicalMets.title")); //$NON-NLS-1$
        // The entry receives the edited value and is saved in performSet. The initial string is
        // copied into the input field by createMets, so it must not be null, because SWT's
        // Text.setText rejects null.
        pae = pPae;
        mets = pMets;
    }


    /**
     * ダイアログ本体の作成プロセス
     *
     * @param parent 親コンポーネント
     * @return 作成したコンポーネント
     */
    @Override
    protected Control createContents(Composite parent) {
        // A one-column grid fills the dialog and holds the single centred row that createMets
        // builds.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);

        // METsの作成
        createMets(composite);
        
        return composite;
    }

    /**
     * サイズの調整はしない。
     */
    @Override
    protected void setSize() {
    }

    /**
     * METs の作成
     *
     * @param composite 親コンポーネント
     */
    private void createMets(Composite composite) {
        // Three columns put the label, the input and the unit on one line, and
        // HORIZONTAL_ALIGN_CENTER centres that row inside the outer grid.
        Composite pedoCmp = new Composite(composite, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 3;
        pedoCmp.setLayout(gl);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        pedoCmp.setLayoutData(gd);
        // METs
        Label metsLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        // Width hints are offsets from COMPONENTWIDTH: 85 pixels for the label, 115 for the input
        // and 50 for the unit.
        gd.widthHint = COMPONENTWIDTH + 35;
        metsLbl.setLayoutData(gd);
        metsLbl.setText(IAppliDevKitPlugin
                .getResourceString("DoJaPhysicalMets.label.mets")); //$NON-NLS-1$
        // METs の入力
        metsTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH + 65;
        metsTxt.setLayoutData(gd);
        DoJaPointNumberTextVerify decimalListener
            = new DoJaPointNumberTextVerify();
        // The verify listener screens text as it is typed, and inputCheaker checks the decimal
        // places and the range again when OK is pressed.
        metsTxt.addVerifyListener(decimalListener);
        // Eight characters fit the largest value that still passes with full precision, for
        // example "99.99999": two integer digits, a point and five decimals.
        metsTxt.setTextLimit(8);
        metsTxt.setText(mets);
        Label metsUnitLbl = new Label(pedoCmp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = COMPONENTWIDTH;
        metsUnitLbl.setLayoutData(gd);
        metsUnitLbl.setText(IAppliDevKitPlugin
                .getResourceString("DoJaPhysicalMets.label.metsunit"));
    }
    
    /**
     * メッセージボックスを開く
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return 何を押したか、IDで戻す
     */
    private int openMessageBox(String msg, String title, int style) {

        // PRIMARY_MODAL is added to the caller's style so the box blocks the dialog shell until it
        // is closed; open returns the SWT id of the pressed button, such as SWT.OK.
        MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();

    }  
    /**
     * OKボタンを押されたとき
     */
    @Override
    public boolean performSet() {
        
            // 入力チェック
            if (!inputCheaker()) {
                // Returning here leaves the entry untouched, because setMETs has not been called
                // yet.
                return false;
            }
            
            // 入力されたMETsを保存する
            String setData = metsTxt.getText();
            // The raw field text is passed to the entry, not the parsed Float, so "3.50" is handed
            // over as typed.
            pae.setMETs(setData);
            // 身体活動量情報ファイル書き換え
            try {
                // データの保存
                pae.save();
            } catch (IOException e) {
                // The entry already holds the new value at this point, and the method goes on to
                // return true after showing the warning.
                openMessageBox(
                        IAppliDevKitPlugin
                                .format(
                                        "DoJaProjectSetting.error.write", "physicalactivity.dat"), //$NON-NLS-1$
                        IAppliDevKitPlugin
                                .getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                        SWT.ICON_WARNING | SWT.OK);
            }
            return true;
    }
    
    
    /**
     * 入力チェック
     * 
     * @return 入力値が正しければ true
     */
    private boolean inputCheaker() {
        
        // 入力値のチェック
        String setData = metsTxt.getText();
        
        // 未入力チェック
        if (setData == null || setData.length() == 0) {
            // Empty text is reported with the not-input message, which names the METs label.
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaPhysical.val.notinput.wng",
                            IAppliDevKitPlugin.getResourceString(
                                    "DoJaPhysicalMets.label.mets")),
                            IAppliDevKitPlugin
                            .getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                            SWT.ICON_WARNING | SWT.OK);
            return (false);
        }
        else {
            // 入力値のチェック
            int position = setData.indexOf("."); //$NON-NLS-1$
            // 小数点以下の桁数チェック
            if (position > 0) {
                // Only the digits after the first point are counted. "3.123456" gives position 1
                // and the fraction "123456" of length 6, which is above METS_DEC_POINT, so it is
                // rejected. A point at index 0 skips this count and is left to the parse below.
                String floatValue = setData.substring(position + 1);
                if (floatValue.length() > METS_DEC_POINT) {
                    openMessageBox(
                            IAppliDevKitPlugin.format(
                                    "DoJaPhysical.val.outside.wng",
                                    IAppliDevKitPlugin.getResourceString(
                                            "DoJaPhysicalMets.label.mets")),
                                    IAppliDevKitPlugin
                                    .getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                                    SWT.ICON_WARNING | SWT.OK);
                    return (false);
                }
            }

            // 値の範囲チェック
            boolean err = false;
            Float data;
            try {
                // The accepted range is 0 inclusive to METS_MAX exclusive: "0" and "99.99999"
                // pass, while "100" sets err. Text that Float.valueOf cannot parse also sets err,
                // so it gets the same out-of-range message.
                data = Float.valueOf(setData);
                if (data < 0 || data >= METS_MAX){
                    err = true;
                }
            } catch (NumberFormatException e) {
                err = true;
            }

            if (err) {
                openMessageBox(
                        IAppliDevKitPlugin.format("DoJaPhysical.val.outside.wng",
                                IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhysicalMets.label.mets")),
                                IAppliDevKitPlugin
                                .getResourceString("DoJaProjectSetting.title.warning"), //$NON-NLS-1$
                                SWT.ICON_WARNING | SWT.OK);
                return (false);
            }
        }
        
        return (true);
    }

}
