package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The run job's mailer and code reader launch types: the install home's mail (lib/mail) and code
 * reader file (lib/multimedia) link to the project Hello; following the link and confirming
 * hands Hello to the emulator with the launch type and the parameters of the mail or code.
 * Needs a display (MainWindow).
 */
class MailerCodeReaderLaunchTest {
    private static MainWindow main;

    /**
     * This runs once per class, so all tests of the class share one window.
     */
    @BeforeAll
    static void helloProject() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "MainWindow needs a display");
        ToolbarTestHome.home();
        main = new MainWindow();
        // Clears the started flag so this class's window, not one left by an earlier class, starts
        // the console reader.
        consoleReader(true);
        File jam = new File(main.getJamPath("Hello"));
        if (!jam.isFile()) {	// another test class of this home may have made it
            ToolbarTestHome.newProject(main, "Hello");
        }
        // The keys the ADF attribute editor stores to allow these launches.
        ADF adf = new ADF(jam);
        adf.setProperty("AppName", "Hello");
        adf.setProperty("LaunchByMail", "any");
        adf.setProperty("AllowPushBy", "code:");
        // The edited jam is written back over the project's file. The stream is closed before any
        // launch reads it.
        try (OutputStream out = new FileOutputStream(jam)) {
            adf.save(out);
        }
    }

    /**
     * The main window starts its console reader at the first emulator message in the JVM (a static
     * flag), bound to that window; the program has one window, the tests one per class.
     */
    private static void consoleReader(boolean start) throws Exception {
        Field flag = MainWindow.class.getDeclaredField("flag");
        flag.setAccessible(true);
        flag.set(null, start);
    }

    @AfterAll
    static void nextWindowStartsItsOwn() throws Exception {
        if (main != null) {	// headless, MainWindow's class cannot even load
            consoleReader(true);
        }
    }

    /** Follows the pane's link to Hello, answers Yes to the launch question, and returns what the console got. */
    private static String follow(JEditorPane pane) throws Exception {
        // The launch question blocks the handler, so another thread answers it. Setting the option
        // pane's value closes its dialog. It gives up after 100 × 100 ms.
        Thread yes = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            // The answering thread is started before the link fires, because firing waits for the
            // answer.
            yes.start();
            URL link = new URL("http://localhost/Hello.jam");
            ToolbarTestHome.asUser(() -> pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)));
            // Waits for at most 10 s until the emulator's command line has reached the console.
            for (int i = 0; i < 100 && !console.toString().contains("\n"); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(out);
        }
        return console.toString();
    }

    @Test
    void mailLinkLaunchesTheApplicationWithTheMailsParameters() throws Exception {
        String console = follow((JEditorPane) ToolbarTestHome.field(new MailerWindow(main), "editorPane"));
        // The launch type goes in -t and the mail's parameter in -p.
        assertTrue(console.contains("/Hello/bin/Hello.jar -s device1 -t 6 -p from mail"), console);
    }

    @Test
    void codeReaderLinkLaunchesTheApplicationWithTheCodesParameters() throws Exception {
        File code = new File(System.getProperty("emu.home"), "lib" + File.separator + "multimedia" + File.separator + "sample.dat");
        String console = follow((JEditorPane) ToolbarTestHome.field(new CodeReaderWindow(main, code.getPath()), "editorPane"));
        // The code reader's launch uses -t 4 and the parameter from the code file.
        assertTrue(console.contains("/Hello/bin/Hello.jar -s device1 -t 4 -p from code"), console);
    }
}
