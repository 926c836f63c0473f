package com.ixvano.dojaemu.ktoolbar.felica;

/**
 * FaverChipMDP使用不可領域
 */
class FaverChipUnuse extends FaverChipBlock {

    /**
     * コンストラクタ
     *
     * @param position ブロック番号
     * @param data     データ領域
     * @param info     情報領域
     */
    FaverChipUnuse(int position, byte[] data, byte[] info) {
        // Division 0 marks an unusable block; only the division byte is written back.
        super(0, data, info);
        this.position = position;
    }

    /** データ領域を取得 */
    byte[] getDataBytes() {
        return this.data;
    }

    /** 情報領域を取得 */
    byte[] getInfoBytes() {
        // Any edit to the division byte of info is overwritten by the stored division.
        super.setInfo(this.division, 0, 1);
        return this.info;
    }
}
