/*
 * Checks the descriptor node's view actions by performing them and waiting for their windows. Each
 * test builds and packages a project through PackageJobTest. It gets a context-aware action from a
 * lookup holding the node, performs it on the event thread, then polls the open frames for a
 * visible one with the expected title ending. The scratch pad test points java.io.tmpdir at a
 * JUnit temporary folder, so the action is enabled only after the test writes the file there. Both
 * tests are skipped on a headless display.
 */
package org.netbeans.modules.iappli;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

/**
 * The view jobs of a jam descriptor: the scratch pad is offered once the emulator has left it
 * (<tmpdir>/<jar>.jar.scr) and opens in the toolkit's viewer; the certificate manager opens the
 * toolkit's manager. The tools are frames, so this needs a display.
 */
class ViewActionsTest {

    @BeforeAll
    static void host() throws Exception {
        IappliTestHost.install();
    }

    /** Performs the action as the node's menu does and closes the tool window whose title ends so. */
    private static void performedOpens(Action action, Node node, String title) throws Exception {
        // invokeAndWait runs the action on the event thread and returns only after it has done so,
        // before polling starts.
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, "")));
        Frame shown = null;
        // Up to 100 rounds of 50 ms; each round scans every frame, and a later match replaces an
        // earlier one.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                shown = f.isVisible() && f.getTitle().endsWith(title) ? f : shown;
            }
        }
        assertTrue(shown != null, "no window " + title);
        // Disposing keeps the tool window from lingering into later tests.
        shown.dispose();
    }

    @Test
    void scratchPadLeftByTheEmulatorIsOfferedAndShown(@TempDir Path tmp) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a frame");
        ADDataObject ado = PackageJobTest.project("Hello");
        assertTrue(PackageJobTest.packaged(ado));
        Node node = ado.getNodeDelegate();
        NodeAction view = SystemAction.get(ViewScratchPadAction.class);
        String oldTmp = System.getProperty("java.io.tmpdir");
        // Set before any action instance is made, so the action looks for the scratch pad in the
        // temporary folder.
        System.setProperty("java.io.tmpdir", tmp.toString());
        try {
            // No scratch pad has been written yet, so the action is disabled.
            assertFalse(view.createContextAwareInstance(Lookups.singleton(node)).isEnabled());
            // The file name is the jar name Hello.jar plus ".scr"; a fresh action instance is made
            // after writing it.
            Files.write(tmp.resolve("Hello.jar.scr"), "scratch pad of Hello".getBytes("ISO-8859-1"));
            Action action = view.createContextAwareInstance(Lookups.singleton(node));
            assertTrue(action.isEnabled());
            performedOpens(action, node, "Hello.jar.scr");
        } finally {
            // Restored in finally so later tests see the original temporary directory.
            System.setProperty("java.io.tmpdir", oldTmp);
        }
    }

    @Test
    void certificateManagerOpensForAJamDescriptor() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the manager is a frame");
        Node node = PackageJobTest.project("Hello").getNodeDelegate();
        Action action = SystemAction.get(ViewCertMgrAction.class).createContextAwareInstance(Lookups.singleton(node));
        assertTrue(action.isEnabled());
        performedOpens(action, node, "Certificate Manager");
    }
}
