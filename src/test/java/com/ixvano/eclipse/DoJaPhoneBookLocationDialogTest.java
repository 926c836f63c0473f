/*
 * Drives the phone book location dialog on a live SWT display. The test opens the dialog on a
 * twelve-line entry file, and a queued runnable picks south and west, types latitude and
 * longitude, and presses set. The saved file is then read back to check that each direction is
 * written as its letter code ahead of the dotted fields.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.EclipseTestHome;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The location of a phone book entry, set in its dialog and saved into the entry's file. */
class DoJaPhoneBookLocationDialogTest {
    @TempDir
    Path dir;

    @Test
    void southAndWestAreSavedAsTheirCodes() throws Exception {
        EclipseTestHome.emuPath();
        Path entry = dir.resolve("entry");
        Files.writeString(entry, "Name\n".repeat(12));
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        try {
            DoJaPhoneBookLocationDialog dialog = new DoJaPhoneBookLocationDialog(parent, entry.toFile());
            // The runnable is queued before open(), which blocks, so it runs only once the
            // dialog's event loop dispatches, when cshell and its widgets exist. The entry file is
            // read only after open() returns.
            display.asyncExec(() -> {
                List<Combo> combos = EclipseTestHome.all(dialog.cshell, Combo.class, new ArrayList<>());
                List<Text> texts = EclipseTestHome.all(dialog.cshell, Text.class, new ArrayList<>());
                // The combos list blank, north and south; blank, east and west.
                choose(combos.get(0), 2);
                choose(combos.get(1), 2);
                // The four fields of a coordinate are joined by dots behind the direction letter,
                // so south with 35, 40, 00 and 000 saves as S35.40.00.000.
                String[] values = { "35", "40", "00", "000", "139", "45", "00", "000" };
                // After the seven fields of the date: latitude, then longitude, four fields each.
                for (int i = 0; i < values.length; i++) texts.get(7 + i).setText(values[i]);
                EclipseTestHome.press(dialog.cshell, "DoJaProjectSetting.label.set");
            });
            dialog.open();
        } finally {
            parent.dispose();
        }
        // The file held twelve lines before the save, so the save lengthens it, with latitude at
        // index 14 and longitude at index 15.
        List<String> lines = Files.readAllLines(entry);
        assertEquals("S35.40.00.000", lines.get(14));
        assertEquals("W139.45.00.000", lines.get(15));
    }

    /**
     * In SWT, select() alone sends no Selection event, so the dialog's listeners on the combo are
     * notified by hand.
     */
    private static void choose(Combo combo, int index) {
        combo.select(index);
        combo.notifyListeners(SWT.Selection, new Event());
    }
}
