/*
 * Static helpers for pedometer dates and log files. parse turns year, month and day strings into a
 * Date checked against the real calendar, and dateToString and getYMDStrings convert between a
 * Date and yyyy/MM/dd text. checkExists tests for a file in the folder named by
 * Const.PATH_LIB_PEDOM.
 */
package com.ixvano.eclipse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 歩数計用のユーティリティクラス.<BR>
 */
public final class PedometerUtil {

	// 日付操作用
	private static final int YEAR_MAX  = 9999;
	/**
	 * Years are limited to four digits, matching the fixed positions that getYMDStrings cuts from
	 * yyyy/MM/dd text.
	 */
	private static final int YEAR_MIN  = 1000;
	private static final int MONTH_MAX = 12;
	private static final int DAY_MAX   = 31;
	private static final int DATE_MIN  = 1;

    /** 歩数計ログ保存フォルダのベースパス */
    private static final File PEDOM_BASE_DIR = new File(Const.PATH_LIB_PEDOM);

	/**
	 * コンストラクタを使わずに操作させるため、コンストラクタを封印します。<BR>
	 */
	private PedometerUtil() {
	}

	/**
	 * 入力された年、月、日を指定して変換します。<BR>
	 * 失敗した場合はIllegalArgumentExceptionを投げます。<BR>
	 * @param year    年 String
	 * @param month   月 String
	 * @param day	  日 String
	 * @throws IllegalArgumentException 指定された引数が不正
	 * @return 変換が正常に行われた場合は、指定日付のDateが戻ります。<BR>
	 */
	public static Date parse(String year, String month, String day)
	{
		int inputYear = 0;
		int inputMonth = 0;
		int inputDay = 0;

		try {
			// Any part that is not an integer, such as "ab", ends in the same
			// IllegalArgumentException as an out-of-range value.
			inputYear = Integer.parseInt(year);
			inputMonth = Integer.parseInt(month);
			inputDay = Integer.parseInt(day);
		}
		catch (NumberFormatException ex) {
			throw new IllegalArgumentException("Illegal params."); 
		}
		
		// 形式の確認、必須チェック
		if (inputYear < YEAR_MIN || inputYear > YEAR_MAX) {
			throw new IllegalArgumentException("Illegal params.");
		}
		if (inputMonth < DATE_MIN || inputMonth > MONTH_MAX) {
			throw new IllegalArgumentException("Illegal params.");
		}
		if (inputDay < DATE_MIN || inputDay > DAY_MAX) {
			throw new IllegalArgumentException("Illegal params.");
		}

		// 入力数字のチェック(35/35/35とか入力されたら罰する)
		GregorianCalendar checkCalendar = new GregorianCalendar();
		// 現在日が月末の場合に月が繰り上がらないよう、先に日を1日にする
		checkCalendar.set(Calendar.DAY_OF_MONTH, DATE_MIN);
		checkCalendar.set(Calendar.YEAR,  inputYear);
		checkCalendar.set(Calendar.MONTH, inputMonth - 1); //月は0から始まっているのでマイナス1をする。

		// The range checks above allow day 31 in every month, so the day is compared here with
		// that month's real length: 2011/02/29 is rejected because February 2011 has 28 days,
		// while 2012/02/29 passes.
		if (inputDay > checkCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			throw new IllegalArgumentException("Illegal params.");
		}
		checkCalendar.set(Calendar.DAY_OF_MONTH, inputDay);
	
		// The calendar starts from the current moment and only its date fields are set, so the
		// returned Date keeps the current time of day.
		return checkCalendar.getTime();
	}
	
	/**
	 * 入力されたDate型を引数として、文字列(yyyy/MM/dd形式)を返します。<BR>
	 * @param date Date型
	 * @return 文字列 yyyy/MM/dd形式
	 */
	public static String dateToString(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(date);
	}
	
	/**
	 * yyyy/MM/dd形式で入力されたStringから年、月、日をそれぞれ文字列で切り出して返します。<BR>
	 * @param date 　yyyy/MM/dd形式のString
	 * @return String[] (年、月、日)
	 */
	public static String[] getYMDStrings(String date) {
		// Uses fixed offsets: "2011/05/01" gives 2011, 05 and 01, and a shorter string throws
		// StringIndexOutOfBoundsException.
		String year  = date.substring(0,4);
		String month = date.substring(5,7);
		String day   = date.substring(8,10);
		return new String[]{year,month,day};
	}

	/**
	 * 指定された日付のファイルが存在するか否かをチェックします。<BR>
	 * @param fileName ファイル名
	 * @return 存在する場合true
	 */
	public static boolean checkExists(String fileName)
	{
		// The given name is joined to the path of the pedometer log folder with the platform
		// separator.
		File checkFile = new File(PEDOM_BASE_DIR.getPath()+File.separator+fileName);
		return checkFile.exists();
	}
	
}
