package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/**
 * The open project job (Project > Open): the project list shows the projects of the project home,
 * and reading the chosen row loads that project into the main window; the project history job reads
 * the last project again from the Project menu. Needs a display (MainWindow).
 */
class ReadWindowTest {
    @Test
    void chosenProjectOfTheListIsReadIntoTheMainWindow() throws Exception {
        MainWindow maker = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(maker, "Listed");
        maker.dispose();

        // The home was already set by the first window. This window starts with no project, so
        // whatever is open afterwards came from the list.
        MainWindow main = new MainWindow();
        assertNull(main.getProjectName());
        ReadWindow list = ToolbarTestHome.opened(main, "rw", new ReadWindow(main));
        JTable projects = (JTable) ToolbarTestHome.field(list, "projectTable");
        ToolbarTestHome.asUser(() -> {
            int row = 0;
            // If "Listed" is not in the table, getValueAt runs past the last row and throws, and
            // that fails the test through asUser.
            while (!"Listed".equals(projects.getValueAt(row, 0))) {
                row++;
            }
            projects.setRowSelectionInterval(row, row);
            list.read();
        });
        assertEquals("Listed", main.getProjectName());
        main.dispose();
    }

    @Test
    void projectReadLastIsTheNextMainWindowsFirstHistoryItem() throws Exception {
        MainWindow maker = ToolbarTestHome.mainWindow();
        ToolbarTestHome.newProject(maker, "Recent");
        // Records the project as the first history item for the next main window to read.
        maker.setProjectHistory(maker.getProjectHome(), "Recent");	// as reading a project records it
        maker.dispose();

        MainWindow main = ToolbarTestHome.mainWindow();
        // The first history item of the Project menu, found by its action command.
        ToolbarTestHome.asUser(() -> ToolbarTestHome.menuItem(main, "readProjectHistory-0").doClick());
        assertEquals("Recent", main.getProjectName());
        main.dispose();
    }
}
