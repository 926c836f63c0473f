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
 * The view scratch pad job: a packaged jam descriptor offers the action once the emulator has left
 * its scratch pad (<tmpdir>/<jar>.jar.scr), and the action opens the toolkit's viewer on it. The
 * viewer is a frame, so this needs a display.
 */
class ViewScratchPadActionTest {

    @BeforeAll
    static void host() throws Exception {
        IappliTestHost.install();
    }

    @Test
    void scratchPadLeftByTheEmulatorIsOfferedAndShown(@TempDir Path tmp) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the viewer is a frame");
        ADDataObject ado = PackageJobTest.project("Hello");
        assertTrue(PackageJobTest.packaged(ado));
        Node node = ado.getNodeDelegate();
        NodeAction view = SystemAction.get(ViewScratchPadAction.class);
        String oldTmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.toString());
        try {
            assertFalse(view.createContextAwareInstance(Lookups.singleton(node)).isEnabled());
            Files.write(tmp.resolve("Hello.jar.scr"), "scratch pad of Hello".getBytes("ISO-8859-1"));
            Action action = view.createContextAwareInstance(Lookups.singleton(node));
            assertTrue(action.isEnabled());
            SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(node, ActionEvent.ACTION_PERFORMED, "")));
            Frame shown = null;
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(50);
                for (Frame f : Frame.getFrames()) {
                    shown = f.isVisible() && f.getTitle().endsWith("Hello.jar.scr") ? f : shown;
                }
            }
            assertTrue(shown != null, "no viewer window");
            shown.dispose();
        } finally {
            System.setProperty("java.io.tmpdir", oldTmp);
        }
    }
}
