/*
 * Writes a base point file whose comment header is followed by a blank line, then reads it back
 * through DoJaSurveyData's file constructor and checks the file name, latitude and entry id it
 * parses.
 */
package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** A base point of the Location page, read back from its file as the page reads it. */
class DoJaSurveyDataTest {

    @Test
    void aFileWithABlankLineReadsBackUnderItsOwnId() throws Exception {
        // Called only for its setup of the plug-in and its class path variable; the returned path
        // is not used.
        EclipseTestHome.emuPath();
        Path dir = Path.of(DoJaSurveyData.getSurveyDataPath());
        Files.createDirectories(dir);
        String id = new DoJaSurveyData().getEntryId();
        Path file = dir.resolve(id + DoJaSurveyData.FILE_EXT);
        Files.writeString(file, "# base point\r\n\r\n0,S1.500000,W2.250000,10,2,5,0");

        DoJaSurveyData read = new DoJaSurveyData(file.toString());
        assertEquals(file.toString(), read.getFileName());
        assertEquals("S1.500000", read.getLatitude());
        assertEquals(id, read.getEntryId());
    }
}
