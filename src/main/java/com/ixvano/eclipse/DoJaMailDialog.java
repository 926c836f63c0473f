package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaMailFileManager;
import com.ixvano.eclipse.env.DoJaMailInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * DoJaMailDialog: edits one mail of a mail box (received, sent or unsent) and saves it through
 * DoJaMailFileManager.
 */
public final class DoJaMailDialog extends DoJaAbstractDialog {
    /** Digits of the year in the mail date */
    private static final int YEAR_COLUMN = 4;
    /** Digits of month, day, hour and minute in the mail date */
    private static final int OTHER_COLUMN = 2;

    /** Mail edited; a new one when the dialog was opened for adding */
    private DoJaMailInfo mail;
    private String mailAddress;
    /** 0: received box, 1: sent box, 2: unsent box */
    private int mailBoxState;
    private String messageCode;
    private int receiveMailMax;
    private int sentMailMax;

    private Text yearTxt;
    private Text monthTxt;
    private Text dayTxt;
    private Text hourTxt;
    private Text minuteTxt;
    /** From (received box) or To (sent and unsent box) */
    private Text addressTxt;
    private Text subjectTxt;
    private Text messageTxt;
    /** Read state, received box only */
    private Combo stateCombo;

    /**
     * @param parentShell parent shell
     * @param mail mail to edit, or null to add one to the box
     * @param mailAddress own mail address (the mail box folder)
     * @param mailBoxState 0: received box, 1: sent box, 2: unsent box
     * @param messageCode message code of the application
     * @param receiveMailMax maximum number of received mails
     * @param sentMailMax maximum number of sent and unsent mails
     * @param title dialog title
     */
    public DoJaMailDialog(Shell parentShell, DoJaMailInfo mail, String mailAddress,
            int mailBoxState, String messageCode, int receiveMailMax, int sentMailMax,
            String title) {
        super(parentShell, true);
        // A new mail belongs to the box it is added to and starts as not read.
        if (mail == null) {
            mail = new DoJaMailInfo();
            mail.setMailType(mailBoxState);
            mail.setState(DoJaMailInfo.YET);
        }
        this.mail = mail;
        this.mailAddress = mailAddress;
        this.mailBoxState = mailBoxState;
        this.messageCode = messageCode;
        this.receiveMailMax = receiveMailMax;
        this.sentMailMax = sentMailMax;
        setTitle(title);
    }

    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();

        // Date: year / month / day  hour : minute
        Label dateLbl = new Label(composite, SWT.NONE);
        dateLbl.setText(getDateLabel());
        Composite dateCmp = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
        // Nine cells: the five number fields and the four separator labels between them, all in
        // one row.
        gl.numColumns = 9;
        gl.marginWidth = 0;
        dateCmp.setLayout(gl);
        yearTxt = createNumberText(dateCmp, YEAR_COLUMN, decimalListener);
        new Label(dateCmp, SWT.NONE).setText("/");
        monthTxt = createNumberText(dateCmp, OTHER_COLUMN, decimalListener);
        new Label(dateCmp, SWT.NONE).setText("/");
        dayTxt = createNumberText(dateCmp, OTHER_COLUMN, decimalListener);
        new Label(dateCmp, SWT.NONE).setText(" ");
        hourTxt = createNumberText(dateCmp, OTHER_COLUMN, decimalListener);
        new Label(dateCmp, SWT.NONE).setText(":");
        minuteTxt = createNumberText(dateCmp, OTHER_COLUMN, decimalListener);

        Label addressLbl = new Label(composite, SWT.NONE);
        addressTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
        addressTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Box 0 shows and edits From; the sent and unsent boxes show To.
        if (mailBoxState == 0) {
            addressLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.from"));
            addressTxt.setText(mail.getFromHeader());
        } else {
            addressLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.to"));
            addressTxt.setText(mail.getToHeader());
        }

        Label subjectLbl = new Label(composite, SWT.NONE);
        subjectLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.subject"));
        subjectTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
        subjectTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        subjectTxt.setText(mail.getSubjectHeader());

