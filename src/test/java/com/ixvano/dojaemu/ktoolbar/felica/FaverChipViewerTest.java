package com.ixvano.dojaemu.ktoolbar.felica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FeliCa chip viewer (Tool > FeliCa Chip Viewer) on the chip the emulator keeps for a new
 * project, <project>/<name>.fc: 6400 zero bytes. Bytes typed into a block are saved by Update
 * and read back when the chip is opened again. The viewer is a frame, so this needs a display.
 */
class FaverChipViewerTest {
    /** Types a character into the pane as the focused pane gets it: pressed, typed, released. */
    private static void type(FaverChipViewPane pane, char c) {
        int code = KeyEvent.getExtendedKeyCodeForChar(c);
        long when = System.currentTimeMillis();
        pane.processKeyEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, when, 0, code, c));
        pane.processKeyEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, when, 0, KeyEvent.VK_UNDEFINED, c));
        pane.processKeyEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED, when, 0, code, c));
    }

    @Test
    void bytesTypedIntoABlockAreSavedAndReadBack(@TempDir Path project) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a frame");
        File chip = project.resolve("App.fc").toFile();
        Files.write(chip.toPath(), new byte[6400]);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Division 1, the container chip: what the launcher library reports unless set otherwise.
                FaverChipViewer viewer = new FaverChipViewer(null, chip, 1);
                int row = viewer.labels[6].viewbeginpos;	// first row of the shared area, byte 64
                viewer.fcTextPane.setCaretPosition(row + 1);
                viewer.fcTextPane.moveCaretPosition(row);	// the pane keeps one character selected
                for (char c : "a5".toCharArray()) {
                    type(viewer.fcTextPane, c);
                }
                viewer.update();
                viewer.dispose();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        byte[] saved = Files.readAllBytes(chip.toPath());
        assertEquals(6400, saved.length);
        assertEquals((byte) 0xA5, saved[64]);
        SwingUtilities.invokeAndWait(() -> {
            try {
                FaverChipViewer again = new FaverChipViewer(null, chip, 1);
                assertEquals("A5", again.fcd.getHexString(64, 1));
                again.dispose();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Presses Update, as the user does, and returns the message of the dialog it shows (closing it), or null. */
    private static Object toldOnUpdate(FaverChipViewer viewer) throws Exception {
        AtomicReference<Object> told = new AtomicReference<>();
        Thread user = new Thread(() -> {
            for (int i = 0; i < 50 && told.get() == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        told.set(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(viewer::update);
        user.join();
        return told.get();
    }

    /**
     * Update tells the user in a dialog when the edits are not saved: on a chip whose file can no
     * longer be written (a folder has taken its place), and on a user data block that the check
     * finds in no area.
     */
    @Test
    void editsThatAreNotSavedAreReportedOnUpdate(@TempDir Path project) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a frame");
        File chip = project.resolve("App.fc").toFile();
        Files.write(chip.toPath(), new byte[6400]);
        FaverChipViewer viewer = new FaverChipViewer(null, chip, 1);
        Files.delete(chip.toPath());
        Files.createDirectory(chip.toPath());
        assertEquals(chip.getName() + " could not be written.", toldOnUpdate(viewer));
        viewer.dispose();

        Files.delete(chip.toPath());
        Files.write(chip.toPath(), new byte[6400]);
        FaverChipViewer again = new FaverChipViewer(null, chip, 1);
        for (FaverChipViewerBlock block : again.blocks) {
            if (block.begin >= again.fcd.beginEditArea) {	// as Change block type > User data does on it
                block.setBlockType((byte) 6);
                block.editflag = true;
                again.fcd.editflag = true;
                break;
            }
        }
        assertEquals("At 0x0040: the block belongs to no area.", toldOnUpdate(again));
        again.dispose();
    }

    /**
     * The viewer main starts has no toolbar window; closing it, or a reload that cannot read the
     * chip (which closes the toolbar's viewer), ends the program, as closing main's chooser does.
     */
    @Test
    @SuppressWarnings("removal")
    void closingTheStandaloneViewerEndsTheProgram(@TempDir Path project) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a frame");
        File chip = project.resolve("App.fc").toFile();
        Files.write(chip.toPath(), new byte[6400]);
        FaverChipViewer viewer = new FaverChipViewer(null, chip, 1);
        System.setSecurityManager(new SecurityManager() {	// stops the exit, which would end the test run
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, viewer::close).getMessage());
            Files.delete(chip.toPath());
            assertEquals("exit 0", assertThrows(SecurityException.class, viewer::reload).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        viewer.dispose();
    }
}
