/*
 * Runs two of the build's library steps on real class files in a temporary folder. The first test
 * builds a project class that calls one library class, which in turn calls a second, and expects
 * the scan to name just those two. The second test cuts a jar short and expects unpacking to throw
 * an IOException.
 */
package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvano.eclipse.env.classFileStructure.SourceCompiler;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build's library steps (DoJaBuildProject): the iAppLib check names the library classes a project
 * needs, and the listed library jars are unpacked into the build.
 */
class DoJaIAppLibIncludeTest {
    @TempDir
    Path dir;

    @Test
    void aLibraryThatOnlyAnotherLibraryUsesIsNeeded() throws Exception {
        Path lib = dir.resolve("iAppLib");
        Path project = dir.resolve("classes");
        SourceCompiler.compile(lib,
                "q.Other", "package q; public class Other { public static int v() { return 1; } }",
                "q.Lib", "package q; public class Lib { public static int v() { return Other.v(); } }",
                "q.Unused", "package q; public class Unused { }",
                "p.Main", "package p; public class Main { int f() { return q.Lib.v(); } }");
        Files.createDirectories(project);
        // Moving package p out leaves only q in the library folder, so Main is read as project
        // code that uses the library.
        Files.move(lib.resolve("p"), project.resolve("p"));
        try (Stream<Path> sources = Files.walk(lib.resolve("src"))) {
            // Reverse order visits children before their folder, so each folder is already empty
            // when File.delete reaches it.
            sources.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }

        DoJaIAppLibInclude include = new DoJaIAppLibInclude();
        include.setClassesList(project.toString(), lib.toString());

        // Unused is left out because nothing refers to it, while Other is kept although only Lib
        // refers to it.
        assertEquals(List.of("q/Lib", "q/Other"), new ArrayList<>(include.getNeedClassName()));
    }

    @Test
    void aCutOffLibraryJarFailsItsUnpacking() throws Exception {
        byte[] data = new byte[20000];
        // The fixed seed gives the same bytes each run, and random bytes barely compress. The
        // entry therefore stays near 20000 bytes, and the cut at 10000 falls inside its data,
        // before the central directory.
        new Random(1).nextBytes(data);
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            zip.putNextEntry(new ZipEntry("q/Lib.class"));
            zip.write(data);
        }
        Path cut = Files.write(dir.resolve("cut.jar"), Arrays.copyOf(jar.toByteArray(), 10000));

        assertThrows(IOException.class,
                () -> new DoJaJarAccess(cut.toString()).unpack(dir.resolve("out").toString(), false));
    }
}
