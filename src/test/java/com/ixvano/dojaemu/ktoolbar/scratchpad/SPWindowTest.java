package com.ixvano.dojaemu.ktoolbar.scratchpad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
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

    @Test
    void bytesTypedOverTheViewAreSavedAndReadBack(@TempDir Path home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the editor is a frame");
        Files.createDirectories(home.resolve("Pad").resolve("sp"));
        new SPManager(home.toString(), "Pad").processScratchPad("16");	// as the attributes window does for SPsize = 16
        File sp = home.resolve("Pad").resolve("sp").resolve("Pad.sp").toFile();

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
}
