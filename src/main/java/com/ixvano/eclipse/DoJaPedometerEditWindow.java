/*
 * Edits the six per-interval counters of one pedometer detail record in a dialog. createContents
 * lays out steps, distance, aerobic steps, aerobic time, fat burned and calories as numeric text
 * fields, prefilled from the record. performSet runs checkInput for blanks and then checkFormat
 * for integers no greater than PEDOMETER_MAX. On success it writes the parsed values back into
 * that same record. The record passed to the constructor is modified in place and returned by
 * getdRecord, and a null record is what isCanceled reports as cancelled.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 歩数計画面に詳細データを追加したり編集したりするためのウィンドウです。
 */
public final class DoJaPedometerEditWindow extends DoJaAbstractDialog implements EditWindowInterface {

  /** 歩数計入力最大値 */
  private static final int PEDOMETER_MAX = 99999;

  /* 詳細情報を格納するDTO */
  private PedometerDetailCsvRecord dRecord = new PedometerDetailCsvRecord();
  /* 歩数 */
  private Text stepsTxt;
  /* 距離 */
  private Text distanceTxt;
  /* 有酸素歩数 */
  private Text aeroStepsTxt;
  /* 有酸素時間 */
  private Text aeroTimeTxt;
  /* 脂肪燃焼量 */
  private Text fatTxt;
  /* 消費カロリー */
  private Text calorieTxt;

