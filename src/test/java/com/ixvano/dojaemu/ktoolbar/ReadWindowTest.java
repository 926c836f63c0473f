package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import javax.swing.JTable;
import org.junit.jupiter.api.Test;

/**
 * The open project job (Project > Open): the project list shows the projects of the project home,
 * and reading the chosen row loads that project into the main window. Needs a display (MainWindow).
 */
class ReadWindowTest {
    @Test
    void chosenProjectOfTheListIsReadIntoTheMainWindow() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "MainWindow needs a display");
        ToolbarTestHome.home();
        MainWindow maker = new MainWindow();
        ToolbarTestHome.newProject(maker, "Listed");
        maker.dispose();

        MainWindow main = new MainWindow();
        assertNull(main.getProjectName());
        ReadWindow list = new ReadWindow(main);
        Field shown = MainWindow.class.getDeclaredField("rw");	// as read() opens it
        shown.setAccessible(true);
        shown.set(main, list);
        Field table = ReadWindow.class.getDeclaredField("projectTable");
        table.setAccessible(true);
        JTable projects = (JTable) table.get(list);
        int row = 0;
        while (!"Listed".equals(projects.getValueAt(row, 0))) {
            row++;
        }
        projects.setRowSelectionInterval(row, row);
        list.read();
        assertEquals("Listed", main.getProjectName());
        main.dispose();
    }
}
