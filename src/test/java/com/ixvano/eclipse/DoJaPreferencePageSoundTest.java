/*
 * Puts a SoundConf.properties that Properties cannot load into the lib folder of the emulator home
 * from EclipseTestHome. It then builds the Sound preference page on a new shell and checks two
 * things: a label shows the OpenDef error text, and cancelling still succeeds. The file is deleted
 * and the shell disposed in finally, so later tests never see the broken settings.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.eclipse.env.EclipseTestHome;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The Sound page, with a settings file that cannot be loaded. */
class DoJaPreferencePageSoundTest {

    @Test
    void aSettingsFileThatCannotBeLoadedIsReportedOnThePage() throws Exception {
        Path conf = EclipseTestHome.emuPath().resolve("lib").resolve("SoundConf.properties");
        // The lib folder may not exist yet in the test home.
        Files.createDirectories(conf.getParent());
        // A broken \\u escape, which Properties refuses to load.
        Files.writeString(conf, "MODE=\\u00zz\n");
        Shell shell = new Shell(Display.getDefault());
        try {
            DoJaPreferencePageSound page = new DoJaPreferencePageSound();
            page.init(null);
            page.createControl(shell);
            String message = IAppliDevKitPlugin.getResourceString("DoJaSound.Setting.err.OpenDef");
            // The message must appear as the exact text of some label among those gathered from
            // the shell.
            assertTrue(EclipseTestHome.all(shell, Label.class, new ArrayList<>()).stream().anyMatch(l -> l.getText().equals(message)));
            // performCancel must still return true, so the page can be left although its settings
            // failed to load.
            assertTrue(page.performCancel());
        } finally {
            shell.dispose();
            Files.delete(conf);
        }
    }
}
