package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/**
 * The phone data editor (Etc > Phone Data): an application added in its jam file tab (a download
 * URL and its jam file, typed into the add dialog) is saved in the home's lib/JAM.properties when
 * the editor is set. Needs a display (MainWindow).
 */
class NativeDataEditWindowTest {
    @Test
    void applicationAddedInTheJamFileTabIsSaved() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        NativeDataEditWindow editor = ToolbarTestHome.opened(main, "pdsw", new NativeDataEditWindow(main));
        JTabbedPane tabs = (JTabbedPane) ToolbarTestHome.field(editor, "tabbedPane");
        JamFileWindow jams = (JamFileWindow) tabs.getComponentAt(tabs.getTabCount() - 1);
        tabs.setSelectedComponent(jams);
        SwingUtilities.invokeLater(() -> editor.setVisible(true));	// modal: the tab's dialogs open over it
        for (int i = 0; i < 100 && !jams.isShowing(); i++) {
            Thread.sleep(50);
        }
        Thread typist = new Thread(() -> {	// answers the modal add dialog as the user does
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JamEditWindow && w.isVisible()) {
                        JamEditWindow add = (JamEditWindow) w;
                        SwingUtilities.invokeLater(() -> {
                            try {
                                ((JTextField) ToolbarTestHome.field(add, "urlField")).setText("http://localhost/Shop.jam");
                                ((JTextField) ToolbarTestHome.field(add, "jamField")).setText("Shop.jam");
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                            add.set();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        typist.start();
        ToolbarTestHome.asUser(() -> {
            jams.newJam();
            editor.set();
        });
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("emu.home"), "lib" + File.separator + "JAM.properties"))) {
            saved.load(in);
        }
        assertEquals("Shop.jam", saved.getProperty("http://localhost/Shop.jam"));
        main.dispose();
    }
}
