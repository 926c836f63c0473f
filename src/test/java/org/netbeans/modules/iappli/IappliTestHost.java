package org.netbeans.modules.iappli;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.core.startup.layers.ModuleLayeredFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/**
 * Test support doing the IDE's part: the module's layer in the system filesystem (its loader,
 * services and settings folder), doja.home on a temp copy of the stand-in home with the kjava
 * library loaded, the stand-in preverifier, and folders mounted as filesystems.
 */
public final class IappliTestHost {
    private static boolean installed;

    private IappliTestHost() {
    }

    public static synchronized void install() throws Exception {
        if (installed) {
            return;
        }
        // The toolkit environment's classes read doja.home once, when they load, so every test
        // shares the temp copy of the stand-in home that the environment's tests make (and the
        // kjava library they load).
        Method home = Class.forName("com.ixvano.kvem.environment.KvemTestHome").getDeclaredMethod("home");
        // Lets the call through even if home is not public.
        home.setAccessible(true);
        File dir = (File) home.invoke(null);
        System.setProperty("kvem.home", dir.getPath());
        System.setProperty("doja.preverifier", new File(dir, "bin" + File.separator + "preverify").getPath());
        // A user dir already given to the JVM is kept. Otherwise each run gets a fresh temp
        // folder.
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("nb-user").toString());
        }
        List<java.net.URL> layers = new ArrayList<>();
        // This is null if layer.xml is not on the test class path.
        layers.add(IappliTestHost.class.getResource("/org/netbeans/modules/iappli/layer.xml"));
        ModuleLayeredFileSystem.getInstallationModuleLayer().addURLs(layers);
        installed = true;
    }

    /** Mounts the folder in the repository, as the user does in the IDE. */
    public static FileObject mount(File dir) throws Exception {
        // Each call adds another filesystem. Nothing here stops the same folder from being mounted
        // twice.
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        Repository.getDefault().addFileSystem(fs);
        return fs.getRoot();
    }

    public static void write(File f, String text) throws IOException {
        // Creates any missing parent folders before writing.
        f.getParentFile().mkdirs();
        try (Writer w = new FileWriter(f)) {
            w.write(text);
        }
    }
}
