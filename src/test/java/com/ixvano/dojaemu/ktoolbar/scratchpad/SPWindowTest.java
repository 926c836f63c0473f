package com.ixvano.dojaemu.ktoolbar.scratchpad;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The scratch pad editor (Tool > Scratch Pad) on the scratch pad a project's SPsize makes
 * (<project>/sp/<name>.sp): bytes typed over the hex view are saved by Update and read back when
 * the scratch pad is opened again. The editor is a frame, so this needs a display.
 */
class SPWindowTest {
    private static JTextArea view(SPWindow window) throws Exception {
        Field f = SPWindow.class.getDeclaredField("spTextArea");
        f.setAccessible(true);
        return (JTextArea) f.get(window);
    }

    private static File pad(Path home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the editor is a frame");
        Files.createDirectories(home.resolve("Pad").resolve("sp"));
        new SPManager(home.toString(), "Pad").processScratchPad("16");	// as the attributes window does for SPsize = 16
        return home.resolve("Pad").resolve("sp").resolve("Pad.sp").toFile();
    }

    @Test
    void bytesTypedOverTheViewAreSavedAndReadBack(@TempDir Path home) throws Exception {
        File sp = pad(home);

        SPWindow editor = new SPWindow(null, sp);
        JTextArea text = view(editor);
        SwingUtilities.invokeAndWait(() -> {	// as the user types and clicks, on the event thread
            text.setText(text.getText().replaceFirst("^(0x\\w+\\s+)00", "$1a5"));	// rows read "0x00000  00 00 ..."
            editor.update();
        });
        editor.dispose();

        SPWindow again = new SPWindow(null, sp);
        assertEquals("a5", view(again).getText().split("\\s+")[1].toLowerCase());
        again.dispose();
    }

    /**
     * A scratch pad whose header marks channel 1 unused (-1) and channel 2 used keeps channel 2's
     * bytes when the attributes window gives it new sizes.
     */
    @Test
    void dataAfterAnUnusedChannelIsKeptWhenTheSizesChange(@TempDir Path home) throws Exception {
        Path sp = home.resolve("Pad").resolve("sp").resolve("Pad.sp");
        Files.createDirectories(sp.getParent());
        ByteBuffer file = ByteBuffer.allocate(64 + 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 16; i++) {
            file.putInt(i == 1 ? 4 : -1);
        }
        file.put(new byte[] {1, 2, 3, 4});
        Files.write(sp, file.array());

        new SPManager(home.toString(), "Pad").processScratchPad("2,4");	// as the attributes window does for SPsize = 2,4

        byte[] resized = Files.readAllBytes(sp);
        assertEquals(64 + 2 + 4, resized.length);
        assertArrayEquals(new byte[] {0, 0, 1, 2, 3, 4}, Arrays.copyOfRange(resized, 64, resized.length));
    }

    /** A data object read from a file (as Import reads one) saves its update back to that file. */
    @Test
    void dataReadFromAFileSavesItsUpdateToThatFile(@TempDir Path home) throws Exception {
        Path file = home.resolve("import.bin");
        Files.write(file, new byte[] {1, 2});
        SPWindowData data = new SPWindowData(file.toFile());
        data.update("A5");
        data.save();
        assertArrayEquals(new byte[] {(byte) 0xA5, 2}, Files.readAllBytes(file));
    }

    /** main's own start: the file chosen in its chooser is opened in the editor. */
    @Test
    void theStandaloneEditorOpensTheChosenFile(@TempDir Path home) throws Exception {
        File sp = pad(home);
        Timer user = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser chooser) {
                    chooser.setSelectedFile(sp);
                    chooser.approveSelection();
                }
            }
        });
        user.start();
        Constructor<SPWindow> standalone = SPWindow.class.getDeclaredConstructor();
        standalone.setAccessible(true);
        SPWindow editor = standalone.newInstance();
        user.stop();
        assertEquals("0x00000", view(editor).getText().split("\\s+")[0]);
        editor.dispose();
    }
}
