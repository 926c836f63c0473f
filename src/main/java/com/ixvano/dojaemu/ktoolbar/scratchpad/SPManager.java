package com.ixvano.dojaemu.ktoolbar.scratchpad;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * SP This class does file operations and analyzes the contents of files. 
 * 
 */
public class SPManager {
    /** max number of scratchpad. */
    protected static final int SP_NUM_MAX = 16;
    /** Integer byte length. */
    protected static final int INT_BYTE_LENGTH = 4;
    /** SP file header limit address. */
    private static final int HEADER_SIZE = 
                                (SP_NUM_MAX * INT_BYTE_LENGTH);
    /** project home directory path. */
    private String projectHome;
    /** project name. */
    private String projectName;
    /** scratchpad file path. */
    private String SPFilePath;
    /** scratchpad file storage directory path. */
    private String SPFileDir;
    /** scratchpad file storage directory name. */
    private static final String STORE_DIR = "sp";
    /** scratchpad file extention. */
    private static final String SPFILE_SUFFIX = ".sp";
    /** scratchpad size at this time. */
    private int[] spSize;
    /** scratchpad size read from scratchpad file. */
    private int[] loadedSpSize;
    /** total scratchpad file size. */
    private int totalSize;
    /** scratchpad channel read from scratchpad file. */
    private int lastChannel;
    /** scratchpad file header bytes. */
    private byte[] headerByteArray;
    /** scratchpad data bytes. */
    private Object[] dataByteArrays;




    /** accessor. */
    private String getSPFilePath() {
        return SPFilePath;
    }
    
    
    /**
     * constructor.
     * @param projectHome project home directory path.
     * @param projectName project name.
     */
    public SPManager(String projectHome, String projectName) {
        // Header and data arrays are sized for all SP_NUM_MAX channels; -1 in a size array marks a
        // channel with no scratchpad.
        spSize = new int[SP_NUM_MAX];
        loadedSpSize = new int[SP_NUM_MAX];
        headerByteArray = new byte[HEADER_SIZE];
        dataByteArrays = new Object[SP_NUM_MAX];
        this.projectHome = projectHome;
        this.projectName = projectName;
        
        final String fileSep = System.getProperty("file.separator");
        // Yields projectHome/projectName/sp/projectName.sp.
        SPFileDir = projectHome + fileSep 
                + projectName + fileSep + STORE_DIR;
        SPFilePath = SPFileDir + fileSep + projectName + SPFILE_SUFFIX;

        for (int i = 0; i < spSize.length; i++) {
            spSize[i] = -1;
            loadedSpSize[i] = -1;
        }
    }


