/*
 * Models one survey entry as a set of string fields, stored in the emulator's survey_data
 * directory as a single comma-separated line in SJIS encoding, with the entry id taken from the
 * file name. A new object starts from defaults in initSurveyData, whose entry id comes from
 * scanning existing .srv files. The no-argument constructor then names a file after that id, while
 * the file constructor replaces the fields through load. save rewrites the file, keeping its '#'
 * comment lines, and remove deletes it and clears the path so that a later save fails. Static
 * helpers read and overwrite the separate survey_order file as plain lines.
 */
package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

public class DoJaSurveyData {
    public static final String FILE_EXT = ".srv";
    public static final String FILE_ENCORDING = "SJIS";
    /**
     * Built once from the emulator path as <emu>/lib/location/survey_data/ with a trailing
     * separator, so callers append a bare file name to it.
     */
    private static final String SURVEY_DATA_FILE_PATH;
    private static final String SURVEY_ORDER_FILE_PATH;
    private static final String HASH_KEY_ENTRYID = "entryId";
    private static final String HASH_KEY_DATUM = "surveyDataDatum";
    private static final String HASH_KEY_LEVEL = "surveyDataLevel";
    private static final String HASH_KEY_LATITUDE = "surveyDataLatitude";
    private static final String HASH_KEY_LONGITUDE = "surveyDataLongitude";
    private static final String HASH_KEY_ALTITUDE = "surveyDataAltitude";
    private static final String HASH_KEY_TIME = "surveyDataTime";
    private static final String HASH_KEY_METHOD = "surveyDataMethod";
    /**
     * Column order of a data line: datum, latitude, longitude, altitude, level, time, method. Both
     * load and save index by this array, so reordering it changes the file format.
     */
    private static final String[] FILE_PATTERN;
    private String filePath;
    /**
     * After initSurveyData this holds all eight keys, and the setters only replace values.
     */
    private Hashtable<String, String> surveyData;

    static {
        SURVEY_DATA_FILE_PATH = new StringBuilder(IAppliDevKitPlugin.getEmuPath().toString()).append(File.separator).append("lib").append(File.separator).append("location").append(File.separator).append("survey_data").append(File.separator).toString();
        SURVEY_ORDER_FILE_PATH = new StringBuilder(IAppliDevKitPlugin.getEmuPath().toString()).append(File.separator).append("lib").append(File.separator).append("location").append(File.separator).append("survey_data").append(File.separator).append("survey_order").toString();
        FILE_PATTERN = new String[]{"surveyDataDatum", "surveyDataLatitude", "surveyDataLongitude", "surveyDataAltitude", "surveyDataLevel", "surveyDataTime", "surveyDataMethod"};
    }

    /**
     * The id comes from initSurveyData, so with 1.srv and 3.srv present the path becomes the data
     * directory plus "4.srv". Nothing is written until save is called.
     */
    public DoJaSurveyData() {
        this.initSurveyData();
        this.setFileName(new StringBuilder(String.valueOf(DoJaSurveyData.getSurveyDataPath())).append(this.getEntryId()).append(FILE_EXT).toString());
    }

    /**
     * On failure the table keeps or is reset to defaults, and the cleared path makes save return
     * false.
     */
    public DoJaSurveyData(String file) {
        this.initSurveyData();
        if (!this.load(file)) {
            this.filePath = null;
        }
    }

    public static String getSurveyDataPath() {
        return SURVEY_DATA_FILE_PATH;
    }

    public static String getSurveyOrderPath() {
        return SURVEY_ORDER_FILE_PATH;
    }

    public String getFileName() {
        return this.filePath;
    }

    public void setFileName(String file) {
        this.filePath = file;
    }

    /**
     * The path is cleared in every case, even when the delete fails, so save returns false until
     * setFileName is called again.
     */
    public boolean remove() {
        boolean ret = false;
        try {
            File file = new File(this.filePath);
            ret = file.delete();
        }
        catch (Exception e) {
            return ret;
        }
        finally {
            this.filePath = null;
        }
        return ret;
    }

    /**
     * Unlike the file constructor, this keeps the new path even when loading fails.
     */
    public boolean load(String file) {
        this.setFileName(file);
        return this.load();
    }

