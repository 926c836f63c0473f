package com.ixvano.dojaemu.ktoolbar.felica;

/** FaverChipMDPシステムコード */
class FaverChipSystem extends FaverChipBlock {
    /**
     * コンストラクタ
     * @param position ブロック番号
     * @param data データ領域
     * @param info 情報領域
     */
    FaverChipSystem(int position, byte[] data, byte[] info) {
        // Division 3 marks a system block; the data bytes are returned unchanged.
        super(3, data, info);
        this.position = position;

    }

    byte[] getDataBytes() {
        return this.data;
    }

    byte[] getInfoBytes() {
        // The division byte is rewritten on every call.
        super.setInfo(this.division, 0, 1);
        return this.info;
    }
}
