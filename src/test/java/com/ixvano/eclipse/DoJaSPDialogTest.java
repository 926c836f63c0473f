/*
 * Opens DoJaSPDialog on a scratchpad path in a temporary folder where no file exists, and checks
 * that the first window shown bears the plugin's error title. A display timer stands in for the
 * user: every 300 ms it records the title of each visible shell other than the parent and closes
 * it. That closes the error first, then the dialog.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.EclipseTestHome;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scratchpad dialog on a scratchpad file that cannot be read. */
class DoJaSPDialogTest {
    @TempDir
    Path dir;

    @Test
    void aFileThatCannotBeReadIsReported() throws Exception {
        // Called before the dialog is built; its returned path is not used here.
        EclipseTestHome.emuPath();
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        List<String> shown = new ArrayList<>();
        // Closes each window that opens, as the user does: the error, then the dialog.
        display.timerExec(300, new Runnable() {
            public void run() {
                // The timer schedules itself again on every run; once the finally block disposes
                // the parent, this check ends the chain.
                if (parent.isDisposed()) return;
                // Closed shells are no longer visible, so a later tick does not record the same
                // window twice.
                for (Shell s : display.getShells()) {
                    if (s != parent && s.isVisible()) {
                        shown.add(s.getText());
                        s.close();
                    }
                }
                display.timerExec(300, this);
            }
        });
        try {
            new DoJaSPDialog(parent, new File(dir.toFile(), "missing.sp")).open();
        } finally {
            parent.dispose();
        }
        // If no window was seen, get(0) throws and the test fails; otherwise the first title
        // recorded must be the error one.
        assertEquals(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), shown.get(0));
    }
}
