package com.ixvano.dojaemu.ktoolbar.scratchpad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * SPWindow Data class. 
 * 
 */
class SPWindowData {
    /** original data byte arrays. */
    private byte[] originData;
    /** edit data. */
    private StringBuffer editData;
    /** save data. */
    private byte[] saveData = null;
    /** scratchpad file. */
    private File spFile;
    /** scratchpad edit manager. */
    private SPEditManager manager;
    /** edit flag. */
    public boolean editflag;
    
    
    /**
     * constructor.
     * @param scrf scratchpad file.
     * @throws IOException Exception at IO
     */
    public SPWindowData(File scrf) throws IOException {
        if (!scrf.canRead()) {
            throw new IOException("Illegal Data");
        }
        // The file is assumed to fit in an int, and a single read may return fewer bytes than
        // requested.
        final int i = (int) scrf.length();
        originData = new byte[i];

        final FileInputStream fis = new FileInputStream(scrf);
        fis.read(originData, 0, i);
        fis.close();
        spFile = scrf;
        editflag = false;
        init();
    }
    
    
    /**
     * constructor.
     * @param sman scratchpad file managed in edit class.
     */
    public SPWindowData(SPEditManager sman) {
        manager = sman;
        originData = new byte[manager.getCurrentLength()];
        // This replaces the array allocated on the line above with the manager's current channel
        // array, so edits to originData affect the manager's copy.
        originData = sman.getDataByteArray();
        editflag = false;
        init();
    }
    
    /**
     * initialize.
     */
    public void init() {
        final int len = originData.length;
        int i = 0;
        String hexStr = "";
        
        editData = new StringBuffer(len);
        
        while (i < len) {
            // Negative bytes are shifted into 0 to 255 so each byte maps to two hex digits; -1
            // becomes "FF".
            hexStr = Integer.toHexString(originData[i] < 0 
                                            ? 256 + originData[i] 
                                            : originData[i]);
            if (hexStr.length() == 1) {
                editData.append("0");
            }
            editData.append(hexStr.toUpperCase());
            i++;
        }
    }
    
    
    /**
     * Returns the string when the passed arguments are converted
     * to a hexadecimal string.
     *
     * @param index to start converting.
     * @param length conversion length.
     * @return Hex string
     */
    public String getHexString(int index, int length) {
        // Index and length count bytes, while editData holds two characters per byte.
        if (length <= 0 
            || index < 0
            || originData.length < index + length) {
            return "";
        }
        return editData.substring((index * 2), (index * 2) + (length * 2));
    }
    
    
    /**
     * Convert a hexadecimal string to a byte type.
     *
     * @param str hexadecimal string.
     * @return byte value.
     */    
    public byte hexStrToByte(String str) {
        if (str == null) {
            return 0;
        }
        
        final char[] cr = str.toCharArray();
        int i = 1;
        int j = 0;
        int c = 0;

        c = str.length() - 1;
        while (c >= 0) {
            switch (cr[c]) {
                case '1':
                    j += i * 1;
                    break;
                case '2':
                    j += i * 2;
                    break;
                case '3':
                    j += i * 3;
                    break;
                case '4':
                    j += i * 4;
                    break;
                case '5':
                    j += i * 5;
                    break;
                case '6':
                    j += i * 6;
                    break;
                case '7':
                    j += i * 7;
                    break;
                case '8':
                    j += i * 8;
                    break;
                case '9':
                    j += i * 9;
                    break;
                case 'A':
                case 'a':
                    j += i * 10;
                    break;
                case 'B':
                case 'b':
                    j += i * 11;
                    break;
                case 'C':
                case 'c':
                    j += i * 12;
                    break;
                case 'D':
                case 'd':
                    j += i * 13;
                    break;
                case 'E':
                case 'e':
                    j += i * 14;
                    break;
                case 'F':
                case 'f':
                    j += i * 15;
                    break;
                // Characters that are not hex digits, including '0', count as zero but still shift
                // the place value.
                default:
                    break;
            }
            i *= 16;
            c--;
        }
        // Only the low 8 bits are kept; "FF" gives (byte) 255 = -1.
        return (byte) j;
    }
    
    
    /**
     * A hexadecimal string is converted to a byte array.
     *
     * @param data hexadecimal string.
     * @return byte array.
     */    
    public byte[] hexStrToByteArray(String data) {
        if (data == null) {
            return new byte[0];
        }
        
        final int size = data.length();
        
        if (size == 0) {
            return new byte[0];
        }
        // An odd trailing character is ignored; "ABC" gives one byte.
        final byte[] ba = new byte[size / 2];
        
        for (int i = 0; i < ba.length; i++) {
            ba[i] = hexStrToByte(data.substring((i * 2), (i * 2) + 2));
        }

        return ba;
    }
    
    
    /**
     * scratchpad replace with string.
     *
     * @param index serial number.
     * @param str hex string.
     */  
    public void dataReplace(int index, String str) {
        if (str == null) {
            return;
        }
        try {
            // The index is a character position in the hex text, not a byte index.
            editData.replace(index, index + str.length(), str.toUpperCase());
        } catch (Exception ex) {
            // invalid range is ignored
        }
    }
    
    
    /**
     * Scratchpad data rewriting and replacement sequence.
     *
     * @param upStr  Overwrite character string.
     */  
    public void update(String upStr) {
        final int len = upStr.length();
        // Only the first upStr.length() characters are replaced; the rest of the edit text is
        // kept.
        editData.replace(0, len, upStr.toUpperCase());
        saveData = hexStrToByteArray(editData.toString());
        // The working copy in the manager, if any, is replaced, but nothing is written to the file
        // here.
        if (manager != null) {
            manager.setDataByteArray(saveData);
        }
    }    
    
    
    /**
     * Update save data.
     */  
    public void updateSaveData() {
        saveData = hexStrToByteArray(editData.toString());
    }  
    
    
    /**
     * Save data to the scratchpad file.
     * @throws FileNotFoundException if scratchpad file was not found.
     * @throws IOException if IO trouble occured.
     */
    public void save() throws FileNotFoundException, IOException {
        // saveData stays null until update or updateSaveData has run. Data read from a file goes
        // back to that file.
        if (manager == null) {
            Files.write(spFile.toPath(), saveData);
        } else {
            manager.storeToFile(saveData);
        }
    }
    
    
    /**
     * @return original data.
     */
    public byte[] getOriginData() {
        return originData;
    }
}
