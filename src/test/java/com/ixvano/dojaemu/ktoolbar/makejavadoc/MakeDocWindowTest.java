package com.ixvano.dojaemu.ktoolbar.makejavadoc;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The javadoc job: the javadoc window runs the stand-in JDK's javadoc on a project's sources,
 * against the profile libraries of the stand-in home, and writes the documentation and its
 * settings. The window is a dialog, so the test needs a display and is skipped when headless.
 */
class MakeDocWindowTest {
    @Test
    void javadocWritesTheProjectsDocumentation(@TempDir Path project) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the javadoc window needs a display");
        // Set only when absent, so a jdk.home given on the command line wins; the property is
        // process-wide and stays set after this test.
        if (System.getProperty("jdk.home") == null) {
            System.setProperty("jdk.home", Paths.get("stubs", "jdk").toAbsolutePath().toString());
        }
        Path profile = Paths.get("stubs", "home", "lib", "profile", "DoJa-4.1").toAbsolutePath();
        Files.createDirectories(project.resolve("src"));
        Files.write(project.resolve("src").resolve("Hello.java"),
            "/** The application. */\npublic class Hello extends com.ixvano.ui.IApplication {\n public void start() {}\n}\n".getBytes());
        ADF adf = new ADF();
        adf.setProperty("AppName", "Hello");

        // The two profile zips are joined with the platform's path separator, so Hello's
        // IApplication superclass resolves when javadoc runs.
        MakeDocWindow window = new MakeDocWindow(null, adf, project.toString(),
            profile.resolve("classes.zip") + File.pathSeparator + profile.resolve("doja_classes.zip"));
        // invokeAndWait blocks until the job ends on the event thread, so both files exist before
        // the asserts run.
        SwingUtilities.invokeAndWait(window::doJavadoc);	// as its button runs it
        window.dispose();

        assertTrue(Files.isRegularFile(project.resolve("doc").resolve("Hello.html")));
        assertTrue(Files.isRegularFile(project.resolve("javadoc.properties")));
    }
}
