package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import org.junit.jupiter.api.Test;

/**
 * The help commands (Help menu): the API reference opens in the browser and the guide in the PDF
 * tool. In the stand-in home both tools are its viewer, which logs each file it opens to
 * viewer.log. Needs a display (MainWindow).
 */
class HelpCommandsTest {
    @Test
    void apiReferenceAndGuideOpenInTheirTools() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        File home = new File(System.getProperty("emu.home"));
        // The API reference is doc/index.html under the home, and the guide is DevGuide.pdf at its
        // top.
        File reference = new File(home, "doc" + File.separator + "index.html");
        File guide = new File(home, "DevGuide.pdf");
        main.browser();
        main.opeguide();
        String opened = ToolbarTestHome.viewerOpened(reference, guide);
        // The log text is the message, so a failure shows which files were opened.
        assertTrue(opened.contains("opened " + reference), opened);
        assertTrue(opened.contains("opened " + guide), opened);
        main.dispose();
    }
}