        // stateCombo is made only for box 0, and performSet reads it only for box 0.
        if (mailBoxState == 0) {
            Label stateLbl = new Label(composite, SWT.NONE);
            stateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.state"));
            stateCombo = new Combo(composite, SWT.READ_ONLY);
            // Item index is the state value: YET (0), ALREADY (1).
            stateCombo.setItems(new String[] {
                IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.notReadYet.short"),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.alreadyRead.short")});
            // Any state other than ALREADY is shown as not read, and is saved that way.
            stateCombo.select(mail.getState() == DoJaMailInfo.ALREADY ? DoJaMailInfo.ALREADY : DoJaMailInfo.YET);
        }

        Label messageLbl = new Label(composite, SWT.NONE);
        messageLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaMailDialog.label.message"));
        messageLbl.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        messageTxt = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 320;
        gd.heightHint = 160;
        messageTxt.setLayoutData(gd);
        messageTxt.setText(mail.getMessage());

        Calendar calendar = mail.getCalendar();
        // The year is shown unpadded; getDateString pads it to four digits on save.
        yearTxt.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so January is 0 and shows as "01".
        monthTxt.setText(intToString(calendar.get(Calendar.MONTH) + 1, OTHER_COLUMN));
        dayTxt.setText(intToString(calendar.get(Calendar.DAY_OF_MONTH), OTHER_COLUMN));
        hourTxt.setText(intToString(calendar.get(Calendar.HOUR_OF_DAY), OTHER_COLUMN));
        minuteTxt.setText(intToString(calendar.get(Calendar.MINUTE), OTHER_COLUMN));
        return composite;
    }

    private Text createNumberText(Composite parent, int columns, DoJaDecimalNumberVerifier verifier) {
        Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        GridData gd = new GridData();
        // About 10 pixels per digit. The text limit equals the digit count, so a year is at most
        // 9999 and the other parts at most 99.
        gd.widthHint = columns * 10;
        text.setLayoutData(gd);
        text.addVerifyListener(verifier);
        text.setTextLimit(columns);
        return text;
    }

    private String getDateLabel() {
        if (mailBoxState == 0) {
            return IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.receiveDate");
        }
        return IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMail.label.sendData");
    }

    /**
     * Checks the date, copies the fields into the mail and saves it.
     */
    public boolean performSet() {
        // The date is checked before anything is copied, so a bad date leaves the mail unchanged.
        String date = getDateString();
        if (date == null) {
            openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSetting.error.value", getDateLabel()),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.OK | SWT.ICON_WARNING);
            yearTxt.setFocus();
            return false;
        }
        // From here on the mail object is changed, even if the save below fails.
        mail.setDate(date);
        if (mailBoxState == 0) {
            mail.setFromHeader(addressTxt.getText());
            // A received mail is addressed to the own address; sent and unsent mails come from it.
            mail.setToHeader(mailAddress);
            mail.setState(stateCombo.getSelectionIndex());
        } else {
            mail.setFromHeader(mailAddress);
            mail.setToHeader(addressTxt.getText());
        }
        mail.setSubjectHeader(subjectTxt.getText());
        mail.setMessage(messageTxt.getText());
        try {
            // Any exception in saving is reported and returns false, so the dialog stays open.
            // String.valueOf shows a null path as "null".
            new DoJaMailFileManager(mailAddress, messageCode).saveMail(mail, messageCode,
                    receiveMailMax, sentMailMax);
        } catch (Exception e) {
            openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
                    String.valueOf(mail.getMailPath())),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
                    SWT.OK | SWT.ICON_ERROR);
            return false;
        }
        return true;
    }

    /**
     * @return the date as "yyyy/MM/dd HH:mm", or null when the fields do not form a real date
     */
    private String getDateString() {
        int year, month, day, hour, minute;
        try {
            // An empty or non-numeric field gives null through NumberFormatException.
            year = Integer.parseInt(yearTxt.getText());
            month = Integer.parseInt(monthTxt.getText());
            day = Integer.parseInt(dayTxt.getText());
            hour = Integer.parseInt(hourTxt.getText());
            minute = Integer.parseInt(minuteTxt.getText());
        } catch (NumberFormatException e) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        // Non-lenient, so day 31 in April or minute 60 is refused instead of rolling into the next
        // month or hour.
        calendar.setLenient(false);
        // clear() drops the seconds and milliseconds of the current time.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        try {
            // A non-lenient calendar checks its fields only when the time is computed, so this
            // call is what throws on a bad date.
            calendar.getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Years below 1 are refused; with the four-digit limit the year is 1 to 9999.
        if (year < 1) return null;
        // For example, year 5, month 3, day 7 at 9:05 gives "0005/03/07 09:05".
        return intToString(year, YEAR_COLUMN) + "/" + intToString(month, OTHER_COLUMN) + "/"
                + intToString(day, OTHER_COLUMN) + " " + intToString(hour, OTHER_COLUMN) + ":"
                + intToString(minute, OTHER_COLUMN);
    }

    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL blocks input to the parent shell until the box is closed.
        MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }

    /**
     * Text shown for a To header in the mail list: the header without surrounding blanks, or ""
     * when there is none.
     * @param toHeader To header of the mail
     * @return text to show
     */
    public static String getAddressString(String toHeader) {
        if (toHeader == null) {
            return "";
        }
        return toHeader.trim();
    }

    /**
     * Writes a number with leading zeros to the given number of digits, e.g. (7, 3) gives "007".
     * A number with more digits is written whole.
     * @param value number (not negative)
     * @param columns digits
     * @return the number as text
     */
    public static String intToString(int value, int columns) {
        StringBuffer buff = new StringBuffer(String.valueOf(value));
        // A negative value would get zeros before its sign; for example, (-5, 3) gives "0-5".
        while (buff.length() < columns) {
            buff.insert(0, '0');
        }
        return buff.toString();
    }
}
