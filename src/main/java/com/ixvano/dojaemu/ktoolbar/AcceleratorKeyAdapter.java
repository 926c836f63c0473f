/*
 * Forwards every key release from the component it listens to into the owning main window's
 * accelerator check, keeping no state of its own.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AcceleratorKeyAdapter extends KeyAdapter {
    private final MainWindow parent;

    AcceleratorKeyAdapter(MainWindow parent) {
        this.parent = parent;
    }
    
    public void keyReleased(KeyEvent e) {
        parent.checkAccelerator(e);
    }
}
