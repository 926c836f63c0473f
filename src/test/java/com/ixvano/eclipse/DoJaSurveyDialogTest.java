/*
 * Adds a base point through the survey dialog. A fresh DoJaSurveyData is handed to the dialog, and
 * a queued runnable sets both direction combos to their second entry and presses set. The point's
 * file is then read into a new instance to check the saved latitude and longitude.
 */
package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.DoJaSurveyData;
import com.ixvano.eclipse.env.EclipseTestHome;
import java.io.File;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** A base point of the Location page, added through its dialog and read back from its file. */
class DoJaSurveyDialogTest {

    @Test
    void southAndWestAreSavedAsTheirCodes() throws Exception {
        EclipseTestHome.emuPath();
        // The survey data folder is created before the dialog saves the point into it.
        new File(DoJaSurveyData.getSurveyDataPath()).mkdirs();
        DoJaSurveyData point = new DoJaSurveyData();
        Display display = Display.getDefault();
        Shell parent = new Shell(display);
        try {
            DoJaSurveyDialog dialog = new DoJaSurveyDialog(parent, point);
            display.asyncExec(() -> {
                // The combos list north and south, then east and west.
                for (Combo combo : EclipseTestHome.all(dialog.cshell, Combo.class, new ArrayList<>()).subList(0, 2)) {
                    combo.select(1);
                    combo.notifyListeners(SWT.Selection, new Event());
                }
                EclipseTestHome.press(dialog.cshell, "DoJaProjectSetting.label.set");
            });
            dialog.open();
        } finally {
            parent.dispose();
        }
        DoJaSurveyData read = new DoJaSurveyData(point.getFileName());
        // No coordinate is typed, so both values stay zero, but the direction letter is still
        // written: S0.000000 and W0.000000.
        assertEquals("S0.000000", read.getLatitude());
        assertEquals("W0.000000", read.getLongitude());
    }
}
