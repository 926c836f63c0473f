/*
 * Routes button action commands to the viewer: update, reload and close call the matching
 * FaverChipViewer methods, and any other command does nothing.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * FaverChipViewerのボタン操作を処理する
 * リスナー
 */
class FaverChipViewButtonListener implements ActionListener {
    private FaverChipViewer window;

    /**
     * コンストラクタ
     *
     * @param window
     */
    FaverChipViewButtonListener(FaverChipViewer window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // These strings must match the action commands set on the viewer's buttons.
        if (command.equals(
                "update")) {
            this.window.update();
        } else if (command.equals(
                "reload")) {
            this.window.reload();
        } else if (command.equals(
                "close")) {
            this.window.close();
        }
    }
}
