/*
 * Base for all block kinds: it keeps the block's division, parent code and position, plus
 * references to the arrays it was given, so setData and setInfo write straight into those arrays.
 * byte2int reads unsigned big-endian integers of up to 4 bytes, and setBytes writes them back.
 * Subclasses decode with the former in their constructors and encode with the latter in
 * getDataBytes and getInfoBytes.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

/**
 * FaverChipブロック基底クラス。<br>
 *
 */

abstract class FaverChipBlock {

    // 定数
    static final int BLOCK_DIV_UNUSE      = 0x00;   // 未使用
    static final int BLOCK_DIV_MANUFAC    = 0x01;   // 製造識別領域
    static final int BLOCK_DIV_ISSUE      = 0x02;   // 発行識別領域
    static final int BLOCK_DIV_SYSTEM     = 0x03;   // システム識別領域
    static final int BLOCK_DIV_AREA       = 0x04;   // エリア管理領域
    static final int BLOCK_DIV_SERVICE    = 0x05;   // サービス管理領域
    static final int BLOCK_DIV_USER_DATA  = 0x06;   // ユーザデータ領域

    // 基底ブロック情報
    int    division;         // ブロック区分
    int    parentCode;   	// 親ブロックコード
    int    position;         // ブロックポジション
    byte[] data;            // ブロック内データ
    byte[] info;            // ブロック情報

    /**
     * コンストラクタ。
     *
     * @param division  ブロック区分
     * @param data      ブロックデータ
     * @param info      ブロック情報
     */
    FaverChipBlock(int division, byte[] data, byte[] info){
        this.division = division;
        this.data = data;		// 参照を持つ
        this.info = info;		// 参照を持つ
    }

	/*****************
	バイト配列から整数値に変換する。
	*****************/
    int byte2int(int index, byte[] buff){
        return byte2int(index, buff, 2);
    }

    int byte2int(int index, byte[] buff, int length){
        // Requests that are out of range return -1 rather than throwing; for example, bytes 0x12
        // 0x34 at index 0 give 0x1234.
        if(length < 0 || buff.length < index + length || 4 < length) return -1;

        int ret = 0;
        for(int i = 0; i < length; i++)
        	ret |= (0xFF & buff[index + i]) << (8 * (length - 1 - i));
        return ret;
    }

	void setData(int value, int index) {
		setBytes(value, index , data);
	}


	void setInfo(int value, int index){
		setBytes(value, index, info);
	}


	void setInfo(int value, int index, int length){
		setBytes(value, index, info, length);
	}

	private void setBytes(int value, int index, byte[] buff) {
		setBytes(value, index, buff, 2);
	}

	private void setBytes(int value, int index, byte[] buff, int length) {
		// A field that does not fit is silently skipped. Otherwise each byte takes the matching 8
		// bits of value, highest first, so 0x1234 with length 2 writes 0x12 and then 0x34.
		if(length < 0 || buff.length < index + length || 4 < length) return;
		byte[] wrk = new byte[length];
		for(int i = 0; i < length; i++) {
			wrk[i] = (byte)(((0xFF << 8 * (length - 1 - i)) & value) >> 8 * (length - 1 - i));
		}

		System.arraycopy(wrk, 0, buff, index, wrk.length);
	}

    abstract byte[] getDataBytes();

    abstract byte[] getInfoBytes();
}
