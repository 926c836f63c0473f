package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The main window's menu items send their action command to ActionDispatcher: "clear" calls
 * clear(), the device menu's "selectDevice-i" calls selectDevice("i"), and a command the window has
 * no method for calls nothing. Needs a display (MainWindow).
 */
class ActionDispatcherTest {
    @Test
    void menuCommandsCallTheWindowsMethodsWithTheirArgument() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        JTextArea console = (JTextArea) ToolbarTestHome.field(main, "consoleTextArea");
        try {
            // invokeAndWait runs the clicks on the event thread and waits, so the assertions see
            // their results.
            SwingUtilities.invokeAndWait(() -> {
                main.setMessage("output\n");
                ToolbarTestHome.menuItem(main, "clear").doClick();
                ToolbarTestHome.menuItem(main, "device2").doClick();
                // A command with no method must not throw; if it did, invokeAndWait would fail the
                // test.
                new ActionDispatcher(main).actionPerformed(new ActionEvent(main, ActionEvent.ACTION_PERFORMED, "nothing"));
            });
            assertEquals("", console.getText());
            // The window holds the device name as NUL-terminated bytes.
            assertArrayEquals("device2\0".getBytes(), main.getDeviceName());
            assertEquals("device2", new String(JAMManager.getDevice()));	// stored for the next start
        } finally {
            // JAMManager keeps the device beyond this test, so it is reset to device1 even when an
            // assertion fails.
            JAMManager.setDevice("device1\0".getBytes());
            main.dispose();
        }
    }
}
