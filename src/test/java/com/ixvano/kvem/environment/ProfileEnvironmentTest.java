/*
 * Starts the emulator through ProfileEnvironment with System.out captured, waits for the line in
 * which it reports its command, and checks that command and the settings file written beside the
 * jam. The environment's switches (private info, allowed host, debugging, chip division) are
 * static. Each test therefore resets them and calls destory in a finally block, so they do not
 * leak into the next test. The settings file is a properties file named after the jam without its
 * extension.
 */
package com.ixvano.kvem.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileEnvironmentTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void home() throws Exception {
        KvemTestHome.home();
    }

    /** Starts jam on the emulator stand-in and returns the line in which it says what it runs. */
    private String startAndWait(ProfileEnvironment env, ProfileConfiguration conf, File jam) throws Exception {
        // File.toURI percent-encodes characters such as a space, unlike the raw URL built in the
        // space test.
        return startAndWait(env, conf, jam.toURI().toURL());
    }

    private String startAndWait(ProfileEnvironment env, ProfileConfiguration conf, URL jam) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            env.start(conf, jam);
            // Polls the captured output every 50 ms, up to 200 times, about ten seconds. If the
            // marker never appears, indexOf below returns -1 and substring throws.
            for (int i = 0; i < 200 && !out.toString().contains("emulator stand-in:"); i++) {
                Thread.sleep(50);
            }
        } finally {
            // System.out is restored even when start throws, so later tests print normally.
            System.setOut(saved);
        }
        String text = out.toString();
        // Everything before the marker is dropped; any later output stays in the returned text,
        // trimmed at both ends.
        return text.substring(text.indexOf("emulator stand-in:")).trim();
    }

    private File writeJam(String name) throws Exception {
        File jam = dir.resolve(name).toFile();
        try (FileWriter w = new FileWriter(jam)) {
            w.write("AppName = Hello\nAppClass = Hello\nPackageURL = http://example.com/Hello.jar\n");
        }
        return jam;
    }

    @Test
    void startRunsTheEmulatorOnTheAbsoluteJamAndWritesTheSdf() throws Exception {
        ProfileEnvironment env = new ProfileEnvironment();
        ProfileConfiguration conf = (ProfileConfiguration) env.createConfiguration();
        conf.setDeviceName("device2");
        conf.setTraceGc(true);
        File jam = writeJam("Hello.jam");
        // The settings file path is the jam path minus its four-character extension, e.g.
        // dir/Hello.jam gives dir/Hello.
        String base = jam.getPath().substring(0, jam.getPath().length() - ".jam".length());
        ProfileEnvironment.setPrivateInfo(true);
        // The host is padded with spaces; String0 below shows it stored trimmed.
        ProfileEnvironment.setAllowedHost(" example.com ");
        try {
            String line = startAndWait(env, conf, jam);
            // The device and trace switches come first, then -i with the jam's absolute path and
            // -f with the settings file path.
            assertEquals("emulator stand-in: doja_g.exe -s device2 -tracegc -i " + jam.getPath() + " -f " + base,
                    line);
        } finally {
            ProfileEnvironment.setPrivateInfo(false);
            ProfileEnvironment.setAllowedHost("");
            ProfileEnvironment.destory();
        }
        Properties sdf = new Properties();
        try (FileInputStream in = new FileInputStream(base)) {
            sdf.load(in);
        }
        // With private info on, Disp0 is YES and Disp1 is NO, and Lmd holds a fourteen-digit
        // timestamp.
        assertEquals("YES", sdf.getProperty("Disp0"));
        assertEquals("NO", sdf.getProperty("Disp1"));
        assertEquals("example.com", sdf.getProperty("String0"));
        assertTrue(sdf.getProperty("Lmd").matches("\\d{14}"));
    }

    @Test
    void jamPathWithASpaceReachesTheEmulatorAsOneArgument() throws Exception {
        ProfileEnvironment env = new ProfileEnvironment();
        Files.createDirectories(dir.resolve("my project/bin"));
        File jam = writeJam("my project/bin/Hello.jam");
        // The emulator keeps the chip of the jam it is given with -i in <project>/<name>.fc.
        File fc = dir.resolve("my project/Hello.fc").toFile();
        try {
            // The URL as File.toURL gives it, with the space kept.
            startAndWait(env, (ProfileConfiguration) env.createConfiguration(), new URL("file:" + jam.getPath()));
            // Polls up to 100 times at 50 ms for the chip file written beside the project folder.
            for (int i = 0; i < 100 && !fc.exists(); i++) {
                Thread.sleep(50);
            }
        } finally {
            ProfileEnvironment.destory();
        }
        assertTrue(fc.exists());
    }

    @Test
    void debuggerArgumentsOnlyWhenDebugging() throws Exception {
        ProfileEnvironment env = new ProfileEnvironment();
        ProfileConfiguration conf = (ProfileConfiguration) env.createConfiguration();
        File jam = writeJam("Debug.JAM");
        try {
            // The first start, with debugging off, must show no debugger switches; setDebugging is
            // static, so the second start sees it on.
            assertFalse(startAndWait(env, conf, jam).contains("-debugger"));
            ProfileEnvironment.setDebugging(true);
            // With debugging on, the debugger switches with fixed ports 2800 and 8000 come before
            // -s.
            assertTrue(startAndWait(env, conf, jam).startsWith(
                    "emulator stand-in: doja_g.exe -debugger -suspend -port 2800 -debugport 8000 -s "));
        } finally {
            ProfileEnvironment.setDebugging(false);
            ProfileEnvironment.destory();
        }
    }

    @Test
    void feliCaDivisionGenForcesTheFeliCaItemsOff() throws Exception {
        ProfileEnvironment env = new ProfileEnvironment();
        File jam = writeJam("FeliCa.jam");
        ProfileEnvironment.setFelicaOnline(true);
        ProfileEnvironment.setFelicaOffline(true);
        // With the general division set, Disp5 and Disp6 come out NO even though online and
        // offline are both switched on.
        ProfileEnvironment.setFeliCaEmuDiv(FeliCaInterface.FELICA_EMU_DIV_GEN);
        try {
            startAndWait(env, (ProfileConfiguration) env.createConfiguration(), jam);
        } finally {
            ProfileEnvironment.setFelicaOnline(false);
            ProfileEnvironment.setFelicaOffline(false);
            ProfileEnvironment.setFeliCaEmuDiv(0);
            ProfileEnvironment.destory();
        }
        String sdf = new String(Files.readAllBytes(dir.resolve("FeliCa")));
        assertTrue(sdf.contains("Disp5=NO") && sdf.contains("Disp6=NO"), sdf);
    }

    @Test
    void apiClassPathComesFromTheDeviceSkinMadeAbsolute() throws Exception {
        File skin = new File(KvemTestHome.home(), "lib/skin/kvemtest");
        skin.mkdirs();
        try (FileWriter w = new FileWriter(new File(skin, "skin.conf"))) {
            // The empty entry between the double colons is dropped, relative entries get the home
            // folder prefixed, and the absolute one stays as it is.
            w.write("api.class.path=lib/a.zip:/opt/b.zip::lib/c.zip\n");
        }
        ProfileEnvironment env = new ProfileEnvironment();
        ProfileConfiguration conf = (ProfileConfiguration) env.createConfiguration();
        conf.setDeviceName("kvemtest");
        String home = System.getProperty("doja.home");
        assertEquals(home + "/lib/a.zip:/opt/b.zip:" + home + "/lib/c.zip", env.getAPIClassPath(conf));
    }
}