  /**
   * インスタンスを構築する。
   * 
   * @param parentShell 親シェル
   * @param dRecord 更新するための詳細歩数計DTO
   */
  public DoJaPedometerEditWindow(Shell parentShell, PedometerDetailCsvRecord dRecord) {
    super(parentShell, false);
    setTitle(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.title"));
    // This replaces the record created by the field initializer, so a null argument leaves dRecord
    // null: createContents then leaves the fields empty and isCanceled returns true.
    this.dRecord = dRecord;
  }
  /**
   * 推奨サイズを設定する。
   */
  @Override
  protected void setSize() {
    // 推奨サイズを設定しない
  }
 
  /**
   * {@inheritDoc}
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout gl1 = new GridLayout();
    gl1.numColumns = 1;
    composite.setLayout(gl1);
    GridData gd = new GridData(GridData.FILL_BOTH);
    composite.setLayoutData(gd);
    
    /* ウィンドウ本体 */
    // 7列
    Composite pedoCmp = new Composite(composite, SWT.NONE);
    GridLayout gl = new GridLayout();
    // Seven columns let each row hold a label, a text field spanning five columns, and either a
    // unit label or a blank spacer label.
    gl.numColumns = 7;
    pedoCmp.setLayout(gl);
    GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    pedoCmp.setLayoutData(gd2);

    DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();

    // Two empty labels spanning all seven columns add blank rows above the input fields.
    Label lvlObj = new Label(pedoCmp, SWT.NONE);
    GridData gd1 = new GridData();
    gd1.horizontalSpan = 7;
    lvlObj.setLayoutData(gd1);
    
    Label lvlObj2 = new Label(pedoCmp, SWT.NONE);
    gd1 = new GridData();
    gd1.horizontalSpan = 7;
    lvlObj2.setLayoutData(gd1);

    // 歩数
    Label stepsLbl = new Label(pedoCmp, SWT.NONE);
    stepsLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps"));
    stepsTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    gd = new GridData();
    gd.widthHint = 100;
    gd.horizontalSpan = 5;
    gd.horizontalAlignment = GridData.END;
    stepsTxt.setLayoutData(gd);
    stepsTxt.addVerifyListener(decimalListener);
    // The 10-character limit admits numbers longer than PEDOMETER_MAX allows; checkFormat rejects
    // anything above 99999 or too large for an int.
    stepsTxt.setTextLimit(10);

    Label noneLbl1 = new Label(pedoCmp, SWT.NONE);
    // A blank label fills the seventh column where a field has no unit, so the next caption starts
    // a new row.
    noneLbl1.setText(" ");

    // 距離
    Label distanceLbl = new Label(pedoCmp, SWT.NONE);
    distanceLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance"));
    distanceTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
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
    aeroStepsTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    gd = new GridData();
    gd.widthHint = 100;
    gd.horizontalSpan = 5;
    gd.horizontalAlignment = GridData.END;
    aeroStepsTxt.setLayoutData(gd);
    aeroStepsTxt.addVerifyListener(decimalListener);
    aeroStepsTxt.setTextLimit(10);

    Label noneLbl2 = new Label(pedoCmp, SWT.NONE);
    noneLbl2.setText(" ");
    
    // 有酸素時間
    Label aeroTimeLbl = new Label(pedoCmp, SWT.NONE);
    aeroTimeLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime"));
    aeroTimeTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    gd = new GridData();
    gd.widthHint = 100;
    gd.horizontalSpan = 5;
    gd.horizontalAlignment = GridData.END;
    aeroTimeTxt.setLayoutData(gd);
    aeroTimeTxt.addVerifyListener(decimalListener);
    aeroTimeTxt.setTextLimit(10);

    Label aeroTimeUnitLbl = new Label(pedoCmp, SWT.NONE);
    aeroTimeUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTimeUnit"));

    // 脂肪燃焼量
    Label fatLbl = new Label(pedoCmp, SWT.NONE);
    fatLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat"));
    fatTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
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
    calorieTxt = new Text(pedoCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    gd = new GridData();
    gd.widthHint = 100;
    gd.horizontalSpan = 5;
    gd.horizontalAlignment = GridData.END;
    calorieTxt.setLayoutData(gd);
    calorieTxt.addVerifyListener(decimalListener);
    calorieTxt.setTextLimit(10);

    Label calorieUnitLbl = new Label(pedoCmp, SWT.NONE);
    calorieUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorieUnit"));

    // 各テキストボックスにデータを入れる
    if (dRecord != null) {
      // Values are shown as plain decimal integers, so a stored value passes checkFormat again on
      // save only if it does not exceed 99999.
      stepsTxt.setText(Integer.toString(dRecord.getPeriodicNumberOfSteps()));
      distanceTxt.setText(Integer.toString(dRecord.getPeriodicDistance()));
      aeroStepsTxt.setText(Integer.toString(dRecord.getPeriodicNumberOfAerobicsSteps()));
      aeroTimeTxt.setText(Integer.toString(dRecord.getPeriodicAerobicsTime()));
      fatTxt.setText(Integer.toString(dRecord.getPeriodicAmountOfCombustionFat()));
      calorieTxt.setText(Integer.toString(dRecord.getPeriodicConsumptionCalorie()));
    } 
    return composite;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void checkInput() throws Exception {
    // 入力されている値のチェック
    // 歩数、距離、有酸素歩数、有酸素時間、脂肪燃焼量、消費カロリーの順
    String [] setData = new String [6]; // 6要素
    // The order of setData matches the order of message below, so the index of a blank field
    // selects that field's own label for the warning.
    setData[0] = stepsTxt.getText();
    setData[1] = distanceTxt.getText();
    setData[2] = aeroStepsTxt.getText();
    setData[3] = aeroTimeTxt.getText();
    setData[4] = fatTxt.getText();
    setData[5] = calorieTxt.getText();

    String [] message = new String [6];
    message[0] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps");
    message[1] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance");
    message[2] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps");
    message[3] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime");
    message[4] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat");
    message[5] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie");

    for (int i = 0; i < setData.length; i++) {
      // Only the first blank field is reported; its exception message is the formatted warning
      // that performSet displays.
      if ((setData[i] == null || setData[i].length() == 0)) {
        // どれか一つでも入力されていないものがあったら警告を表示
        throw new Exception(IAppliDevKitPlugin.format(
                            "DoJaPedometer.val.notinput.wng", 
                            IAppliDevKitPlugin.getResourceString(message[i])));
      } 
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void checkFormat() throws Exception {
    // 数値に変換できているかチェック
    String [] setData = new String [6]; // 6要素
    setData[0] = stepsTxt.getText();
    setData[1] = distanceTxt.getText();
    setData[2] = aeroStepsTxt.getText();
    setData[3] = aeroTimeTxt.getText();
    setData[4] = fatTxt.getText();
    setData[5] = calorieTxt.getText();

    String [] message = new String [6];
    message[0] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.steps");
    message[1] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.distance");
    message[2] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroSteps");
    message[3] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.aeroTime");
    message[4] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.fat");
    message[5] = IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.calorie");

    // err is never reset, but the first error throws at once, so it only ever reflects the field
    // just checked.
    boolean err = false;
    for (int i = 0; i < setData.length; i++) {
      try {
        // Integer.valueOf throws NumberFormatException for empty, non-numeric or out-of-int-range
        // text; for example "100000" parses but exceeds 99999, and "9999999999" overflows an int,
        // and both end in the same out-of-range warning naming that field.
        Integer data = Integer.valueOf(setData[i]);
        if (data.intValue() > PEDOMETER_MAX) {
          err = true; 
        }
      } catch (NumberFormatException e) {
        err = true;  
      }
      if (err) {
        // 数値に変換できない場合はエラー
        // もしくは、PEDOMETER_MAXよりも大きい場合はエラー
        throw new Exception(IAppliDevKitPlugin.format(
                            "DoJaPedometer.val.outside.wng", 
                            IAppliDevKitPlugin.getResourceString(message[i])));
      } 
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean performSet() {
    
    try {
      // 入力の正当性チェック
      checkInput();
      // Both checks must pass before any setter runs, so a failed validation leaves dRecord
      // untouched; once they pass, the parseInt calls below read the same texts and do not throw.
      checkFormat();
      
      // 歩数、距離、有酸素歩数、有酸素時間、脂肪燃焼量、消費カロリーの順
      String stepData = null;
      String distanceData = null;
      String aeroStepsData = null;
      String aeroTimeData = null;
      String fatData = null;
      String calorieData = null;
      
      stepData = stepsTxt.getText();
      distanceData = distanceTxt.getText();
      aeroStepsData = aeroStepsTxt.getText();
      aeroTimeData = aeroTimeTxt.getText();
      fatData = fatTxt.getText();
      calorieData = calorieTxt.getText();

      // The setters write into the object given to the constructor, so the caller's record is
      // updated directly.
      dRecord.setPeriodicNumberOfSteps(Integer.parseInt(stepData));
      dRecord.setPeriodicDistance(Integer.parseInt(distanceData));
      dRecord.setPeriodicNumberOfAerobicsSteps(Integer.parseInt(aeroStepsData));
      dRecord.setPeriodicAerobicsTime(Integer.parseInt(aeroTimeData));
      dRecord.setPeriodicAmountOfCombustionFat(Integer.parseInt(fatData));
      dRecord.setPeriodicConsumptionCalorie(Integer.parseInt(calorieData));
      
      return true;
    } catch (Exception e) {
      // Any exception, including the validation messages, is shown as a warning on cshell, and
      // false tells the caller the values were not applied.
      MessageBoxUtil.openWarning(cshell, e.getMessage());
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCanceled() {
    // 入力ダイアログでCancelされたとき
    if (dRecord == null) {
      // The result depends only on whether the constructor received a record, not on how the
      // dialog was closed.
      return true;
    }
    return false;
  }
  
  /**
   * このウィンドウで設定された、詳細設定DTOを返す
   * @return 詳細設定DTO
   */
  public PedometerDetailCsvRecord getdRecord() {
    // Returns the object passed to the constructor, holding the edited values if performSet
    // succeeded.
    return dRecord;
  }
}
