package com.ixvano.eclipse.env;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * A class to encapsulate the information of the message.
 *
 */
public class DoJaMailInfo {
    
    /** Path of the message */
    private File mailPath = null;
    
    /** enum */
    public static final int RECEIVED = 0;
    /**
     * SENT and ALREADY share the value 1, and RECEIVED and YET share 0, so these constants form
     * separate groups and must not be compared across groups.
     */
    public static final int SENT = 1;
    public static final int UNSENT = 2;
    public static final int ALREADY = 1;
    public static final int YET = 0;
    /**
     * XSTRING and SENT both equal 1; code that mixes string kinds with mail kinds cannot tell them
     * apart by value.
     */
    public static final int XSTRING = 1; // xString kind
    public static final int NORMAL_STRING = 0; // common kind
    public static final int XSTRING_ARRAY = 2; // xString array

    /** Information of Recipient */
    private String toHeader = "";
    
    /** Information of Author */
    private String fromHeader = "";
    
    /** Title */
    private String subjectHeader = "";
    
    /** Date */
    private String dateHeader = "";
    
    /** Date */
    private GregorianCalendar calendar = null;

    /** Body */
    private String message = "";
    
    /** Message-State */
    private int state = -1;
    
    /** Decome Mail? (NO => false, YES => true) */
    private boolean isDecomail = false;
    
    /** Boundary */
    private String boundaryData = "";    

    /** Mail kind (receives => 0, Transmission => 1, Unsent message => 2) */
    private int mailType = 0;
    
    /** Whether there are global or a universal domain or not, recipient (initially -1) */
    private int recipientState = -1;

    /**
     * Constructor.
     */
    public DoJaMailInfo(){
        // Leaves mailPath null and mailType 0 (received) until the setters are called.
        super();
    }
    
    /**
     * Constructor.
     * @param mailPath Message
     * @param mailtype Mail kind (receives => 0, Transmission => 1, Unsent message => 2)
     */
    public DoJaMailInfo(File mailPath, int mailtype) {
        super();
        this.mailPath = mailPath;
        // The mail type is stored as given, without checking that it is one of RECEIVED, SENT or
        // UNSENT.
        this.mailType = mailtype;
    }

    /**
     * Sender information is set up.
     * @param fromHeader Sender information
     */
    public void setFromHeader(String fromHeader) {
        this.fromHeader = fromHeader;
    }

    /**
     * Recipient information is set up.
     * @param toHeader Recipient information
     */
    public void setToHeader(String toHeader) {
        this.toHeader = toHeader;
    }

    /**
     * It installs in Title.
     * @param subjectHeader Title
     */
    public void setSubjectHeader(String subjectHeader) {
        this.subjectHeader = subjectHeader;
    }

    /**
     * It installs in Boundary.
     * @param boundary1 Boundary
     */
    public void setBoundary(String boundary1) {
        // A null boundary is kept as null rather than "", and getBoundary returns null in that
        // case.
        if (boundary1 == null) {
            this.boundaryData = null;
            return;
        }
        // Surrounding whitespace is removed so a header value such as " abc " compares equal to
        // "abc".
        this.boundaryData = boundary1.trim();
    }
    
    /**
     * It installs in Body.
     * @param body Body
     */
    public void setMessage(String body) {
        this.message = body;
    }
    
    /**
     * The path of Message file is set up.
     * @param mailPath File
     */
    public void setMailPath(File mailPath){
        this.mailPath = mailPath; 
    }
    
    /**
     * State is set up.
     * @param state Message state
     */
    public void setState(int state){
        this.state = state;
    }
    
    /**
     * State is set up.
     * @param Decomail It decomail is (No => false, Yes => true)
     */
    public void setDecomailState(boolean Decomail){
        this.isDecomail = Decomail;
    }
    
    /**
     * Body is acquired.
     * @return Body
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Sender information is acquired.
     * @return Sender information
     */
    public String getFromHeader() {
        return fromHeader;
    }
    
    /**
     * Recipient information is acquired.
     * @return Recipient information
     */
    public String getToHeader() {
        return toHeader;
    }
    
    /**
     * A mail kind is acquired.
     * @return mail kind
     */
    public int getMailType(){
        return this.mailType;
    }
   
    /**
     * It installs in a mail kind.
     * @param mailType mail kind
     */
    public void setMailType(int mailType){
        this.mailType = mailType;
    }

    /**
     * Title is acquired.
     * @return Title
     */
    public String getSubjectHeader() {
        return subjectHeader;
    }
    
    /**
     * State is acquired.
     * @return state
     */
    public int getState(){
        return state;
    }
    
    /**
     * A decome mail state is acquired.
     * @return decome mail state 
     */
    public boolean getDecomailState(){
        return isDecomail;
    }
    
    /**
     * Date is acquired.
     * @return Date
     */
    public String getDate(){
        return dateHeader;
    }
    
    /**
     * The path of Message is acquired.
     * @return File
     */
    public File getMailPath(){
        return this.mailPath;
    }
    
    /**
     * Boundary is acquired.
     * @return boundary 
     */
    public String getBoundary(){
        // Both a null boundary and an all-whitespace boundary come back as null, so callers only
        // need one check for "no boundary".
        if (boundaryData == null){
            return null;
        }
        
        if (boundaryData.trim().length() == 0){
            return null;
        }
        
        return boundaryData;
    }
    
    /**
     * Table of Date is acquired.
     * @return Table of Date
     */
    public Calendar getCalendar(){
        // Before setDate has been called, each call returns a new calendar set to the current
        // time, so separate calls never return the same object.
        if (calendar != null){ 
            return calendar;
        }
        // This fresh calendar is not stored, so changes made to it by a caller are lost.
        return new GregorianCalendar();
    }
    
    /**
     * It installs in Date information.
     * @param date Date information
     */
    public void setDate(String date) {
        // The raw string is kept even if parsing fails, so getDate always returns what was passed
        // in.
        this.dateHeader = date;
        // The calendar is created before parsing. A malformed date therefore leaves a calendar
        // holding the current time, with any fields parsed before the failure already overwritten.
        this.calendar = new GregorianCalendar();
        try{
            // The expected form is "yyyy/MM/dd HH:mm", for example "2010/03/05 14:07", which gives
            // the tokens 2010, 3, 5, 14, 7.
            StringTokenizer dateToken = new StringTokenizer(date,"/ :");
            //  Date
            this.calendar.set(Calendar.YEAR,Integer.parseInt(dateToken.nextToken()));
            // Calendar months are zero-based, so month 3 from the text is stored as 2.
            this.calendar.set(Calendar.MONTH,Integer.parseInt(dateToken.nextToken()) - 1);
            this.calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateToken.nextToken()));
            // Time
            this.calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(dateToken.nextToken()));
            // Seconds and milliseconds are never set and keep the values from the moment the
            // calendar was created.
            this.calendar.set(Calendar.MINUTE,Integer.parseInt(dateToken.nextToken()));
        }catch(Exception e){
            // Malformed dates are ignored.
        }
    }
    
    /**
     * Whether it is a universal domain or not is acquired about recipient at global.
     * @return Whether it is a universal domain or not, recipient at global
     */
    public int getRecipientState()
    {
        return recipientState;
    }
    
    /**
     * Whether there are global or a universal domain or not, recipient is set.
     * @param state recipient state
     */
    public void setRecipientState(int state)
    {
        this.recipientState = state;
    }
    
}
