/*
 * Runs the toolbar's build job end to end on projects made in a temporary emulator home, then
 * checks the files it leaves and the log it prints. startMainWindow runs once before any test: it
 * copies the stubs/home tree into a temp folder, writes that home's registry and sets emu.home,
 * loads the ktoolbar native library and creates the one MainWindow every test shares. So projects,
 * templates and installed components build up in the same home across tests. Each test writes
 * sources into a new project and calls build, which runs BuildProject on the test thread with
 * System.out and System.err captured together. It then asserts on the jar, the jam file's ADF
 * properties, Download.html or the captured log, using listed to pick checker results out of that
 * log.
 */
package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.ixvano.eclipse.buildcheck.adfneedchecker.ADF;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The build job: a project made by "new project" (NewWindow) with a source from "make source"
 * (MakeSourceWindow and the home's templates) goes through BuildProject and the stand-in JDK and
 * kit tools. The main window's class reads the screen size when it loads, so these tests need a
 * display and are skipped when the JVM is headless.
 */
class BuildProjectTest {
    private static MainWindow main;
    private static File projectHome;

    @BeforeAll
    static void startMainWindow() throws IOException {
        // A failed assumption in @BeforeAll skips the whole class, so a headless run reports these
        // tests as skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "MainWindow needs a display");
        // Set only when absent, so a run started with -Djdk.home keeps its own JDK; otherwise
        // stubs/jdk is resolved against the working directory.
        if (System.getProperty("jdk.home") == null) {
            System.setProperty("jdk.home", Paths.get("stubs", "jdk").toAbsolutePath().toString());
        }
        // A fresh home per run keeps the registry and template rewrites below away from the
        // checked-in stubs tree.
        Path home = Files.createTempDirectory("emu-home");
        try (Stream<Path> files = Files.walk(Paths.get("stubs", "home"))) {
            // Files.walk yields a folder before its contents, so each file's parent already exists
            // when it is copied; the cast lets for-each consume the stream, which the try closes.
            for (Path p : (Iterable<Path>) files::iterator) {
                // Maps each source path to the same relative place under home; the root itself
                // relativizes to an empty path, giving home, which createDirectories accepts
                // although it already exists.
                Path q = home.resolve(Paths.get("stubs", "home").relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(q);
                } else {
                    Files.copy(p, q);
                    // The executable flag is set by hand from the source, so files that are
                    // runnable in the stubs tree stay runnable in the copy.
                    q.toFile().setExecutable(p.toFile().canExecute());
                }
            }
        }
        projectHome = home.resolve("apps").toFile();
        // Overwrites any copied registry.properties with a single Project line, written before
        // MainWindow is created, so new projects land under projectHome.
        Files.write(home.resolve("lib").resolve("registry.properties"),
            ("Project=" + projectHome + "\n").getBytes());
        // The tests read emu.home back later to find the Download.txt template and the component
        // folder of this same home.
        System.setProperty("emu.home", home.toString());
        System.loadLibrary("ktoolbar");
        main = new MainWindow();
    }

    /** Runs the build the way MainWindow.build() starts it, and returns what it printed. */
    private static String build(File jam) throws Exception {
        // The original streams are kept so the finally block restores them even when the build
        // throws, as the cut-off component test expects.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        // stderr goes into the same buffer, so compiler errors and checker messages appear in one
        // log, in the order they were printed.
        System.setErr(System.out);
        try {
            // run is called directly on the test thread, with the classpath for the window's
            // current project; any BuildException reaches the caller once the streams are
            // restored.
            new BuildProject(jam, Environment.getClasspath(main.getProjectPath(main.getProjectName())), 0, main).run();
            Thread.sleep(500);	// the tools' output is copied by ExecuteProcess's own threads
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    @Test
    void newProjectWithMadeSourceBuildsIntoJarAndUpdatedJam() throws Exception {
        // Makes project Hello, then fills in the make-source window and makes the source through
        // ToolbarTestHome.asUser.
        File jam = ToolbarTestHome.newProject(main, "Hello");
        MakeSourceWindow maker = ToolbarTestHome.opened(main, "msw", new MakeSourceWindow(main));
        ToolbarTestHome.asUser(() -> {
            ((JTextField) ToolbarTestHome.field(maker, "fileNameField")).setText("Hello");
            for (JCheckBox listener : (JCheckBox[]) ToolbarTestHome.field(maker, "listenerBoxes")) {
                listener.setSelected(true);
            }
            maker.make();	// IApplication on a Panel, the window's first choices
        });
        // LastModified is read before the build; the wait of over a second lets the value written
        // by the build differ even if it is kept to whole seconds.
        String before = new ADF(jam).getProperty("LastModified");
        Thread.sleep(1100);

        String log = build(jam);

        // The jar is expected beside the jam file and named after the project.
        File jar = new File(jam.getParentFile(), "Hello.jar");
        assertTrue(jar.isFile(), log);
        try (JarFile j = new JarFile(jar)) {
            assertNotNull(j.getEntry("Hello.class"));
        }
        ADF adf = new ADF(jam);
        // AppSize must equal the jar's length in bytes, written as a decimal string.
        assertEquals(String.valueOf(jar.length()), adf.getProperty("AppSize"));
        assertEquals("Hello", adf.getProperty("AppClass"));
        assertNotEquals(before, adf.getProperty("LastModified"));
        assertTrue(new File(jam.getParentFile(), "Download.html").isFile());
        // The checker's start message in the log shows that the checker step ran after the jar was
        // made.
        assertTrue(log.contains(Resource.getString("START_IAPPLI_CHECKER")), log);
    }

    /** A Download.html template line with style braces before a keyword still gets the keyword replaced. */
    @Test
    void downloadPageFromATemplateWithStyleBracesNamesTheProject() throws Exception {
        File jam = ToolbarTestHome.newProject(main, "Styled");
        Files.write(new File(main.getSourcePath("Styled"), "Styled.java").toPath(),
            "public class Styled extends com.ixvano.ui.IApplication {\n public void start() {}\n}\n".getBytes());
        // This template is in this run's home copy; it is still restored in finally because later
        // tests share the same home.
        Path template = Paths.get(System.getProperty("emu.home"), "lib", "template", "Download.txt");
        byte[] original = Files.readAllBytes(template);
        // The brace pair "{ color: red }" stands on the same line before {PROJECTNAME}, and the
        // page must still show the project name in the title.
        Files.write(template, "<html><head><style>a { color: red }</style><title>{PROJECTNAME}</title></head></html>\n".getBytes());
        try {
            String log = build(jam);
            String page = new String(Files.readAllBytes(new File(jam.getParentFile(), "Download.html").toPath()));
            assertTrue(page.contains("<title>Styled</title>"), log + page);
        } finally {
            Files.write(template, original);
        }
    }

    /** The methods the build's class checker lists under a heading of its report. */
    private static String listed(String log, String heading) {
        // An absent heading gives "", so the callers' startsWith checks fail with the log instead
        // of throwing.
        int at = log.indexOf(Resource.getString(heading));
        if (at == -1) {
            return "";
        }
        StringBuilder methods = new StringBuilder();
        // lines[0] is the heading line itself; the loop collects the following lines while they
        // start with four spaces. Example: "heading\n    Net.start\nend" gives "Net.start\n".
        String[] lines = log.substring(at).split("\\R");
        for (int i = 1; i < lines.length && lines[i].startsWith("    "); i++) {
            methods.append(lines[i].trim()).append('\n');
        }
        return methods.toString();
    }

    @Test
    void checkerListsHttpCallsInLoopsAndNestedLoopsWithoutEnd() throws Exception {
        File jam = ToolbarTestHome.newProject(main, "Net");
        Path src = Paths.get(main.getSourcePath("Net"));
        // The stand-in profile has no com.ixvano.io, so the project brings the connection type.
        Files.createDirectories(src.resolve("com").resolve("ixvano").resolve("io"));
        Files.write(src.resolve("com").resolve("ixvano").resolve("io").resolve("HttpConnection.java"),
            "package com.ixvano.io;\npublic interface HttpConnection {\n void connect();\n}\n".getBytes());
        // Net.start calls Fetch.start inside a for loop, and Fetch.start calls connect; Poll.run
        // has a while(true) nested in while(more) and left only by an exception.
        Files.write(src.resolve("Net.java"), ("public class Net extends com.ixvano.ui.IApplication {\n"
            + " public void start() {\n  for (int i = 0; i < 3; i++) {\n   new Fetch().start();\n  }\n }\n}\n"
            + "class Fetch {\n com.ixvano.io.HttpConnection c;\n"
            + " void start() {\n  c.connect();\n }\n}\n"
            + "class Poll {\n void run(boolean more) {\n  while (more) {\n   try {\n    while (true) {\n     step();\n    }\n"
            + "   } catch (RuntimeException e) {\n   }\n  }\n }\n void step() {\n }\n}\n").getBytes());

        String log = build(jam);

        // The HTTP finding must be listed first at Net, the caller holding the loop, and the
        // endless-loop finding first at Poll.
        assertTrue(listed(log, "CALL_HTTP_PROC_FOUND").startsWith("Net."), log);
        assertTrue(listed(log, "NO_END_LOOP_FOUND").startsWith("Poll."), log);
    }

    @Test
    void compileErrorIsReportedAndNoJarIsMade() throws Exception {
        File jam = ToolbarTestHome.newProject(main, "Broken");
        Files.write(new File(main.getSourcePath("Broken"), "Broken.java").toPath(),
            "public class Broken extends com.ixvano.ui.IApplication {\n public void start() { undefinedCall(); }\n}\n".getBytes());

        String log = build(jam);

        assertTrue(log.contains("Broken.java:2: error"), log);
        assertTrue(log.contains(Resource.getString("JAVAC_ERR")), log);
        assertFalse(new File(jam.getParentFile(), "Broken.jar").exists());
    }

    @Test
    void componentBuiltInOneProjectIsSelectedAndLinkedIntoAnother() throws Exception {
        // Lib builds a component holding Util, which the second project User then uses without its
        // own copy.
        File lib = ToolbarTestHome.newProject(main, "Lib");
        Files.write(new File(main.getSourcePath("Lib"), "Lib.java").toPath(),
            "public class Lib extends com.ixvano.ui.IApplication {\n public void start() { Util.twice(1); }\n}\n".getBytes());
        Files.write(new File(main.getSourcePath("Lib"), "Util.java").toPath(),
            "public class Util {\n public static int twice(int i) { return 2 * i; }\n}\n".getBytes());
        CreateComponentWindow create = ToolbarTestHome.opened(main, "crecw", new CreateComponentWindow(main));
        ToolbarTestHome.asUser(() -> {
            ((JCheckBox) ToolbarTestHome.field(create, "createBox")).setSelected(true);
            JTextField[] fields = (JTextField[]) ToolbarTestHome.field(create, "fields");
            fields[0].setText("Comp");
            fields[5].setText("Lib");	// the stub source stays out of the component
            create.set();
        });
        main.setBuildSwitch();
        String log = build(lib);
        File comp = new File(lib.getParentFile(), "Comp.jar");
        // Comp.jar is written beside Lib's jam, holding Util.class, with the component name as the
        // manifest's Specification-Title.
        try (JarFile j = new JarFile(comp)) {
            assertNotNull(j.getEntry("Util.class"), log);
            assertEquals("Comp", j.getManifest().getMainAttributes().getValue("Specification-Title"));
        }
        // Installed in the kit's component folder, the selection window lists it for the next project.
        File installed = new File(System.getProperty("emu.home"), "lib" + File.separator + "component" + File.separator + "Comp.jar");
        // Files.copy throws if Comp.jar is already in the component folder, so this works once per
        // home.
        Files.copy(comp.toPath(), installed.toPath());

        File user = ToolbarTestHome.newProject(main, "User");
        main.setBuildSwitch();
        Files.write(new File(main.getSourcePath("User"), "User.java").toPath(),
            "public class User extends com.ixvano.ui.IApplication {\n public void start() { Util.twice(2); }\n}\n".getBytes());
        SelectComponentWindow select = ToolbarTestHome.opened(main, "selcw", new SelectComponentWindow(main));
        ToolbarTestHome.asUser(() -> {
            select.tableModel.setValueAt(Boolean.TRUE, 0, 0);	// the use box ticked
            select.close();
        });
        // The selection is saved as the jar's path followed by " 1", one line per component.
        assertEquals(installed.getPath() + " 1\n",
            new String(Files.readAllBytes(new File(main.getProjectPath("User"), "component.list").toPath())));
        log = build(user);
        // Util.class must end up in User.jar, taken from the selected component.
        try (JarFile j = new JarFile(new File(user.getParentFile(), "User.jar"))) {
            assertNotNull(j.getEntry("Util.class"), log);
        }
    }

    @Test
    void cutOffComponentJarStopsTheBuild() throws Exception {
        File jam = ToolbarTestHome.newProject(main, "Cut");
        main.setBuildSwitch();
        Files.write(new File(main.getSourcePath("Cut"), "Cut.java").toPath(),
            "public class Cut extends com.ixvano.ui.IApplication {\n public void start() {}\n}\n".getBytes());
        // Random bytes from a fixed seed give the same data on every run; being random, they are
        // large once compressed too.
        byte[] data = new byte[20000];
        new Random(1).nextBytes(data);
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            zip.putNextEntry(new ZipEntry("Util.class"));
            zip.write(data);
        }
        // Keeping only the first 10000 bytes cuts off the archive's end, where the zip central
        // directory is stored, and the cut file is listed as the project's component.
        Path cut = Files.write(Files.createTempFile("cut", ".jar"), Arrays.copyOf(jar.toByteArray(), 10000));
        Files.write(new File(main.getProjectPath("Cut"), "component.list").toPath(), (cut + " 1\n").getBytes());

        // The build fails with MAKE_TMP_FILE_ERR, and no Cut.jar may be left.
        BuildException failed = assertThrows(BuildException.class, () -> build(jam));
        assertEquals(Resource.getString("MAKE_TMP_FILE_ERR"), failed.getMessage());
        assertFalse(new File(jam.getParentFile(), "Cut.jar").exists());
    }
}
