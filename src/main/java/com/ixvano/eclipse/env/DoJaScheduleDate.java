/*
 * Holds a schedule's repeat type, one of five single-bit constants, together with a Calendar that
 * stores its date and time. The constructor seeds the Calendar with the current time and moves
 * MONTHLY entries to August, so any day up to 31 can be set. get and set accept only YEAR, MONTH,
 * DATE, DAY_OF_WEEK, HOUR_OF_DAY and MINUTE, and set also refreshes the cached int fields from the
 * Calendar. spanSet holds an optional list of spans in minutes.
 */
package com.ixvano.eclipse.env;

import java.util.Calendar;

/**
 *  SchedulerやAlarmで表す日時情報を保持します。
 *  このクラスが保持する種類は DoJaScheduleDate.ONETIME , DoJaScheduleDate.DAILY ,DoJaScheduleDate.WEEKLY  , DoJaScheduleDate.MONTHLY
 *  DoJaScheduleDate.YEARLY です。このクラスは内部にカレンダクラスを持ち日付の正規化に利用しています。
 */

public class DoJaScheduleDate {
	
	/**
	 * 単発の予定です。
	 */
	public static final int ONETIME = 0x00000001;

	/**
	 * 日ごとの日時です。
	 */
	public static final int DAILY   = 0x00000002;

	/**
	 * 週ごと日時です。
	 */

	public static final int WEEKLY  = 0x00000004;
	
	/**
	 * 月ごとの日時です。
	 */
	public static final int MONTHLY = 0x00000008;

	/**
	 * 年ごとの日時です。
	 */
	public static final int YEARLY  = 0x00000010;

	
	private int type;
	private Calendar cal;
	/**
	 * Copies of Calendar fields, refreshed by setField; month is 0-based and week holds
	 * Calendar.SUNDAY through SATURDAY (1 to 7).
	 */
	private int year=0, month=0, week=0, day=0, hour=0, minute=0;
	private int[] spanSet=null;

    /**
     * 指定された種類の定数に基づいてDate情報を生成する。
     * @param type DoJaScheduleDate.ONETIME , DoJaScheduleDate.DAILY , DoJaScheduleDate.WEEKLY  , DoJaScheduleDate.MONTHLY , DoJaScheduleDate.YEARLY

     *
     */
	public DoJaScheduleDate( int type ){
		cal = Calendar.getInstance();
		
		// Any other value, including an OR of two constants such as 0x03, is rejected.
		switch(type){
			case ONETIME:
			case DAILY:
			case WEEKLY:
			case YEARLY:
				this.type = type;
				break;
			case MONTHLY:
				this.type = type;
				// 31日まである月を設定しておく
				cal.set(Calendar.MONTH, Calendar.AUGUST);
				break;
			default:
				throw new IllegalArgumentException("Invalid date type");
		}
		
		year=cal.get(Calendar.YEAR);
		month=cal.get(Calendar.MONTH);
		week=cal.get(Calendar.DAY_OF_WEEK);
		day=cal.get(Calendar.DAY_OF_MONTH);
		hour=cal.get(Calendar.HOUR_OF_DAY);
		minute=cal.get(Calendar.MINUTE);
	}

    /**
     * Date情報の種類を返す。
     * 返される定数は DoJaScheduleDate.ONETIME , DoJaScheduleDate.DAILY , DoJaScheduleDate.WEEKLY  , DoJaScheduleDate.MONTHLY , DoJaScheduleDate.YEARLY のいずれか
     * @return Date情報の種類を表す定数
     */
	public int getType(){
		return type;
	}

	/**
	 * Date情報から指定したフィールドの値を取得する。
	 * @param field　getしたいフィールドを指定する。 Calendar.YEAR,Calendar.MONTH,Calendar.DATE,Calendar.DAY_OF_WEEK,Calendar.HOUR_OF_DAY ,
	 * 		                      Calendar.MINUTE

	 *　@return　指定したフィールドの値　
	 */

