/*
 * Forwards button commands to the scratchpad window, calling the SPWindow method that matches each
 * known command string; any other command closes the window through exit.
 */
package com.ixvano.dojaemu.ktoolbar.scratchpad;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * SPWindowmanager class Internal action listener.
 * 
 */
class SPWindowActionListener implements ActionListener {
    /** scratchpad consumer. */
    private SPWindow spWindow;

    
    /**
     * @param spWindow scratchpad consumer.
     */
    SPWindowActionListener(SPWindow spWindow) {
        this.spWindow = spWindow;
    }
    
    /**
     * action listener function.
     * @param e action event
     */
    public void actionPerformed(ActionEvent e) {
        final String actionCommand = e.getActionCommand();

        // Commands are compared exactly and case-sensitively, so "Read" would not match here.
        if (actionCommand.equals("read")) {
            spWindow.read();
        } else if (actionCommand.equals("next")) {
            spWindow.next();
        } else if (actionCommand.equals("previous")) {
            spWindow.previous();
        } else if (actionCommand.equals("update")) {
            spWindow.update();
        } else if (actionCommand.equals("reload")) {
            spWindow.reload();
        } else if (actionCommand.equals("initialize")) {
            spWindow.initialize();
        } else if (actionCommand.equals("jump")) {
            spWindow.jump();
        } else if (actionCommand.equals("set")) {
            // The "set" command saves all channels.
            spWindow.allSave();
        } else {
            // Any command not matched above, including a misspelled one, lands here and exits the
            // window.
            spWindow.exit();
        }
    }
}
