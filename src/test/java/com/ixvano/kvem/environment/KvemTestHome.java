package com.ixvano.kvem.environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Test support: the environment reads doja.home when its classes load and writes its settings
 * there, so the tests run on a temp copy of the stand-in home stubs/home, with the plug-in's native
 * library loaded as the host loads it.
 */
final class KvemTestHome {
    private KvemTestHome() {
    }

    static synchronized File home() throws IOException {
        // An unset doja.home marks the first call. The home is copied once per JVM.
        if (System.getProperty("doja.home") == null) {
            Path from = Paths.get("stubs", "home");
            Path to = Files.createTempDirectory("doja-home");
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk lists a folder before its contents, so each target folder exists
                // before its files are copied.
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path q = to.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(q);
                    } else {
                        Files.copy(p, q);
                        // The executable bit is carried over so the home's programs stay runnable.
                        q.toFile().setExecutable(p.toFile().canExecute());
                    }
                }
            }
            // doja.home must be set before the library loads and before environment classes that
            // read it are loaded.
            System.setProperty("doja.home", to.toString());
            System.loadLibrary("kjava");
        }
        return new File(System.getProperty("doja.home"));
    }
}
