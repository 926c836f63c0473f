/*
 * Forwards a window-closing request to the FaverChipViewer it was built with by calling its close
 * method.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FaverChipViewWindowAdapter extends WindowAdapter {
    private FaverChipViewer window;
    
    FaverChipViewWindowAdapter( FaverChipViewer window ) {
        this.window = window;
    }
    
    public void windowClosing( WindowEvent ev ) {
        window.close();
    }

}
