/*
 * Edits one phone book entry for the emulator in an SWT dialog. createContents lays out labeled
 * text fields for names, readings, three phone numbers and three mail addresses, plus a group ID
 * row with a browse button, and fills them from the entry given to the constructor. The browse
 * button opens a file chooser in the emulator's group folder and copies the group ID read from the
 * chosen file into the field. performSet reads every field back and runs character and length
 * checks, warning about the first failure only; when all pass it writes the values into the shared
 * entry and saves it as a .tel file named from the memory number and family name.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPhoneBookEntry;
import com.ixvano.eclipse.env.DoJaPhoneGroupEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Both paths are built from the emulator root returned by IAppliDevKitPlugin.getEmuPath(): phone
 * book files under lib/phonebook and group definition files under lib/group.
 */
public class DoJaPhoneBookDialog extends DoJaAbstractDialog {
    /** 氏 */
    private Text familyName;
    /** 名 */
    private Text firstName;
    /** 氏(読み) */
    private Text familyName_kana;
    /** 名(読み) */
    private Text firstName_kana;
    /** 電話番号1 */
    private Text tel_one;
    /** 電話番号2 */
    private Text tel_two;
    /** 電話番号3 */
    private Text tel_three;
    /** メールアドレス1 */
    private Text mail_one;
    /** メールアドレス2 */
    private Text mail_two;
    /** メールアドレス3 */
    private Text mail_three;
    /** グループID */
    private Text groupID;
    /** グループID選択ボタン */
    private Button selectGroupID;
    /** 電話帳登録データ */
    private DoJaPhoneBookEntry entry;
    /** 電話帳ファイルが格納されたフォルダ */
    private final File phoneBookDir;
    /** グループ定義ファイルが格納されたフォルダ */
    private final File phoneGroupDir;

