package com.ixvano.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launch runs only in a workbench (the plug-in finds the kit through JDT's class path variables), so
 * the example's host runs its launch job: a start() that never ends makes the build check's report open on
 * the workbench's display, and Yes goes on to the emulator stand-in.
 */
class DoJaLaunchConfigurationTest {

    @Test
    void aFaultyProjectsReportOpensAndYesGoesOnToTheEmulator(@TempDir Path dir) throws Exception {
        // A separate JVM hosts the workbench; its output and errors go to one log, which is read
        // after it ends.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djobs=launch", "-Djava.io.tmpdir=" + dir, "-Djava.library.path=target/native", "-cp",
                "target/classes:" + Files.readString(Path.of("target/classpath.txt")).trim(),
                "com.ixvano.eclipse.example.EclipseHostExample", "stubs/home", dir.resolve("shots").toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        // The wait is bounded, and destroyForcibly then ends a host that hung, so the test itself
        // cannot hang.
        boolean ended = host.waitFor(5, TimeUnit.MINUTES);
        host.destroyForcibly();
        String log = Files.readString(dir.resolve("log"));
        // The emulator line is searched for only after the report, so Yes must have come after the
        // dialog opened.
        int report = log.indexOf("dialog: " + ResourceBundle.getBundle("com.ixvano.eclipse.IAppliDevKitPluginResource")
                .getString("BuildCheckErrorWindow.eclipse.caption.Title"));
        assertTrue(ended && report > 0 && log.indexOf("emulator said: emulator stand-in", report) > 0, log);
        assertEquals(0, host.exitValue(), log);
    }
}
