/*
 * Base for the fixed-layout blocks of a chip image. Each block keeps its division code, position,
 * a data array and an info array, and offers big-endian helpers that read numbers from those
 * arrays and write numbers into them. Subclasses decode their fields in the constructor and write
 * them back in getDataBytes and getInfoBytes.
 */
package com.ixvano.eclipse.env.ver20h;

/**
 * Block element in Felica Chip.
 * 
 */

abstract class DoJaFaverChipBlock {
    final static int BLOCK_DIV_UNUSE = 0;
    final static int BLOCK_DIV_MANUFAC = 1;
    final static int BLOCK_DIV_ISSUE = 2;
    final static int BLOCK_DIV_SYSTEM = 3;
    final static int BLOCK_DIV_AREA = 4;
    final static int BLOCK_DIV_SERVICE = 5;
    final static int BLOCK_DIV_USER_DATA = 6;
    final static int BLOCK_DIV_CONTAINER_ID = 7;
    final static int BLOCK_DIV_CONTAINER_ISSUE = 8;

    int division;
    long parentCode;
    int position;
    byte[] data;
    byte[] info;

    /**
     * The arrays are stored as passed and not copied, so writes through setData and setInfo change
     * the caller's arrays.
     */
    DoJaFaverChipBlock(int div, byte[] data, byte[] info) {
        division = div;
        this.data = data;
        this.info = info;
    }

    int byte2int(int pos, byte[] code) {
        return byte2int(pos, code, 2);
    }

    long byte2long(int pos, byte[] code) {
        return byte2long(pos, code, 4);
    }

    /**
     * Reads byteNum bytes at pos as an unsigned big-endian number; for example, bytes 0x12 0x34
     * with byteNum 2 give 0x1234. A count above four or a range past the end of the array returns
     * -1.
     */
    int byte2int(int pos, byte[] code, int byteNum) {
        if (byteNum < 0 || code.length < (pos + byteNum) || 4 < byteNum)
            return -1;

        int intData = 0;
        int work = 0;
        for (int i = 0; i < byteNum; i++) {
            work = (0x000000FF & code[pos + i]);
            work <<= 8 * (byteNum - 1 - i);
            intData |= work;
        }

        return intData;
    }

    long byte2long(int pos, byte[] code, int byteNum) {
        if (byteNum < 0 || code.length < (pos + byteNum) || 4 < byteNum)
            return -1;

        long longData = 0;
        long work = 0;
        for (int i = 0; i < byteNum; i++) {
            work = (0x000000FF & code[pos + i]);
            work <<= 8 * (byteNum - 1 - i);
            longData |= work;
        }

        return longData;
    }

    /**
     * The int overloads write two bytes and the long overloads write four, so a field's declared
     * type decides its width; in an area, blockNum takes two bytes and code takes four.
     */
    void setData(int intData, int pos) {
        setBytes(intData, pos, data);
    }

    void setData(long intData, int pos) {
        setBytes(intData, pos, data);
    }

    void setInfo(int intData, int pos) {
        setBytes(intData, pos, info);
    }

    void setInfo(long intData, int pos) {
        setBytes(intData, pos, info);
    }

    void setInfo(int intData, int pos, int byteNum) {
        setBytes(intData, pos, info, byteNum);
    }

    void setInfo(long intData, int pos, int byteNum) {
        setBytes(intData, pos, info, byteNum);
    }

    private void setBytes(int intData, int pos, byte[] toStore) {
        setBytes(intData, pos, toStore, 2);
    }

    private void setBytes(long intData, int pos, byte[] toStore) {
        setBytes(intData, pos, toStore, 4);
    }

    /**
     * Splits the value into byteNum big-endian bytes, so 0x1234 with two bytes becomes 0x12 0x34;
     * a request outside the array's range writes nothing.
     */
    private void setBytes(int intData, int pos, byte[] toStore, int byteNum) {
        if (byteNum < 0 || toStore.length < (pos + byteNum) || 4 < byteNum)
            return;

        byte[] value = new byte[byteNum];
        int mask;

        for (int i = 0; i < byteNum; i++) {
            mask = (0x000000FF << (8 * (byteNum - 1 - i)));
            value[i] = (byte) ((mask & intData) >> (8 * (byteNum - 1 - i)));
        }

        System.arraycopy(value, 0, toStore, pos, value.length);
    }

    private void setBytes(long intData, int pos, byte[] toStore, int byteNum) {
        if (byteNum < 0 || toStore.length < (pos + byteNum) || 4 < byteNum)
            return;

        byte[] value = new byte[byteNum];
        long mask;

        for (int i = 0; i < byteNum; i++) {
            mask = (0x000000FFL << (8 * (byteNum - 1 - i)));
            value[i] = (byte) ((mask & intData) >> (8 * (byteNum - 1 - i)));
        }

        System.arraycopy(value, 0, toStore, pos, value.length);
    }

    /**
     * Copies raw bytes only; subclasses that cache fields, such as the area block, override this
     * method to parse those fields again.
     */
    public void setDataBytes(byte[] src, int srcPos, int desPos, int length) {
        System.arraycopy(src, srcPos, data, desPos, length);
    }

    public void setInfoBytes(byte[] src, int srcPos, int desPos, int length) {
        System.arraycopy(src, srcPos, info, desPos, length);
    }

    abstract byte[] getDataBytes();

    abstract byte[] getInfoBytes();

}