	public int get(int field){
		int ret = 0;
		
		if(!(type == ONETIME 
				|| type == DAILY
				|| type == WEEKLY
				|| type == MONTHLY
				|| type == YEARLY))
			throw new IllegalArgumentException();
		
		if(field==Calendar.YEAR
				||field==Calendar.MONTH
				||field==Calendar.DATE
				||field==Calendar.DAY_OF_WEEK
				||field==Calendar.HOUR_OF_DAY
				||field==Calendar.MINUTE){
			// Reads the Calendar rather than the cached ints, so out-of-range values stored
			// earlier come back normalized.
			ret = cal.get(field);
		}else{
			throw new IllegalArgumentException("Invalid datetime field");
		}
		return ret;
		
	}

	/**
	 * Date情報に指定したフィールドの値を設定する。
	 * @param field　setしたいフィールドを指定する Calendar.YEAR,Calendar.MONTH,Calendar.DATE,Calendar.DAY_OF_WEEK,Calendar.HOUR_OF_DAY ,
	 * 		                      Calendar.MINUTE
	 * @param value field で指定したフィールドにセット値する値を設定する。
	 */
	public void set(int field, int value){
		if(!(type == ONETIME 
				|| type == DAILY
				|| type == WEEKLY
				|| type == MONTHLY
				|| type == YEARLY))
			throw new IllegalArgumentException();
		
		if(field==Calendar.YEAR
				||field==Calendar.MONTH
				||field==Calendar.DATE
				||field==Calendar.DAY_OF_WEEK
				||field==Calendar.HOUR_OF_DAY
				||field==Calendar.MINUTE){
			setField(field,value);
		}else{
			throw new IllegalArgumentException("Invalid datetime field");
		}
		
	}
	
	private void setField(int field, int value) {
		
		if (field == Calendar.DAY_OF_WEEK) {
			// DAY_OF_WEEK must be 1 through 7; for the other fields any range handling is left to
			// Calendar.
			if (value != Calendar.SUNDAY &&
	            value != Calendar.MONDAY &&
	            value != Calendar.TUESDAY &&
		        value != Calendar.WEDNESDAY &&
		        value != Calendar.THURSDAY &&
		        value != Calendar.FRIDAY &&
		        value != Calendar.SATURDAY){
				
				throw new IllegalArgumentException("Invalid datetime value");
			}
		}
		
		try{
			// Calendar is lenient by default, so, for example, MINUTE 75 later reads as 15 with
			// the hour one higher.
			cal.set(field, value);
		}catch(ArrayIndexOutOfBoundsException e){
			throw new IllegalArgumentException("Invalid datetime value");
		}
		
		// Cases fall through, refreshing the chosen field and every field listed after it, since
		// normalizing a small field can carry into larger ones; setting MINUTE refreshes all six,
		// setting YEAR only year.
		switch(field){
		case Calendar.MINUTE: minute=cal.get(Calendar.MINUTE);
		case Calendar.HOUR_OF_DAY: hour=cal.get(Calendar.HOUR_OF_DAY);
		case Calendar.DATE: day=cal.get(Calendar.DAY_OF_MONTH);
		case Calendar.DAY_OF_WEEK: week=cal.get(Calendar.DAY_OF_WEEK);
		case Calendar.MONTH: month=cal.get(Calendar.MONTH);
		case Calendar.YEAR: year=cal.get(Calendar.YEAR);
			break;
		default:
			throw new IllegalArgumentException("Invalid datetime value");
		}
		
	}

	/**
	 * SPAN指定を表す数字の配列を取得します。
	 * @return スパン
	 */

	public int[] getSpanSet(){
		return spanSet;
	}

	/**
	 * SPAN指定をｍｉｎｕｔｅ方式で設定します。
	 * {1h15m}の場合　{75}となります。
	 * @param newSpanSet 設定するSPAN　分指定で設定します。{1h15m}の場合　{75}となります。
	 */
	public void setSpanSet(int[] newSpanSet){
		// Stores the caller's array reference itself, so later changes to that array show through
		// getSpanSet.
		spanSet = newSpanSet;
	}
}
