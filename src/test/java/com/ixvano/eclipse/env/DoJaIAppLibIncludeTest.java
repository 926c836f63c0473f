package com.ixvano.eclipse.env;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixvano.eclipse.env.classFileStructure.SourceCompiler;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The build's iAppLib check (DoJaBuildProject) names the library classes a project needs. */
class DoJaIAppLibIncludeTest {
    @TempDir
    Path dir;

    @Test
    void aLibraryThatOnlyAnotherLibraryUsesIsNeeded() throws Exception {
        Path lib = dir.resolve("iAppLib");
        Path project = dir.resolve("classes");
        // All four classes compile together, so p.Main can see q.Lib. Afterwards lib should hold
        // only the q classes.
        SourceCompiler.compile(lib,
                "q.Other", "package q; public class Other { public static int v() { return 1; } }",
                "q.Lib", "package q; public class Lib { public static int v() { return Other.v(); } }",
                "q.Unused", "package q; public class Unused { }",
                "p.Main", "package p; public class Main { int f() { return q.Lib.v(); } }");
        Files.createDirectories(project);
        // Moving p out leaves the project with Main alone, which uses only q.Lib directly.
        Files.move(lib.resolve("p"), project.resolve("p"));
        try (Stream<Path> sources = Files.walk(lib.resolve("src"))) {
            // The sources are removed so lib holds class files only. Reverse order deletes files
            // before their folders.
            sources.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }

        DoJaIAppLibInclude include = new DoJaIAppLibInclude();
        include.setClassesList(project.toString(), lib.toString());

        // q/Other is needed only through q/Lib and q/Unused is left out. The expected list is in
        // name order.
        assertEquals(List.of("q/Lib", "q/Other"), new ArrayList<>(include.getNeedClassName()));
    }
}