    /**
     * コンストラクタ
     * @param entry 電話帳登録データ
     * @param shell 親シェル
     */
    public DoJaPhoneBookDialog(DoJaPhoneBookEntry entry, Shell shell){
        super(shell, false);
        // 電話帳ファイルが格納されたフォルダの取得
        phoneBookDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib"
                                + File.separator + "phonebook");
        // グループ定義ファイルが格納されたフォルダの取得
        phoneGroupDir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib"
                                + File.separator + "group");
        // The caller's entry object itself is kept, not a copy, so the setters called in
        // performSet change that object directly.
        this.entry = entry;
    }

    /*
     * (非 Javadoc)
     * @see com.ixvano.eclipse.DoJaAbstractDialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent){
        //Composite取得
        Composite composite = new Composite(parent, SWT.NONE);
        
        // The outer composite has one column, so the text block it holds stacks vertically.
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);

        // Fill plus grab in both directions lets the outer composite take any spare space the
        // dialog gives it.
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
                               | GridData.VERTICAL_ALIGN_FILL
                               | GridData.GRAB_HORIZONTAL
                               | GridData.GRAB_VERTICAL);
        composite.setLayoutData(gd);

        // Two columns make each row a label followed by its text field, because GridLayout places
        // children in creation order; a new field must add its label and text as a pair or every
        // later row shifts by one cell.
        Composite composite_text = new Composite(composite, SWT.NONE);
        
        gl = new GridLayout();
        gl.numColumns = 2;
        composite_text.setLayout(gl);

        gd = new GridData();
        composite_text.setLayoutData(gd);
        
        // 氏
        Label familyNameLabel = new Label(composite_text, SWT.NONE);
        // END alignment pushes each label against its field, so labels of different widths still
        // line up at the field edge.
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        familyNameLabel.setLayoutData(gd);
        // The first row of a group joins two resource strings with a space (the name title and the
        // family-name label); the row after it shows only its own sub-label, so it reads as a
        // continuation.
        familyNameLabel.setText(IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.name") + " "
                        + IAppliDevKitPlugin.getResourceString(
                                "DoJaPhonebook.label.familyName"));
        familyName = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        // Each entry field gets a fixed width hint of 100 pixels, so its size does not follow its
        // text.
        gd.widthHint = 100;
        familyName.setLayoutData(gd);
        // 名
        Label firstNameLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        firstNameLabel.setLayoutData(gd);
        // Only the given-name key is used here, with no name title in front, which pairs this row
        // visually with the family-name row above.
        firstNameLabel.setText(IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.givenName"));
        firstName = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        firstName.setLayoutData(gd);
        // 氏(読み)
        Label familyNameKanaLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        familyNameKanaLabel.setLayoutData(gd);
        // Same pattern as the name rows: the reading title plus the family label, then the given
        // reading row with only its own label.
        familyNameKanaLabel.setText(IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.kana") + " "
                        + IAppliDevKitPlugin.getResourceString(
                                "DoJaPhonebook.label.familyKana"));
        familyName_kana = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        familyName_kana.setLayoutData(gd);
        // 名(読み)
        Label firstNameKanaLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        firstNameKanaLabel.setLayoutData(gd);
        firstNameKanaLabel.setText(IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.givenKana"));
        firstName_kana = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        firstName_kana.setLayoutData(gd);
        // 電話番号1
        Label telOneLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        telOneLabel.setLayoutData(gd);
        // Phone 1 gets the phone title plus the "one" label; phones 2 and 3 reuse the "two" and
        // "three" keys that the mail rows share.
        telOneLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.phone") + " "
                + IAppliDevKitPlugin.getResourceString(
                    "DoJaPhonebook.label.one"));
        tel_one = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        tel_one.setLayoutData(gd);
        // 電話番号2
        Label telTwoLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        telTwoLabel.setLayoutData(gd);
        telTwoLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.two"));
        tel_two = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        tel_two.setLayoutData(gd);
        // 電話番号3
        Label telThreeLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        telThreeLabel.setLayoutData(gd);
        telThreeLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.three"));
        tel_three = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        tel_three.setLayoutData(gd);
        // メールアドレス1
        Label mailOneLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        mailOneLabel.setLayoutData(gd);
        // Mail rows follow the same layout as the phone rows, with the mail title only on the
        // first of the three.
        mailOneLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.mail") + " "
                + IAppliDevKitPlugin.getResourceString(
                    "DoJaPhonebook.label.one"));
        mail_one = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        mail_one.setLayoutData(gd);
        // メールアドレス2
        Label mailTwoLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        mailTwoLabel.setLayoutData(gd);
        mailTwoLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.two"));
        mail_two = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        mail_two.setLayoutData(gd);
        // メールアドレス3
        Label mailThreeLabel = new Label(composite_text, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        mailThreeLabel.setLayoutData(gd);
        mailThreeLabel.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.three"));
        mail_three = new Text(composite_text, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 100;
        mail_three.setLayoutData(gd);

        // This composite is created on parent rather than on composite, so it sits beside the
        // returned composite in parent's layout and is not inside the control this method returns.
        Composite composite_group = new Composite(parent, SWT.NONE);

        gl = new GridLayout();
        // Three columns hold the label, the ID field and the browse button on one row.
        gl.numColumns = 3;
        composite_group.setLayout(gl);

        gd = new GridData();
        // CENTER alignment keeps the group row in the middle horizontally instead of against the
        // left edge.
        gd.horizontalAlignment = GridData.CENTER;
        composite_group.setLayoutData(gd);

        // グループID
        Label groupIDLabel = new Label(composite_group, SWT.NONE);
        gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        groupIDLabel.setLayoutData(gd);
        groupIDLabel.setText(IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.groupId"));
        groupID = new Text(composite_group, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        // The ID field is narrower (80 pixels) than the entry fields above, and the button is
        // fixed at 30 pixels.
        gd.widthHint = 80;
        groupID.setLayoutData(gd);
        // グループID選択ボタン
        selectGroupID = new Button(composite_group, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 30;
        selectGroupID.setLayoutData(gd);
        selectGroupID.setText(IAppliDevKitPlugin.getResourceString(
                "DoJaPhonebook.label.selectGroup"));
        // Pressing the button runs selectGroup; the ID field stays editable, so an ID can also be
        // typed by hand.
        selectGroupID.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e){
                selectGroup();
            }
        });
 
        //データ設定
        familyName.setText(entry.getFamilyName());
        // Fields are filled only after every widget exists. Each getter must return a non-null
        // string, because SWT's Text.setText throws IllegalArgumentException on null; the same
        // holds for the family name set just above.
        firstName.setText(entry.getGivenName());
        familyName_kana.setText((entry.getFamilyKana()));
        firstName_kana.setText(entry.getGivenKana());
        tel_one.setText(entry.getPhoneNumber1());
        tel_two.setText(entry.getPhoneNumber2());
        tel_three.setText(entry.getPhoneNumber3());
        mail_one.setText(entry.getMailAddress1());
        mail_two.setText(entry.getMailAddress2());
        mail_three.setText(entry.getMailAddress3());
        groupID.setText(entry.getGroupID());
        
        // Only the outer composite is returned as the dialog's content control.
        return composite;
    }
    
    /**
     * Lets the user pick a group definition file and copies its group ID into the groupID field
     * only; the entry is not changed until performSet runs.
     */
    private void selectGroup(){
        //ダイアログ表示
        FileDialog dig = new FileDialog(cshell, SWT.OPEN);
        
        //拡張子設定
        String[] extensions = {"*.grp", "*.*"};
        // Filter names pair with the extensions by index, so both arrays must keep the same length
        // and order: group files first, then all files.
        String[] filterNames 
                    = {IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.file.group") + "(*.grp)",
                       IAppliDevKitPlugin.getResourceString(
                        "DoJaPhonebook.label.file.all") + "(*.*)"};
        dig.setFilterExtensions(extensions);
        dig.setFilterNames(filterNames);
        
        //パス
        dig.setFilterPath(phoneGroupDir.getPath());
        //ファイル名取得
        String path = dig.open();
        // open() returns null when the chooser is cancelled, and then nothing changes.
        if(path != null){
            // A fresh group entry is created for each pick, so no data from an earlier file
            // carries over.
            DoJaPhoneGroupEntry groupEntry = new DoJaPhoneGroupEntry();
            // FileNotFoundException is a subclass of IOException, so its catch block must come
            // first or the code will not compile; each case gets its own message.
            try{
                groupEntry.load(path);
                // Runs only if load returned normally, so a failed read leaves the previous group
                // ID in the field.
                groupID.setText(groupEntry.getGroupID());
            }catch(FileNotFoundException fnfe){
                // The Status wraps the exception with the plugin ID and code 0, so the error
                // dialog can show the exception message in its details area while the main message
                // names the path.
                IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse",
                        0, fnfe.getMessage(), fnfe);
                ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString(
                                        "DoJaProjectSetting.title.error"),
                        IAppliDevKitPlugin.format(
                                        "DoJaProjectSetting.error.notFound", path),
                        status);
            }catch(IOException ioe){
                // Any other read failure gets the same kind of dialog, but with the read-error
                // message instead of the not-found one.
                IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse",
                        0, ioe.getMessage(), ioe);
                ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString(
                                        "DoJaProjectSetting.title.error"),
                        IAppliDevKitPlugin.format(
                                        "DoJaProjectSetting.error.read", path),
                        status);
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
     */
    public boolean performSet() {
        //チェック結果
        boolean result = true;
        //ファイルパス
        String phoneBookPath = "";
        // Holds the path passed to save and is also used in the write-error message, so it is set
        // before the save call that could throw.
        String previousPath = "";
        
        //取得
        String strFamilyName = familyName.getText();
        // Raw field text is read once here; later checks and setters use these copies, except the
        // new file name, which reads familyName again.
        String strGivenName = firstName.getText();
        String strFamilyKana = familyName_kana.getText();
        String strGivenKana = firstName_kana.getText();
        String strPhone1 = tel_one.getText();
        String strPhone2 = tel_two.getText();
        String strPhone3 = tel_three.getText();
        String strMail1 = mail_one.getText();
        String strMail2 = mail_two.getText();
        String strMail3 = mail_three.getText();
        String strGroupID = groupID.getText();
        
        //電話番号の文字チェック
        char c;
        // Each phone character must be one of # * ( ) - . + or a space, or else a digit that
        // encodes to one byte in the platform's default charset. Character.isDigit also accepts
        // full-width digits such as U+FF11, but under a multi-byte default charset such as UTF-8
        // that digit is three bytes and is rejected; "03-1234" passes, while a letter fails. An
        // empty field passes because the loop never runs.
        for(int i=0 ; i< strPhone1.length() ; i++){
            c = strPhone1.charAt(i);
            if(c != '#' && c != '*' && c != '(' && c != ')' && c != '-' && c != '.' && c != '+' && c != ' '){
                if(!(Character.isDigit(c) && String.valueOf(c).getBytes().length == 1)){
                    openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                                        IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                            + " " + IAppliDevKitPlugin.getResourceString(
                                                    "DoJaPhonebook.label.one")),
                                    IAppliDevKitPlugin.getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                                    SWT.ICON_WARNING | SWT.OK);
                    // Returning at once skips every later check and leaves the entry untouched;
                    // only this one warning is shown.
                    return false;
                }
            }
        }
        // The same character rule applies to phone 2 and phone 3; a change to the allowed set must
        // be made in all three loops.
        for(int i=0 ; i< strPhone2.length() ; i++){
            c = strPhone2.charAt(i);
            if(c != '#' && c != '*' && c != '(' && c != ')' && c != '-' && c != '.' && c != '+' && c != ' '){
                if(!(Character.isDigit(c) && String.valueOf(c).getBytes().length == 1)){
                    openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                                        IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                            + " " + IAppliDevKitPlugin.getResourceString(
                                                    "DoJaPhonebook.label.two")),
                                    IAppliDevKitPlugin.getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                                    SWT.ICON_WARNING | SWT.OK);
                    return false;
                }
            }
        }
        for(int i=0 ; i< strPhone3.length() ; i++){
            c = strPhone3.charAt(i);
            if(c != '#' && c != '*' && c != '(' && c != ')' && c != '-' && c != '.' && c != '+' && c != ' '){
                if(!(Character.isDigit(c) && String.valueOf(c).getBytes().length == 1)){
                    openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                                        IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                            + " " + IAppliDevKitPlugin.getResourceString(
                                                    "DoJaPhonebook.label.three")),
                                    IAppliDevKitPlugin.getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                                    SWT.ICON_WARNING | SWT.OK);
                    return false;
                }
            }
        }
        //メールアドレスの文字長さチェック
        if(strMail1.length() != strMail1.getBytes().length){
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.one")),
                    IAppliDevKitPlugin.getResourceString(
                            "DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        // Mail 2 and mail 3 are checked the same way, each with a warning that names its own
        // field.
        if(strMail2.length() != strMail2.getBytes().length){
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.two")),
                    IAppliDevKitPlugin.getResourceString(
                            "DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        if(strMail3.length() != strMail3.getBytes().length){
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputFormat",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.three")),
                    IAppliDevKitPlugin.getResourceString(
                            "DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        //チェック
        if(strFamilyName.length() == 0){
            // In this else-if chain only the first failing rule is reported. Family name and
            // family reading are required; given names, phone numbers, mail addresses and group ID
            // may be left empty.
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",
                                IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.name")
                                        + " " + IAppliDevKitPlugin.getResourceString(
                                                  "DoJaPhonebook.label.familyName")),
                            IAppliDevKitPlugin.getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                            SWT.ICON_WARNING | SWT.OK);
        }else if(strFamilyKana.length() == 0){
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",
                                IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.kana")
                                        + " " + IAppliDevKitPlugin.getResourceString(
                                                  "DoJaPhonebook.label.familyName")),
                            IAppliDevKitPlugin.getResourceString(
                                            "DoJaProjectSetting.title.warning"),
                            SWT.ICON_WARNING | SWT.OK);
        }else if(strPhone1.length() > 24){
            // Limits count chars before any trim: a 24-char number is accepted and 25 is rejected,
            // and leading or trailing spaces count toward the limit even though they are trimmed
            // when stored.
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.one")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else if(strPhone2.length() > 24){
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.two")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else if(strPhone3.length() > 24){
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                            IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.phone")
                                + " " + IAppliDevKitPlugin.getResourceString(
                                        "DoJaPhonebook.label.three")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else if(strMail1.length() > 50){
            // Mail addresses have a 50-char limit; 50 is accepted and 51 is rejected.
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                                    IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                        + " " + IAppliDevKitPlugin.getResourceString(
                                                "DoJaPhonebook.label.one")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else if(strMail2.length() > 50){
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                                    IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                        + " " + IAppliDevKitPlugin.getResourceString(
                                                "DoJaPhonebook.label.two")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else if(strMail3.length() > 50){
            result = false;
            openMessageBox(cshell, IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputLength",
                                    IAppliDevKitPlugin.getResourceString("DoJaPhonebook.label.mail")
                                        + " " + IAppliDevKitPlugin.getResourceString(
                                                "DoJaPhonebook.label.three")),
                        IAppliDevKitPlugin.getResourceString(
                                    "DoJaProjectSetting.title.warning"),
                        SWT.ICON_WARNING | SWT.OK);            
        }else{
            //登録データ設定
            String oldName = entry.getFamilyName();
                            
            // oldName was read before these setters overwrite it, because the file rename below
            // needs the name the entry had when the dialog opened.
            entry.setFamilyName(strFamilyName);
            entry.setGivenName(strGivenName);
            entry.setFamilyKana(strFamilyKana);
            entry.setGivenKana(strGivenKana);
            // Phone numbers and mail addresses are stored trimmed, while names and group ID are
            // stored exactly as typed.
            entry.setPhoneNumber1(strPhone1.trim());
            entry.setPhoneNumber2(strPhone2.trim());
            entry.setPhoneNumber3(strPhone3.trim());
            entry.setMailAddress1(strMail1.trim());
            entry.setMailAddress2(strMail2.trim());
            entry.setMailAddress3(strMail3.trim());
            entry.setGroupID(strGroupID);
            
            //電話帳ファイル作成
            try{
                // The rename path is taken only when the family name changed and the new name is
                // non-empty; the file name uses the pattern memoryNo_familyName.tel.
                if(!entry.getFamilyName().equals(oldName)
                        && entry.getFamilyName().length() > 0){
                    // For example, memory number 5 with the old name Sato and the new name Suzuki
                    // gives 5_Sato.tel as previousPath and 5_Suzuki.tel as phoneBookPath.
                    previousPath = phoneBookDir + File.separator + entry.getMemoryNo()
                                + "_" + oldName + ".tel";
                    phoneBookPath  = phoneBookDir + File.separator + entry.getMemoryNo()
                                + "_" + familyName.getText() + ".tel";
                    File oldFile = new File(previousPath);
                    File newFile = new File(phoneBookPath);
                    // The updated data is written under the old name first and then the file is
                    // renamed, which moves it to the new name instead of leaving the old file
                    // beside a new one.
                    entry.save(previousPath);
                    oldFile.renameTo(newFile);
                }else{
                    // When the name is unchanged, the entry is saved in place under its current
                    // file name.
                    previousPath = phoneBookDir + File.separator + entry.getMemoryNo()
                                    + "_" + entry.getFamilyName() + ".tel";
                    entry.save(previousPath);
                }
            }catch(IOException ioe){
                // A write failure makes the method return false, but the entry fields above have
                // already been updated in memory.
                result = false;
                IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse",
                                0, ioe.getMessage(), ioe);
                ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString(
                                "DoJaProjectSetting.title.error"),
                                IAppliDevKitPlugin.format(
                                    "DoJaProjectSetting.error.write", previousPath),
                                status);
            }
        }
        // True only when every check passed and save raised no IOException.
        return result;
    }
    
    private int openMessageBox(Shell shell, String msg, String title, int style){
        // PRIMARY_MODAL is added to whatever style is passed, so the box blocks input to its
        // parent shell until it is closed; open() returns the ID of the button pressed.
        MessageBox msgBox = new MessageBox(shell,style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
}
