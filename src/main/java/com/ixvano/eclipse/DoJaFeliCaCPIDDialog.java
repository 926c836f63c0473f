/*
 * Lets the user enter an ADF URL ending in .jam, validates it, stores it as the adfUrl project
 * property and derives a 32-character hex ID from it. createContents prefills the text field from
 * DoJaProjectSettingAction.projectSetting. performSet validates the text, hashes it with getHash,
 * writes the whole property set to DoJaProjectSettingAction.propertyFile and disposes the shell.
 * The ID is kept in the static strCpid, which open_cpid returns after super.open() and
 * performCancel clears to null.
 */
package com.ixvano.eclipse;

import java.io.FileOutputStream;
import java.security.MessageDigest;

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

public class DoJaFeliCaCPIDDialog extends DoJaAbstractDialog {
    /**
     * Number of SHA-1 digest bytes kept; each becomes two hex digits, so the ID is 32 characters
     * long.
     */
    private static final int HASH_BYTE_LENGTH = 16;
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    private Text cpid;

    /**
     * Static, so the value outlives the dialog instance and is what open_cpid hands back; it is
     * null after a cancel or before any successful set.
     */
    private static String strCpid = null;

    private String projectName;

    public DoJaFeliCaCPIDDialog(Shell shell) {
        super(shell, false);
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaADFTab.feliCaCPID.title"));
    }

    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);

        Label cpidLabel = new Label(composite, SWT.NONE);
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.END;
        cpidLabel.setLayoutData(gridData);
        cpidLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaFeliCaCPID.label.adfUrl"));

        cpid = new Text(composite, SWT.SINGLE | SWT.BORDER);
        gridData = new GridData();
        gridData.widthHint = 200;
        cpid.setLayoutData(gridData);

        // A missing property leaves the field empty.
        String url = DoJaProjectSettingAction.projectSetting.getProperty("adfUrl");
        if (url != null) {
            cpid.setText(url);
        }

        return composite;
    }

    /**
     * Returns strCpid as it stands once super.open() returns: the ID from the last successful
     * performSet, or null after performCancel.
     */
    public String open_cpid() {
        super.open();

        return strCpid;
    }

    public boolean performSet() {
        String adfUrl = cpid.getText();
        char[] urlChars = null;
        String result = null;
        boolean ret = true;

        // A blank or whitespace-only field is accepted: result becomes an empty string, no hash is
        // made, and the raw text is still stored below.
        if (adfUrl == null || adfUrl.trim().length() == 0) {
            result = "";
        } else
            if (adfUrl.trim().startsWith(HTTP) || adfUrl.trim().startsWith(HTTPS)) {
                if (adfUrl.trim().endsWith(".jam")) {
                    // Any character outside printable ASCII 0x20 to 0x7e, such as a tab or a
                    // non-ASCII letter, rejects the URL; spaces pass.
                    urlChars = cpid.getText().toCharArray();

                    // チェック
                    for (int i = 0; i < urlChars.length; i++) {
                        if ((urlChars[i] < 0x20) || (urlChars[i] > 0x7e))
                        {
                            ret = false;
                            break;
                        }
                    }
                    // Hashes the untrimmed text in the platform default charset; this runs even
                    // after a failed scan, but ret being false then stops the result from being
                    // stored.
                    result = getHash(adfUrl.getBytes(), HASH_BYTE_LENGTH);

                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }


        if (!ret) {
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.value",
                                                             IAppliDevKitPlugin.getResourceString("DoJaFeliCaCPID.label.adfUrl")),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                           SWT.ICON_WARNING | SWT.OK);

            return ret;
        }

        // result is null here only when getHash returned null; then nothing is saved and the shell
        // stays open.
        if (result != null) {
            DoJaProjectSettingAction.projectSetting.setProperty("adfUrl", adfUrl);

            // ファイル保存
            try {
                // Writes the whole projectSetting to the shared file; if writing fails, the
                // in-memory adfUrl is already changed but strCpid is not.
                FileOutputStream outFile = new FileOutputStream(DoJaProjectSettingAction.propertyFile);
                DoJaProjectSettingAction.projectSetting.save(outFile);
                outFile.close();
            }
            catch (Exception e) {
                IStatus status = new Status(IStatus.ERROR,
                                            "com.ixvano.eclipse",
                                            Status.OK,
                                            e.getMessage(),
                                            e);
                ErrorDialog.openError(cshell,
                                      IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
                                      IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
                                                    DoJaProjectSettingAction.propertyFile.getName()),
                                      status);
                return false;
            }

            strCpid = result;

            // Closes the dialog directly; performSet returns false on every path, including this
            // one.
            cshell.dispose();
        }

        return false;
    }

    public void performCancel() {
        strCpid = null;
        super.performCancel();
    }

    /**
     *
     * メソッド名 : getHash
     * 概 要 : ハッシュ値の生成を行う
     * @param source  ハッシュ値を生成するデータ
     * @param length  返す文字列の長さ
     * @return 生成されたハッシュ値の文字列
     *          指定されたデータがnullの場合はnull、返す長さが0の場合は空のString
     */
    private String getHash( byte source[], int length ) {

        MessageDigest sha1 = null;
        String returnValue = new String();

        // データが存在しない
        if( source == null ) {
            return null;
        }

        // get a MessageDigest object implementing the SHA1
        try {
            sha1 = MessageDigest.getInstance("SHA1");
        }
        catch( Exception exception ) {
            return null;
        }

        // データを更新する
        sha1.update( source );

        // 結果を取得する
        byte result[] = sha1.digest();

        // 要求された長さに応じて２桁ずつの16進値としてセットする
        for( int i = 0; i < length; i++ ) {

            // A length above the 20 SHA-1 digest bytes makes result[i] throw, which is caught and
            // returns null; 16 stays in range.
            try {
                // Masking avoids sign extension: byte -1 gives "ff", and 0x0a gives "a", which is
                // padded to "0a".
                String output = Integer.toHexString( result[i] & 0xff );
                if(output.length() == 1)
                    output = "0" + output;

                returnValue = returnValue.concat( output );
            }
            catch( Exception exception ) {
                return null;
            }
        }

        return returnValue;
    }

    private int openMessageBox(Shell shell, String msg, String title, int style)
    {
        // Adds PRIMARY_MODAL to the caller's style and returns the SWT id of the button pressed.
        MessageBox msgBox = new MessageBox(shell, (style | SWT.PRIMARY_MODAL));
        msgBox.setMessage(msg);
        msgBox.setText(title);

        return msgBox.open();
    }
}
