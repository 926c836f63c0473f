/*
 * Holds a FaverChip image as raw data bytes plus management bytes, and mirrors the data as an
 * editable uppercase hex string with two characters per byte. A subclass constructor reads the
 * file, fills originData, originManagementInfo and the size and edit-area fields, then calls init
 * to build editData and a separate copy of the management bytes. Edits come back through update,
 * which stores them and calls the subclass's createSaveData to rebuild savedata; save then writes
 * savedata to fcFile.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** FaverChipのデータと、書き換え機能を提供する */
abstract class FaverChipData implements FaverChipViewerParam {
    // 実データ領域
    byte[] originData;
    /**
     * Hex text of the data region, so byte n sits at characters 2n and 2n+1.
     */
    StringBuffer editData;
    public int realDataSize;

    // 管理領域
    byte[] originManagementInfo;
    byte[] editManagementInfo;
    public int managementSize;

    // データエリア
    public int beginEditArea;
    public int endEditArea;

    // 保存データ
    byte[] savedata = null;

    // 保存先ファイル
    File fcFile;

    // 編集状態フラグ
    boolean editflag;

    /** 初期化 */
    void init() {
        int length = originData.length;
        editData = new StringBuffer(length);
        ByteArrayInputStream in;

        try {
            in = new ByteArrayInputStream(originManagementInfo);
            // A separate array lets edits change editManagementInfo while originManagementInfo
            // keeps the bytes as read.
            editManagementInfo = new byte[originManagementInfo.length];
            in.read(editManagementInfo, 0, editManagementInfo.length);
            in.close();
        } catch (Exception e) {
        }

        for (int i = 0; i < length; i++) {
            int org;

            // Bytes are signed, so negative values are shifted into 0 to 255; -1 becomes 255 and
            // prints as FF.
            if (originData[i] < 0)
                org = originData[i] + 256;
            else
                org = originData[i];

            String upper = Integer.toHexString(org);
            // toHexString gives one digit below 16, so a leading zero keeps each byte two
            // characters wide; 10 gives "a", stored as "0A".
            if (upper.length() == 1)
                editData.append("0");

            editData.append(upper.toUpperCase());
        }
    }

    /** 保存データを作成する */
    abstract void createSaveData();

    /**指定したステータス,サイズのデータを文字列で取得する */
    String getHexString(int status, int size) {

        // Bounds are checked in bytes against originData; a bad range returns an empty string
        // instead of throwing.
        if (size <= 0 || status < 0 || originData.length < status + size) {
            return "";
        }

        // Byte offsets double to character offsets; status 3, size 2 returns characters 6 to 10.
        return editData.substring(status * 2, (status * 2) + (size * 2));
    }

    /**指定した文字列列をbyteに変換する */
    byte hexStrToByte(String src) {
        if (src == null)
            return (byte) 0;
        int result = 0;
        int k = 1;
        char[] data = src.toCharArray();
        // Digits are read right to left with k as the place value; "1F" gives 15*1 + 1*16 = 31.
        // Characters outside 0-9 and A-F add nothing but still advance k.
        for (int i = src.length() - 1; i >= 0; i--) {

            switch (data[i]) {
                case '0':
                    result += k * 0;
                    break;
                case '1':
                    result += k * 1;
                    break;
                case '2':
                    result += k * 2;
                    break;
                case '3':
                    result += k * 3;
                    break;
                case '4':
                    result += k * 4;
                    break;
                case '5':
                    result += k * 5;
                    break;
                case '6':
                    result += k * 6;
                    break;
                case '7':
                    result += k * 7;
                    break;
                case '8':
                    result += k * 8;
                    break;
                case '9':
                    result += k * 9;
                    break;
                case 'A':
                case 'a':
                    result += k * 10;
                    break;
                case 'B':
                case 'b':
                    result += k * 11;
                    break;
                case 'C':
                case 'c':
                    result += k * 12;
                    break;
                case 'D':
                case 'd':
                    result += k * 13;
                    break;
                case 'E':
                case 'e':
                    result += k * 14;
                    break;
                case 'F':
                case 'f':
                    result += k * 15;
                    break;
            }
            k *= 16;
        }

        // Only the low eight bits survive the cast, so "FF" gives 255 and returns -1.
        return (byte) result;
    }


    /**指定した文字列列をbyte配列に変換する */
    byte[] hexStrToByteArray(String src) {
        if (src == null)
            return null;
        int dataSize = src.length();
        if (dataSize == 0)
            return null;
        // An odd-length string loses its last character; "ABC" yields one byte.
        int arraySize = dataSize / 2;
        byte[] result = new byte[arraySize];
        for (int i = 0; i < arraySize; i++) {
            result[i] = hexStrToByte(src.substring(i * 2, (i * 2) + 2));
        }
        return result;
    }


    /** 編集データをセットする*/
    void update(String data, byte[] mng) {

        int size = data.length();
        // Overwrites the first data.length characters; a shorter string leaves the rest of
        // editData as it was.
        editData.replace(0, size, data);
        editManagementInfo = mng;
        // editManagementInfo is assigned first because createSaveData reads it.
        createSaveData();

    }

    /** 保存する */
    void save() throws FileNotFoundException, IOException {

        // Needs savedata from createSaveData or setSaveData; with savedata null this throws before
        // writing.
        FileOutputStream faverchipSave = new FileOutputStream(fcFile);
        faverchipSave.write(savedata, 0, savedata.length);
        faverchipSave.close();

    }


    /** 保存するデータを取得する */
    byte[] getSaveData() {
        return savedata;
    }

    /** 管理データを取得する */
    byte[] getManagementInfo() {
        return originManagementInfo;
    }


    /** 始めのデータを取得する*/
    byte[] getOriginData() {
        return originData;
    }

    /**保存データを設定する */
    void setSaveData(byte[] savedata) {
        this.savedata = savedata;
    }
}
