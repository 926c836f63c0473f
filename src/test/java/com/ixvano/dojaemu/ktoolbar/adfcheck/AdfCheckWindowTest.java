package com.ixvano.dojaemu.ktoolbar.adfcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixvano.dojaemu.ktoolbar.Resource;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ADF check job (Tool > ADF Check): the window downloads the .jam at the URL typed in (here a
 * file: URL) into the install home's lib/downloadadf and reports the check's result. The window is
 * a frame, so this needs a display.
 */
class AdfCheckWindowTest {
    /**
     * Its own copy of the reflection helper, because ToolbarTestHome is package-private in the
     * toolbar package.
     */
    private static Object field(AdfCheckWindow window, String name) throws Exception {
        Field f = AdfCheckWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(window);
    }

    private static String check(AdfCheckWindow window, Path jam) throws Exception {
        JTextField url = (JTextField) field(window, "urlField");
        // Downloads and then checks in one event-thread task, in that order, so the check reads
        // the file just downloaded.
        SwingUtilities.invokeAndWait(() -> {	// as the user types and clicks, on the event thread
            url.setText(jam.toUri().toString());
            window.downLoad();
            window.adfCheck();
        });
        // The text is read after invokeAndWait returns, once both steps have finished.
        return ((JTextArea) field(window, "infoTextArea")).getText();
    }

    @Test
    void downloadedAdfIsCheckedAndItsFaultsShown(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the ADF check window is a frame");
        Path home = Files.createDirectories(dir.resolve("home/lib/downloadadf"));
        String old = System.getProperty("emu.home");
        System.setProperty("emu.home", dir.resolve("home").toString());	// read when the window's class loads
        System.loadLibrary("ktoolbar");
        try {
            AdfCheckWindow window = new AdfCheckWindow(null);
            Path good = Files.write(dir.resolve("Good.jam"), Arrays.asList("AppName = App", "AppVer = 1.0",
                "PackageURL = App.jar", "AppSize = 1234", "AppClass = App", "LastModified = Tue, 03 Mar 2009 14:05:09"));
            // A complete ADF reports only the OK line.
            assertEquals(Resource.getString("ADF_CHECK_RESULT_OK") + "\n", check(window, good));
            // The download must copy the jam unchanged into lib/downloadadf/checkADF.jam.
            assertEquals(Files.readAllLines(good), Files.readAllLines(home.resolve("checkADF.jam")));

            // This jam lacks AppVer, AppSize, AppClass and LastModified. Only the AppClass message
            // is checked.
            Path bad = Files.write(dir.resolve("Bad.jam"), Arrays.asList("AppName = App", "PackageURL = App.jar"));
            String info = check(window, bad);
            assertEquals(true, info.contains("AppClass is not defined.\n"), info);
            window.dispose();
        } finally {
            // Puts emu.home back, or clears it, so that ToolbarTestHome.home() does not take this
            // temp directory as a home already set up.
            if (old == null) {
                System.clearProperty("emu.home");
            } else {
                System.setProperty("emu.home", old);
            }
        }
    }
}
