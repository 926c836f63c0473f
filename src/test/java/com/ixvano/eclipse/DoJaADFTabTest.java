package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.EclipseTestHome;
import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ADF tab of the project settings, refreshed as Restore Defaults refreshes it. */
class DoJaADFTabTest {
    @TempDir
    Path dir;

    @Test
    void aRefreshShowsTheKeysOfTheApplicationTypeNowInTheDescriptor() throws Exception {
        EclipseTestHome.emuPath();
        Path adf = dir.resolve("App.jam");
        Shell shell = new Shell(Display.getDefault());
        try {
            // An AppType the tab does not know shows every key, with both AppType boxes clear.
            Files.writeString(adf, "AppType = FullApp, MiniApp\n");
            DoJaADFTab tab = new DoJaADFTab(adf.toString());
            tab.createTabFolderPage(shell);

            // As Apply writes it after "FullApp,MiniApp" is ticked: fewer keys are shown.
            Files.writeString(adf, "AppType = FullApp,MiniApp\n");
            // This refreshes the existing tab in place from the rewritten file; the tab built
            // below shows the expected result.
            tab.setTableValues(false);
            DoJaADFTab fullMini = new DoJaADFTab(adf.toString());
            fullMini.createTabFolderPage(shell);
            // Keys are compared in order, and child controls are counted too, so nothing from the
            // wider first view may remain.
            assertEquals(DoJaPermissionTabTest.keys(fullMini), DoJaPermissionTabTest.keys(tab));
            assertEquals(fullMini.table.getChildren().length, tab.table.getChildren().length);
        } finally {
            // Disposing the shell also disposes both tabs' controls.
            shell.dispose();
        }
    }
}
