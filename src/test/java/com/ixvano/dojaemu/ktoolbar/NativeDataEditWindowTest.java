package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Properties;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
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
        JamFileWindow jams = showJamTab(editor);
        answer("http://localhost/Shop.jam", "Shop.jam");
        ToolbarTestHome.asUser(() -> {
            jams.newJam();
            editor.set();
        });
        Properties saved = savedJams();
        assertEquals("Shop.jam", saved.getProperty("http://localhost/Shop.jam"));
        main.dispose();
    }

    @Test
    void applicationAddedIsSavedAfterAnotherAddIsCancelled() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        NativeDataEditWindow editor = ToolbarTestHome.opened(main, "pdsw", new NativeDataEditWindow(main));
        JamFileWindow jams = showJamTab(editor);
        answer("http://localhost/Kept.jam", "Kept.jam");
        ToolbarTestHome.asUser(jams::newJam);
        answer(null, null);
        ToolbarTestHome.asUser(() -> {
            jams.newJam();
            editor.set();
        });
        Properties saved = savedJams();
        assertEquals("Kept.jam", saved.getProperty("http://localhost/Kept.jam"));
        main.dispose();
    }

    /** The home's list of jam files, which the editor's Set saves. */
    private static File jamList() {
        return new File(System.getProperty("emu.home"), "lib" + File.separator + "JAM.properties");
    }

    /** The jam file list as saved. */
    private static Properties savedJams() throws Exception {
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(jamList())) {
            saved.load(in);
        }
        return saved;
    }

    /** Shows the editor on its jam file tab, as the user opens it, and waits until the tab shows. */
    private static JamFileWindow showJamTab(NativeDataEditWindow editor) throws Exception {
        JTabbedPane tabs = (JTabbedPane) ToolbarTestHome.field(editor, "tabbedPane");
        JamFileWindow jams = (JamFileWindow) tabs.getComponentAt(tabs.getTabCount() - 1);
        tabs.setSelectedComponent(jams);
        SwingUtilities.invokeLater(() -> editor.setVisible(true));	// modal: the tab's dialogs open over it
        for (int i = 0; i < 100 && !jams.isShowing(); i++) {
            Thread.sleep(50);
        }
        return jams;
    }

    /**
     * Answers the next add or edit dialog of the jam file tab with this URL and jam file, as the user types and sets them;
     * with a null URL the user cancels it.
     */
    private static void answer(String url, String jam) {
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JamEditWindow && w.isVisible()) {
                        JamEditWindow dialog = (JamEditWindow) w;
                        SwingUtilities.invokeLater(() -> {
                            if (url == null) {
                                dialog.cancel();
                                return;
                            }
                            try {
                                ((JTextField) ToolbarTestHome.field(dialog, "urlField")).setText(url);
                                ((JTextField) ToolbarTestHome.field(dialog, "jamField")).setText(jam);
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                            dialog.set();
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
        }).start();
    }

    @Test
    void applicationRenamedAndAnotherAddedBeforeSettingAreBothSaved() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        try (Writer out = new FileWriter(jamList(), true)) {
            out.write("\nhttp\\://localhost/Old.jam=Old.jam\n");
        }
        NativeDataEditWindow editor = ToolbarTestHome.opened(main, "pdsw", new NativeDataEditWindow(main));
        JamFileWindow jams = showJamTab(editor);
        JTable table = (JTable) ToolbarTestHome.field(jams, "tableView");
        ToolbarTestHome.asUser(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("http://localhost/Old.jam".equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        answer("http://localhost/Renamed.jam", "Old.jam");
        ToolbarTestHome.asUser(jams::editJam);
        answer("http://localhost/Added.jam", "Added.jam");
        ToolbarTestHome.asUser(() -> {
            jams.newJam();
            editor.set();
        });
        Properties saved = savedJams();
        assertEquals("Old.jam", saved.getProperty("http://localhost/Renamed.jam"));
        assertEquals("Added.jam", saved.getProperty("http://localhost/Added.jam"));
        assertNull(saved.getProperty("http://localhost/Old.jam"));
        main.dispose();
    }
}
