package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test support: the plug-in's native library loaded as its activator loads it, with its install
 * folder set, through the plug-in's own setDojaHome, to a temp folder holding a copy of the stand-in
 * home's settings file.
 */
final class EclipseTestHome {
    private static Path home;

    private EclipseTestHome() {
    }

    static synchronized Path home() throws IOException {
        if (home == null) {
            System.loadLibrary("IAppliDevKitEnv");
            home = Files.createTempDirectory("eclipse-home");
            Files.copy(Paths.get("stubs/home/IAppliDevKitEnv.conf"), home.resolve("IAppliDevKitEnv.conf"));
            IAppliDevKitPlugin.setDojaHome(home.toString());
        }
        return home;
    }
}
