/*
 * Collects a date and a sampling interval for a new or updated day of pedometer data, then
 * prepares an empty day of detail records for the caller. createContents builds year, month and
 * day fields and a read-only interval combo, prefilled from the constructor's keys. performSet
 * runs checkInput and checkFormat, turns the date into a "yyyy/MM/dd" key, and refuses a date
 * whose ".dat" file already exists unless it equals originalDateKey. It then appends zeroed
 * records to the shared list. After the dialog closes, isCanceled and the getters read back
 * dateKey, intervalKey and that list.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
 * DoJa用歩数計の基本情報を入力するダイアログを提供するクラスです。
 */
public class DoJaPedometerBasicInfoWindow extends DoJaAbstractDialog implements EditWindowInterface {
  
  /** 歩数計ファイルの拡張子 */
  private static final String PEDOM_DAT_EXT = ".dat";
  
  /** 歩数計の詳細(24時間)データリスト */
  private List<PedometerDetailCsvRecord> listDRecord = new ArrayList<PedometerDetailCsvRecord>();
  /** 日付 */
  private String dateKey = null;
  /** インターバル(秒) */
  private String intervalKey = null;
  /** 元の日付 (データ更新時のみ使用する。データ追加時はnull) */
  private String originalDateKey = null;


  /** インターバルリスト*/
  private static final String[] LIST_INTERVAL = {
    "60", "120", "180", "240", "300", "360", "600", "720", "900", "1200", "1800", "3600"
  };
  /** 1日(秒) */
  private static final int DAY_SECOND = 60 * 60 * 24;
  
  /* SWTWindowで使うやつ */
  /* 年、月、日 */
  private Text txtDateYear = null;
  private Text txtDateMonth = null;
  private Text txtDateDay = null;
  /* インターバル */
  private Combo cmbInterval = null;

