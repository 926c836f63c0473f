package com.ixvano.dojaemu.ktoolbar.felica;

/** FaverChipMDPサービス */
class FaverChipService extends FaverChipBlock {
    // サービスコード(Block Service Code)
    int code;

    /**
     * コンストラクタ
     * @param position ブロック番号
     * @param data データ領域
     * @param info 情報領域
     */
    FaverChipService(int position, byte[] data, byte[] info) {
        super(5, data, info);
        this.position = position;
        // The service code is read from data and the parent code from info, and getDataBytes and
        // getInfoBytes write both back.
        this.code = super.byte2int(0, data);
        this.parentCode = super.byte2int(1, info);
    }


    /** データ領域を取得 */
    byte[] getDataBytes() {
        // An edited code is written back into data before the bytes are returned.
        super.setData(this.code, 0);
        return this.data;
    }

    /** 情報領域を取得 */
    byte[] getInfoBytes() {
        super.setInfo(this.division, 0, 1);
        super.setInfo(this.parentCode, 1);
        return this.info;
    }
}
