/*
 * User-data block that reads an access method and a parent code from its info bytes at
 * construction, and writes them, together with division, back into info each time getInfoBytes is
 * called.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

/**
 * FaverChipMDPユーザーデータ
 */
class FaverChipUserData extends FaverChipBlock {

    // アクセス方法
    int accessMethod;


    /**
     * コンストラクタ
     *
     * @param position ブロック番号
     * @param data     データ領域
     * @param info     情報領域
     */
    FaverChipUserData(int position, byte[] data, byte[] info) {
        super(6, data, info);
        this.position = position;
        this.accessMethod = super.byte2int(3, info, 1);
        this.parentCode = super.byte2int(1, info);
    }


    /** データ領域を取得 */
    byte[] getDataBytes() {
        return this.data;
    }

    /** 情報領域を取得 */
    byte[] getInfoBytes() {
        super.setInfo(this.division, 0, 1);
        super.setInfo(this.accessMethod, 3, 1);
        super.setInfo(this.parentCode, 1);
        return this.info;
    }


}