  /**
   * コンストラクタ
   * 
   * @param parentShell 親シェル
   * @param dKey 日付
   * @param iKey インターバル
   * @param originalDateKey 元の日付
   * @param listDRecord 歩数計の詳細データリスト
   */
  public DoJaPedometerBasicInfoWindow(Shell parentShell, String dKey, String iKey, 
                                      String originalDateKey, List<PedometerDetailCsvRecord> listDRecord) {
    super(parentShell, false);
    setTitle(IAppliDevKitPlugin.getResourceString("DoJaPedometerBasicInfo.title"));

    this.dateKey = dKey;
    this.intervalKey = iKey;
    // Non-null only when an existing day is being edited; createCombo uses it to lock the
    // interval, and performSet uses it to skip the duplicate check when the date is unchanged.
    this.originalDateKey = originalDateKey;
    // The caller's list reference is stored as is, so records appended by performSet are visible
    // to the caller through its own reference as well as through getListDRecord.
    this.listDRecord = listDRecord;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void setSize() {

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
    
    // 日付を作成する
    createDate(composite);
    // コンボボックス(インターバル)を作成する
    createCombo(composite);
    
    return composite;
  }

  /**
   * 日付を作成する
   * 
   * @param composite composite
   */
  private void createDate(Composite composite) {
    Composite dateCmp = new Composite(composite, SWT.NONE);
    GridLayout gl1 = new GridLayout();
    // Seven columns hold the caption label followed by three text-and-unit-label pairs, so all
    // three date parts sit on one row.
    gl1.numColumns = 7;
    dateCmp.setLayout(gl1);
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    dateCmp.setLayoutData(gd);

    // One verifier instance is shared by the year, month and day fields, each attaching it through
    // addVerifyListener below.
    DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
    
    // 日付を出力する
    Label dateLbl = new Label(dateCmp, SWT.NONE);
    dateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.date"));

    // yyyy年
    txtDateYear = new Text(dateCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    Label dateYearLbl = new Label(dateCmp, SWT.NONE);
    dateYearLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateYear"));
    gd = new GridData();
    gd.widthHint = 40;
    txtDateYear.setLayoutData(gd);
    txtDateYear.addVerifyListener(decimalListener);
    // The limits of 4, 2 and 2 characters cap the year, month and day at that many digits before
    // any validation runs.
    txtDateYear.setTextLimit(4);

    // MM月
    txtDateMonth = new Text(dateCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    Label dateMonthLbl = new Label(dateCmp, SWT.NONE);
    dateMonthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateMonth"));
    gd = new GridData();
    gd.widthHint = 20;
    txtDateMonth.setLayoutData(gd);
    txtDateMonth.addVerifyListener(decimalListener);
    txtDateMonth.setTextLimit(2);
    
    // dd日
    txtDateDay = new Text(dateCmp, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
    Label dateDayLbl = new Label(dateCmp, SWT.NONE);
    dateDayLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.dateDay"));
    gd = new GridData();
    gd.widthHint = 20;
    txtDateDay.setLayoutData(gd);
    txtDateDay.addVerifyListener(decimalListener);
    txtDateDay.setTextLimit(2);
    
    // 日付があれば入れる。
    // 変換後はtxtDateYear,txtDateMonth,txtDateDayの順番に入ってくるから、
    // 0:year
    // 1:Month
    // 2:Day
    if (dateKey != null) {
      String [] YMDStrings = PedometerUtil.getYMDStrings(dateKey);
      txtDateYear.setText(YMDStrings[0]);
      txtDateMonth.setText(YMDStrings[1]);
      txtDateDay.setText(YMDStrings[2]);
    }
  }
  
  /**
   * コンボボックスを作成する
   * 
   * @param composite composite
   */
  private void createCombo(Composite composite) {
    Composite comboCmp = new Composite(composite, SWT.NONE);
    GridLayout gl1 = new GridLayout();
    gl1.numColumns = 4;
    comboCmp.setLayout(gl1);
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    comboCmp.setLayoutData(gd);

    Label intervalLbl = new Label(comboCmp, SWT.NONE);
    intervalLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.interval"));

    cmbInterval = new Combo(comboCmp, SWT.DROP_DOWN | SWT.READ_ONLY);

    gd = new GridData();
    gd.widthHint = 80;
    cmbInterval.setLayoutData(gd);
    cmbInterval.setItems(LIST_INTERVAL);
    // Index 0, the 60-second entry, stays selected whenever no usable intervalKey is supplied.
    cmbInterval.select(0);

    Label intervalUnitLbl = new Label(comboCmp, SWT.NONE);
    intervalUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.label.interval.unit"));
    
    // 更新ダイアログのとき(もとのdateKeyがあるとき)
    if (originalDateKey != null && intervalKey != null) {
      // Because the combo is read-only, setText only changes the selection when intervalKey equals
      // one of the LIST_INTERVAL entries; otherwise index 0 remains selected. Disabling the combo
      // keeps the interval fixed while an existing day is edited.
      cmbInterval.setText(intervalKey);
      cmbInterval.setEnabled(false);
    }

    // データ追加ダイアログのとき
    // 元のdateKeyがなく、intervalKeyがある場合
    if (originalDateKey == null && intervalKey != null) {
      cmbInterval.setText(intervalKey);
    }
    
  }

  
  /**
   * {@inheritDoc}
   */
  @Override
  public void checkInput() throws Exception {
    // 入力されている値のチェック
    String setDateYear = txtDateYear.getText();
    String setDateMonth = txtDateMonth.getText();
    String setDateDay = txtDateDay.getText();

    // Each of the three parts is tested for emptiness, and the first gap raises an exception whose
    // formatted message performSet shows as a warning.
    if ((setDateYear == null || setDateYear.length() == 0)
        || (setDateMonth == null || setDateMonth.length() == 0)
        || (setDateDay == null || setDateDay.length() == 0)) {
      // どれか一つでも入力されていないものがあったら警告を表示
      throw new Exception(IAppliDevKitPlugin.format(
                          "DoJaPedometer.val.notinput.wng", 
                          IAppliDevKitPlugin.getResourceString
                            ("DoJaPedometerDailog.label.date")));
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void checkFormat() throws Exception {
    // 数値に変換できているかチェック
    String setDateYear = txtDateYear.getText();
    String setDateMonth = txtDateMonth.getText();
    String setDateDay = txtDateDay.getText();
    // Any failure from PedometerUtil.parse, whatever its type, is replaced by one generic date
    // error, so the original cause is not passed on.
    try {
      // とりあえず一度変換してみて、うまく変換できるか調べる
      PedometerUtil.parse(setDateYear, setDateMonth, setDateDay);
    } catch (Exception e) {
      // Exceptionが出てきたら正しい値ではないので画面に表示
      throw new Exception(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.date"));
    }
  }
  
  /**
   * メッセージボックスを表示する。
   *
   * @param msg
   *          メッセージ
   * @param title
   *          タイトル
   * @param style
   *          スタイル
   * @return ボタンの押下結果(SWT.OK等)
   */
  private int openMessageBox(String msg, String title, int style) {
    // ダイアログ表示
    MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);

    // PRIMARY_MODAL blocks input to cshell until the box closes; open returns the SWT constant of
    // the pressed button, which the one caller here does not use.
    return msgBox.open();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean performSet() {
    
    try {
      // 入力の正当性チェック
      checkInput();
      // checkInput runs first so an empty field reports the missing-input message rather than the
      // generic date error; either exception falls through to the catch at the end.
      checkFormat();
      
      // 重複・上書きチェック
      // 入力されたdateKeyの歩数計ファイルがすでに存在するかどうか調べる
      String strYear = txtDateYear.getText();
      String strMonth = txtDateMonth.getText();
      String strDay = txtDateDay.getText();
      int year = Integer.parseInt(strYear);
      int month = Integer.parseInt(strMonth);
      int date = Integer.parseInt(strDay);

      Calendar cal = Calendar.getInstance();
      // Calendar months are zero-based, hence month - 1; year Y, month 3, day 5 is formatted below
      // as the key Y/03/05.
      cal.set(year, month - 1, date, 0, 0);

      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
      String keyDate = sdf.format(cal.getTime());
      
      // The combo's items are exactly LIST_INTERVAL and index 0 is selected at creation, so the
      // selection index maps straight into that array.
      int inter = cmbInterval.getSelectionIndex();
      String interstr = LIST_INTERVAL[inter];
      int interval = Integer.parseInt(interstr);

      // Keeping the same date while editing is allowed even though its file exists; performCancel
      // from the base dialog is called here, and control then continues to the key assignment and
      // record creation below.
      if ((originalDateKey != null) && (originalDateKey.equals(keyDate))) {
        // 更新処理で、もとの歩数計ファイルと同じ日付になる場合は、重複確認は行わない
        performCancel();
      } else {
        // それ以外の場合
        if (PedometerUtil.checkExists(keyDate.replace("/", "").concat(PEDOM_DAT_EXT))) {
          // 歩数計ファイルがすでに存在する場合は中止する
          // 歩数計の重複登録について
          openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaPedometerDailog.error.duplication"), 
                         IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                         SWT.OK | SWT.ICON_WARNING);
          // Returning false here leaves dateKey as it was and adds no records.
          return false;
        }
      }      

      // キーと日付・間隔
      dateKey = keyDate;
      // dateKey is set only on this successful path, which is the value isCanceled tests.
      intervalKey = interstr;
      
      // 空のレコードを1日分作成する。
      for (int i = 0; i < (DAY_SECOND / interval); i++) {
        // The loop runs DAY_SECOND / interval times; every LIST_INTERVAL entry divides 86400
        // evenly, so 60 yields 1440 records and 3600 yields 24. Records are appended after
        // whatever the list already holds.
        PedometerDetailCsvRecord dRecord = new PedometerDetailCsvRecord();
        dRecord.setPeriodicNumberOfSteps(0);
        dRecord.setPeriodicDistance(0);
        dRecord.setPeriodicNumberOfAerobicsSteps(0);
        dRecord.setPeriodicAerobicsTime(0);
        dRecord.setPeriodicAmountOfCombustionFat(0);
        dRecord.setPeriodicConsumptionCalorie(0);
        listDRecord.add(dRecord);
      }
      
      return true;
    } catch (Exception e) {
      // Validation messages from checkInput and checkFormat, and any other exception, end here as
      // a warning on cshell with false returned.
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
    if (dateKey == null) {
      // dateKey is non-null after a successful performSet or whenever the constructor was given a
      // non-null dKey, so only a dialog opened without a date and never set reports true.
      return true;
    }
    return false;
  }
  
  /**
   * レコードを返す
   * @return 歩数計の詳細リスト
   */
  public List<PedometerDetailCsvRecord> getListDRecord() {
    return this.listDRecord;
  }

  /**
   * 日付を返す
   * @return 日付
   */
  public String getDateKey() {
    return dateKey;
  }

  /**
   * コンボの選択時間を返す
   * @return インターバル
   */
  public String getIntervalKey() {
    return intervalKey;
  }
}
