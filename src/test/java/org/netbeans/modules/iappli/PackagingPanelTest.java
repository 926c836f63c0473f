/*
 * Opens a descriptor's content panel and works its filter controls as a user would. It reaches the
 * private buttons and text field by reflection, then checks that the project's AppContent filter
 * follows each change.
 */
package org.netbeans.modules.iappli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.netbeans.modules.iappli.content.AppContent;
import org.netbeans.modules.iappli.content.REFilter;

/** The descriptor editor's content tab, built as ADOpenSupport builds it for an opened descriptor. */
class PackagingPanelTest {

    @BeforeAll
    static void host() throws Exception {
        IappliTestHost.install();
    }

    /**
     * Reads a private field of the panel by name; if the field is renamed, getDeclaredField throws
     * NoSuchFieldException.
     */
    private static Object field(PackagingPanel panel, String name) throws Exception {
        Field f = PackagingPanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(panel);
    }

    @Test
    void regExpTypedOrNegatedBecomesTheFilterAndCommonFilterComesBack() throws Exception {
        ADDataObject ado = PackageJobTest.project("Hello");
        AppContent content = ado.getAppContent();
        // The panel's tree view renders on the event thread only.
        SwingUtilities.invokeAndWait(() -> {
            try {
                PackagingPanel panel = ado.getOpenSupport().getPackagingPanel();
                ((AbstractButton) field(panel, "regExp")).doClick();
                JTextField pattern = (JTextField) field(panel, "regExpField");
                pattern.setText("Hel+o");
                // setText alone fires no key events, so each key listener is handed a synthetic
                // release of the last key, as if the user had typed it.
                for (KeyListener l : pattern.getKeyListeners()) {
                    l.keyReleased(new KeyEvent(pattern, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'o'));
                }
                assertEquals("Hel+o", content.getFilter().toString());
                ((AbstractButton) field(panel, "negative")).doClick();
                assertTrue(((REFilter) content.getFilter()).isNegative());
                ((AbstractButton) field(panel, "commonFilter")).doClick();
                // Once the common filter is chosen, the filter manager names the active filter
                // Classes again instead of showing the pattern.
                assertEquals("Classes", content.getFilterManager().getNameOfFilter(content.getFilter()));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped here;
                // invokeAndWait then rethrows the failure on the test thread inside an
                // InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
    }
}
