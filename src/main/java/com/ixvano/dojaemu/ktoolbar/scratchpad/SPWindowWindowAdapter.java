package com.ixvano.dojaemu.ktoolbar.scratchpad;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * SpWindow Window Adapter class
 * 
 */
class SPWindowWindowAdapter extends WindowAdapter {
    /** scratchpad window. */
    private SPWindow spWindow;
    
    /** 
     * @param spWindow consumer.
     */
    SPWindowWindowAdapter(SPWindow spWindow) {
        this.spWindow = spWindow;    
    }
    
    /** window closing action function.
     * @param e window event
     */
    public void windowClosing(WindowEvent e) {
        // Closing the window goes through the same exit path as the exit action.
        spWindow.exit();
    }
}
