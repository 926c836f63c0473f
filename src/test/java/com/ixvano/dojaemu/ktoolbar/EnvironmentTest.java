/*
 * Checks that Environment.getClasspath builds the compiler class path from the profile's two class
 * zips, the project's enabled components and the home's plugin jars, in that order, joined by the
 * path separator. The test points emu.home at a temp home for the call and puts the earlier value
 * back afterward.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The class path that the build and javadoc hand to the compiler (-bootclasspath, preverify -classpath). */
class EnvironmentTest {
    @Test
    void classpathJoinsProfileComponentsAndPluginsWithThePathSeparator(@TempDir Path tmp) throws Exception {
        // The native library is loaded so that JAMManager's native getBuildTargetProfile can be
        // called below to name the profile folder.
        System.loadLibrary("ktoolbar");
        Path home = tmp.resolve("home");
        // The plugin folder holds one jar and one subfolder, and only a.jar is expected on the
        // path, so folders are not taken as plugins.
        Files.createDirectories(home.resolve("lib").resolve("plugin").resolve("skipped"));
        Files.write(home.resolve("lib").resolve("plugin").resolve("a.jar"), new byte[0]);
        Path project = Files.createDirectories(tmp.resolve("project"));
        // Of the two listed components only c.jar, flagged 1, is expected on the path; d.jar,
        // flagged 0, is left out.
        Files.write(project.resolve("component.list"), "c.jar 1\nd.jar 0\n".getBytes());
        String old = System.getProperty("emu.home");
        System.setProperty("emu.home", home.toString());
        try {
            String profile = home + File.separator + "lib" + File.separator + "profile" + File.separator
                + new String(JAMManager.getBuildTargetProfile()) + File.separator;
            assertEquals(Arrays.asList(profile + "classes.zip", profile + "doja_classes.zip", "c.jar",
                    home.resolve("lib").resolve("plugin").resolve("a.jar").toString()),
                Arrays.asList(Environment.getClasspath(project.toString()).split(File.pathSeparator)));
        } finally {
            // clearProperty brings back an unset property, because setProperty rejects a null
            // value.
            if (old == null) {
                System.clearProperty("emu.home");
            } else {
                System.setProperty("emu.home", old);
            }
        }
    }
}
