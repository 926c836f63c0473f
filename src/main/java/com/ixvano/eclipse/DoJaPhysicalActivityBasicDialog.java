/*
 * Collects the measurement date and interval for a new day of physical-activity data and, on
 * confirmation, builds an empty data table for that day. performSet runs inputCheaker, which
 * rejects empty fields and lets parse reject out-of-range or nonexistent dates. It then refuses a
 * date already present as a key in the entry's data, and finally writes the generated rows and
 * settings into the caller's dispData Hashtable. The caller reads the results from that same
 * table, and only after performSet returns true.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaPhysicalActivityEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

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
 * DoJa フィジカルアクティビティエディターの基本情報取得ダイアログ表示クラス
 * DoJaAbstractDialogを継承
 *
 */
public class DoJaPhysicalActivityBasicDialog extends DoJaAbstractDialog
{
	/** コンボボックスに表示するDATA_INTERVALの情報 */
	private static final String[] LIST_INTERVAL = new String[] { "60", "120", "180", "240", "300", "360", "480", "540","600","720",
		"900", "960", "1080", "1200", "1440", "1800", "1920", "2160", "2400", "2700", "2880", "3600", "4320", "4800", "5400", 
		"5760","7200","8640","9600","10800","14400","17280","21600","28800","43200","86400"};
	
	
	/**
	 * 日付設定で許容する年の最大値
	 */
	private static final int YEAR_MAX = 9999;
	
	/**
	 * 日付設定で許容する月の最大値
	 */
	private static final int MONTH_MAX = 12;
	
	/**
	 * 日付設定で許容する日の最大値
	 */
	private static final int DAY_MAX = 31;
	
	/**
	 * 日付設定で許容する最小値
	 */
	private static final int DATE_MIN = 1;
	
	/**
	 * 1日の秒数
	 */
	private static final int DAY_SECOND = 86400;
	
	
	/**
	 * ダイアログに表示するデータ
	 */
	private Hashtable dispData = null;
	
	/**
	 * 計測日年の編集テキストエリア 
	 */
	private Text txtDateYear = null;
	
	/**
	 * 計測日月の編集テキストエリア 
	 */
	private Text txtDateMonth = null;
	
	/**
	 * 計測日日の編集テキストエリア 
	 */
	private Text txtDateDay = null;
	
	/**
	 * 計測間隔のコンボボックス 
	 */
	private Combo cmbInterval = null;
	
	/**
	 * フィジカルアクティビティ用のエントリ(日付重複防止のために利用) 
	 */
	private DoJaPhysicalActivityEntry pae = null;
	
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親のシェル
	 */
	public DoJaPhysicalActivityBasicDialog(Shell parentShell, Hashtable pDispData,DoJaPhysicalActivityEntry pPae)
	{
		super(parentShell, false);
		//ダイアログのタイトルのセット
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaPhysicalBasicInfo.title"));
		
		// dispData is the caller's table and is filled in place by performSet; pae is only read,
		// for the duplicate-date check.
		dispData = pDispData;
		pae = pPae;
		
	}
	
	/**
	 * 画面サイズをセットします
	 */
	protected void setSize()
	{
	}
	
	/**
	 * 各部品のセットを行います。
	 * 
	 * @param parent 親のコンポジット
	 * @return コントロールのコンポジット
	 */
	protected Control createContents(Composite parent)
	{
		//親レイアウトのセット
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginWidth = 40;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		composite.setLayoutData(gd);
		
		//計測日の作成
		createDate(composite);
		
		//計測間隔コンボボックスの作成
		createCombo(composite);
		
		return composite;
	}
	
	
	
