package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The remote parameters job (Etc > Remote Parameters): the parameter typed in is saved, with its
 * time, in the open project's settings. Needs a display (MainWindow).
 */
class ParameterWindowTest {
    @Test
    void parameterIsSavedInTheProjectSettings() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(main, "Remote");
        ParameterWindow window = ToolbarTestHome.opened(main, "paw", new ParameterWindow(main, main.setting, main.projectSetting));
        ((JTextField) ToolbarTestHome.field(window, "parameterTextField")).setText("key=value 1");
        window.setup();
        Setting saved = new Setting(new File(main.getProjectSettingPath("Remote")));
        assertEquals("key=value 1", saved.getProperty("remoteParameter"));
        assertEquals(true, saved.getProperty("remotePushedTime").matches("\\d+"));
        main.dispose();
    }
}
