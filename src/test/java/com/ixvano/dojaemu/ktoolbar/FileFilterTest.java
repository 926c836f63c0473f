package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The choosers of openSource, deploy and the editor, browser and PDF tool settings pass folders and
 * files of their suffix, in any case (the browser and PDF tool filters are the editor's).
 */
class FileFilterTest {
    @Test
    void filtersPassFoldersAndTheirOwnSuffixInAnyCase(@TempDir Path tmp) {
        File dir = tmp.toFile();
        SourceFileFilter source = new SourceFileFilter();
        // Folders always pass, so the chooser can still be browsed into them.
        assertEquals(true, source.accept(dir));
        assertEquals(true, source.accept(new File(dir, "A.JAVA")));
        // The suffix must end the name after a dot. Neither a later suffix nor a bare "java"
        // passes.
        assertEquals(false, source.accept(new File(dir, "A.java.txt")));
        assertEquals(false, source.accept(new File(dir, "Ajava")));
        assertEquals(true, new JarFileFilter().accept(new File(dir, "A.jar")));
        assertEquals(true, new JamFileFilter().accept(new File(dir, "A.jam")));
        // The editor filter passes programs, since it picks the editor to run.
        assertEquals(true, new EditorFileFilter().accept(new File(dir, "a.exe")));
        assertEquals(false, new JamFileFilter().accept(new File(dir, "A.jar")));
    }
}
