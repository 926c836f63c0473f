/*
 * Shows a modal SWT form for one day's pedometer record and writes what is typed straight into the
 * entry passed to the constructor. Values flow in three steps. The constructor builds one modify
 * listener per field. createContents builds the widgets, fills them from the entry, and only then
 * attaches the listeners. performSet runs inputCheaker, which validates the fields in order,
 * normalises the numbers, and sets the entry's date and date-based file name. It then hands the
 * entry to masData.setEntryData. The entry object is shared by reference, so its setters run on
 * every keystroke, whether or not performSet is ever called.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaPedometerData;
import com.ixvano.eclipse.env.DoJaPedometerEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * DoJaPedodataDialog 日付、歩数、距離、消費カロリーなどの歩数計データを入力するダイアログ
 */
public final class DoJaPedodataDialog extends DoJaAbstractDialog {
    // 編集対象の歩数計データ
    private DoJaPedometerEntity       entry         = null;
    // Textイベントリスナ
    private ModifyListener dateYearModifyer;
    /**
     * Each listener is paired with the Text field of the same stem, and addEventListener attaches
     * them one to one.
     */
    private ModifyListener dateMonthModifyer;
    private ModifyListener dateDayModifyer;
    private ModifyListener stepsModifyer;
    private ModifyListener distanceModifyer;
    private ModifyListener aeroStepsModifyer;
    private ModifyListener aeroTimeModifyer;
    private ModifyListener fatModifyer;
    private ModifyListener calorieModifyer;
    // UI
    private Text dateYearTxt;
    private Text dateMonthTxt;
    private Text dateDayTxt;
    private Text stepsTxt;
    private Text distanceTxt;
    private Text aeroStepsTxt;
    private Text aeroTimeTxt;
    private Text fatTxt;
    private Text calorieTxt;
    /**
     * Collection that receives the validated entry in performSet, and that inputCheaker asks
     * whether a date is already taken.
     */
    private DoJaPedometerData masData;

    /**
     * DoJaPedodataDialog コンストラクタ
     * 
     * @param parentShell
     * @param info
     * @param masData
     */
    public DoJaPedodataDialog(Shell parentShell, DoJaPedometerEntity info,
            DoJaPedometerData masData) {
        super(parentShell, false);
        this.masData = masData;
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.title"));
        // Kept by reference rather than copied, so every setter the listeners and inputCheaker
        // call changes the caller's object directly.
        entry = info;
        // イベントリスナの生成
        createEventListener();
    }

