/*
 * Wraps one area-management block. The constructor reads three 2-byte big-endian fields from the
 * data bytes and a parent code from the info bytes. The two getters write the current field values
 * back into those same arrays before returning them.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

/**
 * Ｆａｖｅｒチップのエリア管理領域用ブロック。<br>
 *
 */


class FaverChipArea extends FaverChipBlock{
    // 小ヘッダデータ
	int code;        		// 識別コード
	int endService;  		// 終端のサービスコード
	int blockNum;    		// BlockNum

    /**
     * コンストラクタ。
     *
     * @param position  ブロック番号
     * @param data      ブロックデータ
     * @param info      ブロック情報
     */
    FaverChipArea(int position, byte[] data, byte[] info){
        super(BLOCK_DIV_AREA, data, info);
        this.position = position;

        // データ解析
        // (1) 小ヘッダ
        code = byte2int(0, data);
        endService= byte2int(2, data);
        blockNum   = byte2int(6, data);

        // 親ブロックコード
        this.parentCode = byte2int(1, info);
    }

/*******************************
		データ変換
********************************/

    /*****************
    解析したデータをfData用のデータ配列へ設定する。
     *****************/
    byte[] getDataBytes(){
        // (1) 小ヘッダ
        setData(code, 0);
        setData(endService, 2);
        setData(blockNum, 6);
        return data;
    }

    /*****************
    解析したデータをfInfo用のデータ配列へ設定する。
     *****************/
    byte[] getInfoBytes(){
        // Info byte 0 holds the division as a single byte, and bytes 1–2 hold the parent code,
        // matching the offset the constructor reads it from.
        setInfo(division, 0, 1);
        setInfo(parentCode, 1);
        return info;
    }
}
