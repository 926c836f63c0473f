package com.ixvano.dojaemu.ktoolbar.felica;

/**
 * FaverChipMDP管理データ(製造)
 */
class FaverChipManufacture extends FaverChipBlock {

    /**
     * コンストラクタ
     *
     * @param position ブロック番号
     * @param data     データ領域
     * @param info     情報領域
     */
    FaverChipManufacture(int position, byte[] data, byte[] info) {
        // Division 1 marks a manufacture block.
        super(1, data, info);
        this.position = position;
    }

    /** データ領域を取得 */
    byte[] getDataBytes() {
        return this.data;
    }

    /** 情報領域を取得 */
    byte[] getInfoBytes() {
        // This restores the division byte before the info bytes are returned.
        super.setInfo(this.division, 0, 1);
        return this.info;
    }

}
