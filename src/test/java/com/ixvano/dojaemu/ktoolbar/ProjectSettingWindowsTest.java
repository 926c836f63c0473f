/*
 * Opens the limit window and the remote parameter window on a newly made project, sets one field
 * as the user would, then reads the project's settings file back to see what was stored.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The jobs whose windows save into the open project's settings: limits (Project > Limits) and remote
 * parameters (Etc > Remote Parameters). Needs a display (MainWindow).
 */
class ProjectSettingWindowsTest {
    /**
     * Reads the settings file fresh from disk, so the assertions see what was saved and not what
     * the window holds in memory; the window is disposed here because each test is done with it at
     * this point.
     */
    private static Setting saved(MainWindow main, String project) throws Exception {
        Setting setting = new Setting(new File(main.getProjectSettingPath(project)));
        main.dispose();
        return setting;
    }

    @Test
    void limitTypedInIsSaved() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(main, "Limits");
        LimitWindow limits = ToolbarTestHome.opened(main, "lmw", new LimitWindow(main, main.projectSetting));
        ToolbarTestHome.asUser(() -> {
            ((JTextField) ToolbarTestHome.field(limits, "maxSentMail")).setText("20");
            limits.set();
        });
        Setting saved = saved(main, "Limits");
        assertEquals("20", saved.getProperty("sentMailMax"));
        assertEquals("200", saved.getProperty("receivedMailMax"));	// a new project's limit, kept
    }

    @Test
    void remoteParameterIsSavedWithItsTime() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(main, "Remote");
        ParameterWindow window = ToolbarTestHome.opened(main, "paw", new ParameterWindow(main, main.setting, main.projectSetting));
        ToolbarTestHome.asUser(() -> {
            ((JTextField) ToolbarTestHome.field(window, "parameterTextField")).setText("key=value 1");
            // setup stores the parameter together with remotePushedTime.
            window.setup();
        });
        Setting saved = saved(main, "Remote");
        assertEquals("key=value 1", saved.getProperty("remoteParameter"));
        // Only checks that the time is all digits, because its value depends on when the test
        // runs.
        assertTrue(saved.getProperty("remotePushedTime").matches("\\d+"));
    }
}
