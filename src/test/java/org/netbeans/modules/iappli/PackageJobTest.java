/*
 * Builds a throwaway project on disk and drives the package and run jobs over it. The project step
 * compiles a one-class source with the system compiler into a class folder. It writes a content
 * file and a jam descriptor, mounts both folders and adds the class folder to the content.
 * Packaging then goes through a compiler group, and the test checks the jar and the AppSize and
 * LastModified values written back into the descriptor. Running swaps System.out to capture what
 * the executor prints, then resets the global ProfileEnvironment flags. ViewActionsTest reuses
 * project and packaged.
 */
package org.netbeans.modules.iappli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvano.kvem.environment.ProfileEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.jar.JarFile;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/** The package job (ADPackageCompiler) and the run job (EmulatorExecutor, which verifies first) on a descriptor. */
class PackageJobTest {

    @BeforeAll
    static void host() throws Exception {
        // Installed once for the class, before any folder is mounted or any DataObject is looked
        // up.
        IappliTestHost.install();
    }

    /** A project with Hello.adContent, Hello.jam (the given AppClass) and a mounted class folder. */
    static ADDataObject project(String appClass) throws Exception {
        // Each call gets its own temporary folder, so tests never see one another's jars or
        // descriptors.
        File dir = Files.createTempDirectory("iappli-test").toFile();
        File classes = new File(dir, "classes");
        File src = new File(dir, "src/Hello.java");
        IappliTestHost.write(src, "public class Hello {}\n");
        classes.mkdirs();
        // The compiler returns 0 on success; Hello.class must exist in the class folder before it
        // is mounted as content.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));
        // The common Classes filter means only the .class files of the mounted class folder go
        // into the jar.
        IappliTestHost.write(new File(dir, "app/Hello.adContent"), "<?xml version=\"1.0\"?>\n"
                + "<AppContent version=\"1.0\"><Filter common=\"Classes\"/><Jar/><Descriptor descriptorType=\"jam\"/></AppContent>\n");
        // AppClass comes from the argument, so a test can choose the value the verifier later
        // checks.
        IappliTestHost.write(new File(dir, "app/Hello.jam"), "AppName = Hello\nPackageURL = Hello.jar\nAppClass = " + appClass + "\n");
        FileObject app = IappliTestHost.mount(new File(dir, "app"));
        // The cast fails if the .adContent file is not loaded as an ADDataObject.
        ADDataObject ado = (ADDataObject) DataObject.find(app.getFileObject("Hello", "adContent"));
        ado.getAppContent().addDataObject(DataObject.find(IappliTestHost.mount(classes)));
        return ado;
    }

    /** Packages the project as ADPackageAction does. */
    static boolean packaged(ADDataObject ado) throws Exception {
        // A group holding one compiler; its start result is treated as success by the tests.
        ADPackageCompiler.ADPackageCompilerGroup group = new ADPackageCompiler.ADPackageCompilerGroup();
        group.add(new ADPackageCompiler(ado));
        return group.start();
    }

    @Test
    void packagingWritesTheJarAndItsSizeAndDateIntoTheDescriptor() throws Exception {
        ADDataObject ado = project("Hello");
        assertTrue(packaged(ado));

        File jar = FileUtil.toFile(ado.getJarFile(false));
        try (JarFile jf = new JarFile(jar)) {
            assertTrue(jf.getEntry("Hello.class") != null);
        }
        // The descriptor is read back with the SJIS encoding, as a plain key/value map.
        Map jam = Support.loadMap(ado.getADFile(), "SJIS");
        assertEquals(String.valueOf(jar.length()), jam.get("AppSize"));
        // Expected LastModified text: English day and month abbreviations, 24-hour time, in the
        // JST zone, taken from the jar file's own modification time.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("JST"));
        assertEquals(f.format(new Date(jar.lastModified())), jam.get("LastModified"));
        assertEquals("Hello", jam.get("AppClass"));
    }

    /** Runs the descriptor as ExecuteAction does and returns what the run printed once it has ended. */
    static String run(ADDataObject ado) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on, so each println is visible to the polling loop as soon as it is
        // written.
        System.setOut(new PrintStream(out, true));
        try {
            new EmulatorExecutor().execute(ado, new String[0]);
            // Polls at most 100 times at 50 ms, about 5 seconds, for either the emulator's start
            // text or a missing-value report. (?s) lets the dots span newlines, so a marker on any
            // line matches. If neither appears, whatever was printed is returned.
            for (int i = 0; i < 100 && !out.toString().matches("(?s).*(emulator stand-in:|has no value).*"); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(saved);
            ProfileEnvironment.destory();
            // The run pushed the packager settings into the environment: back to its defaults.
            for (String flag : new String[] {"Debugging", "PrivateInfo", "UseMailer", "MessageApp", "PhoneTheme", "LaunchTime", "FelicaOnline", "FelicaOffline"}) {
                // Each flag is reset through its static setX(boolean) method found by reflection;
                // a missing setter throws NoSuchMethodException.
                ProfileEnvironment.class.getMethod("set" + flag, boolean.class).invoke(null, false);
            }
            ProfileEnvironment.setAllowedHost("");
            ProfileEnvironment.setFeliCaEmuDiv(0);
        }
        return out.toString();
    }

    @Test
    void runningHandsThePackagedDescriptorToTheEmulator() throws Exception {
        ADDataObject ado = project("Hello");
        assertTrue(packaged(ado));
        String out = run(ado);
        // The " -i <descriptor path>" argument in the printed output shows that the emulator got
        // the packaged descriptor.
        assertTrue(out.contains(" -i " + FileUtil.toFile(ado.getADFile()).getPath()), out);
    }

    /** With Verify on (the default), a run reports each required option left empty and starts no emulator. */
    @Test
    void runningVerifiesTheRequiredOptionsFirst() throws Exception {
        ADDataObject ado = project("Hello");
        assertTrue(packaged(ado));
        // Blanking AppClass after packaging makes the run's verification fail on that required
        // option.
        ado.getADTableModel().put("AppClass", "");
        String out = run(ado);
        assertTrue(out.contains("Required option AppClass has no value."), out);
        assertFalse(out.contains("emulator stand-in:"), out);
    }
}
