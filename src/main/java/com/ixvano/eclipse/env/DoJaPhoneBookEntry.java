package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * A class to encapsulate the information of the phonebook data.
 *
 */
public class DoJaPhoneBookEntry {

    /** No Phonebook memory*/
    private String memoryNo = "";
    
    /** Family name */
    private String familyName = "";   
    
    /** Forename */
    private String givenName = "";    

    /** Family name phonetic spelling */
    private String familyKana = "";           

    /** Forename phonetic spelling */
    private String givenKana = "";                

    /** Telephone number 1 */
    private String phoneNumber1 = "";  
    
    /** Telephone number 2 */
    private String phoneNumber2 = "";  
    
    /** Telephone number 3 */
    private String phoneNumber3 = "";  
    
    /** Mail address 1 */
    private String mailAddress1 = "";  

    /** Mail address 2 */
    private String mailAddress2 = "";  
    
    /** Mail address 3 */
    private String mailAddress3 = "";  

    /** Group ID */
    private String groupID = "";  
    
    /** PHONE BOOK data PAS */
    private final static File PHONE_BOOK_DIR = new File( IAppliDevKitPlugin.getEmuPath() + 
            File.separator + "lib" + File.separator + "phonebook");
    
    /** Timestamp */
    private String timeStamp = "";
    
    /** Precision */
    private String accuracy = "";
    
    /** Lat */
    private String latitude = "";
    
    /** Long */
    private String longitude = "";
    
    /** Altitude */
    private String altitude = "";
    
    /** Datum */
    private String datum = "";
    
	/**
     * No Phonebook memory is set up.
     * @param memoryNo No Phonebook memory
     */
    public void  setMemoryNo(String memoryNo){
        // Every setter turns null into "". This is what lets load() accept a file with fewer
        // lines, because readLine returns null at end of file.
        if(memoryNo == null){
            this.memoryNo = "";
        }else{
            this.memoryNo = memoryNo;
        }
    }
	    
    /**
     * No Phonebook memory is acquired.
     * @return No Phonebook memory
     */
    public String getMemoryNo(){
	    return memoryNo;
	}
    
    /**
     * A family name is set up.
     * @param name Family name
     */
    public void  setFamilyName(String name){
        if(name == null){
            this.familyName = "";
        }else{
            this.familyName = name;
        }
    }

    /**
     * A forename is set up.
     * @param name forename
     */
    public void  setGivenName(String name){
        if(name == null){
            this.givenName = "";
        }else{
            this.givenName = name; 
        } 
    }
    
    /**
     * A family name is acquired.
     * @return Family name
     */
    public String getFamilyName(){
        return familyName;
    }
    
    /**
     * A forename is acquired.
     * @return Forename
     */
    public String getGivenName(){
        return givenName;
    }

    /**
     * Family name phonetic spelling is set up.
     * @param kana Family name phonetic spelling
     */
    public void  setFamilyKana(String kana){
        if(kana == null){
            this.familyKana = "";
        }else{
            this.familyKana = kana;
        }
    }

    /**
     * Forename phonetic spelling is set up.
     * @param kana Forename phonetic spelling
     */
    public void  setGivenKana(String kana){
        if(kana == null){
            this.givenKana = "";
        }else{
            this.givenKana = kana;
        }
    }

    /**
     * Family name phonetic spelling is acquired.
     * @return Family name phonetic spelling
     */
    public String getFamilyKana(){
        return familyKana; 
    }
    
    /**
     * Forename phonetic spelling is acquired.
     * @return Forename phonetic spelling
     */
    public String getGivenKana(){
        return givenKana;
    }

    /**
     * A telephone number 1 is set up.
     * @param phoneNumber1 Telephone number 1
     */
    public void  setPhoneNumber1(String phoneNumber1){
        if(phoneNumber1 == null){
            this.phoneNumber1 = "";
        }else{
            this.phoneNumber1 = phoneNumber1; 
        }
    }

    /**
     * A telephone number 1 is acquired.
     * @return Telephone number 1
     */
    public String getPhoneNumber1(){
        return phoneNumber1;
    }

    /**
     * A telephone number 2 is set up.
     * @param phoneNumber2 Telephone number 2
     */
    public void  setPhoneNumber2(String phoneNumber2){
        if(phoneNumber2 == null){
            this.phoneNumber2 = "";
        }else{
            this.phoneNumber2 = phoneNumber2; 
        }
    }

