/*
 * Decodes an area record from a chip block and writes it back. code and endService are read as
 * four big-endian bytes from data offsets 0 and 6, blockNum and freeNum as two bytes from offsets
 * 10 and 12, and parentCode from info offset 1.
 */
package com.ixvano.eclipse.env.ver20h;

/**
 * Area used in Felica Chip.
 */
class DoJaFaverChipArea extends DoJaFaverChipBlock {
    long code;
    long endService;
    int blockNum;
    int freeNum;

    DoJaFaverChipArea(int pos, byte[] data, byte[] info) {
        super(BLOCK_DIV_AREA, data, info);
        position = pos;
        code = byte2long(0, data, 4);
        endService = byte2long(6, data, 4);
        blockNum = byte2int(10, data, 2);
        freeNum = byte2int(12, data, 2);

        parentCode = byte2long(1, info, 4);
    }

    /**
     * The fields are written back before returning, so edits to them reach the shared data array;
     * bytes 4 and 5 keep their old contents.
     */
    byte[] getDataBytes() {
        setData(code, 0);
        setData(endService, 6);
        setData(blockNum, 10);
        setData(freeNum, 12);

        return data;
    }

    byte[] getInfoBytes() {
        setInfo(division, 0, 1);
        setInfo(parentCode, 1);

        return info;
    }

    public void setDataBytes(byte[] src, int srcPos, int desPos, int length) {
        super.setDataBytes(src, srcPos, desPos, length);

        code = byte2long(0, data, 4);
        endService = byte2long(6, data, 4);
        blockNum = byte2int(10, data, 2);
        freeNum = byte2int(12, data, 2);
    }

    public void setInfoBytes(byte[] src, int srcPos, int desPos, int length) {
        super.setInfoBytes(src, srcPos, desPos, length);
        parentCode = byte2long(1, info, 4);
    }
}
