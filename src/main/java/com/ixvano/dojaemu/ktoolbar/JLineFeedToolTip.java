package com.ixvano.dojaemu.ktoolbar;

import javax.swing.JToolTip;

/**
 * 改行を含む文字列(HTML)を処理できる JToolTip です。
 */
class JLineFeedToolTip  extends JToolTip {

    /**
     * コンストラクタです。
     */
    public JLineFeedToolTip() {
        // JToolTip's constructor already calls updateUI(); this explicit call installs the UI
        // again.
        updateUI();
    }

    /**
     *  この ToolTip の表示に使用する UI を
     *  LineFeedToolTipUI に設定します。
     */
    public void updateUI() {
        // Installing the custom UI from updateUI() means it is reinstalled after a look-and-feel
        // change, instead of falling back to the default tooltip UI.
        setUI(LineFeedToolTipUI.createUI(this));
    }
}
