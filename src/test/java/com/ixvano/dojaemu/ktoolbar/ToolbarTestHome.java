package com.ixvano.dojaemu.ktoolbar;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import javax.swing.JTextField;

/**
 * Test support: the toolbar writes its settings and projects into its install home, so the tests
 * run on a temp copy of the stand-in home stubs/home (emu.home), with the toolbar's native library
 * loaded as Main loads it. A home another test class set up already is used as it is.
 */
final class ToolbarTestHome {
    private ToolbarTestHome() {
    }

    static synchronized File home() throws IOException {
        if (System.getProperty("emu.home") == null) {
            final Path from = Paths.get("stubs", "home");
            final Path to = Files.createTempDirectory("emu-home");
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes a) throws IOException {
                    Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                    return FileVisitResult.CONTINUE;
                }

                public FileVisitResult visitFile(Path file, BasicFileAttributes a) throws IOException {
                    Path copy = to.resolve(from.relativize(file).toString());
                    Files.copy(file, copy);
                    copy.toFile().setExecutable(file.toFile().canExecute());
                    return FileVisitResult.CONTINUE;
                }
            });
            System.setProperty("emu.home", to.toString());
        }
        System.loadLibrary("ktoolbar");
        return new File(System.getProperty("emu.home"));
    }

    /** Makes a project as MainWindow.create() does, without showing the modal dialog, and returns its jam file. */
    static File newProject(MainWindow main, String name) throws Exception {
        NewWindow window = new NewWindow(main);
        Field opened = MainWindow.class.getDeclaredField("nw");
        opened.setAccessible(true);
        opened.set(main, window);
        Field field = NewWindow.class.getDeclaredField("projectNameField");
        field.setAccessible(true);
        ((JTextField) field.get(window)).setText(name);
        window.make();
        return new File(main.getJamPath(name));
    }
}
