package com.ixvano.dojaemu.ktoolbar.felica;

/** FaverChipMDP管理データ(発行情報) */
class FaverChipIssue extends FaverChipBlock {

    /**
     * コンストラクタ
     * @param position ブロック番号
     * @param data データ領域
     * @param info 情報領域
     */
    FaverChipIssue(int position, byte[] data, byte[] info) {
        // Division 2 marks an issue block; getInfoBytes writes it back into byte 0 of info.
        super(2, data, info);
        this.position = position;
    }

    /** データ領域を取得 */
    byte[] getDataBytes() {
        return this.data;
    }

    /** 情報領域を取得 */
    byte[] getInfoBytes() {
        // The division is written back first so that the info bytes always carry this block's
        // type.
        super.setInfo(this.division, 0, 1);
        return this.info;
    }

}