    /**
     * constructor.
     * @param scrf scratchpad file.
     * @throws IOException throwed when SP file data IO failed.
     * @throws FileNotFoundException throwed when SP file was not found.
     */
    public SPManager(File scrf) throws IOException, FileNotFoundException {
        spSize = new int[SP_NUM_MAX];
        loadedSpSize = new int[SP_NUM_MAX];
        headerByteArray = new byte[HEADER_SIZE];
        dataByteArrays = new Object[SP_NUM_MAX];
        SPFilePath = scrf.getAbsolutePath();  

        // An unreadable file is rejected before any size slots are set.
        if (!getReadAttribute()) {
            throw new IOException("Illegal Data");
        }        
        
        for (int i = 0; i < spSize.length; i++) {
            spSize[i] = -1;
            loadedSpSize[i] = -1;
        }        

        if (!analyzeSPFile()) {
            throw new IOException();
        }
        // spSize starts as a copy of the loaded sizes, so later writes to it leave loadedSpSize
        // as read from the file.
        spSize = (int[]) loadedSpSize.clone();
    }
    
    
    /**
     * Indicates if SP file is available for read.
     * @return If SP file is available for read, <code>true</code>, 
     * if not, <code>false</code>
     */
    public boolean getReadAttribute() {
        File file = new File(getSPFilePath());
        return file.canRead();
    }
    
    
    /**
     * validate sp size.
     * @param spSize scratchpad size.
     * @return if valid format, true, if not, false.
     */
    public boolean valiateSPSize(String spSize) {
        String spstr = null;
        Object[] keys = null;
        int length = 0;
        ArrayList<String> aList = new ArrayList<String>();

        boolean returnBool = true;

        // Null and empty strings are invalid.
        if (spSize == null || "".equals(spSize)) {
            return false;
        }
        // comma delimited number has only one or more comma. 
        // If it has no comma, its total is one.
        // as example "24,14,15" has 2 comma and 3 data.
        char[] cr = spSize.toCharArray();
        length = 0;        
        for (int i = 0; i < cr.length; i++) {
            if (cr[i] == ',')  {
                length++;
            }
        }

        StringTokenizer st = new StringTokenizer(spSize, ",");
        while (st.hasMoreTokens()) {
            spstr = st.nextToken();    
            aList.add(spstr);
        }
        keys = aList.toArray();
        
        // This rejects input made only of commas, such as ",,", which yields no tokens.
        if (spSize.length() > 0 && keys.length == 0) {
            returnBool = false;
        } else if (length + 1 != keys.length) {
            returnBool = false;
        } else if (keys.length > SP_NUM_MAX) {
            returnBool = false;
        } else {
            for (int i = 0; i < keys.length; i++) {
                // exception when not numerable string. 
                // So judge invalid data.
                try {
                    // Only negative sizes are rejected; overflow beyond int range fails through
                    // NumberFormatException.
                    if (Integer.parseInt((String) keys[i]) < 0) {
                        return false;    
                    }
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        return returnBool;
    }    
    
    
    /**
     * judge if scratchpad file exists.
     * @return If exist scratchpad, <code>true</code>, not exist, 
     * else <code>false</code>
     */
    private boolean existSPFile() {
        File file = new File(getSPFilePath());
        return file.exists();
    }
    
    
    /**
     * If the scratchpad file storage directory exists.
     * @return If exists, <code>true</code>, not exists, 
     * else <code>false</code>
     */
    private boolean existSPFileDir() {
        File file = new File(SPFileDir);
        return file.exists();    
    }
    
    
    /**
     * Processing scratchpad.
     * @param spSize scratchpad size data.
     * @throws FileNotFoundException throwed when SP file was not found.
     * @throws IOException throwed when SP file data IO failed.
     */
    public void processScratchPad(String spSize) 
                            throws FileNotFoundException, IOException {
        String spstr = null;

        StringTokenizer st = new StringTokenizer(spSize, ",");
        ArrayList<String> aList = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            spstr = st.nextToken();    
            aList.add(spstr);
        }
        Object[] keys = aList.toArray();
        
        // Input is expected to have passed valiateSPSize; more than SP_NUM_MAX tokens overflows
        // the array and bad numbers throw NumberFormatException.
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            this.spSize[i] = Integer.parseInt(key);
        }

        try {
            // An existing file is kept and rewritten only if the requested sizes differ.
            if (existSPFile()) {
                if (!analyzeSPFile()) {
                    throw new IOException();
                }
                if (!compareNewSPSize()) {
                    resize();
                    createSPFile();    
                }
            } else if (existSPFileDir() && keys.length != 0) {
                createSPData();
                createSPFile();
            } else if (!existSPFileDir() && keys.length != 0) {
                throw new FileNotFoundException();
            }
        } catch (IOException e) {
            throw e;
        }        
    }    

    
    /**
     * delete scratchpad.
     * @throws IOException Exception at IO
     */
    public void deleteScratchPad() throws IOException {
        if (existSPFile()) {
            File file = new File(getSPFilePath());
            // The return value of delete is ignored, so a failed delete is silent.
            file.delete();
            file = null;
        }
    }        
    
    
    /**
     * Analyze and extract information of scratchpad files.
     * @return analyze successful or not
     * @throws IOException Exception at IO
     * @throws FileNotFoundException throwed when SP file was not found.
     */
    private boolean analyzeSPFile() throws IOException, FileNotFoundException {
        int size = 0;
        boolean returnBool = true;
        File file = new File(getSPFilePath());
        // The whole file is read into memory; its length must fit in an int.
        int defaultByteSize = (int) file.length();
        byte[] bytes = new byte[defaultByteSize];
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        DataInputStream dis = null;
        byte[] intb = new byte[INT_BYTE_LENGTH];
        byte[] tempHeader = null;
        byte[] data = null;
        int total = 0;
        
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);            
            dis = new DataInputStream(bis);
            dis.readFully(bytes);
            dis.close();
            bis.close();
            fis.close();
        } catch (FileNotFoundException e) {
            // A missing file is only logged, and parsing continues on an all-zero buffer of length
            // 0.
            e.printStackTrace();
        } catch (IOException e) {
            throw e;
        }
        
        // Throws when the file is shorter than HEADER_SIZE (64 bytes).
        tempHeader = getHeader(bytes);

        lastChannel = -1;
        for (int i = 0; i < spSize.length; i++) {
            System.arraycopy(tempHeader, 
                                INT_BYTE_LENGTH * i, 
                                intb, 
                                0, 
                                INT_BYTE_LENGTH);
            size = getInt(intb);
            
            loadedSpSize[i] = size;
            // Each channel slot is a 4-byte little-endian size; -1 marks an unused channel.
            if (loadedSpSize[i] != -1) {
                total += loadedSpSize[i];
                lastChannel = i;
            } else if (loadedSpSize[i] < -1) {
                return false;    
            }
        }
        
