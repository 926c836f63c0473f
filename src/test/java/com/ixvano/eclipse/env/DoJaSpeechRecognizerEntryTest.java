package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** The entries of the Speech Recognizer page, saved and listed as the page saves and lists them. */
class DoJaSpeechRecognizerEntryTest {

    @Test
    void aNewEntryTakesTheIdAfterTheHighestEntry() throws Exception {
        Path recog = EclipseTestHome.emuPath().resolve("lib").resolve("recog");
        // Entries left by earlier runs are cleared first, because emuPath keeps one kit folder for
        // the whole run and ids must start from none. Reverse order deletes files before folders.
        if (Files.exists(recog)) {
            try (Stream<Path> old = Files.walk(recog)) {
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(recog);
        // The file system lists the entry folders in an order of its own.
        for (int id = 1; id <= 12; id++) {
            // Each entry gets an explicit id and is saved as its own folder.
            DoJaSpeechRecognizerEntry entry = new DoJaSpeechRecognizerEntry();
            entry.setEntryId(id);
            entry.init();
            entry.saveSetting();
        }

        DoJaSpeechRecognizerEntry page = new DoJaSpeechRecognizerEntry();
        assertEquals(12, page.listDirEntry().length);
        // 13 is one past the highest id, whatever order the folders are listed in.
        assertEquals(13, page.getNextId());
    }
}
