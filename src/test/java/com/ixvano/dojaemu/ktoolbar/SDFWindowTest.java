package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.eclipse.buildcheck.adfneedchecker.SDF;
import java.io.File;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * "New project" writes the project's ADF, SDF and settings; the SDF editor saves its choices into
 * the SDF file, and reading the project back restores them. Needs a display (MainWindow).
 */
class SDFWindowTest {
    @Test
    void newProjectsSdfEditedInTheEditorIsReadBackWithTheProject() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        // Making a project writes its jam file, its SDF and its settings.
        assertTrue(ToolbarTestHome.newProject(main, "SdfApp").isFile());
        assertTrue(new File(main.getSdfPath("SdfApp")).isFile());
        assertTrue(new File(main.getProjectSettingPath("SdfApp")).isFile());

        SDFWindow editor = ToolbarTestHome.opened(main, "sw", new SDFWindow(main, null));
        Object[][] sdfArray = (Object[][]) ToolbarTestHome.field(editor, "sdfArray");
        ToolbarTestHome.asUser(() -> {
            ((JRadioButton) sdfArray[0][1]).setSelected(true);	// get private information: Yes
            ((JTextField) sdfArray[7][1]).setText(" host.example ");
            editor.set();
        });

        new SDF();	// forget the edited record
        // Reads from the files written by set, since the edited record was forgotten above.
        assertTrue(new ProjectFileReader(main).read(main.getProjectHome(), "SdfApp"));
        assertEquals("YES", new String(SDF.getDispItem(0)));
        // Item 1 was left as the new project wrote it.
        assertEquals("NO", new String(SDF.getDispItem(1)));
        assertEquals("host.example", new String(SDF.getURL()));
        main.dispose();
    }
}
