package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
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
        Path log = home.toPath().resolve("viewer.log");
        main.browser();
        main.opeguide();
        String opened = "";
        for (int i = 0; i < 100 && !(opened.contains("index.html") && opened.contains("DevGuide.pdf")); i++) {
            Thread.sleep(50);
            opened = Files.exists(log) ? new String(Files.readAllBytes(log)) : "";
        }
        assertTrue(opened.contains("opened " + new File(home, "doc" + File.separator + "index.html")), opened);
        assertTrue(opened.contains("opened " + new File(home, "DevGuide.pdf")), opened);
        main.dispose();
    }
}