        // The file must be exactly the header plus the sum of channel sizes; e.g. sizes {10, 20}
        // require 64 + 30 = 94 bytes.
        if ((HEADER_SIZE + total) != bytes.length) {
            returnBool = false;
        } else {
            headerByteArray = tempHeader;
            // Data is sliced only up to the last used channel, so channels after it stay null.
            for (int i = 0; i < (lastChannel + 1); i++) {
                data = (loadedSpSize[i] != -1)
                        ? getData(i, bytes, loadedSpSize) : null;
                dataByteArrays[i] = data;
            }
        }

        return returnBool;
        
    }
    
    
    
    /**
     * Obtain the final channel number of scratchpad.
     * @param childSize SP data each size.
     * @return the last channel of SP data.
     */
    protected int findLastChannel(int[] childSize) {
        int channel = 0;
                
        // Scanning stops at the first -1, so a used channel after a gap is not counted; all -1
        // still gives 0.
        for (int i = 0; i < childSize.length; i++) {
            if (childSize[i] == -1) {
                break;
            } else {
                channel = i;
            }
        }
        
        return channel;
    }

    
    /**
     * Read a little-endian integer from the byte array.
     * @param bytes original byte arrays.
     * @return Value of integer type. -1 means the scratchpad of this channel
     *         does not exist; 0 or more is the size of the scratchpad.
     */
    private int getInt(byte[] bytes) {
        // Bytes {0x0A, 0, 0, 0} give 10 and {0xFF, 0xFF, 0xFF, 0xFF} give -1.
        return ((bytes[3] & 0xff) << (8 * 3)) 
                | ((bytes[2] & 0xff) << (8 * 2)) 
                | ((bytes[1] & 0xff) << (8 * 1)) 
                | ((bytes[0] & 0xff) << (8 * 0));    
    }
    
    
    
    /**
     * Replace the scratchpad of the specified channel.
     * @param channel channel
     * @param newData new data
     */
    protected void replace(int channel, byte[] newData) {
        spSize[channel] = newData.length;
        dataByteArrays[channel] = newData;
    }

    
    
    /**
     * Return loaded scratchpad size.
     * @return loaded scratchpad size.
     */
    protected int[] getLoadedSpSize() {
        return loadedSpSize;
    }
    

    /**
     * Set data array.
     * @param channel channel
     * @param bytes Array of data.
     */
    protected void setDataByteArray(int channel, byte[] bytes) {
        dataByteArrays[channel] = bytes;
    }
    
    
    /**
     * Return specified channel data array.
     * @param channel channel.
     * @return byte array.
     */
    protected byte[] getDataByteArray(int channel) {
        return (byte[]) dataByteArrays[channel];
    }
    

    
    /**
     * retrieval from byte arrays.
     * @param bytes original byte arrays.
     * @return header infomation
     */
    private byte[] getHeader(byte[] bytes) {
        byte[] header = new byte[HEADER_SIZE];
        System.arraycopy(bytes, 0, header, 0, header.length);
        return header;
    }
    
    
    /**
     * Obtaining of start address for each channel data.
     * @param channel channel
     * @param childSize SP each size.
     * @return The start address of channel data.
     */
    private int getAddressByChannel(int channel, int[] childSize) {
        // Data follows the 64-byte header in channel order; for sizes {10, 20}, channel 1 starts
        // at 74. An unused channel (-1) takes no bytes.
        int add = HEADER_SIZE;
        for (int i = 0; i < childSize.length; i++) {
            if (i == channel) {
                break;
            } else if (childSize[i] != -1) {
                add += childSize[i];
            }
        }
        return add;
    }    
    
    
    /**
     * Resolution of scratchpad file.
     * @param channel channel.
     * @param bytes original byte arrays.
     * @param childSize SP each size.
     * @return SP data.
     */
    private byte[] getData(int channel, byte[] bytes, int[] childSize) {
        int address = getAddressByChannel(channel, childSize);
        byte[] data = new byte[childSize[channel]];
        
        System.arraycopy(bytes, address, data, 0, data.length);
        
        return data;    
    }
    
    
    /**
     * Compare the current SP size with the size of the scratchpad file actually read. 
     * If there is a difference, re-setting is necessary
     * @return same, <code>true</code>, different, <code>false</code>
     */
    private boolean compareNewSPSize() {
        boolean equals = false;
        
        // Equal only when all SP_NUM_MAX slots match, including the -1 markers.
        for (int i = 0; i < SP_NUM_MAX; i++) {
            if (spSize[i] != loadedSpSize[i]) {
                equals = false;
                break;
            } else {
                equals = true;
            }
        }
        
        return equals;
    }
    
    
    /**
     * This is a scratchpad resetting operation. After edit, 
     * execute before saving to the scratchpad file.
     */
    private void resize() {
        int size = 0;
        byte[] data = null;
        byte[] d0 = null;

        // The header is rebuilt from the new sizes before the data arrays are adjusted to match.
        headerByteArray = createHeaderByteArray(spSize);
        for (int j = 0; j < SP_NUM_MAX; j++) {
            size = spSize[j];
            if (size != loadedSpSize[j]) {
                if (size != -1) {
                    d0 = new byte[size];
                    for (int h = 0; h < d0.length; h++) {
                        d0[h] = 0;
                    }
                    data = (byte[]) dataByteArrays[j];
                    if (data != null) {
                        // Growing keeps the old bytes and zero-fills the tail; shrinking
                        // truncates.
                        if (spSize[j] > loadedSpSize[j]) {
                            System.arraycopy(data, 0, d0, 0, data.length);
                        }
                        if (spSize[j] < loadedSpSize[j]) {
                            System.arraycopy(data, 0, d0, 0, d0.length);
                        }
                    }
                    dataByteArrays[j] = d0;
                } else {
                    // Setting a channel to -1 drops its data, and createSPFile stops writing at
                    // the first null.
                    dataByteArrays[j] = null;    
                }
            }
        }
    }
    
    
    
    /**
     * Create new information of scratchpad. Generate information entry on 
     * the table of the first channel of scratchpad and zero filled for the number
     * of bytes of size. This operation is SP file automatic creation process
     * for SP without scratchpad which is in the 0 channel, from an arbitrary channel.
     * if replace the array, do under following.
     * 
     * byte[] dest = ~;   
     * SPxxxx.replace(0, dest);
     */
    protected void createSPData() {
        int size = 0;
        byte[] data = null;

        // Channels after the first -1 get no data, matching how createSPFile stops at the first
        // null.
        final int maxChannel = findLastChannel(spSize) + 1;
        headerByteArray = createHeaderByteArray(spSize);
        for (int j = 0; j < maxChannel; j++) {
            size = spSize[j];
            // Throws NegativeArraySizeException if a size below -1 reached here.
            data = new byte[size];
            for (int i = 0; i < data.length; i++) {
                data[i] = 0;
            }
            dataByteArrays[j] = data;
        }
    }
    
    
    
    /**
     * create SP file from SP data.
     * @throws FileNotFoundException throwed when SP file was not found.
     * @throws IOException throwed when SP file data IO failed.
     */
    protected void createSPFile() 
                            throws FileNotFoundException, IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(getSPFilePath());
            bos = new BufferedOutputStream(fos);
            // The layout is the header, then each channel's data in order until the first channel
            // with no data.
            bos.write(headerByteArray);
            for (int j = 0; j < spSize.length; j++) {
                byte[] dest = (byte[]) dataByteArrays[j];
                if (dest == null) {
                    break;
                }
                bos.write(dest);
            }
            // If a write fails, the streams are not closed here.
            bos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
        
    }
    

    
    /**
     * create header byte array.
     * @param spSize SP size.
     * @return header byte array.
     */
    private byte[] createHeaderByteArray(int[] spSize) {
        int s = 0, tSize;
        byte[] d0;
        byte[] header = new byte[HEADER_SIZE];
        for (int i = 0; i < spSize.length; i++) {
            s = spSize[i];
            d0 = getIntBytes(s);
            System.arraycopy(d0, 
                            0, 
                            header, 
                            0 + (INT_BYTE_LENGTH * i), 
                            INT_BYTE_LENGTH);
            if (s >= 0) {
                tSize = s;
                // totalSize keeps growing across calls and is never reset.
                totalSize += tSize;
            }
        }
        return header;
    }
    
    
    /**
     * To Byte sequence from numerical value.
     * @param i numeric
     * @return header byte array
     */
    private byte[] getIntBytes(int i) {
        byte[] bytes = new byte[INT_BYTE_LENGTH];
        // Little-endian, the inverse of getInt; 10 becomes {0x0A, 0, 0, 0}.
        bytes[0] = (byte) (i >>> 0);
        bytes[1] = (byte) (i >>> 8);
        bytes[2] = (byte) (i >>> 16);    
        bytes[3] = (byte) (i >>> 24);
        
        return bytes;
    }
    
}
