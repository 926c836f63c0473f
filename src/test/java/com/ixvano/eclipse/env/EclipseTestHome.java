package com.ixvano.eclipse.env;

import com.ixvano.eclipse.IAppliDevKitPlugin;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Test support: the plug-in's native library loaded as its activator loads it, with its install
 * folder set, through the plug-in's own setDojaHome, to a temp folder holding a copy of the stand-in
 * home's settings file.
 */
public final class EclipseTestHome {
    /**
     * Set once and then shared by every test in the JVM.
     */
    private static Path home;

    private EclipseTestHome() {
    }

    /**
     * Synchronized, so concurrent callers load the library and create the home only once.
     */
    static synchronized Path home() throws IOException {
        if (home == null) {
            // The native library is loaded as the activator loads it, before the plug-in is given
            // its home.
            System.loadLibrary("IAppliDevKitEnv");
            home = Files.createTempDirectory("eclipse-home");
            // This is a relative path, so tests must run with the project folder as the working
            // directory.
            Files.copy(Paths.get("stubs/home/IAppliDevKitEnv.conf"), home.resolve("IAppliDevKitEnv.conf"));
            IAppliDevKitPlugin.setDojaHome(home.toString());
        }
        return home;
    }

    /**
     * The plug-in as its host makes it, and the kit's install folder as the plug-in's classes find
     * it, through the class path variable STAR_CLASSES that the workbench keeps; a temp folder if no
     * test has set it yet.
     */
    public static Path emuPath() throws IOException {
        // The plug-in is constructed at most once. Later calls find it through getDefault.
        if (IAppliDevKitPlugin.getDefault() == null) {
            try {
                new IAppliDevKitPlugin();
            } catch (IllegalStateException noWorkspace) {
                // The plug-in sets its class path variables through the workspace, which a test has not.
            }
        }
        if (IAppliDevKitPlugin.getEmuPath() == null) {
            // The variable is set only when no earlier call has set it. All tests then share one
            // kit folder.
            JavaModelManager.getJavaModelManager().variablePut(IAppliDevKitPlugin.DOJA_CLASS_PATH,
                    org.eclipse.core.runtime.Path.fromOSString(Files.createTempDirectory("kit-home").toString()));
        }
        // Eclipse's IPath is converted through File to a java.nio Path.
        return IAppliDevKitPlugin.getEmuPath().toFile().toPath();
    }

    /** The controls of a type under c, in the order of the widget tree. */
    public static <T> List<T> all(Control c, Class<T> type, List<T> found) {
        // Pre-order walk: a composite is added before its children.
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Composite) for (Control child : ((Composite) c).getChildren()) all(child, type, found);
        return found;
    }

    /** Presses the button that shows the plug-in's text of this key, as the user clicks it. */
    public static void press(Control root, String key) {
        String text = IAppliDevKitPlugin.getResourceString(key);
        // The first button with the matching text is pressed. get() throws NoSuchElementException
        // when none shows it. The event carries no fields.
        all(root, Button.class, new ArrayList<>()).stream().filter(b -> b.getText().equals(text)).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
    }
}
