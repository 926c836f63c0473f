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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.jar.JarFile;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openide.compiler.CompilerListener;
import org.openide.compiler.ErrorEvent;
import org.openide.compiler.ProgressEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/** The package job (ADPackageCompiler), the verify job (ADVerifyCompiler) and the run job (EmulatorExecutor) on a descriptor. */
class PackageJobTest {

    @BeforeAll
    static void host() throws Exception {
        IappliTestHost.install();
    }

    /** A project with Hello.adContent, Hello.jam (the given AppClass) and a mounted class folder. */
    static ADDataObject project(String appClass) throws Exception {
        File dir = Files.createTempDirectory("iappli-test").toFile();
        File classes = new File(dir, "classes");
        File src = new File(dir, "src/Hello.java");
        IappliTestHost.write(src, "public class Hello {}\n");
        classes.mkdirs();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));
        IappliTestHost.write(new File(dir, "app/Hello.adContent"), "<?xml version=\"1.0\"?>\n"
                + "<AppContent version=\"1.0\"><Filter common=\"Classes\"/><Jar/><Descriptor descriptorType=\"jam\"/></AppContent>\n");
        IappliTestHost.write(new File(dir, "app/Hello.jam"), "AppName = Hello\nPackageURL = Hello.jar\nAppClass = " + appClass + "\n");
        FileObject app = IappliTestHost.mount(new File(dir, "app"));
        ADDataObject ado = (ADDataObject) DataObject.find(app.getFileObject("Hello", "adContent"));
        ado.getAppContent().addDataObject(DataObject.find(IappliTestHost.mount(classes)));
        return ado;
    }

    static class Errors implements CompilerListener {
        final List<String> messages = new ArrayList<>();

        public void compilerProgress(ProgressEvent ev) {
        }

        public void compilerError(ErrorEvent ev) {
            messages.add(ev.getMessage());
        }
    }

    /** Packages the project as ADPackageAction does. */
    static boolean packaged(ADDataObject ado) throws Exception {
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
        Map jam = Support.loadMap(ado.getADFile(), "SJIS");
        assertEquals(String.valueOf(jar.length()), jam.get("AppSize"));
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("JST"));
        assertEquals(f.format(new Date(jar.lastModified())), jam.get("LastModified"));
        assertEquals("Hello", jam.get("AppClass"));
    }

    @Test
    void verifyingReportsEachRequiredOptionLeftEmpty() throws Exception {
        ADDataObject ado = project("");
        ADVerifyCompiler.ADVerifyCompilerGroup group = new ADVerifyCompiler.ADVerifyCompilerGroup();
        Errors errors = new Errors();
        group.addCompilerListener(errors);
        group.add(new ADVerifyCompiler(ado));
        assertFalse(group.start());
        // AppClass is empty; AppSize and LastModified are not written before packaging.
        assertEquals(3, errors.messages.size(), errors.messages.toString());
        for (String name : new String[] {"AppClass", "AppSize", "LastModified"}) {
            assertTrue(errors.messages.stream().anyMatch(m -> m.contains(name)), name);
        }

        ado.getADTableModel().put("AppClass", "Hello");
        ado.getADTableModel().put("AppSize", "1");
        ado.getADTableModel().put("LastModified", "Mon, 05 Jan 2004 09:00:00");
        errors.messages.clear();
        assertTrue(group.start());
        assertTrue(errors.messages.isEmpty());
    }

    @Test
    void runningHandsThePackagedDescriptorToTheEmulator() throws Exception {
        ADDataObject ado = project("Hello");
        assertTrue(packaged(ado));
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            new EmulatorExecutor().execute(ado, new String[0]);
            for (int i = 0; i < 100 && !out.toString().contains("emulator stand-in:"); i++) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(saved);
            ProfileEnvironment.destory();
            // The run pushed the packager settings into the environment: back to its defaults.
            for (String flag : new String[] {"Debugging", "PrivateInfo", "UseMailer", "MessageApp", "PhoneTheme", "LaunchTime", "FelicaOnline", "FelicaOffline"}) {
                ProfileEnvironment.class.getMethod("set" + flag, boolean.class).invoke(null, false);
            }
            ProfileEnvironment.setAllowedHost("");
            ProfileEnvironment.setFeliCaEmuDiv(0);
        }
        assertTrue(out.toString().contains(" -i " + FileUtil.toFile(ado.getADFile()).getPath()), out.toString());
    }
}
