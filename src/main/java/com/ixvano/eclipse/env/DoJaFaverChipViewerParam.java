package com.ixvano.eclipse.env;

/**
 * Supplies a viewer's labels and block names, and whether its right-click menu is on.
 */
interface DoJaFaverChipViewerParam {

    /**
     * ChipViewer表依存クラスのRightクリック可不可を設定します
     * @return 有効の場合は、コンテキストメニュー設定します。
     */
    boolean isEnabledRightClick();

    /**
     * ChipViewer表依存クラスのラベルを設定します。
     * @return ラベル情報
     */
    DoJaFaverChipViewerLabelInfo[] getLabelInfo();

    /**
     * ChipViewer表依存クラスのブロック名を設定します。
     * @return ブロック名
     */
    String[] getBlockName();
}
