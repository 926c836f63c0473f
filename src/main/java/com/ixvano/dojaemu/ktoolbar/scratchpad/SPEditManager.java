package com.ixvano.dojaemu.ktoolbar.scratchpad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * SP data edit manager class. 
 * 
 */
public class SPEditManager extends SPManager {
    /** current channel. */
    private int currentChannel;
    /** variable data array bytes. */
    private Object[] mutableByteArray;
    
    
    /**
     * constructor.
     * @param scrf scratchpad file
     * @throws IOException throwed when SP file data IO failed.
     * @throws FileNotFoundException throwed when SP file was not found.
     */
    public SPEditManager(File scrf) throws IOException, FileNotFoundException {
        // The superclass constructor reads and validates the file, so channel sizes and data are
        // loaded before the copies below are taken.
        super(scrf);
        currentChannel = 0;
        mutableByteArray = new Object[SP_NUM_MAX];

        byte[] immutableByteArray = null;
        byte[] mByteArray = null;
        int channel;
        // Channels 0 through the last loaded channel are copied, so edits stay in this array until
        // a store method pushes them back to the superclass.
        for (int i = 0, len = getTotalChannel() + 1; i < len; i++) {
            channel = i;
            immutableByteArray = getDataByteArray(channel);
            // A separate copy means editing the current channel does not touch the superclass data
            // until it is stored.
            mByteArray = new byte[immutableByteArray.length];
            System.arraycopy(immutableByteArray, 0, 
                                        mByteArray, 0, immutableByteArray.length);
            mutableByteArray[channel] = mByteArray;
        }
    }
    
    
    /**
     * set current channel.
     * @param channel current channel.
     */
    public void setCurrentChannel(int channel) {
        // No range check is made; a value outside 0 to SP_NUM_MAX - 1 fails on the next array
        // access.
        currentChannel = channel;
    }
    
    
    /**
     * current scratchpad data.
     * @return scratchpad length
     */
    public int getCurrentLength() {
        int ch = getCurrentChannel();
        // The length reported is the size read from the file, not the length of any edited array.
        return getLoadedSpSize()[ch]; 
    }
    
    
    /**
     * scratchpad current data save.
     * @param data current data byte arrays
     * @throws FileNotFoundException throwed when SP file was not found.
     * @throws IOException throwed when SP file data IO failed.
     */
    public void storeToFile(byte[] data) 
                    throws FileNotFoundException, IOException {
        
        // The passed array replaces the current channel's working copy and is then handed to the
        // superclass, so later changes to the caller's array reach both.
        mutableByteArray[getCurrentChannel()] = data;
        setDataByteArray(getCurrentChannel(), 
                            getDataByteArray());
        // Every loaded channel is rewritten from the superclass arrays, not only the current one.
        createSPFile();
    }
    
    
    /**
     * All values are initialized with 0.
     */
    public void initialize() {
        // Only the working copy is zeroed; the file is unchanged until a store method runs.
        byte[] bytes = getDataByteArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0;
        }
    }
    
    
     /**
     * All values are initialized with 0.
     * @throws IOException throwed when SP file data IO failed.
     * @throws FileNotFoundException throwed when SP file was not found.
     */
    public void initializeAll() throws FileNotFoundException, IOException {
        int channel;
        byte[] bytes = null;
        int len = getTotalChannel() + 1;
        for (int i = 0; i < len; i++) {
            channel = i;
            // Switching the current channel is a side effect; after this loop the last channel
            // stays selected.
            setCurrentChannel(channel);
            bytes = getDataByteArray();
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] = 0;
            }
            // The zeroed working copy is pushed into the superclass so createSPFile writes the
            // zeros.
            setDataByteArray(channel, 
                        (byte[])mutableByteArray[channel]);
        }
        createSPFile();
    }
    
    /**
     * Indicates if SP file related to this object exists.     
     * @return If SP files exists, <code>true</code>, otherwise <code>false</code>.
     */
    public boolean exists() {
        // This tests only the current channel's working copy, not the file on disk.
        return getDataByteArray() != null;
    }

    
    /**
     * Indicates if SP file which relation to specified channel exists.
     * @param channel channel number.
     * @return If SP files exists, <code>true</code>, otherwise <code>false</code>
     */
    public boolean exists(int channel) {
        return getDataByteArray(channel) != null;
    }

    
    
    /**
     * Indicates if data exists in SP.
     * @return If SP data exists, <code>true</code>, 
     * otherwise <code>false</code>.
     */
    public boolean existData() {
        // Throws NullPointerException when the current channel has no working copy.
        return getDataByteArray().length > 0;
    }
    
    
    /**
     * return current channel.
     * @return current channel
     */
    public int getCurrentChannel() {
        return currentChannel;
    }

    
    /**
     * Return max channel number.
     * @return total channel number.
     */
    public int getTotalChannel() {
        int[] s = getLoadedSpSize();
        // The result is an index, not a count; with sizes {10, 20, -1, ...} it is 1, so callers
        // add 1 to loop.
        return findLastChannel(s);
    }
    
    
    /**
     * Return current channel data.
     * @return byte array.
     */
    public byte[] getDataByteArray() {
        return (byte[]) mutableByteArray[getCurrentChannel()];
    }

    
    /**
     * Set data.
     * @param bytes byte array.
     */
    public void setDataByteArray(byte[] bytes) {
        mutableByteArray[getCurrentChannel()] = bytes;
    }
    
    /**
     * all data to save.
     * @throws IOException throwed when SP file data IO failed.
     * @throws FileNotFoundException throwed when SP file was not found.
     */
    public void storeAllToFile() throws FileNotFoundException, IOException {
        int channel;
        int len = getTotalChannel() + 1;
        for (int i = 0; i < len; i++) {
            channel = i;
            // Every working copy is pushed first so the written file reflects all unsaved edits.
            setDataByteArray(channel, (byte[]) mutableByteArray[channel]);
        }
        createSPFile();
    }    
}
