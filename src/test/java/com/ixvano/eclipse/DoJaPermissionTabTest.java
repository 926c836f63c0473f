package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.EclipseTestHome;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The permission tab of the project settings, refreshed as Restore Defaults refreshes it. */
class DoJaPermissionTabTest {
    @TempDir
    Path dir;

    @Test
    void aRefreshShowsTheKeysOfTheApplicationTypeNowInTheDescriptor() throws Exception {
        EclipseTestHome.emuPath();
        Path adf = dir.resolve("App.jam");
        String permission = dir.resolve("App").toString();
        Shell shell = new Shell(Display.getDefault());
        try {
            Files.writeString(adf, "AppType = MiniApp\n");
            DoJaPermissionTab tab = new DoJaPermissionTab(permission, adf.toString());
            tab.createTabFolderPage(shell);
            // Kept so the later refresh back to MiniApp can be checked to remove the added rows
            // again.
            List<String> mini = keys(tab);

            // A MiniApp shows fewer keys than a FullApp: the refresh adds their rows.
            Files.writeString(adf, "AppType = FullApp\n");
            tab.setTableValues(false);
            DoJaPermissionTab full = new DoJaPermissionTab(permission, adf.toString());
            full.createTabFolderPage(shell);
            // The refreshed tab must match one built fresh from the FullApp file, in key order.
            assertEquals(keys(full), keys(tab));

            Files.writeString(adf, "AppType = MiniApp\n");
            tab.setTableValues(false);
            // The refresh must work in both directions: removing rows restores the original
            // MiniApp list.
            assertEquals(mini, keys(tab));
        } finally {
            shell.dispose();
        }
    }

    /** The key column of a project settings tab, row by row. */
    static List<String> keys(DoJaAbstractTab tab) {
        List<String> keys = new ArrayList<>();
        // Column 0 holds the key.
        for (TableItem item : tab.table.getItems()) keys.add(item.getText(0));
        return keys;
    }
}
