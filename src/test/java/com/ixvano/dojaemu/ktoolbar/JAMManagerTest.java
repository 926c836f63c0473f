/*
 * Drives MainWindow's menu commands against JAMManager's natives, with each test starting from the
 * temp home that setRegEntry registers. Shortcuts are stored through setShortcutSetting before a
 * window opens and deleted in finally, so a failing test leaves no accelerator behind for the next
 * one. The run and capture tests let the window's work finish and then check its outcome in the
 * captured standard output, the device menu, the native state or the screenshot folder.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window's shortcuts, run and screen capture jobs, through MainWindow's own code and
 * JAMManager's natives (the launcher library stand-in) on a temp copy of the install home. The
 * main window reads the screen size when its class loads, so these tests need a display.
 */
class JAMManagerTest {
    /**
     * The temp install home of the current test, set before each test; the screen capture test
     * looks for its screenshot folder here.
     */
    private File home;

    @BeforeEach
    void home() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "MainWindow needs a display");
        home = ToolbarTestHome.home();
        // The home is handed to the natives as a NUL-terminated byte string, the same form as the
        // shortcut names passed below.
        JAMManager.setRegEntry((home + "\0").getBytes());
    }

    private static MainWindow open() throws Exception {
        // The window is built on the event thread, and the one-slot array carries it out of the
        // lambda, which cannot assign a local variable.
        MainWindow[] main = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainWindow());
        return main[0];
    }

    @Test
    void storedShortcutIsItsMenuItemsAcceleratorWhenTheMainWindowOpens() throws Exception {
        // Stored as the shortcut tab stores it: the key code | 0x80 for Ctrl.
        assertEquals(0, JAMManager.setShortcutSetting("clear\0".getBytes(), 0x80 | 'L'));
        try {
            MainWindow main = open();
            // The stored 0x80 | 'L' comes back as the L key with Ctrl, so the 0x80 bit becomes
            // CTRL_MASK and the low bits become the key code.
            assertEquals(KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK), ToolbarTestHome.menuItem(main, "clear").getAccelerator());
            main.dispose();
        } finally {
            JAMManager.delShortcutSetting("clear\0".getBytes());
        }
    }

    @Test
    void ctrlShortcutTypedInTheConsoleRunsItsMenuCommand() throws Exception {
        // The console keeps Ctrl+C for itself, so the menu accelerator reaches the command only
        // through checkAccelerator.
        JAMManager.setShortcutSetting("clear\0".getBytes(), 0x80 | 'C');
        try {
            MainWindow main = open();
            JTextArea console = (JTextArea) ToolbarTestHome.field(main, "consoleTextArea");
            SwingUtilities.invokeAndWait(() -> {
                // The console gets text first, so an empty console afterward shows that the clear
                // command ran.
                main.setMessage("output\n");
                KeyEvent ctrlC = new KeyEvent(console, KeyEvent.KEY_RELEASED, System.currentTimeMillis(),
                    InputEvent.CTRL_MASK, KeyEvent.VK_C, (char) 3);
                for (KeyListener listener : console.getKeyListeners()) {	// as AWT hands a key to the focused console
                    listener.keyReleased(ctrlC);
                }
            });
            assertEquals("", console.getText());
            main.dispose();
        } finally {
            JAMManager.delShortcutSetting("clear\0".getBytes());
        }
    }

    @Test
    void runHandsTheProjectToTheEmulatorAndReportsItsEnd() throws Exception {
        MainWindow main = open();
        File bin = ToolbarTestHome.newProject(main, "Run").getParentFile();
        Files.write(new File(bin, "Run.jar").toPath(), new byte[] {'P', 'K'});	// exec copies the built jar
        JMenu deviceMenu = (JMenu) ToolbarTestHome.field(main, "deviceMenu");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            ToolbarTestHome.asUser(main::exec);
            // Waits up to about ten seconds, in 100 ms steps, and stops early once the device menu
            // is enabled and a full line has reached the captured output.
            for (int i = 0; i < 100 && !(deviceMenu.isEnabled() && console.toString().contains("\n")); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
        }
        File project = bin.getParentFile();
        // The emulator command line names the jam in bin, the jar copied into the project's temp
        // folder, device1 and launch type 0.
        assertTrue(console.toString().contains(" -i " + new File(bin, "Run.jam") + " -j "
            + new File(project, "temp/Run.jar") + " -s device1 -t 0"), console.toString());
        assertTrue(deviceMenu.isEnabled());
        assertEquals(4, JAMManager.getState());
        main.dispose();
    }

    @Test
    void screenCaptureWritesAnImageOfTheWindow() throws Exception {
        MainWindow main = open();
        // Packing lays the window out at its final size, which the captured image must match.
        SwingUtilities.invokeAndWait(main::pack);
        File dir = new File(home, "screenshot");
        File[] before = dir.listFiles();
        ToolbarTestHome.asUser(main::screenShot);
        File[] shots = dir.listFiles();
        // Exactly one new file is expected: one more than before, or one if the folder did not
        // exist yet, since listFiles returns null for a missing folder.
        assertEquals(before == null ? 1 : before.length + 1, shots.length);
        File newest = shots[0];
        // The most recently modified file is taken as the new shot; on a tie, the later one in the
        // listing wins because of the >= test.
        for (File f : shots) {
            newest = f.lastModified() >= newest.lastModified() ? f : newest;
        }
        BufferedImage image = ImageIO.read(newest);
        assertEquals(main.getWidth(), image.getWidth());
        assertEquals(main.getHeight(), image.getHeight());
        main.dispose();
    }
}
