package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.filechooser.FileFilter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The choosers of openSource, deploy, editor, browser and PDF tool settings filter by suffix. */
class FileFilterTest {
    @Test
    void eachFilterPassesFoldersAndItsSuffixInAnyCase(@TempDir Path tmp) {
        Map<FileFilter, String> suffixes = new LinkedHashMap<>();
        suffixes.put(new SourceFileFilter(), "java");
        suffixes.put(new JarFileFilter(), "jar");
        suffixes.put(new JamFileFilter(), "jam");
        suffixes.put(new EditorFileFilter(), "exe");
        suffixes.put(new BroFileFilter(), "exe");
        suffixes.put(new PdfFileFilter(), "exe");
        for (Map.Entry<FileFilter, String> e : suffixes.entrySet()) {
            FileFilter filter = e.getKey();
            String suffix = e.getValue();
            String name = filter.getClass().getSimpleName();
            assertEquals(true, filter.accept(tmp.toFile()), name + " folder");
            assertEquals(true, filter.accept(new File(tmp.toFile(), "A." + suffix)), name);
            assertEquals(true, filter.accept(new File(tmp.toFile(), "A." + suffix.toUpperCase())), name + " upper case");
            assertEquals(false, filter.accept(new File(tmp.toFile(), "A." + suffix + ".txt")), name + " other suffix");
            assertEquals(false, filter.accept(new File(tmp.toFile(), "A" + suffix)), name + " no dot");
        }
    }
}