    /**
     * Takes only the first data line, after skipping blank lines and lines that start with '#'. A
     * wrong field count or no data line returns false. Exceptions, such as a missing file or a '#'
     * inside a line, reset the table to defaults. For "12.srv" holding
     * "0,N0.000000,E0.000000,0,3,5,0", level becomes "3" and the entry id becomes "12".
     */
    private boolean load() {
        boolean ret = false;
        BufferedReader br = null;
        try {
            File file = new File(this.filePath);
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines starting with '#' are comments; a '#' anywhere else is invalid
                int nIdx = line.indexOf(35);
                if (nIdx == 0) {
                    continue;
                }
                if (nIdx != -1) {
                    throw new IOException("Invalid Parameter");
                }
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] strBuff = IAppliDevKitPlugin.split(line.trim(), ",");
                // The early return happens before any put, so the defaults from initSurveyData
                // stay in place.
                if (strBuff.length != FILE_PATTERN.length) {
                    return false;
                }
                for (int idx = 0; idx < FILE_PATTERN.length; ++idx) {
                    // Fields map by position in FILE_PATTERN. The entry id is not a file field; it
                    // is taken from the file name below.
                    this.surveyData.put(FILE_PATTERN[idx], strBuff[idx]);
                }
                String name = file.getName();
                // For a name without the .srv ending, the entry id keeps the value chosen by
                // initSurveyData.
                if (name.endsWith(FILE_EXT)) {
                    this.surveyData.put(HASH_KEY_ENTRYID, name.substring(0, name.length() - FILE_EXT.length()));
                }
                ret = true;
                // Any lines after the first data line are ignored.
                break;
            }
            return ret;
        }
        catch (Exception e) {
            this.initSurveyData();
            return ret;
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (Exception e) {}
        }
    }

    public boolean save() {
        if (this.filePath == null) {
            return false;
        }
        return this.save(new File(this.filePath));
    }

    /**
     * Rewrites the whole file: existing '#' lines go first, each ended with CRLF, followed by one
     * data line with no line terminator. Older data lines are dropped, and the entry id is not
     * written because it lives only in the file name.
     */
    private boolean save(File file) {
        boolean ret = false;
        BufferedWriter bw = null;
        BufferedReader br = null;
        String commentLine = "";
        String dataLine = "";
        try {
            if (file.exists()) {
                String line;
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
                while ((line = br.readLine()) != null) {
                    // Only lines whose first character is '#' survive; every other line is
                    // discarded.
                    if (line.indexOf(35) != 0) continue;
                    commentLine = new StringBuilder(String.valueOf(commentLine)).append(line).append("\r\n").toString();
                }
                // The reader must be closed before the same file is reopened for writing; closing
                // it again in finally has no effect.
                br.close();
            } else {
                file.createNewFile();
            }
            // Opening the output stream truncates the file, which is why the comment lines were
            // collected first.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), FILE_ENCORDING));
            if (!commentLine.equals("")) {
                bw.write(commentLine);
            }
            // Joins the values in FILE_PATTERN order with commas between them and no trailing
            // comma.
            for (int i = 0; i < FILE_PATTERN.length - 1; ++i) {
                dataLine = new StringBuilder(String.valueOf(dataLine)).append((String)this.surveyData.get(FILE_PATTERN[i])).append(",").toString();
            }
            dataLine = new StringBuilder(String.valueOf(dataLine)).append((String)this.surveyData.get(FILE_PATTERN[FILE_PATTERN.length - 1])).toString();
            bw.write(dataLine);
            return ret = true;
        }
        catch (Exception e) {
            return ret;
        }
        finally {
            try {
                if (bw != null) {
                    bw.close();
                }
                if (br != null) {
                    br.close();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Builds a fresh table on every call, so each construction and each failed load lists the data
     * directory once to pick an id.
     */
    private void initSurveyData() {
        this.surveyData = new Hashtable<>(FILE_PATTERN.length);
        this.surveyData.put("entryId", this.getNextEntryId());
        this.surveyData.put(HASH_KEY_DATUM, "0");
        this.surveyData.put(HASH_KEY_LATITUDE, "N0.000000");
        this.surveyData.put(HASH_KEY_LONGITUDE, "E0.000000");
        this.surveyData.put(HASH_KEY_ALTITUDE, "0");
        this.surveyData.put(HASH_KEY_LEVEL, "3");
        this.surveyData.put(HASH_KEY_TIME, "5");
        this.surveyData.put(HASH_KEY_METHOD, "0");
    }

    public String getEntryId() {
        return this.surveyData.get("entryId");
    }

    public String getLocLevel() {
        return this.surveyData.get(HASH_KEY_LEVEL);
    }

    /**
     * Values are stored without validation. Hashtable rejects null with NullPointerException,
     * which is caught here, so a null argument returns false and keeps the old value. Each setter
     * below follows the same pattern.
     */
    public boolean setLocLevel(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_LEVEL, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getLatitude() {
        return this.surveyData.get(HASH_KEY_LATITUDE);
    }

    public boolean setLatitude(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_LATITUDE, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getLongitude() {
        return this.surveyData.get(HASH_KEY_LONGITUDE);
    }

    public boolean setLongitude(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_LONGITUDE, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getAltitude() {
        return this.surveyData.get(HASH_KEY_ALTITUDE);
    }

    public boolean setAltitude(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_ALTITUDE, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getTime() {
        return this.surveyData.get(HASH_KEY_TIME);
    }

    public boolean setTime(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_TIME, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getDatum() {
        return this.surveyData.get(HASH_KEY_DATUM);
    }

    public boolean setDatum(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_DATUM, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    public String getMethod() {
        return this.surveyData.get(HASH_KEY_METHOD);
    }

    public boolean setMethod(String data) {
        boolean bRet = false;
        try {
            this.surveyData.put(HASH_KEY_METHOD, data);
            bRet = true;
        }
        catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Returns one more than the larger of 1 and the numeric prefixes of the .srv files. With
     * "2.srv", "7.srv" and "abc.srv" the result is "8", and with only "0.srv" it is "2". With no
     * files it is "1". A missing directory makes list return null, and the resulting exception
     * also yields "1".
     */
    public String getNextEntryId() {
        String entryId = null;
        String[] locationFileList = null;
        File file = new File(SURVEY_DATA_FILE_PATH);
        int id = 1;
        try {
            locationFileList = file.list(new SurveyFileFilter());
            if (locationFileList.length > 0) {
                int temp = 0;
                for (int i = 0; i < locationFileList.length; ++i) {
                    try {
                        // The prefix ends at the first dot, so "3.bak.srv" counts as 3. Names that
                        // are not numeric throw and are skipped.
                        temp = Integer.parseInt(locationFileList[i].substring(0, locationFileList[i].indexOf(".")));
                        if (temp <= id) continue;
                        id = temp;
                    }
                    catch (Exception e) {
                    }
                }
                ++id;
            }
            entryId = new String(Integer.toString(id));
        }
        catch (Exception e) {
            entryId = "1";
        }
        return entryId;
    }

    /**
     * Returns one element per line, without terminators. It returns an empty array when the file
     * is missing or a read fails, because retData is only replaced after the whole file has been
     * read.
     */
    public static String[] readOrderStringArray() {
        String strLine;
        int i;
        String[] retData = new String[]{};
        BufferedReader br = null;
        try {
            File orderFile = new File(DoJaSurveyData.getSurveyOrderPath());
            if (!orderFile.exists()) {
                return new String[]{};
            }
            br = new BufferedReader(new InputStreamReader(new FileInputStream(orderFile), FILE_ENCORDING));
            Vector buff = new Vector();
            strLine = null;
            while ((strLine = br.readLine()) != null) {
                buff.add(strLine);
            }
            retData = new String[buff.size()];
            for (i = 0; i < buff.size(); ++i) {
                retData[i] = (String)buff.get(i);
            }
        }
        catch (Exception e) {
            return retData;
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (Exception e) {}
        }
        return retData;
    }

    /**
     * Overwrites the order file with data exactly as given, adding no line terminator. Any failure
     * is silently ignored.
     */
    public static void writeOrderString(String data) {
        BufferedWriter bw = null;
        try {
            File orderFile = new File(DoJaSurveyData.getSurveyOrderPath());
            if (!orderFile.exists()) {
                orderFile.createNewFile();
            }
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(orderFile), FILE_ENCORDING));
            bw.write(data);
        }
        catch (Exception e) {
        }
        finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            }
            catch (Exception e) {}
        }
    }

    /**
     * Accepts names ending in .srv only within the survey data directory; File.equals compares
     * abstract path names, so the trailing separator in the constant does not prevent a match.
     */
    public static class SurveyFileFilter
    implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            if (dir.equals(new File(DoJaSurveyData.SURVEY_DATA_FILE_PATH))) {
                return name.endsWith(FILE_EXT);
            }
            return false;
        }
    }

}