	/**
	 * 計測日コンポーネントの作成をします。
	 * 
	 * @param composite 親となるコンポーネント
	 */
	private void createDate(Composite composite){
		
		

		//計測日のコンポーネント・レイアウトのセット
		Composite dateCmp = new Composite(composite, SWT.NULL);
		GridLayout gl = new GridLayout();
	    // Seven columns hold the caption label and three pairs of text field and unit label in one
	    // row.
	    gl.numColumns = 7;
	    dateCmp.setLayout(gl);
	    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
	    dateCmp.setLayoutData(gd);

	    //数値のみ入力の判定
		DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
		
		//ラベルの作成
		Label dateLbl = new Label(dateCmp, SWT.NONE);
		dateLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date"));
		
		//計測日年の編集テキストエリアの作成
		txtDateYear = new Text(dateCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		
		//ラベルの作成
		Label dateYearLbl = new Label(dateCmp, SWT.NONE);
		dateYearLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_year"));
		
		gd = new GridData();
	    gd.widthHint = 40;
	    txtDateYear.setLayoutData(gd);
	    // A single verifier instance is shared by all three date fields.
	    txtDateYear.addVerifyListener(decimalListener);
	    // The limits of 4, 2 and 2 characters fit the largest values parse accepts: 9999, 12 and
	    // 31.
	    txtDateYear.setTextLimit(4);
	    
	    //計測日月の編集テキストエリアの作成
	    txtDateMonth = new Text(dateCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
	    
	    //ラベルの作成
	  	Label dateMonthLbl = new Label(dateCmp, SWT.NONE);
	  	dateMonthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_month"));
	    
	  	gd = new GridData();
	    gd.widthHint = 20;
	    txtDateMonth.setLayoutData(gd);
	    txtDateMonth.addVerifyListener(decimalListener);
	    txtDateMonth.setTextLimit(2);
	    
	    //計測日日の編集テキストエリアの作成 
	    txtDateDay = new Text(dateCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
	    
	    //ラベルの作成
	  	Label dateDayLbl = new Label(dateCmp, SWT.NONE);
	  	dateDayLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date_day"));
	    
	  	gd = new GridData();
	    gd.widthHint = 20;
	    txtDateDay.setLayoutData(gd); 
	    txtDateDay.addVerifyListener(decimalListener);
	    txtDateDay.setTextLimit(2);
	
	}

	/**
	 * 計測間隔コンポーネント作成
	 * 
	 * @param composite 親となるコンポーネント
	 */
	private void createCombo(Composite composite){
	    
		//計測間隔のコンポーネント・レイアウトのセット
		Composite comboCmp = new Composite(composite, SWT.NULL);
		GridLayout gl = new GridLayout();
	    gl.numColumns = 4;
	    comboCmp.setLayout(gl);
	    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
	    comboCmp.setLayoutData(gd);
		
		//ラベルの作成
	    Label intervalLbl = new Label(comboCmp, SWT.NONE);
	    intervalLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.interval"));
	    
	    //計測間隔コンボボックスの作成
	    cmbInterval = new Combo(comboCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
	    gd = new GridData();
	    gd.widthHint = 80;
	    cmbInterval.setLayoutData(gd);
	    cmbInterval.setItems(LIST_INTERVAL);
	    // READ_ONLY together with select(0) keeps an item of LIST_INTERVAL selected, so performSet
	    // can index the array with getSelectionIndex; the default is 60 seconds.
	    cmbInterval.select(0);
	    
	    //計測時間の単位ラベルの作成
	    Label intervalUnitLbl = new Label(comboCmp, SWT.NONE);
	    intervalUnitLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.interval.unit"));
	}
	
	
	/**
	 * 入力チェックおよびデータの設定をします。
	 * 
	 * @return true 正常に処理が出来た場合
	 */
	public boolean performSet()
	{
		boolean checkRet;
		//入力チェック
		checkRet = inputCheaker();
		// Validation and its warning dialog happen inside inputCheaker; a false return leaves
		// dispData untouched.
		if (!checkRet)
		{
			return false;
		}
		
		String strYear = txtDateYear.getText();
		String strMonth = txtDateMonth.getText();
		String strDay = txtDateDay.getText();
		
		// These parses cannot fail here, because parse has already converted the same strings.
		int year = Integer.parseInt(strYear);
		int month = Integer.parseInt(strMonth);
		int date = Integer.parseInt(strDay);
		
		//指定された日付
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1; seconds and milliseconds keep the
		// current time but do not reach the yyyy/MM/dd key.
		cal.set(year, month - 1, date, 0, 0);
		
		//日付の重複チェック用キー
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd");
		// The key is zero-padded: inputs 2006, 2 and 5 give 2006/02/05, so 2 and 02 map to the
		// same key.
		String keyDate = sdf.format(cal.getTime());

		//重複チェック
		Hashtable dateData = pae.getData();
		// A date already stored in the entry's data stops the dialog with a warning; a null data
		// table counts as holding no dates.
		if(dateData != null && dateData.containsKey(keyDate)){
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaPhysical.error.duplication"),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING|SWT.OK);
			return false;
		}
		
		//計測間隔
		int inter = cmbInterval.getSelectionIndex();
		String interstr = LIST_INTERVAL[inter];
		// Each listed interval divides 86400 evenly, so the per-day row count below is exact.
		int interval = Integer.parseInt(interstr);
	
		// size counts value cells, not rows: interval 600 gives 86400 / 600 = 144 rows, and with a
		// filter count of 2, size is 288; each row has one time column plus one column per filter.
		int filterNum = DoJaPhysicalActivityEntry.getNumOfFilter();
		
		//計測件数は計測間隔から計算される
		int size = (DAY_SECOND / interval) * filterNum;
		
		//データ
		String[][] reset = new String[size/filterNum][1 + filterNum];
		
		//テーブル用データ
		cal = Calendar.getInstance();
		sdf =new SimpleDateFormat("HH:mm");
		// The time column starts at 00:00 and steps by the interval, so 600 seconds yields 00:00,
		// 00:10, and so on up to 23:50; only hour and minute are reset because HH:mm hides the
		// rest.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		for (int j = 0; j < size/filterNum; j++)
		{
			//カラムの０につねに時刻を指定
			reset[j][0] = sdf.format(cal.getTime());
			
			//フィジカル情報をセット
			for(int k = 0 ; k < filterNum ; k++){
				// Every measured value starts as the string 0.
				reset[j][1 + k] = "0";
			}
			
			//取得時間の更新
			cal.add(Calendar.SECOND, interval);
		}
		
		
		//ダイアログのデータ形式に変換
		dispData.put("EXERCISE_DATA", reset);
		// EXERCISESIZE stores size, the cell count, not the row count; YEAR, MONTH and DATE keep
		// the strings as typed, so 02 stays 02, while EXERCISE_DATE holds the zero-padded key.
		dispData.put("EXERCISESIZE", new Integer(size));
		dispData.put("INTERVAL", interstr);
		dispData.put("EXERCISE_DATE", keyDate);
		dispData.put("YEAR", strYear);
		dispData.put("MONTH", strMonth);
		dispData.put("DATE", strDay);
		
		
		
		return true;
		
	}
	
	
	/**
	 * 入力チェックをします。
	 * 
	 * @return true 正常に処理が出来た場合
	 */
	private boolean inputCheaker()
	{
		String setDateYear = txtDateYear.getText();
		String setDateMonth = txtDateMonth.getText();
		String setDateDay = txtDateDay.getText();
		
		//計測日の未入力チェック
		if (setDateYear == null || setDateYear.length() == 0 || setDateMonth == null || setDateMonth.length() == 0 || setDateDay == null || setDateDay.length() == 0)
		{
			// An empty field among the three stops the check before parse is reached, and the
			// message names the date field as a whole.
			openMessageBox(IAppliDevKitPlugin.format("DoJaPhysical.val.notinput.wng",IAppliDevKitPlugin.getResourceString("DoJaPhysicalEdit.label.date")), 
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING|SWT.OK);
			return false;
		}
	
		//計測日の設定値チェック
		try
		{
			// Only whether parse throws matters here; the Date it returns is discarded.
			parse(setDateYear, setDateMonth, setDateDay);
			
			//ＯＫ
			return true;
		}
		catch (Exception e)
		{
			// Any exception from parse, whether from a non-number or from an out-of-range or
			// nonexistent date, leads to the same date warning.
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaPhysical.error.date"), 
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING|SWT.OK);
			return false;
		}
		
	}
	
	/**
	 * 入力された計測日のチェックを行う
	 * 
	 * @param yearPart
	 * @param monthPart
	 * @param datePart
	 * @return 計測日
	 */
	private Date parse(String yearPart, String monthPart, String datePart)
	{
		//各パーツを数値に変換
		int yearNumber = 0;
		int monthNumber = 0;
		int dayNumber = 0;
		try
		{
			yearNumber = Integer.parseInt(yearPart);
			monthNumber = Integer.parseInt(monthPart);
			dayNumber = Integer.parseInt(datePart);
		}
		catch (NumberFormatException e)
		{
			// A non-numeric part is rethrown as the same IllegalArgumentException used for the
			// range failures below.
			throw new IllegalArgumentException("Illegal params.");
		}
		
		// These bounds reject only plainly invalid values such as month 13 or day 0; day 31 in a
		// 30-day month passes here and is caught by the month-length check below.
		if ((yearNumber < DATE_MIN) || (YEAR_MAX < yearNumber))
		{
			throw new IllegalArgumentException("Illegal params.");
		}
		
		if ((monthNumber < DATE_MIN) || (MONTH_MAX < monthNumber))
		{
			throw new IllegalArgumentException("Illegal params.");
		}
		
		if ((dayNumber < DATE_MIN) || (DAY_MAX < dayNumber))
		{
			throw new IllegalArgumentException("Illegal params.");
		}
		
		GregorianCalendar checkCalendar = new GregorianCalendar();
		//現在日が月末の場合に月が繰り上がらないよう日を1日にしておく
		checkCalendar.set(Calendar.DAY_OF_MONTH, 1);
		checkCalendar.set(Calendar.YEAR, yearNumber);
		checkCalendar.set(Calendar.MONTH, monthNumber - 1);
		
		//存在しない日付の場合は不当な引数とする(2006年2月30日など)
		if (dayNumber > checkCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
		{
			throw new IllegalArgumentException("Illegal params.");
		}
		
		checkCalendar.set(Calendar.DAY_OF_MONTH, dayNumber);
		
		return checkCalendar.getTime();
	}
	
	
	
	/**
	 * MessageBoxの表示
	 * @param msg 表示メッセージ
	 * @param title 表示タイトル
	 * @param style 表示パターン
	 * @return ボタンの情報
	 */
	private int openMessageBox(String msg, String title, int style){
		// The shell kept by the base class in cshell is the parent; PRIMARY_MODAL blocks that
		// shell until the box closes, and the return value is the SWT constant of the pressed
		// button.
		MessageBox msgBox = new MessageBox(this.cshell, style | SWT.PRIMARY_MODAL);
	    msgBox.setMessage(msg);
	    msgBox.setText(title);
	    return msgBox.open();
	}


}