    /**
     * Overrides the base sizing hook with an empty body, so this dialog applies no size of its own
     * here.
     */
    protected void setSize() {
    }
    /**
     * Called from the constructor, so all nine listener fields are set before createContents
     * attaches them. Each listener copies its widget's entire current text into the matching entry
     * setter on every change, so once attached the entry mirrors the fields exactly, including
     * partial or empty text.
     */
    public void createEventListener(){
        // 入力内容をエントリに反映する
        dateYearModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setDateYear(((Text) e.widget).getText());
            }
        };
        dateMonthModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setDateMonth(((Text) e.widget).getText());
            }
        };
        dateDayModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setDateDay(((Text) e.widget).getText());
            }
        };
        stepsModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setSteps(((Text) e.widget).getText());
            }
        };
        distanceModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setDistance(((Text) e.widget).getText());
            }
        };
        aeroStepsModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setAeroSteps(((Text) e.widget).getText());
            }
        };
        aeroTimeModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setAeroTime(((Text) e.widget).getText());
            }
        };
        fatModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setFat(((Text) e.widget).getText());
            }
        };
        calorieModifyer = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                entry.setCalorie(((Text) e.widget).getText());
            }
        };
    }
    /**
     * Builds an outer one-column composite that fills the dialog, holding a centered seven-column
     * grid. The date row uses all seven cells: a label, then year, month and day each as a text
     * plus a unit label. Every other row is a label, a text spanning five columns, and a unit or
     * blank label, which also totals seven cells.
     */
    protected Control createContents(Composite parent) {
        // ダイアログウィンドウのトップレベルプロパティの設定
        Composite composite = new Composite(parent, SWT.NONE);
        // グリッドレイアウトの設定
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        // グリッドデータの設定
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        // パネルの生成
        Composite pedoCmp = new Composite(composite, SWT.NONE);
        // グリッドレイアウトの設定
        gl = new GridLayout();
        gl.numColumns = 7;
        pedoCmp.setLayout(gl);
        // グリッドデータの設定
        gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        pedoCmp.setLayoutData(gd);
        // A single verifier instance is shared by all nine text fields.
        DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
        // 歩数計設定パネルの生成
        Label lvlObj = new Label(pedoCmp, SWT.NONE);
        // グリッドデータの設定
        gd=new GridData();
        // Empty label spanning all seven columns, which leaves a blank row above the date row.
        gd.horizontalSpan=7;
        lvlObj.setLayoutData(gd);
        // 日付
        Label dateLbl = new Label(pedoCmp, SWT.NONE);
        dateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date"));
        dateYearTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        Label dateYearLbl = new Label(pedoCmp, SWT.NONE);
        dateYearLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateYear"));
        gd = new GridData();
        gd.widthHint = 40;
        dateYearTxt.setLayoutData(gd);
        dateYearTxt.addVerifyListener(decimalListener);
        // A limit of four characters matches the year range of 1 to 9999 that parse enforces
        // later; month and day get two characters each.
        dateYearTxt.setTextLimit(4);
        dateMonthTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        Label dateMonthLbl = new Label(pedoCmp, SWT.NONE);
        dateMonthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateMonth"));
        gd = new GridData();
        gd.widthHint = 20;
        dateMonthTxt.setLayoutData(gd);
        dateMonthTxt.addVerifyListener(decimalListener);
        dateMonthTxt.setTextLimit(2);
        dateDayTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        Label dateDayLbl = new Label(pedoCmp, SWT.NONE);
        dateDayLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateDay"));
        gd = new GridData();
        gd.widthHint = 20;
        dateDayTxt.setLayoutData(gd);
        dateDayTxt.addVerifyListener(decimalListener);
        dateDayTxt.setTextLimit(2);

        // A second full-width empty label separates the date row from the measurement rows.
        Label lvlObj2 = new Label(pedoCmp, SWT.NONE);
        // グリッドデータの設定
        gd=new GridData();
        gd.horizontalSpan=7;
        lvlObj2.setLayoutData(gd);
        // 歩数
        Label stepsLbl = new Label(pedoCmp, SWT.NONE);
        stepsLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps"));
        stepsTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        // The text spans columns one to five, so END alignment puts its right edge at the right
        // edge of the day field above it.
        gd.horizontalAlignment = GridData.END;
        stepsTxt.setLayoutData(gd);
        stepsTxt.addVerifyListener(decimalListener);
        // Ten characters allow values above Integer.MAX_VALUE (2147483647 has ten digits). For
        // example, 9999999999 fits the field but later fails Integer.parseInt and is reported as
        // out of range.
        stepsTxt.setTextLimit(10);
        Label noneLbl1 = new Label(pedoCmp, SWT.NONE);
        // A blank label fills the seventh cell, because steps has no unit and the row must still
        // total seven cells.
        noneLbl1.setText(" ");
        // 距離
        Label distanceLbl = new Label(pedoCmp, SWT.NONE);
        distanceLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance"));
        distanceTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        gd.horizontalAlignment = GridData.END;
        distanceTxt.setLayoutData(gd);
        distanceTxt.addVerifyListener(decimalListener);
        distanceTxt.setTextLimit(10);
        Label distanceUnitLbl = new Label(pedoCmp, SWT.NONE);
        distanceUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distanceUnit"));
        // 有酸素歩数
        Label aeroStepsLbl = new Label(pedoCmp, SWT.NONE);
        aeroStepsLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps"));
        aeroStepsTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        gd.horizontalAlignment = GridData.END;
        aeroStepsTxt.setLayoutData(gd);
        aeroStepsTxt.addVerifyListener(decimalListener);
        aeroStepsTxt.setTextLimit(10);
        Label noneLbl2 = new Label(pedoCmp, SWT.NONE);
        noneLbl2.setText(" ");
        // 有酸素運動時間
        Label aeroTimeLbl = new Label(pedoCmp, SWT.NONE);
        aeroTimeLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime"));
        aeroTimeTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        gd.horizontalAlignment = GridData.END;
        aeroTimeTxt.setLayoutData(gd);
        aeroTimeTxt.addVerifyListener(decimalListener);
        aeroTimeTxt.setTextLimit(10);
        Label aeroTimeUnitLbl = new Label(pedoCmp, SWT.NONE);
        aeroTimeUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTimeUnit"));
        // 消費脂肪量
        Label fatLbl = new Label(pedoCmp, SWT.NONE);
        fatLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat"));
        fatTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        gd.horizontalAlignment = GridData.END;
        fatTxt.setLayoutData(gd);
        fatTxt.addVerifyListener(decimalListener);
        fatTxt.setTextLimit(10);
        Label fatUnitLbl = new Label(pedoCmp, SWT.NONE);
        fatUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fatUnit"));
        // 消費カロリー
        Label calorieLbl = new Label(pedoCmp, SWT.NONE);
        calorieLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie"));
        calorieTxt = new Text(pedoCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
        gd = new GridData();
        gd.widthHint = 100;
        gd.horizontalSpan = 5;
        gd.horizontalAlignment = GridData.END;
        calorieTxt.setLayoutData(gd);
        calorieTxt.addVerifyListener(decimalListener);
        calorieTxt.setTextLimit(10);
        Label calorieUnitLbl = new Label(pedoCmp, SWT.NONE);
        calorieUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorieUnit"));
        // Loading runs before the listeners are attached, so the setText calls here fire no
        // listener and do not write the same values back into the entry.
        loadPedoData();
        addEventListener();
        return composite;
    }
    private void addEventListener(){
        // Must run after loadPedoData. Attached earlier, the initial setText calls would already
        // invoke the entry setters.
        dateYearTxt.addModifyListener(dateYearModifyer);
        dateMonthTxt.addModifyListener(dateMonthModifyer);
        dateDayTxt.addModifyListener(dateDayModifyer);
        stepsTxt.addModifyListener(stepsModifyer);
        distanceTxt.addModifyListener(distanceModifyer);
        aeroStepsTxt.addModifyListener(aeroStepsModifyer);
        aeroTimeTxt.addModifyListener(aeroTimeModifyer);
        fatTxt.addModifyListener(fatModifyer);
        calorieTxt.addModifyListener(calorieModifyer);
    }
    /**
     * 歩数を読み込む
     * 
     * @return 読み込み結果(true = 成功)
     */
    private boolean loadPedoData() {
        boolean bRet = true;
        // 日付、歩数
        try {
            // Each field is loaded in its own try block. If a getter or setText throws, only that
            // field keeps its initial empty content and the later fields still load.
            dateYearTxt.setText(entry.getDateYear());
        } catch (Exception e) {

        }
        try {
            dateMonthTxt.setText(entry.getDateMonth());
        } catch (Exception e) {

        }
        try {
            dateDayTxt.setText(entry.getDateDay());
        } catch (Exception e) {

        }
        try {
            stepsTxt.setText(entry.getSteps());
        } catch (Exception e) {

        }
        // 距離
        try {
            distanceTxt.setText(entry.getDistance());
        } catch (Exception e) {

        }
        // 有酸素歩数
        try {
            aeroStepsTxt.setText(entry.getAeroSteps());
        } catch (Exception e) {

        }
        // 有酸素時間
        try {
            aeroTimeTxt.setText(entry.getAeroTime());
        } catch (Exception e) {

        }
        // 消費脂肪量
        try {
            fatTxt.setText(entry.getFat());
        } catch (Exception e) {

        }
        // 消費カロリー
        try {
            calorieTxt.setText(entry.getCalorie());
        } catch (Exception e) {

        }
        // The flag is never changed above, so the method returns true even when some fields failed
        // to load.
        return bRet;
    }
    /**
     * 任意で設定できるダイアログボックスを生成
     * 
     * @param msg
     * @param title
     * @param style
     * @return 押されたボタン
     */
    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL is added to whatever style the caller passes, and the box is parented to
        // cshell from the base class. open blocks until closed and returns the SWT id of the
        // pressed button.
        MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
    /**
     * Validation comes first because inputCheaker both rejects bad input and rewrites the entry's
     * file name, date and numbers. Only a fully prepared entry reaches setEntryData. A failed save
     * shows an error naming entry.getFileName(), which by then is the new date-based name, and
     * returns false.
     */
    public boolean performSet() {
        if(!inputCheaker()){
            return false;
        }
        try {
            masData.setEntryData(entry);
        } catch (Exception e) {
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",entry.getFileName()),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), SWT.OK | SWT.ICON_ERROR);
            return false;
        }
        return true;
    }
    /**
     * 入力チェック
     * @return チェック結果(true = 正常)
     */
    private boolean inputCheaker() {
        // Checks run in a fixed order: emptiness of each field in form order, then date validity,
        // then duplicate date, then integer parsing. The first failure shows a warning, leaves
        // focus on the offending field, and returns false without touching the entry. Only full
        // success updates the entry.
        int i_steps = 0;
        int i_distance = 0;
        int i_aeroSteps = 0;
        int i_aeroTime = 0;
        int i_fat = 0;
        int i_calorie = 0;
        
        String dateYear=dateYearTxt.getText();
        String dateMonth=dateMonthTxt.getText();
        String dateDay=dateDayTxt.getText();
        String distance = distanceTxt.getText();
        String steps = stepsTxt.getText();
        String aeroSteps = aeroStepsTxt.getText();
        String aeroTime = aeroTimeTxt.getText();
        String fat = fatTxt.getText();
        String calorie = calorieTxt.getText();
        
        // All three date parts report the same date label, so the field that receives focus is
        // what tells year, month and day apart.
        if(dateYear.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            dateYearTxt.setFocus();
            return false;
        }
        if(dateMonth.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            dateMonthTxt.setFocus();
            return false;
        }
        if(dateDay.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            dateDayTxt.setFocus();
            return false;
        }
        if(steps.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            stepsTxt.setFocus();
            return false;
        }
        if(distance.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            distanceTxt.setFocus();
            return false;
        }
        if(aeroSteps.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            aeroStepsTxt.setFocus();
            return false;
        }
        if(aeroTime.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            aeroTimeTxt.setFocus();
            return false;
        }
        if(fat.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            fatTxt.setFocus();
            return false;
        }
        if(calorie.equals("")){
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.inputEmpty",IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie")),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
            calorieTxt.setFocus();
            return false;
        }

        Date peDate = null;
        
        try {
            // parse signals every invalid combination with IllegalArgumentException. All of them
            // map to one date error, and focus goes to the year field.
            peDate = parse(dateYear, dateMonth , dateDay);
        } catch (Exception e) {
            openMessageBox(
                    IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.date"),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
                dateYearTxt.setFocus();
            return false;
        }
        // The same Date is formatted twice with zero padding. For example, month 3 and day 5
        // become 03 and 05 in both the slash form stored as the date and the compact form used as
        // the file name with the .ped suffix.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        String date = sdf1.format(peDate);
        sdf1.applyPattern("yyyyMMdd");
        String fileName = sdf1.format(peDate) + ".ped";
        // 同一日付のデータの重複を認めない
        if(!date.equals(entry.getDate())&&masData.checkDate(peDate)){
                openMessageBox(
                        IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.duplication"),
                        IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
                dateYearTxt.setFocus();
            return false;
        }
        // 数値チェック(checkIntは失敗した項目の番号)
        int checkInt=0;
        // Focus moves to each field before it is parsed, and checkInt counts successes, so after
        // an exception it indexes the failing field. For example, if steps and distance parse but
        // aeroSteps does not, checkInt is 2, message[2] names aeroSteps, and aeroStepsTxt keeps
        // focus.
        try {
            stepsTxt.setFocus();
            i_steps = Integer.parseInt(steps);
            checkInt++;
            distanceTxt.setFocus();
            i_distance = Integer.parseInt(distance);
            checkInt++;
            aeroStepsTxt.setFocus();
            i_aeroSteps = Integer.parseInt(aeroSteps);
            checkInt++;
            aeroTimeTxt.setFocus();
            i_aeroTime = Integer.parseInt(aeroTime);
            checkInt++;
            fatTxt.setFocus();
            i_fat = Integer.parseInt(fat);
            checkInt++;
            calorieTxt.setFocus();
            i_calorie = Integer.parseInt(calorie);
        } catch (Exception e) {
            // The label order must match the parse order above, because checkInt indexes this
            // array.
            String[] message ={
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps"),
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance"),
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps"),
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime"),
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat"),
                IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie"),
                
            };
            openMessageBox(
                IAppliDevKitPlugin.format("DoJaPedometerDailog.error.outside",message[checkInt]),
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                SWT.OK | SWT.ICON_WARNING);
            return false;
        }
        // An empty file name is treated as having no previous file. Otherwise the old name is kept
        // as the delete file name before the next line replaces it with the name derived from the
        // date.
        if(entry.getFileName().length()!=0){
            entry.setDeleteFileName(entry.getFileName());
        }
        entry.setFileName(fileName);
        entry.setDate(date);
        // Writing back Integer.toString normalises what the listeners stored. For example, typed
        // 007 becomes 7.
        entry.setSteps(Integer.toString(i_steps));
        entry.setDistance(Integer.toString(i_distance));
        entry.setAeroSteps(Integer.toString(i_aeroSteps));
        entry.setAeroTime(Integer.toString(i_aeroTime));
        entry.setFat(Integer.toString(i_fat));
        entry.setCalorie(Integer.toString(i_calorie));
        return true;
    }
    /**
     * Turns three decimal strings into a Date, or throws IllegalArgumentException. Parsing comes
     * first, then coarse range checks, then the real length of the month. A value such as day 31
     * in a 30-day month passes the range check but fails the month-length check.
     */
    private Date parse(String yearPart, String monthPart ,String dayPart) {

        int yearNumber = 0;
        int monthNumber = 0;
        int dayNumber = 0;

        try {
            yearNumber = Integer.parseInt(yearPart);
            monthNumber = Integer.parseInt(monthPart);
            dayNumber = Integer.parseInt(dayPart);
        } catch (NumberFormatException e) {
            // NumberFormatException is rethrown as IllegalArgumentException, so callers see a
            // single exception type for every invalid input.
            throw new IllegalArgumentException("Illegal params.");
        }
        // A year range of 1 to 9999 fits the four-character year field. Month and day ranges below
        // reject obvious values before the calendar is consulted.
        if ((yearNumber < 1) || (yearNumber > 9999)) {
            throw new IllegalArgumentException("Illegal params.");
        }
        if ((monthNumber < 1) || (monthNumber > 12)) {
            throw new IllegalArgumentException("Illegal params.");
        }
        if ((dayNumber < 1) || (dayNumber > 31)) {
            throw new IllegalArgumentException("Illegal params.");
        }
        GregorianCalendar checkCalendar = new GregorianCalendar();
        // 月の日数を正しく得るため、先に日を1にしておく
        checkCalendar.set(Calendar.DAY_OF_MONTH, 1);
        checkCalendar.set(Calendar.YEAR, yearNumber);
        checkCalendar.set((Calendar.MONTH), (monthNumber - 1));
        // Uses the real length of that month in that year. For example, day 29 in February is
        // rejected in a non-leap year, where the maximum is 28, and accepted in a leap year.
        if (dayNumber > checkCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            throw new IllegalArgumentException("Illegal params.");
        }
        checkCalendar.set(Calendar.DAY_OF_MONTH, dayNumber);
        // Only year, month and day are set, so the hour and smaller fields keep the current time.
        // The callers format only the date portion.
        return checkCalendar.getTime();
    }
}
