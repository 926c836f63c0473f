package com.ixvano.eclipse.env;

/**
 * ファーバチップビューのラベル情報
 */
public class DoJaFaverChipViewerLabelInfo {

    /**
     * ラベルのID
     */
    public final int labelIndex;

    /**
     * ラベルの開始位置
     */
    public final int begin;

    /**
     * ラベル長さ
     */
    public final int length;

    /**
     * ラベルのビュー状態の開始位置
     */
    public int viewbeginpos;

    /**
     * ラベルのビュー状態の終了位置
     */
    public int viewendpos;

    /**
     * コンストラクタ
     * @param labelIndex
     * @param begin
     * @param length
     */
    public DoJaFaverChipViewerLabelInfo(int labelIndex, int begin, int length) {
        // begin is a byte offset in the chip data, compared against row * 16 + column in the
        // controller.
        this.labelIndex = labelIndex;
        this.begin = begin;
        this.length = length;
    }

}