    /**
     * A telephone number 2 is acquired.
     * @return Telephone number 2
     */
    public String getPhoneNumber2(){
        return phoneNumber2;
    }

    /**
     * A telephone number 3 is set up.
     * @param phoneNumber3 Telephone number 3
     */
    public void  setPhoneNumber3(String phoneNumber3){
        if(phoneNumber3 == null){
            this.phoneNumber3 = "";
        }else{
            this.phoneNumber3 = phoneNumber3; 
        }
    }

    /**
     * A telephone number 3 is acquired.
     * @return Telephone number 3
     */
    public String getPhoneNumber3(){
        return phoneNumber3;
    }
    
    /**
     * A mail address 1 is set up.
     * @param mailAddress1 Mail address 1
     */
    public void  setMailAddress1(String mailAddress1){
        if(mailAddress1 == null){
            this.mailAddress1 = "";
        }else{
            this.mailAddress1 = mailAddress1;
        }
            
    }

    /**
     * A mail address 1 is acquired.
     * @return Mail address 1
     */
    public String getMailAddress1(){
        return mailAddress1;
    }

    /**
     * Mail address 2 is set up.
     * @param  mailAddress2 mailAddress2
     */
    public void  setMailAddress2(String mailAddress2){
        if(mailAddress2 == null){
            this.mailAddress2 = "";
        }else{
            this.mailAddress2 = mailAddress2;
        }
    }

    /**
     * Mail address 2 is acquired.
     * @return Mail address 2
     */
    public String getMailAddress2(){
        return mailAddress2;
    }

    /**
     * Mail address 3 is set up.
     * @param mailAddress3 Mail address 3
     */
    public void  setMailAddress3(String mailAddress3){
        if(mailAddress3 == null){
            this.mailAddress3 = "";
        }else{
            this.mailAddress3 = mailAddress3;
        }
    }

    /**
     * Mail address 3 is acquired.
     * @return Mail address 3
     */
    public String getMailAddress3(){
        return mailAddress3;
    }
    
    /**
     * Group ID is set up.
     * @param groupID Group ID
     */
    public void  setGroupID(String groupID){
        if(groupID == null){
            this.groupID = "";
        }else{
            this.groupID = groupID;
        }
    }

    /**
     * ID of the group is acquired.
     * @return ID of the group
     */
    public String getGroupID(){
            return groupID;
        }
    
    /**
     * PAS of PHONE BOOK data is acquired.
     * @return PAS of PHONE BOOK data
     */
    public static File getPhoneBookPath(){
        return PHONE_BOOK_DIR;
    }
    
