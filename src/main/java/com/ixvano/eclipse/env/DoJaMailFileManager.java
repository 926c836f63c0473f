/*
 * Keeps an emulator's mail as plain files under the emulator's lib/mail directory. Each address
 * has its own directory holding received, sent and unsent boxes (numbered 0, 1 and 2), and each
 * box has a subfolder named by the lowercased message code. Each mail is a text file named from
 * its date and a three-digit id; it holds header lines, a body and an optional block that runs
 * from BOUNDARY to BOUNDARY_END. A tab-separated state file next to the mails stores each mail's
 * state number. getMails parses these files into DoJaMailInfo objects, saveMail writes them back
 * and keeps the state file in step, and the static methods manage address directories and the
 * myAddress file.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.DoJaMailDialog;
import com.ixvano.eclipse.DoJaPreferencePageMail;
import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DoJaMailFileManager {

    /**
     * Ten zeros, so the fallback code passes checkMessageCode's length and digit rules.
     */
    public final static String DEFAULT_MESSAGECODE = "0000000000";
    public final static String SHORT_MAIL_STRING = "SMS";
    /**
     * A line equal to BOUNDARY opens the attached block; getMails then collects every line up to
     * and including the first one starting with BOUNDARY_END.
     */
    public final static String  BOUNDARY = "--B:P";
    public final static String BOUNDARY_END = "--B:P--";
    public final static int DEFAULT_RECEIVE_MAIL_NUM_MAX = 200;
    public final static int DEFAULT_SENT_MAIL_NUM_MAX = 50;

    /**
     * Exact length that checkMessageCode demands of the message code.
     */
    private final static int MESSAGE_CODE_LENGTH = 10;
    private final static String MAIL_FILE_EXT = ".mail";
    private final static String RECEIVED_BOX_NAME = "received";
    private final static String SENT_BOX_NAME = "sent";
    private final static String UNSENT_BOX_NAME = "unsent";
    private final static String ADDRESS_FILE_NAME = "myAddress";
    /**
     * The received box keeps its states in mail.state, while the sent and unsent boxes each keep
     * an xstring.state in their own folder (see getStateFilePath).
     */
    private final static String STATE_FILE_NAME = "mail.state";
    private final static String XSTRING_FILE_NAME = "xstring.state";
    /**
     * Read by getBinaryData from the mail root itself, not from any address or box folder.
     */
    private final static String BODY_FILE_NAME = "boundary.data";

    private final static String SHORT_MAIL_ADDR_STRING
        = "(ｼｮｰﾄﾒｰﾙ)";
    private final static int YEAR_COLUMN = 4;
    private final static int OTHER_COLUMN = 2;
    private final static String SUBJECT = "Subject:";
    private final static String TO = "To:";
    private final static String FROM = "From:";
    private final static String CC = "Cc:";
    private final static String BCC = "Bcc:";
    private final static String DATE = "Date:";
    /**
     * Column count passed to DoJaMailDialog.intToString when the id is appended to a file name.
     */
    private final static int MAIL_ID_COLUM = 3;
    /**
     * Once the highest id in a box reaches this value, generateFileName starts searching for a
     * free id from 1 again.
     */
    private final static int MAIL_ID_MAX = 999;
    /**
     * Separates the mail file name from its state number on each state-file line, as in
     * "name.mail<TAB>2".
     */
    private final static String MAIL_STATE_SEPARATOR = "\t";
    /**
     * Joins the five date parts and the id in a file name, e.g. "Y_M_D_h_m_007.mail".
     */
    private final static String MAIL_FILE_SEPARATOR = "_";
    private String mailAddress = null;
    private String messageCode = null;

    /**
     * The message code is lowercased so that folder names match and checkMessageCode's a–z test
     * accepts input that was given in upper case; a null code or address falls back to the
     * defaults.
     */
    public DoJaMailFileManager( String mailAddressArg, String messageCodeArg ){
        
        this.mailAddress = mailAddressArg;
        this.messageCode = messageCodeArg;
        if ( this.messageCode == null ){
            this.messageCode = DEFAULT_MESSAGECODE;
        }else{
            this.messageCode = this.messageCode.toLowerCase();
        }
        if ( this.mailAddress == null ){
            this.mailAddress = "app_user0@mail.example";
        }
    }


    /**
     * Builds root/address/boxName for box 0, 1 or 2; any other number yields null.
     */
    private String getMailFolderPath(int mailBoxState){
        String mailBoxPath = null;
        // 0: received box, 1: sent box, 2: unsent box
        switch( mailBoxState ){
            case 0:
                mailBoxPath = getMailBoxPath()
                    + File.separator + mailAddress + File.separator 
                    + RECEIVED_BOX_NAME;
                break;
            case 1:
                mailBoxPath = getMailBoxPath()
                    + File.separator + mailAddress + File.separator 
                    + SENT_BOX_NAME;
                break;
            case 2:
                mailBoxPath = getMailBoxPath()
                    + File.separator + mailAddress + File.separator 
                    + UNSENT_BOX_NAME;
                break;
            default:
                return null;
        }
        return mailBoxPath;
    }

    /**
     * Appends the message-code folder and tries a single-level mkdir when it is missing, so the
     * address directory must already exist; the mkdir result is not checked and the path is
     * returned either way.
     */
    private String getAppliFolderPath(int mailBoxState){
        String mailBoxPath = null;
        String appliFolderName = messageCode;
        mailBoxPath = getMailFolderPath(mailBoxState);
        mailBoxPath = mailBoxPath + File.separator + appliFolderName;
        File mailBoxPathFile = new File(mailBoxPath);
        if ( ! mailBoxPathFile.exists() || ! mailBoxPathFile.isDirectory() ){
            mailBoxPathFile.mkdir();
        }
        return mailBoxPath;
    }

    /**
     * Returns every .mail file whose name carries a valid id, walking the listing from its end to
     * its start. Any exception ends the scan and returns the mails parsed so far; a folder that
     * cannot be listed gives a null array that fails inside the try, so an empty Vector comes
     * back.
     */
    public Vector getMails(int mailBoxState){
        File boxPath = new File(getAppliFolderPath(mailBoxState));
        File[] mailPaths = boxPath.listFiles();
        Vector mails = new Vector();
        try {
            DoJaMailInfo oneMailInFile = null;
            BufferedReader bReader = null;
            for (int i = mailPaths.length - 1; i >= 0; i--) {
                String line = "";
                String message = "";
                String boundaryData = "";
                boolean isSubjectFound = false;
            	if (mailPaths[i].isFile() 
            			&& mailPaths[i].getName().endsWith(MAIL_FILE_EXT) 
                        && getMailId(mailPaths[i].getName())!=-1){
                    oneMailInFile = new DoJaMailInfo(mailPaths[i],mailBoxState);
                    bReader = 
                        new BufferedReader(new FileReader(mailPaths[i]));
                    // The date comes from the file name, not from a Date: header line, e.g.
                    // "A_B_C_D_E_012.mail" becomes "A/B/C D:E".
                    oneMailInFile.setDate( getMailDate(mailPaths[i].getName()) );
                    // Only received mails carry a read state, which is taken from mail.state.
                    if ( mailBoxState == 0 ){
                        oneMailInFile.setState(
                                getMailState(mailPaths[i].getName(),
                                        getStateFilePath(0))
                        );
                    }
                    isSubjectFound = false;
                    // Header pass: Cc, Bcc and Date lines are skipped, and Subject, To and From
                    // keep the text after the first colon. The first line of any other kind ends
                    // the headers; it is stored as the start of the block if it equals BOUNDARY,
                    // and otherwise as the first body line.
                    while ((line = bReader.readLine()) != null) {
                        if ( line.startsWith(CC) || line.startsWith(BCC) 
                                || line.startsWith(DATE) ) {
                            continue;
                        }else if ( line.startsWith(SUBJECT) ){
                            oneMailInFile.setSubjectHeader(
                                    line.substring(line.indexOf(":")+1));
                            isSubjectFound = true;
                            continue;
                        }else if ( line.startsWith(TO) ){
                            oneMailInFile.setToHeader(
                                    line.substring(line.indexOf(":")+1));
                            continue;
                        }else if ( line.startsWith(FROM) ){
                            oneMailInFile.setFromHeader(
                                    line.substring(line.indexOf(":")+1));
                            continue;
                        }else if ( line.equals(BOUNDARY) ){
                            boundaryData = line;
                        }else{
                            message = line;
                        }
                        break;
                    }
                    // When no block has started yet, body lines are joined with CRLF until a
                    // BOUNDARY line is met or the file ends.
                    if ( boundaryData.length() == 0 ){
                        while ((line = bReader.readLine()) != null) {
                            if ( BOUNDARY.equals(line) ){
                                boundaryData = line;
                                break;
                            }else{
                                message = message + "\r\n" + line;
                            }
                        }
                    }
                    // An empty body leaves the message as DoJaMailInfo holds it by default.
                    if ( ! message.equals("") ){
                        oneMailInFile.setMessage(message);                    
                    }
                    // Gathers the rest of the block, up to and including the BOUNDARY_END line;
                    // after end of file this loop reads nothing.
                    while ((line = bReader.readLine()) != null) {
                        if ( line.startsWith(BOUNDARY_END) ){
                            boundaryData = boundaryData + "\r\n" + line;
                            break;
                        }else{
                            boundaryData = boundaryData + "\r\n" + line; 
                        }
                    }
                    // A mail with a block takes its recipient state from the box's state file. A
                    // sent or unsent mail without a block is given recipient state 2. If it also
                    // has no Subject line, it is treated as a short mail: the To text becomes the
                    // subject and To becomes "SMS". This reverses what saveMail writes, e.g. a
                    // file with "To:abc" and no Subject gives subject "abc" and To "SMS".
                    if ( boundaryData.trim().length() != 0 ){
                        oneMailInFile.setBoundary(boundaryData);
                        if ( mailBoxState != 0 ) {
                            int state = getMailState(
                                    oneMailInFile.getMailPath().getName(),
                                    getStateFilePath( mailBoxState ));
                            oneMailInFile.setRecipientState(state);
                        }
                    }else{
                        if ( mailBoxState != 0 ){
                            oneMailInFile.setRecipientState(2);
                        }
                        if ( ! isSubjectFound ){
                            oneMailInFile.setSubjectHeader(
                                    oneMailInFile.getToHeader());
                            oneMailInFile.setToHeader(SHORT_MAIL_STRING);
                        }
                    }
                    mails.addElement(oneMailInFile);
                    bReader.close();
                }
            }
            
            return mails;
        }catch (Exception e) {
            
        }
        return mails;
    }
    
    /**
     * Needs at least five '_' tokens; fewer gives null. The sixth token (the id) is ignored.
     */
    private String getMailDate(String mailFileName){
        String dateString = getDateString( mailFileName );
        StringTokenizer dateToken = null;
        String returnString = "";
        dateToken = new StringTokenizer(dateString,MAIL_FILE_SEPARATOR);
        try{
            returnString = returnString + dateToken.nextToken() + "/";
            returnString = returnString + dateToken.nextToken() + "/";
            returnString = returnString + dateToken.nextToken() + " ";
            returnString = returnString + dateToken.nextToken() + ":";
            returnString = returnString + dateToken.nextToken();
            return returnString;
        }catch(NoSuchElementException e){
            return null;
        }
    }
    /**
     * Parses the sixth '_' token as the id, e.g. "A_B_C_D_E_012.mail" gives 12. A name with too
     * few tokens, or a non-numeric id, gives -1.
     */
    private int getMailId(String mailFileName){
        String dateString = getDateString(mailFileName);
        StringTokenizer dateToken = null;
        int returnId = -1;
        if ( dateString == null ) return -1;
        dateToken = new StringTokenizer(dateString,MAIL_FILE_SEPARATOR);
        try{
            dateToken.nextToken();
            dateToken.nextToken();
            dateToken.nextToken();
            dateToken.nextToken();
            dateToken.nextToken();
            returnId = Integer.parseInt(dateToken.nextToken());
            return returnId;
        }catch(Exception e){
            return -1;
        }
    }
    
    /**
     * Uses the first state-file line that starts with the file name and returns its second
     * tab-separated token. A missing file, no matching line or a read error gives -1.
     */
    private int getMailState(String mailFileName, File stateFile){
        BufferedReader bReader = null;
        String line = null;
        String stateValue = null;
        try{
            bReader = new BufferedReader(new FileReader(stateFile));
            while ((line = bReader.readLine()) != null) {
                if ( line.startsWith(mailFileName) ){
                    StringTokenizer lineST = 
                        new StringTokenizer(line,MAIL_STATE_SEPARATOR);
                    lineST.nextToken();
                    stateValue = lineST.nextToken();
                    break;
                }
            }
            bReader.close();
        }catch (Exception e) {
            return -1;
        }
        if ( stateValue == null ) return -1;
        return Integer.parseInt(stateValue);
    }
    
    /**
     * Rewrites the whole state file: it keeps every line that does not start with the file name,
     * then appends a fresh entry unless remove is set, so an updated entry moves to the end. If
     * the file cannot be read (for example, it does not exist yet), the file is written with only
     * the new entry. Write errors are swallowed.
     */
    private void changeMailState(
              File mailPath, File stateFilePath, int state, boolean remove){
        String fileName = mailPath.getName();
        Vector stateInfos = new Vector();
        try{
            String line = null;
            BufferedReader bReader 
                = new BufferedReader(new FileReader(stateFilePath));
            while ((line = bReader.readLine()) != null) {
                if ( ! line.startsWith(fileName) ){
                    stateInfos.addElement(line);
                }
            }
            bReader.close();
        }catch(Exception e){
            
        }
        try{
            PrintWriter writer 
                = new PrintWriter(new BufferedWriter(
                    new FileWriter(stateFilePath)));
            Enumeration stateEnum = stateInfos.elements();
            while ( stateEnum.hasMoreElements() ){
                writer.println( stateEnum.nextElement() );
            }
            if ( ! remove ){
                writer.println(fileName+MAIL_STATE_SEPARATOR+state);
            }
            writer.close();
        }catch(Exception e){
            
        }
    }

    /**
     * A new mail (null path) is given a generated name in its type's box folder before it is
     * written. An existing mail is first overwritten at its current path and renamed only after
     * writing if its date changed. Finally its state entry is replaced.
     */
    public boolean saveMail(DoJaMailInfo mail, String messageCode, 
                               int receivedNumArg, int sentNumArg)
                               throws Exception {
        String newDate = mail.getDate();
        String oldDate = "";
        if ( mail.getMailPath() != null ){
            oldDate = getMailDate( mail.getMailPath().getName() );
            if ( ! newDate.equals(oldDate) ){
                String newFileName = generateFileName(mail);
                if ( newFileName == null ) return false;
            }
        }else{
            String newFileName = generateFileName(mail);
            if ( newFileName == null ) return false;
            File newFile = new File(getAppliFolderPath(mail.getMailType()) 
                    + File.separator + newFileName);
            mail.setMailPath(newFile);
        }
        try{
            FileWriter fw = new FileWriter(mail.getMailPath());
            PrintWriter writer = new PrintWriter(new BufferedWriter(fw));
            // Received mails write To as it is. In sent and unsent boxes, a short mail (no block,
            // To "SMS", recipient state 2) writes its subject in the To line and has no Subject
            // line, which is the form getMails turns back into a short mail.
            if ( mail.getMailType() == 0 ) {
                writer.println(TO + mail.getToHeader());
            }else{
                if ( mail.getToHeader() == null ){
                    writer.println(TO + mail.getToHeader());
                }else if ( mail.getBoundary() == null 
                        && mail.getToHeader().trim().equals(SHORT_MAIL_STRING) 
                        && mail.getRecipientState() == 2){
                    writer.println(TO + mail.getSubjectHeader());
                }else{
                    writer.println(TO + mail.getToHeader());
                }
            }
            writer.println(FROM + mail.getFromHeader());
            writer.println(DATE + mail.getDate());
            if ( mail.getMailType() == 0 ){
                writer.println(SUBJECT + mail.getSubjectHeader());
            }else{
                if ( mail.getToHeader() == null ){
                    writer.println(SUBJECT + mail.getSubjectHeader());
                }else if ( mail.getBoundary() != null 
                        || mail.getToHeader().trim().equals(SHORT_MAIL_STRING) == false 
                        || mail.getRecipientState() != 2){
                    writer.println(SUBJECT + mail.getSubjectHeader());
                }
            }
            // The body is printed without a trailing newline, and the block follows after a CRLF,
            // so getMails finds the BOUNDARY line right after the body.
            writer.print(mail.getMessage());
            if ( mail.getBoundary() != null ){
                writer.print("\r\n" + mail.getBoundary());
            }
            writer.close();
        }catch(Exception e){
            throw e;
        }

        File stateFilePath 
            = getStateFilePath(mail.getMailType());
        // The date taken from the current file name is compared with the mail's date. If they
        // differ, the old state entry is dropped and the file is renamed to a freshly generated
        // name. The old file still exists while ids are gathered, so its own id counts as taken.
        oldDate = getMailDate( mail.getMailPath().getName() );
        if ( ! newDate.equals(oldDate) ){
            File oldFile = mail.getMailPath();
            String newFileName = generateFileName(mail);
            File newFile = new File(getAppliFolderPath(mail.getMailType()) 
                    + File.separator + newFileName);
            changeMailState(oldFile,stateFilePath,-1,true);
            oldFile.renameTo(newFile);
            mail.setMailPath( newFile );
        }
        // Received mails record getState, and the other boxes record getRecipientState;
        // changeMailState replaces any earlier entry for this name.
        if ( mail.getMailType() == 0 ){
            changeMailState(mail.getMailPath(),stateFilePath,
                            mail.getState(),false);
        }else{
            changeMailState(mail.getMailPath(),stateFilePath,
                            mail.getRecipientState(), false);
        }
        return true;
    }

    /**
     * Deletes the file and then drops its state entry; the result of delete is not checked, so
     * true means only that no exception occurred (a null path, for example, gives false).
     */
    public boolean removeMail(DoJaMailInfo mail){
        if ( mail == null ) return false;
        try{
            mail.getMailPath().delete();
            changeMailState(mail.getMailPath(),getStateFilePath(mail.getMailType()),-1,true);
            return true;
        }catch(Exception e){
            return false;
        }
    } 

    /**
     * Counts every .mail file without checking for a valid id, so the count can be higher than the
     * size of getMails' result.
     */
    public int getMailNum(int mailBox){
        int mailNum = 0;
        File boxPath = new File(getAppliFolderPath(mailBox));
        File[] mailPaths = boxPath.listFiles();
        for (int i = 0; i < mailPaths.length; i++) {
            if (mailPaths[i].isFile() 
                    && mailPaths[i].getName().endsWith(MAIL_FILE_EXT)) {
                mailNum++;
            }
        }
        return mailNum;
    }

    /**
     * Drops the last five characters (the length of ".mail") without checking the extension; a
     * name shorter than that throws and gives null.
     */
    private String getDateString(String fileName){
        String returnValue = null;
        try{
            returnValue = 
                fileName.substring(0,fileName.length()-MAIL_FILE_EXT.length());
            return returnValue;
        }catch(Exception e){
            return null;
        }
    }
    /**
     * Splits the mail date on '/', ' ' and ':' into five parts, which fails with an exception if
     * there are fewer. The id search starts at the highest id in the box (at least 1) and counts
     * up to the first free id. For example, ids {1,2,5} give 6, and an empty box gives 1. If the
     * highest id is 999 or more, the search restarts at 1 and takes the lowest gap.
     */
    private String generateFileName(DoJaMailInfo mail){
        String fileName = "";
        int idArray[] = getIdArray(mail.getMailType());
        int maxId = 1;
        int newId = 1;
        boolean sameId = false;
        StringTokenizer dateToken = 
            new StringTokenizer(mail.getDate(),"/ :");
        fileName = fileName + dateToken.nextToken() + MAIL_FILE_SEPARATOR;
        fileName = fileName + dateToken.nextToken() + MAIL_FILE_SEPARATOR;
        fileName = fileName + dateToken.nextToken() + MAIL_FILE_SEPARATOR;
        fileName = fileName + dateToken.nextToken() + MAIL_FILE_SEPARATOR;
        fileName = fileName + dateToken.nextToken() + MAIL_FILE_SEPARATOR;
        for (int i=0; i<idArray.length; i++){
            if ( idArray[i] > maxId ){
                maxId = idArray[i];
            }
        }
        if ( maxId >= MAIL_ID_MAX ){
            newId = 1;
        }else{
            newId = maxId;
        }
        for (int j=0; j<MAIL_ID_MAX; j++){
            sameId = false;
            for (int i=0; i<idArray.length; i++){
                if ( newId == idArray[i] ){
                    sameId = true;
                    break;
                }
            }
            if ( ! sameId){
                break;
            }
            newId++;
        }
        fileName = fileName + DoJaMailDialog.intToString(newId,MAIL_ID_COLUM);
        fileName = fileName + MAIL_FILE_EXT;
        return fileName;
    }
    /**
     * Collects the ids parsed from every entry in the box folder and keeps those in 0–999. Names
     * like "mail.state" give -1 and are dropped. The result is copied into an array of exact
     * length and may contain duplicates.
     */
    private int[] getIdArray(int mailBoxState){
        File boxPath = new File(getAppliFolderPath(mailBoxState));
        File[] mailPaths = boxPath.listFiles();
        int ids[] = new int[mailPaths.length];
        int mailId = 0;
        int idCount = 0;
        for (int i=0; i<mailPaths.length; i++){
            mailId = getMailId(mailPaths[i].getName());
            if ( mailId >= 0 && mailId <= 999){
                ids[idCount] = mailId;
                idCount++;
            }
        }
        int returnIds[] = new int[idCount];
        for (int i=0; i<idCount; i++){
            returnIds[i] = ids[i];
        }
        return returnIds;
    }

    /**
     * Joins all lines of boundary.data with the line breaks removed; a missing or unreadable file
     * gives "".
     */
    public String getBinaryData(){
        String line = null;
        String bodyData = "";
        File dataPath = new File( getMailBoxPath() + File.separator + BODY_FILE_NAME );
        try{
            BufferedReader bReader 
                = new BufferedReader(new FileReader(dataPath));
            while ((line = bReader.readLine()) != null) {
                bodyData = bodyData + line;
            }
            bReader.close();
            return bodyData;
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Box 0 maps to mail.state and boxes 1 and 2 map to xstring.state, each inside its own box
     * folder; any other type gives null. Building the path also tries to create the folder.
     */
    private File getStateFilePath( int type ){
        File stateFilePath = null;
        if ( type == 0 ){
            stateFilePath = new File(getAppliFolderPath(0)
                                     + File.separator + STATE_FILE_NAME);
        }else if ( type == 1 ){
            stateFilePath = new File(getAppliFolderPath(1)
                                     + File.separator + XSTRING_FILE_NAME);
        }else if ( type == 2 ){
            stateFilePath = new File(getAppliFolderPath(2)
                                     + File.separator + XSTRING_FILE_NAME);
        }
        return stateFilePath;
    }
    
    /**
     * getAppliFolderPath already tries a single-level mkdir; mkdirs here also creates a missing
     * address directory. Returns false at the first box that still is not a directory, and
     * rethrows exceptions such as a SecurityException.
     */
    public boolean createMessageBox() throws Exception {
        File boxPath = null;
        try{
            boxPath = new File(getAppliFolderPath(0));
            if ( ! ( boxPath.isDirectory() ||  boxPath.mkdirs() ) ) return false;
            
            boxPath = new File(getAppliFolderPath(1));
            if ( ! ( boxPath.isDirectory() ||  boxPath.mkdirs() ) ) return false;
            
            boxPath = new File(getAppliFolderPath(2));
            if ( ! ( boxPath.isDirectory() ||  boxPath.mkdirs() ) ) return false;
            
            return true;
        }catch(Exception e){
            throw e;
        }
    }
    
    /**
     * True only for exactly ten characters, each a lowercase letter or a digit; because the
     * constructor lowercases the code, an input like "ABC1234567" passes as "abc1234567".
     */
    public boolean checkMessageCode() {
        char chars[] = (char[])null;
        if ( messageCode == null )  return false;
        if ( messageCode.length() != MESSAGE_CODE_LENGTH ) return false;
        chars = messageCode.toCharArray();
        if ( chars.length != MESSAGE_CODE_LENGTH ) return false;
        for (int i = 0; i < chars.length; i++) {
            if ( ( chars[i] < 'a' || chars[i] > 'z') 
                    && (chars[i] < '0' || chars[i] > '9' )){
                return false;
            }
        }
        return true;
    }
    
    /**
     * Creates one directory under the mail root; returns false for null or an existing directory,
     * and otherwise returns mkdir's result.
     */
    public static boolean addAddress(String address) throws Exception{
        File newAddressDir = null;
        boolean result = false;
        if ( address == null ) return false;
        newAddressDir = 
            new File(getMailBoxPath() + File.separator + address);
        if ( newAddressDir.isDirectory() ) return false;
        try{
            result = newAddressDir.mkdir();
            return result;
        }catch(Exception e){
            throw e;
        }
    }
  
    /**
     * A null or absent address counts as removed. File.delete removes only an empty directory, so
     * an address that still holds boxes gives false.
     */
    public static boolean removeAddress(String address) {
        File removeAddressDir = null;
        boolean result = false;
        if ( address == null ){
            result = true;
        }else{
            removeAddressDir 
                = new File(getMailBoxPath() + File.separator + address);
            if (removeAddressDir.isDirectory() ){
                try{
                    result = removeAddressDir.delete();
                }catch(Exception e){
                    result = false;
                }
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Fails when either name is null, the old directory is missing or the new one already exists;
     * otherwise returns renameTo's result.
     */
    public static boolean renameAddress(String oldAddress, String newAddress)
                                                    throws Exception{
        File oldAddressDir = null;
        File newAddressDir = null;
        boolean result = false;
        if ( oldAddress == null || newAddress == null ) return false;
        oldAddressDir 
            = new File(getMailBoxPath() + File.separator + oldAddress);
        newAddressDir 
        = new File(getMailBoxPath() + File.separator + newAddress);
        if ( ! oldAddressDir.isDirectory() ) return false;
        if ( newAddressDir.isDirectory() ) return false;
        try{
            result = oldAddressDir.renameTo(newAddressDir);
            return result;
        }catch(Exception e){
            throw e;
        }
    }
    
    public static boolean addressExists(String address){
        File addressDir = null;
        if ( address == null ) return false;
        addressDir = 
            new File(getMailBoxPath() + File.separator + address);
        return addressDir.isDirectory();
    }

    /**
     * Cuts the address at the first occurrence of the short-mail marker, e.g. "abc" followed by
     * the marker gives "abc"; null gives "".
     */
    public static String getShortMailAddress(String address){
        if ( address == null ) return "";
        if (address.indexOf(SHORT_MAIL_ADDR_STRING) != -1 ){
            return address.substring(0,address.indexOf(SHORT_MAIL_ADDR_STRING));
        }else{
            return address;
        }
    }
    
    /**
     * Root of all mail data: the emulator path from IAppliDevKitPlugin plus lib/mail.
     */
    private static String getMailBoxPath(){
        return IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" 
                    + File.separator + "mail";
    }
    
    /**
     * A directory name is accepted only if it is non-empty, at most 50 characters, passes
     * checkASCIICharacters, has no space or comma and no surrounding whitespace (its trimmed
     * length equals its raw length). Plain files such as myAddress are skipped. Returns null
     * instead of an empty array when nothing qualifies.
     */
    public static String[] getMailAddresses(){
        File mailBox = new File(getMailBoxPath());
        File[] fileList = (File[])null;
        Vector addressList = new Vector();
        if ( ! mailBox.exists() ) return null;
        fileList =  mailBox.listFiles();
        if (fileList == null || fileList.length == 0 ) return null;
        for ( int i = 0; i < fileList.length; i++ ){
            if ( fileList[i].isDirectory() ){
                String addressStr = fileList[i].getName().trim();
                if (addressStr.length() != 0 
                        && addressStr.length() <= 50
                        && DoJaPreferencePageMail.checkASCIICharacters(addressStr)
                        && addressStr.indexOf(' ') < 0
                        && addressStr.indexOf(',') < 0
                        && addressStr.length() == fileList[i].getName().length()){
                    addressList.addElement(fileList[i].getName());
                }
            }
        }
        if ( addressList.size() == 0 ) return null;
        String[] stringArray = new String[addressList.size()];
        addressList.toArray(stringArray);
        return stringArray;
    }
    
    /**
     * Returns the first non-blank line, trimmed; a missing or unreadable file, or one with only
     * blank lines, gives null.
     */
    public static String getMyAddress(){
        BufferedReader bReader = null;
        String address = null;
        try{
            String line = null;
            bReader = new BufferedReader(
                 new FileReader(getMailBoxPath() + File.separator + ADDRESS_FILE_NAME));
            while ( (line = bReader.readLine()) != null){
                if (line.trim().length() != 0) {
                    address = line.trim();
                    break;
                }
            }
            bReader.close();
            return address;
        }catch(Exception e){
            return null;
        }
    }
    
    /**
     * Overwrites myAddress with the address and no trailing newline; getMyAddress trims whatever
     * it reads back.
     */
    public static boolean setMyAddress(String myAddress) throws Exception {
        if ( myAddress == null ) return false;
        File addressPath = null;
        try{
            addressPath 
            = new File(getMailBoxPath() + File.separator + ADDRESS_FILE_NAME);
            FileWriter fw = new FileWriter(addressPath);
            PrintWriter writer = new PrintWriter(new BufferedWriter(fw));
            writer.print(myAddress);
            writer.close();
            return true;
        }catch(Exception e){
            throw e;
        }
    }
    
}
