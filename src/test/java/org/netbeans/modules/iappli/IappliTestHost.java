package org.netbeans.modules.iappli;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.core.startup.layers.ModuleLayeredFileSystem;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.filesystems.Repository;

/**
 * Test support doing the IDE's part: the module's layer in the system filesystem (its loader,
 * services and settings folder), the kjava library loaded, the stand-in preverifier of stubs/home,
 * and folders mounted as filesystems.
 */
public final class IappliTestHost {
    private static boolean installed;

    private IappliTestHost() {
    }

    public static synchronized void install() throws Exception {
        if (installed) {
            return;
        }
        // The stand-in home is only read here (the preverifier), so no copy of it is made; the
        // settings stay where a test that writes them puts doja.home.
        System.loadLibrary("kjava");
        System.setProperty("doja.preverifier", Paths.get("stubs", "home", "bin", "preverify").toAbsolutePath().toString());
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", Files.createTempDirectory("nb-user").toString());
        }
        List<java.net.URL> layers = new ArrayList<>();
        layers.add(IappliTestHost.class.getResource("/org/netbeans/modules/iappli/layer.xml"));
        ModuleLayeredFileSystem.getInstallationModuleLayer().addURLs(layers);
        installed = true;
    }

    /** Mounts the folder in the repository, as the user does in the IDE. */
    public static FileObject mount(File dir) throws Exception {
        LocalFileSystem fs = new LocalFileSystem();
        fs.setRootDirectory(dir);
        Repository.getDefault().addFileSystem(fs);
        return fs.getRoot();
    }

    public static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (Writer w = new FileWriter(f)) {
            w.write(text);
        }
    }
}
