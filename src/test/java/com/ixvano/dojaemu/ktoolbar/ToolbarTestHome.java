package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test support: the toolbar writes its settings and projects into its install home, so the tests
 * run on a temp copy of the stand-in home stubs/home (emu.home), with the toolbar's native library
 * loaded as Main loads it. A home another test class set up already is used as it is.
 */
final class ToolbarTestHome {
    private ToolbarTestHome() {
    }

    /**
     * Synchronized so that test classes running at once make only one copy. The emu.home property
     * marks a home that already exists.
     */
    static synchronized File home() throws IOException {
        if (System.getProperty("emu.home") == null) {
            final Path from = Paths.get("stubs", "home");
            final Path to = Files.createTempDirectory("emu-home");
            Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes a) throws IOException {
                    // The relative path goes through toString so it resolves against the target
                    // whatever its file system.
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
        // Called every time, because a home set by another class may come before the library was
        // loaded. Loading the same library again in one class loader is ignored.
        System.loadLibrary("ktoolbar");
        return new File(System.getProperty("emu.home"));
    }

    /**
     * A main window on this home. Its class reads the screen size when it loads, so a test that
     * needs it is skipped when the JVM is headless.
     */
    static MainWindow mainWindow() throws IOException {
        // An assumption, so a headless run skips the test instead of failing it.
        assumeFalse(GraphicsEnvironment.isHeadless(), "MainWindow needs a display");
        home();
        return new MainWindow();
    }

    /** Makes a project as MainWindow.create() does, without showing the modal dialog, and returns its jam file. */
    static File newProject(MainWindow main, String name) throws Exception {
        NewWindow window = opened(main, "nw", new NewWindow(main));
        asUser(() -> {
            ((JTextField) field(window, "projectNameField")).setText(name);
            window.make();
        });
        return new File(main.getJamPath(name));
    }

    /** A step of the user's. */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs what the user types and clicks on the event thread, as Swing requires: typing from the
     * test thread can deadlock with the event thread laying out a window just made.
     */
    static void asUser(Step step) throws Exception {
        // The holder carries a checked exception out of the Runnable. The exception is rethrown as
        // it is, not wrapped by invokeAndWait.
        Exception[] failed = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /** Registers a window in the main window's field for it, as the menu command that opens it does, without showing it. */
    static <T> T opened(MainWindow main, String name, T window) throws Exception {
        // The name must be a field declared in MainWindow, or NoSuchFieldException fails the test.
        Field f = MainWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(main, window);
        return window;
    }

    /** What the home's viewer stand-in (editor, browser and PDF tool) logged, once it opened each file or after 5 s. */
    static String viewerOpened(File... files) throws Exception {
        Path log = Paths.get(System.getProperty("emu.home"), "viewer.log");
        String opened = "";
        // Up to 100 × 50 ms = 5 s. seen counts the leading files already in the log, so it stops
        // early once every file appears. Otherwise it returns whatever was logged.
        for (int i = 0, seen = 0; i < 100 && seen < files.length; i++) {
            Thread.sleep(50);
            opened = Files.exists(log) ? new String(Files.readAllBytes(log)) : "";
            for (seen = 0; seen < files.length && opened.contains("opened " + files[seen]); seen++) {
            }
        }
        return opened;
    }

    /** The main window's menu item with this text or action command. */
    static JMenuItem menuItem(MainWindow main, String name) {
        // Searches only the direct items of each top-level menu, not submenus. getItem gives null
        // for separators.
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = main.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                if (item != null && (name.equals(item.getText()) || name.equals(item.getActionCommand()))) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** A private field of a window: the text fields, tables and areas the user types into and reads. */
    static Object field(Object window, String name) throws Exception {
        // Looks only at fields declared in the window's own class, not those it inherits.
        Field f = window.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(window);
    }
}
