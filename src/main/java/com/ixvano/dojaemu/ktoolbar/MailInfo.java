/*
 * Holds one mail's header fields, body text, MIME boundary, read state, sender type and file
 * location, filled through setters and read back by the mailbox window. setDate keeps the raw date
 * text for display and also parses it into a calendar. getCalendar and getBoundary return
 * fallbacks, a current-time calendar or null, when that data is absent or blank.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

class MailInfo {
	/**
	 * Stays null after the no-argument constructor until setMailPath is called.
	 */
	private File mailPath = null;

	/**
	 * The mailbox window uses its combo box index directly as one of these values, so their order
	 * must match the order the boxes are added there.
	 */
	static final int RECEIVED = 0, SENT = 1, UNSENT = 2; // 受信，送信，未送信
	static final int ALREADY = 1, YET = 0; // 受信メールの既読，未読
	static final int XSTRING = 1, NORMAL_STRING = 0, XSTRING_ARRAY = 2; // 受信メールの配信元 X-String,通常文字列,X-String配列
	
	private String toHeader = "", fromHeader = "", subjectHeader = "", dateHeader = ""; // ヘッダ情報
	private GregorianCalendar calendar = null;
	private String message = "";
	/**
	 * Stays -1 until setState is called; the mailbox window shows an empty status cell for it.
	 */
	private int state = -1; // 受信メールの状態　既読・未読
	private String boundaryData = "";
	private int mailType = NORMAL_STRING; // メールタイプ　XSTRING,NORMAL_STRING,XSTRING_ARRAY
	/**
	 * Stays -1 until setRecipientState is called.
	 */
	private int recipientState = -1; // 配信元をコードにした場合の状態。
	
	MailInfo() {
	}
	
	MailInfo(final File path, final int type) {
		mailPath = path;
		mailType = type;
	}

	void setFromHeader(final String value) {
		fromHeader = value;
	}

	void setToHeader(final String value) {
		toHeader = value;
	}
	
	void setSubjectHeader(final String value) {
		subjectHeader = value;
	}
	
	void setBoundary(final String value) {
		if (value == null) {
			// A null boundary is kept as null rather than trimmed, and getBoundary reports it as
			// null.
			boundaryData = null;
			return;
		}

		boundaryData = value.trim();		
	}
	
	void setMessage(final String value) {
		message = value;
	}

	void setMailPath(final File path) {
		mailPath = path;
	}
	
	void setState(final int value) {
		state = value;
	}
	
	String getMessage() {
		return message;
	}
	
	String getFromHeader() {
		return fromHeader;
	}

	String getToHeader() {
		return toHeader;
	}
	
	int getMailType() {
		return mailType;
	}

	void setMailType(final int type) {
		mailType = type;
	}
	
	String getSubjectHeader() {
		return subjectHeader;
	}

	int getState() {
		return state;
	}

	String getDate() {
		return dateHeader;
	}

	File getMailPath() {
		return mailPath;
	}
	
	String getBoundary() {
		if (boundaryData == null)
			return null;
		
		// A boundary of only whitespace counts as having no boundary.
		if (boundaryData.trim().length() == 0)
			return null;
		else
			return boundaryData;
	}
	
	Calendar getCalendar() {
		if (calendar != null)
			return calendar;
		else
			return new GregorianCalendar();
	}

	void setDate(final String date) {
		this.dateHeader = date;
		// The calendar starts at the current time and only five fields are overwritten, so its
		// seconds and milliseconds keep the values of the moment of the call.
		this.calendar = new GregorianCalendar();
		
		try {		
			// Slash, space and colon all split tokens, so "Y/M/D h:m:s" yields six tokens and only
			// the first five are read. A month token of 3 is stored as Calendar month 2 because
			// Calendar months start at zero.
			StringTokenizer st = new StringTokenizer(date, "/ :");
			calendar.set(Calendar.YEAR, Integer.parseInt(st.nextToken()));
			calendar.set(Calendar.MONTH, Integer.parseInt(st.nextToken()) - 1);
			calendar.set(Calendar.DATE, Integer.parseInt(st.nextToken()));
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(st.nextToken()));
			calendar.set(Calendar.MINUTE, Integer.parseInt(st.nextToken()));
			// 秒は捨てる
		} catch(Exception e) {
		}
	}


/**
	 * @return 配信元をコードにした場合の状態。
	 */
	int getRecipientState() {
		return recipientState;
	}

	/**
	 * 配信元をコードにした場合の状態を指定する。<br>
	 * @param recipientState 配信元のコードにした場合の状態。
	 * 	登録済みの場合 ALREADY 未登録の場合 YET
	 */
	void setRecipientState(int recipientState) {
		this.recipientState = recipientState;
	}
}