    /**
     * Timstamp is set up.
     * @param timeStamp Timstamp
     */
    public void  setTimeStamp(String timeStamp){
        if(timeStamp == null){
            this.timeStamp = "";
        }else{
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Timstamp is acquired
     * @return Timstamp data
     */
    public String getTimeStamp(){
            return timeStamp;
        }
    

    /**
     * Precision is set up.
     * @param accuracy Precision
     */
    public void  setAccuracy(String accuracy){
        if(accuracy == null){
            this.accuracy = "";
        }else{
            this.accuracy = accuracy;
        }
    }

    /**
     * Precision is acquired
     * @return Precision data
     */
    public String getAccuracy(){
            return accuracy;
        }
    
    /**
     * Latitude is set up.
     * @param latitude Latitude
     */
    public void  setLatitude(String latitude){
        if(latitude == null){
            this.latitude = "";
        }else{
            this.latitude = latitude;
        }
    }

    /**
     * Latitude is acquired
     * @return Latitude data
     */
    public String getLatitude(){
            return latitude;
        }
        
    /**
     * Longitude is set up.
     * @param longitude Longitude
     */
    public void  setLongitude(String longitude){
        if(longitude == null){
            this.longitude = "";
        }else{
            this.longitude = longitude;
        }
    }

    /**
     * Longitude is acquired
     * @return Longitude data
     */
    public String getLongitude(){
            return longitude;
        }
    
    /**
     * Altitude is set up.
     * @param altitude Altitude
     */
    public void  setAltitude(String altitude){
        if(altitude == null){
            this.altitude = "";
        }else{
            this.altitude = altitude;
        }
    }

    /**
     * Altitude is acquired
     * @return Altitude data
     */
    public String getAltitude(){
            return altitude;
        }
    
    /**
     * A datum is set up. 
     * @param datum A datum
     */
    public void  setDatum(String datum){
        if(datum == null){
            this.datum = "";
        }else{
            this.datum = datum;
        }
    }

    /**
     * A datum is acquired
     * @return A datum
     */
    public String getDatum(){
            return datum;
        }
    
    /**
     * It is expressed whether it has the location data or not.
     * @return Whether it has the location data or not
     */
    public String getLocationInfo(){
        // Altitude is left out, so an entry that has only an altitude is not reported as having
        // location data.
        String location = getTimeStamp() + getAccuracy() + getLatitude() + getLongitude() + getDatum();
        
        // Any non-empty location field counts. The returned label text comes from the plugin
        // resources.
        if(location.length() > 0){
            return IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.location.flag");
        }
        return "";
    }
    
    /**
     * Phonebook is read.
     * @param filePath File name
     */
    public void load(String filePath) throws FileNotFoundException, IOException{
        BufferedReader br = null;
        
        try{
            // Reads in the platform default charset, which must match the one save() uses for
            // non-ASCII names to round-trip.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)));

            // The line order must match save() exactly. Missing trailing lines become "" and extra
            // lines are ignored.
            setMemoryNo(br.readLine());
            setFamilyName(br.readLine());
            setGivenName(br.readLine());
            setFamilyKana(br.readLine());
            setGivenKana(br.readLine());
            setPhoneNumber1(br.readLine());
            setPhoneNumber2(br.readLine());
            setPhoneNumber3(br.readLine());
            setMailAddress1(br.readLine());
            setMailAddress2(br.readLine());
            setMailAddress3(br.readLine());
            setGroupID(br.readLine());
            setTimeStamp(br.readLine());
            setAccuracy(br.readLine());
            setLatitude(br.readLine());
            setLongitude(br.readLine());
            setAltitude(br.readLine());
            setDatum(br.readLine());
            // The reader is closed only on success; if a read throws, the stream stays open.
            br.close();
            
        }catch(FileNotFoundException fnfe){
			throw fnfe;
        }catch(IOException ioe){
            throw ioe;
        }        
    }
    
    /**
     * Phonebook is written.
     * @param filePath Pas of writing
     * @exception IOException IO error
     */
    public void save(String filePath) throws IOException{
        BufferedWriter bw = null;
        
        try{
            // Writes in the platform default charset to match load().
            bw  = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath)));
            // Each field takes one line, so a value that contains a newline would shift every
            // following field when the file is read back.
            bw.write(this.memoryNo + "\n");
            bw.write(this.familyName + "\n");
            bw.write(this.givenName + "\n");
            bw.write(this.familyKana + "\n");
            bw.write(this.givenKana + "\n");
            bw.write(this.phoneNumber1 + "\n");
            bw.write(this.phoneNumber2 + "\n");
            bw.write(this.phoneNumber3 + "\n");
            bw.write(this.mailAddress1 + "\n");
            bw.write(this.mailAddress2 + "\n");
            bw.write(this.mailAddress3 + "\n");
            bw.write(this.groupID + "\n");
            bw.write(this.timeStamp + "\n");
            bw.write(this.accuracy + "\n");
            bw.write(this.latitude + "\n");
            bw.write(this.longitude + "\n");
            bw.write(this.altitude + "\n");
            bw.write(this.datum + "\n");
            
            // The writer is closed only on success; if a write throws, the stream is not closed.
            bw.close();
        }catch(IOException ioe){
            throw ioe;
        }
    }
    
    /**
     * Class to examine a Phone Book data file
     */
    public static class PhoneBookFilter implements FilenameFilter {

        /**
         * Whether the subject file is admissible or not is discriminated.
         * @param file Directory of the file
         * @param filePath Name of the file
         * @return Whether it is admissible or not
         */
        @Override
        public boolean accept(File file, String filePath) {
            
            // Accepts only ".tel" files directly inside the phonebook directory. The comparison is
            // done with File.equals, so the directory passed in must use the same path form.
            File dir = new File(PHONE_BOOK_DIR.getPath());
            if(dir.equals(file) && filePath.endsWith(".tel")){
                return true;
            }
            
            return false;
        }
    }    
}
