/*
 * Loads one schedule entry from a four-line text file into a DoJaScheduleDate, a description and
 * an alarm flag, and formats them for display. The lines are the type number, the description, a
 * '/'-separated date and time, and "1" or "0" for the alarm. The display methods read
 * scheduleInfo, which stays null until load has parsed the type line. The id is set separately and
 * is not read from the file.
 */
package com.ixvano.eclipse.env;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class DoJaScheduleEntry {

	private String description = null;
	private DoJaScheduleDate scheduleInfo = null;
	private boolean alarmState = false;
	private int id = 0;
	
	public String getDescription(){
		return description;
	}
	
	public DoJaScheduleDate getScheduleDate(){
		return scheduleInfo;
	}
	
	
	
	public boolean getAlarmState(){
		return alarmState;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
	
	/**
	 * Returns 0 on success, 1 if the file cannot be opened, 2 on a read error, and 3 for any other
	 * failure such as a missing line, a non-numeric field or an out-of-range value; fields set
	 * before a failure keep their new values.
	 */
	public int load(String path){
		int retVal = 0;
		BufferedReader reader = null;
		
		try{
			//テキスト形式設定ファイルの読み込み
			reader = new BufferedReader( new InputStreamReader( new FileInputStream(path)));
			
			//スケジュール種類の読み込みとDoJaScheduleDate生成
			scheduleInfo = new DoJaScheduleDate(new Integer(reader.readLine()).intValue());
			
			//エントリ内容の読み込み
			description = reader.readLine();
			
			//日時情報の読み込み
			String dateString = reader.readLine();
			
			// The third line must hold six '/'-separated fields in the order year, month, day of
			// week, day of month, hour, minute; all five separators are required even for types
			// that ignore some fields.
			int currentPos = 0;
			int sepIndex[] = new int[5];
			for(int i=0;i<sepIndex.length;i++){
				int pos = dateString.indexOf('/', currentPos);
				if(pos == -1) throw new IllegalArgumentException();
				sepIndex[i] = pos;
				currentPos = pos+1;
			}
			
			// Cases fall through, so ONETIME sets year, month, day, hour and minute; YEARLY sets
			// the same without year; MONTHLY sets day, hour and minute; DAILY sets hour and
			// minute; WEEKLY stands alone with day of week, hour and minute.
			switch(scheduleInfo.getType()){
				case DoJaScheduleDate.ONETIME:
					scheduleInfo.set(Calendar.YEAR,new Integer(dateString.substring(0, sepIndex[0])).intValue());
				case DoJaScheduleDate.YEARLY:
					// DATE is set to 1 before MONTH so that an earlier day such as 31 cannot roll
					// a 30-day month into the next; the month is 0-based as Calendar expects, with
					// 0 meaning January.
					scheduleInfo.set(Calendar.DATE, 1);
					scheduleInfo.set(Calendar.MONTH, new Integer(dateString.substring(sepIndex[0]+1,sepIndex[1])).intValue());
				case DoJaScheduleDate.MONTHLY:
					scheduleInfo.set(Calendar.DATE, new Integer(dateString.substring(sepIndex[2]+1,sepIndex[3])).intValue());
				case DoJaScheduleDate.DAILY:
					scheduleInfo.set(Calendar.HOUR_OF_DAY, new Integer(dateString.substring(sepIndex[3]+1,sepIndex[4])).intValue());
					scheduleInfo.set(Calendar.MINUTE, new Integer(dateString.substring(sepIndex[4]+1)).intValue());
					break;
				case DoJaScheduleDate.WEEKLY:
					scheduleInfo.set(Calendar.DAY_OF_WEEK, new Integer(dateString.substring(sepIndex[1]+1,sepIndex[2])).intValue());
					scheduleInfo.set(Calendar.HOUR_OF_DAY, new Integer(dateString.substring(sepIndex[3]+1,sepIndex[4])).intValue());
					scheduleInfo.set(Calendar.MINUTE, new Integer(dateString.substring(sepIndex[4]+1)).intValue());
					break;
			}
			
			//アラームステータスの読み込み
			String alarm = reader.readLine();
			// Only exactly "1" or "0" is accepted; anything else, or a missing line, ends load
			// with 3.
			if(alarm.equals("1")) alarmState = true;
			else if(alarm.equals("0")) alarmState = false;
			else throw new IllegalArgumentException();
			
			reader.close();	
		}catch(FileNotFoundException e){
			retVal = 1;
		}catch(IOException e){
			retVal = 2;
		}catch(Exception e){
			retVal = 3;
		}
		return retVal;
	}
	
	/**
	 * アラームステータスの表示用の文字列を取得。 on / off の場合のみ。
	 *
	 */
	public String getAlarmStateStringForDisplay(){
		String alarmStateString = null;
		if ( 	alarmState) alarmStateString = "on";
		else 	alarmStateString = "off";
		return alarmStateString;
	}
	
	/**
	 * 種別の表示用の文字列を取得。
	 * @return
	 */
	public String getTypeStringForDisplay(){
		// Names shorter than seven characters are padded with trailing spaces to the length of
		// ONETIME and MONTHLY, so the strings line up in a column.
		String typeString = null;
		switch(scheduleInfo.getType()){
		case DoJaScheduleDate.ONETIME:
			typeString = "ONETIME";
			break;
		case DoJaScheduleDate.DAILY:
			typeString = "DAILY  ";
			break;
		case DoJaScheduleDate.WEEKLY:
			typeString = "WEEKLY ";
			break;
		case DoJaScheduleDate.MONTHLY:
			typeString = "MONTHLY";
			break;
		case DoJaScheduleDate.YEARLY:
			typeString = "YEARLY ";
			break;
		}
		return typeString;
	}
	
	/**
	 * 日付の表示用の文字列を取得。
	 * @return
	 */
	public String getDateStringForDisplay(){
		// Builds, for example, "March 5 09:05" for YEARLY: year only for ONETIME, month name for
		// ONETIME and YEARLY, weekday for WEEKLY, day of month for all but DAILY and WEEKLY, then
		// the 24-hour time with two-digit hour and minute.
		String dateString = "";
		int dateType = scheduleInfo.getType();
		// 年
		if( dateType == DoJaScheduleDate.ONETIME) dateString += scheduleInfo.get(Calendar.YEAR) + " ";
		// 月
		if( dateType == DoJaScheduleDate.ONETIME || dateType == DoJaScheduleDate.YEARLY ){
			switch(scheduleInfo.get(Calendar.MONTH)){
				case 0:dateString += "January ";break ;
				case 1:dateString += "February ";break ;
				case 2:dateString += "March ";break ;
				case 3:dateString += "April ";break ;
				case 4:dateString += "May ";break ;
				case 5:dateString += "June ";break ;
				case 6:dateString += "July ";break ;
				case 7:dateString += "August ";break ;
				case 8:dateString += "September ";break ;
				case 9:dateString += "October ";break ;
				case 10:dateString += "November ";break ;
				case 11:dateString += "December ";break ;
			}
		}
		// 週
		if( dateType == DoJaScheduleDate.WEEKLY){
			switch(scheduleInfo.get(Calendar.DAY_OF_WEEK)){
				case Calendar.SUNDAY:dateString += "Sunday ";break;
				case Calendar.MONDAY:dateString += "Monday ";break;
				case Calendar.TUESDAY:dateString += "Tuesday ";break;
				case Calendar.WEDNESDAY:dateString += "Wednesday ";break;
				case Calendar.THURSDAY:dateString += "thursday ";break;
				case Calendar.FRIDAY:dateString += "Friday ";break;
				case Calendar.SATURDAY:dateString += "Saturday ";break;
			}
		}
		// 日
		if( dateType == DoJaScheduleDate.ONETIME || dateType == DoJaScheduleDate.YEARLY || dateType == DoJaScheduleDate.MONTHLY){
			dateString += scheduleInfo.get(Calendar.DATE) + " ";
		}
		// 時刻
		String hourString = String.valueOf(scheduleInfo.get(Calendar.HOUR_OF_DAY));
		if ( hourString.length() == 1) hourString = "0" + hourString;
		String minuteString = String.valueOf(scheduleInfo.get(Calendar.MINUTE));
		if ( minuteString.length() == 1) minuteString = "0" + minuteString;
		dateString += hourString + ":" + minuteString;
		return dateString;
	}
}
