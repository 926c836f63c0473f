/*
 * Checks that a value typed into a tab of a setup window and applied with set() is what a freshly
 * built main window reports. Each test registers the window on the main window, finds the tab by
 * its component type, types and calls set() on the event thread, then restores the previous
 * setting through JAMManager in a finally block so later tests start from it.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The emulator and phone environment setup jobs (Etc menu): a value typed into a tab is stored when
 * the window is set, and the next main window starts with it. Needs a display (MainWindow).
 */
class SetupWindowsTest {
    /**
     * Returns the first tab whose component is an instance of the given type, or fails the test
     * when none is.
     */
    private static Object tab(Object window, Class<?> type) throws Exception {
        JTabbedPane tabs = (JTabbedPane) ToolbarTestHome.field(window, "tabbedPane");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (type.isInstance(tabs.getComponentAt(i))) {
                return tabs.getComponentAt(i);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    void editorSetInTheEmulatorSetupIsTheNextStartsEditor() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        String old = main.getEditor();
        // emu.home is set here because mainWindow() has just run home().
        String editor = new File(System.getProperty("emu.home"), "bin" + File.separator + "doja_g.exe").getPath();
        EmuEnvSetupWindow setup = ToolbarTestHome.opened(main, "eesw", new EmuEnvSetupWindow(main));
        try {
            ToolbarTestHome.asUser(() -> {
                ((JTextField) ToolbarTestHome.field(tab(setup, EditorWindow.class), "editorField")).setText(editor);
                setup.set();
            });
            // A second mainWindow() call builds a new window, so the value comes from what set()
            // stored.
            assertEquals(editor, ToolbarTestHome.mainWindow().getEditor());
        } finally {
            // The old editor goes back as bytes with a trailing zero; a null one becomes the empty
            // string.
            JAMManager.setEditor(((old == null ? "" : old) + "\0").getBytes());
        }
    }

    @Test
    void heapSetInThePhoneSetupIsTheNextStartsHeap() throws Exception {
        MainWindow main = ToolbarTestHome.mainWindow();
        int old = main.getHeapMemorySize();
        AppEnvSetupWindow setup = ToolbarTestHome.opened(main, "pesw", new AppEnvSetupWindow(main));
        try {
            ToolbarTestHome.asUser(() -> {
                ((JTextField) ToolbarTestHome.field(tab(setup, HeapSizeWindow.class), "heapSizeField")).setText("3000");
                setup.set();
            });
            assertEquals(3000, ToolbarTestHome.mainWindow().getHeapMemorySize());
        } finally {
            JAMManager.setHeapMemorySize(old);
        }
    }
}
