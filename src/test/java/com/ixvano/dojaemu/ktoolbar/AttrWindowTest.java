package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.io.File;
import java.util.Map;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The ADF attributes job (Project > Attributes): values typed into the editor and the FeliCa CPID
 * its dialog hands back are saved in the project's jam. Needs a display (MainWindow).
 */
class AttrWindowTest {
    @Test
    void attributesAndFeliCaCpidSetInTheEditorAreSavedInTheJam() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        File jam = ToolbarTestHome.newProject(main, "Attr");
        AttrWindow editor = ToolbarTestHome.opened(main, "aw", new AttrWindow(main, (ADF) ToolbarTestHome.field(main, "adf")));
        Map<String, String> typed = Map.of("AppName", "Attr App", "AppClass", "Attr", "AppVer", "2.5");	// a new jam has neither name nor class
        // In each adfArray row, row[0] is the attribute name and row[COMP] is its text field.
        int comp = (Integer) ToolbarTestHome.field(editor, "COMP");
        ToolbarTestHome.asUser(() -> {
            for (Object[] row : (Object[][]) ToolbarTestHome.field(editor, "adfArray")) {
                if (typed.containsKey(row[0])) {
                    ((JTextField) row[comp]).setText(typed.get(row[0]));
                }
            }
            // The CPID mixes lower and upper case hex, and it is expected back exactly as typed.
            editor.setFeliCaCPID("0123456789abcdef0123456789ABCDEF");	// as the FeliCa CPID dialog hands it back
            editor.set();
        });
        // Reading the jam back from disk checks what set() wrote, not what the editor still holds.
        ADF saved = new ADF(jam);
        // AppVer replaces the value the new project wrote.
        assertEquals("2.5", saved.getProperty("AppVer"));
        assertEquals("0123456789abcdef0123456789ABCDEF", saved.getProperty("FeliCaCPID"));
        assertEquals("Attr App", saved.getProperty("AppName"));
        assertEquals("Attr.jar", saved.getProperty("PackageURL"));	// kept from the new project
        main.dispose();
    }
}
