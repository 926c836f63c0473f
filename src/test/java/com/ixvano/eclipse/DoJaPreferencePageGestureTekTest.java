/*
 * Checks that Up on the GestureTek page reorders the roll order file by the rows the table shows.
 * One order line names a roll file that does not exist, so the table lists only the entries whose
 * files are present. Moving the second shown entry up swaps it with the first, and the absent
 * entry's line stays where it was.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.DoJaGestureTekRollData;
import com.ixvano.eclipse.env.EclipseTestHome;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/** The GestureTek page, with an order line whose roll file is gone. */
class DoJaPreferencePageGestureTekTest {

    @Test
    void upMovesTheOrderLinesOfTheRowsShown() throws Exception {
        EclipseTestHome.emuPath();
        // The roll folder and order file lie in the shared test home rather than a temp folder, so
        // the finally block deletes everything the test writes.
        Path dir = Path.of(DoJaGestureTekRollData.getRollDataPath());
        Path order = Path.of(DoJaGestureTekRollData.getRollOrderPath());
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("1.ges"), "10,20,5\n");
        Files.writeString(dir.resolve("3.ges"), "30,40,5\n");
        Files.writeString(order, "2\n1\n3\n");
        Shell shell = new Shell(Display.getDefault());
        try {
            DoJaPreferencePageGestureTek page = new DoJaPreferencePageGestureTek();
            page.init(null);
            page.createControl(shell);
            // 2.ges is gone, so the table shows entry 1 and then entry 3.
            Table roll = find(shell, Table.class, null);
            roll.setSelection(1);
            find(shell, Button.class, IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.up"))
                    .notifyListeners(SWT.Selection, null);
            // Only the lines of entries 1 and 3 trade places, so 2 keeps the first line and the
            // order becomes 2, 3, 1.
            assertEquals(List.of("2", "3", "1"), Files.readAllLines(order));
        } finally {
            shell.dispose();
            Files.delete(dir.resolve("1.ges"));
            Files.delete(dir.resolve("3.ges"));
            Files.delete(order);
        }
    }

    /**
     * Searches depth-first in child order and returns the first control of the type. A non-null
     * text is compared against a Button's label, so text should be passed only when the type is
     * Button.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
