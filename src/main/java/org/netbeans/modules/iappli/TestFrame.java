/*
 * Standalone window showing a PackagingPanel; main builds the frame and shows it, and a window
 * listener routes closing events to exitForm.
 */
package org.netbeans.modules.iappli;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class TestFrame extends JFrame {

    /** Main constructor. */
    public TestFrame() {
        initComponents();

        // The panel goes into the center of the border layout.
        getContentPane().add(new PackagingPanel(), BorderLayout.CENTER);
        // Packed after the panel is added so the frame takes the panel's preferred size.
        pack();
    }

    /** Initializes the components. */
    private void initComponents() {
        addWindowListener(new WindowAdapter () {
            public void windowClosing (final WindowEvent evt) {
                exitForm(evt);
            }
        }
        );

    }

    /** Called when the window is closing; does nothing. */
    final void exitForm(WindowEvent evt) {
    }

    /** Main method. */
    public static void main(String[] args) {
        new TestFrame().show();
    }
}
